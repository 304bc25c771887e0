/*
 * Checked exception raised when a validator fails to initialize, built on ValidationException.
 * Besides the message and cause forms, one constructor takes a message key, a plain message,
 * format arguments and optional formatters.
 */
package com.sun.eras.common.validator;

import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageKey;

import java.text.Format;

public class ValidatorInitializationException extends ValidationException {

	public ValidatorInitializationException(LocalizedString msg) {
		// Casting null to Throwable picks the message-and-cause overload of the parent
		// constructor, with no cause.
		super(msg, (Throwable) null);
	}

	public ValidatorInitializationException(LocalizedString msg, Throwable base) {
		super(msg, base);
	}

	public ValidatorInitializationException(
		MessageKey key, 
		String class_message, 
		Object[] format_args, 
		Format[] formatters, 
		Throwable cause) {
		super(key, class_message, format_args, formatters, cause);
	}

	public ValidatorInitializationException() {
	}

	public ValidatorInitializationException(Throwable theThrowable) {
		super(theThrowable);
	}

}
