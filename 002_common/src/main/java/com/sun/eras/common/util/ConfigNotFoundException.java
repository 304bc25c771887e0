package com.sun.eras.common.util;

import java.util.MissingResourceException;

/**
 * Thrown by Config when its properties file is not on the class path and
 * no defaults were given. Unchecked, like the MissingResourceException of
 * ResourceBundle.getBundle.
 */
public class ConfigNotFoundException extends MissingResourceException {

    public ConfigNotFoundException(String msg, String className, String name) {
        super(msg, className, name);
    }
}
