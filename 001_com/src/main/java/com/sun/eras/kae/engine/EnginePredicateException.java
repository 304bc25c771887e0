package com.sun.eras.kae.engine;

import com.sun.eras.common.kaeresult.CheckResults;
import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageKey;

import java.text.Format;

/**
 * Engine exception for failures while evaluating a property during check processing. It can be
 * built from a message key, a LocalizedString, or just a wrapped Throwable.
 */
public class
EnginePredicateException extends EngineException {
    /** Constructor which takes a MessageKey, a default for that MessageKey, an array
        of parameter objects for that MessageKey, an array of Formats so that this
        exception will know how to format the parameters, and a root cause exception
        that the caller wants to wrap within this exception.
        @param key the MessageKey identifying the problem that causes this exception.
        @param defaultValue the default message for the MessageKey
        @param params parameters to be substituted into the message using MessageFormat
        @param formats Formats to be used for each parameter
        @param rootCause the original exception to be wrapped within this exception
        */
    public EnginePredicateException(MessageKey key,
                                    String defaultValue,
                                    Object[] params,
                                    Format[] formats,
                                    Throwable rootCause) {
        super(key, defaultValue, params, formats, rootCause);
    }
    
    /** Constructor which takes a LocalizedString giving the problem that caused
        this exception to be thrown.
        @param problem the LocalizedString identifying the problem that causes this exception.
        */
    public EnginePredicateException(LocalizedString problem) {
        // The cast picks the (LocalizedString, Throwable) constructor, so this exception has no
        // root cause.
        this(problem, (Throwable)null);
    }
    
    /** Constructor which takes a LocalizedString giving the problem that caused
        this exception to be thrown and a root cause exception that the
        caller wants to wrap within this exception.
        @param problem the LocalizedString identifying the problem that causes this exception.
        @param rootCause the original exception to be wrapped within this exception
        */
    public EnginePredicateException(LocalizedString problem, Throwable rootCause) {
        super(problem, rootCause);
    }
    
    /** Constructor which takes a check results object whose check is being processed,
        the name of a property that cannot be evaluated,
        and a root cause exception that the caller wants to wrap within this exception.
        @param checkResults the check results object during whose processing this exception occurred
        @param propertyName the name of the property that could not be evaluated
        @param rootCause the Exception to be wrapped within this exception
        */
    public EnginePredicateException(CheckResults checkResults,
                                    String propertyName,
                                    Throwable rootCause) {
        // Only the property name becomes a message parameter, filling the single placeholder of
        // "exceptionEvaluatingProperty". The check results object does not appear in the message.
        this(new MessageKey("exceptionEvaluatingProperty"),
             "Exception evaluating property",
             new Object[] { propertyName },
             null,
             rootCause);
    }
    
    /** Constructor that takes a Throwable as the root cause.
        @param rootCause the Throwable wrapped by this EngineException
        */
    public EnginePredicateException(Throwable rootCause) {
        // No message key is supplied here, so the message text comes from EngineException's
        // handling of the wrapped Throwable.
        super(rootCause);
    }
}
