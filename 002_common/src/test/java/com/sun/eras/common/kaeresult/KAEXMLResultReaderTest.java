/*
 * Reads KAE result XML with KAEXMLResultReader into a tree of beans (result, run results, run
 * info, check results) and checks the beans and their toXML output. One test reads a resource with
 * validation on and looks for the date and CDATA forms in the written XML. One reads an inline
 * document whose address has only a city and whose check carries a product. One builds beans whose
 * text holds markup characters and checks that the text reads back unchanged.
 */
package com.sun.eras.common.kaeresult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.eras.common.kae.EngineVersionBean;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;

import org.junit.Test;

public class KAEXMLResultReaderTest {

    @Test
    public void readsResultAndWritesItBack() throws Exception {
        InputStream in = getClass().getResourceAsStream("result.xml");
        KAEXMLResultReader reader = new KAEXMLResultReader();
        // validate is a public field set before reading; only this test turns it on.
        reader.validate = true;
        KAEResultBean result = reader.getKAEResultFromStream(in);
        in.close();

        // The bean lists are untyped, so each element is cast to its bean class.
        RunResultBean run = (RunResultBean) result.getRunResults().get(0);
        assertEquals("2.1.0", run.getKAEVersion().getFullVersion());
        List checks = ((RunInfoBean) run.getRunInfo().get(0)).getCheckResults();
        assertEquals(2, checks.size());
        assertEquals("FAILED", ((CheckResultsBean) checks.get(0)).getStatus());
        assertEquals("2", ((CheckResultsBean) checks.get(1)).getCheckId());

        String xml = result.toXML();
        // The written date has a GMT attribute beside the dotted value, and check text is wrapped
        // in CDATA so its quotes stay literal.
        assertTrue(xml, xml.contains("<date GMT=\"2024.01.02 at 03:04:05 GMT\">2024.01.02.03.04.05</date>"));
        assertTrue(xml, xml.contains("<![CDATA[Kernel patch \"current\"]]>"));
    }

    /**
     * Reads a string as UTF-8 bytes with validation at the reader's default.
     */
    private static KAEResultBean read(String xml) throws Exception {
        return new KAEXMLResultReader().getKAEResultFromStream(new ByteArrayInputStream(xml.getBytes("UTF-8")));
    }

    @Test
    public void addressWithoutStreetLineAndCheckWithProductRead() throws Exception {
        // The DOCTYPE names the kaeresult 1.1 DTD through an Entity-Resolver-Required system id.
        // The address has a city but no street line.
        KAEResultBean result = read("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<!DOCTYPE kaeresult PUBLIC \"-//Sun Microsystems, Inc.//DTD eRAS Result 1.1//EN\" "
            + "\"Entity-Resolver-Required:eras-common.jar!1.1/kaeresult.dtd\">\n"
            + "<kaeresult><customer_info><company_name>ACME</company_name>"
            + "<address type=\"us\" name=\"customer\"><city>Paris</city></address></customer_info>"
            + "<runresult type=\"working\"><kae_version>2.1.0</kae_version><run_info id=\"0\">"
            + "<input_data><explorerFile>host1.tar.gz</explorerFile></input_data>"
            + "<checkresult status=\"FAILED\" severity=\"HIGH\"><check_id><id>1</id></check_id>"
            + "<product><product_category>Storage</product_category><product_name>Disk</product_name>"
            + "<product_id>P1</product_id><product_desc>Disk array</product_desc></product>"
            + "</checkresult></run_info></runresult></kaeresult>");

        assertEquals("Paris", result.getCustomerInfo().getAddress().getCity());
        RunResultBean run = (RunResultBean) result.getRunResults().get(0);
        CheckResultsBean check = (CheckResultsBean) ((RunInfoBean) run.getRunInfo().get(0)).getCheckResults().get(0);
        // The product is looked for only in the check's toString text, by its "product=" field.
        assertTrue(check.toString(), check.toString().contains("product="));
    }

    @Test
    public void writtenTextWithMarkupCharactersReadsBack() throws Exception {
        // Hand-built beans with & and < in the app name, city, company name and comment. Reading
        // toXML back must give the same strings, so the writer has to escape or wrap them.
        KAEResultBean result = new KAEResultBean();
        GeneratedByInfoBean by = new GeneratedByInfoBean();
        by.setAppName("R&D checks");
        result.setGeneratedByInfo(by);
        AddressBean address = new AddressBean();
        address.setCity("Barnes & Noble");
        result.setCustomerInfo(new CustomerInfoBean("Smith & Sons", address));
        RunResultBean run = new RunResultBean();
        run.setKAEVersion(new EngineVersionBean("2.1.0"));
        run.setComment("swap < 2 GB");
        result.addRunResult(run);

        // Write then read, with no file in between.
        KAEResultBean again = read(result.toXML());
        assertEquals("R&D checks", again.getGeneratedByInfo().getAppName());
        assertEquals("Barnes & Noble", again.getCustomerInfo().getAddress().getCity());
        assertEquals("Smith & Sons", again.getCustomerInfo().getCompanyName());
    }
}
