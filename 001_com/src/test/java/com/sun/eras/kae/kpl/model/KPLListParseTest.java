/*
 * Parses a list literal with KPLList's string constructor and checks each element's KPL type, the
 * printed form, and that a malformed literal gives an empty list.
 */
package com.sun.eras.kae.kpl.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class KPLListParseTest {

    @Test
    public void listLiteralGivesTypedElements() {
        // The quoted 'a b' stays one string element and 0x1F becomes integer 31. When printed, the
        // quotes are dropped and the nested list keeps its brackets.
        KPLList list = new KPLList("[ 1 2.5 'a b' true 0x1F [ 3 \"x\" ] ]");
        Vector v = list.value();
        assertEquals(6, v.size());
        assertTrue(v.elementAt(0) instanceof KPLInteger);
        assertTrue(v.elementAt(1) instanceof KPLReal);
        assertTrue(v.elementAt(2) instanceof KPLString);
        assertTrue(v.elementAt(3) instanceof KPLBoolean);
        assertTrue(v.elementAt(5) instanceof KPLList);
        assertEquals("[ 1 2.5 a b true 31 [ 3 x ] ]", list.toString());

        // A malformed literal gives an empty list.
        assertEquals(0, new KPLList("[ 1 2").size());
    }
}
