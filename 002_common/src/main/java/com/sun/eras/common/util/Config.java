package com.sun.eras.common.util;

import com.sun.eras.common.logging4.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ListResourceBundle;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * A configuration read from the properties file <code>&lt;name&gt;.properties</code>,
 * found as a resource at the root of the class path (for instance in a jar).
 * Keys not in the file come from the defaults bundle, if one was given.
 * Without defaults the file must exist; with defaults it may be missing.
 */
public class Config extends ResourceBundle {

    private static final Logger logger = Logger.getLogger(Config.class.getName());

    private String name;
    /** The file's properties, or null when there is no file. */
    private Properties properties = null;
    private ResourceBundle defaults;

    /**
     * @throws ConfigNotFoundException if <code>name.properties</code> is not on the class path
     */
    public Config(String name) {
        this(name, null);
    }

    /**
     * @throws ConfigNotFoundException if <code>name.properties</code> is not on the class path
     *   and defaults is null
     */
    public Config(String name, ResourceBundle defaults) {
        this.name = name;
        this.defaults = defaults;
        String resource = "/" + name + ".properties";
        InputStream in = Config.class.getResourceAsStream(resource);
        if (in != null) {
            try {
                Properties p = new Properties();
                p.load(in);
                properties = p;
            } catch (IOException ex) {
                logger.warning("cannot read " + resource + ": " + ex);
            } finally {
                try { in.close(); } catch (IOException ex) {}
            }
        }
        if (properties == null) {
            if (defaults == null) {
                String msg = MessageLocalizer.makeLMS(Config.class, new MessageKey("ConfigNotFound"),
                        "Configuration file not found on the class path: " + resource,
                        new Object[] { resource });
                throw new ConfigNotFoundException(msg, getClass().getName(), name);
            }
            logger.fine(resource + " not found, using defaults");
        }
    }

    /**
     * Makes a bundle of default values from pairs {key, value}.
     */
    protected static ResourceBundle makeDefaultsBundle(final String[][] pairs) {
        return new ListResourceBundle() {
            protected Object[][] getContents() {
                return pairs;
            }
        };
    }

    /**
     * @throws ConfigPropertyNotFoundException if the key is neither in the file nor in the defaults
     */
    protected Object handleGetObject(String key) {
        Object value = null;
        if (properties != null) {
            value = properties.getProperty(key);
        }
        if (value == null && defaults != null) {
            try {
                value = defaults.getObject(key);
            } catch (MissingResourceException ex) {
                value = null;
            }
        }
        if (value == null) {
            String msg = MessageLocalizer.makeLMS(Config.class, new MessageKey("ConfigPropertyNotFound"),
                    "Property " + key + " not found in configuration " + name,
                    new Object[] { key, name });
            throw new ConfigPropertyNotFoundException(msg, getClass().getName(), key);
        }
        return value;
    }

    /**
     * The keys of the file and of the defaults.
     */
    public Enumeration getKeys() {
        Hashtable keys = new Hashtable();
        if (defaults != null) {
            for (Enumeration e = defaults.getKeys(); e.hasMoreElements(); ) {
                Object k = e.nextElement();
                keys.put(k, k);
            }
        }
        if (properties != null) {
            for (Enumeration e = properties.propertyNames(); e.hasMoreElements(); ) {
                Object k = e.nextElement();
                keys.put(k, k);
            }
        }
        return keys.keys();
    }

    public Enumeration propertyNames() {
        return getKeys();
    }

    /**
     * The value of key, or defaultValue when the key is not set.
     */
    public String getString(String key, String defaultValue) {
        try {
            return getString(key);
        } catch (MissingResourceException ex) {
            return defaultValue;
        }
    }

    /**
     * The value of key as an int, or defaultValue when the key is not set or not a number.
     */
    public int getInt(String key, int defaultValue) {
        String value = getString(key, null);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException ex) {
            logger.warning("property " + key + " of " + name + " is not an int: " + value);
            return defaultValue;
        }
    }

    /**
     * The value of key as a long, or defaultValue when the key is not set or not a number.
     */
    public long getLong(String key, long defaultValue) {
        String value = getString(key, null);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException ex) {
            logger.warning("property " + key + " of " + name + " is not a long: " + value);
            return defaultValue;
        }
    }

    /**
     * The value of key as a boolean ("true" in any case is true), or defaultValue when the key
     * is not set.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        String value = getString(key, null);
        if (value == null) {
            return defaultValue;
        }
        return Boolean.valueOf(value.trim()).booleanValue();
    }
}
