/*
 * Renders a parsed CAL template into text for a check, then passes that text through the
 * superclass's CML handling. The string constructor trims and parses the source, and null or blank
 * source leaves the tree null, so execute returns null. execute adopts the caller's rule-count and
 * variable tables and walks the top-level nodes with appendNode. appendNode appends words, fact
 * values and variable values to output, and picks if-branches from evaluateRule's three-valued
 * result. The trimmed text is kept in text, which getContent returns, and makeOneLine separately
 * collapses whitespace in any string.
 */
package com.sun.eras.kae.engine.kce;

import com.sun.eras.common.translator.TranslationException;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;
import com.sun.eras.kae.engine.EngineException;
import com.sun.eras.kae.engine.EngineFactException;
import com.sun.eras.kae.engine.EngineTextProcessingException;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactException;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.cal.ASTCAL;
import com.sun.eras.kae.kpl.model.cal.ASTCALFactNode;
import com.sun.eras.kae.kpl.model.cal.ASTCALIfNode;
import com.sun.eras.kae.kpl.model.cal.ASTCALRuleFiringAndNode;
import com.sun.eras.kae.kpl.model.cal.ASTCALRuleFiringNotNode;
import com.sun.eras.kae.kpl.model.cal.ASTCALRuleFiringOrNode;
import com.sun.eras.kae.kpl.model.cal.ASTCALRulenameNode;
import com.sun.eras.kae.kpl.model.cal.ASTCALTextNode;
import com.sun.eras.kae.kpl.model.cal.ASTCALVariableNode;
import com.sun.eras.kae.kpl.model.cal.ASTCALWordNode;
import com.sun.eras.kae.kpl.model.cal.CAL;
import com.sun.eras.kae.kpl.model.cal.Node;
import com.sun.eras.kae.kpl.model.cal.ParseException;

import java.io.Serializable;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Hashtable;

public class KCECheckCAL extends AbstractKCECheckCML implements Serializable {

    /** The serial version UID. */
    private static final long serialVersionUID = 6846287363366663215L;

    /** The ast. */
    private ASTCAL ast = null;

    /** The rule counts. */
    private transient Hashtable ruleCounts = null;

    /** The variables. */
    private transient Hashtable variables = null;

    /** The output. */
    private transient String output = "";

    /** The text. */
    private transient String text = null;

    /**
     * Instantiates a new k c e check cal.
     * 
     * @param ast
     *                The ast.
     */
    public KCECheckCAL(final ASTCAL ast) {
        this.ast = ast;
        // These empty tables are replaced by the caller's on every execute; being transient, they
        // are null after deserialization until execute runs.
        this.ruleCounts = new Hashtable();
        this.variables = new Hashtable();
        this.output = "";
        this.text = null;
    }

    /**
     * Instantiates a new k c e check cal.
     * 
     * @param cal
     *                The cal.
     * @throws EngineTextProcessingException
     *                 the engine text processing exception
     */
    public KCECheckCAL(final String cal) throws EngineTextProcessingException {
        // Parsing happens before the delegating constructor runs, so a syntax error means no
        // instance is created.
        this(parseCal(cal));
    }

    /**
     * Parses the cal.
     * 
     * @param cal
     *                The cal.
     * @return the aST cal
     * @throws EngineTextProcessingException
     *                 the engine text processing exception
     */
    private static ASTCAL parseCal(final String cal)
            throws EngineTextProcessingException {

        // Check for no data:
        if (cal == null) {
            return null;
        }

        // Remove whitespace:
        final String s = cal.trim();

        // Check for no data:
        if (s == null || s.equals("")) {
            // Whitespace-only source is treated like null: no tree, so execute later returns null.
            return null;
        }

        // Instantiate parser:
        final CAL parser = new CAL(new StringReader(s));

        // Declare result:
        ASTCAL result = null;

        // Any Error thrown while parsing, not only ParseException, becomes the checked
        // EngineTextProcessingException, with the parser passed along in that case.
        try {
            // Attempt the parse:
            result = parser.CAL();
        } catch (final ParseException pe) {
            throw new EngineTextProcessingException(pe);
        } catch (final Error er) {
            throw new EngineTextProcessingException(parser, er);
        }

        // Return result:
        return result;
    }

    /**
     * Append node.
     * 
     * @param context
     *                The context.
     * @param node
     *                The node.
     * @param indent
     *                The indent.
     * @throws EngineException
     *                 the engine engine exception
     */
    private void appendNode(final KCECheckCALContext context,
            final Node node, final String indent) throws EngineException {

        // A missing child, such as an absent else branch, appends nothing.
        if (node == null) {
            return;
        }

        // Child 0 is the condition, child 1 the then-branch and optional child 2 the else-branch.
        // evaluateRule yields -1 for unknown, 1 for true and 0 for false. On -1 neither branch is
        // emitted, even when an else exists, so a condition naming a rule absent from ruleCounts
        // drops the whole if.
        if (node instanceof ASTCALIfNode) {
            final int ef = evaluateRule(context, node.jjtGetChild(0), indent
                    + "  ");
            if (ef < 0) {
                // nop
            }
            else if (ef > 0) {
                this.appendNode(context, node.jjtGetChild(1), indent + "  ");
            }
            else if (node.jjtGetNumChildren() > 2) {
                this.appendNode(context, node.jjtGetChild(2), indent + "  ");
            }
        }
        else if (node instanceof ASTCALTextNode) {
            // Children are rendered in order with nothing inserted between them.
            for (int i = 0; i < node.jjtGetNumChildren(); i++) {
                this.appendNode(context, node.jjtGetChild(i), indent + "  ");
            }
        }
        else if (node instanceof ASTCALFactNode) {
            final ASTCALFactNode fact = (ASTCALFactNode) node;
            Fact f = null;
            try {
                // A lookup failure aborts the whole rendering as an EngineFactException naming
                // class, instance and slot.
                f = context.getFactLocator().locateFact(fact.className(),
                        fact.instance(), fact.slotName());
            } catch (final FactException fe) {
                throw new EngineFactException(fact.className(), fact.instance(),
                        fact.slotName(), fe);
            }
            // When no fact is found, or its slot value is null or throws, the fact's own name is
            // emitted in place of a value.
            if (f == null) {
                this.output = this.output + fact.name();
            }
            else {
                KPLObject value = null;
                try {
                    value = f.value(fact.slotName());
                } catch (final Exception exx) {
                    value = null;
                }
                if (value == null) {
                    this.output = this.output + fact.name();
                }
                else {
                    this.output = this.output + value.toString();
                }
            }
        }
        else if (node instanceof ASTCALVariableNode) {
            final ASTCALVariableNode variable = (ASTCALVariableNode) node;
            KPLObject value = null;
            try {
                // Any exception, including a stored value that is not a KPLObject, is treated as a
                // missing variable.
                value = (KPLObject) this.variables.get(variable.name());
            } catch (final Exception exx) {
                value = null;
            }
            if (value == null) {
                // A missing variable is shown as "?" plus its name, so a missing variable named
                // host renders as "?host".
                this.output = this.output + "?" + variable.name();
            }
            else {
                this.output = this.output + value.toString();
            }
        }
        else if (node instanceof ASTCALWordNode) {
            final String s = ((ASTCALWordNode) node).word();
            this.output = this.output + s;
        }
    }

    /**
     * Evaluate rule.
     * 
     * @param context
     *                The context.
     * @param node
     *                The node.
     * @param indent
     *                The indent.
     * @return the int
     */
    private int evaluateRule(final KCECheckCALContext context,
            final Node node, final String indent) {

        // A null condition counts as true.
        if (node == null) {
            return 1;
        }

        // A rule absent from ruleCounts gives -1, a count above zero gives 1, and zero or a
        // negative count gives 0.
        if (node instanceof ASTCALRulenameNode) {
            final ASTCALRulenameNode rulename = (ASTCALRulenameNode) node;
            final Integer hits = (Integer) this.ruleCounts.get(rulename
                    .rulename());
            if (hits == null) {
                return -1;
            }
            else if (hits.intValue() > 0) {
                return 1;
            }
            else {
                return 0;
            }
        }

        // Both operands are always evaluated, and unknown on either side wins. Otherwise the sum
        // of two 0/1 values exceeds 1 only when both are 1; for example, 1 and 0 sum to 1, which
        // yields 0.
        if (node instanceof ASTCALRuleFiringAndNode) {
            final int er1 = evaluateRule(context, node.jjtGetChild(0), indent
                    + "  ");
            final int er2 = evaluateRule(context, node.jjtGetChild(1), indent
                    + "  ");
            if (er1 < 0 || er2 < 0) {
                return -1;
            }
            else if (er1 + er2 > 1) {
                return 1;
            }
            else {
                return 0;
            }
        }

        // Unknown still wins over true here: -1 and 1 give -1, while 0 and 1 sum to 1, which
        // yields true.
        if (node instanceof ASTCALRuleFiringOrNode) {
            final int er1 = evaluateRule(context, node.jjtGetChild(0), indent
                    + "  ");
            final int er2 = evaluateRule(context, node.jjtGetChild(1), indent
                    + "  ");
            if (er1 < 0 || er2 < 0) {
                return -1;
            }
            else if (er1 + er2 > 0) {
                return 1;
            }
            else {
                return 0;
            }
        }

        // Negation swaps 0 and 1 and leaves -1 unknown.
        if (node instanceof ASTCALRuleFiringNotNode) {
            final int er1 = evaluateRule(context, node.jjtGetChild(0), indent
                    + "  ");
            if (er1 < 0) {
                return -1;
            }
            else if (er1 == 0) {
                return 1;
            }
            else {
                return 0;
            }
        }

        // Any other node type evaluates as false.
        return 0;
    }

    /**
     * Gets the content.
     * 
     * @return the String
     */
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.sun.eras.kae.engine.kce.AbstractKCECheckCML#getContent()
     */
    protected String getContent() {
        // text is set only by an execute call whose rendering is non-empty; before that, this
        // throws with a localized message.
        if (this.text == null) {
            final String message = MessageLocalizer.makeLMS(this,
                    new MessageKey("calCMLBeforeExe"),
                    "CAL CML called before execute is called.", null, null);
            throw new IllegalStateException(message);
        }
        else {
            return this.text;
        }
    }

    /**
     * Execute.
     * 
     * @param context
     *                The context.
     * @param ruleCounts
     *                The rule counts.
     * @param variables
     *                The variables.
     * @return the String
     * @throws EngineException
     *                 the engine engine exception
     * @throws TranslationException
     *                 the translation exception
     */
    public String execute(final KCECheckCALContext context,
            final Hashtable ruleCounts, final Hashtable variables)
            throws EngineException, TranslationException {

        // With no tree, the tables and the text field are left untouched.
        if (this.ast == null) {
            return null;
        }
        else {
            // The caller's tables are used directly, not copied. output is reset so text does not
            // accumulate across calls.
            this.ruleCounts = ruleCounts;
            this.variables = variables;
            this.output = "";
            for (int i = 0; i < this.ast.jjtGetNumChildren(); i++) {
                this.appendNode(context, this.ast.jjtGetChild(i), "");
            }
            // An empty rendering returns null and leaves text as the previous run set it.
            if (this.output == null || this.output.equals("")) {
                return null;
            }
            else {
                // text is assigned before super.execute, so getContent reflects this rendering
                // from here on; the returned string is whatever super.execute produces.
                this.output = this.output.trim();
                this.text = this.output;
                this.output = super.execute(context);
                return this.output;
            }
        }
    }

    /**
     * Make one line.
     * 
     * @param text
     *                The text.
     * @return the String
     */
    public static String makeOneLine(final String text) {

        // A null argument gives an empty string, never null.
        if (text == null) {
            return "";
        }
        final StringBuffer result = new StringBuffer(256);
        final StreamTokenizer tok = new StreamTokenizer(new StringReader(text));
        // resetSyntax clears the default number, quote and comment handling. Bytes up to 0x20 then
        // separate tokens, so every token is a word and sval is set.
        tok.resetSyntax();
        tok.whitespaceChars(0x0000, 0x0020);
        // Word characters are all characters above 0x20.
        tok.wordChars(0x0021, 0x00FF);
        tok.eolIsSignificant(false);
        tok.slashSlashComments(false);
        tok.slashStarComments(false);
        try {
            while (true) {
                final int tokenType = tok.nextToken();
                if (tokenType == StreamTokenizer.TT_EOF) {
                    break;
                }
                // Each token gets a leading space unless it is exactly ".", "!" or "?". For
                // example, "Disk  full\n ." gives " Disk", " full", "." and trims to "Disk full.".
                if (!tok.sval.equals(".") && !tok.sval.equals("!")
                        && !tok.sval.equals("?")) {
                    result.append(" ");
                }
                result.append(tok.sval);
            }
        } catch (final Exception ex) {
        }
        // trim removes the space added before the first token.
        return result.toString().trim();
    }

    /**
     * Validate.
     * 
     * @param node
     *                The node.
     * @return the String
     */
    public static String validate(final Node node) {
        return null;
    }
}
