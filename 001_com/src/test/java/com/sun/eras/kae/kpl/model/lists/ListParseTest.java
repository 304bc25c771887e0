/*
 * Tests the ListParse parser in two ways. The first runs its main entry with the standard streams
 * swapped for in-memory ones and compares the printed tree dump. The second calls the parser
 * directly on a StringReader, checks the node tree and the literal texts, and checks which
 * exception each kind of bad input raises.
 */
package com.sun.eras.kae.kpl.model.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.StringReader;

import org.junit.Test;

public class ListParseTest {

    /**
     * Printed lines end with the platform separator, and runMain turns each one into "\n", so the
     * expected strings hold on any platform.
     */
    private static final String NL = System.getProperty("line.separator");

    /** Runs the ListParse main on the text as standard input and returns what it printed. */
    private static String runMain(String input) {
        // The real streams are saved so the finally block can put them back even if main throws.
        // Without that, later tests would read from and write to these buffers.
        InputStream in = System.in;
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try {
            System.setIn(new ByteArrayInputStream(input.getBytes()));
            System.setOut(new PrintStream(buf, true));
            // Whatever main writes to standard error is discarded, so only standard output is
            // compared.
            System.setErr(new PrintStream(new ByteArrayOutputStream()));
            ListParse.main(new String[0]);
        } finally {
            System.setIn(in);
            System.setOut(out);
            System.setErr(err);
        }
        return buf.toString().replace(NL, "\n");
    }

    @Test
    public void mainDumpsListOrReportsParseError() {
        assertEquals("Reading from standard input...\n"
                + "ListParse\n"
                + "  ListParseListNode\n"
                + "    ListParseIntegerNode 1\n"
                + "    ListParseListNode\n"
                + "      ListParseStringNode \"a b\"\n"
                + "      ListParseBooleanNode true\n"
                + "    ListParseRealNode 2.5\n",
                runMain("[ 1 [ \"a b\" true ] 2.5 ]\n"));

        String out = runMain("[ 1 2\n");
        // Only the prefix is checked; the list of expected tokens follows it.
        assertTrue(out, out.startsWith("Reading from standard input...\nOops!\n"
                + "Encountered \"<EOF>\" at line 1, column 6.\nWas expecting one of:\n"));
    }

    @Test
    public void literalsAndErrors() throws Exception {
        // One list mixes single and double quotes, a boolean F, a hex and a leading-zero integer,
        // an exponent real and an empty list.
        ASTListParse root = new ListParse(new StringReader(
                "['a b' \"x\" F 0x1F 017 1e3 []]")).ListParse();
        // The root holds the outer list as its first child; its seven children are the elements in
        // source order.
        Node list = root.jjtGetChild(0);
        assertEquals(7, list.jjtGetNumChildren());
        // Quotes of either kind are not part of the value.
        assertEquals("a b", ((ASTListParseStringNode) list.jjtGetChild(0)).value());
        assertEquals("x", ((ASTListParseStringNode) list.jjtGetChild(1)).value());
        assertEquals("F", ((ASTListParseBooleanNode) list.jjtGetChild(2)).value());
        // Integer nodes keep their source text, so 0x1F and 017 are not turned into decimal.
        assertEquals("0x1F", ((ASTListParseIntegerNode) list.jjtGetChild(3)).value());
        assertEquals("017", ((ASTListParseIntegerNode) list.jjtGetChild(4)).value());
        assertEquals("1e3", ((ASTListParseRealNode) list.jjtGetChild(5)).value());
        assertEquals(0, list.jjtGetChild(6).jjtGetNumChildren());

        try {
            // Only one top-level list is accepted. The second "[" sits at column 7, after "[ 1 ]"
            // and a space.
            new ListParse(new StringReader("[ 1 ] [ 2 ]")).ListParse();
            fail("text after the list");
        } catch (ParseException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Encountered \"[\" at line 1, column 7."));
        }
        try {
            // "@" at column 5 matches no token, so the token manager fails with TokenMgrError
            // before the parser sees any error.
            new ListParse(new StringReader("[ 1 @ ]")).ListParse();
            fail("no token starts with @");
        } catch (TokenMgrError e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Lexical error at line 1, column 5."));
        }
    }
}
