/*
 * Checks a CML fragment against the configured DTD by wrapping it in a textbody document with a
 * DOCTYPE, using the base class wrapCml, and running a validating SAX parser over the result.
 * Parse and validity errors become ValidationFailureException, while I/O and parser setup problems
 * become ValidationException.
 */
package com.sun.eras.common.validator;

import com.sun.eras.common.util.EntityResolverHelper;
import com.sun.eras.common.util.MessageKey;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class is used to validate CML.
 */
public class CmlSaxValidator extends Validator {

	public CmlSaxValidator() {
		super(ValidatorFactory.CML_FORMAT);
	}

	
	/**
	 * Validate CML   
	 * @param cmlMsg the CML string to be validated
	 * @exception ValidationFailureException if document is not valid
	 * @exception ValidationException if unable to perform the validation
	 */
	public void validate(String cmlMsg)
		throws ValidationFailureException, ValidationException {

		// Rejected before wrapping, since appending a null String to the wrapper buffer would
		// insert the text "null" instead.
		if (cmlMsg == null) {
			throw new ValidationFailureException(
				new MessageKey("CMLNull"),
				"null is not a valid CML.",
				null,
				null,
				null);
		}

		cmlMsg = wrapCml(cmlMsg);
		
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setValidating(true);

		try {
			SAXParser saxParser = factory.newSAXParser();
			// The bytes are encoded as UTF-8 to match the encoding named in the XML declaration
			// that wrapCml writes.
			saxParser.parse(
				new ByteArrayInputStream(cmlMsg.getBytes("UTF8")),
				new DefaultHandler() {
				private EntityResolverHelper entityHelper = new EntityResolverHelper();
				public InputSource resolveEntity(String publicId, String systemId) throws SAXException {
					try {
						// An IOException here is wrapped in a SAXException, so it reaches the
						// caller as a ValidationFailureException, not a ValidationException.
						return entityHelper.resolveEntity(publicId, systemId);
					} catch (IOException ex) {
						throw new org.xml.sax.SAXException("io exception", ex);
					}
				}
				// Validity errors are recoverable by default and would let parsing finish
				// silently; rethrowing makes the first one abort the parse.
				public void error(SAXParseException saxparseexception) throws SAXException {               
					throw saxparseexception;
				}
			});
		}  catch (SAXParseException saxParseEx) {
			throw new ValidationFailureException(saxParseEx);
		} catch (SAXException saxEx) {
			throw new ValidationFailureException(saxEx);
		} catch (IOException ioEx) {
			throw new ValidationException(ioEx);
		} catch (ParserConfigurationException pcex) {
			throw new ValidationException(pcex);
		}        
	}

}
