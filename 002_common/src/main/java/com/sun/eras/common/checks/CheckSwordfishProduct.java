package com.sun.eras.common.checks;

import java.io.Serializable;

/**
 *
 * Container class for checks swordfish Product metadata.
 *
 */
public class CheckSwordfishProduct implements Serializable {
    /**
     * Fixed stream identifier. Changing it breaks deserialization of CheckSwordfishProduct objects
     * written earlier.
     */
    static final long serialVersionUID = 8645588572267930714L;

    // Member fields... use setters and getters
    private String prodDescription = null;
    private String prodName = null;
    private String prodParentUuid = null;
    private String prodUuid;
    /**
     * A primitive defaulting to false, so it is never null and fillRequiredProperties leaves it
     * alone.
     */
    private boolean primaryLink = false;

    // Getters and setters for all fields

    public void setProdDescription(String inDescription) {
        prodDescription = inDescription;
    }
    public String getProdDescription() {
        return prodDescription;
    }

    public void setProdName(String inName) {
        prodName = inName;
    }
    public String getProdName() {
        return prodName;
    }

    public void setProdParentUuid(String inID) {
        prodParentUuid = inID;
    }
    public String getProdParentUuid() {
        return prodParentUuid;
    }


    /**
     * Getter for property prodUuid.
     * @return Value of property prodUuid.
     */
    public String getProdUuid() {
        return prodUuid;
    }

    /**
     * Setter for property prodUuid.
     * @param prodUUID New value of property prodUuid.
     */
    public void setProdUuid(String prodUUID) {
        this.prodUuid = prodUUID;
    }

    /**
     * Getter for property primaryLink.
     * @return Value of property primaryLink.
     */
    public boolean isPrimaryLink() {
        return primaryLink;
    }

    /**
     * Setter for property primaryLink.
     * @param primaryLink New value of property primaryLink.
     */
    public void setPrimaryLink(boolean primaryLink) {
        this.primaryLink = primaryLink;
    }


    /**
     *  Fills the required properties (i.e. Strings that cannot be null)
     *  in this class.  Calling this on an object that does not have this
     *  issue will do no harm. Note that it is not recursive... it only
     *  affects this object's properties.
     */
    public void fillRequiredProperties() {
        // Only description, name and uuid are filled. prodParentUuid keeps a null value.
        if (prodDescription == null) prodDescription = "";
        if (prodName == null) prodName = "";
        if (prodUuid == null) prodUuid = "";
    }

    // public boolean equals method
    public boolean equals(Object other) {
        // A null argument fails the instanceof test and returns false. All five fields, including
        // primaryLink, must match. A null field equals only null.
        if ( !(other instanceof CheckSwordfishProduct) ) { return false; }
        CheckSwordfishProduct castOther = (CheckSwordfishProduct) other;
        return
            (prodDescription == null ? castOther.prodDescription == null : prodDescription.equals(castOther.prodDescription)) &&
            (prodName == null ? castOther.prodName == null : prodName.equals(castOther.prodName)) &&
            (prodUuid == null ? castOther.prodUuid == null : prodUuid.equals(castOther.prodUuid)) &&
            (primaryLink == castOther.primaryLink) &&
            (prodParentUuid == null ? castOther.prodParentUuid == null : prodParentUuid.equals(castOther.prodParentUuid));
    }

    // public int hashCode method. Not implemented.
    public int hashCode() {
        // This always throws, so a CheckSwordfishProduct must not be a HashMap key, a HashSet
        // element, or placed anywhere else that hashes it.
        throw new UnsupportedOperationException();
    }

    // public String toString method.
    public String toString() {
        // prodName prints before prodDescription, primaryLink prints as true or false, and null
        // fields print as "null".
        StringBuffer sb = new StringBuffer();
        sb.append("CheckSwordfishProduct[");
        sb.append("    prodName=").append(getProdName()).append(";\n");
        sb.append("    prodDescription=").append(getProdDescription()).append(";\n");
        sb.append("    prodUuid=").append(getProdUuid()).append(";\n");
        sb.append("    primaryLink=").append(isPrimaryLink()).append(";\n");
        sb.append("    prodParentUuid=").append(getProdParentUuid()).append(";\n");
        sb.append("]");
        return sb.toString();
    }

}
