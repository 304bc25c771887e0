/*
 * Defines the exception that predicates throw when evaluation fails. Each constructor builds a
 * message key, a fallback English description and format arguments, then funnels them through the
 * private four-argument constructor into the public five-argument one, which hands everything to
 * KPLException. Constructors that take a predicate put its class name into the arguments. The
 * arity constructor also adds the supplied count and the predicate's minimum and maximum arity.
 * The throwException constructor carries the rule's own message.
 */
package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.kae.kpl.KPLException;

import java.text.Format;

/**
 * The <tt>PredicateException</tt> is a <tt>Throwable</tt> that can be
 * emitted from a predicate (that is, from a class implementing
 * <tt>IKPLPredicate</tt>) to indicate a problem with the
 * evaluation of the predicate.
 * @see IKPLPredicate
 *
 *
 */
public class PredicateException extends KPLException {

    static final MessageKey invalidParseFormatSpecKey = new MessageKey("invalidParseFormatSpec");
    


    public PredicateException() {
    }
    
    public PredicateException(IKPLPredicate predicate,
        Throwable nested) {
	// Uses the "eval" key with the predicate's class name as its argument and keeps the cause;
	// this is the form the predicates' catch blocks use.
	this(new MessageKey("eval"), predicate, nested);
    }

    public PredicateException(
        IKPLPredicate predicate,
        int argsupplied) {
	// Arguments in order are the class name, the supplied count, arityMin and arityMax. For
	// example, P_substr given four arguments yields its class name, 4, 2 and 3.
	this(
	    "Wrong number of arguments",
	    new MessageKey("wrongNumberOfArguments"),
	    new Object[] {
		predicate.getClass().getName(),
		new Integer(argsupplied),
		new Integer(predicate.arityMin()),
		new Integer(predicate.arityMax()) },
	    null);
    }

    public PredicateException(com.sun.eras.common.util.LocalizedString e) {
	super(e, (Throwable) null);
    }

    public PredicateException(LocalizedString e, Throwable nested) {
	super(e, nested);
    }

    public PredicateException(Throwable target) {
	super(target);
    }

    public PredicateException(P_throwException predicate, String exceptionText) {
	// A null or empty rule message is replaced by a generic text, so the formatted message is
	// never blank.
	this(
	    "From ThrowException predicate",
	    new MessageKey("fromThrowExceptionPredicate"),
            new Object[] { ((exceptionText == null || exceptionText.length() == 0)?"throwException message.":exceptionText) },
	    null);
    }

    /** Creates new PredicateException */
    public PredicateException(MessageKey key, Object[] args) {
	this(key, args, null);
    }

    public PredicateException(MessageKey key, Object[] args, Throwable target) {
	this(null, key, args, target);
    }

    public PredicateException(MessageKey key, IKPLPredicate predicate) {
	this(key, predicate, null);
    }

    public PredicateException(
	MessageKey key,
	IKPLPredicate predicate,
	Throwable nested) {
	this(
	    "Error in predicate",
	    key,
	    new Object[] { predicate.getClass().getName() },
	    nested);
    }

    /** Attaches a description to the message key and its arguments */
    private PredicateException(String description, MessageKey key, Object[] args, Throwable target) {
	// Passes null formats, leaving argument formatting to KPLException's defaults.
	this(key, description, args, null, target);
    }

    public PredicateException(MessageKey key, String description, Object[] args, Format[] formats, Throwable target) {
	super(key, description, args, formats, target);
    }
}
