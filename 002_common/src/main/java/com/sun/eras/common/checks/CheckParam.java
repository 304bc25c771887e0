/*
 * Holds the name, value, description, id and created/updated audit strings of one check parameter
 * as plain settable strings, with no validation on any setter. Values go in through the setters
 * and come out through the getters. fillRequiredProperties turns every null field into an empty
 * string, which also changes how equals compares them. equals compares all eight fields with
 * null-safe checks, toString prints them one per line, and hashCode throws on every call.
 */
package com.sun.eras.common.checks;

import java.io.Serializable;

/**
 *
 * Container class for checks parameter metadata.
 *
 */
public class CheckParam implements Serializable {
    /**
     * Fixed stream identifier for Java serialization; changing it makes previously serialized
     * CheckParam objects fail to deserialize.
     */
    static final long serialVersionUID = 8795632020132943208L;

    // Member fields
    private String paramName = null;
    private String paramValue = null;
    private String paramDesc = null;

    // Extra fields
    private String paramId = null;
    private String paramCreatedBy = null;
    /**
     * Dates are kept as raw strings; nothing here parses or checks their format.
     */
    private String paramCreatedDate = null;

    private String paramUpdatedBy = null;
    private String paramUpdatedDate = null;

    // Getters and setters for all fields

    public void setParamName(String inName) {
        // Stores the reference as given; null is accepted and stays null until
        // fillRequiredProperties runs.
        paramName = inName;
    }
    public String getParamName() {
        return paramName;
    }

    public void setParamValue(String inValue) {
        paramValue = inValue;
    }
    public String getParamValue() {
        return paramValue;
    }

    public void setParamDesc(String inDesc) {
        paramDesc = inDesc;
    }
    public String getParamDesc() {
        return paramDesc;
    }

    // Extra field settings
    public void setParamId(String inId) {
        paramId = inId;
    }
    public String getParamId() {
        return paramId;
    }

    public void setParamCreatedBy(String inCreatedBy) {
        paramCreatedBy = inCreatedBy;
    }
    public String getParamCreatedBy() {
        return paramCreatedBy;
    }

    public void setParamCreatedDate(String inCreatedDate) {
        paramCreatedDate = inCreatedDate;
    }
    public String getParamCreatedDate() {
        return paramCreatedDate;
    }

    public void setParamUpdatedBy(String inUpdatedBy) {
        paramUpdatedBy = inUpdatedBy;
    }
    public String getParamUpdatedBy() {
        return paramUpdatedBy;
    }

    public void setParamUpdatedDate(String inUpdatedDate) {
        paramUpdatedDate = inUpdatedDate;
    }
    public String getParamUpdatedDate() {
        return paramUpdatedDate;
    }



    /**
     *  Fills the required properties (i.e. Strings that cannot be null)
     *  in this class.  Calling this on an object that does not have this
     *  issue will do no harm. Note that it is not recursive... it only
     *  affects this object's properties.
     */
    public void fillRequiredProperties() {
        // Only null fields are replaced, so a field already holding a value, or an empty string,
        // is kept, and a second call changes nothing.
        if (paramName == null) paramName = "";
        if (paramValue == null) paramValue = "";
        if (paramDesc == null) paramDesc = "";
        if (paramId == null) paramId = "";
        if (paramCreatedBy == null) paramCreatedBy = "";
        if (paramCreatedDate == null) paramCreatedDate = "";
        if (paramUpdatedBy == null) paramUpdatedBy = "";
        if (paramUpdatedDate == null) paramUpdatedDate = "";
    }

    // public boolean equals method
    public boolean equals(Object other) {
        // The same instance short-circuits to true before any field is read.
        if (this == other) { return true; }
        if (!(other instanceof CheckParam)) { return false; }
        CheckParam castOther = (CheckParam) other;
        // Each field compares null-safely: two nulls match, but null and an empty string do not,
        // so filling one object and not the other makes them unequal.
        return
            (paramName == null ? castOther.paramName == null : paramName.equals(castOther.paramName)) &&
            (paramValue == null ? castOther.paramValue == null : paramValue.equals(castOther.paramValue)) &&
            (paramDesc == null ? castOther.paramDesc == null : paramDesc.equals(castOther.paramDesc)) &&
            (paramId == null ? castOther.paramId == null : paramId.equals(castOther.paramId)) &&
            (paramCreatedBy == null ? castOther.paramCreatedBy == null : paramCreatedBy.equals(castOther.paramCreatedBy)) &&
            (paramCreatedDate == null ? castOther.paramCreatedDate == null : paramCreatedDate.equals(castOther.paramCreatedDate)) &&
            (paramUpdatedBy == null ? castOther.paramUpdatedBy == null : paramUpdatedBy.equals(castOther.paramUpdatedBy)) &&
            (paramUpdatedDate == null ? castOther.paramUpdatedDate == null : paramUpdatedDate.equals(castOther.paramUpdatedDate));
    }

    // public int hashCode method. Not implemented.
    public int hashCode() {
        // Every call throws, so these objects cannot be stored as keys in a HashMap or as members
        // of a HashSet.
        throw new UnsupportedOperationException();
    }

    // public String toString method.
    public String toString() {
        // No newline follows the opening bracket, so the first field shares its line; for a name
        // of "x" the output begins "CheckParam[    paramName=x;", and a null field prints as
        // "null".
        StringBuffer sb = new StringBuffer();
        sb.append("CheckParam[");
        sb.append("    paramName=").append(getParamName()).append(";\n");
        sb.append("    paramValue=").append(getParamValue()).append(";\n");
        sb.append("    paramDesc=").append(getParamDesc()).append(";\n");
        sb.append("    paramId=").append(getParamId()).append(";\n");
        sb.append("    paramCreatedBy=").append(getParamCreatedBy()).append(";\n");
        sb.append("    paramCreatedDate=").append(getParamCreatedDate()).append(";\n");
        sb.append("    paramUpdatedBy=").append(getParamUpdatedBy()).append(";\n");
        sb.append("    paramUpdatedDate=").append(getParamUpdatedDate()).append(";\n");
        sb.append("]");
        return sb.toString();
    }

}
