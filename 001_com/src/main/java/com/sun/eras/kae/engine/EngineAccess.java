package com.sun.eras.kae.engine;

/**
 * Allows access to control and view API's for the engine.
 */
public interface EngineAccess { 
    /**
     * Control configures and runs the engine. The view is the type that engine events carry as
     * their source.
     */
    public EngineControllerAPI getControl(); 
    public EngineViewAPI getView(); 
}
