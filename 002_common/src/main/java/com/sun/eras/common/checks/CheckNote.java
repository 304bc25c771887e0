/*
 * Holds one note of a check as four string fields, namely creation date, text, creator and
 * sequence, in a serializable bean. Values are kept as the strings given, with no parsing.
 * fillRequiredProperties, equals and toString treat the four fields alike.
 */
package com.sun.eras.common.checks;

import java.io.Serializable;

/**
 * A note attached to a check.
 */
public class CheckNote implements Serializable {

    /**
     * Fixed stream version, so serialized notes stay readable while this value is unchanged.
     */
    static final long serialVersionUID = 4607258272616997004L;

	/**
	 * Kept as text; no date format is checked here.
	 */
	private String  createdDate = null;

	private String  noteData = null;

	private String  createdBy = null;

	/**
	 * Kept as a string and compared only as text by equals, so "07" and "7" count as different.
	 */
	private String  noteSeq = null;

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getCreatedDate() {
        return this.createdDate;
    }

    public void setNoteData(String noteData) {
        this.noteData = noteData;
    }

    public String getNoteData() {
        return this.noteData;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreatedBy() {
        return this.createdBy;
    }

    public void setNoteSeq(String noteSeq) {
        this.noteSeq = noteSeq;
    }

    public String getNoteSeq() {
        return this.noteSeq;
    }

    /**
     * Turns each null field into an empty string and leaves set fields unchanged.
     */
    public void fillRequiredProperties() {
        if (createdDate == null) createdDate  = "";
        if (noteData == null) noteData  = "";
        if (createdBy == null) createdBy  = "";
        if (noteSeq == null) noteSeq  = "";
    }

    public boolean equals (Object obj) {
        if (this == obj) return true;

        if (!(obj instanceof CheckNote)) return false;
        final CheckNote that = (CheckNote) obj;
        // All four fields must match, with null against null counting as equal; notes that differ
        // only in sequence are not equal.
        return (this.createdDate  == null ? that.createdDate  == null : this.createdDate.equals(that.createdDate )) &&
               (this.noteData   == null ? that.noteData   == null : this.noteData.equals(that.noteData  )) &&
               (this.createdBy   == null ? that.createdBy   == null : this.createdBy.equals(that.createdBy  )) &&
               (this.noteSeq   == null ? that.noteSeq   == null : this.noteSeq.equals(that.noteSeq  ));
    }

    public int hashCode() {
        throw new UnsupportedOperationException();
    }

    /**
     * Writes "CheckNote[", then one "    name=value;" line per field, then "]".
     */
    public String toString() {
        final StringBuffer ret = new StringBuffer();
        ret.append("CheckNote[");
	    ret.append("    createdDate="+ getCreatedDate ()+";\n");
	    ret.append("    noteData="+ getNoteData ()+";\n");
	    ret.append("    createdBy="+ getCreatedBy ()+";\n");
	    ret.append("    noteSeq="+ getNoteSeq ()+";\n");
        ret.append("]");
        return ret.toString();
    }

}
