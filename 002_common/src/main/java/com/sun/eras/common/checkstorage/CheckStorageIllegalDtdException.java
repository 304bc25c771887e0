/*
 * Signals a checklist whose document type is unknown or does not match the CDATA setting.
 */
package com.sun.eras.common.checkstorage;

import com.sun.eras.common.util.MessageKey;

import java.text.Format;

public class CheckStorageIllegalDtdException extends CheckStorageException {
    /**
     * Private, so only the two doctype constructors below reach the base constructor.
     */
    private CheckStorageIllegalDtdException(MessageKey key, String eng_text, Object[] args, Format[] formats, Throwable cause)
    {
	super(key, eng_text, args, formats, cause);
    }
    public CheckStorageIllegalDtdException(String docType, boolean withCdataSections) {
		// The flag chooses the cdataON or the cdataOFF key; the doctype is the one message
		// argument.
		super(withCdataSections ? new MessageKey("cdataON") : new MessageKey("cdataOFF"),
			  "Checklist doctype does not match cdata.", 
			  new Object[] { docType }, null, null);
    }
    public CheckStorageIllegalDtdException(String docType) {
		super(new MessageKey("DTDunknown"), "Checklist doctype unknown.", 
			  new Object[] { docType }, null, null);
    }
}
