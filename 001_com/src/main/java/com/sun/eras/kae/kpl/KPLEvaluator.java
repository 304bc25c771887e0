package com.sun.eras.kae.kpl;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.kae.engine.EngineTerminateException;
import com.sun.eras.kae.engine.kce.KCELogger;
import com.sun.eras.kae.io.KPLLibrary;
import com.sun.eras.kae.io.LibraryException;
import com.sun.eras.kae.io.LibraryFactory;
import com.sun.eras.kae.io.LibraryFunction;
import com.sun.eras.kae.io.loaders.KCELoadObject;
import com.sun.eras.kae.kpl.model.ConversionException;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLInteger;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLReal;
import com.sun.eras.kae.kpl.model.KPLString;
import com.sun.eras.kae.kpl.model.kpl.ASTKPL;
import com.sun.eras.kae.kpl.model.kpl.ASTKPLBooleanNode;
import com.sun.eras.kae.kpl.model.kpl.ASTKPLDefine;
import com.sun.eras.kae.kpl.model.kpl.ASTKPLIntegerNode;
import com.sun.eras.kae.kpl.model.kpl.ASTKPLListNode;
import com.sun.eras.kae.kpl.model.kpl.ASTKPLPredicateFunction;
import com.sun.eras.kae.kpl.model.kpl.ASTKPLPredicateNode;
import com.sun.eras.kae.kpl.model.kpl.ASTKPLRealNode;
import com.sun.eras.kae.kpl.model.kpl.ASTKPLRequires;
import com.sun.eras.kae.kpl.model.kpl.ASTKPLRulenameNode;
import com.sun.eras.kae.kpl.model.kpl.ASTKPLStringNode;
import com.sun.eras.kae.kpl.model.kpl.ASTKPLVariableNode;
import com.sun.eras.kae.kpl.model.kpl.Node;
import com.sun.eras.kae.kpl.model.kpl.SimpleNode;
import com.sun.eras.kae.kpl.predicates.IKPLPredicate;
import com.sun.eras.kae.kpl.predicates.PredicateException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import org.apache.oro.text.perl.Perl5Util;

/**
 * Utility class used for evaluating KPL.  This class
 *      provides a number of useful methods for evaluating,
 *      pre-processing and checking KPL.
 * 
 */
public class KPLEvaluator {

    /**
     * debugging logger.
     */
    static final private Logger logger = Logger.getLogger(KPLEvaluator.class.getName());

    /**
     * Mapping of rulenames to results.
     */
    private Hashtable firedRules;
    
    private Hashtable tryTable;
    /**
     * current <b>break</b> loop statement state.
     */
    private boolean breakFlag;
    
    /**
     * current <b>continue</b> loop statement state.
     */
    private boolean continueFlag;

    /**
     * Scope working set.
     */
    private Stack scopes;
    
    /**
     * Any functions defined through a KPL <code>define</code> keyword.
     */
    private Hashtable defines;
    
    /**
     * Libraries required by the KPL, keyed by name and version.
     */
    private Hashtable libraries;

    /**
     * Create a new KPL Evaluator.  This evaluator will use an empty
     *      <code>firedRules</code> <code>Hashtable</code>
     *      and an empty initial scope.
     */
    public KPLEvaluator() {
        // The stack always starts with one scope, and getVariable reads only the top one, so a
        // variable never falls through to an outer scope.
        scopes = new Stack();
        scopes.push(new Hashtable());
        firedRules = new Hashtable();
        defines = new Hashtable();
        libraries = new Hashtable();
        breakFlag = false;
        continueFlag = false;
    }

    /**
     * Create a new KPL Evaluator with a given <code>firedRules</code>
     *      and an optional intiail scope.
     * @param firedRules the initial firedRules to use.
     * @param initialScope the initial variable scope to use.
     */
    public KPLEvaluator(Hashtable firedRules, Hashtable initialScope) {
        scopes = new Stack();
        // A supplied initialScope or firedRules table is used as given rather than copied here, so
        // outermost variable writes and rule results land in the caller's tables.
        scopes.push(initialScope != null ? initialScope : new Hashtable());
        this.firedRules = firedRules != null ? firedRules : new Hashtable();
        defines = new Hashtable();
        libraries = new Hashtable();
        breakFlag = false;
        continueFlag = false;
    }

    /**
     * Evaluate a KPL predicate function node.
     * @param context the predicate context to connect the evaluation to.
     * @return an object that is the result of the evaluation.
     * @throws EngineTerminateException
     */
    private KPLObject evaluatePredicateFunction(PredicateContext context, 
                                                ASTKPLPredicateFunction node) 
    throws EngineTerminateException, KPLEvaluatorException {
        // Child layout is an optional rulename node, then the predicate name node, then the
        // argument nodes; argIndex always points at the next unconsumed child.
        String rulename = null;
        boolean optional = false;
        int argIndex = 0;
        KPLObject res = new KPLBoolean(false);
        PredicateException pe = null;
        
        // grab the rulename if there is one
        SimpleNode child = (SimpleNode)node.jjtGetChild(0);
        if (child instanceof ASTKPLRulenameNode) {
            ASTKPLRulenameNode nameNode = (ASTKPLRulenameNode)child;
            rulename = nameNode.rulename();
            optional = nameNode.optional();
            argIndex++;
        }

        // grab the predicate name
        child = (SimpleNode)node.jjtGetChild(argIndex);
        if (!(child instanceof ASTKPLPredicateNode)) {
            throw new KPLEvaluatorException(new MessageKey("predicateExpected"));
        }
        ASTKPLPredicateNode nameNode = (ASTKPLPredicateNode)child;
        String symbol = nameNode.name();
        argIndex++;

        // first find a possible KPL definition that will override an internal
        // predicate of the same symbol
        logger.finer("predicate name: " + symbol);
        // A local define wins over library definitions, which win over built-in predicates.
        // Libraries are searched in Hashtable order, which is unspecified, so if two libraries
        // define the same symbol the one used is not fixed.
        SimpleNode define = (ASTKPLDefine)defines.get(symbol);
        if (define == null) {
            logger.finer("searching libraries for definition of: " + symbol);
            for (Enumeration en = libraries.keys(); en.hasMoreElements(); ) {
                String lname = (String)en.nextElement();
                KPLLibrary library = (KPLLibrary)libraries.get(lname);
                LibraryFunction definition = library.getDefinition(symbol);
                if (definition != null) {
                    define = definition.getDefine();
                    logger.finer("found definition in library: " + lname);
                    break;
                }
            }
        }
        if (define != null) {
            logger.finer("using local/library function definition for symbol: " + symbol);
            // The last child of a define is its body; each earlier variable child is a parameter.
            Node predicate = define.jjtGetChild(define.jjtGetNumChildren() - 1);
            if (!(predicate instanceof ASTKPLPredicateFunction)) {
                throw new KPLEvaluatorException(new MessageKey("predicateExpected"));
            }
            Hashtable ht = new Hashtable();
            // Arguments are bound by position and evaluated before the new scope is pushed, so
            // they see the caller's variables. Non-variable children consume no argument, and
            // extra call arguments are ignored.
            for (int i = 0; i < define.jjtGetNumChildren() - 1; i++) {
                Node param = define.jjtGetChild(i);
                if (param instanceof ASTKPLVariableNode) {
                    if (argIndex >= node.jjtGetNumChildren()) {
                        throw new KPLEvaluatorException(new MessageKey("badArgCount"), symbol);
                    }
                    ht.put(((ASTKPLVariableNode)param).name(),
                            evalExpression(context, (SimpleNode)node.jjtGetChild(argIndex++)));
                }
            }
            // Because lookups see only the top scope, the body sees its parameters and nothing
            // from the caller.
            pushPreparedScope(ht);
            res = evaluatePredicateFunction(context, (ASTKPLPredicateFunction)predicate);
            popScope();
            logger.finer("evaluation of function '" + symbol + "' returned: " + res);
        }
        else {
            logger.finer("attempting to resolve predicate for symbol: " + symbol);

            // attempt to load the predicate
            IKPLPredicate predicate = (IKPLPredicate)(new KCELoadObject().loadObject(
                context.getKCELoaderContext(), prefix() + nameNode.name()));

            // check the predicate
            if (predicate == null) {
                throw new KPLEvaluatorException(new MessageKey("unknownPredicate"), 
                                                  nameNode.name());
            }

            // check the number of args the predicate call
            Vector args = new Vector();
            // Null children are dropped, so they do not count toward the arity check.
            for (int i = argIndex; i < node.jjtGetNumChildren(); i++) {
                SimpleNode arg = (SimpleNode)node.jjtGetChild(i);
                if (arg != null) args.add(arg);
            }

            // A non-negative arity demands exactly that many arguments. Otherwise the count must
            // lie in arityMin..arityMax, and a negative arityMax means no upper limit, e.g. min 1
            // and max -1 accept one or more.
            if (predicate.arity() >= 0) {
                if (args.size() != predicate.arity()) {
                    throw new KPLEvaluatorException(new MessageKey("badArgCount"), 
                                                      nameNode.name());
                }
            } 
            else if ((args.size() < predicate.arityMin()) ||
                (predicate.arityMax() >= 0 && args.size() > predicate.arityMax())) {
                throw new KPLEvaluatorException(new MessageKey("badArgCount"),
                                                  nameNode.name());
            }

            // perform the evaluation
            try {
                // The predicate receives the raw argument nodes and can evaluate them through
                // evaluateArgument on this evaluator.
                res = predicate.evaluate(context, this, args);
            }
            catch (EngineTerminateException e) {
                // Engine termination must escape unchanged. A PredicateException is held instead,
                // so a named rule can still be recorded.
                throw e;
            }
            catch (PredicateException e) {
                pe = e;
            }
        }

        // check the return value if it is supposed to be a rule
        if (rulename != null) {
            // A rule whose predicate threw is recorded as -1 and the error is not propagated; the
            // result is true for an optional rule and false otherwise.
            if (pe != null) {
                context.log(KCELogger.KPL_EXECUTION, "evaluate", "rule " + rulename + " excepted.", false);
                setFiredRule(rulename, -1);
                res = optional ? new KPLBoolean(true) : new KPLBoolean(false);
            }
            else {
                try {
                    // A rule's result must convert to boolean; fired records 1, and not fired
                    // records 0.
                    KPLBoolean retval = res.convertToBoolean();
                    if (retval.value()) {
                        context.log(KCELogger.KPL_EXECUTION, "evaluate", "rule " + rulename + " fired.", false);
                        setFiredRule(rulename, 1);
                    }
                    else {
                        context.log(KCELogger.KPL_EXECUTION, "evaluate", "rule " + rulename + " did not fire.", false);
                        setFiredRule(rulename, 0);
                    }
                    // An optional rule always yields true, so it never ends the conjunction in
                    // evaluate, though its outcome is still recorded.
                    res = optional ? new KPLBoolean(true) : res;
                }
                catch (ConversionException e) {
                    throw new KPLEvaluatorException(new MessageKey("returnConversion"), e);
                }
            }
        }
        else if (pe != null) {
            // Without a rulename, a predicate failure reaches the caller, wrapped with the
            // predicate name.
            throw new KPLEvaluatorException(new MessageKey("predicateException"),
                                              nameNode.name(), pe);
        }
        return res;
    }

    /**
     * Convert a KPL literal syntax node to its corresponding model object.
     * @param node the node to convert.
     * @return a KPL object corresponding to the node, <b>null</b>
     *      if the node is not a literal.
     */
    private KPLObject toKPLObject(SimpleNode node) {
        // Only literal nodes convert. Variables, predicate calls and other nodes give null, as
        // does any exception raised while converting.
        KPLObject obj = null;
        try {
            if (node instanceof ASTKPLBooleanNode) {
                ASTKPLBooleanNode n = (ASTKPLBooleanNode)node;
                obj = new KPLBoolean(n.value());
            }
            else if (node instanceof ASTKPLIntegerNode) {
                ASTKPLIntegerNode n = (ASTKPLIntegerNode)node;
                obj = new KPLInteger(n.value());
            }
            else if (node instanceof ASTKPLListNode) {
                ASTKPLListNode n = (ASTKPLListNode)node;
                Vector v = new Vector();
                // List elements that give null are dropped, so a list literal holding 1, a
                // variable and 2 becomes a two-element list.
                for (int i = 0; i < n.jjtGetNumChildren(); i++) {
                    node = (SimpleNode)n.jjtGetChild(i);
                    if (node != null) {
                        KPLObject temp = toKPLObject(node);
                        if (temp != null) {
                            v.add(temp);
                        }
                    }
                }
                return new KPLList(v);
            }
            else if (node instanceof ASTKPLRealNode) {
                ASTKPLRealNode n = (ASTKPLRealNode)node;
                obj = new KPLReal(n.value());
            }
            else if (node instanceof ASTKPLStringNode) {
                ASTKPLStringNode n = (ASTKPLStringNode)node;
                obj = new KPLString(n.value());
            }            
        }
        catch (Exception e){}
        return obj;
    }

    /**
     * Creates a new variable-table scope.
     */
    private void pushScope() {
        logger.finest("pushing a new scope");
        scopes.push(new Hashtable());
    }

    /**
     * Push a prepared <code>Hashtable</code> contating variable to values.
     * @param ht the <code>Hashtable</code> containing any initial variables.
     */
    private void pushPreparedScope(Hashtable ht) {
        logger.finest("pushing a new prepared scope");
        // The table is pushed as given, and later setVariable calls in this scope write into it.
        scopes.push(ht);
    }

    /**
     * Removes a variable-table scope.
     */
    private void popScope() {
        logger.finest("poping scope");
        // Each push must be paired with one pop; popping the last scope would make getVariable and
        // setVariable throw EmptyStackException.
        scopes.pop();
    }

    /**
     * Return the current state of the <code>break</code> statements.
     * @return <b>true</b> if braking out of a loop.
     */
    public boolean breakFlagged() {
        return breakFlag;
    }

    /**
     * Return the current state of the <code>continue</code> statements.
     * @return <b>true</b> if continuing a loop.
     */
    public boolean continueFlagged() {
        return continueFlag;
    }

    /**
     * Start evaluating a KPL expression.
     * @param context the context the predicate functions will evaluate under.
     * @param node the <code>ASTKPL</code> node representing the expression.
     */
    public boolean evaluate(PredicateContext context, ASTKPL node)
            throws EngineTerminateException, KPLEvaluatorException {
        
        context.log(KCELogger.KPL_EXECUTION, "evaluate", "starting evaluation.", false);
        // preprocess removes leading requires and define nodes from the tree itself. The
        // definitions and libraries stay in this evaluator for later calls.
        preprocess(node);

        KPLObject res;
        // Break and continue state from an earlier evaluation must not leak into this one.
        breakFlag = false;
        continueFlag = false;
        // Top-level functions form a short-circuit AND. The first false result returns false, and
        // later functions and their rules are not evaluated. With no functions the result is true.
        for (int i = 0; i < node.jjtGetNumChildren(); i++) {
            SimpleNode child = (SimpleNode)node.jjtGetChild(i);
            if (child == null) continue;
            
            // A requires that follows a define, or any other statement that is not a function, is
            // rejected here.
            if (!(child instanceof ASTKPLPredicateFunction)) {
                throw new KPLEvaluatorException(new MessageKey("functionExpected"));
            }

            res = evaluatePredicateFunction(context, (ASTKPLPredicateFunction)child);
            try {
                KPLBoolean b = res.convertToBoolean();
                if (!b.value()) return false;
            }
            catch (ConversionException e) {
                throw new KPLEvaluatorException(new MessageKey("returnConversion"), e);
            }
        }
        return true;
    }

    /**
     * Evaulate an arbitrary KPL expression.
     * @param context the context the predicate functions will evaluate under.
     * @param node the node representing the expression.
     */
    public KPLObject evalExpression(PredicateContext context, SimpleNode node)
            throws KPLEvaluatorException, EngineTerminateException {
        // Unlike evaluateArgument, no type conversion is applied, and unsupported nodes yield null
        // rather than an error.
        KPLObject arg = null;
        if (node instanceof ASTKPLPredicateFunction) {
            arg = evaluatePredicateFunction(context, (ASTKPLPredicateFunction)node);
        }
        else if (node instanceof ASTKPLVariableNode) {
            ASTKPLVariableNode var = (ASTKPLVariableNode)node;
            arg = getVariable(var.name());
            if (arg == null){
                throw new KPLEvaluatorException(new MessageKey("unknownVariable"), var.name());
            }
        }
        else {
            arg = toKPLObject(node);
        }
        return arg;
    }

    /**
     * Evaulate an argument of a predicate and convert it to the
     *      type the predicate expects at that position.
     * @param context the context the predicate functions will evaluate under.
     * @param predicate the predicate the argument belongs to.
     * @param args the argument nodes of the predicate call.
     * @param index the 1-based position of the argument.
     */

    public KPLObject evaluateArgument(PredicateContext context,
            IKPLPredicate predicate, Vector args, int index)
    throws EngineTerminateException, KPLEvaluatorException {
        // index is 1-based, so index 1 reads element 0 of args.
        SimpleNode node = (SimpleNode)args.elementAt(index - 1);
        KPLObject arg = null;
        if (node instanceof ASTKPLPredicateFunction) {
            arg = evaluatePredicateFunction(context, (ASTKPLPredicateFunction)node);
        }
        else if (node instanceof ASTKPLVariableNode) {
            ASTKPLVariableNode var = (ASTKPLVariableNode)node;
            // the predicate wants the variable name itself
            if (predicate.argumentType(index, args.size()) == KPLObject.VARIABLE) {
                arg = new KPLString(var.name());
            }
            else {
                arg = getVariable(var.name());
                if (arg == null){
                    context.log(KCELogger.NONE, "", "referencing unknown variable '" + var.name() + "'.", false);
                    throw new KPLEvaluatorException(new MessageKey("unknownVariable"), var.name());
                }
            }
        }
        else {
            arg = toKPLObject(node);
        }

        try {

            // check the parameter argument type
            switch (predicate.argumentType(index, args.size())) {
                case KPLObject.BOOLEAN:
                    arg = arg.convertToBoolean();
                    break;
                case KPLObject.DATE:
                    arg = arg.convertToDate();
                    break;
                case KPLObject.DATETIME:
                    arg = arg.convertToDateTime();
                    break;
                case KPLObject.INTEGER:
                    arg = arg.convertToInteger();
                    break;
                case KPLObject.LIST:
                    arg = arg.convertToList();
                    break;
                case KPLObject.REAL:
                    arg = arg.convertToReal();
                    break;
                case KPLObject.STRING:
                    arg = arg.convertToString();
                    break;
                case KPLObject.TIME:
                    arg = arg.convertToTime();
                    break;
                default:
                    break;
            }
        }
        catch (ConversionException e) {
            throw new KPLEvaluatorException(new MessageKey("badArgConversion"), e);
        }
        return arg;
    }
    /**
     * Preprocess a IKPL definition, checking for <code>requires</code>
     *      and <code>define</code> statements and putting the definitions
     *      in a <code>Hashtable</code> of name and KPL definition.
     * @param node the KPL ASTKPL node from the parser.
     */
    public void preprocess(ASTKPL node) throws KPLEvaluatorException {
        int i = 0;
        SimpleNode child;
        ASTKPLStringNode stringNode;
        String libname;
        int version = -1;
        LibraryException le = null;
        KPLLibrary library;
        Vector threadList = new Vector();
       
        // process "requires" statements
        while (node.jjtGetNumChildren() > 0) {
            child = (SimpleNode)node.jjtGetChild(0);
            if (!(child instanceof ASTKPLRequires)) {
                break;
            }
            node.jjtRemoveChild(0);
            stringNode = (ASTKPLStringNode)child.jjtGetChild(0);
            libname = stringNode.value();
            version = -1;
            // Version defaults to -1 when absent; a non-numeric version makes Integer.parseInt
            // throw NumberFormatException.
            if (child.jjtGetNumChildren() > 1) {
                ASTKPLIntegerNode n = (ASTKPLIntegerNode)child.jjtGetChild(1);
                version = Integer.parseInt(n.value());
            }
            logger.finer("KPL requires library: " + libname + " version: " + version);

            library = null;
            try {
                library = LibraryFactory.createLibrary(libname, version);
            }
            catch (LibraryException e){
                throw new KPLEvaluatorException(
                    new MessageKey("libraryProblem"),
                    "Error resolving library: " + libname,
                    new Object[] { libname },
                    null, e);
            }
            // The key is name_version, e.g. net at version 2 gives net_2 and net with no version
            // gives net_-1. One library required at two versions therefore gets two entries.
            libraries.put(libname + "_" + version, library);
        }
         // process "define" statements
        while (node.jjtGetNumChildren() > 0) {
            child = (SimpleNode)node.jjtGetChild(0);
            if (!(child instanceof ASTKPLDefine)) {
                break;
            }
            node.jjtRemoveChild(0);
            ASTKPLDefine def = (ASTKPLDefine)child;
            String symbol = def.value();
            defines.put(symbol, def);
            logger.finer("KPL definition: " + symbol);
        }
    }

    /**
     * Return the <code>defines</code> for this evaluator.
     * @return a <code>Hashtable</code> containing all of the KPL definitions.
     */
    public Hashtable getDefines() {
        // The live table is returned, so changes made through it affect later lookups.
        return defines;
    }

    /**
     * Return the <code>firedRules</code> for this evaluator.
     */
    public Hashtable firedRules() {
        // Values are 1 for fired, 0 for not fired and -1 for a failed predicate, as set by
        // evaluatePredicateFunction.
        return firedRules;
    }

    /**
     * Get variable value.
     * @param key a variable to lookup.
     */
    public KPLObject getVariable(String key) {
        // Only the innermost scope is consulted; a name set in an outer scope is invisible here.
        return (KPLObject)((Hashtable)scopes.peek()).get(key);
    }
    
    /**
     * Set the <b>break</b> flag state.
     * @param state the flag.
     */
    public void setBreak(boolean state) {
        breakFlag = state;
    }

    /**
     * Set the <b>continue</b> flag state.
     * @param state the flag.
     */
    public void setContinue(boolean state) {
        continueFlag = state;
    }

    /**
     * Set a rule as fired.
     * @param rulename the rule name to set.
     */
    public void setFiredRule(String rulename, int did) {
        // A later result for the same rulename replaces the earlier one.
        firedRules.put(rulename, new Integer(did));
    }

    /**
     * Set a variable value.
     * @param key the varaible key.
     * @exception KPLEvaluatorException if the key is read-only.
     */
    public void setVariable(String key, KPLObject value) throws KPLEvaluatorException {
        // has to check read only variables can not be overwritten
        Perl5Util pu = new Perl5Util();
        // HostId, HostIds and any name starting with HostId followed by a digit, such as HostId3
        // or HostId12x, are read-only, because the pattern is not anchored at the end. Writes go
        // to the innermost scope only, so inside a define body they vanish when that scope is
        // popped.
        if (key.equals("HostId") || 
            key.equals("HostIds") || 
            pu.match("/^HostId\\d+/", key)) {
            throw new KPLEvaluatorException(
                new MessageKey("readOnlyVariable"), key);
        }
        ((Hashtable)scopes.peek()).put(key, value);
    }

    /**
     * Get the prefix of the default predicate package code.
     * @return the prefix <code>String</code>.
     */
    static public String prefix() {
        // This must stay a class-name prefix, so appending a predicate symbol gives a loadable
        // class name.
        return "com.sun.eras.kae.kpl.predicates.P_";
    }

    /**
     * Turns a missing class into NoClassDefFoundError, so callers need not handle the checked
     * ClassNotFoundException.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        }
        catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
