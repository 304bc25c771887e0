package com.sun.eras.kae.engine;

import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageKey;

import java.text.Format;

/**
 * Engine exception signalling that a run has been ended. Notes about the cause can be carried
 * through the optional notes field.
 */
public class
EngineTerminateException extends EngineException {
    /**
     * Notes is set only by the (MessageKey, String) constructor. Instances made any other way
     * return null from getNotes.
     */
    private String notes;
    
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
    public EngineTerminateException(MessageKey key,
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
    public EngineTerminateException(LocalizedString problem) {
        this(problem, (Throwable)null);
    }
    
    /** Constructor which takes a LocalizedString giving the problem that caused
        this exception to be thrown and a root cause exception that the
        caller wants to wrap within this exception.
        @param problem the LocalizedString identifying the problem that causes this exception.
        @param rootCause the original exception to be wrapped within this exception
        */
    public EngineTerminateException(LocalizedString problem, Throwable rootCause) {
        super(problem, rootCause);
    }
    
    /** Constructor which takes a MessageKey and notes on the cause
        of the termination of the engine.
        @param key the MessageKey identifying the problem that causes this exception.
        @param notes notes about the termination; null is stored as an empty string.
        */
    public EngineTerminateException(MessageKey key, String notes) {
        // There are no message parameters, formats or root cause. The text comes from the key,
        // falling back to "Engine termination".
        this(key, "Engine termination", null, null, null);
        this.notes = (null == notes ? "" : notes);
    }
    
    /**
     * Returns null unless the notes constructor was used; that constructor turns null notes into
     * "".
     */
    public String getNotes() {
        return(notes);
    }
}
