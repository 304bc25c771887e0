/*
 * Base exception for translator factory failures, extending TranslationException;
 * NoSuchFormatException and TranslatorFactoryInitializationException build on it, and each
 * constructor forwards its arguments unchanged to the matching superclass constructor.
 */
package com.sun.eras.common.translator.cml;

import com.sun.eras.common.translator.TranslationException;
import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageKey;

import java.text.Format;

public class TranslatorFactoryException
        extends TranslationException
{
    public TranslatorFactoryException(LocalizedString msgStr)
    {
        // The Throwable cast picks the message-and-cause superclass constructor and leaves the
        // cause empty.
        super(msgStr, (Throwable) null);
    }

    public TranslatorFactoryException(LocalizedString msgStr, Throwable cause)
    {
        super(msgStr, cause);
    }

    public TranslatorFactoryException(MessageKey bundleKey,
            String defaultText,
            Object[] args, Format[] formats,
            Throwable rootCause)
    {
        super(bundleKey, defaultText, args, formats, rootCause);
    }

    public TranslatorFactoryException()
    {
    }

    public TranslatorFactoryException(Throwable cause)
    {
        super(cause);
    }
}
