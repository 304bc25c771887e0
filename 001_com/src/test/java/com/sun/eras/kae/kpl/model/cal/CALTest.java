/*
 * Tests the CAL grammar through its main, which parses standard input and dumps the result, and
 * through the parser's own dump method. Each test compares the dumped tree against an expected
 * text. The cases cover words, variables and facts, #if and #else chains with not, and, or
 * conditions, and the ParseException or TokenMgrError that a bad text raises.
 */
package com.sun.eras.kae.kpl.model.cal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.StringReader;

import org.junit.Test;

public class CALTest {

    private static final String NL = System.getProperty("line.separator");

    /** Runs the CAL main on the text as standard input, or dumps the parsed text when main is false. */
    private static String run(String input, boolean main) throws ParseException {
        InputStream in = System.in;
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try {
            System.setIn(new ByteArrayInputStream(input.getBytes()));
            System.setOut(new PrintStream(buf, true));
            // Error output is discarded so that failed parses print nothing into the test log.
            System.setErr(new PrintStream(new ByteArrayOutputStream()));
            if (main) {
                CAL.main(new String[0]);
            } else {
                // Parse failures escape from here as ParseException or TokenMgrError, and the
                // condition test catches both.
                new CAL(new StringReader(input)).CAL().dump("");
            }
        } finally {
            System.setIn(in);
            System.setOut(out);
            System.setErr(err);
        }
        // System.in, out and err are restored above even on failure. The dump's platform line
        // separator is turned into \n so the expected strings can use \n.
        return buf.toString().replace(NL, "\n");
    }

    @Test
    public void mainDumpsTextOrReportsWhere() throws Exception {
        // ?Host becomes a variable node, and $Host.h1.memory a fact node with its instance in
        // brackets. The spaces between them are kept as word nodes, and the #if node holds the
        // rule name and both branches.
        assertEquals("Reading from standard input...\n"
                + "CAL\n"
                + "  CALTextNode\n"
                + "    CALVariableNode Host\n"
                + "    CALWordNode \" \"\n"
                + "    CALFactNode Host [h1] memory\n"
                + "    CALWordNode \" \"\n"
                + "  CALIfNode\n"
                + "    CALRulenameNode full\n"
                + "    CALTextNode\n"
                + "      CALWordNode \"Full.\"\n"
                + "    CALTextNode\n"
                + "      CALWordNode \"OK.\"\n",
                run("?Host $Host.h1.memory #if full {Full.} #else {OK.}", true));

        String out = run("#if full {Full.}\n#else", true);
        assertTrue(out, out.startsWith("Reading from standard input...\nOops!\n"
                + "Encountered \"<EOF>\" at line 2, column 5.\n"));
    }

    @Test
    public void wordsVariablesAndFacts() throws Exception {
        // "?" and "$" end a word; one that starts no variable or fact is a word of its own.
        // The escaped fact's instance runs to its last ".".
        assertEquals("CAL\n"
                + "  CALTextNode\n"
                + "    CALWordNode \"a\"\n"
                + "    CALVariableNode b\n"
                + "    CALWordNode \".\"\n"
                + "    CALWordNode \"\\n\"\n"
                + "    CALWordNode \"?\"\n"
                + "    CALWordNode \"$\"\n"
                + "    CALWordNode \"5\"\n"
                + "    CALWordNode \" \"\n"
                + "    CALFactNode Pkg [SUNWcsu|11.10 x] version\n"
                + "    CALWordNode \" \"\n"
                + "    CALWordNode \"#iffy\"\n",
                run("a?b.\n?$5 ${Pkg.SUNWcsu|11.10 x.version} #iffy", false));
    }

    @Test
    public void conditions() throws Exception {
        // not binds tighter than and, and than or; "android" is a rule name, not "and".
        assertEquals("CAL\n"
                + "  CALIfNode\n"
                + "    CALRuleFiringOrNode\n"
                + "      CALRuleFiringNotNode\n"
                + "        CALRulenameNode a\n"
                + "      CALRuleFiringAndNode\n"
                + "        CALRulenameNode android\n"
                + "        CALRulenameNode c\n"
                + "    CALTextNode\n"
                + "      CALWordNode \"x\"\n"
                + "    CALIfNode\n"
                + "      CALRulenameNode d\n"
                + "      CALTextNode\n"
                + "        CALWordNode \"y\"\n",
                run("#if not a or android and c {x} #else if d {y}", false));

        try {
            // With no whitespace after }, the parser fails at #else, column 10.
            run("#if a {x}#else {y}", false);
            fail("#else needs whitespace before it");
        } catch (ParseException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Encountered \"#else\" at line 1, column 10."));
        }
        try {
            // The & at column 7 stops the lexer, so TokenMgrError is raised rather than
            // ParseException.
            run("#if a & b {x}", false);
            fail("no token starts with &");
        } catch (TokenMgrError e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Lexical error at line 1, column 7."));
        }
    }
}
