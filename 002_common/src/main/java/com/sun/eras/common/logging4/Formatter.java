package com.sun.eras.common.logging4;

/**
 * Formats logging4 records; usable as the formatter of any
 * java.util.logging handler.
 */
public abstract class Formatter extends java.util.logging.Formatter {

    public abstract String format(LogRecord r);

    public String format(java.util.logging.LogRecord r) {
        return format(new LogRecord(r));
    }
}
