package com.sun.eras.kae.engine;

import com.sun.eras.common.checks.filters.CheckFilter;

import java.rmi.RemoteException;

/**
 * Methods the KAE exposes to clients which need to configure
 * and start the engine.
 * 
 */
public interface EngineControllerAPI {

    /**
     * Register a listener to receive progress dialogues.
     * @param theListener The listener.
     */
    void addListener(EngineListener theListener);
    
    /**
     * Unregister a listener.
     * @param theListener The listener.
     */
    void removeListener(EngineListener theListener);
    
    /**
     * Inform the KCM of the CheckList.
     * @param theDesignator Designator to inform.
     */
    void setCheckListDesignator(CheckListDesignator theDesignator);
    
    /**
     * Has the effect of letting the KCM know what set of Checks
     * will be used to drive the behavior of the Engine.
     * @param theFilter the CheckFilter
     */
    void setCheckFilter(CheckFilter theFilter);
    
    /**
     * Inform the KCM about the FactStore according to its designator.
     * @param theDesignator Designator to set
     */
    void setFactStoreDesignator(FactStoreDesignator theDesignator);
      
    /**
     * Identify the fact derivers (cooked data objects) to be fed
     * into the engine.
     * @param theDesignator Designator to use.
     */
    void setDataCollectorDesignator(DataCollectorDesignator theDesignator);
    
    /**
     * Configure the KCM according to whether or not it should run
     * execution only on Checks which pass applicability.
     * @param b true if applicability-only should be run, false if not.
     */
    void setApplicabilityOnly(boolean b);
    
    /**
     * Execute the engine.
     * @exception EngineException Error with the engine.
     * @exception RemoteException cannot execute engine
     */
    void execute()
    throws EngineException,RemoteException;
    
    /**
     * Executes the engine in a separate thread and returns immediately.
     * @param threadName The name of the thread to be created.
     * @return The thread which has been started.
     * @throws RemoteException cannot execute engine
     */
    Thread executeAsynchronously(String threadName) throws RemoteException;
    
}
