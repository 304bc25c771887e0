/*
 * Holds a power supply's id and status string. Both setters reject null with a logged warning and
 * an IllegalArgumentException, and both fields read as null until set, including the id when the
 * no-argument constructor is used.
 */
package com.sun.eras.parsers.beans;

import com.sun.eras.common.logging4.Logger;

public final class SerengetiPowerSupply {
    static private final Logger logger = Logger.getLogger(SerengetiPowerSupply.class.getName());
    
    private String id;
    private String status;
    
    public SerengetiPowerSupply() {
        logger.fine("created SerengetiPowerSupply object (no id)");
    }
    
    /**
     * Delegates to setId, so a null id fails before the creation message is written.
     */
    public SerengetiPowerSupply(String id) {
        setId(id);
        logger.fine("created SerengetiPowerSupply object, id='" + id + "'");
    }
    
    public void setId(String id) {
        if (id == null) {
            logger.warning("null id not allowed for SerengetiPowerSupply");
            throw new IllegalArgumentException("null id not allowed for SerengetiPowerSupply");
        }
        this.id = id;
    }
    
    public void setStatus(String status) {
        if (status == null) {
            logger.warning("null status not allowed for SerengetiPowerSupply");
            throw new IllegalArgumentException("null status not allowed for SerengetiPowerSupply");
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
