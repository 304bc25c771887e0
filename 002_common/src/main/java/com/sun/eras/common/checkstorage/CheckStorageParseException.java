/*
 * Exceptions for checklist parse failures: misnested tags, text that is not a number, SAX errors
 * and parser setup errors. Each constructor keeps the cause and picks its own message key.
 */
package com.sun.eras.common.checkstorage;

import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageKey;

import java.text.Format;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class CheckStorageParseException extends CheckStorageException {
    static final MessageKey ERRORREADINGCHECKLIST = new MessageKey("errorreadingchecklist");
    static final MessageKey PARSINGERRORINCHECKLIST = new MessageKey("Parsingerrorinchecklist");
    /**
     * Its key is classCast, matching the ClassCastException constructor that uses it.
     */
    static final MessageKey TAGSAREIMPROPERLYNESTEDINSIDETHEXMLCHECKLIST = new MessageKey("classCast");

    public CheckStorageParseException(LocalizedString lstr)
    {
	super(lstr, null);
    }
    public CheckStorageParseException(LocalizedString lstr, Throwable t)
    {
	super(lstr, t);
    }
    public CheckStorageParseException(MessageKey key, String eng_text, Object[] args, Format[] formats, Throwable cause)
    {
     super(key, eng_text, args, formats, cause);
    }
    /**
    * The checklist's element are improperly nested.
    */
    public CheckStorageParseException(ClassCastException cce)
    {
		super(TAGSAREIMPROPERLYNESTEDINSIDETHEXMLCHECKLIST,
			  "Tags are improperly nested inside the XML checklist",
			  null, null,  cce);
    }
    public CheckStorageParseException(String nonNumericString,
				      String rootname,
				      NumberFormatException nfe)
    {
		// The message arguments are the text that failed to parse and the root name, in that
		// order.
		super(new MessageKey("numberFormat"), "Cannot convert String to number",
			  new Object[] { nonNumericString, rootname }, null, nfe);
    }
    public CheckStorageParseException(SAXParseException se)
    {
		// The line number is boxed as an Integer to fit the Object array, followed by the system
		// id; SAX gives -1 or null when these are unknown.
		super(new MessageKey("SAXParse"), "Parsing error in checklist",
			  new Object[] { new Integer(se.getLineNumber()), se.getSystemId() }, null, se);
    }
    /**
     * SAXParseException is a subclass, so a caller whose argument is typed SAXParseException gets
     * the constructor above; this one takes the other SAX errors and has no arguments.
     */
    public CheckStorageParseException(SAXException se)
    {
		super(new MessageKey("SAX"), "Error reading checklist",
			  null, null, se);
    }
    public CheckStorageParseException(ParserConfigurationException pce)
    {
		super(new MessageKey("SAXConfig"), "Cannot create XML parser for checklist",
			  null, null, pce);
    }
}
