/*
 * Holds a keyword's name and id as a serializable bean; equality compares both fields and counts
 * two nulls as equal.
 */
package com.sun.eras.common.checks;

import java.io.Serializable;

/**
 * A keyword of a check, with a name and an id.
 */
public class CheckKeyword implements Serializable {

    /**
     * Fixed stream version, so serialized keywords stay readable while this value is unchanged.
     */
    static final long serialVersionUID = -644305751680155981L;

    private String  keywordName = null;

    private String  keywordId = null;

    public void setKeywordName(String keywordName) {
        this.keywordName = keywordName;
    }

    public String getKeywordName() {
        return this.keywordName;
    }

    public void setKeywordId(String keywordId) {
        this.keywordId = keywordId;
    }

    public String getKeywordId() {
        return this.keywordId;
    }

    /**
     * Replaces null fields with empty strings and leaves set fields as they are, so code that keys
     * maps by name or id gets non-null values.
     */
    public void fillRequiredProperties() {
        if (keywordName == null) keywordName  = "";
        if (keywordId == null) keywordId  = "";
    }

    public boolean equals (Object obj) {
        if (this == obj) return true;

        if (!(obj instanceof CheckKeyword)) return false;
        final CheckKeyword that = (CheckKeyword) obj;
        // Each field matches when both are null or equal by String.equals; name "disk" with id "7"
        // equals only another "disk" with "7".
        return (this.keywordName  == null ? that.keywordName  == null : this.keywordName.equals(that.keywordName )) &&
               (this.keywordId   == null ? that.keywordId   == null : this.keywordId.equals(that.keywordId  ));
    }

    public int hashCode() {
        throw new UnsupportedOperationException();
    }

    /**
     * Each field goes on its own line ending in a semicolon, inside the brackets.
     */
    public String toString() {
        final StringBuffer ret = new StringBuffer();
        ret.append("CheckKeyword[");
	    ret.append("    keywordName="+ getKeywordName ()+";\n");
	    ret.append("    keywordId="+ getKeywordId ()+";\n");
        ret.append("]");
        return ret.toString();
    }


}
