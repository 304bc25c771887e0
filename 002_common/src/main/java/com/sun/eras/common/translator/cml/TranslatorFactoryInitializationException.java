/*
 * Translator factory exception for initialization failures; it adds no state, so catching
 * TranslatorFactoryException or TranslationException also catches it, and each constructor simply
 * forwards to its TranslatorFactoryException counterpart.
 */
package com.sun.eras.common.translator.cml;

import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageKey;

import java.text.Format;

public class TranslatorFactoryInitializationException
        extends TranslatorFactoryException
{
    public TranslatorFactoryInitializationException(LocalizedString msgStr)
    {
        super(msgStr, (Throwable) null);
    }

    public TranslatorFactoryInitializationException(LocalizedString msgStr, Throwable cause)
    {
        super(msgStr, cause);
    }

    public TranslatorFactoryInitializationException(MessageKey bundleKey,
            String defaultText,
            Object[] args, Format[] formats,
            Throwable rootCause)
    {
        super(bundleKey, defaultText, args, formats, rootCause);
    }

    /**
     * Leaves message and cause unset through the implicit call to the superclass no-argument
     * constructor.
     */
    public TranslatorFactoryInitializationException()
    {
    }

    public TranslatorFactoryInitializationException(Throwable cause)
    {
        super(cause);
    }
}
