package com.sun.eras.common.logging4;

/**
 * The logging levels of the logging4 package, as java.util.logging.Level.
 */
public class Level extends java.util.logging.Level {

    public static final Level SEVERE = new Level("SEVERE", 1000);
    public static final Level WARNING = new Level("WARNING", 900);
    public static final Level INFO = new Level("INFO", 800);
    public static final Level FINE = new Level("FINE", 500);
    public static final Level FINER = new Level("FINER", 400);
    public static final Level FINEST = new Level("FINEST", 300);

    protected Level(String name, int value) {
        super(name, value, "sun.util.logging.resources.logging");
    }

    /**
     * @return the logging4 level of the same name and value.
     * @param level any java.util.logging level.
     */
    static Level toLevel(java.util.logging.Level level) {
        if (level instanceof Level) {
            return (Level) level;
        }
        return new Level(level.getName(), level.intValue());
    }
}
