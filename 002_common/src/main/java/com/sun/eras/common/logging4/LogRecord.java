/*
 * Copies a java.util.logging record field by field into a logging4 record, so logging4 formatters
 * can take records from any handler.
 */
package com.sun.eras.common.logging4;

/**
 * A log record of the logging4 package, made from a java.util.logging record.
 */
public class LogRecord extends java.util.logging.LogRecord {

    public LogRecord(java.util.logging.LogRecord r) {
        super(r.getLevel(), r.getMessage());
        setLoggerName(r.getLoggerName());
        setMillis(r.getMillis());
        setParameters(r.getParameters());
        setSequenceNumber(r.getSequenceNumber());
        setSourceClassName(r.getSourceClassName());
        setSourceMethodName(r.getSourceMethodName());
        setThreadID(r.getThreadID());
        setThrown(r.getThrown());
    }

    public Level getLevel() {
        // toLevel passes a logging4 level through and otherwise builds one of the same name and
        // value.
        return Level.toLevel(super.getLevel());
    }
}
