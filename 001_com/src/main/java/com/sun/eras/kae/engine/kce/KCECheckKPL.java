package com.sun.eras.kae.engine.kce;

import com.sun.eras.kae.engine.EngineTerminateException;
import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.KPLException;
import com.sun.eras.kae.kpl.KPLParseException;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.kpl.ASTKPL;
import com.sun.eras.kae.kpl.model.kpl.ASTKPLVariableNode;
import com.sun.eras.kae.kpl.model.kpl.KPL;
import com.sun.eras.kae.kpl.model.kpl.ParseException;
import com.sun.eras.kae.kpl.model.kpl.SimpleNode;

import java.io.Serializable;
import java.io.StringReader;
import java.util.Hashtable;

/**
 * The Class KCECheckKPL.<br>
 * 
 */
public class KCECheckKPL implements Serializable {


    /** The serial version UID. */
    private static final long serialVersionUID = -9115254790398709336L;

    /** The ast. */
    private ASTKPL ast = null;

    /**
     * Instantiates a new k c e check kpl.
     * 
     * @param ast
     *                The ast.
     */
    public KCECheckKPL(final ASTKPL ast) {
        super();
        this.ast = ast;
    }

    /**
     * Instantiates a new k c e check kpl.
     * 
     * @param kpl
     *                The kpl.
     * @throws KPLException
     *                 the KPL exception
     */
    public KCECheckKPL(final String kpl) throws KPLException {
        // Null or blank text gives a null tree. execute then returns true and dump returns null.
        this(parseKpl(kpl));
    }

    /**
     * Parses the kpl.
     * 
     * @param kpl
     *                The kpl.
     * @return the aST kpl
     * @throws KPLException
     *                 the KPL exception
     */
    private static ASTKPL parseKpl(final String kpl)
            throws KPLException {

        // Check for no data:
        if (kpl == null) {
            return null;
        }

        // Remove whitespace:
        final String s = kpl.trim();

        // Check for no data:
        if (s.equals("")) {
            return null;
        }

        // Instantiate parser:
        final KPL parser = new KPL(new StringReader(s));

        // Declare result:
        ASTKPL result = null;

        // Both ParseException and any Error thrown while parsing are wrapped in KPLParseException.
        try {
            // Attempt the parse:
            result = parser.KPL();
        } catch (final ParseException pe) {
            throw new KPLParseException(pe);
        } catch (final Error er) {
            throw new KPLParseException(er);
        }

        // Return result:
        return result;
    }

    /**
     * Execute.
     * 
     * @param context
     *                The context.
     * @param firedRules
     *                The fired rules.
     * @param variables
     *                The variables.
     * @return true, if successful
     * @throws KPLException
     *                 the KPL exception
     * @throws EngineTerminateException
     */
    public boolean execute(final PredicateContext context,
            final Hashtable firedRules, final Hashtable variables)
            throws EngineTerminateException, KPLException {

        // A check with no predicate counts as satisfied.
        if (this.ast == null) {
            return true;
        }
        else {
            // A new evaluator is built on every call from the given fired rules and variables.
            return new KPLEvaluator(firedRules, variables).evaluate(context,
                    this.ast);
        }
    }

    /**
     * Dump.
     * 
     * @param indent
     *                The indent.
     * @return the String
     */
    public String dump(final String indent) {
        if (this.ast == null) {
            return null;
        }
        else {
            return this.ast.dump(indent);
        }
    }

    /**
     * True when any variable is HostIds, or starts with HostId but is neither HostId nor HostId1.
     * For example, HostId2 and HostIdentity give true, and HostId1 gives false.
     */
    public static boolean hasMultipleHostIdVarRef(
            final KCECheckKPL kceCheckKPL) {

        // Check input:
        if ((kceCheckKPL == null) || (kceCheckKPL.ast == null)) {
            return false;
        }

        // Get the answer:
        return containsMultipleHostIdRef(kceCheckKPL.ast);

    }

    private static boolean containsMultipleHostIdRef(final SimpleNode node) {

        if (node == null) {
            return false;
        }

        // Variable nodes are treated as leaves: their children are not searched. The search stops
        // at the first match.
        if (node instanceof ASTKPLVariableNode) {
            final String varname = ((ASTKPLVariableNode) node).name();
            if (varname.equals("HostIds")) {
                return true;
            }
            if (varname.startsWith("HostId")) {
                if (varname.equals("HostId")) {
                    return false;
                }
                if (varname.equals("HostId1")) {
                    return false;
                }
                return true;
            }
            return false;
        }

        for (int i = 0; i < node.jjtGetNumChildren(); i++) {
            if (containsMultipleHostIdRef((SimpleNode) node.jjtGetChild(i))) {
                return true;
            }
        }

        return false;
    }

    public static boolean hasSingleHostIdVarRef(
            final KCECheckKPL kceCheckKPL) {

        // Check input:
        if (kceCheckKPL == null) {
            return false;
        }

        // Get the answer:
        return containsSingleHostIdRef(kceCheckKPL.ast);

    }

    /**
     * Only the exact names HostId and HostId1 count. HostId2 does not, so one tree can satisfy
     * both this test and the multiple-host test.
     */
    private static boolean containsSingleHostIdRef(final SimpleNode node) {

        if (node == null) {
            return false;
        }

        if (node instanceof ASTKPLVariableNode) {
            final String varname = ((ASTKPLVariableNode) node).name();
            if (varname.equals("HostId")) {
                return true;
            }
            if (varname.equals("HostId1")) {
                return true;
            }
            return false;
        }

        for (int i = 0; i < node.jjtGetNumChildren(); i++) {
            if (containsSingleHostIdRef((SimpleNode) node.jjtGetChild(i))) {
                return true;
            }
        }

        return false;
    }

}
