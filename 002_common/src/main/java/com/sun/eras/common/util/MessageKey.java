package com.sun.eras.common.util;

/**
 * The MessageKey class differentiates a normal String from a String that acts
 * as a base portion of a key for looking up a Localized Message and
 * inserting values into that message.  This class isn't required, but
 * following it simplifies the process.
 */
public class MessageKey {

    // Instance variables
    private String m_key;

    /**
     * The key is kept as given and may be null.
     */
    public MessageKey(String key) {
        m_key = key;
    }

    public String getKey() {
        return m_key;
    }

    /**
     * Returns the raw key, so a MessageKey reads as its key when concatenated.
     */
    public String toString() {
        return m_key;
    }

}
