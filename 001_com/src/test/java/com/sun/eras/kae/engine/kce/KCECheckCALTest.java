/*
 * Checks KCECheckCAL, which parses check text when it is constructed and renders it on execute
 * from a context, a table of rule results and a table of variables. The context below resolves
 * facts directly from an in-memory FactMem by class and instance and supplies no CML translator.
 * The first test also sends a parsed check through Java serialization and executes the copy. The
 * second test walks an else-if chain, an unknown condition and two texts the constructor must
 * reject.
 */
package com.sun.eras.kae.engine.kce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.sun.eras.common.translator.cml.CmlTranslator;
import com.sun.eras.kae.engine.EngineTextProcessingException;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactLocator;
import com.sun.eras.kae.facts.store.FactMem;
import com.sun.eras.kae.kpl.model.KPLString;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;

import org.junit.Test;

public class KCECheckCALTest {

    /**
     * The anonymous context reads this same store, so whatever a test puts here is what the
     * locator finds.
     */
    private final FactMem store = new FactMem();

    /** Locates facts in the store; no CML translator. */
    private final KCECheckCALContext context = new KCECheckCALContext() {
        public FactLocator getFactLocator() {
            return new FactLocator() {
                // The slot argument is ignored: the whole fact is returned, and the slot is read
                // from it by the caller.
                public Fact locateFact(String className, String instance, String slot) {
                    return store.get(className, instance);
                }
            };
        }

        public CmlTranslator getDefaultCmlTranslator() {
            return null;
        }
    };

    /**
     * Builds the rule-results table that execute reads. Per the assertions, 1 makes a rule name
     * true and 0 makes it false, so rules(1, 0) makes "full and not ok" true.
     */
    private static Hashtable rules(int full, int ok) {
        Hashtable rules = new Hashtable();
        rules.put("full", new Integer(full));
        rules.put("ok", new Integer(ok));
        return rules;
    }

    @Test
    public void executeRendersVariablesFactsAndConditions() throws Exception {
        Fact fact = new Fact("Host", "h1|x.y");
        fact.set("memory", 512L);
        store.put(fact);
        Hashtable variables = new Hashtable();
        variables.put("Host", new KPLString("h1"));

        // $Host.h2.memory names an instance the store lacks and ?Unset a variable missing from the
        // table, so both are expected back verbatim. The braced form lets the instance h1|x.y hold
        // | and the dot.
        KCECheckCAL cal = new KCECheckCAL("?Host has ${Host.h1|x.y.memory} MB ($Host.h2.memory ?Unset)."
                + " #if full and not ok {Disk full.} #else {Fine.}");
        assertEquals("h1 has 512 MB ($Host.h2.memory ?Unset). Disk full.",
                cal.execute(context, rules(1, 0), variables));

        // The parsed text travels with a serialized check.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(cal);
        // Executing the deserialized copy with ok now 1 picks the #else branch, so the parsed
        // conditions, not just the output text, survive serialization.
        cal = (KCECheckCAL) new ObjectInputStream(
                new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("h1 has 512 MB ($Host.h2.memory ?Unset). Fine.",
                cal.execute(context, rules(1, 1), variables));
        // Execution text is joined into one line, keeping letters beyond ASCII.
        assertEquals("Disk caf\u00e9 full.", KCECheckCAL.makeOneLine("Disk caf\u00e9\n  full ."));
    }

    @Test
    public void elseIfChainsAndParseErrors() throws Exception {
        // The else-if condition is tried only when full is 0: rules(0, 1) gives B, and rules(0, 0)
        // falls through to C.
        KCECheckCAL cal = new KCECheckCAL("#if full {A} #else if (ok or full) {B} #else {C}");
        assertEquals("A", cal.execute(context, rules(1, 0), new Hashtable()));
        assertEquals("B", cal.execute(context, rules(0, 1), new Hashtable()));
        assertEquals("C", cal.execute(context, rules(0, 0), new Hashtable()));
        // A rule that has no count leaves the condition unknown: no branch is rendered.
        assertNull(cal.execute(context, new Hashtable(), new Hashtable()));

        // The first text has no whitespace before #else, and the second uses &, which starts no
        // token; the constructor must throw for each.
        String[] bad = { "#if full {A}#else {B}", "#if full & ok {A}" };
        for (int i = 0; i < bad.length; i++) {
            try {
                new KCECheckCAL(bad[i]);
                fail(bad[i]);
            } catch (EngineTextProcessingException e) {
                // expected
            }
        }
    }
}
