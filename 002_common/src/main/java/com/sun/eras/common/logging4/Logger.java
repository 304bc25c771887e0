package com.sun.eras.common.logging4;

import java.util.Hashtable;
import java.util.logging.LogManager;

/**
 * A named logger of the logging4 package: a java.util.logging.Logger that
 * is registered with the LogManager, so that its records reach the usual
 * handlers.
 */
public class Logger extends java.util.logging.Logger {

    private static Hashtable loggers = new Hashtable();

    protected Logger(String name) {
        super(name, null);
    }

    /**
     * @return the logger of the given name, made on first use.
     * @param name the logger's name, usually a class name.
     */
    public static synchronized Logger getLogger(String name) {
        Logger logger = (Logger) loggers.get(name);
        if (logger == null) {
            logger = new Logger(name);
            LogManager.getLogManager().addLogger(logger);
            loggers.put(name, logger);
        }
        return logger;
    }
}
