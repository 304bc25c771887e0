package com.sun.eras.common.validator;

import com.sun.eras.common.exception.NestedException;
import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageKey;

import java.text.Format;

/**
 * This exception is thrown by the validator framework when the validator cannot perform its validation operation.
 * It is not thrown when validation succeeds or when validation fails. 
 * Validation succes or failure is indicated by returning without throwing an exception or by throwing 
 * a ValidationFailureException, respectively.
 *
 */

public class ValidationException extends NestedException {

	public ValidationException(LocalizedString lms) {
		super(lms, (Throwable) null);
	}

	public ValidationException(LocalizedString lms, Throwable t) {
		super(lms,t);
	}

	public ValidationException(
		MessageKey mk,
		String s,
		Object[] args,
		Format[] formats,
		Throwable cause) {
		super(mk,s, args, formats, cause);
	}

	public ValidationException() {
	}

	public ValidationException(Throwable cause) {
		super(cause);
	}

}
