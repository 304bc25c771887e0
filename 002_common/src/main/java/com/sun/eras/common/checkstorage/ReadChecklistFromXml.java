/*
 * Parses an XML checklist with SAX into a CheckList of Check objects. It also records the
 * generation and expiration dates, the CRC stated in the file and a CRC computed over the file's
 * contents. The constructor does all the work: it reads the whole stream into memory, computes the
 * CRC over those bytes, then replays the same bytes through a SAX parser with this object as the
 * handler. startElement and endElement translate tag names into short codes and drive two shared
 * stacks: elementStack holds the Check or sub-object under construction, and attrStack mirrors
 * each recognised open element. Text collects in curChars between tags, and CML tags inside
 * container elements are written back into that buffer as markup, so the enclosing field receives
 * formatted text.
 */
package com.sun.eras.common.checkstorage;

import com.sun.eras.common.checks.Check;
import com.sun.eras.common.checks.CheckKeyword;
import com.sun.eras.common.checks.CheckList;
import com.sun.eras.common.checks.CheckNote;
import com.sun.eras.common.checks.CheckParam;
import com.sun.eras.common.checks.CheckProduct;
import com.sun.eras.common.checks.CheckRefdoc;
import com.sun.eras.common.checks.CheckReportSection;
import com.sun.eras.common.checks.CheckSeverity;
import com.sun.eras.common.checks.CheckSwordfishProduct;
import com.sun.eras.common.checks.FriendlyCheckHelper;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.util.CRCFactory;
import com.sun.eras.common.util.EntityResolverHelper;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;
import com.sun.eras.common.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Date;
import java.util.Hashtable;
import java.util.Set;
import java.util.Stack;
import java.util.TreeSet;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Private class used to read in a checklist in XML format. This implementation
 * uses SAX.
 */
final class ReadChecklistFromXml extends DefaultHandler {

    private static final Logger logger = Logger.getLogger(ReadChecklistFromXml.class.getName());
    /**
     * Destination for the debug trace; the debug helpers write only when this is non-null and
     * debug is true, otherwise every trace call returns at once.
     */
    private Writer debugOut = null;
    /**
     * Passed to SAXParserFactory.setValidating before the parser is built; when true, validation
     * errors reach error(), which rethrows them and stops the parse.
     */
    private boolean validate = false;
    /**
     * Supplied by the parser through setDocumentLocator and attached to the SAXParseException
     * thrown for unparseable numbers, so that failure reports the line where the bad value sits.
     */
    private Locator locator = null;
    private boolean debug = false;
    /**
     * Text gathered since the last reset, or null when no characters have arrived. Each non-CML
     * element resets it at its start and its end, while CML tags append their own markup instead
     * of resetting it, so a container's text survives across its inline tags.
     */
    private StringBuffer curChars = null;
    /**
     * Holds the Attributes of each open element that has a tag code; startElement pushes and
     * endElement pops only for such elements, so its depth follows the nesting of recognised
     * elements.
     */
    private Stack attrStack = new Stack();
    /**
     * Holds the objects being built. A Check is pushed when its id element closes and popped when
     * its check element closes. Notes, products, report sections, keywords, refdocs, params and
     * Swordfish products are pushed at their start tags and popped at their end tags, then
     * attached to the object beneath them.
     */
    private Stack elementStack = new Stack();
    /**
     * Chosen in resolveEntity from the DTD system id; when true, characters() leaves text inside
     * CML containers as it arrived instead of encoding it.
     */
    private boolean expectCDATA = false;
    /**
     * Set when any container opens and cleared when any container closes; it is a single flag
     * rather than a depth count.
     */
    private boolean withinCmlContainerTag = false; // Current element is one that contains CML

    /* Tags that may contain CML. */
    private static final String[] cmlContainerTags = {
        "analysis",
        "human_rule",
        "kce_analysis",
        "kce_execution",
        "kce_recommendations",
        "problem",
        "recommendations"
    };
    /**
     * Receives each Check when its check element closes and is returned as is by getCheckList.
     */
    private CheckList checklist = new CheckList();
    /**
     * Both dates stay null unless the file holds a non-empty generation_date or expiration_date
     * element, whose text is read as milliseconds since the epoch.
     */
    private Date generationDate = null;
    private Date expirationDate = null;
    /**
     * Filled in from the complete input before parsing starts, so it covers exactly the bytes that
     * are parsed.
     */
    private String computedCRC = null;
    /**
     * The trimmed text of the CRC element, or null when the file has none.
     */
    private String givenCRC = null;
    /**
     * Default helper, used for entity resolution when the constructor receives null.
     */
    private EntityResolverHelper entityHelper = new EntityResolverHelper();
    /**
     * Static, so shared by every instance: once a tag name has been reported as not handled, no
     * later parse reports it again while the class stays loaded; endNotHandled does the same for
     * end tags.
     */
    private static Set startNotHandled = new TreeSet();
    private static Set endNotHandled = new TreeSet();
    /**
     * Platform line separator written by debugnl between trace entries.
     */
    final private static String nlLineEnd = System.getProperty("line.separator");

    //
    // Tags
    //
    // 1xx - check
    // 2xx - note
    // 3xx - report section
    // 4xx - keyword
    // 5xx - refdoc
    // 6xx - param
    // 7xx - Swordfish product
    // 8xx - product
    // 9xx - history
    // 10xx - CML
    private final static short TAG_CHECKLIST = 1;
    private final static short TAG_CHECK = 10;
    private final static short TAG_CRC = 11;
    private final static short TAG_GENERATION_DATE = 12;
    private final static short TAG_EXPIRATION_DATE = 13;
    private final static short TAG_ID = 100;
    private final static short TAG_TITLE = 101;
    private final static short TAG_AUTHOR = 102;
    private final static short TAG_AUTHOR_DATE = 103;
    private final static short TAG_UPDATED = 104;
    private final static short TAG_UPDATED_DATE = 105;
    private final static short TAG_APPLICATION = 106;
    private final static short TAG_PROBLEM = 107;
    private final static short TAG_HUMAN_RULE = 108;
    private final static short TAG_EXPLORER_PATH = 109;
    private final static short TAG_CHECK_APPLICABILITY = 110;
    private final static short TAG_SEVERITY = 111;
    private final static short TAG_RECOMMENDATIONS = 112;
    private final static short TAG_ANALYSIS = 113;
    private final static short TAG_AUTOMATION_STATE = 114;
    private final static short TAG_ENABLED = 115;
    private final static short TAG_CHECK_STATE = 116;
    private final static short TAG_DOMAIN = 117;
    private final static short TAG_RESTRICTED = 118;
    private final static short TAG_KCE_APPLICABILITY = 119;
    private final static short TAG_KCE_RULE_AUTHOR = 120;
    private final static short TAG_KCE_CONDITIONS = 121;
    private final static short TAG_KCE_SEVERITY = 122;
    private final static short TAG_KCE_ANALYSIS = 123;
    private final static short TAG_KCE_RECOMMENDATIONS = 124;
    private final static short TAG_KCE_RECOMMENDATION_FACTS = 125;
    private final static short TAG_KCE_EXECUTION = 126;
    private final static short TAG_NOTE = 127;
    private final static short TAG_PRODUCT = 128;
    private final static short TAG_REPORT_SECTION = 129;
    private final static short TAG_KEYWORD = 130;
    private final static short TAG_REFDOC = 131;
    private final static short TAG_CHECK_PARAM = 132;
    private final static short TAG_PRODUCT_CATEGORY = 133;
    private final static short TAG_MIN_REQUIRED_KAE_VERSION = 134;
    private final static short TAG_DBID = 135;
    private final static short TAG_METADBID = 136;
    private final static short TAG_SWORDFISH_PRODUCT = 137;
    private final static short TAG_AUDIENCE = 138;
    private final static short TAG_VALID_DATE = 139;
    private final static short TAG_REVISION_NUMBER = 140;
    private final static short TAG_CREATED_DATE = 200;
    private final static short TAG_NOTE_DATA = 201;
    private final static short TAG_CREATED_BY = 202;
    private final static short TAG_NOTE_SEQ = 203;
    private final static short TAG_REP_TYPE = 300;
    private final static short TAG_REP_SECTION = 301;
    private final static short TAG_REP_SUBSECTION = 302;
    private final static short TAG_REP_ID = 303;
    private final static short TAG_REP_SUBSECTION_ID = 304;
    private final static short TAG_REP_SECTION_ID = 305;
    private final static short TAG_REP_HEADER_ID = 306;
    private final static short TAG_KEYWORD_NAME = 400;
    private final static short TAG_KEYWORD_ID = 401;
    private final static short TAG_REFDOC_ID = 500;
    private final static short TAG_REFDOC_FILENAME = 501;
    private final static short TAG_REFDOC_DOCTYPE = 502;
    private final static short TAG_REFDOC_DOCURL = 503;
    private final static short TAG_REFDOC_DOCID = 504;
    private final static short TAG_REFDOC_DOCTITLE = 505;
    private final static short TAG_REFDOC_EXTERNAL = 506;
    private final static short TAG_PARAM_NAME = 600;
    private final static short TAG_PARAM_VALUE = 601;
    private final static short TAG_PARAM_DESC = 602;
    private final static short TAG_PARAM_ID = 603;
    private final static short TAG_PARAM_CREATED_BY = 604;
    private final static short TAG_PARAM_CREATED_DATE = 605;
    private final static short TAG_PARAM_UPDATED_BY = 606;
    private final static short TAG_PARAM_UPDATED_DATE = 607;
    private final static short TAG_PROD_DESCRIPTION = 700;
    private final static short TAG_PROD_PARENT_UUID = 701;
    private final static short TAG_PROD_CATEGORY = 800;
    private final static short TAG_PROD_NAME = 801;
    private final static short TAG_PROD_ID = 802;
    private final static short TAG_PROD_DESC = 803;
    private final static short TAG_CML_A = 1000;
    private final static short TAG_CML_PRE = 1001;
    private final static short TAG_CML_CODE = 1002;
    private final static short TAG_CML_BR = 1003;
    private final static short TAG_CML_P = 1004;
    private final static short TAG_CML_OL = 1005;
    private final static short TAG_CML_UL = 1006;
    private final static short TAG_CML_LI = 1007;
    private final static short TAG_CML_TABLE = 1008;
    private final static short TAG_CML_ROW = 1009;
    private final static short TAG_CML_COL = 1010;
    private final static short TAG_HISTORY = 900;
    private final static short TAG_VERSION = 901;
    /**
     * Maps element names to tag codes. It is filled once in the static block and read by both
     * startElement and endElement; a name missing here is logged as unknown and otherwise ignored.
     */
    private static Hashtable elements = new Hashtable();

    static {
        // map xml tags to short tag codes
        elements.put("checklist", new java.lang.Short(TAG_CHECKLIST));
        elements.put("check", new java.lang.Short(TAG_CHECK));
        elements.put("CRC", new java.lang.Short(TAG_CRC));
        elements.put("generation_date", new java.lang.Short(TAG_GENERATION_DATE));
        elements.put("expiration_date", new java.lang.Short(TAG_EXPIRATION_DATE));
        elements.put("id", new java.lang.Short(TAG_ID));
        elements.put("title", new java.lang.Short(TAG_TITLE));
        elements.put("author", new java.lang.Short(TAG_AUTHOR));
        elements.put("author_date", new java.lang.Short(TAG_AUTHOR_DATE));
        elements.put("updated", new java.lang.Short(TAG_UPDATED));
        elements.put("updated_date", new java.lang.Short(TAG_UPDATED_DATE));
        elements.put("application", new java.lang.Short(TAG_APPLICATION));
        elements.put("problem", new java.lang.Short(TAG_PROBLEM));
        elements.put("human_rule", new java.lang.Short(TAG_HUMAN_RULE));
        elements.put("explorer_path", new java.lang.Short(TAG_EXPLORER_PATH));
        elements.put("check_applicability", new java.lang.Short(TAG_CHECK_APPLICABILITY));
        elements.put("severity", new java.lang.Short(TAG_SEVERITY));
        elements.put("recommendations", new java.lang.Short(TAG_RECOMMENDATIONS));
        elements.put("analysis", new java.lang.Short(TAG_ANALYSIS));
        elements.put("automation_state", new java.lang.Short(TAG_AUTOMATION_STATE));
        elements.put("enabled", new java.lang.Short(TAG_ENABLED));
        elements.put("check_state", new java.lang.Short(TAG_CHECK_STATE));
        elements.put("domain", new java.lang.Short(TAG_DOMAIN));
        elements.put("restricted", new java.lang.Short(TAG_RESTRICTED));
        elements.put("kce_applicability", new java.lang.Short(TAG_KCE_APPLICABILITY));
        elements.put("kce_rule_author", new java.lang.Short(TAG_KCE_RULE_AUTHOR));
        elements.put("kce_conditions", new java.lang.Short(TAG_KCE_CONDITIONS));
        elements.put("kce_severity", new java.lang.Short(TAG_KCE_SEVERITY));
        elements.put("kce_analysis", new java.lang.Short(TAG_KCE_ANALYSIS));
        elements.put("kce_recommendations", new java.lang.Short(TAG_KCE_RECOMMENDATIONS));
        elements.put("kce_recommendation_facts", new java.lang.Short(TAG_KCE_RECOMMENDATION_FACTS));
        elements.put("kce_execution", new java.lang.Short(TAG_KCE_EXECUTION));
        elements.put("note", new java.lang.Short(TAG_NOTE));
        elements.put("product", new java.lang.Short(TAG_PRODUCT));
        elements.put("prod_category", new java.lang.Short(TAG_PROD_CATEGORY));
        elements.put("prod_name", new java.lang.Short(TAG_PROD_NAME));
        elements.put("prod_id", new java.lang.Short(TAG_PROD_ID));
        elements.put("prod_desc", new java.lang.Short(TAG_PROD_DESC));
        elements.put("report_section", new java.lang.Short(TAG_REPORT_SECTION));
        elements.put("keyword", new java.lang.Short(TAG_KEYWORD));
        elements.put("refdoc", new java.lang.Short(TAG_REFDOC));
        elements.put("check_param", new java.lang.Short(TAG_CHECK_PARAM));
        // product_category adds to a check-level list, unlike prod_category, which sets a field on
        // the enclosing product.
        elements.put("product_category", new java.lang.Short(TAG_PRODUCT_CATEGORY));
        elements.put("min_required_kae_version", new java.lang.Short(TAG_MIN_REQUIRED_KAE_VERSION));
        elements.put("dbid", new java.lang.Short(TAG_DBID));
        elements.put("metadbid", new java.lang.Short(TAG_METADBID));
        elements.put("swordfish_product", new java.lang.Short(TAG_SWORDFISH_PRODUCT));
        elements.put("audience", new java.lang.Short(TAG_AUDIENCE));
        elements.put("valid_date", new java.lang.Short(TAG_VALID_DATE));
        elements.put("revision_number", new java.lang.Short(TAG_REVISION_NUMBER));
        elements.put("created_date", new java.lang.Short(TAG_CREATED_DATE));
        elements.put("note_data", new java.lang.Short(TAG_NOTE_DATA));
        elements.put("created_by", new java.lang.Short(TAG_CREATED_BY));
        elements.put("note_seq", new java.lang.Short(TAG_NOTE_SEQ));
        elements.put("rep_type", new java.lang.Short(TAG_REP_TYPE));
        elements.put("rep_section", new java.lang.Short(TAG_REP_SECTION));
        elements.put("rep_subsection", new java.lang.Short(TAG_REP_SUBSECTION));
        elements.put("rep_id", new java.lang.Short(TAG_REP_ID));
        elements.put("rep_subsection_id", new java.lang.Short(TAG_REP_SUBSECTION_ID));
        elements.put("rep_section_id", new java.lang.Short(TAG_REP_SECTION_ID));
        elements.put("rep_header_id", new java.lang.Short(TAG_REP_HEADER_ID));
        elements.put("keyword_name", new java.lang.Short(TAG_KEYWORD_NAME));
        elements.put("keyword_id", new java.lang.Short(TAG_KEYWORD_ID));
        elements.put("refdoc_id", new java.lang.Short(TAG_REFDOC_ID));
        elements.put("refdoc_filename", new java.lang.Short(TAG_REFDOC_FILENAME));
        elements.put("refdoc_doctype", new java.lang.Short(TAG_REFDOC_DOCTYPE));
        elements.put("refdoc_docurl", new java.lang.Short(TAG_REFDOC_DOCURL));
        elements.put("refdoc_docid", new java.lang.Short(TAG_REFDOC_DOCID));
        elements.put("refdoc_doctitle", new java.lang.Short(TAG_REFDOC_DOCTITLE));
        elements.put("refdoc_external", new java.lang.Short(TAG_REFDOC_EXTERNAL));
        elements.put("param_name", new java.lang.Short(TAG_PARAM_NAME));
        elements.put("param_value", new java.lang.Short(TAG_PARAM_VALUE));
        elements.put("param_desc", new java.lang.Short(TAG_PARAM_DESC));
        elements.put("param_id", new java.lang.Short(TAG_PARAM_ID));
        elements.put("param_created_by", new java.lang.Short(TAG_PARAM_CREATED_BY));
        elements.put("param_created_date", new java.lang.Short(TAG_PARAM_CREATED_DATE));
        elements.put("param_updated_by", new java.lang.Short(TAG_PARAM_UPDATED_BY));
        elements.put("param_updated_date", new java.lang.Short(TAG_PARAM_UPDATED_DATE));
        elements.put("prod_description", new java.lang.Short(TAG_PROD_DESCRIPTION));
        // The element name prod_parent_id maps to TAG_PROD_PARENT_UUID; its value comes from a
        // uuid attribute read at the start tag, not from text.
        elements.put("prod_parent_id", new java.lang.Short(TAG_PROD_PARENT_UUID));
        // CML tag names from here on; they are written back into the current text buffer as markup
        // rather than being treated as checklist fields.
        elements.put("a", new java.lang.Short(TAG_CML_A));
        elements.put("pre", new java.lang.Short(TAG_CML_PRE));
        elements.put("code", new java.lang.Short(TAG_CML_CODE));
        elements.put("br", new java.lang.Short(TAG_CML_BR));
        elements.put("p", new java.lang.Short(TAG_CML_P));
        elements.put("ol", new java.lang.Short(TAG_CML_OL));
        elements.put("ul", new java.lang.Short(TAG_CML_UL));
        elements.put("li", new java.lang.Short(TAG_CML_LI));
        elements.put("table", new java.lang.Short(TAG_CML_TABLE));
        elements.put("row", new java.lang.Short(TAG_CML_ROW));
        elements.put("col", new java.lang.Short(TAG_CML_COL));
        elements.put("history", new java.lang.Short(TAG_HISTORY));
        elements.put("version", new java.lang.Short(TAG_VERSION));
    }

    /**
     * Parses the whole stream during construction, so a constructed object already holds the
     * finished checklist, dates and CRCs, and any read or parse failure surfaces here as a
     * CheckStorageException. The settings are stored first because readCheckList and the SAX
     * callbacks read them.
     */
    ReadChecklistFromXml(
            InputStream stream,
            boolean validate,
            EntityResolverHelper entityHelper,
            boolean debugMode,
            Writer debugOut)
            throws CheckStorageException {
        this.validate = validate;
        this.debug = debugMode;
        this.debugOut = debugOut;

        // A null helper keeps the default created by the field initialiser.
        if (entityHelper != null) {
            this.entityHelper = entityHelper;
        }
        readCheckList(stream);
    }

    public CheckList getCheckList() {
        return checklist;
    }

    public Date getGenerationDate() {
        return generationDate;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    /**
     * The given CRC is null when the file has no CRC element; the computed CRC is always set after
     * a successful construction.
     */
    public String getGivenCRC() {
        return givenCRC;
    }

    public String getComputedCRC() {
        return computedCRC;
    }

    public boolean getDebug() {
        return debug;
    }

    /**
     * Reads entire contents of the input stream into a byte[] and returns.
     *
     * @param is the InputStream
     *
     * @return a byte buffer containing the contents of the input stream
     */
    private byte[] readStreamBytes(InputStream is) throws IOException {
        // Reads the stream in chunks of up to 1024 bytes and appends each to an in-memory buffer.
        // The whole checklist is held as bytes because it is both hashed and parsed; for example,
        // reads of 1024, 1024 and 452 bytes yield a 2500-byte array.
        int bytesRead;
        BufferedInputStream reader = null;
        ByteArrayOutputStream os = null;
        byte[] input_buf = new byte[1024];

        try {
            reader = new BufferedInputStream(is);
            os = new ByteArrayOutputStream();
            // With a requested length of 1024, read returns at least one byte or -1 at end of
            // stream, so the loop ends only at end of stream or on an IOException.
            while ((bytesRead = reader.read(input_buf, 0, 1024)) > -1) {
                os.write(input_buf, 0, bytesRead);
            }

            os.flush();
            return os.toByteArray();
        } finally {
            // Close failures are ignored because the bytes are already captured; closing the
            // BufferedInputStream also closes the caller's stream.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private void computeCRC(byte buf[]) throws UnsupportedEncodingException {
        // The CRC is taken over the text produced by decoding the bytes as UTF-8, not over the raw
        // bytes, so the given CRC must have been produced over the same decoded text.
        computedCRC = CRCFactory.computeCRC(new StringBuffer(new String(buf, "UTF-8")));
    }

    // EntityResolver implementation
    /**
     * Resolves entities through the EntityResolverHelper, noting whether the
     * checklist DTD in use expects CDATA blocks.
     */
    public InputSource resolveEntity(String publicId, String systemId)
            throws SAXException {


        // The two known DTD system ids select whether CML text arrives as CDATA; any other system
        // id leaves expectCDATA as it was, which is false unless an earlier DTD set it.
        if ("Entity-Resolver-Required:eras-common.jar!checklist.dtd".equals(systemId)) {
            expectCDATA = true;
        } else if ("Entity-Resolver-Required:eras-common.jar!checklist1_1.dtd".equals(systemId)) {
            expectCDATA = false;
        }

        // IOExceptions from the helper are wrapped in a SAXException; readCheckList later unwraps
        // them and reports a CheckStorageIOException.
        try {
            return entityHelper.resolveEntity(publicId, systemId);
        } catch (IOException e) {
            String msg = MessageLocalizer.makeLMS(this,
                    new MessageKey("ioexception"),
                    "io exception",
                    null,
                    null);
            throw new SAXException(msg, e);
        }
    }

    //
    // parse the checklist and compute its CRC
    //
    private void readCheckList(InputStream is)
            throws CheckStorageException {
        // Any failure in this method leaves the object unusable, because the constructor
        // propagates the resulting exception.
        SAXParserFactory spf = SAXParserFactory.newInstance();
        Exception thrown = null;
        try {
            // Validation must be set on the factory before newSAXParser, since the parser takes
            // its settings when it is created.
            spf.setValidating(validate);
            SAXParser sp = spf.newSAXParser();
            // The stream is fully read and hashed before parsing begins, so the CRC covers exactly
            // the bytes the parser sees.
            byte fileBuf[] = readStreamBytes(is);
            computeCRC(fileBuf);
            ByteArrayInputStream bis = null;

            try {
                bis = new ByteArrayInputStream(fileBuf);

                try {
                    // The callbacks cast stack entries to the type each closing tag expects. For
                    // example, a title element inside a note finds a CheckNote on top where a
                    // Check is expected, and the resulting ClassCastException is reported as
                    // improperly nested tags.
                    sp.parse(bis, this);
                } catch (ClassCastException e) {

                    throw new CheckStorageParseException(
                            CheckStorageParseException.TAGSAREIMPROPERLYNESTEDINSIDETHEXMLCHECKLIST,
                            "Tags are improperly nested inside the XML checklist",
                            null, null, e);
                }


                // Diagnostic output only. For a well-nested file in which every check has an id,
                // both stack sizes print as 0.
                logger.fine("This checklist has " + checklist.size() + " checks.");
                logger.fine("File Buffer: " + fileBuf.length);
                logger.fine("Memory used: " + (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()));
                logger.fine("Stacks: " + elementStack.size() + "/" + attrStack.size());
            } finally {
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException e) {
                    }
                }
            }
        } catch (SAXParseException spe) {
            // Parse errors, including those rethrown by error() and those raised by the number
            // checks in endElement, become a CheckStorageParseException carrying the line number
            // and system id. The wrapped exception, such as a NumberFormatException, is preferred
            // as the cause.
            Exception cause = spe;

            if (spe.getException() != null) {
                cause = spe.getException();
            }

            throw new CheckStorageParseException(CheckStorageParseException.PARSINGERRORINCHECKLIST,
                    new StringBuffer().append("Parsing error in checklist, line ").append(spe.getLineNumber()).append(", uri ").append(spe.getSystemId()).toString(),
                    new Object[]{new Integer(spe.getLineNumber()), spe.getSystemId()},
                    null,
                    cause);
        } catch (SAXException sxe) {
            // Other SAX errors are unwrapped to their cause, so an IOException carried inside one,
            // for example from debug output or entity resolution, is reported as an I/O failure in
            // the finally block.
            thrown = sxe;

            if (sxe.getException() != null) {
                thrown = sxe.getException();
            }
        } catch (ParserConfigurationException pce) {
            // Parser with specified options can't be built
            thrown = pce;
        } catch (java.io.IOException ioe) {
            thrown = ioe;
        } finally {
            // Converts whatever the catch blocks recorded: an IOException becomes
            // CheckStorageIOException and anything else becomes CheckStorageParseException. thrown
            // stays null on success and after a SAXParseException, which has already been
            // rethrown.
            if (thrown != null) {

                if (thrown instanceof java.io.IOException) {
                    throw new CheckStorageIOException(CheckStorageIOException.ERRORREADINGCHECKLIST,
                            "error reading checklist",
                            null,
                            null,
                            (java.io.IOException) thrown);
                } else {
                    throw new CheckStorageParseException(CheckStorageParseException.ERRORREADINGCHECKLIST,
                            "error reading checklist",
                            null,
                            null,
                            thrown);
                }
            }
        }
    }

    /**
     * Determines if the given tag name is a tag that may contain CML.
     *
     * @param tag is the tag name
     *
     * @return true when the given tag name maps to a CML container tag
     */
    public static boolean isCmlContainerTag(String tag) {
        // Linear, case-sensitive search of cmlContainerTags; a null tag gives false because
        // equals(null) is false.
        int i, len = cmlContainerTags.length;

        for (i = 0; i < len; i++) {
            if (cmlContainerTags[i].equals(tag)) {
                return true;
            }
        }

        return false;
    }

    //
    // SAX callbacks
    //
    public void warning(
            SAXParseException e)
            throws SAXParseException {
        // Warnings are only logged; parsing continues.
        String msg = MessageLocalizer.makeLMS(this,
                new MessageKey("Warninglineuri"),
                new StringBuffer().append("** Warning, line ").append(e.getLineNumber()).append(", uri ").append(e.getSystemId()).append(": ").append(e.getMessage()).toString(),
                new Object[]{new Integer(e.getLineNumber()), e.getSystemId(), e.getMessage()},
                null);
        logger.warning(msg);
    }

    public void error(
            SAXParseException e)
            throws SAXParseException {
        // Rethrowing makes recoverable errors, such as validation errors when validate is set, end
        // the parse; readCheckList turns the exception into a CheckStorageParseException.
        throw e;
    }

    public void processingInstruction (
            String target,
            String data)
            throws SAXException {

        // Processing instructions only show up in the debug trace; they do not affect the
        // checklist.
        debugnl();
        debugemit("PROCESS: ");
        debugemit("<?");
        debugemit(target);
        debugemit(" ");
        debugemit(data);
        debugemit("?>");
    }

    public void setDocumentLocator(
            Locator val) {
        // Stored even when debugging is off, because endElement needs it to report where a bad
        // numeric value sits.
        locator = val;

        if (!debug) {
            return;
        }

        // Failures while tracing the locator are swallowed, so this debug output never stops the
        // parse.
        try {
            debugemit("LOCATOR");
            debugemit(new StringBuffer().append("\n SYS ID: ").append(locator.
                    getSystemId()).toString());
        } catch (Exception ex) {
        }
    }

    public void startDocument()
            throws SAXException {
        debugnl();
        debugnl();
        debugemit("START DOCUMENT");
        debugnl();
    }

    public void endDocument()
            throws SAXException {
        debugnl();
        debugemit("END DOCUMENT");
        debugnl();
        // Flushes the trace once the document is finished.
        debugflush();
    }

    public void startElement(
            String ns,
            String sName,
            String qName,
            Attributes attrs)
            throws SAXException {
        String eName = null; // element name

        // The local name is preferred. The factory's namespace awareness is left at its default
        // here, and such a parser usually reports the local name as empty, so the qualified name
        // is the usual fallback; either way the name is trimmed.
        if ((null != sName) && (!"".equals(sName))) {
            eName = sName.trim();
        }

        if ((null == eName || "".equals(eName)) && (null != qName) && (!"".equals(qName))) {
            eName = qName.trim();
        }

        if (null != eName) {
            // Entering a container turns on encoding of its character data in characters().
            if (isCmlContainerTag(eName)) {
                withinCmlContainerTag = true;
            }
        }

        // Stays true for every element except CML tags, so a field element starts with a fresh
        // buffer while CML tags keep adding to the container's text.
        boolean releaseCurChars = true;
        debugnl();
        debugemit("ELEMENT: ");
        debugemit("<");
        debugemit(sName);

        Short elTag = (Short) elements.get(eName);

        // Unknown names are logged and then skipped: nothing is pushed on either stack, and
        // endElement skips them the same way, so the stacks stay paired. curChars is still
        // released below.
        if (elTag == null) {

            String msg = MessageLocalizer.makeLMS(this,
                    new MessageKey("Unknownelementinchecklist"),
                    new StringBuffer().append("Unknown element in checklist: ").append(eName).toString(),
                    new Object[]{eName},
                    null);
            logger.warning(msg);
        }

        // Every recognised element, whichever case it takes, has its attributes pushed on
        // attrStack after the switch.
        if (null != elTag) {
            switch (elTag.shortValue()) {

                // These elements carry only text, which endElement consumes when they close.
                case TAG_CHECKLIST:
                case TAG_CHECK:
                case TAG_CRC:
                case TAG_GENERATION_DATE:
                case TAG_EXPIRATION_DATE:
                case TAG_ID:
                case TAG_TITLE:
                case TAG_AUTHOR:
                case TAG_AUTHOR_DATE:
                case TAG_UPDATED:
                case TAG_UPDATED_DATE:
                case TAG_APPLICATION:
                case TAG_PROBLEM:
                case TAG_HUMAN_RULE:
                case TAG_EXPLORER_PATH:
                case TAG_CHECK_APPLICABILITY:
                case TAG_SEVERITY:
                case TAG_RECOMMENDATIONS:
                case TAG_ANALYSIS:
                case TAG_AUTOMATION_STATE:
                case TAG_ENABLED:
                case TAG_CHECK_STATE:
                case TAG_DOMAIN:
                case TAG_RESTRICTED:
                case TAG_KCE_APPLICABILITY:
                case TAG_KCE_RULE_AUTHOR:
                case TAG_KCE_CONDITIONS:
                case TAG_KCE_SEVERITY:
                case TAG_KCE_ANALYSIS:
                case TAG_KCE_RECOMMENDATIONS:
                case TAG_KCE_RECOMMENDATION_FACTS:
                case TAG_KCE_EXECUTION:
                case TAG_PRODUCT_CATEGORY:
                case TAG_MIN_REQUIRED_KAE_VERSION:
                case TAG_DBID:
                case TAG_METADBID:
                case TAG_AUDIENCE:
                case TAG_VALID_DATE:
                case TAG_REVISION_NUMBER:
                case TAG_CREATED_DATE:
                case TAG_NOTE_DATA:
                case TAG_CREATED_BY:
                case TAG_NOTE_SEQ:
                case TAG_REP_TYPE:
                case TAG_REP_SECTION:
                case TAG_REP_SUBSECTION:
                case TAG_REP_ID:
                case TAG_REP_SUBSECTION_ID:
                case TAG_REP_SECTION_ID:
                case TAG_REP_HEADER_ID:
                case TAG_KEYWORD_NAME:
                case TAG_KEYWORD_ID:
                case TAG_REFDOC_ID:
                case TAG_REFDOC_FILENAME:
                case TAG_REFDOC_DOCTYPE:
                case TAG_REFDOC_DOCURL:
                case TAG_REFDOC_DOCID:
                case TAG_REFDOC_DOCTITLE:
                case TAG_REFDOC_EXTERNAL:
                case TAG_PARAM_NAME:
                case TAG_PARAM_VALUE:
                case TAG_PARAM_DESC:
                case TAG_PARAM_ID:
                case TAG_PARAM_CREATED_BY:
                case TAG_PARAM_CREATED_DATE:
                case TAG_PARAM_UPDATED_BY:
                case TAG_PARAM_UPDATED_DATE:
                case TAG_PROD_DESCRIPTION:
                case TAG_PROD_CATEGORY:
                case TAG_PROD_NAME:
                case TAG_PROD_ID:
                case TAG_PROD_DESC:
                case TAG_HISTORY:
                case TAG_VERSION:

                    break; // nothing to do

                // Sub-objects pushed here receive their fields from child elements through peek
                // and are attached to the enclosing Check when their end tag pops them. For
                // example, a note holding note_data inside a check takes the stack from [Check] to
                // [Check, CheckNote] and back to [Check], with the note added.
                case TAG_NOTE:
                    elementStack.push(new CheckNote());
                    break;

                case TAG_PRODUCT:
                    elementStack.push(new CheckProduct());
                    break;

                case TAG_REPORT_SECTION:
                    elementStack.push(new CheckReportSection());
                    break;

                case TAG_KEYWORD:
                    elementStack.push(new CheckKeyword());
                    break;

                case TAG_REFDOC:
                    elementStack.push(new CheckRefdoc());
                    break;

                case TAG_CHECK_PARAM:
                    elementStack.push(new CheckParam());
                    break;

                case TAG_SWORDFISH_PRODUCT:
                    CheckSwordfishProduct checkProd = new CheckSwordfishProduct();
                    // uuid is null if the attribute is absent; primary_link is set only for the
                    // exact value "true", and any other value or a missing attribute leaves the
                    // object's default.
                    String prodUuid = attrs.getValue("uuid");
                    String primary_link = attrs.getValue("primary_link");
                    checkProd.setProdUuid(prodUuid);

                    if (primary_link != null && primary_link.equals("true")) {
                        checkProd.setPrimaryLink(true);
                    }

                    elementStack.push(checkProd);
                    break;

                case TAG_PROD_PARENT_UUID:
                    // prod_parent_id expects the enclosing CheckSwordfishProduct on top of the
                    // stack. Its uuid is taken here from the attribute because the end tag does
                    // nothing for this element.
                    CheckSwordfishProduct swordfishProduct = (CheckSwordfishProduct) elementStack.peek();
                    swordfishProduct.setProdParentUuid(attrs.getValue("uuid"));
                    break;

                case TAG_CML_A:
                case TAG_CML_PRE:
                case TAG_CML_CODE:
                case TAG_CML_BR:
                case TAG_CML_P:
                case TAG_CML_OL:
                case TAG_CML_UL:
                case TAG_CML_LI:
                case TAG_CML_TABLE:
                case TAG_CML_ROW:
                case TAG_CML_COL:

                    // CML tags keep the buffer and write themselves into it. For example,
                    // <problem>See <a href="x">here</a></problem> builds "See ", then See <a
                    // href="x">, then adds here, then </a>, so the problem field receives the
                    // whole string with its markup.
                    releaseCurChars = false;

                    if (curChars == null) {
                        curChars = new StringBuffer();
                    }

                    // br is written as a self-closing tag, and its end tag appends nothing, so it
                    // appears only once in the rebuilt text.
                    if ("br".equals(eName)) {
                        // Single closing tags will not exist in the text we are returning
                        curChars.append("<br/>");
                        break;
                    }

                    curChars.append("<").append(eName);

                    int attCount = attrs.getLength();

                    for (int i = 0; i < attCount; i++) {
                        String attrName = attrs.getQName(i);

                        String val = attrs.getValue(i);

                        // The parser has already decoded entity references in attribute values, so
                        // each value is encoded again before being written back inside double
                        // quotes.
                        val = StringUtil.encodeXmlAttribute(val);
                        curChars.append(new StringBuffer().append(" ").append
                                (attrName).append("=\"").append(val).append("\"").toString());
                    }

                    curChars.append(">");

                    break;

                default:

                    // Reported once per tag name, because startNotHandled is shared across
                    // instances and keeps every name already reported.
                    if (!startNotHandled.contains(eName)) {
                        String msg = MessageLocalizer.makeLMS(this,
                                new MessageKey("Tagnothandled"),
                                new StringBuffer().append("Tag not handled: ").append(eName).toString(),
                                new Object[]{eName},
                                null);
                        logger.warning(msg);



                        startNotHandled.add(eName);
                    }

            } // switch

            // track the attributes per element
            attrStack.push(attrs);
        } // if


        // Lists each attribute name and value in the trace, one per line, when debugging.
        if (debug && (attrs != null)) {
            for (int i = 0; i < attrs.getLength(); i++) {
                debugnl();
                debugemit("   ATTR: ");
                debugemit(attrs.getQName(i));
                debugemit("\t\"");
                debugemit(attrs.getValue(i));
                debugemit("\"");
            }

            if (attrs.getLength() > 0) {
                debugnl();
            }
        }

        debugemit(">");

        // Dropping the buffer here means text written before a non-CML child element is not
        // carried into that child's value.
        if (releaseCurChars) {
            curChars = null;
        }
    } // startElement ()

    public void endElement(
            String ns,
            String sName,
            String qName)
            throws SAXException {
        String eName = null; // element name

        // Resolves the name exactly as startElement does, so both callbacks look up the same key
        // in the elements map.
        if ((null != sName) && (!"".equals(sName))) {
            eName = sName.trim();
        }

        if ((null == eName || "".equals(eName)) && (null != qName) && (!"".equals(qName))) {
            eName = qName.trim();
        }

        debugnl();
        debugemit("ELEMENT: ");
        debugemit("<");
        debugemit(sName);

        // If there is no buffer, pass empty string since an empty string may not have character chunks return
        // to us to stuff into the buffer. This cheap compromise prevents us from having to create an empty buffer
        String eltVal = (curChars == null) ? "" : curChars.toString();



        // As in startElement, only CML tags keep the buffer after their end tag.
        boolean releaseCurChars = true;

        Short elTag = (Short) elements.get(eName);

        // Unknown end tags pop nothing, matching startElement, which pushed nothing for them.
        if (elTag == null) {

            String msg = MessageLocalizer.makeLMS(this,
                    new MessageKey("Unknownelementinchecklist29"),
                    new StringBuffer().append("Unknown element in checklist: ").append(eName).toString(),
                    new Object[]{eName},
                    null);
            logger.warning(msg);
        }

        if (null != elTag) {

            // Popped for every recognised element to keep attrStack in step with the pushes in
            // startElement.
            Attributes attrs = (Attributes) attrStack.pop();

            switch (elTag.shortValue()) {

                case TAG_CHECKLIST:
                case TAG_HISTORY:
                case TAG_VERSION:
                case TAG_PROD_PARENT_UUID:

                    break; // nothing to do

                // The closing sub-element must be on top and the Check that owns it directly
                // beneath; any other arrangement raises ClassCastException, reported as improper
                // nesting. The same pattern applies to products, report sections, keywords,
                // refdocs and params below.
                case TAG_NOTE:
                    CheckNote note = (CheckNote) elementStack.pop();
                    ((Check) elementStack.peek()).addToNoteList(note);
                    break;

                case TAG_PRODUCT:
                    CheckProduct prod = (CheckProduct) elementStack.pop();
                    ((Check) elementStack.peek()).addToProductList(prod);
                    break;

                case TAG_REPORT_SECTION:
                    CheckReportSection rpt = (CheckReportSection) elementStack.pop();
                    ((Check) elementStack.peek()).addToReportSectionList(rpt);
                    break;

                case TAG_KEYWORD:
                    CheckKeyword kw = (CheckKeyword) elementStack.pop();
                    ((Check) elementStack.peek()).addToKeywordList(kw);
                    break;

                case TAG_REFDOC:
                    CheckRefdoc refd = (CheckRefdoc) elementStack.pop();
                    ((Check) elementStack.peek()).addToRefdocList(refd);
                    break;

                case TAG_CHECK_PARAM:
                    CheckParam param = (CheckParam) elementStack.pop();
                    ((Check) elementStack.peek()).addToCheckParamList(param);
                    break;

                // CML end tags append closing markup to the buffer their start tag wrote into and
                // keep it, so text following the tag inside the container is added after it.
                case TAG_CML_A:
                case TAG_CML_PRE:
                case TAG_CML_CODE:
                case TAG_CML_BR:
                case TAG_CML_P:
                case TAG_CML_OL:
                case TAG_CML_UL:
                case TAG_CML_LI:
                case TAG_CML_TABLE:
                case TAG_CML_ROW:
                case TAG_CML_COL:

                    releaseCurChars = false;

                    if (!"br".equals(eName)) {
                        curChars.append("</").append(eName).append(">");
                    }

                    break;

                // Pops the Check that was pushed when its id element closed and appends it to the
                // checklist in document order.
                case TAG_CHECK:
                    Check c = (Check) elementStack.pop();
                    checklist.add(c);
                    break;

                case TAG_CRC:
                    // Only the trimmed text is kept; no comparison with the computed CRC happens
                    // in this class.
                    givenCRC = eltVal.trim();

                    break;

                case TAG_GENERATION_DATE:
                    // The trimmed text is read as milliseconds since the epoch, so "1000" gives
                    // one second after the epoch. Empty or whitespace-only text leaves the date
                    // null, and non-numeric text throws a SAXParseException located through the
                    // locator.
                    eltVal = eltVal.trim();

                    if (eltVal.length() > 0) {
                        try {
                            long ts = Long.parseLong(eltVal);
                            generationDate = new java.util.Date(ts);
                        } catch (NumberFormatException nfe) {
                            String msg = MessageLocalizer.makeLMS(this, new MessageKey("Invalidgenerationdate"), "Invalid generation date.", null, null);
                            throw new SAXParseException(msg, locator, nfe);
                        }
                    }

                    break;

                case TAG_EXPIRATION_DATE:
                    eltVal = eltVal.trim();

                    if (eltVal.length() > 0) {
                        try {
                            long ts = Long.parseLong(eltVal);
                            expirationDate = new java.util.Date(ts);
                        } catch (NumberFormatException nfe) {
                            String msg = MessageLocalizer.makeLMS(this, new MessageKey("Invalidexpirationdate"), "Invalid expiration date.", null, null);
                            throw new SAXParseException(msg, locator, nfe);
                        }
                    }

                    break;

                case TAG_ID:
                    // The Check is created when id closes, not when check opens, so id must
                    // precede every other field and sub-element of a check, or their peek finds
                    // the wrong object. The id text is used untrimmed.
                    elementStack.push(new Check(eltVal));
                    break;

                case TAG_TITLE:
                    ((Check) elementStack.peek()).setTitle(eltVal);
                    break;

                case TAG_AUTHOR:
                    ((Check) elementStack.peek()).setAuthor(eltVal);
                    break;

                case TAG_AUTHOR_DATE:
                    // Uses the same milliseconds rule as generation_date; an empty value leaves
                    // the check's author date unset.
                    eltVal = eltVal.trim();

                    if (eltVal.length() > 0) {
                        try {
                            long ts = Long.parseLong(eltVal);
                            java.util.Date dt = new java.util.Date(ts);
                            ((Check) elementStack.peek()).setAuthorDate(dt);
                        } catch (NumberFormatException nfe) {
                            String msg = MessageLocalizer.makeLMS(this, new MessageKey("Invalidauthordate"), "Invalid author date.", null, null);
                            throw new SAXParseException(msg, locator, nfe);
                        }
                    }

                    break;

                case TAG_UPDATED:
                    ((Check) elementStack.peek()).setUpdated(eltVal);
                    break;

                case TAG_UPDATED_DATE:
                    // Uses the same milliseconds rule; an empty value leaves the updated date
                    // unset.
                    eltVal = eltVal.trim();

                    if (eltVal.length() > 0) {
                        try {
                            long ts = Long.parseLong(eltVal);
                            java.util.Date dt = new java.util.Date(ts);
                            ((Check) elementStack.peek()).setUpdatedDate(dt);
                        } catch (NumberFormatException nfe) {
                            String msg = MessageLocalizer.makeLMS(this, new MessageKey("Invalidupdateddate"), "Invalid updated date.", null, null);
                            throw new SAXParseException(msg, locator, nfe);
                        }
                    }
                    break;

                case TAG_APPLICATION:
                    ((Check) elementStack.peek()).setApplication(eltVal);
                    break;

                case TAG_PROBLEM:
                    ((Check) elementStack.peek()).setProblem(eltVal);
                    break;

                case TAG_HUMAN_RULE:
                    ((Check) elementStack.peek()).setHumanRule(eltVal);
                    break;

                // explorer_path may repeat; each occurrence is added to the check's list in
                // document order.
                case TAG_EXPLORER_PATH:
                    ((Check) elementStack.peek()).addToExplorerPathList(eltVal);
                    break;

                case TAG_CHECK_APPLICABILITY:
                    ((Check) elementStack.peek()).setCheckApplicability(eltVal);
                    break;

                // The untrimmed text is passed to CheckSeverity.getInstance, which decides how it
                // maps to a severity.
                case TAG_SEVERITY:
                    ((Check) elementStack.peek()).setSeverity(CheckSeverity.getInstance(eltVal));
                    break;

                case TAG_RECOMMENDATIONS:
                    ((Check) elementStack.peek()).setRecommendations(eltVal);
                    break;

                case TAG_ANALYSIS:
                    ((Check) elementStack.peek()).setAnalysis(eltVal);
                    break;

                case TAG_AUTOMATION_STATE:
                    ((Check) elementStack.peek()).setAutomationState(eltVal);
                    break;

                // Only the text DISABLED, in any letter case, disables the check. The value is not
                // trimmed, so empty text or the word with surrounding whitespace counts as
                // enabled.
                case TAG_ENABLED:
                    ((Check) elementStack.peek()).setEnabled(!(eltVal.equalsIgnoreCase("DISABLED")));
                    break;

                case TAG_CHECK_STATE:
                    ((Check) elementStack.peek()).setCheckState(eltVal);
                    break;

                case TAG_DOMAIN:
                    ((Check) elementStack.peek()).setDomain(eltVal);
                    break;

                // Only the text N, in any letter case, marks the check unrestricted; empty or any
                // other text counts as restricted.
                case TAG_RESTRICTED:
                    ((Check) elementStack.peek()).setRestricted(!(eltVal.equalsIgnoreCase("N")));
                    break;

                case TAG_KCE_APPLICABILITY:
                    ((Check) elementStack.peek()).setKceApplicability(eltVal);
                    break;

                case TAG_KCE_RULE_AUTHOR:
                    ((Check) elementStack.peek()).setKceRuleAuthor(eltVal);
                    break;

                case TAG_KCE_CONDITIONS:
                    ((Check) elementStack.peek()).setKceConditions(eltVal);
                    break;

                case TAG_KCE_SEVERITY:
                    ((Check) elementStack.peek()).setKceSeverity(eltVal);
                    break;

                case TAG_KCE_ANALYSIS:
                    ((Check) elementStack.peek()).setKceAnalysis(eltVal);
                    break;

                case TAG_KCE_RECOMMENDATIONS:
                    ((Check) elementStack.peek()).setKceRecommendations(eltVal);
                    break;

                case TAG_KCE_RECOMMENDATION_FACTS:
                    ((Check) elementStack.peek()).setKceRecommendationFacts(eltVal);
                    break;

                case TAG_KCE_EXECUTION:
                    ((Check) elementStack.peek()).setKceExecution(eltVal);
                    break;

                case TAG_MIN_REQUIRED_KAE_VERSION:
                    ((Check) elementStack.peek()).setMinRequiredKaeVersion(eltVal);
                    break;

                case TAG_DBID:
                    ((Check) elementStack.peek()).setDbid(eltVal);
                    break;

                case TAG_METADBID:
                    ((Check) elementStack.peek()).setMetadbid(eltVal);
                    break;

                case TAG_AUDIENCE:
                    ((Check) elementStack.peek()).setAudience(eltVal);
                    break;

                // Uses the same milliseconds rule as the other dates; an empty value leaves the
                // valid date unset.
                case TAG_VALID_DATE:
                    eltVal = eltVal.trim();

                    if (eltVal.length() > 0) {
                        try {
                            long ts = Long.parseLong(eltVal);
                            java.util.Date dt = new java.util.Date(ts);
                            ((Check) elementStack.peek()).setValidDate(dt);
                        } catch (NumberFormatException nfe) {
                            String msg = MessageLocalizer.makeLMS(this, new MessageKey("Invalidvaliddate"), "Invalid valid date.", null, null);
                            throw new SAXParseException(msg, locator, nfe);
                        }
                    }

                    break;

                // Parsed as an int: "7" sets 7, while "7.0" or a value outside the int range
                // throws a SAXParseException. An empty value leaves the revision number unset.
                case TAG_REVISION_NUMBER:
                    eltVal = eltVal.trim();

                    if (eltVal.length() > 0) {
                        try {
                            int rn = Integer.parseInt(eltVal);
                            ((Check) elementStack.peek()).setRevisionNumber(rn);
                        } catch (NumberFormatException nfe) {
                            String msg = MessageLocalizer.makeLMS(this, new MessageKey("Invalidrevisionnumber"), "Invalid revision number.", null, null);
                            throw new SAXParseException(msg, locator, nfe);
                        }
                    }

                    break;

                // Note fields expect a CheckNote on top of the stack, so they must appear inside a
                // note element.
                case TAG_NOTE_DATA:
                    ((CheckNote) elementStack.peek()).setNoteData(eltVal);
                    break;

                case TAG_CREATED_BY:
                    ((CheckNote) elementStack.peek()).setCreatedBy(eltVal);
                    break;

                // A note's created date is stored as raw text, unlike the check-level dates, which
                // are parsed as milliseconds.
                case TAG_CREATED_DATE:
                    ((CheckNote) elementStack.peek()).setCreatedDate(eltVal);
                    break;

                case TAG_NOTE_SEQ:
                    ((CheckNote) elementStack.peek()).setNoteSeq(eltVal);
                    break;

                // Report section fields expect a CheckReportSection on top of the stack.
                case TAG_REP_TYPE:
                    ((CheckReportSection) elementStack.peek()).setRepType(eltVal);
                    break;

                case TAG_REP_SECTION:
                    ((CheckReportSection) elementStack.peek()).setRepSection(eltVal);
                    break;

                case TAG_REP_SUBSECTION:
                    ((CheckReportSection) elementStack.peek()).setRepSubsection(eltVal);
                    break;

                case TAG_REP_ID:
                    ((CheckReportSection) elementStack.peek()).setRepId(eltVal);
                    break;

                case TAG_REP_SUBSECTION_ID:
                    ((CheckReportSection) elementStack.peek()).setRepSubsectionId(eltVal);
                    break;

                case TAG_REP_SECTION_ID:
                    ((CheckReportSection) elementStack.peek()).setRepSectionId(eltVal);
                    break;

                case TAG_REP_HEADER_ID:
                    ((CheckReportSection) elementStack.peek()).setRepHeaderId(eltVal);
                    break;

                // Keyword fields expect a CheckKeyword on top of the stack.
                case TAG_KEYWORD_NAME:
                    ((CheckKeyword) elementStack.peek()).setKeywordName(eltVal);
                    break;

                case TAG_KEYWORD_ID:
                    ((CheckKeyword) elementStack.peek()).setKeywordId(eltVal);
                    break;

                // Refdoc fields, including refdoc_external, are stored as raw untrimmed text on
                // the CheckRefdoc on top of the stack.
                case TAG_REFDOC_ID:
                    ((CheckRefdoc) elementStack.peek()).setRefdocId(eltVal);
                    break;

                case TAG_REFDOC_FILENAME:
                    ((CheckRefdoc) elementStack.peek()).setRefdocFilename(eltVal);
                    break;

                case TAG_REFDOC_DOCTYPE:
                    ((CheckRefdoc) elementStack.peek()).setRefdocDoctype(eltVal);
                    break;

                case TAG_REFDOC_DOCURL:
                    ((CheckRefdoc) elementStack.peek()).setRefdocDocurl(eltVal);
                    break;

                case TAG_REFDOC_DOCID:
                    ((CheckRefdoc) elementStack.peek()).setRefdocDocid(eltVal);
                    break;

                case TAG_REFDOC_DOCTITLE:
                    ((CheckRefdoc) elementStack.peek()).setRefdocDoctitle(eltVal);
                    break;

                case TAG_REFDOC_EXTERNAL:
                    ((CheckRefdoc) elementStack.peek()).setRefdocExternal(eltVal);
                    break;

                // Param fields expect a CheckParam on top of the stack; the param created and
                // updated dates are kept as text.
                case TAG_PARAM_NAME:
                    ((CheckParam) elementStack.peek()).setParamName(eltVal);
                    break;

                case TAG_PARAM_VALUE:
                    ((CheckParam) elementStack.peek()).setParamValue(eltVal);
                    break;

                case TAG_PARAM_DESC:
                    ((CheckParam) elementStack.peek()).setParamDesc(eltVal);
                    break;

                case TAG_PARAM_ID:
                    ((CheckParam) elementStack.peek()).setParamId(eltVal);
                    break;

                case TAG_PARAM_CREATED_BY:
                    ((CheckParam) elementStack.peek()).setParamCreatedBy(eltVal);
                    break;

                case TAG_PARAM_CREATED_DATE:
                    ((CheckParam) elementStack.peek()).setParamCreatedDate(eltVal);
                    break;

                case TAG_PARAM_UPDATED_BY:
                    ((CheckParam) elementStack.peek()).setParamUpdatedBy(eltVal);
                    break;

                case TAG_PARAM_UPDATED_DATE:
                    ((CheckParam) elementStack.peek()).setParamUpdatedDate(eltVal);
                    break;

                // prod_description belongs to a Swordfish product, while prod_desc further down
                // belongs to an ordinary product.
                case TAG_PROD_DESCRIPTION:
                    ((CheckSwordfishProduct) elementStack.peek()).setProdDescription(eltVal);
                    break;

                // prod_category, prod_id and prod_desc expect a CheckProduct on top of the stack.
                case TAG_PROD_CATEGORY:
                    ((CheckProduct) elementStack.peek()).setProdCategory(eltVal);
                    break;

                case TAG_PROD_NAME:
                    // prod_name is shared by both product kinds, so it dispatches on the type on
                    // top of the stack; when neither kind is on top, the value is dropped.
                    if (elementStack.peek() instanceof CheckProduct) {
                        ((CheckProduct) elementStack.peek()).setProdName(eltVal);
                    } else if (elementStack.peek() instanceof CheckSwordfishProduct) {
                        ((CheckSwordfishProduct) elementStack.peek()).setProdName(eltVal);
                    }

                    break;

                case TAG_PRODUCT_CATEGORY:
                    // product_category adds to the Check's explicit product category list through
                    // FriendlyCheckHelper instead of setting a field on a product.
                    Check check = (Check) elementStack.peek();
                    FriendlyCheckHelper checkHelper = new FriendlyCheckHelper(check);

                    checkHelper.addToExplicitProductCategoryList(eltVal);
                    break;

                case TAG_PROD_ID:
                    ((CheckProduct) elementStack.peek()).setProdId(eltVal);
                    break;

                case TAG_PROD_DESC:
                    ((CheckProduct) elementStack.peek()).setProdDesc(eltVal);
                    break;

                case TAG_SWORDFISH_PRODUCT:
                    // After the pop, the product is attached only when a Check lies beneath it;
                    // when another object, such as an outer Swordfish product, is beneath, the
                    // inner product is logged and not kept.
                    CheckSwordfishProduct prod1 = (CheckSwordfishProduct) elementStack.pop();

                    if (elementStack.peek() instanceof Check) {
                        ((Check) elementStack.peek()).addToSwordfishProductList(prod1);
                    } else {
                        String msg = MessageLocalizer.makeLMS(this,
                                new MessageKey("Handlingofnestedswordfishproducttagsisnotimplemented"),
                                new StringBuffer().append("** Handling of nested swordfish_product tags is not implemented: ").append(prod1).toString(),
                                new Object[]{prod1},
                                null);
                        logger.warning(msg);
                    }

                    break;

                default:

                    // Reported once per tag name, because endNotHandled is shared across
                    // instances.
                    if (!endNotHandled.contains(eName)) {
                        String msg = MessageLocalizer.makeLMS(this,
                                new MessageKey("Tagnothandled30"),
                                new StringBuffer().append("Tag not handled: ").append(eName).toString(),
                                new Object[]{eName},
                                null);
                        logger.warning(msg);
                        endNotHandled.add(eName);
                    }

            } // switch

        }

        // Releasing the buffer here keeps one field's text from leaking into the next element's
        // value.
        if (releaseCurChars) {
            curChars = null;
        }

        // Leaving any container turns off encoding in characters(), even if an outer container is
        // still open.
        if (isCmlContainerTag(eName)) {
            withinCmlContainerTag = false;
        }

        debugnl();
        debugemit("END_ELM: ");
        debugemit("</");
        debugemit(sName);
        debugemit(">");
    }

    public void characters(
            char[] ch,
            int start,
            int length)
            throws SAXException {
        // The parser may deliver one text node in several calls; each call appends to the same
        // buffer until the next reset.
        debugnl();
        debugemit("CHARS: |");

        if (curChars == null) {
            // The first chunk sizes the new buffer; later chunks grow it as needed.
            curChars = new StringBuffer(length);
        }

        curChars.append(ch, start, length);

        /*
         * Don't bother encoding the characters if we're expecting CDATA anyway
         */
        if (withinCmlContainerTag && !expectCDATA) {

            // Only the chunk just appended is encoded, starting at the buffer length minus this
            // chunk's length, so markup already written by CML tags stays intact. For example,
            // with See <a href="x"> (16 chars) in the buffer and a 3-char chunk, encoding covers
            // offsets 16 to 18.
            StringUtil.encodeXmlStringBuffer(curChars, curChars.length() - length, length);
        }

        debugemit(ch, start, length);
        debugemit("|");
    }

    //
    // debug helpers...
    //
    private void debugemit(
            String str)
            throws SAXException {
        // A no-op unless debugging is on and a writer was supplied, so callbacks can trace without
        // checking first.
        if ((null == debugOut) || (!debug)) {
            return;
        }

        try {
            // Flushing after each write keeps the trace complete up to the point where a parse
            // fails.
            debugOut.write(str);
            debugOut.flush();
        } catch (java.io.IOException ioe) {
            // The IOException is wrapped in a SAXException to pass through the SAX callbacks;
            // readCheckList unwraps it and reports a CheckStorageIOException.
            String msg = MessageLocalizer.makeLMS(this, new MessageKey("IOerror"), "I/O error", null, null);

            throw new SAXException(msg, ioe);
        }
    }

    private void debugemit(
            char[] ch,
            int offset,
            int len)
            throws SAXException {
        if ((null == debugOut) || (!debug)) {
            return;
        }

        try {
            // Writes exactly the character range the parser delivered, without copying it into a
            // String first.
            debugOut.write(ch, offset, len);
            debugOut.flush();
        } catch (java.io.IOException ioe) {
            String msg = MessageLocalizer.makeLMS(this, new MessageKey("IOerror"), "I/O error", null, null);

            throw new SAXException(msg, ioe);
        }
    }

    private void debugnl()
            throws SAXException {
        if ((null == debugOut) || (!debug)) {
            return;
        }

        try {
            // Writes the platform line separator, so trace lines match the local convention.
            debugOut.write(nlLineEnd);
            debugOut.flush();
        } catch (java.io.IOException ioe) {
            String msg = MessageLocalizer.makeLMS(this, new MessageKey("IOerror"), "I/O error", null, null);
            throw new SAXException(msg, ioe);
        }
    }

    private void debugflush()
            throws SAXException {
        if ((null == debugOut) || (!debug)) {
            return;
        }

        try {
            // Called from endDocument so the trace is complete once parsing ends.
            debugOut.flush();
        } catch (java.io.IOException ioe) {
            String msg = MessageLocalizer.makeLMS(this, new MessageKey("IOerror"), "I/O error", null, null);
            throw new SAXException(msg, ioe);
        }
    }
} // class ReadChecklistFromXml
