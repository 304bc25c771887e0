/*
 * Describes one domain by an id, an interleave scope and an error reset recovery setting, all held
 * as strings. Every setter rejects null by logging a warning and throwing
 * IllegalArgumentException, so once a field has been set it cannot go back to null. Fields not yet
 * set read as null, and the no-argument constructor leaves even the id unset.
 */
package com.sun.eras.parsers.beans;

import com.sun.eras.common.logging4.Logger;

public final class SerengetiDomain {
    static private final Logger logger = Logger.getLogger(SerengetiDomain.class.getName());
    
    private String id;
    private String interleaveScope;
    private String errorResetRecovery;
    
    public SerengetiDomain() {
        logger.fine("created SerengetiDomain object (no id)");
    }
    
    /**
     * Validation runs through setId, so a null id fails here before the creation message is
     * logged.
     */
    public SerengetiDomain(String id) {
        setId(id);
        logger.fine("created SerengetiDomain object, id='" + id + "'");
    }
    
    public void setId(String id) {
        if (id == null) {
            logger.warning("null id not allowed for SerengetiDomain");
            throw new IllegalArgumentException("null id not allowed for SerengetiDomain");
        }
        this.id = id;
    }
    
    public void setInterleaveScope(String interleaveScope) {
        if (interleaveScope == null) {
            logger.warning("null interleaveScope not allowed for SerengetiDomain");
            throw new IllegalArgumentException("null interleaveScope not allowed for SerengetiDomain");
        }
        this.interleaveScope = interleaveScope;
    }
    
    public void setErrorResetRecovery(String errorResetRecovery) {
        if (errorResetRecovery == null) {
            logger.warning("null errorResetRecovery not allowed for SerengetiDomain");
            throw new IllegalArgumentException("null errorResetRecovery not allowed for SerengetiDomain");
        }
        this.errorResetRecovery = errorResetRecovery;
    }
    
    public String getId() {
        return id;
    }
    
    public String getInterleaveScope() {
        return interleaveScope;
    }
    
    public String getErrorResetRecovery() {
        return errorResetRecovery;
    }
}
