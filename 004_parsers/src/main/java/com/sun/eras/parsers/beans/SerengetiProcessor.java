/*
 * Holds one processor's id, its clock speed, which must be positive, and the DIMMs attached to it,
 * keyed by DIMM id. Setters reject null or non-positive input by logging a warning and throwing
 * IllegalArgumentException. SerengetiSystemBoard.addDIMM forwards DIMMs here once the processor is
 * registered on a board.
 */
package com.sun.eras.parsers.beans;

import com.sun.eras.common.logging4.Logger;

import java.util.HashMap;

public final class SerengetiProcessor {

    private static Logger logger =
            Logger.getLogger(SerengetiProcessor.class.getName());

    // Data members
    private String  id;
    /**
     * Stays null until setSpeed runs, so callers of getSpeed must handle an unset value.
     */
    private Integer speed;

    /**
     * Maps DIMM id to SerengetiDIMM, so adding a second DIMM with the same id replaces the first.
     */
    private HashMap dimms = new HashMap();

    /**
     * The id stays null until setId runs, and addDIMM's log message then shows null for the
     * processor.
     */
    public SerengetiProcessor() {
        logger.fine("created SerengetiProcessor object (no id)");
    }

    public SerengetiProcessor(String id) {
        this.setId(id);
        logger.fine("created SerengetiProcessor object, id='" + id + "'");
    }

    public void setId(String value) {
        if (value == null) {
            logger.warning("null id not allowed");
            throw new IllegalArgumentException("null id not allowed");
        }
        this.id = value;
    }

    public void setSpeed(int value) {
        if (value <= 0) {
            logger.warning(
                    "SerengetiProcessor speed must be strictly positive");
            throw new IllegalArgumentException(
                    "SerengetiProcessor speed must "
                    + "be strictly positive");
        }
        this.speed = new Integer(value);
    }

    public void addDIMM(SerengetiDIMM dimm) {
        if (dimm == null) {
            logger.warning("null dimm not allowed");
            throw new IllegalArgumentException("null dimm not allowed");
        }
        String dimmId = dimm.getId();
        dimms.put(dimm.getId(), dimm);
        logger.finest("added DIMM '" + dimmId +
                "' to processor '" + this.id + "'");
    }
    
    public String getId() {
        return this.id;
    }

    public Integer getSpeed() {
        return this.speed;
    }

    /**
     * The array is sized to the map, so toArray fills and returns it; the order is HashMap
     * iteration order, not insertion order.
     */
    public SerengetiDIMM[] getDIMMs() {
        SerengetiDIMM[] out = new SerengetiDIMM[dimms.size()];
        return (SerengetiDIMM[])dimms.values().toArray(out);
    }

    /**
     * Returns null when no DIMM with that id was added.
     */
    public SerengetiDIMM getDIMM(String id) {
        if (id == null) {
            logger.warning("null id not allowed");
            throw new IllegalArgumentException("null id not allowed");
        }
        return (SerengetiDIMM)dimms.get(id);
    }

}
