/*
 * Runs one CML snippet through the translator that the factory makes for each format name and
 * checks each output. A name with no configured format throws NoSuchFormatException.
 */
package com.sun.eras.common.translator.cml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class CmlTranslatorFactoryTest {

    private static final String CML =
        "<p>Swap &amp; <code>2 GB</code></p><ol><li>Add swap</li></ol>";

    /** The format is built at run time, as a caller's would be. */
    private String translate(String format) throws Exception {
        // new String gives an equal but distinct string, so the factory has to match format names
        // by equals, not by identity.
        return CmlTranslatorFactory.getInstance().createCmlTranslator(new String(format)).translate(CML);
    }

    @Test
    public void cmlTranslatesToEveryConfiguredFormat() throws Exception {
        // TEXT drops the tags, decodes &amp; to & and numbers the list items.
        assertEquals("\n\nSwap & 2 GB\n\n 1. Add swap\n", translate("TEXT"));
        assertEquals("<p>Swap &amp; <code>2 GB</code></p><ol><li>Add swap</li></ol>", translate("HTML.BODY"));
        // TEXTAREA and TAGATTRIBUTE escape the CML once more, so &amp; becomes &amp;amp; and tags
        // become &lt;...&gt;.
        assertTrue(translate("HTML.TEXTAREA").startsWith("&lt;p&gt;Swap &amp;amp; &lt;code&gt;"));
        assertTrue(translate("HTML.TAGATTRIBUTE").endsWith("&lt;/ol&gt;"));
        String fo = translate("PDF");
        // PDF gives XSL-FO, where code becomes a monospace inline.
        assertTrue(fo, fo.contains("<fo:inline font-family=\"monospace\">2 GB</fo:inline>"));
        try {
            translate("XX");
            fail("unconfigured format translated");
        } catch (NoSuchFormatException expected) {
        }
    }
}
