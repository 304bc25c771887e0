package com.sun.eras.kae.engine;

/**
 * Event indicating that the engine
 * finished processing a CheckList.
 * 
 */
public class CheckListFinishedEvent
extends EngineEvent {

    /**
     * Carries only the source engine, so toString always yields "CheckListFinishedEvent[]".
     */
    public CheckListFinishedEvent(EngineViewAPI theEngine) {
        super(theEngine);
    }

    public String toString() {
        StringBuffer buf = new StringBuffer(120 /* slop */);
        buf.append("CheckListFinishedEvent[");
        buf.append("]");
        return buf.toString();
    }
}
