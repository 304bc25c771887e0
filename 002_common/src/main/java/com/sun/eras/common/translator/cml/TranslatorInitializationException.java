/*
 * Exception raised when a translator cannot be set up, extending TranslationException; its
 * constructors hand their arguments unchanged to the matching superclass constructor, and the
 * class also holds the message keys for its own localized messages.
 */
package com.sun.eras.common.translator.cml;

import com.sun.eras.common.translator.TranslationException;
import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageKey;

import java.text.Format;

public class TranslatorInitializationException
        extends TranslationException
{
    // MessageKey's
    static final MessageKey
            UNEXPECTEDCMLTAG =
            new MessageKey("UnexpectedCMLtag");

    /**
     * These keys are package-private, so only classes in this package can name them; each wraps a
     * fixed key string and can be passed as bundleKey to the key-based constructor together with
     * default text and format arguments.
     */
    static final MessageKey
            UNKNOWNNODETYPE =
            new MessageKey("unknownNodetype");

    static final MessageKey
            UNEXPECTEDNODETYPEPROCESSINGINSTRUCTIONNODE =
            new MessageKey("unexpectedNodetypePROCESSINGINSTRUCTIONNODE");

    static final MessageKey
            UNEXPECTEDNODETYPENOTATIONNODE =
            new MessageKey("unexpectedNodetypeNOTATIONNODE");
    static final MessageKey
            UNEXPECTEDNODETYPEENTITYREFERENCENODE =
            new MessageKey("unexpectedNodetypeENTITYREFERENCENODE");
    static final MessageKey
            UNEXPECTEDNODETYPEENTITYNODE =
            new MessageKey("unexpectedNodetypeENTITYNODE");
    static final MessageKey
            UNEXPECTEDNODETYPEDOCUMENTTYPENODE =
            new MessageKey("unexpectedNodetypeDOCUMENTTYPENODE");
    static final MessageKey
            UNEXPECTEDNODETYPEDOCUMENTFRAGMENTNODE =
            new MessageKey("unexpectedNodetypeDOCUMENTFRAGMENTNODE");
    static final MessageKey
            UNEXPECTEDNODETYPEDOCUMENTNODE =
            new MessageKey("unexpectedNodetypeDOCUMENTNODE");
    static final MessageKey
            UNEXPECTEDNODETYPEATTRIBUTENODE =
            new MessageKey("unexpectedNodetypeATTRIBUTENODE");

    // APIs
    public TranslatorInitializationException(LocalizedString msgStr)
    {
        // Casting null to Throwable selects the superclass constructor that takes a message and a
        // cause, with no cause attached.
        super(msgStr, (Throwable) null);
    }

    public TranslatorInitializationException(LocalizedString msgStr, Throwable cause)
    {
        super(msgStr, cause);
    }

    public TranslatorInitializationException(MessageKey bundleKey,
            String defaultText,
            Object[] args, Format[] formats,
            Throwable rootCause)
    {
        super(bundleKey, defaultText, args, formats, rootCause);
    }

    /**
     * Creates an exception with neither message nor cause, through the superclass no-argument
     * constructor.
     */
    public TranslatorInitializationException()
    {
    }

    public TranslatorInitializationException(Throwable cause)
    {
        super(cause);
    }
}
