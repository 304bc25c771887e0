package com.sun.eras.common.validator;

/**
 * This class is used to validate CML.
 */
public class CmlValidator extends Validator {

	public CmlValidator() {
		super(ValidatorFactory.CML_FORMAT);
	}

	/**
	 * Validate CML   
	 * @param cmlMsg the uncompliedCML string to be validated
	 * @exception ValidationFailureException if document is not valid
	 * @exception ValidationException if unable to perform the validation
	 */
	public void validate(String cmlMsg)
		throws ValidationFailureException, ValidationException {
		wrapAndValidate(cmlMsg);
	}

}
