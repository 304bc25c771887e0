package com.sun.eras.kae.engine;

/**
 * Event indicating that the engine
 * finished running execution of one Check.
 * 
 */
public class CheckFinishedEvent
extends EngineEvent {
    
    private String checkId = null;

    /**
     * Creates an instance for the given engine and ID.
     * @param source The engine.
     * @param checkId Check ID.
     */
    public CheckFinishedEvent(EngineViewAPI source, String checkId) {
        super(source);
        // The ID is stored as given and is not checked; a null ID prints as "checkId=null".
        this.checkId = checkId;
    }

    /**
     * Returns the ID of the finished Check.
     * @return The Check's ID.
     */
    public String getCheckId() { return checkId; }

    /**
     * Returns a diagnostic string.
     * @return The string with diagnostic information.
     */
    public String toString() {
        // 120 is only the starting capacity, and the buffer grows for longer IDs.
        StringBuffer buf = new StringBuffer(120 /* slop */);
        buf.append("CheckFinishedEvent[");
        buf.append("checkId=").append(checkId);
        buf.append("]");
        return buf.toString();
    }
}
