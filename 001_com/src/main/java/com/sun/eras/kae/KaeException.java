package com.sun.eras.kae;

import com.sun.eras.common.exception.NestedException;
import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageKey;

import java.text.Format;

/**
 * General-purpose KAE exception class.
 * 
 */
public abstract class KaeException extends NestedException {

    /**
     * This flag is not read anywhere in this class.
     */
    static final boolean ENABLED = true;

    /**
     * Composes a KAE exception without a nested cause.
     * @param message Human-readable description of the problem.
     */
    public KaeException(LocalizedString message) {
        // The cast picks the (LocalizedString, Throwable) overload of the superclass, and null
        // means there is no nested cause.
        super(message, (Throwable) null);
    }

    /**
     * Composes a KAE exception with a nested cause.
     * @param message Human-readable description of the problem.
     * @param cause Nested exception cause.
     */
    public KaeException(LocalizedString message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Builds the message from a key, a fallback text, parameters and formats; all of them go to
     * NestedException unchanged.
     */
    protected KaeException(MessageKey msgKey, String defaultMsg,
        Object[] msgParams, Format[] msgFormats, Throwable cause) {
        super(msgKey, defaultMsg, msgParams, msgFormats, cause);
    }
    
    protected KaeException() { }
    
    protected KaeException(Throwable cause) { super(cause); }
}
