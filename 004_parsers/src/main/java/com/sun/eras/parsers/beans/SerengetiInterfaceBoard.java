/*
 * Keeps an interface board's id and PROM version as strings. Both setters refuse null with a
 * logged warning and an IllegalArgumentException, and the getters return null for anything not yet
 * set; the no-argument constructor leaves the id unset.
 */
package com.sun.eras.parsers.beans;

import com.sun.eras.common.logging4.Logger;

public final class SerengetiInterfaceBoard {
    static private final Logger logger = Logger.getLogger(SerengetiInterfaceBoard.class.getName());
    
    private String id;
    private String promVersion;
    
    public SerengetiInterfaceBoard() {
        logger.fine("created SerengetiInterfaceBoard object (no id)");
    }
    
    /**
     * Validation runs through setId before logging, so a rejected id produces only the warning.
     */
    public SerengetiInterfaceBoard(String id) {
        setId(id);
        logger.fine("created SerengetiInterfaceBoard object, id='" + id + "'");
    }
    
    public void setId(String id) {
        if (id == null) {
            logger.warning("null id not allowed for SerengetiInterfaceBoard");
            throw new IllegalArgumentException("null id not allowed for SerengetiInterfaceBoard");
        }
        this.id = id;
    }
    
    public void setPromVersion(String promVersion) {
        if (promVersion == null) {
            logger.warning("null promVersion not allowed for SerengetiInterfaceBoard");
            throw new IllegalArgumentException("null promVersion not allowed for SerengetiInterfaceBoard");
        }
        this.promVersion = promVersion;
    }
    
    public String getId() {
        return id;
    }
    
    public String getPromVersion() {
        return promVersion;
    }
}
