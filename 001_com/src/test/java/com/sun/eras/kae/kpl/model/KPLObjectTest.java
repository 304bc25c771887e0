/*
 * Calls KPLObject's static arithmetic and compare and the instance convertTo methods with mixed
 * operand types. The tests assert the result type each pairing yields and which pairings throw
 * ConversionException.
 */
package com.sun.eras.kae.kpl.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Vector;

import org.junit.Test;

/**
 * Arithmetic, compare and conversion across the KPL types through KPLObject's tables, as the
 * evaluator calls them.
 */
public class KPLObjectTest {

    private static KPLObject s(String v) { return new KPLString(v); }

    @Test
    public void arithmeticPicksTypeFromTable() throws Exception {
        // Two strings, one holding a real, are added as reals: 2 + 3.5 gives 5.5.
        KPLObject r = KPLObject.arithmetic(s("2"), "+", s("3.5"));
        assertEquals(KPLObject.REAL, r.type());
        assertEquals("5.5", r.toString());
        // a string with an integer is done as integers, so "7" / 2 truncates
        r = KPLObject.arithmetic(s("7"), "/", new KPLInteger(2));
        assertEquals(KPLObject.INTEGER, r.type());
        assertEquals("3", r.toString());
        assertEquals("6.0", KPLObject.arithmetic(new KPLReal(2), "*", new KPLInteger(3)).toString());
        // Boolean true counts as 1 here, so 7.5 % 1 leaves 0.5.
        assertEquals("0.5", KPLObject.arithmetic(new KPLReal(7.5), "%", new KPLBoolean(true)).toString());
        // Two times one second apart differ by 1000, so a time difference comes out in
        // milliseconds.
        assertEquals("1000", KPLObject.arithmetic(new KPLTime("10:00:01"), "-",
                                                  new KPLTime("10:00:00")).toString());
        try {
            KPLObject.arithmetic(new KPLList(), "+", new KPLInteger(1));
            fail("list arithmetic");
        } catch (ConversionException expected) {
        }
    }

    @Test
    public void compareConvertsToTheOtherType() throws Exception {
        assertTrue(KPLObject.compare(s("abc"), "<", s("abd")));
        // <> means not equal, and string compare tells case apart.
        assertTrue(KPLObject.compare(s("abc"), "<>", s("ABC")));
        // against an integer a string compares as a number: 10 > 9, not "10" < "9"
        assertTrue(KPLObject.compare(s("10"), ">", new KPLInteger(9)));
        assertTrue(KPLObject.compare(new KPLReal(2.0), "==", s("2")));
        assertTrue(KPLObject.compare(new KPLTime("09:59:59"), "<", s("10:00:00")));
        // The string T converts to boolean true.
        assertTrue(KPLObject.compare(s("T"), "==", new KPLBoolean(true)));
        assertFalse(KPLObject.compare(new KPLReal(1.5), "<", new KPLInteger(1)));
        // false is ordered before true
        assertFalse(KPLObject.compare(new KPLBoolean(true), "<=", new KPLBoolean(false)));
        assertFalse(KPLObject.compare(new KPLBoolean(false), ">=", new KPLBoolean(true)));
        // A date against a time, two lists, and a non-numeric string against an integer each
        // refuse to compare.
        KPLObject[][] refused = {
            { new KPLDate("Jan 01"), new KPLTime("10:00:00") },
            { new KPLList(), new KPLList() },
            { s("x"), new KPLInteger(1) },
        };
        for (int i = 0; i < refused.length; i++) {
            try {
                KPLObject.compare(refused[i][0], "==", refused[i][1]);
                fail(refused[i][0].typeToString() + " with " + refused[i][1].typeToString());
            } catch (ConversionException expected) {
            }
        }
    }

    @Test
    public void conversions() throws Exception {
        // Hex text converts to 31, and a real converts by dropping its fraction, so 2.9 gives 2.
        assertEquals(31, s("0x1f").convertToInteger().value());
        assertEquals(2, new KPLReal(2.9).convertToInteger().value());
        assertEquals("10:20:30", new KPLTime("10:20:30").convertToType(KPLObject.STRING).toString());
        // Converting a date-time to a time keeps only the clock part.
        assertEquals("10:20:30",
                     new KPLDateTime("Mar 03 10:20:30").convertToTime().toString());
        assertEquals(KPLObject.TIME, new KPLInteger(0).convertToTime().type());
        assertTrue(s("t").convertToBoolean().value());
        // "yes" converts to false rather than failing.
        assertFalse(s("yes").convertToBoolean().value());
        assertEquals(KPLObject.LIST, s("a").convertToList().type());
        // A plain string converts to a one-element list.
        assertEquals(1, s("a").convertToList().size());
        assertEquals(KPLObject.TIME, KPLObject.objectFromString("time", "23:59:00").type());
        // Each malformed value throws for its named type, including empty text as an integer.
        String[][] bad = { { "real", "1.2.3" }, { "time", "noon" }, { "integer", "" } };
        for (int i = 0; i < bad.length; i++) {
            try {
                KPLObject.objectFromString(bad[i][0], bad[i][1]);
                fail(bad[i][0] + " " + bad[i][1]);
            } catch (ConversionException expected) {
            }
        }
        try {
            new KPLTime("10:00:00").convertToBoolean();
            fail("time to boolean");
        } catch (ConversionException expected) {
        }
        // host ids are de-duplicated with Vector.contains
        Vector hosts = new Vector();
        hosts.add(s("h1"));
        assertTrue(hosts.contains(s("h1")));
    }
}
