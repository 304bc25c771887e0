/*
 * Common abstract base for fact exceptions; each constructor only forwards its arguments to the
 * matching KaeException constructor.
 */
package com.sun.eras.kae.facts;

import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.kae.KaeException;

import java.text.Format;

/**  
 * Superclass of the various fact exceptions.
 */       
public abstract class FactException extends KaeException {

    public FactException( LocalizedString message) {
        // The cast picks the (LocalizedString, Throwable) superclass constructor with no cause.
        super( message, (Throwable) null);
    }
    
    public FactException( LocalizedString message, Throwable cause) {
        super( message, cause);
    }

	public FactException( MessageKey messageKey, String defaultMessage,
	    Object[] args, Format[] formats, Throwable ex) 
	{
		super( messageKey, defaultMessage, args, formats, ex );
	}
	
    public FactException() {
        super();
    }

    public FactException( Throwable cause) {
        super( cause);
    }
}
