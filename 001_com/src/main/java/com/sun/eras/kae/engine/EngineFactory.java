package com.sun.eras.kae.engine;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.engine.kce2.EngineImpl;

/** Factory class for construction of a KAE Engine object
    that implements the EngineControllerAPI interface.
    Only one EngineFactory instance is created; clients obtain it
    via getInstance().
    */
public class
EngineFactory {
    /** Java logging object for logging messages.
        */
    protected static Logger logger =
            Logger.getLogger(EngineFactory.class.getName());
    /** EngineFactory instance.  This class only allows one instance to
        be created.
        */
    private static EngineFactory instance = null;
    
    /** Main constructor for EngineFactory.
        The constructor for this class is private and clients must get an EngineFactory instance
        via the getInstance() static method of this class.
        */
    private EngineFactory() {
    }
    
    /** Accessor method which returns the singleton EngineFactory instance,
        creating the instance on the first call of this method.
        @return the singleton EngineFactory instance used for constructing Engine objects.
        */
    public static EngineFactory getInstance() {
        // Creation is lazy, and this check has no lock around it.
        if (null == instance) {
            instance = new EngineFactory();
        }
        // The factory holds no per-engine state, so the shared instance is only a handle for the
        // build methods below.
        return instance;
    }
    
    /** Accessor method which returns a new Engine object configured
        with the given designators.
        @param checkListDesignator the checkListDesignator identifying the check list that the Engine will run
        @param factStoreDesignator the factStoreDesignator identifying the input fact store
        @param dataCollectorDesignator the dataCollectorDesignator identifying the data collector
        @param applicabilityOnly the applicability-only setting given to the Engine
        @return an Engine object that implements the EngineControllerAPI interface
        @throws EngineException if the Engine cannot be created.
        */
    public EngineControllerAPI
    getEngine(CheckListDesignator checkListDesignator,
              FactStoreDesignator factStoreDesignator,
              DataCollectorDesignator dataCollectorDesignator,
              boolean applicabilityOnly)
        throws
            EngineException
    {
        // Every call builds a new EngineImpl; engines are never shared or cached. The same object
        // type satisfies both EngineControllerAPI and EngineAccess, so getEngine and makeEngine
        // differ only in the interface handed back.
        return(createEngine(checkListDesignator, factStoreDesignator, dataCollectorDesignator, applicabilityOnly));
    }
    
    /** Accessor method which returns a new Engine object configured
        with the given designators.
        @param checkListDesignator the checkListDesignator identifying the check list that the Engine will run
        @param factStoreDesignator the factStoreDesignator identifying the input fact store
        @param dataCollectorDesignator the dataCollectorDesignator identifying the data collector
        @param applicabilityOnly the applicability-only setting given to the Engine
        @return an Engine object that implements the EngineAccess interface
        @throws EngineException if the Engine cannot be created.
        */
    public EngineAccess
    makeEngine(CheckListDesignator checkListDesignator,
              FactStoreDesignator factStoreDesignator,
              DataCollectorDesignator dataCollectorDesignator,
              boolean applicabilityOnly)
        throws
            EngineException
    {
        return(createEngine(checkListDesignator, factStoreDesignator, dataCollectorDesignator, applicabilityOnly));
    }
    
    /** Accessor method which returns a new Engine object configured
        with the given designators.
        This has the same result as if the applicabilityOnly boolean parameter
        were false.
        @param checkListDesignator the checkListDesignator identifying the check list that the Engine will run
        @param factStoreDesignator the factStoreDesignator identifying the input fact store
        @param dataCollectorDesignator the dataCollectorDesignator identifying the data collector
        @return an Engine object that implements the EngineAccess interface
        @throws EngineException if the Engine cannot be created.
        */
    public EngineAccess
    makeEngine(CheckListDesignator checkListDesignator,
              FactStoreDesignator factStoreDesignator,
              DataCollectorDesignator dataCollectorDesignator)
        throws
            EngineException
    {
        // Same as the four-argument makeEngine with applicabilityOnly set to false.
        return(createEngine(checkListDesignator, factStoreDesignator, dataCollectorDesignator, false));
    }
    
    /** Accessor method which returns a new Engine object configured
        with the given designators, a ConfigFileFactStoreDesignator as
        fact store designator and the applicabilityOnly setting false.
        @param checkListDesignator the checkListDesignator identifying the check list that the Engine will run
        @param dataCollectorDesignator the dataCollectorDesignator identifying the data collector
        @return an Engine object that implements the EngineAccess interface
        @throws EngineException if the Engine cannot be created.
        */
    public EngineAccess
    makeEngine(CheckListDesignator checkListDesignator,
               DataCollectorDesignator dataCollectorDesignator)
        throws
            EngineException
    {
        // With no fact store given, a new ConfigFileFactStoreDesignator is used for each engine
        // built.
        FactStoreDesignator factStore = new ConfigFileFactStoreDesignator();
        return(createEngine(checkListDesignator, factStore, dataCollectorDesignator, false));
    }
    
    /** Private method which creates an EngineImpl and sets the given
        designators and the applicabilityOnly setting on it.
        @param checkListDesignator the checkListDesignator identifying the check list that the Engine will run
        @param factStoreDesignator the factStoreDesignator identifying the input fact store
        @param dataCollectorDesignator the dataCollectorDesignator identifying the data collector
        @param applicabilityOnly the applicability-only setting given to the Engine
        @return the new EngineImpl object
        @throws EngineException if the Engine cannot be created.
        */
    private EngineImpl
    createEngine(CheckListDesignator checkListDesignator,
                 FactStoreDesignator factStoreDesignator,
                 DataCollectorDesignator dataCollectorDesignator,
                 boolean applicabilityOnly)
        throws
            EngineException
    {
        // Null designators are only left out of the log. They still reach the engine unchanged
        // below, and this method does not reject them.
        if (null != checkListDesignator) {
            logger.fine("checkListDesignator:     " + checkListDesignator.toString());
        }
        if (null != factStoreDesignator) {
            logger.fine("factStoreDesignator:     " + factStoreDesignator.toString());
        }
        if (null != dataCollectorDesignator) {
            logger.fine("dataCollectorDesignator: " + dataCollectorDesignator.toString());
        }
        logger.fine("applicabilityOnly:       " + applicabilityOnly);
        // All three designators and the flag are set before the engine is returned, so callers
        // never receive a half-configured engine from this factory.
        EngineImpl engine = new EngineImpl();
        engine.setCheckListDesignator(checkListDesignator);
        engine.setFactStoreDesignator(factStoreDesignator);
        engine.setDataCollectorDesignator(dataCollectorDesignator);
        engine.setApplicabilityOnly(applicabilityOnly);
        return(engine);
    }
}
