/*
 * Tests the KPL predicates by running small KPL checks through KCECheckKPL against an engine built
 * over three facts. setUp builds a disk fact, a master patch record and an installed host patch,
 * plus a variables table holding HostId. The helper value runs "set(?r, expr)" and reads r back
 * from that table. The helper rule runs "R?: expr" and reads the outcome recorded under R in a
 * fresh table. Variables persist across the checks of one test, so bindings such as matchmem1 or
 * PatchLatest can be read after a rule.
 */
package com.sun.eras.kae.kpl.predicates;

import static org.junit.Assert.*;

import com.sun.eras.kae.engine.kce.KCECheckKPL;
import com.sun.eras.kae.engine.kce.KCECheckKPLTest;
import com.sun.eras.kae.engine.kce.KCEEngine;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.io.loaders.KCELoadObject;
import com.sun.eras.kae.io.loaders.KCELoaderContextImpl;
import com.sun.eras.kae.kpl.model.KPLInteger;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLReal;
import com.sun.eras.kae.kpl.model.KPLString;

import java.util.Hashtable;

import org.junit.Before;
import org.junit.Test;

/**
 * The predicates' own rules, each group run as KPL checks over a small fact store.
 */
public class PredicatesTest {

    private KCEEngine engine;
    /**
     * Shared by every check in a test: checks read HostId from it and leave their own bindings in
     * it.
     */
    private Hashtable variables;

    @Before
    public void setUp() throws Exception {
        // The fact key joins host id and disk with "|". classSlot and factInstances rely on that
        // shape.
        Fact disk = new Fact("Disk", "host1|c0t0d0");
        disk.set("size", 100L);
        disk.set("vendor", "SEAGATE");
        // Master patch 123456 is obsolete at revision 7, while host1 has revision 3 installed.
        Fact master = new Fact("MasterPatch", "123456");
        master.set("patchRevision", 7L);
        master.set("isObsolete", true);
        master.set("obsoletedBy", "654321");
        Fact hostPatch = new Fact("HostPatch", "host1|123456");
        hostPatch.set("patchRevision", 3L);
        engine = KCECheckKPLTest.engine(new Fact[] { disk, master, hostPatch });
        variables = new Hashtable();
        variables.put("HostId", new KPLString("host1"));
    }

    /** The value of a KPL expression, as the check's variable r. */
    private KPLObject value(String expression) throws Exception {
        // execute must return true for the set to count; its binding of r lands in variables.
        assertTrue(new KCECheckKPL("set(?r, " + expression + ")").execute(
            engine, new Hashtable(), variables));
        return (KPLObject) variables.get("r");
    }

    private String text(String expression) throws Exception {
        return value(expression).toString();
    }

    /** What a rule over the expression records: 1 fired, 0 not, -1 excepted. */
    private int rule(String expression) throws Exception {
        Hashtable fired = new Hashtable();
        // The result of execute is ignored here; the outcome is read from the table under the
        // rule's name R.
        new KCECheckKPL("R?: " + expression).execute(engine, fired, variables);
        return ((Integer) fired.get("R")).intValue();
    }

    @Test
    public void arithmetic() throws Exception {
        assertTrue(value("add(2, 3)") instanceof KPLInteger);
        assertEquals("5", text("add(2, 3)"));
        // Mixing an integer with a real yields a real.
        assertTrue(value("add(1, 0.5)") instanceof KPLReal);
        assertEquals("1.5", text("add(1, 0.5)"));
        // The prefix form in parentheses is accepted as well as the call form.
        assertEquals("-3", text("(sub 7 10)"));
        assertEquals("10.0", text("mul(4, 2.5)"));
        // Integer division truncates: 7 / 2 gives 3.
        assertEquals("3", text("div(7, 2)"));
        assertEquals("1", text("mod(7, 3)"));
        // A numeric string such as '2' is converted before adding.
        assertEquals("5", text("add('2', 3)"));
        // 12 is 1100 and 10 is 1010, so their AND is 1000, which is 8.
        assertEquals("8", text("bitAnd(12, 10)"));
        assertEquals("15", text("bitOr(12, 3)"));
        assertEquals("5", text("bitXor(6, 3)"));
        assertEquals("-1", text("bitNot(0)"));
        assertEquals("16", text("leftShift(1, 4)"));
        assertEquals("16", text("rightShift(256, 4)"));
        assertEquals("16", text("integer('0x10')"));
        assertEquals("FF", text("hexdecimal(255)"));
        // Division by zero makes the rule record -1 instead of failing the test.
        assertEquals(-1, rule("compare(div(1, 0), '==', 0)"));
    }

    @Test
    public void compare() throws Exception {
        assertEquals(1, rule("compare(2, '<', 3)"));
        assertEquals(1, rule("compare(10, '==', '10')"));
        // Components are compared as numbers, and 8 < 10, so 5.8.1 sorts before 5.10, though a
        // plain text comparison would say the opposite.
        assertEquals(1, rule("dottedCompare('5.8.1', '<', '5.10')"));
        // true, 1 and 'true' all count as true.
        assertEquals(1, rule("and(true, 1, 'true')"));
        assertEquals(0, rule("or(false, 0)"));
        assertEquals(1, rule("not(0)"));
        assertEquals("no", text("if(compare(1, '==', 2), 'yes', 'no')"));
        // With no else branch, a false condition yields false.
        assertEquals("false", text("if(false, 1)"));
        // Comparing a number with non-numeric text is an error, recorded as -1.
        assertEquals(-1, rule("compare(1, '<', 'x')"));
    }

    @Test
    public void lists() throws Exception {
        assertEquals(2, ((KPLList) value("[1, ?HostId, 'a']")).size());
        assertEquals("3", text("length([1, 'a', [2, 3]])"));
        assertEquals("[ 1 2 3 ]", text("appendList([1], 2, 3)"));
        assertEquals("[ 1 b ]", text("createList(1, 'b')"));
        assertEquals("[ 2 3 4 ]", text("subList([1, 2, 3, 4, 5], 2, 4)"));
        assertEquals("[ 1 2 3 ]", text("subList([1, 2, 3], 0, 2)"));
        // Positions 2 through 3 are removed from [1 2 3 4], leaving [1 4].
        assertEquals("[ 1 4 ]", text("deleteList([1, 2, 3, 4], 2, 3)"));
        // Elements are ordered as text, so "10" precedes "9", and the duplicate 'b' is dropped.
        assertEquals("[ 10 9 a b ]", text("sortList(['b', 'a', 'b', 10, 9])"));
        assertEquals(1, rule("isMemberOf([1, 2], '2')"));
        // Three items get commas and ", and"; two items are joined by " and " alone.
        assertEquals("a, b, and c", text("formatList(['a', 'b', 'c'])"));
        assertEquals("a and b", text("formatList(['a', 'b'])"));
        assertEquals("2", text("lastValue(set(?x, 2), ?x)"));
        // eachElement binds ?e to each element in turn, so the sum goes 0+1+2+3 = 6, and lastValue
        // returns the final ?sum.
        assertEquals("6", text("lastValue(set(?sum, 0),"
            + " eachElement(?e, [1, 2, 3], set(?sum, add(?sum, ?e))), ?sum)"));
    }

    @Test
    public void strings() throws Exception {
        assertEquals("a12.5true", text("concat('a', 1, 2.5, true)"));
        // Characters are counted, not bytes, so the accented é counts as one.
        assertEquals("5", text("strlen('h\u00e9llo')"));
        // The start is 1-based and the third argument is a length: from position 2, three
        // characters give "bcd".
        assertEquals("bcd", text("substr('abcdef', 2, 3)"));
        assertEquals("def", text("substr('abcdef', 4)"));
        assertEquals("", text("substr('', 2)"));
        assertEquals("abc", text("toLower('AbC')"));
        assertEquals("x y", text("trim('  x y ')"));
        assertEquals("12", text("string(12)"));
        assertEquals(1, rule("match('abc123', '/\\d+/')"));
        // matchmem binds one variable per group, and no more
        assertEquals("x", text("lastValue(set(?matchmem2, 'x'), matchmem('v10', '/(\\d+)/'), ?matchmem2)"));
        // Group 1 of /(\d+)/ on 'v10' is "10".
        assertEquals("10", variables.get("matchmem1").toString());
        assertEquals("a+b+c", text("substituteString('a-b-c', 's/-/+/g')"));
        // The empty field between the two commas is kept, hence the double space.
        assertEquals("[ a b  c ]", text("splitString('a,b,,c', '/,/')"));
        assertEquals("a&lt;b &amp; c", text("cmlEncode('a<b & c')"));
        assertEquals("1,234", text("formatInteger(1234, '#,##0')"));
    }

    @Test
    public void dates() throws Exception {
        assertEquals(1, rule("compare(date('Mar 05'), '<', date('Apr 01'))"));
        assertEquals(1, rule("compare(dateTime('Mar 05 09:30:00'), '>', dateTime('Mar 05 08:00:00'))"));
        assertEquals("01:30:00", text("time('01:30:00')"));
        // Adding Duration 0:1:0:0 moves 2004.03.05 to 2004.03.06, so the second field counts days.
        assertEquals("date: 02004.03.06.02:07:09 PM",
            text("dateUtil('add', 'Date: 2004:03:05:14:07:09', 'Duration: 0:1:0:0', '')"));
        assertEquals("date: 02086.04.24.02:07:09 PM",
            text("dateUtil('add', 'Date: 2004:03:05:14:07:09', 'Duration: 0:30000:0:0', '')"));
        assertEquals("duration: 0:4:0:0:0",
            text("dateUtil('sub', 'Date: 2004:03:05:00:00:00', 'Date: 2004:03:01:00:00:00', '')"));
        // An unparseable date text makes the rule record -1.
        assertEquals(-1, rule("compare(dateTime('soon'), '>', dateTime('Mar 05 08:00:00'))"));
    }

    @Test
    public void facts() throws Exception {
        assertEquals("100", text("factSlot('Disk', concat(?HostId, '|c0t0d0'), 'size')"));
        // The host id and the instance are joined with "|" into the fact key host1|c0t0d0.
        assertEquals("100", text("classSlot('Disk', ?HostId, 'c0t0d0', 'size')"));
        assertEquals("host1|c0t0d0", text("factInstances('Disk', '/^host1/')"));
        // No key matches, so the result is an empty list.
        assertEquals("0", text("length(factInstances('Disk', '/^host2/'))"));
        assertEquals(1, rule("isFactSlotPresent('Disk', 'host1|c0t0d0', 'vendor')"));
        assertEquals(0, rule("isFactSlotPresent('Disk', 'host1|c0t0d0', 'color')"));
        // a created fact goes to the recommendation store, where factSlot looks last
        assertEquals("HIGH", text("lastValue(createFactSlot('Advice', ?HostId, 'level', 'HIGH'),"
            + " factSlot('Advice', ?HostId, 'level'))"));
        // A missing fact makes the comparison an error, recorded as -1.
        assertEquals(-1, rule("compare(factSlot('Disk', 'host1|none', 'size'), '>', 1)"));
    }

    @Test
    public void patches() throws Exception {
        // For the obsolete patch, PatchLatest takes the master revision 7 and PatchMin the
        // required 5, each written as id-revision with two digits. A note about the obsolete patch
        // is added too.
        assertEquals(1, rule("patchCheck('123456', 5)"));
        assertEquals("123456-07", variables.get("PatchLatest").toString());
        assertEquals("123456-05", variables.get("PatchMin").toString());
        assertEquals("This check is referencing an obsolete patch, 123456.",
            engine.getCheckNotes().elementAt(0));
        // Installed revision 3 meets ">= 2" but not ">= 4". Unknown patch ids record -1.
        assertEquals(1, rule("patchCheckInstalled(?HostId, '123456', '>=', 2)"));
        assertEquals("123456-03", variables.get("PatchInstalled").toString());
        assertEquals(0, rule("patchCheckInstalled(?HostId, '123456', '>=', 4)"));
        assertEquals(-1, rule("patchCheckInstalled(?HostId, '777777', '>=', 1)"));
        assertEquals(-1, rule("patchCheck('999999')"));
    }

    @Test
    public void eachLoadGivesAPredicateOfItsOwn() throws Exception {
        KCELoaderContextImpl context = new KCELoaderContextImpl(null, null);
        String name = "com.sun.eras.kae.kpl.predicates.P_containsLine";
        Object first = new KCELoadObject().loadObject(context, name);
        Object second = new KCELoadObject().loadObject(context, name);
        assertTrue(first instanceof P_containsLine);
        assertTrue(second instanceof P_containsLine);
        // Two loads of the same class name must give two separate instances.
        assertNotSame(first, second);
    }
}
