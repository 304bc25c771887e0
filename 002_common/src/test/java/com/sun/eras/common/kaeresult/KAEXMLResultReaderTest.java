package com.sun.eras.common.kaeresult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.List;

import org.junit.Test;

public class KAEXMLResultReaderTest {

    @Test
    public void readsResultAndWritesItBack() throws Exception {
        InputStream in = getClass().getResourceAsStream("result.xml");
        KAEXMLResultReader reader = new KAEXMLResultReader();
        reader.validate = true;
        KAEResultBean result = reader.getKAEResultFromStream(in);
        in.close();

        RunResultBean run = (RunResultBean) result.getRunResults().get(0);
        assertEquals("2.1.0", run.getKAEVersion().getFullVersion());
        List checks = ((RunInfoBean) run.getRunInfo().get(0)).getCheckResults();
        assertEquals(2, checks.size());
        assertEquals("FAILED", ((CheckResultsBean) checks.get(0)).getStatus());
        assertEquals("2", ((CheckResultsBean) checks.get(1)).getCheckId());

        String xml = result.toXML();
        assertTrue(xml, xml.contains("<date GMT=\"2024.01.02 at 03:04:05 GMT\">2024.01.02.03.04.05</date>"));
        assertTrue(xml, xml.contains("<![CDATA[Kernel patch \"current\"]]>"));
    }
}
