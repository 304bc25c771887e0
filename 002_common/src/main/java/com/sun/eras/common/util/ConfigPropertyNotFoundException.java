package com.sun.eras.common.util;

import java.util.MissingResourceException;

/**
 * Thrown by Config when a key is neither in its properties file nor in
 * its defaults. Unchecked, like the MissingResourceException of
 * ResourceBundle.getString.
 */
public class ConfigPropertyNotFoundException extends MissingResourceException {

    public ConfigPropertyNotFoundException(String msg, String className, String key) {
        super(msg, className, key);
    }
}
