package com.sun.eras.common.logging4;

import com.sun.eras.common.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *<p>A simple subclass of Formatter that attempts to put a record on a single line. If the
 *message or the exception contains several lines this will display a few lines.
 *
 */
public class SimpleOneLineFormatter extends Formatter {

    /**
     * Date format for the timestamp added to every log record.
     */
    private static final SimpleDateFormat df =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * System line separator.
     */
    private String lineSeparator = System.getProperty("line.separator");

    /**
     * Creates a new instance.
     */
    public SimpleOneLineFormatter() {
	super();
    }

    /**
     * Returns a textual representation of the log level of a log
     * record: the localized name of the level followed by ": ".
     * @param level the log record represenatation of the log level.
     */
    protected String levelString(Level level) {
        String name = level.getLocalizedName();
        StringBuffer sb = new StringBuffer();
        sb.append(name);
        sb.append(": ");
        String result = sb.toString();
        return result;
    }
    
    /**
     * Pads a String denoting a sequence number with leading spaces
     * to a width of at least four characters.
     * @param sequence a String denoting a sequence number.
     */
    protected String sequenceString(String sequence) {
        // Pads only shorter strings, so "7" becomes "   7", and "12345" is returned unchanged.
        int n = sequence.length();
        while (n < 4) {
            sequence  = " " + sequence;
            n++;
        }
        return sequence;
    }

    /**
     * Returns a String that will be used as an identifier for the
     * source of a log record: the short source class name (or the
     * logger name if no class name is known) and the source method name.
     * @param r the log record.
     */
    protected String locationString(LogRecord r) {
        String sourceClassName = r.getSourceClassName();
        String loggerName = r.getLoggerName();
        String sourceMethodName = r.getSourceMethodName();
        String sourceLineNumberText = null;
        StringBuffer sb = new StringBuffer();
        // With no class name, the logger name stands in. The trailing space survives the
        // short-name cut, so "a.b.Log" becomes "Log ".
        if (sourceClassName == null && loggerName != null) {
            sourceClassName = loggerName + " ";
        }
        if (sourceClassName != null) {
            int lastDot = sourceClassName.lastIndexOf('.');
            String shortClassName =
                sourceClassName.substring(lastDot + 1);
            sb.append(shortClassName);
        }
        if (sourceMethodName != null) {
            if (sourceClassName != null) {
                sb.append(".");
            }
            sb.append(sourceMethodName);
        }
        if (sourceLineNumberText != null) {
            int i = sourceLineNumberText.indexOf(':');
            if (i > 0) {
                sourceLineNumberText = sourceLineNumberText.substring(i + 1);
            }
            
            if (! sourceLineNumberText.equals("Compiled Code")) {
                sb.append(":");
                sb.append(sourceLineNumberText);
            }
        }
        String result = sb.toString();
        return result;
    }
    
    /**
     *
     * @return a String that should be prefixed to each line in a record.
     * @param r a LogRecord to be formatted.
     */
    protected String formatLinePrefix(LogRecord r) {
	String levelText = levelString(r.getLevel());
	String sequenceNumber = String.valueOf(r.getSequenceNumber());
	String id = String.valueOf(r.getThreadID());
	String formattedTime;
	synchronized (df) {
	    formattedTime = df.format(new Date(r.getMillis()));
	}
	// Prefix each line, with a bunch of fields like date
	StringBuffer sb = new StringBuffer();
	// The prefix starts with a line separator because it replaces each '\n' in format(). This
	// keeps every output line on its own line.
	sb.append(lineSeparator);
	sb.append(levelText);
	sb.append(formattedTime);
	sb.append(" ");
	sb.append(sequenceString(sequenceNumber));
	sb.append(" ");
	sb.append(id);
	sb.append(" ");
	sb.append(locationString(r));
	sb.append(" ");
	String result = sb.toString();
	return result;
    }
    
    /**
     *
     * @return a String representations for the given LogRecord.
     * @param r a LogRecord to be formatted.
     */
    public String format(LogRecord r) {
	String linePrefix = formatLinePrefix(r);
	String msg = r.getMessage();
	Throwable t = r.getThrown();
	StringBuffer sb = new StringBuffer();
	// This leading '\n' becomes the first prefix, so even a one-line message gets the level, time
	// and location fields.
	sb.append('\n');
	sb.append(msg);
	if (t != null) {
	    // Makes sure the "Exception: " text starts on its own prefixed line.
	    if (msg == null || !msg.endsWith("\n")) {
		sb.append('\n');
	    }
	    sb.append("Exception: ");
	    String stackTrace = StringUtil.getStackTraceAsString(t);
	    sb.append(stackTrace);
	}
	// Drop the trailing nl from the buffer.
	String s = sb.toString();
	// The trailing '\n' is dropped so it does not turn into a prefix with no text after it.
	int i = s.length();
	if (s.endsWith("\n")) {
	    sb.setLength(--i);
	}
	// Replace each nl with a nl followed by the line prefix
	while ((i = s.lastIndexOf('\n', i - 1)) >= 0) {
	    sb.replace(i, i + 1, linePrefix);
	}
	// Add a trailing nl to the buffer.
	sb.append(lineSeparator);
	s = sb.toString();
	return s;
    }

}
