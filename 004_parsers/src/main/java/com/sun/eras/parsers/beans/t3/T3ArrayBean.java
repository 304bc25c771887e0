/*
 * Holds the parsed state of one T3 array: identity and release strings, a timestamp, an IP
 * address, two path strings, and seven lists of child beans covering configuration, each FRU kind
 * and volumes. Every field starts null except the id given to the constructor, and parsers fill
 * fields in through the setters in any order. The lists are kept exactly as handed in, so the
 * caller and this bean share them. toString(String) walks every field and passes each list to
 * ValueBean.ListToString with a deeper indent, producing one nested text dump of the array and its
 * children.
 */
package com.sun.eras.parsers.beans.t3;

import com.sun.eras.parsers.beans.ValueBean;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class T3ArrayBean extends ValueBean {
    /**
     * Identfier for combining all T3 ressoureces for a specific T3.
     */
    private String arrayId;
    private String release;
    private String type;
    private String releaseNumber;
    private Date time;
    private String ipAddress;
    private List configuration;
    private List T3ControllerFRUs;
    private List T3DiskDriveFRUs;
    private List T3LoopCardFRUs;
    private List T3PowerSupplyFRUs;
    private List otherT3FRUs;
    private List T3VOLs;
    private String relativepath;
    private String fullpath;

    /**
     * Only arrayId is required up front; the explicit null assignments match Java's defaults, so a
     * getter called before its setter returns null.
     */
    public T3ArrayBean(String arrayId) {
	super("T3Array");
	this.arrayId = arrayId;
	release = null;
	type = null;
	releaseNumber = null;
	time = null;
	ipAddress = null;
	configuration = null;
	T3ControllerFRUs = null;
	T3DiskDriveFRUs = null;
	T3LoopCardFRUs = null;
	T3PowerSupplyFRUs = null;
	otherT3FRUs = null;
	T3VOLs = null;
	relativepath = null;
	fullpath = null;
    }

    public void setArrayId(String newId) {
	arrayId = newId;
    }

    public String getArrayId() {
	return arrayId;
    }
    
    public void setRelease(String str) {
	release = str;
    }

    public String getRelease() {
	return release;
    }

    public void setType(String str) {
	type = str;
    }

    public String getType() {
	return type;
    }

    public void setReleaseNumber(String str) {
	releaseNumber = str;
    }

    public String getReleaseNumber() {
	return releaseNumber;
    }

    public void setTime(Date date) {
	time = date;
    }

    /**
     * Converts the text with ValueBean.StringAsDate; if that throws ParseException the assignment
     * never runs, so time keeps its previous value.
     */
    public void setTime(String str) throws ParseException {
	time = ValueBean.StringAsDate(str);
    }

    public Date getTime() {
	return time;
    }

    public void setIpAddress(String newIp) {
	ipAddress = newIp;
    }

    public String getIpAddress() {
	return ipAddress;
    }

    /**
     * The elements of this list are <Code>HashMap</Code>s with the eth* interface
     * number as the hash key and the data being a <Code>T3InterfaceBean</Code>
     */
    public void setConfiguration(List list) {
	// The list reference itself is stored, not a copy, so entries the caller adds to it afterwards
	// show up in this bean and in toString; every list setter below works the same way.
	configuration = list;
    }

    /**
     * Returns the configuration list.
     */
    public List getConfiguration() {
	return configuration;
    }

    /**
     * A <Code>List</Code> of <Code>T3ControllerFRUBean</Code>'s
     */
    public void setT3ControllerFRUs(List list) {
	T3ControllerFRUs = list;
    }

    /**
     * A <Code>List</Code> of <Code>T3ControllerFRUBean</Code>'s
     */
    public List getT3ControllerFRUs() {
	return T3ControllerFRUs;
    }

    /**
     * A <Code>List</Code> of <Code>T3DiskDriveFRUBean</Code>'s
     */
    public void setT3DiskDriveFRUs(List list) {
	T3DiskDriveFRUs = list;
    }

    /**
     * A <Code>List</Code> of <Code>T3DiskDriveFRUBean</Code>'s
     */
    public List getT3DiskDriveFRUs() {
	return T3DiskDriveFRUs;
    }

    /**
     * A <Code>List</Code> of <Code>T3LoopCardFRUBean</Code>'s
     */
    public void setT3LoopCardFRUs(List list) {
	T3LoopCardFRUs = list;
    }

    /**
     * A <Code>List</Code> of <Code>T3LoopCardFRUBean</Code>'s
     */
    public List getT3LoopCardFRUs() {
	return T3LoopCardFRUs;
    }

    /**
     * A <Code>List</Code> of <Code>T3PowerSupplyFRUBean</Code>'s
     */
    public void setT3PowerSupplyFRUs(List list) {
	T3PowerSupplyFRUs = list;
    }

    /**
     * A <Code>List</Code> of <Code>T3PowerSupplyFRUBean</Code>'s
     */
    public List getT3PowerSupplyFRUs() {
	return T3PowerSupplyFRUs;
    }

    /**
     * A <Code>List</Code> of <Code>T3FRUBean</Code>'s
     * for everything that did not fall into the other FRU classifications
     */
    public void setOtherT3FRUs(List otherT3FRUs) {
	this.otherT3FRUs = otherT3FRUs;
    }

    /**
     * A <Code>List</Code> of <Code>T3FRUBean</Code>'s
     */
    public List getOtherT3FRUs() {
	return otherT3FRUs;
    }

    /**
     * A <Code>List</Code> of <Code>T3VOLBean</Code>'s
     */
    public void setT3VOLs(List list) {
	T3VOLs = list;
    }

    /**
     * A <Code>List</Code> of <Code>T3VOLBean</Code>'s
     */
    public List getT3VOLs() {
	return T3VOLs;
    }

    public void setFullpath(String str) {
	fullpath = str;
    }

    public String getFullpath() {
	return fullpath;
    }

    public void setRelativepath(String str) {
	relativepath = str;
    }

    public String getRelativepath() {
	return relativepath;
    }


    public String toString() {
	return toString(null);
    }

    public String toString(String indent) {
	// A null indent becomes empty so the concatenations below never print the word null as
	// padding.
	if (null == indent) {
	    indent = "";
	}
	StringBuffer buff = new StringBuffer("T3ArrayBean{");
	// arrayId is appended unquoted, so a null id shows as arrayId=null and an id of 7 shows as
	// arrayId=7.
	buff.append("arrayId=");buff.append(arrayId);
	buff.append(" type=");
	// Scalar strings are quoted only when set: type "X" prints type="X", while an unset value
	// prints the bare word null, which keeps an absent value apart from the text "null".
	if (null == type) {
	    buff.append("null");
	} else {
	    buff.append("\""+type+"\"");
	}
	buff.append(" releaseNumber=");
	if (null == releaseNumber) {
	    buff.append("null");
	} else {
	    buff.append("\""+releaseNumber+"\"");
	}
	buff.append(" time=");
	if (null == time) {
	    buff.append("null");
	} else {
	    // The date is rendered through ValueBean.DateAsString rather than Date.toString, then
	    // quoted like the other scalars.
	    buff.append("\""+ValueBean.DateAsString(time)+"\"");
	}
	buff.append(" ipAddress=");
	if (null == ipAddress) {
	    buff.append("null");
	} else {
	    buff.append("\""+ipAddress+"\"");
	}
	// The indent goes before release and every later field but not before the first five, so with
	// indent "  " those first fields stay on the opening run of text.
	buff.append(indent); buff.append(" release=");
	if (null == release) {
	    buff.append("null");
	} else {
	    buff.append("\""+release+"\"");
	}
	// Unlike the fields above, fullpath and relativepath are concatenated unquoted, so an unset
	// path prints as fullpath=null.
	buff.append(indent);buff.append(" fullpath="+fullpath);
	buff.append(indent);buff.append(" relativepath="+relativepath);
	buff.append(indent);buff.append(" configuration=");
	// Each list is handed to ValueBean.ListToString with the indent grown by one space, so nested
	// beans print one level deeper; the same pattern repeats for every list below.
	buff.append(ValueBean.ListToString(configuration,
					   indent+" "));
	buff.append(indent); buff.append(" T3ControllerFRUs=");
	buff.append(ValueBean.ListToString(T3ControllerFRUs,
					   indent+" "));
	buff.append(indent); buff.append(" T3DiskDriveFRUs=");
	buff.append(ValueBean.ListToString(T3DiskDriveFRUs,
					   indent+" "));
	buff.append(indent); buff.append(" T3LoopCardFRUs=");
	buff.append(ValueBean.ListToString(T3LoopCardFRUs,
					   indent+" "));
	buff.append(indent); buff.append(" T3PowerSupplyFRUs=");
	buff.append(ValueBean.ListToString(T3PowerSupplyFRUs,
					   indent+" "));
	buff.append(indent); buff.append(" otherT3FRUs=");
	buff.append(ValueBean.ListToString(otherT3FRUs,
					   indent+" "));
	buff.append(indent); buff.append(" T3VOLs=");
	buff.append(ValueBean.ListToString(T3VOLs,
					   indent+" "));
	buff.append("}");
	return buff.toString();
    }
}
