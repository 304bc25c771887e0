/*
 * Produces plain text from result XML with the stylesheet that getXsltInputStream finds for
 * "TEXT". The CML embedded in the XML must first be in TEXT form. An empty CML flag in
 * TranslatorConfig makes this class translate it, the flag TEXT means it is already translated,
 * and any other value stops the call. The XML then passes through DoctypeRemoverFilter into a SAX
 * source, and the transform writes to os. Transformer, CML factory and translation failures all
 * leave as ResultTranslationException.
 */
package com.sun.eras.common.translator.result;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.translator.TranslationException;
import com.sun.eras.common.translator.TranslatorConfig;
import com.sun.eras.common.translator.cml.CmlTranslator;
import com.sun.eras.common.translator.cml.CmlTranslatorFactory;
import com.sun.eras.common.translator.cml.NoSuchFormatException;
import com.sun.eras.common.translator.cml.TranslatorFactoryInitializationException;
import com.sun.eras.common.translator.cml.TranslatorInitializationException;
import com.sun.eras.common.util.MessageKey;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.xml.sax.InputSource;

/**
 * Translates a ResultXml to text
 */
public class XmlToTextTranslator extends AbstractXslXmlTranslator {

  private static Logger logger =
    Logger.getLogger(XmlToTextTranslator.class.getName());

	/**
	 * No-arg constructor;
	 */
	public XmlToTextTranslator() {
		super();
	}
  
	/**
	 * Constructor with only XML content as byte array
	 */
	public XmlToTextTranslator(byte[] xml) {
		super(xml);
	}
  
	/**
	 * Constructor with only XML content as String
	 */
	public XmlToTextTranslator(String xml) {
		super(xml);
	}
 

  /**
   * Build from an inputStream by calling CML translateCmlInXml()
   */
  public boolean translate(InputStream is, OutputStream os)
    throws ResultTranslationException {
    try {
      /* the config object is a Singleton */
      TranslatorConfig config = TranslatorConfig.getInstance();

      String flag = config.getCmlTranslatedFlag();
      // The flag records a CML translation already done elsewhere. Text output accepts only TEXT,
      // so HTML.BODY here throws with the flag in the message.
      if (flag.length() > 0) {
        if (!flag.equals("TEXT")) {
          throw new ResultTranslationException(
                      new MessageKey("CMLTranslationDoneText"),
                      "CML translation done in " +
                         flag +
                         ", while translating to Text result.",
                      new Object[] { flag },
                      null,
                      null);
        }
      } else {
        
        // With no prior translation, a TEXT CML translator is built and configured from the
        // config's translator settings and prefix. Its output stream replaces is for the rest of
        // the method.
        CmlTranslator t =
          CmlTranslatorFactory.getInstance().createCmlTranslator("TEXT");
        t.initializeFromConfig(config.getCmlTranslatorConfig(),
                               config.getCmlTranslatorPrefix());
        is = translateCmlInXml(is, t);
      }

			TransformerFactory factory = TransformerFactory.newInstance();
			Transformer transformer = null;

			if (is == null) {
          throw new ResultTranslationException(
                        new MessageKey("XMLIsNull"),
                        "XMLIs is null",
                        null,
                        null,
                        null);

			}

      InputStream xslt = getXsltInputStream("TEXT");

			try {
			  // The stylesheet is compiled once per call. Its stream is closed right after, even
			  // if compiling fails.
			  transformer = factory.newTransformer(new StreamSource(xslt));
			} finally {
			  if (xslt != null) {
			    try { xslt.close(); } catch (IOException ioe) { }
			  }
			}
			
			// The output stream is checked only after the stylesheet has been compiled, so a null
			// os still costs one compile before it fails.
			if (os == null) {
          throw new ResultTranslationException(
                        new MessageKey("foOsIsNull"),
                        "XMLIs is null",
                        null,
                        null,
                        null);
			}

      // The filter reads the stream as UTF-8 and strips a DOCTYPE that falls within its first 512
      // chars.
      DoctypeRemoverFilter reader = new DoctypeRemoverFilter(is);
      SAXSource saxSource = new SAXSource(new InputSource(reader));
			transformer.transform(saxSource,
  								  new StreamResult(os));

			return true;
		} catch (TransformerConfigurationException e) {
          throw new ResultTranslationException(e);
		} catch (TransformerException e) {
          throw new ResultTranslationException(e);
    } catch (TranslatorFactoryInitializationException e) {
          // Each CML-package exception is wrapped as the cause of a ResultTranslationException,
          // the same way the transformer failures are.
          throw new ResultTranslationException(e);
    } catch (NoSuchFormatException e) {
          throw new ResultTranslationException(e);
    } catch (TranslatorInitializationException e) {
          throw new ResultTranslationException(e);
    } catch (TranslationException e) {
          // The exceptions this method throws itself are TranslationExceptions as well, so they
          // end here and are wrapped once more.
          throw new ResultTranslationException(e);
    }
	}
}
