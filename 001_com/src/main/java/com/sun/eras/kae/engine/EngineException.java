/*
 * Abstract base for engine exceptions. Each constructor forwards unchanged to the matching
 * KaeException constructor, so subclasses can build from a localized string, a keyed message with
 * parameters, or a bare cause.
 */
package com.sun.eras.kae.engine;

import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.kae.KaeException;

import java.text.Format;

/**
 * General exception encountered by engine components.
 * 
 *
 */
public abstract class EngineException extends KaeException {
    
    public EngineException(MessageKey msgKey, String defaultMsg,
        Object[] msgParams, Format[] msgFormats, Throwable cause) {
        super(msgKey,defaultMsg, msgParams, msgFormats, cause);
    }
        
    public EngineException(LocalizedString msg, Throwable cause) {
        super(msg,cause);
    }
    
    /**
     * The explicit null cast selects the two-argument LocalizedString constructor with no cause.
     */
    public EngineException(LocalizedString msg) {
        super(msg,(Throwable)null);
    }
    
    public EngineException() {
        super();
    }

    public EngineException(Throwable throwable) {
        super(throwable);
    }
}
