/*
 * Sends records through a StreamHandler with SimpleOneLineFormatter into memory and matches the
 * text. A message comes out on one line as level, date and time, two numbers, class and method,
 * then the message. A throwable is printed after an "Exception:" label.
 */
package com.sun.eras.common.logging4;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.logging.StreamHandler;

import org.junit.Test;

public class SimpleOneLineFormatterTest {

    @Test
    public void formatsARecordOnOneLine() {
        Logger logger = Logger.getLogger("test.logging4.Log");
        // Parent handlers are off, so the record reaches only the in-memory handler.
        logger.setUseParentHandlers(false);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamHandler handler = new StreamHandler(out, new SimpleOneLineFormatter());
        logger.addHandler(handler);
        logger.log(Level.WARNING, "disk is full");
        // StreamHandler buffers, so it is flushed before the bytes are read.
        handler.flush();
        String text = out.toString().trim();
        assertTrue(text, text.matches("WARNING: \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d +\\d+ \\d+ "
                + "SimpleOneLineFormatterTest\\.formatsARecordOnOneLine disk is full"));

        out.reset();
        // A null message with a throwable still prints the exception's class and message.
        logger.log(Level.WARNING, null, new IllegalStateException("disk gone"));
        handler.flush();
        text = out.toString();
        assertTrue(text, text.contains("Exception: java.lang.IllegalStateException: disk gone"));
    }
}
