/*
 * Drives KCECheckKPL end to end. run builds a KCE engine over two Disk facts of host1, parses the
 * text and executes it. Variables the text sets come back in the returned table, and each labelled
 * rule's result lands in the caller's fired table. The tests cover the shape of the parse tree and
 * the two kinds of parse failure, loops with break and rule results, functions defined inline or
 * loaded from a library jar, and evaluation errors.
 */
package com.sun.eras.kae.engine.kce;

import static org.junit.Assert.*;

import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactManager;
import com.sun.eras.kae.facts.store.FactMem;
import com.sun.eras.kae.io.KPLJARLibrary;
import com.sun.eras.kae.io.KPLLibrary;
import com.sun.eras.kae.io.LibraryFactory;
import com.sun.eras.kae.io.LibraryFunction;
import com.sun.eras.kae.io.input.InputSourceVector;
import com.sun.eras.kae.io.loaders.KCELoaderContextImpl;
import com.sun.eras.kae.kpl.KPLEvaluatorException;
import com.sun.eras.kae.kpl.KPLParseException;
import com.sun.eras.kae.kpl.model.KPLString;
import com.sun.eras.kae.kpl.model.kpl.ASTKPLDefine;
import com.sun.eras.kae.kpl.model.kpl.KPL;
import com.sun.eras.kae.kpl.model.kpl.ParseException;
import com.sun.eras.kae.kpl.predicates.PredicateException;

import java.io.File;
import java.io.StringReader;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

/**
 * KPL checks run as KCECheck runs them: text parsed by KCECheckKPL, then executed with a KCE
 * engine over a fact store, the fired rules and the variables.
 */
public class KCECheckKPLTest {

    /** An engine as KCEEngineFactory builds it, over a store holding the given facts. */
    public static KCEEngine engine(Fact[] facts) throws Exception {
        // The facts are stored before the engine is built, so anything a test queries must be in
        // this array.
        FactMem store = new FactMem();
        for (int i = 0; i < facts.length; i++) {
            store.put(facts[i]);
        }
        KCELoaderContextImpl loader = new KCELoaderContextImpl(new Vector(), null);
        KCELogger logger = new KCELogger(false);
        // The second FactMem is a separate, empty store that the manager is given alongside the
        // populated one.
        FactManager fm = new FactManager(new InputSourceVector(), store, new FactMem(), loader, logger);
        return KCEEngineFactory.createNewKCEEngine(fm, loader, logger);
    }

    /** Runs text as a check with HostId host1; returns the variables, the rule results in fired. */
    static Hashtable run(String text, Hashtable fired, boolean expected) throws Exception {
        // Two disks of host1, with sizes 100 and 300, whose instance is the host and the disk
        // joined by |. The regular expression and substr(?disk, 7) in the execute test rely on
        // that shape.
        Fact d0 = new Fact("Disk", "host1|c0t0d0");
        d0.set("size", 100L);
        Fact d1 = new Fact("Disk", "host1|c0t1d0");
        d1.set("size", 300L);
        Hashtable variables = new Hashtable();
        variables.put("HostId", new KPLString("host1"));
        assertEquals(expected, new KCECheckKPL(text).execute(
            engine(new Fact[] { d0, d1 }), fired, variables));
        return variables;
    }

    @Test
    public void parse() throws Exception {
        // The text mixes call form with parenthesised prefix form, a list literal with no comma
        // before true, a negative real and a hex integer. Rule labels may hold - and a dot, and a
        // ? after a label marks the rule optional, which the dump shows as (optional).
        KCECheckKPL kpl = new KCECheckKPL(
            "\n R-1.a: and(isMemberOf([1, 'a' true], ?HostId), (compare -2.5 \"<\" 0x1f)) R2?: break()\n");
        assertEquals("KPL\n"
            + "  KPLPredicateFunction\n"
            + "    KPLRulenameNode R-1.a\n"
            + "    KPLPredicateNode and\n"
            + "    KPLPredicateFunction\n"
            + "      KPLPredicateNode isMemberOf\n"
            + "      KPLListNode\n"
            + "        KPLIntegerNode 1\n"
            + "        KPLStringNode \"a\"\n"
            + "        KPLBooleanNode true\n"
            + "      KPLVariableNode ?HostId\n"
            + "    KPLPredicateFunction\n"
            + "      KPLPredicateNode compare\n"
            + "      KPLRealNode -2.5\n"
            + "      KPLStringNode \"<\"\n"
            + "      KPLIntegerNode 0x1f\n"
            + "  KPLPredicateFunction\n"
            + "    KPLRulenameNode R2 (optional)\n"
            + "    KPLPredicateNode break\n", kpl.dump(""));
        // The text refers to ?HostId exactly once, so this check is expected to hold.
        assertTrue(KCECheckKPL.hasSingleHostIdVarRef(kpl));
        // Whitespace-only text gives no tree, so dump returns null.
        assertNull(new KCECheckKPL(" \n ").dump(""));
        try {
            // An unbalanced parenthesis is a grammar failure, so the KPLParseException wraps a
            // ParseException.
            new KCECheckKPL("and(true, (not ?x)");
            fail();
        } catch (KPLParseException e) {
            assertTrue(e.getNestedException() instanceof ParseException);
        }
        try {
            // # starts no token, so the lexer fails and an Error is wrapped rather than a
            // ParseException.
            new KCECheckKPL("and(true, not(#x))");
            fail();
        } catch (KPLParseException e) {
            assertTrue(e.getNestedException() instanceof Error);
        }
    }

    @Test
    public void execute() throws Exception {
        Hashtable fired = new Hashtable();
        // factInstances matches host1's disks, and sortList orders them c0t0d0 then c0t1d0. The
        // first pass adds 100 to ?n and appends "c0t0d0", since substr from 7 drops "host1|". On
        // the second pass ?n >= 100, so break() ends the loop before 300 is added. That gives n
        // 100, names c0t0d0, and a disk_Index of 2 at the break.
        Hashtable variables = run("set(?n, 0) set(?names, '')"
            + " eachElement(?disk, sortList(factInstances('Disk', concat('/^', ?HostId, '[|]/'))),"
            + "   if(compare(?n, '>=', 100), break(),"
            + "     and(set(?n, add(?n, factSlot('Disk', ?disk, 'size'))),"
            + "         set(?names, concat(ref('names'), substr(?disk, 7))))))"
            + " Big: compare(?n, '>', 50)"
            + " Small?: (compare ?n '<' 50)"
            + " Either?: or(not(ruleFired('Big')), ruleFired('Small'))"
            + " Last: ruleFired('Small')"
            + " Never: not(false)", fired, false);
        assertEquals("100", variables.get("n").toString());
        assertEquals("c0t0d0", variables.get("names").toString());
        assertEquals("2", variables.get("disk_Index").toString());
        // Big is 1 because 100 > 50, and Small is 0. Either is 0 because Big fired and Small did
        // not. Last, which has no ?, is 0. Never, the only rule after it, gets no entry, and
        // execute returned false.
        assertEquals(new Integer(1), fired.get("Big"));
        assertEquals(new Integer(0), fired.get("Small"));
        assertEquals(new Integer(0), fired.get("Either"));
        assertEquals(new Integer(0), fired.get("Last"));
        assertNull(fired.get("Never"));
    }

    @Test
    public void define() throws Exception {
        Hashtable fired = new Hashtable();
        // scaled(3, 2) gives 3 * 2 + 1 = 7, so R1 is 1. plusA reads ?a, which is set only outside
        // its body.
        run("define scaled(?x, ?by) add(mul(?x, ?by), 1)"
            + " define plusA(?x) add(?x, ?a)"
            + " set(?a, 3) R1: compare(scaled(?a, 2), '==', 7)"
            + " R2?: compare(plusA(1), '==', 4)", fired, true);
        assertEquals(new Integer(1), fired.get("R1"));
        // the body sees its parameters only, so ?a is unknown there
        assertEquals(new Integer(-1), fired.get("R2"));
    }

    @Test
    public void requires() throws Exception {
        // The define is parsed with the KPL grammar directly, and its first child serves as the
        // body of the library function.
        ASTKPLDefine define = (ASTKPLDefine) new KPL(new StringReader(
            "define triple(?x) mul(?x, 3)")).KPL().jjtGetChild(0);
        final LibraryFunction function = new LibraryFunction("triple", define, "x times 3",
            new LibraryFunction.Parameter[] { new LibraryFunction.Parameter("x", "a number") });
        // An inline library with a single function; the by-name lookups return null.
        KPLLibrary library = new KPLLibrary() {
            public String getLibraryName() { return "kpltest"; }
            public int getLibraryVersion() { return 2; }
            public LibraryFunction[] getDefinitions() { return new LibraryFunction[] { function }; }
            public LibraryFunction getDefinition(String name) { return null; }
            public String[] getDefinitionsNames() { return null; }
        };
        // test-classes is on the system class path, where KPLJARLibrary looks
        File dir = new File(getClass().getProtectionDomain().getCodeSource().getLocation().toURI());
        // Both possible jar names are deleted in finally, so a later run starts without either
        // jar.
        File jar = new File(dir, "libkpltest.jar");
        File jar2 = new File(dir, "libkpltest_2.jar");
        try {
            KPLJARLibrary.createKPLLibraryJAR(library, dir);
            Hashtable fired = new Hashtable();
            run("requires 'kpltest' R1: compare(triple(4), '==', 12)", fired, true);
            assertEquals(new Integer(1), fired.get("R1"));
            assertEquals("x", LibraryFactory.createLibrary("kpltest").getDefinition("triple")
                .getParameters()[0].getName());

            // a version asks for lib<name>_<version>.jar
            assertTrue(jar.renameTo(jar2));
            run("requires 'kpltest' 2 R1: compare(triple(5), '==', 15)", fired, true);
            assertEquals(2, LibraryFactory.createLibrary("kpltest", 2).getLibraryVersion());
            try {
                // With only libkpltest_2.jar left, an unversioned requires fails, and the nested
                // message names libkpltest.jar, the file it looked for.
                run("requires 'kpltest' R1: not(false)", fired, true);
                fail();
            } catch (KPLEvaluatorException e) {
                assertTrue(e.getNestedException().getMessage().indexOf("libkpltest.jar") >= 0);
            }
        } finally {
            jar.delete();
            jar2.delete();
        }
    }

    @Test
    public void arityAndType() throws Exception {
        try {
            // Too many arguments to add, a prefix "and" with one argument, and a defined function
            // called with too few arguments all fail with no nested cause. A wrong argument type
            // to substr surfaces as a nested PredicateException instead.
            run("add(1, 2, 3)", new Hashtable(), false);
            fail();
        } catch (KPLEvaluatorException e) {
            assertNull(e.getNestedException());
        }
        try {
            run("(and true)", new Hashtable(), false);
            fail();
        } catch (KPLEvaluatorException e) {
            assertNull(e.getNestedException());
        }
        try {
            run("define two(?x, ?y) add(?x, ?y) two(1)", new Hashtable(), false);
            fail();
        } catch (KPLEvaluatorException e) {
            assertNull(e.getNestedException());
        }
        try {
            run("substr('abc', 'one')", new Hashtable(), false);
            fail();
        } catch (KPLEvaluatorException e) {
            assertTrue(e.getNestedException() instanceof PredicateException);
        }
        // in a rule the predicate's failure is recorded, not thrown
        Hashtable fired = new Hashtable();
        run("R1?: substr('abc', 'one')", fired, true);
        // The optional rule's failure is recorded as -1, and execute still returns true.
        assertEquals(new Integer(-1), fired.get("R1"));
    }
}
