/*
 * Reads a checklist from an XML file or stream into a CheckList, and writes a CheckList back out
 * as XML with generation and expiration dates and a CRC stamp. On reading, readChecks opens the
 * source and hands it to ReadChecklistFromXml. It copies the dates and both CRC values into
 * fields, then runs the CRC check and the expiry check when they are enabled. On writing,
 * toXmlString first checks that the doctype agrees with the cdata flag, then builds the whole
 * document in one StringBuffer: header and DOCTYPE, one check element per check with nested
 * children, then date tags and the CRC stamp. Only the finished text is handed to a Writer,
 * PrintStream or file, and daysToExpire links reads to later writes.
 */
package com.sun.eras.common.checkstorage;

import com.sun.eras.common.checks.Check;
import com.sun.eras.common.checks.CheckIterator;
import com.sun.eras.common.checks.CheckKeyword;
import com.sun.eras.common.checks.CheckList;
import com.sun.eras.common.checks.CheckNote;
import com.sun.eras.common.checks.CheckParam;
import com.sun.eras.common.checks.CheckProduct;
import com.sun.eras.common.checks.CheckRefdoc;
import com.sun.eras.common.checks.CheckReportSection;
import com.sun.eras.common.checks.CheckSwordfishProduct;
import com.sun.eras.common.checks.filters.CheckFilter;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.util.CRCFactory;
import com.sun.eras.common.util.DateUtil;
import com.sun.eras.common.util.EntityResolverHelper;
import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.Writer;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

/**
 *  Reads a checklist from an XML file or stream and writes checklists as XML.
 *
 * Also see ReadChecklistFromXml, which does the actual parse.
 *
 * The doctype is the system id of the doctype of the file.  If null it defaults to
 * DEFAULT_DOCTYPE (checklist.dtd).
 *
 * When validating is true the parse is done with SAX validation.  Always use
 * validation if you don't trust the file and are going to use the result for
 * anything other than if it parses or not.
 */
public class XmlCheckStorage extends InsecureCheckStorageAdapter {

    /**
     * Static so that the static helpers, such as finalizeToXmlStringBuffer around CRC stamping,
     * can log through the same logger as instance methods.
     */
    protected static final Logger logger = Logger.getLogger("com.sun.eras.common.checkstorage.XmlCheckStorage");

    /**
     * Default system id written into the DOCTYPE, and the only doctype for which toXmlString
     * requires cdata to be true.
     */
    public static final String ChecklistDTDURL =      "Entity-Resolver-Required:eras-common.jar!checklist.dtd";
    public static final String ChecklistDTDPublicId = "-//Sun Microsystems, Inc.//DTD eRAS Checklist 1.0//EN";
    public static final String ChecklistDTDResourcePath = "/com/sun/eras/common/checks/checklist.dtd";

    /** Whether CDATA is written for the elements of a checklist that allow it. */
    public static boolean CHECKLIST_CDATA = true;

    /**
     * Constructors given a null doctype keep this value, and initializeToXmlStringBuffer falls
     * back to it too.
     */
    private static final String DEFAULT_DOCTYPE = ChecklistDTDURL;

    /**
     * Copied from CHECKLIST_CDATA once, when the class is initialized; since CHECKLIST_CDATA is
     * not final, assigning it later changes neither this value nor the cdata default of instances
     * created afterwards.
     */
    private static final boolean DEFAULT_CDATA = CHECKLIST_CDATA;

    private static final boolean DEFAULT_VALIDATING = false;

    /**
     * Both read-time checks stay on unless a package-private constructor turns them off or main's
     * -novalidation clears them on the instance.
     */
    private static final boolean DEFAULT_VALIDATE_EXPIRATION_DATE = true;
    private static final boolean DEFAULT_VALIDATE_CRC = true;

    /**
     * readChecks reads this file when inputStream is null and the stream otherwise; fileName is
     * also the base of the output name used by storeChecks(CheckList), which refuses to run when
     * it is null.
     */
    private String fileName              = null;
    private InputStream inputStream      = null;
    /**
     * Set by the first stream read, so a second readChecks on the same stream throws
     * UnsupportedOperationException instead of parsing a stream already drained.
     */
    private boolean inputStreamRead      = false;
    /**
     * Handed to each new ReadChecklistFromXml, so changing it affects only reads started
     * afterwards.
     */
    private boolean validating           = DEFAULT_VALIDATING;
    /**
     * Governs the DOCTYPE written and the doctype/cdata consistency check in toXmlString;
     * readChecks does not pass it to the parser.
     */
    private String doctype               = DEFAULT_DOCTYPE;

    // true means generate <![CDATA[]]> where allowed in the output, else not.
    // should be false only to generate output consistent with ExportToXml

    private boolean cdata                = DEFAULT_CDATA;

    // if you pass a doctype & cdata that are inconsistent, generating output will fail
    // unless this flag is true.  If you really need to pass a doctype & cdata combination
    // that's inconsitent (for example if you extend the doctype) then set this flag true.

    private boolean allowGenerationWithBadDtd = false;

    /**
     * One XmlUtilities per storage, so the actingLikeExportToXml flag passed to it by the setter
     * persists for all later stores.
     */
    private XmlUtilities xu = new XmlUtilities();

    // No longer supported; when true a warning is logged for every check written.

    private boolean actingLikeExportToXml = false;

    /**
     * Days from the moment of writing to the expiration date stamped by finalizeToXmlStringBuffer;
     * 14 until set, or replaced by a read that found an expiration date.
     */
    private int daysToExpire = 14;

    /**
     * Both null until a read; a successful parse overwrites them with what the parser reports,
     * which may again be null.
     */
    private Date generationDate = null;
    private Date expirationDate = null;
    private boolean validateExpirationDate  = DEFAULT_VALIDATE_EXPIRATION_DATE;

    /**
     * The CRC found in the file and the one computed from its content, both from the last parse;
     * validateCRC compares them and nothing else sets them.
     */
    private String givenCRC    = null;
    private String computedCRC = null;
    private boolean validateCRC = DEFAULT_VALIDATE_CRC;

    /**
     * Passed as-is to every parse; stays null unless setEntityResolver is called.
     */
    private EntityResolverHelper entityHelper        = null;

    /**
     * Every other constructor ends here. A null doctype leaves the default in place instead of
     * storing null, so toXmlString gets a doctype it can compare. A non-null stream puts the
     * instance in stream mode, which allows one read and makes storeChecks(CheckList) throw.
     */
    XmlCheckStorage (InputStream inputStream, String fileName, String doctype,
                     boolean validating, boolean validateExpirationDate,
                     boolean validateCRC) {
        this.inputStream  = inputStream;
        this.fileName     = fileName;
        if (doctype != null)
            this.doctype      = doctype;
        this.validating   = validating;
        this.validateExpirationDate = validateExpirationDate;
        this.validateCRC = validateCRC;
    }

    /**
     * Stream mode with both the CRC and expiration checks on; fileName stays null.
     */
    public XmlCheckStorage(InputStream inputStream, String doctype, boolean validating) {
      this(inputStream, null, doctype, validating, DEFAULT_VALIDATE_EXPIRATION_DATE, DEFAULT_VALIDATE_CRC);
    }

    /**
     * Stream mode with the caller choosing SAX validation and whether the CRC and expiration
     * checks run after the parse.
     */
    XmlCheckStorage(ByteArrayInputStream bis, String doctype,
            boolean validating, boolean validateExpirationDate,
            boolean validateCRC) {
        this(bis, null, doctype, validating, validateExpirationDate,
                validateCRC);
    }

    /**
     * Stream mode without SAX validation; a null doctype still ends as the default.
     */
    public XmlCheckStorage (InputStream stream, String doctype) {
        this(stream, doctype, DEFAULT_VALIDATING);
    }

    /**
     * Stream mode with the default doctype and the caller's validation choice.
     */
    public XmlCheckStorage (InputStream stream, boolean validating) {
        this(stream, DEFAULT_DOCTYPE, validating);
    }

    /**
     * Stream mode with every setting at its default.
     */
    public XmlCheckStorage (InputStream stream) {
        this(stream, DEFAULT_DOCTYPE, DEFAULT_VALIDATING);
    }

    /**
     * File mode: every read opens fileName anew, and storeChecks(CheckList) writes beside it with
     * .new appended.
     */
    public XmlCheckStorage (String fileName, String doctype, boolean validating) {
      this(null, fileName, doctype, validating, DEFAULT_VALIDATE_EXPIRATION_DATE, DEFAULT_VALIDATE_CRC);
    }

    /**
     * File mode without SAX validation.
     */
    public XmlCheckStorage (String fileName, String doctype) {
        this(fileName, doctype, false);
    }

    public XmlCheckStorage (String fileName, boolean validating) {
        this(fileName, DEFAULT_DOCTYPE, validating);
    }

    /**
     * File mode with every setting at its default.
     */
    public XmlCheckStorage (String fileName) {
        this(fileName, DEFAULT_DOCTYPE, false);
    }

    /**
     * No file and no stream, so storeChecks(CheckList) throws; the storeChecks overloads that take
     * their own destination still work.
     */
    public XmlCheckStorage () {
        this((String) null, DEFAULT_DOCTYPE, false);
    }

    /**
     * This mode is no longer supported; when true, writing checks logs a warning.
     * The flag is also passed on to the XmlUtilities used for output.
     * <P>
     * Applies to all future calls to storeChecks().
     */
    void setActingLikeExportToXml(boolean actingLikeExportToXml) {
        this.actingLikeExportToXml = actingLikeExportToXml;
        xu.setActingLikeExportToXml(actingLikeExportToXml);
    }

    boolean isActingLikeExportToXml() {return actingLikeExportToXml;}

    /**
     *  Sets the expiration duration.
     */
    public void setDaysToExpire(int daysToExpire) {
        // A read that finds an expiration date replaces whatever was set here, so to control the
        // written expiry set it after reading and before storing; zero or a negative count stamps
        // an expiry no later than the generation time.
        this.daysToExpire = daysToExpire;
    }

    public int getDaysToExpire()    {return this.daysToExpire;}

    /**
     * Whether this storage is configured to do SAX validation or not.
     */
    public boolean isValidating()   {return this.validating;}

    /**
     * Output will include <![CDATA[]]> where allowed when called with true.
     * Defaults to DEFAULT_CDATA, which is true.
     */
    public void setCdata(boolean cdata) {
        // Read at the next toXmlString; with the default doctype, false makes generation fail
        // unless allowGenerationWithBadDtd is also set.
        this.cdata = cdata;
    }

    /**
     * If true, cdata doesn't have to be consistent with doctype.
     */
    void setAllowGenerationWithBadDtd(boolean allowGenerationWithBadDtd) {
        // Consulted only by toXmlString's doctype/cdata check, where it also lets an unrecognised
        // doctype through.
        this.allowGenerationWithBadDtd = allowGenerationWithBadDtd;
    }

    /**
     * Null before the first read, and null after a read whose parser reported no such date.
     */
    public Date getGenerationDate()    {return this.generationDate;}
    public Date getExpirationDate()    {return this.expirationDate;}

    /**
     * Sets the entityHelper to use during read.
     * Applies to all future calls to readChecks().
     */
    void setEntityResolver(EntityResolverHelper entityHelper) {
        // Only reads started after this call use the new helper.
        this.entityHelper = entityHelper;
        logger.fine("setEntityResolver("+this.entityHelper+")");
    }

    /**
     *	Reads Checks from whatever InputStream was passed to the constructor.
     *
     *	If using file based streams (that is, constructor used a fileName then
     *	every call does a brand new parse of the file.
     *
     *	If using stream based streams (that is, the constructor used a stream)
     *	then only the first call do the parse.
     *
     * @exception <code>CheckStorageException</code>
     * @exception UnsupportedOperationException if constructed using a stream and method called more than once.
     */
    public CheckList getChecks() throws CheckStorageException
    {
        logger.fine("XmlCheckStorage.getChecks with no parameters");
        // In file mode each call parses again and builds a new parser, so two calls give two
        // lists, each reflecting the file at that moment.
        CheckList checkList = readChecks();
        return checkList;
    } // end getChecks()

    /**
     *	Reads Checks from whatever InputStream was passed to the constructor,
     *  and then filters the Checks with the specified CheckFilter.
     *
     *	If using file based streams (that is, constructor used a fileName then
     *	every call does a brand new parse of the file.
     *
     *	If using stream based streams (that is, the constructor used a stream)
     *	then only the first call do the parse.
     *
     * @exception <code>CheckStorageException</code>
     * @exception UnsupportedOperationException if constructed using a stream and method called more than once.
     */
    public CheckList getChecks(CheckFilter checkFilter) throws CheckStorageException
    {
        logger.fine("XmlCheckStorage.getChecks with one parameter");
        // The full list is parsed and validated first and the filtered CheckList is built from it,
        // so even a filter that rejects everything costs a complete read.
        CheckList checkList = new CheckList(readChecks(),
                                            checkFilter);

        return checkList;
    } // end getChecks(CheckFilter)

    /**
     *	Writes all Check data as XML to the file name given to the constructor, with ".new" appended.
     *
     * @exception <code>CheckStorageException</code>
     * @exception UnsupportedOperationException if constructed using a stream.
     */
    public void storeChecks(CheckList checkList) throws CheckStorageException
    {

        // A stream-mode instance has no path to derive an output name from, so it is rejected
        // before any XML is built.
        if (this.fileName == null)
        {
            String msg = MessageLocalizer.makeLMS(this, new MessageKey("XmlCheckStoragewasconstructedwithastreamsowecantwrite"), "XmlCheckStorage was constructed with a stream so we can't write.", null, null);
            throw new UnsupportedOperationException(msg);
        }


        // All fields are written and the source is not overwritten: for fileName checks.xml the
        // output goes to checks.xml.new.
        storeChecks(checkList, true, this.fileName+".new");

    } // end storeChecks(CheckList)


    ///////////////////////////////////////////////////////////////////////////
    // parse
    //

    /**
     *  Does the actual parse.
     */
    protected CheckList readChecks() throws CheckStorageException {
        InputStream is = null;
        // File mode opens a fresh FileInputStream on each call; a missing file becomes a
        // CheckStorageIOException carrying the file name as its message argument.
        if (this.inputStream == null) {
            // using file.
            try {
                is = new FileInputStream(this.fileName);
            }
            catch (FileNotFoundException e) {
                LocalizedString ls = MessageLocalizer.makeLS(CheckStorageIOException.class,
                                             CheckStorageIOException.FOR,
                                             "For "+this.fileName,
                                             new Object[] {this.fileName},
                                             null);
                throw new CheckStorageIOException(ls, e);
            }
        }
        else {
            // using stream.
            if (this.inputStreamRead) {
                String msg = MessageLocalizer.makeLMS(this, new MessageKey("Inputstreamcanonlybereadonce"), "Input stream can only be read once.", null, null);
                throw new UnsupportedOperationException(msg);
            }
            is = this.inputStream;
            // The flag is set before parsing, so a parse that throws still marks the stream as
            // used and a retry fails with UnsupportedOperationException.
            this.inputStreamRead = true;
        }

        boolean writeOutXML = false;
        Writer xmlWriter = null;
        try {
        	// A new parser per read, given this instance's current validating flag and entity
        	// helper.
        	ReadChecklistFromXml parser = new ReadChecklistFromXml(is, this.validating, this.entityHelper, writeOutXML, xmlWriter);

            CheckList checkList = parser.getCheckList();
            // These fields are stored before either validation runs, so when a CRC or expiry check
            // throws, the getters and the public validate methods still see this read's values.
            this.expirationDate = parser.getExpirationDate();
            this.generationDate = parser.getGenerationDate();
            this.givenCRC = parser.getGivenCRC();
            this.computedCRC = parser.getComputedCRC();

            // Calculate the 'days to expire' for we just read in.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            // Whole days left until the expiry just read, truncated toward zero: 36 hours left
            // gives 1, and an expired list gives 0 or less. A later store reuses this value, so
            // re-writing a checklist keeps about the same expiry, never later, and writes a past
            // expiry if the list had already run out. The GMT calendar does not change the result,
            // because getTime() is a zone-free instant. With no expiration date it keeps its value.
            if (this.expirationDate != null)
                this.daysToExpire = (int) ((this.expirationDate.getTime() -
                                       calendar.getTime().getTime()) / 86400000);
            logger.fine("XmlCheckStorage : daysToExpire = " + daysToExpire);

            // The CRC is checked before the expiry, so a checklist that is both altered and
            // expired reports the CRC error.
            if (this.validateCRC)
                validateCRC();

            if (this.validateExpirationDate)
                validateExpirationDate();

            if (xmlWriter != null)
                try {
                    xmlWriter.flush();
                }
                catch (IOException e) {}

            // Reached only when the enabled checks pass; on a failure the parsed list is dropped
            // along with the exception.
            return checkList;
        }
        finally {
            if (xmlWriter != null)
                try {
                    xmlWriter.close();
                }
                catch (IOException e) {}
          // Only the stream opened here from fileName is closed; a stream given to the constructor
          // stays open for its owner to close.
          if (this.inputStream == null)
            try {
              is.close();
            }
            catch (IOException e) {}
        }
    } // end readChecks()

    /**
     * Validates the expiration date of the last read checklist.
     * Can be called at any time after a read.
     *
     * @exception CheckStorageExpiredException if the checklist has expired.
     */
    public void validateExpirationDate() throws CheckStorageException {
	    // No stored date means nothing to compare, so it passes. A date before the current moment
	    // throws: an expiry at noon yesterday fails, while one later today passes even though the
	    // truncated daysToExpire for it is 0.
	    if (this.expirationDate != null && this.expirationDate.before(new Date())) {
	            LocalizedString ls = MessageLocalizer.makeLS(CheckStorageExpiredException.class,
	                                                         CheckStorageExpiredException.EXPIREDCHECKLIST,
	                                     "Expired checklist: "+this.expirationDate,
	                                     new Object[] {this.expirationDate},
	                                     null);
	                throw new CheckStorageExpiredException(ls);
	        }
	}

    /**
     * Validates the CRC of the last read checklist.
     * Can be called at any time after a read.
     * <P>
     * @exception CheckStorageCrcException On CRC mismatches.
     */
    public void validateCRC() throws CheckStorageException {
        // Passes when no CRC was computed. Otherwise the given CRC must match it as an exact
        // string, so a file with no CRC, where givenCRC is null, fails once a CRC has been
        // computed.
        if (this.computedCRC != null && !this.computedCRC.equals(this.givenCRC)) {
            LocalizedString ls = MessageLocalizer.makeLS(CheckStorageCrcException.class,
                                                         CheckStorageCrcException.CRCINVALID, "CRC invalid.", null, null);
            throw new CheckStorageCrcException(ls);
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    // generate
    //

    /**
     * Writes the checklist as XML to the writer.
     *
     * @param allDetails If true, then all Check fields are output.  If false, only
     * those that would be output on a checklist are output.
     */
    public void storeChecks(CheckList checkList, boolean allDetails, Writer writer) throws CheckStorageException
    {
        // The text is built completely before anything is written, so a doctype/cdata mismatch or
        // a failed CRC stamp leaves the writer untouched. The writer is neither flushed nor closed
        // here; its owner does that.
        String xmlString=toXmlString(checkList, allDetails); // can throw CheckStorageIllegalDtdException

        try{
            //Writes the xml string to writer.
            writer.write(xmlString);
        }
        catch (IOException e) {
            LocalizedString ls = MessageLocalizer.makeLS(CheckStorageIOException.class,
                                                         CheckStorageIOException.CANTWRITECHECKLISTTOWRITER,
                                                         "can't write checklist to Writer.",
                                                         null,
                                                         null);
            throw new CheckStorageIOException(ls, e);
        }
    }

    public void storeChecks(CheckList checkList, boolean allDetails, PrintStream ps) throws CheckStorageException {
        String xmlString=toXmlString(checkList, allDetails); // can throw CheckStorageIllegalDtdException

        // PrintStream does not throw on write errors, so checkError, which also flushes, is the
        // only way to see one; the underlying cause is not available, so a new IOException stands
        // in as the cause.
        ps.print(xmlString);

        if (ps.checkError()) {
            LocalizedString ls = MessageLocalizer.makeLS(CheckStorageIOException.class,
                                                         CheckStorageIOException.CANTWRITECHECKLISTTOPRINTSTREAM,
                                                         "can't write checklist to PrintStream.",
                                                         null,
                                                         null);
            throw new CheckStorageIOException(ls, new IOException());
        }
    }

    public void storeChecks(CheckList checkList, boolean allDetails, String fileName) throws CheckStorageException
    {
        FileOutputStream os = null;
        OutputStreamWriter w = null;
        try{
            // The file is created or truncated before the XML is built, so a CheckStorageException
            // from toXmlString leaves it empty; that exception is not an IOException and passes
            // the catch below unchanged.
            os = new FileOutputStream(fileName);
            // UTF8 agrees with the encoding named in the XML declaration written by
            // initializeToXmlStringBuffer.
            w = new OutputStreamWriter(os, "UTF8");
            storeChecks(checkList, allDetails, w);
        }
        catch(IOException e){
            LocalizedString ls = MessageLocalizer.makeLS(CheckStorageIOException.class,
                                                         CheckStorageIOException.FORCHECKLISTFILE,
                                                         "For checklist file "+fileName,
                                                         new Object[] {fileName},
                                                         null);
            throw new CheckStorageIOException(ls, e);
        }
        finally{
            // Closing the writer flushes its buffered characters into os first; closing os
            // afterwards also covers the case where the writer was never created.
            if (w != null) {
                try {
                    w.close();
                }
                catch (IOException e) {}
            }
            if (os != null) {
                try {
                    os.close();
                }
                catch (IOException e) {}
            }
        }
    }

    /**
     * Builds the XML text of the checklist.
     *
     * @param allDetails If true, then all Check fields are output.  If false, only
     * those that would be output on a checklist are output.
     */
    protected String toXmlString(CheckList checkList, boolean allDetails) throws CheckStorageException
    {
        // Starting from an empty buffer makes the returned string exactly one document, from XML
        // declaration to closing tag.
        StringBuffer buf = new StringBuffer();
        return toXmlString(buf, checkList, allDetails).toString();
    }

    /**
     * Appends the XML text of the checklist to buf.
     *
     * @param allDetails If true, then all Check fields are output.  If false, only
     * those that would be output on a checklist are output.
     */
    protected StringBuffer toXmlString(StringBuffer buf, CheckList checkList, boolean allDetails) throws CheckStorageException
    {
    	//First Compare all the dtd values and it should match the CanHaveCdata value.
    	if (DEFAULT_DOCTYPE.equals(doctype) )
    	{
    		//Throw exception if the DtD and cData flag do not match and if allowed.
    		if (cdata == false && allowGenerationWithBadDtd == false)
    		{
    			// Only the two known doctypes pass without allowGenerationWithBadDtd. The default
    			// doctype needs cdata true: with setCdata(false) this throws, while with
    			// allowGenerationWithBadDtd set it goes on and writes the seven switchable fields
    			// without CDATA.
    			throw new CheckStorageIllegalDtdException(doctype, cdata);
    		}
    	} else if ("Entity-Resolver-Required:eras-common.jar!checklist1_1.dtd".equals(doctype))
        {
            //Throw exception if the DtD and cData flag do not match and if allowed.
            if (cdata == true && allowGenerationWithBadDtd == false)
            {
                // The checklist1_1 doctype needs the opposite, cdata false; with cdata true it
                // throws unless generation with a bad doctype is allowed.
                throw new CheckStorageIllegalDtdException(doctype, cdata);
            }
    	} else { //Unknown dtd.
    		// Any other doctype, including a differently spelled form of these two, is refused
    		// whatever cdata is, unless allowGenerationWithBadDtd is set.
    		if (allowGenerationWithBadDtd==false)
    			throw new CheckStorageIllegalDtdException(doctype);
    	}

    	StringBuffer sb;
    	// Header, checks, then dates and stamp, in that order; all three append to buf, so sb ends
    	// as the same buffer, and the stamp comes after all content is in place.
    	initializeToXmlStringBuffer(buf, doctype);

    	sb = checklistToXmlStringBuffer(buf, checkList, allDetails);

    	sb = finalizeToXmlStringBuffer(buf, daysToExpire);
    	return sb;
    }

    protected static StringBuffer initializeToXmlStringBuffer(StringBuffer sb, String docType) {
    	// Falls back to the default doctype when given null, so the DOCTYPE line still names a
    	// system id.
    	if (docType == null) docType = DEFAULT_DOCTYPE;

        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
        sb.append("<!DOCTYPE checklist ");

        EntityResolverHelper entityHelper = new EntityResolverHelper();
        // A new helper is made here rather than using this.entityHelper, since the method is
        // static. When it returns a public id the line reads <!DOCTYPE checklist PUBLIC "pid"
        // "sysid">, otherwise <!DOCTYPE checklist SYSTEM "sysid">.
        String publicId = entityHelper.publicIdForSystemId(docType);

        if (publicId != null) {
            sb.append("PUBLIC ");
            sb.append("\"");
            sb.append(publicId);
            sb.append("\" ");
        }else {
            sb.append("SYSTEM ");
        }
        sb.append("\"");
        sb.append(docType);
        sb.append("\">\n");
        // The root element is left open; finalizeToXmlStringBuffer appends the matching close tag.
        sb.append("<checklist>\n");
        return sb;
    }

    protected StringBuffer checklistToXmlStringBuffer(StringBuffer sb, CheckList checkList, boolean allDetails) throws CheckStorageException
    {
        // Each check is preceded by a newline and written at one tab of indent, with 2 as its
        // close reserve; an empty list leaves just the header, to which the dates and closing tag
        // are still added.
        CheckIterator it = checkList.checkIterator();

        while(it.hasNext()) {
            Check obj = it.nextCheck();
            sb.append("\n");    //write the line feed for next check.
            writeCheckToXmlString(obj, sb, 1, allDetails, 2);
        }
    	return sb;
    }

    protected static StringBuffer finalizeToXmlStringBuffer(StringBuffer sb, int daysToExpire) throws CheckStorageCrcException
    {
    	// Length of the text before the trailing newline, date tags and closing tag; it is handed
    	// to the CRC stamp as its position argument.
    	int print = sb.length();
        sb.append('\n');

        sb.append(DateUtil.genGenerationDateTag());
        // daysToExpire*24*60*60L is the day count in seconds: the default 14 days gives 1,209,600,
        // and a negative count gives an expiry before the generation date.
        sb.append(DateUtil.genExpirationDateTag(daysToExpire*24*60*60L));

        sb.append("</checklist>\n");
        logger.fine("ready to stamp");

        // A false return from the stamper is logged as severe and turned into
        // CheckStorageCrcException, so no storeChecks overload writes an unstamped checklist.
        boolean stamped = CRCFactory.stampStringWithCRC(sb, print);
        if (stamped == false) {
            String msg = MessageLocalizer.makeLMS(XmlCheckStorage.class, new MessageKey("CRCstampofchecklistfailed4"), "CRC stamp of checklist failed.", null, null);
            logger.severe(msg);
            LocalizedString ls = MessageLocalizer.makeLS(CheckStorageCrcException.class,
                                                         CheckStorageCrcException.CRCSTAMPOFCHECKLISTFAILED,
                                                         "CRC stamp of checklist failed.",
                                                         null,
                                                         null);
            throw new CheckStorageCrcException(ls);
        }
        logger.fine("stamped.");
        return sb;
    }

    private StringBuffer writeCheckNoteToXmlString(CheckNote checkNote, StringBuffer buf, int tabs, boolean allDetails, int sbReserveForClose) throws CheckStorageException
    {
        // Every field goes through notNull; created_date is written plain, while note_data,
        // created_by and note_seq are wrapped in CDATA whatever the cdata flag says. The last
        // clause is given 0 as its extra argument.
        String startTag = "note";
        xu.appendOpen(buf, tabs, startTag, 1);

        {
            String str = checkNote.getCreatedDate();
            str = xu.notNull(str);
            xu.appendClause(buf, tabs+1, "created_date", str);
        }
        {
            String str = checkNote.getNoteData();
            str = xu.notNull(str);
            xu.appendClause(buf, tabs+1, "note_data", xu.makeCdata(str));
        }
        {
            String str = checkNote.getCreatedBy();
            str = xu.notNull(str);
            xu.appendClause(buf, tabs+1, "created_by", xu.makeCdata(str));
        }
        {
            String str = checkNote.getNoteSeq();
            str = xu.notNull(str);
            xu.appendClause(buf, tabs+1, "note_seq", xu.makeCdata(str), 0);
        }

        xu.appendClose(buf, tabs, startTag, sbReserveForClose);
        return buf;
    }

    private StringBuffer writeCheckParamToXmlString(CheckParam checkParam, StringBuffer buf, int tabs, boolean allDetails, int sbReserveForClose) throws CheckStorageException
    {
        // All eight fields go through notNull, and none is wrapped in CDATA, whatever the cdata
        // flag says.
        String startTag = "check_param";
        xu.appendOpen(buf, tabs, startTag, 1);

        {
            String str = checkParam.getParamName();
            str = xu.notNull(str);
            xu.appendClause(buf, tabs+1, "param_name", str);
        }
        {
            String str = checkParam.getParamValue();
            str = xu.notNull(str);
            xu.appendClause(buf, tabs+1, "param_value", str);
        }
        {
            String str = checkParam.getParamDesc();
            str = xu.notNull(str);
            xu.appendClause(buf, tabs+1, "param_desc", str);
        }
        {
            String str = checkParam.getParamId();
            str = xu.notNull(str);
            xu.appendClause(buf, tabs+1, "param_id", str);
        }
        {
            String str = checkParam.getParamCreatedBy();
            str = xu.notNull(str);
            xu.appendClause(buf, tabs+1, "param_created_by", str);
        }
        {
            String str = checkParam.getParamCreatedDate();
            str = xu.notNull(str);
            xu.appendClause(buf, tabs+1, "param_created_date", str);
        }
        {
            String str = checkParam.getParamUpdatedBy();
            str = xu.notNull(str);
            xu.appendClause(buf, tabs+1, "param_updated_by", str);
        }
        {
            String str = checkParam.getParamUpdatedDate();
            str = xu.notNull(str);
            xu.appendClause(buf, tabs+1, "param_updated_date", str);
        }

        xu.appendClose(buf, tabs, startTag, sbReserveForClose);
        return buf;
    }

    private StringBuffer writeCheckKeywordToXmlString(CheckKeyword checkKeyword, StringBuffer buf, int tabs, boolean allDetails, int sbReserveForClose) throws CheckStorageException
    {
        // Both fields go through notNull and are wrapped in CDATA whatever the cdata flag says.
        String startTag = "keyword";
        xu.appendOpen(buf, tabs, startTag, 1);

        {
            String str = checkKeyword.getKeywordName();
            str = xu.notNull(str);
            xu.appendClause(buf, tabs+1, "keyword_name", xu.makeCdata(str));
        }
        {
            String str = checkKeyword.getKeywordId();
            str = xu.notNull(str);
            xu.appendClause(buf, tabs+1, "keyword_id", xu.makeCdata(str));
        }

        xu.appendClose(buf, tabs, startTag, sbReserveForClose);
        return buf;
    }

    private StringBuffer writeCheckReportSectionToXmlString(CheckReportSection checkReportSection, StringBuffer buf, int tabs, boolean allDetails, int sbReserveForClose) throws CheckStorageException
    {
        // All seven fields go through notNull and are wrapped in CDATA whatever the cdata flag
        // says.
        String startTag = "report_section";
        xu.appendOpen(buf, tabs, startTag, 1);

        {
            String str = checkReportSection.getRepType();
            str = xu.notNull(str);
            xu.appendClause(buf, tabs+1, "rep_type", xu.makeCdata(str));
        }
        {
            String str = checkReportSection.getRepSection();
            str = xu.notNull(str);
            xu.appendClause(buf, tabs+1, "rep_section", xu.makeCdata(str));
        }
        {
            String str = checkReportSection.getRepSubsection();
            str = xu.notNull(str);
            xu.appendClause(buf, tabs+1, "rep_subsection", xu.makeCdata(str));
        }
        {
            String str = checkReportSection.getRepId();
            str = xu.notNull(str);
            xu.appendClause(buf, tabs+1, "rep_id", xu.makeCdata(str));
        }
        {
            String str = checkReportSection.getRepSubsectionId();
            str = xu.notNull(str);
            xu.appendClause(buf, tabs+1, "rep_subsection_id", xu.makeCdata(str));
        }
        {
            String str = checkReportSection.getRepSectionId();
            str = xu.notNull(str);
            xu.appendClause(buf, tabs+1, "rep_section_id", xu.makeCdata(str));
        }
        {
            String str = checkReportSection.getRepHeaderId();
            str = xu.notNull(str);
            xu.appendClause(buf, tabs+1, "rep_header_id", xu.makeCdata(str));
        }

        xu.appendClose(buf, tabs, startTag, sbReserveForClose);
        return buf;
    }

    private StringBuffer writeCheckProductToXmlString(CheckProduct checkProduct, StringBuffer buf, int tabs, boolean allDetails, int sbReserveForClose) throws CheckStorageException
    {
        // All four fields go through notNull and are wrapped in CDATA whatever the cdata flag
        // says.
        String startTag = "product";
        xu.appendOpen(buf, tabs, startTag, 1);

        {
            String str = checkProduct.getProdCategory();
            str = xu.notNull(str);
            xu.appendClause(buf, tabs+1, "prod_category", xu.makeCdata(str));
        }
        {
            String str = checkProduct.getProdName();
            str = xu.notNull(str);
            xu.appendClause(buf, tabs+1, "prod_name", xu.makeCdata(str));
        }
        {
            String str = checkProduct.getProdId();
            str = xu.notNull(str);
            xu.appendClause(buf, tabs+1, "prod_id", xu.makeCdata(str));
        }
        {
            String str = checkProduct.getProdDesc();
            str = xu.notNull(str);
            xu.appendClause(buf, tabs+1, "prod_desc", xu.makeCdata(str));
        }

        xu.appendClose(buf, tabs, startTag, sbReserveForClose);
        return buf;
    }

    private StringBuffer writeCheckRefdocToXmlString(CheckRefdoc checkRefdoc, StringBuffer buf, int tabs, boolean allDetails, int sbReserveForClose) throws CheckStorageException
    {
        // All seven fields go through notNull and are wrapped in CDATA whatever the cdata flag
        // says.
        String startTag = "refdoc";
        xu.appendOpen(buf, tabs, startTag, 1);

        {
            String str = checkRefdoc.getRefdocId();
            str = xu.notNull(str);
            xu.appendClause(buf, tabs+1, "refdoc_id", xu.makeCdata(str));
        }
        {
            String str = checkRefdoc.getRefdocFilename();
            str = xu.notNull(str);
            xu.appendClause(buf, tabs+1, "refdoc_filename", xu.makeCdata(str));
        }
        {
            String str = checkRefdoc.getRefdocDoctype();
            str = xu.notNull(str);
            xu.appendClause(buf, tabs+1, "refdoc_doctype", xu.makeCdata(str));
        }
        {
            String str = checkRefdoc.getRefdocDocurl();
            str = xu.notNull(str);
            xu.appendClause(buf, tabs+1, "refdoc_docurl", xu.makeCdata(str));
        }
        {
            String str = checkRefdoc.getRefdocDocid();
            str = xu.notNull(str);
            xu.appendClause(buf, tabs+1, "refdoc_docid", xu.makeCdata(str));
        }
        {
            String str = checkRefdoc.getRefdocDoctitle();
            str = xu.notNull(str);
            xu.appendClause(buf, tabs+1, "refdoc_doctitle", xu.makeCdata(str));
        }
        {
            String str = checkRefdoc.getRefdocExternal();
            str = xu.notNull(str);
            xu.appendClause(buf, tabs+1, "refdoc_external", xu.makeCdata(str));
        }

        xu.appendClose(buf, tabs, startTag, sbReserveForClose);
        return buf;
    }

    /**
     * Writes the product uuid and primary link as attributes and the parent uuid,
     * if any, as an empty prod_parent_id element.
     */
    private StringBuffer writeCheckSwordfishProductToXmlString(
        CheckSwordfishProduct checkSwordfishProduct, StringBuffer buf,
        int tabs, boolean allDetails, int sbReserveForClose) throws CheckStorageException
    {
        String startTag = "swordfish_product";
        // The open tag is finished by hand so attributes can follow. The uuid goes straight
        // between single quotes with no notNull or CDATA, so a null uuid is written as the text
        // null.
        xu.appendOpenForAttributes(buf, tabs, startTag);
        {
            String str = checkSwordfishProduct.getProdUuid();
            buf.append(" uuid='").append(str).append("' ");

            // The flag is written as the literal text true or false.
            boolean primary = checkSwordfishProduct.isPrimaryLink();
            buf.append(" primary_link='");
            if(primary) buf.append("true");
            else buf.append("false");

            buf.append("'>\n");
        }

        {
            String str = checkSwordfishProduct.getProdName();
            str = xu.notNull(str);
            xu.appendClause(buf,tabs+1,"prod_name", xu.makeCdata(str));
        }
        {
            String str = checkSwordfishProduct.getProdDescription();
            str = xu.notNull(str);
            xu.appendClause(buf,tabs+1,"prod_description", xu.makeCdata(str));
        }

        {
            // prod_parent_id is written as a self-closed element only when a parent uuid exists;
            // with none the element is left out.
            String str = checkSwordfishProduct.getProdParentUuid();
            if(str != null) {
                xu.appendOpenForAttributes(buf, tabs+1, "prod_parent_id");
                buf.append(" uuid='").append(str).append("'/>\n");
            }
        }

        xu.appendClose(buf, tabs, startTag, sbReserveForClose);

        return buf;
    }

    /**
     * Uses this.cdata to determine if it should use <![CDATA[]]> to output some fields.
     * Basically, <![CDATA[]]> should be used for any fields that might have "special"
     * chars in them (for example &, >, <, ", ').
     * @param allDetails If true, then all Check fields are output.  If false, only those
     * that would be output on a checklist are output.
     */
    protected StringBuffer writeCheckToXmlString(Check check, StringBuffer buf, int tabs, boolean allDetails, int sbReserveForClose) throws CheckStorageException {
        // Checked once per check, so a list of 50 checks logs 50 warnings in one store.
        if (actingLikeExportToXml) {
            String msg = MessageLocalizer.makeLMS(this, new MessageKey("actingLikeExportToXmlisnolongersupported"), "actingLikeExportToXml is no longer supported.", null, null);
            logger.warning(msg);
        }

        String startTag = "check";
        // Elements appear in the order of the blocks below. Values passed through notNull are
        // normalised first; the others go to appendClause as they are, so what a null produces
        // there depends on appendClause.
        xu.appendOpen(buf, tabs, startTag, 1);

        {
            String str = check.getId();
            str = xu.notNull(str);
            xu.appendClause(buf,tabs+1,"id",str);
        }
        {
            String str = check.getTitle();
            xu.appendClause(buf,tabs+1,"title",str);
        }

        {
            String objectFromGetter = check.getAuthor();
            objectFromGetter=xu.notNull(objectFromGetter);
            xu.appendClause(buf,tabs+1,"author",objectFromGetter);
        }
        {
            Date objectFromGetter = check.getAuthorDate();
            xu.appendClause(buf,tabs+1,"author_date",xu.notNull(objectFromGetter));
        }
        {
            String objectFromGetter = check.getUpdated();
            objectFromGetter=xu.notNull(objectFromGetter);
            xu.appendClause(buf,tabs+1,"updated",objectFromGetter);
        }
        {
            Date objectFromGetter = check.getUpdatedDate();
            xu.appendClause(buf,tabs+1,"updated_date",xu.notNull(objectFromGetter));
        }
        {
            String objectFromGetter = check.getApplication();
            xu.appendClause(buf,tabs+1,"application",objectFromGetter);
        }
        {
            String objectFromGetter = check.getProblem();
            objectFromGetter=xu.notNull(objectFromGetter);
            // The cdata flag switches CDATA only for problem, human_rule, recommendations,
            // analysis, kce_analysis, kce_recommendations and kce_execution; check_applicability,
            // kce_applicability, kce_conditions, kce_severity and kce_recommendation_facts are
            // wrapped regardless, and the rest never are.
            if (cdata) {
                xu.appendClause(buf,tabs+1,"problem",xu.makeCdata(objectFromGetter));
            }
            else {
                xu.appendClause(buf,tabs+1,"problem",objectFromGetter);
            }
        }
        {
            String objectFromGetter = check.getHumanRule();
            if (cdata) {
                xu.appendClause(buf,tabs+1,"human_rule",xu.makeCdata(objectFromGetter));
            }
            else {
                xu.appendClause(buf,tabs+1,"human_rule",objectFromGetter);
            }
        }

        {
            // Each path becomes its own explorer_path element; a null list writes none, and an
            // element that is not a String fails with ClassCastException.
            Object objectFromGetter = check.getExplorerPathList();
            if (objectFromGetter != null) {
                Iterator it = ((List)objectFromGetter).iterator();
                while (it.hasNext()) {
                    xu.appendClause(buf,tabs+1,"explorer_path",(String)it.next());
                }
            }
        }
        {
            String objectFromGetter = check.getCheckApplicability();
            objectFromGetter=xu.notNull(objectFromGetter);
            xu.appendClause(buf,tabs+1,"check_applicability",xu.makeCdata(objectFromGetter));
        }
        {
            // A null severity throws NullPointerException here, aborting the whole store.
            String objectFromGetter = String.valueOf( check.getSeverity().intValue() );
            xu.appendClause(buf,tabs+1,"severity",objectFromGetter);
        }
        {
            String objectFromGetter = check.getRecommendations();
            if (cdata) {
                objectFromGetter=xu.notNull(objectFromGetter);
                xu.appendClause(buf,tabs+1,"recommendations",xu.makeCdata(objectFromGetter));
            }
            else {
                objectFromGetter=xu.notNull(objectFromGetter);
                xu.appendClause(buf,tabs+1,"recommendations",objectFromGetter);
            }
        }
        {
            String objectFromGetter = check.getAnalysis();
            if (cdata) {
                objectFromGetter=xu.notNull(objectFromGetter);
                xu.appendClause(buf,tabs+1,"analysis",xu.makeCdata(objectFromGetter));
            }
            else {
                objectFromGetter=xu.notNull(objectFromGetter);
                xu.appendClause(buf,tabs+1,"analysis",objectFromGetter);
            }
        }
        // automation_state, enabled and check_state, as well as the notes, products and report
        // sections below, appear only with allDetails; the shorter checklist form leaves them out.
        if (allDetails) {
            String objectFromGetter = check.getAutomationState();
            xu.appendClause(buf,tabs+1,"automation_state",objectFromGetter);
        }
        if (allDetails) {
            String objectFromGetter = check.getEnabledString();
            xu.appendClause(buf,tabs+1,"enabled",objectFromGetter);
        }
        if (allDetails) {
            String objectFromGetter = check.getCheckState();
            xu.appendClause(buf,tabs+1,"check_state",objectFromGetter);
        }
        {
            String objectFromGetter = check.getDomain();
            xu.appendClause(buf,tabs+1,"domain",objectFromGetter);
        }
        {
            String objectFromGetter = check.getRestrictedString();
            // Restricted is the only top-level check field given 1 as the extra argument.
            xu.appendClause(buf,tabs+1,"restricted",objectFromGetter, 1);
        }
        {
            String objectFromGetter = check.getKceApplicability();
            xu.appendClause(buf,tabs+1,"kce_applicability",xu.makeCdata(objectFromGetter));
        }
        {
            String objectFromGetter = check.getKceRuleAuthor();
            xu.appendClause(buf,tabs+1,"kce_rule_author",objectFromGetter);
        }
        {
            String objectFromGetter = check.getKceConditions();
            xu.appendClause(buf,tabs+1,"kce_conditions",xu.makeCdata(objectFromGetter));
        }
        {
            String objectFromGetter = check.getKceSeverity();
            xu.appendClause(buf,tabs+1,"kce_severity",xu.makeCdata(objectFromGetter));
        }
        {
            String objectFromGetter = check.getKceAnalysis();
            if (cdata) {
                xu.appendClause(buf,tabs+1,"kce_analysis",xu.makeCdata(objectFromGetter));
            }
            else {
                xu.appendClause(buf,tabs+1,"kce_analysis",objectFromGetter);
            }
        }
        {
            String objectFromGetter = check.getKceRecommendations();
            if (cdata) {
                xu.appendClause(buf,tabs+1,"kce_recommendations",xu.makeCdata(objectFromGetter));
            }
            else {
                xu.appendClause(buf,tabs+1,"kce_recommendations",objectFromGetter);
            }
        }
        {
            String objectFromGetter = check.getKceRecommendationFacts();
            xu.appendClause(buf,tabs+1,"kce_recommendation_facts",xu.makeCdata(objectFromGetter));
        }
        {
            String objectFromGetter = check.getKceExecution();
            if (cdata) {
                xu.appendClause(buf,tabs+1,"kce_execution",xu.makeCdata(objectFromGetter));
            }
            else {
                xu.appendClause(buf,tabs+1,"kce_execution",objectFromGetter);
            }
        }

        if (allDetails) {
            // Nested children get one more tab than their check and 1 as their close reserve.
            Object objectFromGetter = check.getNoteList();
            if (objectFromGetter != null) {
                Iterator it = ((List)objectFromGetter).iterator();
                while (it.hasNext()) {
                    writeCheckNoteToXmlString((CheckNote)it.next(), buf, tabs+1, allDetails, 1);
                }
            }
        }
        if (allDetails) {
            Object objectFromGetter = check.getProductList();
            if (objectFromGetter != null) {
                Iterator it = ((List)objectFromGetter).iterator();
                while (it.hasNext()) {
                    writeCheckProductToXmlString((CheckProduct)it.next(), buf, tabs+1, allDetails, 1);
                }
            }
        }


        if (allDetails) {
            Object objectFromGetter = check.getReportSectionList();
            if (objectFromGetter != null) {
                Iterator it = ((List)objectFromGetter).iterator();
                while (it.hasNext()) {
                    writeCheckReportSectionToXmlString((CheckReportSection)it.next(), buf, tabs+1, allDetails, 1);
                }
            }
        }


        {
            // Keywords, refdocs, params and product categories are written regardless of
            // allDetails.
            Object objectFromGetter = check.getKeywordList();
            if (objectFromGetter != null) {
                Iterator it = ((List)objectFromGetter).iterator();
                while (it.hasNext()) {
                    writeCheckKeywordToXmlString((CheckKeyword)it.next(), buf, tabs+1, allDetails, 1);
                }
            }
        }
        {
            Object objectFromGetter = check.getRefdocList();
            if (objectFromGetter != null) {
                Iterator it = ((List)objectFromGetter).iterator();
                while (it.hasNext()) {
                    writeCheckRefdocToXmlString((CheckRefdoc)it.next(), buf, tabs+1, allDetails, 1);
                }
            }
        }

        {
            Object objectFromGetter = check.getCheckParamList();
            if (objectFromGetter != null) {
                Iterator it = ((List)objectFromGetter).iterator();
                while (it.hasNext()) {
                    writeCheckParamToXmlString((CheckParam)it.next(), buf, tabs+1, allDetails, 1);
                }
            }
        }

        {
            Object objectFromGetter = check.getProductCategoryList();
            if (objectFromGetter != null) {
                Iterator it = ((List)objectFromGetter).iterator();
                while (it.hasNext()) {
                    xu.appendClause(buf,tabs+1,"product_category",(String)it.next());
                }
            }
        }

        {
            String objectFromGetter = check.getMinRequiredKaeVersion();
            xu.appendClause(buf,tabs+1,"min_required_kae_version",objectFromGetter);
        }
        {
            String objectFromGetter = check.getDbid();
            xu.appendClause(buf,tabs+1,"dbid",objectFromGetter);
        }
        {
            String objectFromGetter = check.getMetadbid();
            xu.appendClause(buf,tabs+1,"metadbid",objectFromGetter);
        }

        // Write swordfish ids.
        {
            // Each entry becomes a swordfish_product element at one tab deeper, with its
            // attributes written as in writeCheckSwordfishProductToXmlString.
            Object objectFromGetter = check.getSwordfishProductList();
            if (objectFromGetter != null) {
                Iterator it = ((List)objectFromGetter).iterator();
                while(it.hasNext()) {
                    writeCheckSwordfishProductToXmlString(
                        (CheckSwordfishProduct)it.next(), buf, tabs+1, allDetails, 1);
                }
            }
        }//EOF swordfish

        // Write Audience.
        {
            String objectFromGetter = check.getAudience();
            xu.appendClause(buf,tabs+1,"audience",objectFromGetter);
        }
        // Write ValidDate.
        {
            // The Date goes to appendClause without notNull, unlike author_date and updated_date.
            Date objectFromGetter = check.getValidDate();
            xu.appendClause(buf,tabs+1,"valid_date",objectFromGetter);
        }
        // Write Revision Number..
        {
            String objectFromGetter = check.getRevisionNumberString();
            xu.appendClause(buf,tabs+1,"revision_number",objectFromGetter);
        }


        // The close reserve is the one the caller passed: 2 for top-level checks, 1 for nested
        // children.
        xu.appendClose(buf, tabs, startTag, sbReserveForClose);
        return buf;
    }


    ///////////////////////////////////////////////////////////////////////////
    // main
    //

    static XmlCheckStorage mainMakeXmlCheckStorage (String fileName)   throws CheckStorageException
    {
        return new XmlCheckStorage(fileName);
    }

    static XmlCheckStorage mainMakeXmlCheckStorage (InputStream is)    throws CheckStorageException
    {
        return new XmlCheckStorage(is);
    }

    /**
     * In:  [-novalidation] in-filename [out-filename] [allDetails] [compat]
     *
     * in-filename is the checklist to read in ("-" for System.in).
     * out-filename is where to store it ("-" for System.out, "+" or "++" for dumps).
     * allDetails == yes outputs all properties.
     * compat == yes turns on actingLikeExportToXml.
     *
     * With no arguments a usage message is printed and the program exits.
     */
    public static void main(String args[]) throws Exception
    {

        CheckStorage checkStorage = null;
        XmlCheckStorage connection = null;
        String inFileName = null;
        String outFileName = null;
        CheckStorageSecurityCredentials credentials = null;
        boolean cdata = true;
        // Taken from the plain argument layout; the -novalidation branch recomputes both one
        // position later.
        boolean allDetails    = (args.length > 2 && "yes".equals(args[2]));
        boolean actingLikeExportToXml = (args.length > 3 && "yes".equals(args[3]));

        // With no arguments at all, prints usage to System.err and exits with status 1.
        if (args.length == 0) {
            System.err.println("Usage: java XmlCheckStorage in-file-name [out-file-name] [allDetails] [compat]");
            System.err.println("       if in-file-name == '-' then it reads from System.in.");
            System.err.println("       if out-file-name == '-' then it writes from System.out.");
            System.err.println("       if out-file-name == '+' then it dumps checklist.toString() to System.out.");
            System.err.println("       if out-file-name == '++' then it dumps all of the checks to System.out.");
            System.err.println("       if allDetails==yes, then outputs all properties.");
            System.err.println("       if compat==yes, then outputs in format of ExportToXml.");
            System.exit(1);
        }

        try {
            int pIn=0;
            int count=args.length;

            boolean justRead=false;
            // -novalidation is recognised only as the first argument and shifts every index. For
            // -novalidation in.xml out.xml yes, pIn becomes 1, count 3, the output name is args[2]
            // and allDetails comes from args[3].
            if (args[pIn].equals("-novalidation")) {
                    logger.info("-novalidation detected");
                    justRead=true;
                    pIn++;
                    count--;
                    allDetails = (args.length > 3 && "yes".equals(args[3]));
                    actingLikeExportToXml = (args.length > 4 && "yes".equals(args[4]));
            }

            inFileName=args[pIn];
            String doctypeString = DEFAULT_DOCTYPE;

            // A lone - reads from System.in, which puts the storage in stream mode.
            if ("-".equals(inFileName)) {
                logger.info("Reading checks from System.in");
                checkStorage = new XmlCheckStorage(System.in, doctypeString);
            }
            else {
                logger.info("Reading checks from file \""+inFileName+"\"");
                checkStorage = new XmlCheckStorage(inFileName, doctypeString);
            }

            // -novalidation turns off SAX validation and the CRC and expiration date checks.
            if (justRead) {
            		// The flags are set directly on the storage before getConnection, so the read
            		// that follows skips SAX validation and both the CRC and expiration checks.
            		XmlCheckStorage x = (XmlCheckStorage)checkStorage;
                x.validating=false;
                x.validateCRC=false;
                x.validateExpirationDate=false;
            }
            CheckStorageConnection storageConnection = checkStorage.getConnection(credentials);
            // The parse happens here, through the connection, with whatever flags were set above.
            CheckList checkList = storageConnection.getChecks();
            logger.info(checkList.size()+"checks read.");

            // The store methods below need an XmlCheckStorage; a connection of any other type
            // fails here with ClassCastException.
            connection = (XmlCheckStorage)storageConnection;
            connection.setCdata(cdata);
            if (actingLikeExportToXml) connection.setActingLikeExportToXml(true);

            // count excludes -novalidation, so count > 1 means an output name was given. Without
            // one, file input in.xml writes in.xml.new, and System.in input writes to System.out.
            if (count > 1) {
                outFileName = args[pIn+1];
            } else if (!"-".equals(inFileName)) {
                outFileName = inFileName+ ".new";
            } else {
                outFileName = null; // dump to System.out
            }

            // - or no output name writes XML to System.out; + and ++ dump text instead of XML;
            // anything else is taken as an output file name.
            if (outFileName == null || "-".equals(outFileName)) {
                logger.info("Writing checks to System.out.\n   allDetails="+allDetails+",  actingLikeExportToXml="+actingLikeExportToXml);
                connection.storeChecks(checkList, allDetails, System.out);
            } else if ("+".equals(outFileName)) {
            	    logger.info("Dumping checkList.toString to System.out");
                // Prints only the list's own toString, not the XML form.
                System.out.println(checkList.toString());
            } else if ("++".equals(outFileName)) {
            	    logger.info("Dumping checkList contents to System.out");
                // Prints each check's toString, followed by the text of three newlines.
                CheckIterator it = checkList.checkIterator();
                while (it.hasNext()) {
                    Check c = it.nextCheck();
                    System.out.println(c.toString());
                    System.out.println("\n\n");
                }
            } else {
            	    logger.info("Writing checks to file \""+outFileName+"\".\n  allDetails="+allDetails+",  actingLikeExportToXml="+actingLikeExportToXml);
                connection.storeChecks(checkList, allDetails, outFileName);
            }
        }
        catch(Exception ex){
            // The error is printed and rethrown, so System.exit(0) below runs only after success.
            System.out.println("Exception in Main " + ex);
            ex.printStackTrace();
            throw ex;
        }
        logger.info("all done");
        System.exit(0);
    }
}  // end XmlCheckStorage.java
