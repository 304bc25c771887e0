/*
 * Holds a report type, section and subsection names, and four identifier strings, all as plain
 * strings. Setters store each value unchecked and getters return it, while fillRequiredProperties
 * swaps any null for an empty string. equals compares all seven fields with null-safe checks,
 * toString prints them one per line, and hashCode throws.
 */
package com.sun.eras.common.checks;

import java.io.Serializable;

/**
 *
 * Container class for checks report section metadata.
 *
 */
public class CheckReportSection implements Serializable {
    /**
     * Fixed serialization identifier; changing it breaks deserializing CheckReportSection objects
     * stored before.
     */
    static final long serialVersionUID = -6825082378267485467L;

    // Member fields
    private String repType = null;
    private String repSection = null;
    private String repSubsection = null;
    private String repId = null;
    private String repSubsectionId = null;
    private String repSectionId = null;
    /**
     * repId, repSectionId, repSubsectionId and repHeaderId are four independent values; nothing
     * here ties one to another or to the section names.
     */
    private String repHeaderId = null;

    // Getters and setters for all fields

    public void setRepType(String inType) {
        // Any string, including null, is accepted.
        repType = inType;
    }
    public String getRepType() {
        return repType;
    }

    public void setRepSection(String inSection) {
        repSection = inSection;
    }
    public String getRepSection() {
        return repSection;
    }

    public void setRepSubsection(String inSubsection) {
        repSubsection = inSubsection;
    }
    public String getRepSubsection() {
        return repSubsection;
    }

    public void setRepId(String inId) {
        repId = inId;
    }
    public String getRepId() {
        return repId;
    }

    public void setRepSubsectionId(String inId) {
        repSubsectionId = inId;
    }
    public String getRepSubsectionId() {
        return repSubsectionId;
    }

    public void setRepSectionId(String inId) {
        repSectionId = inId;
    }
    public String getRepSectionId() {
        return repSectionId;
    }

    public void setRepHeaderId(String inId) {
        repHeaderId = inId;
    }
    public String getRepHeaderId() {
        return repHeaderId;
    }


    /**
     *  Fills the required properties (i.e. Strings that cannot be null)
     *  in this class.  Calling this on an object that does not have this
     *  issue will do no harm. Note that it is not recursive... it only
     *  affects this object's properties.
     */
    public void fillRequiredProperties() {
        // Replacement happens only for nulls: a field set to any value stays as it is, so after
        // the first call the method has no further effect.
        if (repType == null) repType = "";
        if (repSection == null) repSection = "";
        if (repSubsection == null) repSubsection = "";
        if (repId == null) repId = "";
        if (repSubsectionId == null) repSubsectionId = "";
        if (repSectionId == null) repSectionId = "";
        if (repHeaderId == null) repHeaderId = "";
    }

    // public boolean equals method
    public boolean equals(Object other) {
        if (this == other) { return true; }
        if (!(other instanceof CheckReportSection)) { return false; }
        CheckReportSection castOther = (CheckReportSection) other;
        // Example: two objects that both have a null repType match on that field, but one with
        // null and one with "" do not, so equality depends on whether fillRequiredProperties ran
        // on both.
        return
            (repType == null ? castOther.repType == null : repType.equals(castOther.repType)) &&
            (repSection == null ? castOther.repSection == null : repSection.equals(castOther.repSection)) &&
            (repSubsection == null ? castOther.repSubsection == null : repSubsection.equals(castOther.repSubsection)) &&
            (repId == null ? castOther.repId == null : repId.equals(castOther.repId)) &&
            (repSubsectionId == null ? castOther.repSubsectionId == null : repSubsectionId.equals(castOther.repSubsectionId)) &&
            (repSectionId == null ? castOther.repSectionId == null : repSectionId.equals(castOther.repSectionId)) &&
            (repHeaderId == null ? castOther.repHeaderId == null : repHeaderId.equals(castOther.repHeaderId));
    }

    // public int hashCode method. Not implemented.
    public int hashCode() {
        // Every call throws UnsupportedOperationException, so using these objects in a HashSet or
        // as HashMap keys fails.
        throw new UnsupportedOperationException();
    }

    // public String toString method.
    public String toString() {
        // StringBuffer.append prints a null field as "null"; each field ends with ";" and a
        // newline, while the first shares its line with the opening bracket.
        StringBuffer sb = new StringBuffer();
        sb.append("CheckReportSection[");
        sb.append("    repType=").append(getRepType()).append(";\n");
        sb.append("    repSection=").append(getRepSection()).append(";\n");
        sb.append("    repSubsection=").append(getRepSubsection()).append(";\n");
        sb.append("    repId=").append(getRepId()).append(";\n");
        sb.append("    repSubsectionId=").append(getRepSubsectionId()).append(";\n");
        sb.append("    repSectionId=").append(getRepSectionId()).append(";\n");
        sb.append("    repHeaderId=").append(getRepHeaderId()).append(";\n");
        sb.append("]");
        return sb.toString();
    }

}
