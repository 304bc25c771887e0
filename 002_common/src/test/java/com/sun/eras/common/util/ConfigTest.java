/*
 * Checks the order in which Config looks up a key. The named properties file comes first, then a
 * defaults bundle built from key-value pairs, then the default passed to the call. A key found
 * nowhere, with no caller default, throws. A missing file is an error unless defaults are given.
 * Props is checked for a configured URL.
 */
package com.sun.eras.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.MissingResourceException;

import org.junit.Test;

public class ConfigTest {

    /**
     * Resource name of the test configuration that Config reads.
     */
    private static final String NAME = "com/sun/eras/common/util/configtest";

    @Test
    public void fileValuesThenDefaultsThenTheCallersDefault() {
        Config c = new Config(NAME, Config.makeDefaultsBundle(new String[][] {
            {"name", "from defaults"}, {"other", "from defaults"}}));
        // name is in both the file and the defaults, and the file's value wins.
        assertEquals("from file", c.getString("name"));
        assertEquals("from defaults", c.getString("other"));
        assertEquals("given", c.getString("missing", "given"));
        assertEquals(12, c.getInt("count", 0));
        // 12345678901 is above the int limit of 2147483647, so it needs getLong.
        assertEquals(12345678901L, c.getLong("big", 0));
        // The key gives no int, so the caller's 7 comes back instead of an exception.
        assertEquals(7, c.getInt("notanumber", 7));
        assertTrue(c.getBoolean("flag", false));
        try {
            c.getString("missing");
            fail("missing key found");
        } catch (ConfigPropertyNotFoundException expected) {
        }
    }

    @Test
    public void missingFileNeedsDefaults() {
        try {
            new Config("nosuchconfig");
            fail("missing file found");
        } catch (ConfigNotFoundException expected) {
        }
        // With a defaults bundle the missing file is accepted, and a key in neither source returns
        // the caller's null.
        Config c = new Config("nosuchconfig", Config.makeDefaultsBundle(new String[][] {{"a", "1"}}));
        assertEquals(1, c.getInt("a", 0));
        assertNull(c.getString("b", null));
    }

    @Test
    public void propsReadsEraseProperties() {
        assertEquals("jdbc:oracle:thin:@//localhost:1521/ERAS", Props.getProperty("oracleurl"));
        assertEquals("none", Props.getProperty("nosuchkey", "none"));
    }
}
