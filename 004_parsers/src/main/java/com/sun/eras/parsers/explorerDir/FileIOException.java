/*
 * Defines the exception raised when an explorer-directory file cannot be found, read or opened,
 * carrying a message key, a default text, arguments and an optional cause up to ParserException.
 * ExplorerTextStream.getInputSourceFileReader throws it with GET_READER_EXCEPTION when building a
 * reader fails with an IOException.
 */
package com.sun.eras.parsers.explorerDir;

import com.sun.eras.common.util.MessageKey;
import com.sun.eras.parsers.ParserException;

import java.text.Format;

public class FileIOException extends ParserException {

    /* Ordinary errors */
    public static final MessageKey NOT_FOUND = new MessageKey(
    	"FileIOException.not_found");
    public static final MessageKey NO_LS = new MessageKey(
    	"FileIOException.no_ls");
    public static final MessageKey NOT_DIR = new MessageKey(
    	"FileIOException.not_dir");

    public static final MessageKey NOT_A_DIRECTORY = new MessageKey(
    	"FileIOException.NotADirectory");
    public static final MessageKey NOT_READABLE = new MessageKey(
    	"FileIOException.NotReadable");
    public static final MessageKey FILE_NOT_FOUND = new MessageKey(
    	"FileIOException.FileNotFound");
    public static final MessageKey IO_EXCEPTION = new MessageKey(
    	"FileIOException.IOException");

    public static final MessageKey NULLOREMPTY_PATH = new MessageKey(
    	"FileIOException.null_or_empty_path");

    public static final MessageKey NOT_FILE = new MessageKey(
    	"FileIOException.not_file");
    public static final MessageKey NO_HOST_SOURCE = new MessageKey(
    	"FileIOException.noHostSource");
    public static final MessageKey GET_READER_EXCEPTION = new MessageKey(
    	"FileIOException.getReaderException");

    //========================================================================

    /** Create FileIOException with a human-readable message.
    */
    public FileIOException(String filename, String detail,
	Throwable nestedException)
    {
	// Delegates to the keyed constructor with the private CONSTRUCTOR_DFLT key, so the default
	// text is always "reading file " plus the name, for example "reading file /x/etc/hosts", while
	// the file name and detail go in as arguments 0 and 1 and no formats are given.
	this(
	    CONSTRUCTOR_DFLT,
	    "reading file " + filename,
	    new Object[] {filename, detail},
	    null,
	    nestedException);
    }

    /** Construct an FileIOException with specified detail (keyed) list and nested exception.
    @see ParserException#ParserException(MessageKey,String,Object[],Format[],Throwable)
    */
    public FileIOException(MessageKey key, String dflt, Object[] args, Format[] formats, Throwable nestedException) {
	super(key, dflt, args, formats, nestedException);
    }

    /* constants */
    private static final MessageKey CONSTRUCTOR_DFLT = new MessageKey("FileIOException.constructor_dflt");
}
// end of FileIOException.java
