package com.sun.eras.kae.facts.rfa;

import com.sun.eras.kae.facts.store.IFactStorage;
import com.sun.eras.kae.io.loaders.KCELoaderContext;

/**
 * Defines the interaction between Facts and Recommendation Fact Analyzers.
 * 
 * @see KCERFA
 */
public interface FactAnalyzerContext
{
	/**
 	 * Returns the KCELoaderContext being used by the KCERFA
 	 * mechanism for operations such as finding RFA helpers.
	 */
	public KCELoaderContext getKCELoaderContext() ;
	
	
    /**
     * Retrieves the Fact Storage subsystem that should be used for
     * storing and retrieving recommendation Facts during 
     * processing and consolidation.
     * <p>
     * This method may return <code>null</code> if no recommendation
     * Fact Storage subsystem is available.
     * 
     * @return the Fact Storage subsystem that should be used
     * for storing and retrieving recommendation facts, or 
     * <code>null</code> if no such storage is available.
     * 
     * @see com.sun.eras.kae.facts.store.FactStore
     */
    public IFactStorage recommendationFactStore() ;
    
    
    /**
     * Logs the specified information.
     * <p>
     * @param logEventType the log event type for this log call.
     * @param logSourceAgent the logging agent name for this log call.
     * @param msg the message to be logged.
     * @param continued true to leave the logged line open.
     */
    public void log(int logEventType, String logSourceAgent, String msg,
    	boolean continued) ;
    
	
    /**
     * Logs the specified exception information.
     * <p>
     * @param level the logging level for the logged message.
     * @param source the source of the logged message.
     * @param e the exception to be logged.
     */
    public void logException(int level, String source, Exception e) ;
    
    
}
