/*
 * Checks that CommonVersion compares four-part dotted versions part by part as numbers, giving -1,
 * 0 or 1, and -2 when a part is not a number.
 */
package com.sun.eras.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CommonVersionTest {

    @Test
    public void comparesFourPartVersionsNumerically() {
        CommonVersion v = CommonVersion.getInstance();
        // Here 2 is below 10, so the first version is the lower one; compared as text, "2" would
        // sort after "10".
        assertEquals(-1, v.compareCommonVersion("1.2.3.0", "1.10.0.0"));
        assertEquals(1, v.compareCommonVersion("1.2.3.10", "1.2.3.9"));
        assertEquals(0, v.compareCommonVersion("1.2.3.4", "1.2.3.4"));
        // a version not of four parts is left unset (0.0.0.0)
        assertEquals(0, v.compareCommonVersion("1.2.3", "1.10.0"));
        assertEquals(-2, v.compareCommonVersion("1.2.3.x", "1.2.3.4"));
    }
}
