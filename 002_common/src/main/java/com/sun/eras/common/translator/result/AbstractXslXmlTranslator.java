/*
 * Shared plumbing for result translators whose subclasses implement the stream overload of
 * translate. A bean is serialized with toXML into UTF-8 bytes and handed to that overload.
 * getXsltInputStream picks the stylesheet source in a fixed order: the byte array given at
 * construction, then the file name from construction or setXsltFileName, then the default name
 * TranslatorConfig returns for "result" and the caller's type. translateCmlInXml parses result
 * XML, replaces each check's analysis and recommendations CML with the CmlTranslator's output, and
 * returns the re-serialized XML as a fresh UTF-8 stream.
 */
package com.sun.eras.common.translator.result;

import com.sun.eras.common.cml.CmlImpl;
import com.sun.eras.common.kaeresult.CheckResultsBean;
import com.sun.eras.common.kaeresult.KAEResultBean;
import com.sun.eras.common.kaeresult.KAEResultConversionException;
import com.sun.eras.common.kaeresult.KAEXMLResultReader;
import com.sun.eras.common.kaeresult.RawCml;
import com.sun.eras.common.kaeresult.RunInfoBean;
import com.sun.eras.common.kaeresult.RunResultBean;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.translator.TranslationException;
import com.sun.eras.common.translator.TranslatorConfig;
import com.sun.eras.common.translator.cml.CmlTranslator;
import com.sun.eras.common.translator.cml.IllFormedCmlException;
import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageLocalizer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractXslXmlTranslator implements BeanTranslator, XmlTranslator {

    private static Logger logger = Logger.getLogger(classForName("com.sun.eras.common.translator.result.AbstractXslXmlTranslator").getName());
    /**
     * Stylesheet bytes; when non-null they take precedence over any file name in
     * getXsltInputStream, and each call wraps them in a new stream that starts at the first byte.
     */
    protected byte[] xslt_ba = null;
    /**
     * Resource name, consulted only while xslt_ba is null; it is resolved through
     * getClass().getResourceAsStream, so a name without a leading slash is looked up relative to
     * the runtime subclass's package.
     */
    protected String xslt_file_name = null;

    /**
     * Leaves both sources null, so getXsltInputStream falls back to the configured default
     * stylesheet for the requested type.
     */
    public AbstractXslXmlTranslator() {
    }

    /**
     * Create the result xml translator using the XSLT
     * given as an array of bytes
     *
     * @param	xslt_ba	Bytes of the XSLT
     */
    public AbstractXslXmlTranslator(byte[] xslt_ba) {
        super();

        // A null array is logged and ignored, leaving xslt_ba null so the file name or configured
        // default is used instead.
        if (xslt_ba == null) {
            logger.info("AbstractXslXmlTranslator:: xslt_ba(aka ByteArray) is null");
            return;
        }

        this.xslt_ba = xslt_ba;
    }

    /**
     * Create the XML translator using the  XSLT file name
     * The file is assumed to be relative to the root of the CLASSPATH.
     *
     * @param	xslt_file_name Filename of the XSLT to be used
     */
    public AbstractXslXmlTranslator(String xslt_file_name) {
        super();

        // Null leaves both fields unset, so the configured default applies; any other name is
        // logged before it is stored.
        if (xslt_file_name == null) {
            logger.info("AbstractXslXmlTranslator:: xslt_file_name is null");
            return;
        } else {
            logger.info("AbstractXslXmlTranslator:: xslt_file_name is " + xslt_file_name);
        }
        this.xslt_file_name = xslt_file_name;
        return;
    }

    /**
     * set a different xslt file name later
     */
    public void setXsltFileName(String file_name) {
        // Only replaces the name: bytes supplied at construction still win, and null restores the
        // default lookup when no bytes are set.
        this.xslt_file_name = file_name;
    }

    /**
     * Translate the specified KAEResultBean to the output stream
     * provided and returns a boolean value indicating whether
     * the translation has succeded.
     *
     * @param	kas		KAEResultBean to be translated
     * @param   os      OutputStream to be used
     * @returns true    Translation succeeded
     */
    public boolean translate(KAEResultBean kas, OutputStream os)
            throws ResultTranslationException {

        try {

            // A null bean is reported through a localized message keyed KAERESULTBEANISNULL, with
            // the English text as the fallback.
            if (kas == null) {
                LocalizedString msgStr =
                        MessageLocalizer.makeLS(classForName("com.sun.eras.common.translator.result.ResultTranslationException"),
                        ResultTranslationException.KAERESULTBEANISNULL,
                        "KAEResultBean is null", null, null);
                throw new ResultTranslationException(msgStr);
            }

            // The bean becomes XML text encoded as UTF-8, the same encoding translateCmlInXml
            // writes, and is read back through an in-memory stream by the abstract stream
            // overload.
            String str_temp = kas.toXML();
            byte[] kas_ba = str_temp.getBytes("UTF-8");
            ByteArrayInputStream bais;
            bais = new ByteArrayInputStream(kas_ba);
            translate(bais, os);
            return true;

        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required of every Java platform, so this path is not expected; it
            // and a failed toXML are both rethrown as ResultTranslationException with the original
            // as cause.
            throw new ResultTranslationException(e);
        } catch (KAEResultConversionException kae) {
            throw new ResultTranslationException(kae);
        }
    }

    /**
     * Translate the specified xml to the output stream
     * provided and returns a boolean value indicating whether
     * the translation has succeded.
     *
     * @param	is		inputStream to be translated
     * @param   os      OutputStream to be used
     * @returns true    Translation succeeded
     */
    public abstract boolean translate(InputStream is, OutputStream os)
            throws ResultTranslationException;

    /**
     * Returns an open stream the caller must read and close; type matters only when neither bytes
     * nor a file name is set, where it selects the default stylesheet with the fixed category
     * "result".
     */
    protected InputStream getXsltInputStream(String type)
            throws ResultTranslationException {

        InputStream the_result = null;

        try {
            // Read from byte stream
            if (this.xslt_ba != null) {
                the_result = new ByteArrayInputStream(this.xslt_ba);
            }
            // read from file
            else if (this.xslt_file_name != null) {
                // A missing resource gives null rather than an exception, so the check below turns
                // it into XSLTFILENOTFOUNDINCLASSPATH with the name as the message argument.
                the_result = this.getClass().getResourceAsStream(this.xslt_file_name);
                if (the_result == null) {
                    LocalizedString msgStr =
                            MessageLocalizer.makeLS(classForName("com.sun.eras.common.translator.result.ResultTranslationException"),
                            ResultTranslationException.XSLTFILENOTFOUNDINCLASSPATH,
                            "XSLT file " + this.xslt_file_name + " not found in CLASSPATH",
                            new Object[]{
                                this.xslt_file_name
                            }, null);
                    throw new ResultTranslationException(msgStr);
                }
                logger.info("XSLT file (reltive to CLASSPATH) : " + this.xslt_file_name + " is being used");
            } // Use the default xslt
            else if (the_result == null) {

                // Reached only when xslt_ba and xslt_file_name are both null; a null name from the
                // config and a name that resolves to no resource are reported under separate keys.
                String default_xslt_file =
                        TranslatorConfig.getInstance().getXslFileName("result", type);
                logger.info("Default XSLT file (reltive to CLASSPATH) : " + default_xslt_file + " is being used");

                if (default_xslt_file == null) {
                    LocalizedString msgStr =
                            MessageLocalizer.makeLS(classForName("com.sun.eras.common.translator.result.ResultTranslationException"),
                            ResultTranslationException.DEFAULTXSLTFILEISNULL,
                            "Default XSLT file is null", null, null);
                    throw new ResultTranslationException(msgStr);
                }

                the_result = this.getClass().getResourceAsStream(default_xslt_file);
                if (the_result == null) {
                    LocalizedString msgStr =
                            MessageLocalizer.makeLS(classForName("com.sun.eras.common.translator.result.ResultTranslationException"),
                            ResultTranslationException.DEFAULTXSLTFILENOTFOUNDINCLASSPATH,
                            "Default XSLT file " + default_xslt_file + " not found in CLASSPATH",
                            new Object[]{
                                default_xslt_file
                            }, null);
                    throw new ResultTranslationException(msgStr);
                }
            }

        } catch (ResultTranslationException rte) {
            // Failures raised above pass through unchanged, while any other TranslationException
            // from the block, such as from the TranslatorConfig lookup, is wrapped under
            // TRANSLATORCONFIGGETINSTANCEGETXSLFILENAMEFAILED with the cause attached.
            throw rte;
        } catch (TranslationException te) {
            LocalizedString msgStr =
                    MessageLocalizer.makeLS(classForName("com.sun.eras.common.translator.result.ResultTranslationException"),
                    ResultTranslationException.TRANSLATORCONFIGGETINSTANCEGETXSLFILENAMEFAILED,
                    "TranslatorConfig.getInstance().getXslFileName(..,..) failed.", null, null);
            throw new ResultTranslationException(msgStr, te);
        }
        return the_result;
    }

    /**
     * Parses xml_is, rewrites the CML of every check result in place, and returns the whole
     * document serialized again.
     */
    protected ByteArrayInputStream translateCmlInXml(InputStream xml_is, CmlTranslator ct)
            throws ResultTranslationException {

        // get the new KAEResults Bean
        KAEResultBean kas;
        try {


            KAEXMLResultReader kxrr = new KAEXMLResultReader();
            // The reader's validate flag is set before reading; parse problems surface as the SAX
            // exceptions handled below.
            kxrr.validate = true;
            kas = kxrr.getKAEResultFromStream(xml_is);

            List list_of_rr = kas.getRunResults();
            Iterator i = list_of_rr.iterator();
            RunResultBean rr = null;
            RunInfoBean ri = null;
            CheckResultsBean cr = null;
            RawCml analysis = null;
            RawCml recommendations = null;

            // Walks run results, then each run's run info, then each run info's check results;
            // every CheckResultsBean is changed in place, so the later toXML sees the translated
            // CML.
            while (i.hasNext()) {
                rr = (RunResultBean) i.next();
                List list_of_ri = rr.getRunInfo();
                Iterator j = list_of_ri.iterator();
                while (j.hasNext()) {
                    ri = (RunInfoBean) j.next();
                    List list_of_cr = ri.getCheckResults();
                    Iterator k = list_of_cr.iterator();
                    while (k.hasNext()) {
                        cr = (CheckResultsBean) k.next();

                        String translated = null;

                        // Analysis and recommendations are handled independently: a missing one is
                        // skipped, and ill-formed CML in one is logged and left as it was without
                        // stopping the other field or the loop.
                        analysis = cr.getAnalysisCml();
                        if (analysis != null) {
                            try {
                                translated = ct.translate(analysis.getAsString());
                                // The translated text replaces the raw CML by being wrapped in a
                                // new CmlImpl.
                                cr.setAnalysisCml(new CmlImpl(translated));
                            } catch (IllFormedCmlException e) {
                                logger.info("In translateCmlInXml :: analysis got " + e.getLocalizedMessage());
                            }
                        }

                        recommendations = cr.getRecommendationsCml();
                        if (recommendations != null) {
                            try {
                                translated = ct.translate(recommendations.getAsString());
                                cr.setRecommendationsCml(new CmlImpl(translated));
                            } catch (IllFormedCmlException e) {
                                logger.info("In translateCmlInXml :: recommendations got " + e.getLocalizedMessage());
                            }
                        }

                    }
                }
            }

            // Runs only after every check result is rewritten; the returned stream is built fresh
            // from this string, so it reads from the start and is independent of xml_is.
            String xml_str = kas.toXML();

            // Serialised as UTF-8, matching the encoding used by translate(KAEResultBean, ..).
            return new ByteArrayInputStream(xml_str.getBytes("UTF-8"));

        } catch (org.xml.sax.SAXParseException e) {
            // SAXParseException must be caught before SAXException because it is a subclass; each
            // failure kind gets its own message key but the same default text, with the original
            // as cause.
            LocalizedString msgStr =
                    MessageLocalizer.makeLS(classForName("com.sun.eras.common.translator.result.ResultTranslationException"),
                    ResultTranslationException.ERRORINTRANSLATECMLINXML,
                    "Error in translateCmlInXml", null, null);
            throw new ResultTranslationException(msgStr, e);
        } catch (org.xml.sax.SAXException e) {
            LocalizedString msgStr =
                    MessageLocalizer.makeLS(classForName("com.sun.eras.common.translator.result.ResultTranslationException"),
                    ResultTranslationException.ERRORINTRANSLATECMLINXML5,
                    "Error in translateCmlInXml", null, null);
            throw new ResultTranslationException(msgStr, e);
        } catch (IOException e) {
            LocalizedString msgStr =
                    MessageLocalizer.makeLS(classForName("com.sun.eras.common.translator.result.ResultTranslationException"),
                    ResultTranslationException.ERRORINTRANSLATECMLINXML6,
                    "Error in translateCmlInXml", null, null);
            throw new ResultTranslationException(msgStr, e);
        } catch (NumberFormatException e) {
            // NumberFormatException is unchecked, yet it is mapped like the others so it reaches
            // the caller as a ResultTranslationException rather than escaping as a runtime
            // exception.
            LocalizedString msgStr =
                    MessageLocalizer.makeLS(classForName("com.sun.eras.common.translator.result.ResultTranslationException"),
                    ResultTranslationException.ERRORINTRANSLATECMLINXML7,
                    "Error in translateCmlInXml", null, null);
            throw new ResultTranslationException(msgStr, e);
        } catch (TranslationException e) {
            // Any other TranslationException raised in the try block is mapped to
            // ERRORINTRANSLATECMLINXML8.
            LocalizedString msgStr =
                    MessageLocalizer.makeLS(classForName("com.sun.eras.common.translator.result.ResultTranslationException"),
                    ResultTranslationException.ERRORINTRANSLATECMLINXML8,
                    "Error in translateCmlInXml", null, null);
            throw new ResultTranslationException(msgStr, e);
        } catch (KAEResultConversionException e) {
            LocalizedString msgStr =
                    MessageLocalizer.makeLS(classForName("com.sun.eras.common.translator.result.ResultTranslationException"),
                    ResultTranslationException.ERRORINTRANSLATECMLINXML9,
                    "Error in translateCmlInXml", null, null);
            throw new ResultTranslationException(msgStr, e);
        }
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, so it can be called in
     * field initializers and message-building expressions without a try block.
     */
    static private Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
