/*
 * Checked exception raised when the validator factory cannot be set up. Its constructors pass a
 * localized message, a cause, both, or neither to ValidationException.
 */
package com.sun.eras.common.validator;

import com.sun.eras.common.util.LocalizedString;

public class ValidatorFactoryInitializationException extends ValidationException {

	public ValidatorFactoryInitializationException(LocalizedString msg) {
		// Casting null to Throwable selects the message-and-cause overload of the parent
		// constructor.
		super(msg, (Throwable) null);
	}

	public ValidatorFactoryInitializationException(LocalizedString msg, Throwable base) {
		super(msg, base);
	}

    public ValidatorFactoryInitializationException() {
    }
    public ValidatorFactoryInitializationException(Throwable theThrowable) {
        super(theThrowable);
    }

}
