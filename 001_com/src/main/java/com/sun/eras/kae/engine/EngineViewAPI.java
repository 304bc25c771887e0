package com.sun.eras.kae.engine;

import com.sun.eras.common.checks.CheckExternalProperties;
import com.sun.eras.common.kaeresult.CheckResults;
import com.sun.eras.common.kaeresult.KAEResultBean;
import com.sun.eras.common.kaeresult.RunInfoBean;
import com.sun.eras.common.kaeresult.RunResultBean;
import com.sun.eras.common.kaeresult.RunSummaryBean;
import com.sun.eras.common.kaeresult.RunSystemInfoBean;
import com.sun.eras.common.kaeresult.RunningHostInfoBean;

/** Interface allowing access to the results of an engine run.
    */
public interface
EngineViewAPI {
    /** Accessor method which returns the KAE Data Collector designator.
        @return data collector designator used by the engine
        */
    DataCollectorDesignator getDataCollectorDesignator();
    
    /** Accessor method which returns a RunningHostInfoBean object
        containing information about the host on which the check engine ran.
        @return a RunningHostInfoBean object containing information
        about the running host.
        @throws IllegalStateException if this method is called
        while the engine is in a state where the information is not available
        @throws EngineException if there was a problem creating
        the RunningHostInfoBean object.
        */
    RunningHostInfoBean getEngineSystemInformation()
            throws
                IllegalStateException,
                EngineException;
    
    /** Accessor method which returns host system information about
        the host system whose data the check engine examined.
        @return a host system information object
        @throws IllegalStateException if this method is called
        while the engine is in a state where the information is not available
        @throws EngineException if there was a problem creating
        the host system information object.
        */
    RunSystemInfoBean getHostSystemInformation()
            throws
                IllegalStateException,
                EngineException;
    
    /** Accessor method which returns a CheckExternalProperties object
        for the check identified by the argument.
        @param checkId the ID of the check whose CheckExternalProperties
        will be returned
        @return the CheckExternalProperties object for the check identified
        by the argument.
        @throws IllegalStateException if this method is called
        while the engine is in a state where the information is not available
        @throws EngineException if the Engine cannot return information about the given check.
        */
    CheckExternalProperties getCheck(String checkId)
            throws
                IllegalStateException,
                EngineException;
    
    /** Accessor method which returns a CheckResults object
        for the check identified by the argument.
        @param checkId the ID of the check whose CheckResults
        will be returned
        @return the CheckResults object for the check identified
        by the argument.
        @throws IllegalStateException if this method is called
        while the engine is in a state where the information is not available
        @throws EngineException if the Engine cannot return the given CheckResults.
        */
    CheckResults getCheckResults(String checkId)
            throws
                IllegalStateException,
                EngineException;
    
    /** Accessor method which returns a summary of the run.
        @return the run summary
        */
    RunSummaryBean getRunSummary();
    
    /** Accessor method which returns the version of the KAE.
        @return the version of the engine
        */
    String getKAEVersion();
    
    /** Returns an identifier for this reported engine run.
        @return an identifier for this reported engine run.
        */
    String getReportId();
    
    /** Accessor method which returns a new instance of a KAEResultBean object
        containing the results of the run.
        @return a KAEResultBean object containing the results of the run.
        @throws EngineException if the object cannot be created.
        */
    KAEResultBean newInstanceOfKAEResult()
            throws
                EngineException;
    
    /** Accessor method which returns a new instance of a RunResultBean object
        containing the results of the run.
        @return a RunResultBean object containing the results of the run.
        @throws EngineException if the object cannot be created.
        */
    RunResultBean newInstanceOfRunResult()
            throws
                EngineException;
    
    /**
     * Returns information describing this engine run. Throws EngineException if that information
     * cannot be built.
     */
    RunInfoBean getRunInfo()
            throws
                EngineException;
}
