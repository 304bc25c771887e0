/*
 * Exception raised while evaluating KPL, built from a localized string or from a message key with
 * optional parameters and cause. The shorter message-key constructors route through a private
 * helper that fills the five-argument constructor with null formats.
 */
package com.sun.eras.kae.kpl;

import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.kae.kpl.model.ConversionException;
import com.sun.eras.kae.kpl.predicates.PredicateException;

import java.text.Format;

public class KPLEvaluatorException extends KPLException {
    public KPLEvaluatorException(LocalizedString uerm) {
        super(uerm, (Throwable) null);
    }

    public KPLEvaluatorException(LocalizedString uerm, Throwable cause) {
        super(uerm, cause);
    }
    
    public KPLEvaluatorException(MessageKey messageKey,
             String        message,
             Object[]      messageParameters,
             Format[]      formats,
             Throwable     cause) {
        super(messageKey, message, messageParameters, formats, cause);
    }

    /**
     * The message comes first so the public overloads can pass null for it without clashing with
     * the public five-argument signature.
     */
    private KPLEvaluatorException(String message, MessageKey messageKey,
 Object[] messageParameters, Throwable cause) {
        this(messageKey, message, messageParameters, null, cause);
    }

    public KPLEvaluatorException(MessageKey messageKey) {
        this(null, messageKey, null, null);
    }

    public KPLEvaluatorException(MessageKey messageKey, String msg) {
        // The single string becomes the only message parameter, such as a predicate or variable
        // name.
        this(null, messageKey, new Object[] { msg }, null);
    }

    public KPLEvaluatorException(MessageKey messageKey, ConversionException e) {
        this(null, messageKey, null, e);
    }

    public KPLEvaluatorException(MessageKey messageKey, String msg, PredicateException e) {
        this(null, messageKey, new Object[] { msg }, e);
    }
}
