package com.sun.eras.kae.engine;

import java.util.EventListener;

    /** Listener interface for engine events.
     */
public interface
EngineListener extends EventListener {
    /** Method to implement if the caller wants to be notified when a check list starts.
        @param evt the CheckListStartedEvent describing the check list that will be run
        */
    void checkListStarted(CheckListStartedEvent evt);
    /** Method to implement if the caller wants to be notified when a check starts.
        @param evt the CheckStartedEvent describing the check that will be run
        */
    void checkStarted(CheckStartedEvent evt);
    /** Method to implement if the caller wants to be notified when results from
        a check become available.
        @param evt the CheckFinishedEvent delivering the results from a check after it has been run
        */
    void checkFinished(CheckFinishedEvent evt);
    /** Method to implement if the caller wants to be notified when a check list ends.
        @param evt the CheckListFinishedEvent describing the end of a check list
        */
    void checkListFinished(CheckListFinishedEvent evt);
    /** Method to implement if the caller wants to be notified when some sort of
        error condition occurs while the engine is running.
        @param evt the EngineErrorEvent describing the error
        */
    void engineError(EngineErrorEvent evt);
}
