package com.sun.eras.kae.engine;

import java.util.EventObject;

/**
 * Supertype of all events related to the progress of the check engine.
 *
 */
public class EngineEvent
extends EventObject {
    
    public EngineEvent(EngineViewAPI sourceEngine) {
        // EventObject rejects a null source with IllegalArgumentException.
        super(sourceEngine);
    }
    
    public EngineViewAPI getSourceEngine() { 
        // The constructor accepts only an EngineViewAPI, so the source is of that type.
        return (EngineViewAPI) getSource();
    }
}
