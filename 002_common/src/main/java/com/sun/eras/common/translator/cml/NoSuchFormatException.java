/*
 * Translator factory exception for a missing format; it adds no state, and each constructor
 * forwards its arguments unchanged to the matching TranslatorFactoryException constructor.
 */
package com.sun.eras.common.translator.cml;

import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageKey;

import java.text.Format;

public class NoSuchFormatException
        extends TranslatorFactoryException
{
    public NoSuchFormatException(LocalizedString msgStr)
    {
        // The null is cast to Throwable so the call resolves to the message-and-cause constructor.
        super(msgStr, (Throwable) null);
    }

    public NoSuchFormatException(LocalizedString msgStr, Throwable cause)
    {
        super(msgStr, cause);
    }

    public NoSuchFormatException(MessageKey bundleKey,
            String defaultText,
            Object[] args, Format[] formats,
            Throwable rootCause)
    {
        super(bundleKey, defaultText, args, formats, rootCause);
    }

    public NoSuchFormatException()
    {
    }

    public NoSuchFormatException(Throwable cause)
    {
        super(cause);
    }
}
