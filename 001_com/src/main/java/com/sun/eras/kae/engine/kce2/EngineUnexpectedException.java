package com.sun.eras.kae.engine.kce2;

import com.sun.eras.common.exception.LocalizedException;
import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.kae.engine.EngineException;

import java.text.Format;

/**
 * EngineUnexpectedException signals unexpected problems occurring
 * in the Engine.
 *
 *
 */
public class EngineUnexpectedException extends EngineException {

    /**
     * EngineUnexpectedException constructor
     *
     * @param msg LocalizedString
     */
    public EngineUnexpectedException(LocalizedString msg) {
        // The cast fixes which two-argument superclass constructor the null binds to. The
        // exception then has no cause.
        super(msg, (Throwable) null);
    }

    /**
     * EngineUnexpectedException constructor
     * @param msg LocalizedString
     * @param cause Throwable
     */
    public EngineUnexpectedException(LocalizedString msg, Throwable cause) {
        super(msg, cause);
    }

    /**
     * EngineUnexpectedException constructor
     *
     *
     * @param messageKey MessageKey
     * @param defaultMessage String
     * @param params Object[]
     * @param formatters Format[]
     * @param cause Throwable
     */
    public EngineUnexpectedException(MessageKey messageKey,
                                     String defaultMessage, Object[] params,
                                     Format[] formatters,
                                     Throwable cause) {
        super(messageKey, defaultMessage, params, formatters, cause);
    }



    /**
     * Construct a new EngineUnexpectedException from a Throwable.
     *
     * @param cause cause of the exception
     */
    public EngineUnexpectedException(Throwable cause) {
        // The cause must not be null, because its localized message is read here. That message
        // becomes the only parameter of the "noMessage" key. The default message and the
        // formatters are null.
        this(new MessageKey("noMessage"), null,
             LocalizedException.makeParamArray(cause.getLocalizedMessage()), null, cause);
    }



}
