/*
 * Holds a sensor's id, units and status strings. Each setter refuses null by logging a warning and
 * throwing IllegalArgumentException, so a field reads null only before its setter has run.
 */
package com.sun.eras.parsers.beans;

import com.sun.eras.common.logging4.Logger;

public final class SerengetiSensor {

    private static Logger logger =
            Logger.getLogger(SerengetiSensor.class.getName());

    // Data members
    private String id;
    private String units;
    private String status;

    /**
     * Leaves all three fields null, so setId must be called before getId returns a value.
     */
    public SerengetiSensor() {
        logger.fine("created SerengetiSensor object (no id)");
    }

    /**
     * Goes through setId, so a null id is rejected here too.
     */
    public SerengetiSensor(String id) {
        this.setId(id);
        logger.fine("created SerengetiSensor object, id='" + id + "'");
    }

    public void setId(String id) {
        if (id == null) {
            logger.warning("null id not allowed for SerengetiSensor");
            throw new IllegalArgumentException(
                    "null id not allowed for SerengetiSensor");
        }
        this.id = id;
    }

    public void setUnits(String units) {
        if (units == null) {
            logger.warning("null units not allowed for SerengetiSensor");
            throw new IllegalArgumentException(
                    "null units not allowed for SerengetiSensor");
        }
        this.units = units;
    }

    /**
     * Any non-null string is accepted, including an empty one; no set of status values is checked.
     */
    public void setStatus(String status) {
        if (status == null) {
            logger.warning("null status not allowed for SerengetiSensor");
            throw new IllegalArgumentException(
                    "null status not allowed for SerengetiSensor");
        }
        this.status = status;
    }

    public String getId() {
        return this.id;
    }

    public String getUnits() {
        return this.units;
    }

    public String getStatus() {
        return this.status;
    }

}
