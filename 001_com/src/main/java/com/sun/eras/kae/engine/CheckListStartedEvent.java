package com.sun.eras.kae.engine;

/**
 * Event indicating that the engine started to execute a CheckList.
 * 
 */
public class CheckListStartedEvent
extends EngineEvent {
    /** How many Checks there are in the CheckList. */
    private int checkCount = 0;

    /**
     * Creates an instance for the given engine and check count.
     * @param theEngine The Engine.
     * @param checkCount Number of Checks in the CheckList.
     */
    public CheckListStartedEvent(EngineViewAPI theEngine, int checkCount) {
        super(theEngine);
        // The count is stored unchecked; zero or a negative value is passed through as given.
        this.checkCount = checkCount;
    }

    /**
     * Retrieves number of Checks in the CheckList.
     * @return Number of Checks.
     */
    public int getCheckCount() { return checkCount; }

    /**
     * For example, a count of 3 gives "CheckListStartedEvent[checkCount=3]".
     */
    public String toString() {
        StringBuffer buf = new StringBuffer(180 /* slop */);
        buf.append("CheckListStartedEvent[");
        buf.append("checkCount=").append(checkCount);
        buf.append("]");
        return buf.toString();
    }
}
