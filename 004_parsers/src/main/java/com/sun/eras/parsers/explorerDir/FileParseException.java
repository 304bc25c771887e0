/*
 * Defines the exception for errors found while parsing an explorer-directory file, passing a
 * message key, default text, arguments, formats and a cause to ParserException.
 */
package com.sun.eras.parsers.explorerDir;

import com.sun.eras.common.util.MessageKey;
import com.sun.eras.parsers.ParserException;

import java.text.Format;

public class FileParseException extends ParserException {

    public static final MessageKey UNCALLED_METHOD = new MessageKey(
    	"uncalled_method");
    public static final MessageKey MALFORMED_PATTERN_EXCEPTION = new MessageKey(
	"MalformedPatternException");

    //========================================================================
    public FileParseException(String filename, String detail, Throwable nestedException) {
	// Uses the private CONSTRUCTOR_DFLT key with default text "parsing file " plus the name; the
	// file name and detail become arguments 0 and 1, and formats are left null.
	this(CONSTRUCTOR_DFLT, 
	    "parsing file " + filename,
	    new Object[] {filename, detail},
	    null, nestedException);
    }

    /** Construct an FileParseException with specified detail (keyed) list and nested exception.
    @see ParserException#ParserException(MessageKey,String,Object[],Format[],Throwable)
    */
    public FileParseException(MessageKey key, String dflt, Object[] args, Format[] formats, Throwable nestedException) {
	super(key, dflt, args, formats, nestedException);
    }

    /* constants */
    private static final MessageKey CONSTRUCTOR_DFLT = new MessageKey("constructor_dflt");
}
// end of FileParseException.java
