/*
 * Writes timestamped, tagged log lines to a Writer, filtering by a bitmask of categories held in
 * level. A message passes when its category bit is set in level or its category is NONE;
 * logException expands a throwable's stack trace into one filtered line per trace line. The
 * continued flag lets several log calls build one output line: only the first part gets the
 * timestamp and tag, and the last call ends the line. Exceptions raised while writing are
 * swallowed, so logging does not throw to the caller.
 */
package com.sun.eras.kae.engine.kce;

import com.sun.eras.common.util.StringUtil;

import java.io.BufferedReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class KCELogger {

	/**
	 * Initial capacity of the StringWriter created when no writer is supplied.
	 */
	public static final int LOG_WRITER_BUFFER_SIZE = 1024;

	private int level;
	private Writer writer;
	/**
	 * True when the previous log call left its line open, so the next call appends without
	 * timestamp or tag.
	 */
	private boolean continued;

	public static final int NONE                    = 0;
	public static final int EXCEPTIONS_ALL          = (1 << 1);
	public static final int EXCEPTIONS_STACK        = (1 << 2);
	public static final int INPUTSOURCE_INFO	    = (1 << 3);
	public static final int INPUTSOURCE_ERRORS      = (1 << 4);
	public static final int LOADER_EXECUTION        = (1 << 8);
	public static final int KPL_EXECUTION           = (1 << 12);
	public static final int PREDICATE_EXECUTION     = (1 << 13);
	public static final int APPLICABILITY_INFO      = (1 << 14);
	public static final int APPLICABILITY_ERRORS    = (1 << 15);
	public static final int APPLICABILITY_TRUE      = (1 << 16);
	public static final int CONDITIONS_INFO         = (1 << 17);
	public static final int CONDITIONS_ERRORS       = (1 << 18);
	public static final int CONDITIONS_FIRED        = (1 << 19);
	public static final int RECOMMENDATIONFACTS_INFO    = (1 << 20);
	public static final int RECOMMENDATIONFACTS_ERRORS  = (1 << 21);
	public static final int CAL_EXECUTION               = (1 << 24);
	public static final int EXECUTION_INFO              = (1 << 25);

	/**
	 * ALL combines the bits below but leaves out CAL_EXECUTION and EXECUTION_INFO, so a logger
	 * built with logging=true drops messages in those two categories.
	 */
	public static final int EXCEPTIONS = (1 << 0);
	public static final int ALL = (NONE
										| EXCEPTIONS
										| EXCEPTIONS_ALL
										| EXCEPTIONS_STACK
										| INPUTSOURCE_INFO
										| INPUTSOURCE_ERRORS
										| LOADER_EXECUTION
										| KPL_EXECUTION
										| PREDICATE_EXECUTION
										| APPLICABILITY_INFO
										| APPLICABILITY_ERRORS
										| APPLICABILITY_TRUE
										| CONDITIONS_INFO
										| CONDITIONS_ERRORS
										| CONDITIONS_FIRED
										| RECOMMENDATIONFACTS_INFO
										| RECOMMENDATIONFACTS_ERRORS);

	public KCELogger(int level, Writer writer) {
		this.level = level;
		this.writer = writer;
		continued = false;
		return;
	}
	public KCELogger(int level) {
		this(level, new StringWriter(LOG_WRITER_BUFFER_SIZE));
		return;
	}
	public KCELogger(boolean logging, Writer writer) {
		this(logging ? ALL : NONE, writer);
		return;
	}
	public KCELogger(boolean logging) {
		this(logging, new StringWriter(LOG_WRITER_BUFFER_SIZE));
		return;
	}

	public void log(int category,
					String tag,
					String msg,
					boolean continued) {
		// Example: with level = ALL, a CONDITIONS_FIRED message passes, a CAL_EXECUTION message
		// (bit 24) returns here, and a NONE message is always written.
		if(category != NONE && (level & category)==0) return;
		if(writer==null) return;
		try {
			if(!this.continued) {
				Date date = new Date();
				// A new SimpleDateFormat is built for each line; the pattern gives month
				// abbreviation, day and time, with no year.
				DateFormat df = new SimpleDateFormat("MMM dd HH:mm:ss");
				writer.write(df.format(date));
			}
			if(!this.continued && tag != null && !tag.equals("")) {
				writer.write(" ");
				writer.write(tag);
			}
			// Every part, including a continuation, is preceded by one space.
			writer.write(" ");
			writer.write(msg);

			if(!continued) {
				writer.write("\n");
				writer.flush();
			}
			// Records whether this line was left open, which decides the prefix of the next call.
			this.continued = continued;
		} catch(Exception e) { }
		return;
	}

	public void logException(int category, String tag, Throwable thrown) {
		logException(category, tag, null, thrown);
		return;
	}

	public void logException(int category, 
							 String tag, 
							 String msg, 
							 Throwable thrown) {
		// The optional message is logged as its own complete line before the trace lines.
		if(msg != null && msg.length() > 0) {
			log(category, tag, msg, false);
		}
		String trace = StringUtil.getStackTraceAsString(thrown);
		BufferedReader brd = new BufferedReader(new StringReader(trace));
		String line;
		try {
			while((line=brd.readLine())!=null) {
				log(category, tag, line, false);
			}
		} catch(Exception e) { }
	}

	public void setLevel(int level) { this.level = level; }
	public int getLevel() { return level; }

	/**
	 * Writes straight to the writer, with no level check, timestamp or tag, and does not flush.
	 */
	public void logTrace(String msg) {
		try {
			writer.write(msg + "\n");
		} catch(Exception e) { }
		return;
	}
}
