/*
 * Holds a fan tray's id and status string, each of which can only be set to a non-null value; a
 * null brings a logged warning and an IllegalArgumentException. Until set, both read back as null.
 */
package com.sun.eras.parsers.beans;

import com.sun.eras.common.logging4.Logger;

public final class SerengetiFanTray {
    static private final Logger logger = Logger.getLogger(SerengetiFanTray.class.getName());
    
    private String id;
    private String status;
    
    public SerengetiFanTray() {
        logger.fine("created SerengetiFanTray object (no id)");
    }
    
    /**
     * Calls setId first, so a null id throws and no creation message is logged.
     */
    public SerengetiFanTray(String id) {
        setId(id);
        logger.fine("created SerengetiFanTray object, id='" + id + "'");
    }
    
    public void setId(String id) {
        if (id == null) {
            logger.warning("null id not allowed for SerengetiFanTray");
            throw new IllegalArgumentException("null id not allowed for SerengetiFanTray");
        }
        this.id = id;
    }
    
    public void setStatus(String status) {
        if (status == null) {
            logger.warning("null status not allowed for SerengetiFanTray");
            throw new IllegalArgumentException("null status not allowed for SerengetiFanTray");
        }
        this.status = status;
    }
    
    public String getId() {
        return id;
    }
    
    public String getStatus() {
        return status;
    }
}
