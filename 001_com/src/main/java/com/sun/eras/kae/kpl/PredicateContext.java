package com.sun.eras.kae.kpl;

import com.sun.eras.kae.engine.kce.KCELogger;
import com.sun.eras.kae.engine.kce2.CheckFailuresMap;
import com.sun.eras.kae.facts.FactLocator;
import com.sun.eras.kae.facts.FactManager;
import com.sun.eras.kae.facts.patch.PatchFactContext;
import com.sun.eras.kae.facts.rfa.FactAnalyzerContext;
import com.sun.eras.kae.io.loaders.KCELoaderContext;

/**
 * Interface that provides an abstraction layer from the actual
 *      KAE engine to the P-* packages.
 * 
 */
public interface PredicateContext {
    /**
     * Implementations give predicates access to engine state, facts and logging; KPLEvaluator
     * itself uses only log and getKCELoaderContext.
     */
    public String checkRunningId();
    
    public void addCheckNote(String note);
    public void addFailures(CheckFailuresMap failures);
    
    public FactLocator getFactLocator();
    public FactManager getFactManager();
    
    /**
     * KPLEvaluator passes this context to KCELoadObject when it resolves built-in predicate
     * classes by name.
     */
    public KCELoaderContext getKCELoaderContext();
        
    public PatchFactContext getPatchFactContext();
    
    public FactAnalyzerContext getFactAnalyzerContext();
    
    /**
     * Return the KCE engine logger to enable P-*
     * classes to write messages to the log.
     */
    public KCELogger logger();

    /**
     * Return whether or not this KCE engine is currently logging.
     */
    public boolean isLogging();
    
    /**
     * Write a log message to the logger.
     * @param type the log entry type.
     * @param method the method logging the message.
     * @param message the string message.
     * @param continued true to leave the logged line open.
     */
    public void log(int type, String method, String message, boolean continued);

    /**
     * Write an exception to logger.
     * @param type the log entry type.
     * @param method the method logging the exception.
     * @param exception the exception to log.
     */
    public void logException(int type, String method, Exception exception);
}
