/*
 * Abstract base for KPL exceptions; each constructor only forwards its arguments to the matching
 * KaeException constructor, so subclasses choose between a localized string, a message key with
 * parameters, or a bare cause.
 */
package com.sun.eras.kae.kpl;

import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.kae.KaeException;

import java.text.Format;

/**
 * A root KPL exception class.
 *
 */
abstract public class KPLException extends KaeException {
    public KPLException(LocalizedString uerm) {
        // The cast selects the two-argument overload, with no cause.
        super(uerm, (Throwable) null);
    }
    
    public KPLException(LocalizedString uerm, Throwable cause) {
        super(uerm, cause);
    }

    public KPLException(MessageKey messageKey,
        String        message,
        Object[]      messageParameters,
        Format[] formats,
        Throwable     cause) {
        super(messageKey, message, messageParameters, formats, cause);
    }    
    
    public KPLException() {
        super();
    }

    public KPLException(Throwable cause) {
        super(cause);
    }  
}
