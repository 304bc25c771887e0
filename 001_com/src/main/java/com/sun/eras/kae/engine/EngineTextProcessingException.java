package com.sun.eras.kae.engine;

import com.sun.eras.common.translator.TranslationException;
import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.kae.kpl.model.cal.CAL;
import com.sun.eras.kae.kpl.model.cal.ParseException;

import java.text.Format;

/** Subclass of EngineException for when an exception is thrown by
    some portion of text processing code (such as CML translation
    or CAL parsing).
    */
public class
EngineTextProcessingException extends EngineException {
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
    public EngineTextProcessingException(MessageKey key,
                                         String defaultValue,
                                         Object[] params,
                                         Format[] formats,
                                         Throwable rootCause) {
        // Null formats means each parameter is formatted the default way.
        super(key, defaultValue, params, formats, rootCause);
    }
    
    /** Constructor which takes a LocalizedString giving the problem that caused
        this exception to be thrown.
        @param problem the LocalizedString identifying the problem that causes this exception.
        */
    public EngineTextProcessingException(LocalizedString problem) {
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
    public EngineTextProcessingException(LocalizedString problem, Throwable rootCause) {
        super(problem, rootCause);
    }
    
    /** Constructor which takes a MessageKey, the parameters for its message,
        and a root cause exception that the caller wants to wrap within this exception.
        @param key the MessageKey identifying the problem that causes this exception.
        @param params parameters to be substituted into the message
        @param rootCause the Throwable to be wrapped within this exception
        */
    protected EngineTextProcessingException(MessageKey key,
                                         Object[] params,
                                         Throwable rootCause) {
        // Shared by the keyed constructors below, which pass null params. Every message built this
        // way falls back to "Problem processing text in Check" when the key has no localized text.
        this(key,
             "Problem processing text in Check",
             params,
             null,
             rootCause);
    }
    
    /** Constructor which takes a com.sun.eras.kae.kpl.model.cal.ParseException object,
        the root cause exception that the caller wants to wrap within this exception.
        @param rootCause the ParseException to be wrapped within this exception
        */
    public EngineTextProcessingException(ParseException rootCause) {
        // The null params are the Object[] argument, not the default message, so this resolves to
        // the protected three-argument constructor.
        this(new MessageKey("CALParseException"),
             null,
             rootCause);
    }
    
    /**
     * A failure while translating CML is reported under the "CMLError" key and wraps the
     * TranslationException.
     */
    public EngineTextProcessingException(TranslationException rootCause) {
        this(new MessageKey("CMLError"),
             null,
             rootCause);
    }
    
    /**
     * A CAL failure that is not itself a ParseException is reported under "CALParseError". The CAL
     * object does not become a message parameter.
     */
    public EngineTextProcessingException(CAL cal, Throwable rootCause) {
        this(new MessageKey("CALParseError"),
             null,
             rootCause);
    }
}
