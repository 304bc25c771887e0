/*
 * Signals CML that could not be parsed or accepted. As a TranslationException subtype, handlers
 * for TranslationException also catch it. Its constructors pass straight through to the matching
 * superclass forms.
 */
package com.sun.eras.common.translator.cml;

import com.sun.eras.common.translator.TranslationException;
import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageKey;

import java.text.Format;

public class IllFormedCmlException extends TranslationException {
    static final MessageKey UNEXPECTEDOUTERMOSTTAGONCML = new MessageKey(
     "unexpectedoutermosttagonCML");

    public IllFormedCmlException(LocalizedString ls) {
        // The cast selects the superclass's (LocalizedString, Throwable) constructor, with no
        // cause attached.
        super(ls, (Throwable)null);
    }

    public IllFormedCmlException(LocalizedString ls, Throwable cause) {
        super(ls, cause);
    }

    public IllFormedCmlException(MessageKey key,
                                 String message,
                                 Object[] objects,
                                 Format[] formats,
                                 Throwable source) {
        super(key, message, objects, formats, source);
    }
	public IllFormedCmlException(){
		super();
	}

        public IllFormedCmlException(Throwable source) {
                super(source);
        }
}
