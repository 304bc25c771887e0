/*
 * Reports, as a ValidationException, that a requested validator format is not supported; every
 * constructor hands its arguments unchanged to the matching superclass constructor.
 */
package com.sun.eras.common.validator;

import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageKey;

import java.text.Format;

/**
 * This exception is thrown by ValidatorFactory when the specified format 
 * is not supported.
 */

public class NoSuchFormatException extends ValidationException {

	public NoSuchFormatException(LocalizedString lms) {
		// The cast selects the constructor that takes a cause, here none.
		super(lms, (Throwable) null);
	}

	public NoSuchFormatException(LocalizedString lms, Throwable cause) {
		super(lms,cause);
	}

	public NoSuchFormatException(
		MessageKey mk,
		String s,
		Object[] args,
		Format[] formats,
		Throwable cause) {
		super(mk,s, args, formats, cause);
	}

	public NoSuchFormatException() {
	}

	public NoSuchFormatException(Throwable cause) {
		super(cause);
	}

}
