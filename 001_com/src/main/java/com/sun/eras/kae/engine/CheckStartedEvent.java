/*
 * Carries the ID of the Check the engine is starting, with the engine as the event source, and
 * renders that ID in toString for logging.
 */
package com.sun.eras.kae.engine;

/**
 * Event indicating that the engine
 * started to execute a Check.
 * 
 */
public class CheckStartedEvent
extends EngineEvent {
    
    private String checkId = null;

    public CheckStartedEvent(EngineViewAPI source, String checkId) {
        super(source);
        this.checkId = checkId;
    }

    public String getCheckId() { return checkId; }

    /**
     * A null ID prints as checkId=null rather than failing.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer(120 /* slop */);
        buf.append("CheckStartedEvent[");
        buf.append("checkId=").append(checkId);
        buf.append("]");
        return buf.toString();
    }
}
