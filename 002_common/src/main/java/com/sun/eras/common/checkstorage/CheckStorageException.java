/*
 * Abstract base for checklist storage exceptions; every constructor hands its arguments straight
 * to NestedException.
 */
package com.sun.eras.common.checkstorage;

import com.sun.eras.common.exception.NestedException;
import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageKey;

import java.text.Format;

/**
 * Parent of all exceptions on checklist storage.
 */

public abstract class CheckStorageException
    extends NestedException
{
    protected CheckStorageException(LocalizedString lstr, Throwable cause) {
	super(lstr, cause);
    }
    protected CheckStorageException(LocalizedString lstr) 
    {
       super(lstr);
    }
    /**
     * Public, unlike the others: builds the message from a key, English text, message arguments
     * and formats, and keeps the cause.
     */
    public CheckStorageException(MessageKey key, String eng_text, Object[] args, Format[] formats, Throwable cause)
    {
     super(key, eng_text, args, formats, cause);
    }
    protected CheckStorageException()
    {
        super();
    }
    protected CheckStorageException(Throwable cause)
    {
        super(cause);
    }

}
