/*
 * Wraps an id and an array of SerengetiPlatform objects. The array starts empty rather than null
 * and setPlatforms refuses null, so getPlatforms never returns null; the id, by contrast, stays
 * null until set.
 */
package com.sun.eras.parsers.beans;

import com.sun.eras.common.logging4.Logger;

public final class SerengetiPlatforms {
    static private final Logger logger = Logger.getLogger(SerengetiPlatforms.class.getName());
    
    private String id;
    private SerengetiPlatform[] platforms = new SerengetiPlatform[0];
    
    public SerengetiPlatforms() {
        logger.fine("created SerengetiPlatforms object (no id)");
    }
    
    public SerengetiPlatforms(String id) {
        setId(id);
        logger.fine("created SerengetiPlatforms object, id='" + id + "'");
    }
    
    public void setId(String id) {
        if (id == null) {
            logger.warning("null id not allowed for SerengetiPlatforms");
            throw new IllegalArgumentException("null id not allowed for SerengetiPlatforms");
        }
        this.id = id;
    }
    
    /**
     * Stores the caller's array reference as given, so later changes the caller makes to that
     * array show through getPlatforms.
     */
    public void setPlatforms(SerengetiPlatform[] platforms) {
        if (platforms == null) {
            logger.warning("null platform array not allowed for SerengetiPlatforms");
            throw new IllegalArgumentException("null platform array not allowed for SerengetiPlatforms");
        }
        this.platforms = platforms;
    }
    
    public String getId() {
        return id;
    }
    
    public SerengetiPlatform[] getPlatforms() {
        return platforms;
    }
}
