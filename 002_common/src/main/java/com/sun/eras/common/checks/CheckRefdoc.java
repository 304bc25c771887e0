/*
 * Carries the metadata of one reference document as seven independent strings: id, file name,
 * type, URL, document id, title and an external marker. Setters store values without checks and
 * getters return them, while fillRequiredProperties replaces each null with an empty string.
 * equals matches all seven fields null-safely, toString lists them in id-first order, and hashCode
 * throws on every call.
 */
package com.sun.eras.common.checks;

import java.io.Serializable;

/**
 *
 * Container class for checks refdoc metadata.
 *
 */
public class CheckRefdoc implements Serializable {
    /**
     * Fixed serialization identifier; altering it breaks reading of CheckRefdoc objects written
     * earlier.
     */
    static final long serialVersionUID = -566318311932495462L;

    // Member fields... use setters and getters
    private String refdocFilename = null;
    private String refdocDoctype = null;
    private String refdocDocurl = null;
    private String refdocId = null;
    private String refdocDoctitle = null;
    /**
     * Held as a string rather than a boolean, so any text is stored unchanged.
     */
    private String refdocExternal = null;
    /**
     * Separate from refdocId; the two are set, compared and printed independently.
     */
    private String refdocDocid = null;

    // Getters and setters for all fields

    public void setRefdocId(String inId) {
        refdocId = inId;
    }
    public String getRefdocId() {
        return refdocId;
    }

    public void setRefdocFilename(String inName) {
        // No check on the name; null or empty values are stored as given.
        refdocFilename = inName;
    }
    public String getRefdocFilename() {
        return refdocFilename;
    }

    public void setRefdocDoctype(String inType) {
        refdocDoctype = inType;
    }
    public String getRefdocDoctype() {
        return refdocDoctype;
    }

    public void setRefdocDocurl(String inUrl) {
        refdocDocurl = inUrl;
    }
    public String getRefdocDocurl() {
        return refdocDocurl;
    }

    public void setRefdocDocid(String inId) {
        refdocDocid = inId;
    }
    public String getRefdocDocid() {
        return refdocDocid;
    }

    public void setRefdocDoctitle(String inTitle) {
        refdocDoctitle = inTitle;
    }
    public String getRefdocDoctitle() {
        return refdocDoctitle;
    }

    public void setRefdocExternal(String inExternal) {
        refdocExternal = inExternal;
    }
    public String getRefdocExternal() {
        return refdocExternal;
    }

    /**
     *  Fills the required properties (i.e. Strings that cannot be null)
     *  in this class.  Calling this on an object that does not have this
     *  issue will do no harm. Note that it is not recursive... it only
     *  affects this object's properties.
     */
    public void fillRequiredProperties() {
        // Fields that are already non-null, including empty strings, are left alone, so repeated
        // calls are harmless.
        if (refdocId == null) refdocId = "";
        if (refdocFilename == null) refdocFilename = "";
        if (refdocDoctype == null) refdocDoctype = "";
        if (refdocDocurl == null) refdocDocurl = "";
        if (refdocDocid == null) refdocDocid = "";
        if (refdocDoctitle == null) refdocDoctitle = "";
        if (refdocExternal == null) refdocExternal = "";
    }

    // public boolean equals method
    public boolean equals(Object other) {
        if (this == other) { return true; }
        if (!(other instanceof CheckRefdoc)) { return false; }
        CheckRefdoc castOther = (CheckRefdoc) other;
        // A null field matches only a null field, never an empty string, so comparing a filled
        // object with an unfilled one returns false.
        return
            (refdocId == null ? castOther.refdocId == null : refdocId.equals(castOther.refdocId)) &&
            (refdocFilename == null ? castOther.refdocFilename == null : refdocFilename.equals(castOther.refdocFilename)) &&
            (refdocDoctype == null ? castOther.refdocDoctype == null : refdocDoctype.equals(castOther.refdocDoctype)) &&
            (refdocDocurl == null ? castOther.refdocDocurl == null : refdocDocurl.equals(castOther.refdocDocurl)) &&
            (refdocDocid == null ? castOther.refdocDocid == null : refdocDocid.equals(castOther.refdocDocid)) &&
            (refdocDoctitle == null ? castOther.refdocDoctitle == null : refdocDoctitle.equals(castOther.refdocDoctitle)) &&
            (refdocExternal == null ? castOther.refdocExternal == null : refdocExternal.equals(castOther.refdocExternal));
    }

    // public int hashCode method. Not implemented.
    public int hashCode() {
        // Throws for every instance, so hash-based collections cannot hold these objects.
        throw new UnsupportedOperationException();
    }

    // public String toString method.
    public String toString() {
        // Fields print in the same order equals checks them, not in declaration order; a null
        // field prints as "null", and the first field follows the bracket on the same line.
        StringBuffer sb = new StringBuffer();
        sb.append("CheckRefdoc[");
        sb.append("    refdocId=").append(getRefdocId()).append(";\n");
        sb.append("    refdocFilename=").append(getRefdocFilename()).append(";\n");
        sb.append("    refdocDoctype=").append(getRefdocDoctype()).append(";\n");
        sb.append("    refdocDocurl=").append(getRefdocDocurl()).append(";\n");
        sb.append("    refdocDocid=").append(getRefdocDocid()).append(";\n");
        sb.append("    refdocDoctitle=").append(getRefdocDoctitle()).append(";\n");
        sb.append("    refdocExternal=").append(getRefdocExternal()).append(";\n");
        sb.append("]");
        return sb.toString();
    }

}
