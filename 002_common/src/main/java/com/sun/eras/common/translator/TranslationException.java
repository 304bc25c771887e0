/*
 * Exception of the translator package. Its constructors take a cause, a localized string, or a
 * message key with fallback text, arguments and formats, and pass them on to NestedException.
 */
package com.sun.eras.common.translator;

import com.sun.eras.common.exception.NestedException;
import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageKey;

import java.text.Format;

/**
 * Thrown when a CML or result translation, or the setting up of a translator, fails.
 */
public class TranslationException extends NestedException {

    public static final MessageKey SAXEXCEPTION = new MessageKey("SAXException");
    public static final MessageKey USEXSLFROMFILENAME = new MessageKey("useXslFromFileName");

    public TranslationException() {
    }

    public TranslationException(Throwable cause) {
        super(cause);
    }

    public TranslationException(LocalizedString ls, Throwable cause) {
        super(ls, cause);
    }

    /**
     * TranslatorConfig.key uses this form with null formats and a null cause when the category or
     * format is null.
     */
    public TranslationException(
        MessageKey mk,
        String s,
        Object[] args,
        Format[] formats,
        Throwable cause) {
        super(mk, s, args, formats, cause);
    }
}
