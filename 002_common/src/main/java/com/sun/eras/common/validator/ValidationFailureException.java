package com.sun.eras.common.validator;

import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageKey;

import java.text.Format;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * This exception is thrown by the validator framework when the document does not validate.
 * This is not an error -- it is an expected condition.
 * On the other hand, ValidationException represents an error that prevents the 
 * validation operation from being performed.
 *
 */

public class ValidationFailureException extends ValidationException {

	private int columnNumber = 0;
	private int lineNumber = 0;

	public ValidationFailureException(
		MessageKey mk,
		String s,
		Object[] args,
		Format[] formats,
		Throwable cause) {
		super(mk,s, args, formats, cause);
	}

	public ValidationFailureException(LocalizedString lms) {
		super(lms, (Throwable) null);
	}

	public ValidationFailureException(LocalizedString lms, Throwable t) {
		super(lms,t);
	}

	public ValidationFailureException() {
	}

	public ValidationFailureException(SAXException saxEx) {
		super(
			new LocalizedString(
				pruneExceptionMessage(saxEx.getMessage())),
			saxEx);
	}

	private static String pruneExceptionMessage(String s) {
		if (s == null) {
			s = "null message.";
		}	

		String prefix = "org.xml.sax.SAXException: ";
		if (s.startsWith(prefix)) {
			s = s.substring(prefix.length());
		}	

		prefix = "org.xml.sax.SAXParseException: ";
		if (s.startsWith(prefix)) {
			s = s.substring(prefix.length());
		}	

		prefix = "Stopping after fatal error: ";
		if (s.startsWith(prefix)) {
			s = s.substring(prefix.length());
		}	
		
		return s;
	}
	
	public ValidationFailureException(SAXParseException saxPEx) {
		super(
			new LocalizedString(
				pruneExceptionMessage(saxPEx.getMessage())),
			saxPEx);
		lineNumber = saxPEx.getLineNumber()-Validator.LINES_ADDED_BY_WRAP;
		columnNumber = saxPEx.getColumnNumber();
	}

	/**
	 * Get the line number (relative to where the document text began)
	 */
	public int getLineNumber() {
		return lineNumber;
	}


	/**
	 * Get the column number of the failure
	 */
	public int getColumnNumber() {
		return columnNumber;
	}
	
}
