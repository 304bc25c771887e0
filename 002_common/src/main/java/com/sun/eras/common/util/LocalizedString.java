package com.sun.eras.common.util;

/**
 * A message that has already been localized.
 */
public class LocalizedString implements java.io.Serializable {

    private String string;

    public LocalizedString(String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }

    public String toString() {
        return string;
    }
}
