/*
 * Translates a CML fragment by wrapping it into a full document with encapsulateFragmentInDocument
 * and parsing that into a DOM. The DOM then goes to the TranslatorDispatcher supplied at
 * construction, whose string result is returned. Parse failures of every kind reach callers as
 * IllFormedCmlException.
 */
package com.sun.eras.common.translator.cml;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.translator.TranslationException;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class CmlTreeWalkingTranslator extends CmlTranslator {
    protected static final Logger logger =
        Logger.getLogger(CmlTreeWalkingTranslator.class.getName());
    /**
     * Set once by the constructor; translate delegates all output generation to it.
     */
    protected TranslatorDispatcher dispatcher;

    protected CmlTreeWalkingTranslator(String outputFormat,
                                       TranslatorDispatcher dispatcher)
            throws TranslatorInitializationException {
        super(outputFormat);
        this.dispatcher = dispatcher;
    }

    /**
     * Each call creates a fresh DocumentBuilderFactory and builder, so no parser state is shared
     * between translations.
     */
    protected Document toDocument(String xml)
            throws SAXException, ParserConfigurationException, IOException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // do not resolve external entities from the CML input
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        DocumentBuilder builder = factory.newDocumentBuilder();
        // Recoverable errors are rethrown so parsing stops with a SAXParseException, while
        // warnings are logged with line, system id and message and parsing continues.
        ErrorHandler handler = new ErrorHandler() {
            public void fatalError(SAXParseException e) throws SAXException {
            }

            public void error(SAXParseException e) throws SAXParseException {
                // let the SAXParseException propagate.
                throw e;
            }

            public void warning(SAXParseException e) throws SAXParseException {
                String msg;
                msg = MessageLocalizer.makeLMS(this, new MessageKey(
                     "SAXWarning"),
                     "SAX warning: line " + e.getLineNumber() + ", uri " +
                     e.getSystemId() + ":   " + e.getLocalizedMessage(),
                     new Object[] { new Integer(e.getLineNumber()),
                                    e.getSystemId(), e.getLocalizedMessage() },
                     null);
                logger.warning(msg);
            }
        };
        builder.setErrorHandler(handler);
        // The text is encoded as UTF-8 bytes and parsed from memory. An
        // UnsupportedEncodingException here is an IOException, which translate also turns into
        // IllFormedCmlException.
        byte[] asBytes = xml.getBytes("UTF8");
        ByteArrayInputStream input = new ByteArrayInputStream(asBytes);
        Document toReturn = builder.parse(input);
        return toReturn;
    }


    public String translate(String rawCml) throws TranslationException {
        // Null input is rejected before wrapping, under the NullCML key.
        if (rawCml == null) {
            throw new IllFormedCmlException(new MessageKey("NullCML"),
                 "null is not valid CML",
                 null,
                 null,
                 null);
        }

        String asDocument = encapsulateFragmentInDocument(rawCml);

        Document toDispatchOn = null;
        // The SAX, parser-configuration and I/O failures are each wrapped as IllFormedCmlException
        // with the original as cause, so callers handle a single type.
        try {
            toDispatchOn = toDocument(asDocument);
        } catch (org.xml.sax.SAXException e) {
            throw new IllFormedCmlException(e);
        } catch (javax.xml.parsers.ParserConfigurationException e1) {
            throw new IllFormedCmlException(e1);
        } catch (IOException e1) {
            throw new IllFormedCmlException(e1);
        }
        return dispatcher.translateDocument(toDispatchOn);
    }
}
