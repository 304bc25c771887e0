/*
 * Exceptions for checklist I/O failures: a missing file, a failed read of a stream, a failed write
 * to a writer, file or print stream, and a failed byte-array conversion. Each specialized
 * constructor keeps the I/O exception as the cause and passes the stream, writer or path as
 * message arguments.
 */
package com.sun.eras.common.checkstorage;

import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageKey;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.Writer;
import java.text.Format;

public class CheckStorageIOException extends CheckStorageException
{
    static final MessageKey FORCHECKLISTFILE = new MessageKey("Forchecklistfile");
	static final MessageKey CANTWRITECHECKLISTTOPRINTSTREAM = new MessageKey("cantwritechecklisttoPrintStream");
    static final MessageKey CANTWRITECHECKLISTTOWRITER = new MessageKey("cantwritechecklisttoWriter");
    static final MessageKey FOR = new MessageKey("For");
    static final MessageKey CANNOTCONVERTCHECKLISTTOBYTEARRAY = new MessageKey("Cannotconvertchecklisttobytearray");
    static final MessageKey ERRORREADINGCHECKLIST = new MessageKey("errorreadingchecklist");

    public CheckStorageIOException(MessageKey key, String eng_text, Object[] args, Format[] formats, Throwable cause)
    {
     super(key, eng_text, args, formats, cause);
    }
    public CheckStorageIOException(LocalizedString lstr)
    {
	super(lstr, null);
    }
    public CheckStorageIOException(LocalizedString lstr, Throwable t)
    {
	super(lstr, t);
    }
    public CheckStorageIOException(String checklistpath, FileNotFoundException f)
    {
	// The path is the only message argument; the FileNotFoundException is kept as the cause.
	super(new MessageKey("fileNotFound"), "Checklist file not found", 
	      new Object[] { checklistpath }, null, f);
    }
    public CheckStorageIOException(XmlByteArrayCheckStorage xbacs, IOException ioe)
    {
		// No message arguments; only the IOException is kept.
		super(new MessageKey("byteArray"), "Cannot convert checklist to byte array",
			  null, null, ioe);
    }
    public CheckStorageIOException(InputStream inStream, IOException ioe)
    {
		super(new MessageKey("cantReadStream"), "error reading checklist", new Object[] { inStream }, null, ioe);
    }
    public CheckStorageIOException(IOException ioe)
    {
		// Same key and argument layout as the stream constructor above, with a null stream in the
		// one argument slot, so both render through the same message.
		super(new MessageKey("cantReadStream"), "error reading checklist", new Object[] { (InputStream) null }, null, ioe);
    }
    public CheckStorageIOException(OutputStreamWriter writer, String destinationFileName,
								   IOException ioe)
    {
		// Two message arguments: the writer, then the destination file name.
		super(new MessageKey("cantWriteFile"),  "Can't write checklist.",
		      new Object[] { writer, destinationFileName }, null, ioe);
    }
    public CheckStorageIOException(Writer writer, IOException ioe)
    {
		super(new MessageKey("cantWrite"), "Can't write checklist.", 
		      new Object[] { writer }, null, ioe);
    }

    public CheckStorageIOException(PrintStream stream, IOException ioe)
    {
	// Shares the English text of the writer constructor but uses the cantPrint key, so the
	// localized messages can differ.
	super(new MessageKey("cantPrint"), "Can't write checklist.", 
	      new Object[] { stream }, null, ioe);
    }
}
