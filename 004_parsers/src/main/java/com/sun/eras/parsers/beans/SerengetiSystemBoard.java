/*
 * Models a system board with an id, power state, PROM version and the processors it carries, each
 * holding its own DIMMs. addProcessor stores processors by their id, and addDIMM looks the
 * processor up by id and hands the DIMM to it. A processor must therefore be added before its
 * DIMMs, or the DIMM is dropped with only a warning. Null arguments are refused with a logged
 * warning and IllegalArgumentException.
 */
package com.sun.eras.parsers.beans;

import com.sun.eras.common.logging4.Logger;

import java.util.HashMap;

public final class SerengetiSystemBoard {

    private static Logger logger =
            Logger.getLogger(SerengetiSystemBoard.class.getName());

    // Data members
    private String id;
    /**
     * A Boolean, so that never set (null) differs from false; setPoweredUp maps the primitive onto
     * the shared Boolean constants.
     */
    private Boolean poweredUp;
    private String promVersion;

    /**
     * Maps processor id to SerengetiProcessor, so a later processor with the same id replaces the
     * earlier one together with its DIMMs.
     */
    private HashMap processors = new HashMap();

    public SerengetiSystemBoard() {
        logger.fine("created SerengetiSystemBoard object (no id)");
    }

    public SerengetiSystemBoard(String id) {
        this.setId(id);
        logger.fine("created SerengetiSystemBoard object, id='" + id + "'");
    }

    public void setId(String id) {
        if (id == null) {
            logger.warning("null id not allowed for SerengetiSystemBoard");
            throw new IllegalArgumentException(
                    "null id not allowed for SerengetiSystemBoard");
        }
        this.id = id;
    }

    public void setPoweredUp(boolean poweredUp) {
        this.poweredUp  = poweredUp ? Boolean.TRUE : Boolean.FALSE;
    }

    public void setPromVersion(String promVersion) {
        if (promVersion == null) {
            logger.warning("null promVersion not allowed for "
                    + "SerengetiSystemBoard");
            throw new IllegalArgumentException(
                    "null promVersion not allowed for SerengetiSystemBoard");
        }
        this.promVersion = promVersion;
    }

    public void addProcessor(SerengetiProcessor processor) {
        if (processor == null) {
            logger.warning("null processor not allowed");
            throw new IllegalArgumentException("null processor not allowed");
        }
        // A processor built with the no-arg constructor and never given an id has a null id here,
        // and HashMap stores it under the null key.
        String procId = processor.getId();
        processors.put(procId, processor);
        logger.finest("added processor '" + procId +
                "' to system board '" + this.id + "'");
    }

    public void addDIMM(SerengetiDIMM dimm, String processorId) {
        if (dimm == null) {
            logger.warning("null dimm not allowed");
            throw new IllegalArgumentException("null dimm not allowed");
        }
        if (processorId == null) {
            logger.warning("null processorId not allowed");
            throw new IllegalArgumentException("null processorId not allowed");
        }

        // The lookup uses processorId exactly as given. For example, after addProcessor(new
        // SerengetiProcessor("P0")), addDIMM(d, "P0") reaches that processor, while addDIMM(d,
        // "P1") only logs.
        SerengetiProcessor proc =
                (SerengetiProcessor)processors.get(processorId);

        if (proc != null ) {
            proc.addDIMM(dimm);
        } else {
            logger.warning("cannot add processor '" + processorId +
                    "' to system board '" + this.id + "' (processorId '" +
                    processorId + "' not found)");
        }
    }

    public String getId() {
        return this.id;
    }

    public Boolean getPoweredUp() {
        return this.poweredUp;
    }

    public String getPromVersion() {
        return this.promVersion;
    }

    /**
     * The array has exactly one slot per processor, in HashMap order, and is empty when none were
     * added.
     */
    public SerengetiProcessor[] getProcessors() {
        SerengetiProcessor[] out = new SerengetiProcessor[processors.size()];
        return (SerengetiProcessor[])processors.values().toArray(out);
    }

    public SerengetiProcessor getProcessor(String id) {
        if (id == null) {
            logger.warning("null id not allowed");
            throw new IllegalArgumentException("null id not allowed");
        }
        return (SerengetiProcessor)processors.get(id);
    }

}
