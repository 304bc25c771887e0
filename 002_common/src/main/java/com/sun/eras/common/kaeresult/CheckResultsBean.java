package com.sun.eras.common.kaeresult;

import com.sun.eras.common.checks.CheckSeverity;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;
import com.sun.eras.common.util.StringUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A CheckResults represents the result of running one Check in one situation.
 * 
 */
public class CheckResultsBean
implements CheckResults, Cloneable, Serializable {
    
    ///////////////////////////////////////////////////////////
    // General variables
    ///////////////////////////////////////////////////////////
    
    static final long serialVersionUID = -2616100654088512763L;
    /**
     * The status indicates that the status is indeterminate or yet to be determined
     */
    public static final String STATUS_UNKNOWN = "UNKNOWN";
    
    /**
     * Used only to record an exception just before toXML throws it.
     */
    private static final Logger logger = Logger.getLogger(CheckResultsBean.class.getName());
    
    
    ///////////////////////////////////////////////////////////
    // Fields
    ///////////////////////////////////////////////////////////
    
    private String checkId = null;
    /**
     * -1 is the "not yet set" sentinel checked by setCheckRevisionNumber. A revision stored as -1
     * can therefore be set again later.
     */
    private int checkRevisionNumber = -1;
    private String description = null;
    /**
     * These lists stay null rather than empty when nothing is given. The copy constructor also
     * leaves them null for an empty source.
     */
    private List productCategories = null;
    private List products = null;
    
    
    /**
     * Null until setStatus is called. toXML appends it as is, so an unset status is written as the
     * text null.
     */
    private String status = null;
    /**
     * toXML calls stringValue() on this, so severity must be set before any toXML call.
     */
    private CheckSeverity severity = null;
    
    
    /**
     * All three flags default to false. The copy constructor copies them unchanged.
     */
    private boolean applicabilityOnly = false;
    private boolean applicable = false;
    private boolean conditionPasses = false;
    private RawCml analysisCml = null;
    private RawCml recommendationsCml = null;
    
    
    
    
    /**
     * toXML writes a <comment> element only when this is non-null.
     */
    private String comment = null;
    
    /**
     * This is an application-dependent description of what happened
     * during the execution of the Check.
     */
    private String errorMessage = null;
    
    /**
     * Not a transient.
     */
    private Exception exception = null;
    
    /**
     * Kept separately from status; setErrored never changes status.
     */
    private boolean errored = false;
    
    /**
     * Execution XML held as a plain string. It appears in neither toString nor toXML, and the copy
     * constructor leaves it null.
     */
    private String execution = null; // execution.xml                 
    
    
    ///////////////////////////////////////////////////////////
    // Constructors
    ///////////////////////////////////////////////////////////
    
    protected CheckResultsBean(String checkId, int checkRevisionNumber) {
        // Sets only the id and revision; every other field keeps its declared default.
        this.checkId = checkId;
        this.checkRevisionNumber = checkRevisionNumber;
    }
    
    
    /**
     * Default constructor.
     */
    CheckResultsBean() {
        // A null id and a revision of -1 leave both once-only setters usable.
        this(null, -1);
    }
    
    
    /**
     * Constructor that translates a CheckResults into Bean form
     **/
    public CheckResultsBean(CheckResults cr) {
        // Copies field by field. The exception, severity and CML objects are shared by reference
        // with the source.
        this(cr.getCheckId(), cr.getCheckRevisionNumber());
        this.status = cr.getStatus();
        this.errored = cr.isErrored();
        this.exception = cr.getException();
        this.errorMessage = cr.getErrorMessage();
        this.severity = cr.getSeverity();
        this.applicabilityOnly = cr.isApplicabilityOnly();
        this.applicable = cr.isApplicable();
        this.conditionPasses = cr.isConditionPasses();
        this.analysisCml = cr.getAnalysisCml();
        this.recommendationsCml = cr.getRecommendationsCml();
        this.comment = cr.getComment();
        this.description = cr.getDescription();
        
        // Copied into new lists, so later changes to the source's lists are not seen here. A null
        // or empty source list leaves the field null.
        if ((cr.getProductCategories() != null) &&
        (cr.getProductCategories().size() > 0)) {
            this.productCategories = new ArrayList();
            this.productCategories.addAll(cr.getProductCategories());
        }
        
        if ((cr.getProducts() != null) &&
        (cr.getProducts().size() > 0)) {
            this.products = new ArrayList();
            this.products.addAll(cr.getProducts());
        }
        
    }
    
    
    
    ///////////////////////////////////////////////////////////
    // Public methods
    ///////////////////////////////////////////////////////////
    
    //// Basic attributes ///////////////////////////////////////////////////
    
    /**
     * Gets the Check ID of the Check that was executed.
     */
    public String getCheckId() {
        return this.checkId;
    }
    
    /** Setter for property checkId; may be set only once. */
    void setCheckId(String checkId) {
        // Once non-null, the id is fixed and a second call throws IllegalStateException. A null id
        // may be replaced.
        if (this.checkId != null) {
            String msg = MessageLocalizer.makeLMS(this, new MessageKey("Idcanbesetonlyonce"),
            "Id can be set only once", null, null);
            throw new IllegalStateException(msg);
        }
        
        this.checkId = checkId;
    }
    
    /**
     * Gets the Check revision number of the Check that was executed.
     */
    public int getCheckRevisionNumber() {
        return this.checkRevisionNumber;
    }
    
    /** Setter for property checkRevisionNumber; may be set only once. */
    void setCheckRevisionNumber(int checkRevisionNumber) {
        // Same once-only rule as the id, with -1 as the "unset" value.
        if (this.checkRevisionNumber != -1) {
            String msg = MessageLocalizer.makeLMS(this, new MessageKey("Revisioncanbesetonlyonce"),
            "Revision can be set only once", null, null);
            throw new IllegalStateException(msg);
        }
        
        this.checkRevisionNumber = checkRevisionNumber;
    }
    
    /**
     * Getter for property description.
     * @return Value of property description.
     */
    public String getDescription() {
        return this.description;
    }
    
    /** Setter for property description. */
    protected void setDescription(String description) {
        this.description = description;
    }
    
    
    //// products and prod categories //////////////////////////////////////
    
    /**
     * Gets the list of Sun product categories for this result.
     */
    public List getProductCategories() {
        // Returns the stored list itself, so changes made by the caller change this bean.
        return productCategories;
    }
    
    /** Sets the Sun Product categories for this result. */
    protected void setProductCategories(List productCategories) {
        // Stores the given list without copying it.
        this.productCategories = productCategories;
    }
    
    
    /**
     * Gets the list of Sun products for this result.
     */
    public List getProducts() {
        return products;
    }
    
    protected void setProducts(List products) {
        this.products = products;
    }
    
    
    
    //// Specific attributes derived from rule test //////////////////////////////////////////////////
    
    /**
     * Getter for property status.
     * @return Value of property status.
     * @see getSeverity
     */
    public String getStatus() {
        return status;
    }
    
    /** Setter for property status. */
    // For internal use only
    protected void setStatus(String status) {
        this.status = status;
    }
    
    public void setErrored(boolean error) {
        errored = error;
    }
    
    public boolean isErrored() {
        return errored;
    }
    
    
    /**
     * Getter for property severity.
     * @return Value of property severity.
     */
    public  CheckSeverity getSeverity() {
        return this.severity;
    }
    
    /** Setter for property severity. */
    // For internal use only
    protected  void setSeverity(CheckSeverity sev) {
        this.severity = sev;
    }
    
    /**
     * Getter for property applicabilityOnly.
     * @return Value of property applicabilityOnly.
     */
    public boolean isApplicabilityOnly() {
        return this.applicabilityOnly;
    }
    
    /** Setter for property applicabilityOnly. */
    // For internal use only
    protected void setApplicabilityOnly(boolean applicabilityOnly) {
        this.applicabilityOnly = applicabilityOnly;
    }
    
    /**
     * Getter for property applicable.
     * @return Value of property applicable.
     */
    public boolean isApplicable() {
        return this.applicable;
    }
    
    /** Setter for property applicable. */
    // For internal use only
    protected void setApplicable(boolean applicable) {
        this.applicable = applicable;
    }
    
    /**
     * Getter for property conditionPasses.
     * @return Value of property conditionPasses.
     */
    public boolean isConditionPasses() {
        return this.conditionPasses;
    }
    
    /** Setter for property conditionPasses. */
    // For internal use only
    protected void setConditionPasses(boolean conditionPasses) {
        this.conditionPasses = conditionPasses;
    }
    
    /**
     * Getter for framed analysis CML.
     * @see RawCml 
     * @return Value of Framed Analysis CML.
     */
    public RawCml getAnalysisCml() {
        return this.analysisCml;
    }
    
    /**
     * Setter for analysis CML.
     */
    // Usually for internal use only
    public void setAnalysisCml(RawCml analysisCml) {
        this.analysisCml = analysisCml;
    }
    
    
    /**
     * Getter for framed recommendations. 
     * @see RawCml 
     * @return Value of framed Recommendations CML.
     */
    public RawCml getRecommendationsCml() {
        return this.recommendationsCml;
    }
    
    /**
     * Setter for recommendations CML.
     * */
    // Usually for internal use only
    public void setRecommendationsCml(RawCml recommendationsCml) {
        this.recommendationsCml = recommendationsCml;
    }
    
    
    /**
     * Getter for property comment for addl details about this.
     * @return Value of property comment.
     */
    public String getComment() {
        return this.comment;
    }

    /**
     * Setter for property comment for addl details about this.
     * @param comment New value of property comment.
     */
    public void setComment(String comment) {
        this.comment = comment;
    }
    
    
    
    /**
     * Getter for property exception.
     * @return Value of property exception.
     */
    public Exception getException() {
        return this.exception;
    }
    
    /** Setter for property exception. */
    // For internal use only
    protected void setException(Exception exception) {
        this.exception = exception;
    }
    
    /**
     * Getter for property errorMessage.
     * @return Value of property errorMessage.
     */
    public String getErrorMessage() {
        return this.errorMessage;
    }
    
    /** Setter for property errorMessage. */
    // For internal use only
    protected void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
    
    
    
    /**
     * set execution.xml
     */
    public void setExecution(String xml) {
        this.execution = xml;
    }
    

    
    /**
     * get execution.xml
     */
    public String getExecution() {
        return this.execution;
    }

    

    
    /**
     * Appends the field values of this object to the given buffer.
     */
    protected StringBuffer toStringBody(StringBuffer s) {
        
        // Fields are separated by commas in this fixed order. No comma follows the last field,
        // errorMessage.
        s.append("status=").append(this.getStatus()).append(",");
        s.append("errored=").append(this.isErrored()).append(",");
        s.append("applicabilityOnly=").append(this.isApplicabilityOnly()).append(",");
        s.append("applicable=").append(this.isApplicable()).append(",");
        s.append("conditionPasses=").append(this.isConditionPasses()).append(",");
        s.append("severity=").append(this.getSeverity()).append(",");
        s.append("analysisCml=");
        // CML text is shortened by truncateString to keep the output to one short line.
        s.append(truncateString(getAnalysisCml()));
        s.append(",");
        s.append("recommendationsCml=");
        s.append(truncateString(getRecommendationsCml()));
        s.append(",");
        
        List cats = this.getProductCategories();
        if ((cats != null) && (cats.size() > 0)) {
            Iterator iter = cats.iterator();
            while (iter.hasNext()) {
                // Each category element is cast to String; toXML makes the same assumption.
                String cat = (String)(iter.next());
                s.append("product_category=").append(cat).append(",");
            }
            
        }
        
        List products = this.getProducts();
        if ((products != null) && (products.size() > 0)) {
            Iterator iter = products.iterator();
            while (iter.hasNext()) {
                Object product = iter.next();
                s.append("product=").append(product).append(",");
            }
            
        }
        
        
        s.append("comment=").append(this.getComment()).append(",");

        s.append("exception=").append(this.getException()).append(",");
        s.append("errorMessage=").append(this.getErrorMessage());
        
        
        
        return s;
    }
    
    
    /**
     * Keeps at most the first 40 characters, turns newlines into spaces and wraps the result in
     * quotes. A 50-character value gives its first 40 characters in quotes. Null gives an unquoted
     * null.
     */
    static String truncateString(String value) {
        if (value == null)
            return "null";
        String retval = value;
        if (retval.length() > 40)
            retval = retval.substring(0, 40);
        
        return "\"" + retval.replace('\n', ' ') + "\"";
    }
    
    /**
     * A null RawCml gives null; otherwise its getAsString text is truncated the same way.
     */
    static String truncateString( RawCml rc ) {
        return (rc == null) ? "null" : truncateString(rc.getAsString());
    }
    
    /**
     * Returns a String description of this object.
     */
    public String toString() {
        // Id and revision come first, read straight from the fields; toStringBody then appends the
        // rest.
        StringBuffer sb = new StringBuffer("CheckResultsBean[");
        sb.append("checkId=").append(this.checkId).append(",");
        sb.append("checkRevisionNumber=").append(this.checkRevisionNumber).append(",");
        toStringBody(sb);
        
        sb.append("]");
        
        return sb.toString();
    }
    
    
    
    
    
    //// XML-handling ///////////////////////////////////////////////////
    
    /**
     * Converts a given Bean to its XML representation.
     * This method uses the default XML implementation for the given bean.
     *
     * @return The String containing the XML representation
     */
    public final String toXML()
    throws KAEResultConversionException {
        
        // 128 is only the starting capacity; the buffer grows as needed.
        return this.toXML(new StringBuffer(128)).toString();
    }
    

    /**
     * Appends the bean's XML representation to the bottom of a
     * StringBuffer.
     * This method uses the default XML implementation for the given bean.
     * <p>for caller efficiency, assumes the identation level zero</p>
     *
     * @param sb The StringBuffer that the XML representation should be appended to.
     */
    public final StringBuffer toXML(StringBuffer sb)
    throws KAEResultConversionException {
        
        // Indentation level zero.
        this.toXML("", sb);
        
        return sb;
    }
    
    /**
     * Writes the bean's XML representation to an OutputStream.
     * This method uses the default XML implementation for the given bean.
     *
     * @param os The OutputStream to which the XML representation will be written.
     */
    public final boolean toXML(OutputStream os)
    throws KAEResultConversionException {
        
        try {
            // Encodes in CHAR_ENCODING (UTF-8). The stream is neither flushed nor closed here.
            // Failure surfaces as an exception, so false is never returned.
            os.write(this.toXML().getBytes(CHAR_ENCODING));
            return true;
        } catch (IOException e) {
            logger.throwing(this.getClass().getName(),
                            "toXML(OutputStream) failed",
                            e);
            LocalizedString msg = MessageLocalizer.makeLS(KAEResultConversionException.class,
                            KAEResultConversionException.TOXMLOUTPUTSTREAMFAILED, "toXML(OutputStream) failed", null, null);
            throw new KAEResultConversionException(msg, e);
        }
    }
    
    
    
    /**
     * Appends the bean's XML representation to the bottom of a
     * StringBuffer.
     * <p>indent represents the current identation level, such that the
     * general ERAS bean style can be maintained.</p>
     */
    public final StringBuffer toXML(String indent, StringBuffer sb)
    throws KAEResultConversionException {
        
        
        //	<checkresult status="..." severity="...">
        //	<check_id><id>{system id}</id></check_id>
        //	<check_revision/>
        //	<description/>
        //	<analysis/>
        //	<recommendations/>
        //	<product_category/> (repeating)
        //	product elements (repeating)
        //	<comment/>
        //	</checkresult>
        
        if (sb == null) {
            // A null buffer is logged and then reported as a KAEResultConversionException.
            LocalizedString msg = MessageLocalizer.makeLS(KAEResultConversionException.class,
                            KAEResultConversionException.NULLSTRINGBUFFER, "null StringBuffer", null, null);
            KAEResultConversionException ex = new KAEResultConversionException(msg);
            logger.throwing(this.getClass().getName(), "toXML(String, StringBuffer)", ex);
            throw ex;
        }
        
        // Start (check_result)
        sb.append(indent).append("<checkresult status=\"").append(this.getStatus()).
        append("\" severity=\"").append(this.getSeverity().stringValue()).append("\">\n");
        
        // Sub (checkId)
        
        sb.append(indent).append("\t").append("<check_id>\n");
        // The check id is nested in <id>, two tabs deeper than the checkresult tag.
        sb.append(indent).append("\t\t").append("<id>").append(this.getCheckId()).append("</id>\n");
        sb.append(indent).append("\t").append("</check_id>\n");
        
        // sub-elem
        sb.append(indent).append("\t").append("<check_revision>").append(this.getCheckRevisionNumber()).append("</check_revision>\n");
        // Description is always written, inside CDATA.
        sb.append(indent).append("\t").append("<description><![CDATA[").append(this.getDescription()).append("]]></description>\n");
        
        
        
        // Sub (analysis, recommendations)
        if (this.getAnalysisCml() != null)
            sb.append(indent).append("\t").append("<analysis><![CDATA[")
            .append(this.getAnalysisCml().getAsString()).append("]]></analysis>\n");
        
        // Analysis and recommendations are each left out entirely when null, unlike description.
        if (this.getRecommendationsCml() != null)
            sb.append(indent).append("\t").append("<recommendations><![CDATA[")
            .append(this.getRecommendationsCml().getAsString()).append("]]></recommendations>\n");
        
        // Products & Categories
        List plcs = this.getProductCategories();
        // One plain-text element per category; nothing is written for a null or empty list.
        if ((plcs != null) && (plcs.size() > 0)) {
            Iterator iter = plcs.iterator();
            while (iter.hasNext()) {
                String plc = (String)(iter.next());
                sb.append(indent).append("\t").append("<product_category>").append(plc).append("</product_category>\n");
            }
            
        }
        
        List provList = this.getProducts();
        if ((provList != null) && (provList.size() > 0)) {
            Iterator iter = provList.iterator();
            while (iter.hasNext()) {
                // toXML expects every element of the products list to be a ProductInfoBean. Each
                // one writes itself one tab deeper.
                ProductInfoBean prov = (ProductInfoBean)(iter.next());
                prov.toXML(indent + "\t", sb);
            }
        }
        
        
        // The comment is written without CDATA, escaped.
        if (this.comment != null)
            sb.append(indent).append("\t").append("<comment>").append(StringUtil.encodeXmlString(this.getComment())).append("</comment>\n");
        
        
        // The closing tag goes at the caller's indent, matching the opening tag.
        sb.append(indent).append("</checkresult>\n");
        
        return sb;
    }
    
}
