/*
 * Translates the shared result.xml resource into TEXT, HTML and CSV with the translators from
 * ResultTranslatorFactory. Each output must hold an entry for each of the two checks, with id,
 * revision, status and severity, plus the recommendation text or link.
 */
package com.sun.eras.common.translator.result;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.junit.Test;

public class ResultTranslatorFactoryTest {

    private String translate(String format) throws Exception {
        XmlTranslator t = ResultTranslatorFactory.getInstance().createXmlTranslator(format, null);
        // The absolute resource path reuses the reader test's result file from another package.
        InputStream in = getClass().getResourceAsStream("/com/sun/eras/common/kaeresult/result.xml");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The translator must report success; its bytes are then decoded as UTF-8.
        assertTrue(t.translate(in, out));
        in.close();
        return out.toString("UTF-8");
    }

    @Test
    public void resultTranslatesToTextHtmlAndCsv() throws Exception {
        String text = translate("TEXT");
        assertTrue(text, text.contains("Check 1 (revision 2): FAILED, severity HIGH"));
        assertTrue(text, text.contains("Check 2 (revision 1): PASSED, severity LOW"));
        assertTrue(text, text.contains(" * See swap (http://docs.example/swap)"));

        String html = translate("HTML");
        assertTrue(html, html.contains("<td>1 (revision 2)</td><td>FAILED</td>"));
        assertTrue(html, html.contains("<td>2 (revision 1)</td><td>PASSED</td>"));
        assertTrue(html, html.contains("<li>Add swap</li>"));

        String csv = translate("CSV");
        // CSV quotes every field. The host field carries an "explorer." prefix, and quotes inside
        // a title are doubled.
        assertTrue(csv, csv.contains("\"explorer.host1.tar.gz\",\"1\",\"2\",\"FAILED\",\"HIGH\",\"Swap space too small\""));
        assertTrue(csv, csv.contains("\"2\",\"1\",\"PASSED\",\"LOW\",\"Kernel patch \"\"current\"\"\""));
    }
}
