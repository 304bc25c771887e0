/*
 * Signals an expired checklist, with the expiry date as a message argument.
 */
package com.sun.eras.common.checkstorage;

import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageKey;

import java.util.Date;

public class CheckStorageExpiredException extends CheckStorageException
{
    static final MessageKey EXPIREDCHECKLIST = new MessageKey("Expiredchecklist");

    public CheckStorageExpiredException(LocalizedString lstr)
    {
	super(lstr, null);
    }
    public CheckStorageExpiredException(LocalizedString lstr, Throwable t)
    {
	super(lstr, t);
    }
    public CheckStorageExpiredException(String filePath, Date expiredAt)
    {
	// The path and then the expiry date are the message arguments, under the expiredFile key.
	super(new MessageKey("expiredFile"), "Checklist expired.",
	      new Object[] { filePath, expiredAt }, null, null);
    }
    public CheckStorageExpiredException(Date expiredAt)
    {
	// Only the date is passed, under the expiredStream key, for input that has no file path.
	super(new MessageKey("expiredStream"), "Checklist expired.",
	      new Object[] { expiredAt }, null, null);
    }
}
