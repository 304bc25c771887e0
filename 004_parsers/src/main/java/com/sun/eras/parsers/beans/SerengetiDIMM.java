/*
 * Records one memory module: a string id, size, bank and logical bank as boxed integers, and a
 * part number. Each setter checks its argument, logs a warning and throws IllegalArgumentException
 * on a bad value, which leaves the previous value in place. Getters return whatever is stored, and
 * each field stays null until its setter succeeds, so callers must be ready for null sizes and
 * banks.
 */
package com.sun.eras.parsers.beans;

import com.sun.eras.common.logging4.Logger;

public final class SerengetiDIMM {
    static private final Logger logger = Logger.getLogger(SerengetiDIMM.class.getName());

    private String id;
    private Integer size;
    private Integer bank;
    private Integer logicalBank;
    private String partNumber;
    
    /**
     * Leaves every field null, including id, so the object has no identity until setId is called.
     */
    public SerengetiDIMM() {
        logger.fine("created SerengetiDIMM object (no id)");
    }
    
    /**
     * Goes through setId, so a null id throws before the creation message is logged.
     */
    public SerengetiDIMM(String id) {
        setId(id);
        logger.fine("created SerengetiDIMM object, id='" + id + "'");
    }
    
    public void setId(String id) {
        if (id == null) {
            logger.warning("null id not allowed for SerengetiDIMM");
            throw new IllegalArgumentException("null id not allowed for SerengetiDIMM");
        }
        this.id = id;
    }
    
    /**
     * Only values of one or more pass: 0 or -4 throw, while 512 is stored as an Integer.
     */
    public void setSize(int size) {
        if (size <= 0) {
            logger.warning("SerengetiDIMM size must be strictly positive");
            throw new IllegalArgumentException("SerengetiDIMM size must be strictly positive");
        }
        this.size = new Integer(size);
    }
    
    /**
     * Zero is accepted and only negative numbers throw, so bank 0 is stored and -1 is rejected.
     */
    public void setBank(int bank) {
        if (bank < 0) {
            logger.warning("SerengetiDIMM bank must be greater than zero");
            throw new IllegalArgumentException("SerengetiDIMM bank must be greater than zero");
        }
        this.bank = new Integer(bank);
    }
    
    /**
     * Same range as setBank: 0 is stored, any negative value throws.
     */
    public void setLogicalBank(int logicalBank) {
        if (logicalBank < 0) {
            logger.warning("SerengetiDIMM logicalBankValue must be greater than zero");
            throw new IllegalArgumentException("SerengetiDIMM logicalBankValue must be greater than zero");
        }
        this.logicalBank = new Integer(logicalBank);
    }
    
    public void setPartNumber(String partNumber) {
        if (partNumber == null) {
            logger.warning("null partNumber not allowed for SerengetiDIMM");
            throw new IllegalArgumentException("null partNumber not allowed for SerengetiDIMM");
        }
        this.partNumber = partNumber;
    }
    
    public String getId() {
        return id;
    }
    
    public Integer getSize() {
        return size;
    }
    
    public Integer getBank() {
        return bank;
    }
    
    public Integer getLogicalBank() {
        return logicalBank;
    }
    
    public String getPartNumber() {
        return partNumber;
    }
}
