package com.sun.eras.common.validator;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.util.EntityResolverHelper;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Base class for Validators on any format supported by ValidatorFactory.createValidator().
 * Note that each validator is not thread-safe, so your code should use a new
 * instance for each validation, except on a single thread
 */

public abstract class Validator {

	static final int LINES_ADDED_BY_WRAP = 3;

	protected static final Logger logger =
		Logger.getLogger(
			Validator.class.getName());
	protected static ValidatorConfig config =
		ValidatorConfig.getInstance();
	private String inputFormat = null;
	private String dtdUrlString = null;
	private String dtdFileName = null;
	private String dtdPublicId = null;

	public Validator(String inputFormat) {
		this.inputFormat = inputFormat;
	}

	/**
	 * get the input format string this instance was configured to validate.
	 */
	public String getInputFormat() throws ValidationException {
		if (inputFormat == null) {
			throw new ValidatorInitializationException(
				new MessageKey("InputFormatStringNotInitialized"),
				"Input Form string has not been initialized",
				null,
				null,
				null);
		}
		return inputFormat;
	}
	
	/**
	 * This is the PublicId for the Doctype used to parse this message.
	 * It is automatically determined for the input format via the configuration information
	 * and you should not need to call this method.
	 * However, in some cases, the default behavior 
	 * may result in a local file name wildcard that does not conform to the intended message spec.
	 * In this case, you may explicitly set that publicId by calling this method.
	 */
	public void setDtdPublicId(String dtdPublicId) {
		this.dtdPublicId = dtdPublicId;
	}

	/**
	 * Returns the default Validator PublicId.<br>
	 * public id corresponds to the input data format, and is set 
	 * by configuration information
	 */
	public String getDtdPublicId() throws ValidationException {
		String returnVal = null;

		if (dtdPublicId != null) {
			returnVal = dtdPublicId;
		} else {
			EntityResolverHelper erh = new EntityResolverHelper();
			returnVal = erh.publicIdForSystemId(getDtdUrlString());
		}
		return returnVal;
	}

	/**
	 * This is the full URL for the Doctype used to parse this message.
	 * It is automatically determined for the input format via the configuration information
	 * and you should not need to call this method.
	 * However, in some cases, the default behavior 
	 * may result in a local file name wildcard that does not conform to the intended message spec.
	 * In this case, you may explicitly set that URL by calling this method.
	 */
	public void setDtdUrlString(String dtdUrlString) {
		this.dtdUrlString = dtdUrlString;
	}
	
	/**
	 * get the URL of the DTD, looked up on the class path from the DTD file name
	 * unless it was set explicitly
	 */
	public String getDtdUrlString() throws ValidationException {
		if (dtdUrlString == null) {
			String fileName = getDtdFileName();
			URL url = this.getClass().getResource(fileName);
			if (url == null) {
				throw new ValidatorInitializationException(
					new MessageKey("DTDFileNotFound"),
					"Cannot find resource on class path for dtdFileName: "
						+ fileName,
					new Object[] { fileName },
					null,
					null);
			}
			dtdUrlString = url.toString();
		}
		return dtdUrlString;
	}

	/**
	 * This is the name of the dtd file used to parse this message.
	 * It is automatically determined for the input format via the configuration information
	 * and you should not need to call this method.
	 * However, in some cases, the default behavior 
	 * may result in a local file name wildcard that does not conform to the intended message spec.
	 * In this case, you may explicitly set that file name by calling this method.
	 */
	public void setDtdFileName(String dtdFileName) {
		this.dtdFileName = dtdFileName;
	}

	/**
	 * get the DTD filename 
	 */
	public String getDtdFileName() throws ValidationException {
		
		if (dtdFileName == null) {
			String format = getInputFormat();
			String fileName = config.getDtdFileName(format);
			if (fileName == null) {
				throw new ValidatorInitializationException(
					new MessageKey("InputFormatStringNotInitialized"),
					"Input Format string not in Config File  " + format,
					new Object[] { format },
					null,
					null);
			}
			dtdFileName = fileName;
		}		
		return dtdFileName;
	}

	/**
	 * Validate the document; throw a ValidationFailureException if the document is invalid
	 * @param docString the string containing the document
	 */
	abstract public void validate(String docString)
		throws ValidationFailureException, ValidationException;

	/**
	 * Wrap a document given as a string in textbody tags and validate it against the DTD
	 */
	public void wrapAndValidate(String docString)
		throws ValidationFailureException, ValidationException {
		try {
			String wrappedDocStr = wrapCml(docString);
			this.toDocument(wrappedDocStr);

		} catch (SAXParseException spe) {
			throw new ValidationFailureException(spe);
		} catch (SAXException sxe) {
			throw new ValidationFailureException(sxe);
		} catch (ParserConfigurationException pce) {
			throw new ValidatorInitializationException(pce);
		} catch (IOException ioe) {
			throw new ValidationException(ioe);
		} catch (Throwable t) {
			throw new ValidationException(t);
		}
	}

	/**
	 * Put <textbody> wrappers around a document string
	 */
	protected String wrapCml(String docString) throws ValidationException {

		StringBuffer docStr = new StringBuffer();

		docStr.append("<?xml version='1.0' encoding='UTF-8'?>\n");

		//declare the DTD in the wrapper document buffer for parsing
		addDoctype(docStr);

		docStr.append("<textbody>\n");

		docStr.append(docString);

		docStr.append("\n</textbody>");
		return docStr.toString();
	}

	/**
	 * append the DOCTYPE declaration referencing the DTD to the provided StringBuffer
	 */
	protected void addDoctype(StringBuffer sb) throws ValidationException {

		String uri = getDtdUrlString();
		String publicId = getDtdPublicId();

		if (publicId == null) {
			sb.append("<!DOCTYPE textbody SYSTEM \"");
			sb.append(uri);
			sb.append("\">\n");
		} else {
			//place the DOCTYPE referencing the DTD inline in the wrapper document buffer for parsing
			sb.append("<!DOCTYPE textbody PUBLIC \"");
			sb.append(publicId);
			sb.append("\" \"");
			sb.append(uri);
			sb.append("\">\n");
		}
	}
	
	protected Document toDocument(String cmlMsg)
		throws SAXException, ParserConfigurationException, IOException {

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setValidating(true);
		DocumentBuilder db = dbf.newDocumentBuilder();

		db.setErrorHandler(new ErrorHandler() {

			public void fatalError(final SAXParseException exception)
				throws SAXException {
				String msg =
					MessageLocalizer.makeLMS(
						this,
						new MessageKey("fatalSAXException"),
						"fatal SAXException",
						null,
						null);
				logger.log(Level.SEVERE, msg, exception);
			}

			public void error(SAXParseException exception)
				throws SAXParseException {
				throw exception;
			}

			public void warning(final SAXParseException exception)
				throws SAXParseException {
				String msg =
					MessageLocalizer.makeLMS(
						this,
						new MessageKey("SAXParseExceptionlineuri"),
						"SAXParseException: , line "
							+ exception.getLineNumber()
							+ ", uri "
							+ exception.getSystemId(),
						new Object[] {
							new Integer(exception.getLineNumber()),
							exception.getSystemId()},
						null);
				logger.log(Level.WARNING, msg, exception);
			}

		});

		Document doc = db.parse(new ByteArrayInputStream(cmlMsg.getBytes("UTF8")));
		return doc;
	}
	
}
