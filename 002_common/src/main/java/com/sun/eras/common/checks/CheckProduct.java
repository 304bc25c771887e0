package com.sun.eras.common.checks;

import java.io.Serializable;

/**
 *
 * Container class for checks product metadata.
 *
 */
public class CheckProduct implements Serializable {
    /**
     * Fixed stream identifier. Changing it breaks deserialization of CheckProduct objects written
     * earlier.
     */
    static final long serialVersionUID = -1435480602089853269L;

    // Member fields
    private String prodCategory = null;
    private String prodName = null;
    private String prodId = null;
    private String prodDesc = null;

    // Getters and setters for all fields

    public void setProdCategory(String inCategory) {
        prodCategory = inCategory;
    }
    public String getProdCategory() {
        return prodCategory;
    }

    public void setProdName(String inName) {
        prodName = inName;
    }
    public String getProdName() {
        return prodName;
    }

    public void setProdId(String inId) {
        prodId = inId;
    }
    public String getProdId() {
        return prodId;
    }

    public void setProdDesc(String inDesc) {
        prodDesc = inDesc;
    }
    public String getProdDesc() {
        return prodDesc;
    }

    /**
     *  Fills the required properties (i.e. Strings that cannot be null)
     *  in this class.  Calling this on an object that does not have this
     *  issue will do no harm. Note that it is not recursive... it only
     *  affects this object's properties.
     */
    public void fillRequiredProperties() {
        // Only null fields are replaced, so repeated calls are harmless and set values, including
        // "", are kept.
        if (prodCategory == null) prodCategory = "";
        if (prodName == null) prodName = "";
        if (prodId == null) prodId = "";
        if (prodDesc == null) prodDesc = "";
    }

    // public boolean equals method
    public boolean equals(Object other) {
        // A null field equals only null, so null and "" differ until both objects are filled.
        if (this == other) { return true; }
        if (!(other instanceof CheckProduct)) { return false; }
        CheckProduct castOther = (CheckProduct) other;
        return
            (prodCategory == null ? castOther.prodCategory == null : prodCategory.equals(castOther.prodCategory)) &&
            (prodName == null ? castOther.prodName == null : prodName.equals(castOther.prodName)) &&
            (prodId == null ? castOther.prodId == null : prodId.equals(castOther.prodId)) &&
            (prodDesc == null ? castOther.prodDesc == null : prodDesc.equals(castOther.prodDesc));
    }

    // public int hashCode method. Not implemented.
    public int hashCode() {
        // This always throws, so CheckProduct cannot be used in hash-based collections.
        throw new UnsupportedOperationException();
    }

    // public String toString method.
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("CheckProduct[");
        sb.append("    prodCategory=").append(getProdCategory()).append(";\n");
        sb.append("    prodName=").append(getProdName()).append(";\n");
        sb.append("    prodId=").append(getProdId()).append(";\n");
        sb.append("    prodDesc=").append(getProdDesc()).append(";\n");
        sb.append("]");
        return sb.toString();
    }

}
