/*
 * Exceptions for checklist CRC failures: creating a CRC for output fails, a CRC read from a stream
 * or given as a value is invalid, or a CRC cannot be computed. Some constructors build a
 * LocalizedString with MessageLocalizer, using CheckStorageException's class as the message owner;
 * others pass a key, English text and cause to the base.
 */
package com.sun.eras.common.checkstorage;

import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;

public class CheckStorageCrcException extends CheckStorageException
{
    static final MessageKey CRCSTAMPOFCHECKLISTFAILED
	= new MessageKey("CRCstampofchecklistfailed");
    static final MessageKey CRCINVALID = new MessageKey("CRCinvalid");

    public CheckStorageCrcException(LocalizedString lstr)
    {
	super(lstr, null);
    }
    public CheckStorageCrcException(LocalizedString lstr, Throwable t)
    {
	super(lstr, t);
    }
    public CheckStorageCrcException(StringBuffer newCrc, OutOfMemoryError oome)
    {
		// The OutOfMemoryError becomes the cause, and no message arguments are given.
		super(new MessageKey("OutOfMemoryError"),
			"Creation of CRC for output XML checklist failed due to OutOfMemoryError.",
			null, null, oome);
    }
    public CheckStorageCrcException(StringBuffer newCrc, Throwable oome)
    {
		super(new MessageKey("failed"),
			"Creation of CRC for output XML checklist failed.",
			null, null, oome);
    }
    public CheckStorageCrcException()
    {
	// The owner class is loaded by name on first use and cached in CheckStorageExceptionClass; if
	// it cannot be found, loadClass throws NoClassDefFoundError.
	super(MessageLocalizer.makeLS(CheckStorageExceptionClass != null ? CheckStorageExceptionClass : (CheckStorageExceptionClass = loadClass("com.sun.eras.common.checkstorage.CheckStorageException")), new MessageKey("invalidStream"), 
				      "CRC invalid from stream input", null, null), null);
    }
    public CheckStorageCrcException(String newCrc)
    {
	// The CRC value is the one message argument.
	super(MessageLocalizer.makeLS(CheckStorageExceptionClass != null ? CheckStorageExceptionClass : (CheckStorageExceptionClass = loadClass("com.sun.eras.common.checkstorage.CheckStorageException")), new MessageKey("invalid"),
				      "CRC invalid", new Object[] { newCrc  }, null), null);
    }
    public CheckStorageCrcException(ReadChecklistFromXml reader,
					Throwable longcause)
    {
		// The given throwable is kept as the cause of the exception.
		super(MessageLocalizer.makeLS(CheckStorageExceptionClass != null ? CheckStorageExceptionClass : (CheckStorageExceptionClass = loadClass("com.sun.eras.common.checkstorage.CheckStorageException")), new MessageKey("cantCompute"),
				      "Cannot compute CRC", null, null), longcause);
    }
    /**
     * Holds the class found by loadClass; it stays null until a constructor first needs it.
     */
    static Class CheckStorageExceptionClass;
    static Class loadClass (String className) {
        try {
	    return Class.forName(className);
        } catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
