package com.sun.eras.kae.engine;

import com.sun.eras.common.checks.filters.CheckFilter;
import com.sun.eras.common.kaeresult.GeneratedByInfoBean;
import com.sun.eras.common.kaeresult.KAEResultBean;
import com.sun.eras.common.logging4.Logger;

import java.rmi.RemoteException;
import java.util.ListIterator;

public class
KAEResultImpl extends KAEResultBean {
    private static Logger logger =
            Logger.getLogger(KAEResultImpl.class.getName());
    
    /**
     * The application version is "major.minor.patch" from the engine version, for example "2.1.0".
     */
    public KAEResultImpl() {
        super();
        GeneratedByInfoBean generatedByInfo = getGeneratedByInfo();
        generatedByInfo.setAppName(KaeConfig.getInstance().getKaeInstanceName());
        generatedByInfo.setAppVersion(EngineVersionImpl.getInstance().getMajorVersion() + "." +
                EngineVersionImpl.getInstance().getMinorVersion() + "." +
                EngineVersionImpl.getInstance().getPatchVersion());
        // Each result gets its own GeneralInfoImpl, and so its own report ID.
        this.setGeneralInfo(new GeneralInfoImpl());
    }
    
    /**
     * Every public constructor except the no-argument one comes through here, producing exactly
     * one run result.
     */
    private KAEResultImpl(RunResultImpl runResult) {    
        this();
        getRunResults().add(runResult);
    }
    

    public KAEResultImpl(Object runObject,
                         CheckListDesignator checkListDesignator,
                         CheckFilter checkFilter,
                         DataCollectorDesignator[] dataCollectorDesignators,
                         boolean applicabilityOnly) {
        this(new RunResultImpl(runObject,
                               checkListDesignator,
                               checkFilter,
                               dataCollectorDesignators,
                               applicabilityOnly));
    }
    
    public KAEResultImpl(String crsId,
                         CheckListDesignator checkListDesignator,
                         CheckFilter checkFilter,
                         DataCollectorDesignator[] dataCollectorDesignators,
                         boolean applicabilityOnly) {
        // Passes null as the fact store designator.
        this(crsId,
             null,
             checkListDesignator,
             checkFilter,
             dataCollectorDesignators,
             applicabilityOnly);
    }

    public KAEResultImpl(String crsId,
                         FactStoreDesignator factStoreDesignator,
                         CheckListDesignator checkListDesignator,
                         CheckFilter checkFilter,
                         DataCollectorDesignator[] dataCollectorDesignators,
                         boolean applicabilityOnly) {
        // The crsId is no engine class name: the run uses the default RunInfoImpl handler.
        this(new RunResultImpl(factStoreDesignator,
             checkListDesignator,
             checkFilter,
             dataCollectorDesignators,
             applicabilityOnly));
    }
    
    /** Constructor which creates a single run result from the given designators.
        @param factStoreDesignator a representation of the object containing facts
        to be evaluated
        @param checkListDesignator a representation of the check list to be applied
        @param checkFilter a representation of user selections of checks
        @param dataCollectorDesignators Designators for the Data Collectors to be used
        @param applicabilityOnly the applicability-only setting for the run
        */
    public KAEResultImpl(FactStoreDesignator factStoreDesignator,
                     CheckListDesignator checkListDesignator,
                     CheckFilter checkFilter,
                     DataCollectorDesignator[] dataCollectorDesignators,
                     boolean applicabilityOnly) {
        this(new RunResultImpl(factStoreDesignator,
                               checkListDesignator,
                               checkFilter,
                               dataCollectorDesignators,
                               applicabilityOnly));
    }
    
    /** Executes every RunResultImpl run result whose type is "working".
        */
    public void execute()
        throws
            EngineException,
            RemoteException
    {
        // Runs happen one after another in list order. Entries that are not RunResultImpl, or
        // whose type is not "working", are skipped. An exception from one run stops the remaining
        // runs.
        ListIterator runResultIter = getRunResults().listIterator();
        while (runResultIter.hasNext()) {
            Object object = runResultIter.next();
            if (object instanceof RunResultImpl) {
                RunResultImpl runResult = (RunResultImpl)object;
                if (runResult.getType().equals("working")) {
                    runResult.execute();
                }
            }
        }
    }
}
