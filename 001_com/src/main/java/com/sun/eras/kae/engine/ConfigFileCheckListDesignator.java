package com.sun.eras.kae.engine;

import com.sun.eras.common.checkstorage.CheckStorageException;
import com.sun.eras.common.util.Config;

/**
 * CheckListDesignator that retrieves the CheckList from the
 * filename pulled from a config file.
 * 
 */

public class ConfigFileCheckListDesignator
    extends XmlFilenameCheckListDesignator
{
    public ConfigFileCheckListDesignator(String configFilename, String key)
        throws CheckStorageException
    {
        // The config lookup is a static helper because nothing may run before super() in a
        // constructor.
        super(getConfigValue(configFilename, key));
    }

    /**
     * 
     * @param configFilename
     *            config file with property key
     * @param key
     *            property name
     * @return property value
     */

    private static String getConfigValue(String configFilename, String key)
    {
        Config cfg = new Config(configFilename);
        // Returns null when the key is absent, and that null is passed on as the filename.
        return cfg.getString(key, null);
    }

}
