package com.sun.eras.kae.engine;

import com.sun.eras.common.checks.filters.CheckFilter;
import com.sun.eras.common.kaeresult.DateBean;
import com.sun.eras.common.kaeresult.RunInfoBean;
import com.sun.eras.common.kaeresult.RunResultBean;
import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;

import java.rmi.RemoteException;
import java.util.List;

/**
 *  this main engine.  user simply needs to call execute to get the completed run info.
 *  if for some reason, a custom notification listner is needed this class may be extended
 *  and users can override the protected methods.
 */
public class RunResultImpl extends RunResultBean {

    /**
     * Used when no class name is given, and as the fallback in getEngineEventHandler when the
     * named class cannot be found.
     */
    private static String defaultEngineClassName = "com.sun.eras.kae.engine.RunInfoImpl";
    /**  Logger category  */
    private static Logger logger = Logger.getLogger(RunResultImpl.class.getName());

    private FactStoreDesignator factStoreDesignator;
    private CheckListDesignator checkListDesignator;
    private CheckFilter checkFilter;
    private DataCollectorDesignator[] dataCollectorDesignators;
    private boolean engineFlag = false;

    private String engineClassName = null;
    private Object listener = null;

    /**
     *  Constructor for the RunResultImpl object
     */
    public RunResultImpl() {
        // Leaves the checklist and data collector designators null, so execute on such an object
        // only logs and returns.
        this(defaultEngineClassName, null, null, null, null, false);
    }

    /**
     *  Constructor for the RunResultImpl object
     *
     * @param  listener
     * @param  checkListDesignator
     * @param  checkFilter
     * @param  dataCollectorDesignators
     * @param  engineFlag
     */
    public RunResultImpl(Object listener, CheckListDesignator checkListDesignator,
            CheckFilter checkFilter, DataCollectorDesignator[] dataCollectorDesignators, boolean engineFlag) {
        // This constructor always uses a ConfigFileFactStoreDesignator and leaves engineClassName
        // null.
        FactStoreDesignator factStore = new ConfigFileFactStoreDesignator();

        //validate and save the passed in listener
        if (listener instanceof EngineListener && listener instanceof RunInfoBean) {
            this.listener = listener;
        } else {
			String liserror = MessageLocalizer.makeLMS(this, 
			    new MessageKey("notSubClass"), 
			    "not sub class of EngineListener and RunInfoBean.", new Object[]{listener == null ? null : listener.getClass().getName()}, null);
			logger.severe(liserror);
        }


        this.factStoreDesignator = factStore;
        this.checkListDesignator = checkListDesignator;
        this.checkFilter = checkFilter;
        this.dataCollectorDesignators = dataCollectorDesignators;
        this.engineFlag = engineFlag;
        super.setKAEVersion(EngineVersionImpl.getInstance());
    }

    /**
     *  Constructor for the RunResultImpl object
     *
     * @param  factStoreDesignator
     * @param  checkListDesignator
     * @param  checkFilter
     * @param  dataCollectorDesignators
     * @param  engineFlag
     */
    public RunResultImpl(FactStoreDesignator factStoreDesignator, CheckListDesignator checkListDesignator,
            CheckFilter checkFilter, DataCollectorDesignator[] dataCollectorDesignators, boolean engineFlag) {
        this(defaultEngineClassName, factStoreDesignator, checkListDesignator, checkFilter, dataCollectorDesignators, engineFlag);
    }

    /**
     *  Constructor for the RunResultImpl object
     *
     * @param  engineClassName
     * @param  checkListDesignator
     * @param  checkFilter
     * @param  dataCollectorDesignators
     * @param  engineFlag
     */
    public RunResultImpl(String engineClassName, CheckListDesignator checkListDesignator,
            CheckFilter checkFilter, DataCollectorDesignator[] dataCollectorDesignators, boolean engineFlag) {
        this(engineClassName, null, checkListDesignator, checkFilter, dataCollectorDesignators, engineFlag);
    }

    /**
     *  Constructor for the RunResultImpl object
     *
     * @param  engineClassName
     * @param  factStoreDesignator
     * @param  checkListDesignator
     * @param  checkFilter
     * @param  dataCollectorDesignators
     * @param  engineFlag
     */
    public RunResultImpl(String engineClassName, FactStoreDesignator factStoreDesignator, CheckListDesignator checkListDesignator,
            CheckFilter checkFilter, DataCollectorDesignator[] dataCollectorDesignators, boolean engineFlag) {
        this.engineClassName = engineClassName;

        // A null fact store is replaced here, which the constructor taking a class name and no
        // fact store relies on.
        if (factStoreDesignator == null) {
            logger.fine("factStoreDesignator is null");
            factStoreDesignator = new ConfigFileFactStoreDesignator();
        }


        this.factStoreDesignator = factStoreDesignator;
        this.checkListDesignator = checkListDesignator;
        this.checkFilter = checkFilter;
        this.dataCollectorDesignators = dataCollectorDesignators;
        this.engineFlag = engineFlag;
        super.setKAEVersion(EngineVersionImpl.getInstance());
    }

    /**
     *  this runs each of the designated data collectors against the given checkListDesignator
     *  and collects the run info of each run.
     *
     * @exception  EngineException  if the engine fails
     * @exception  RemoteException  on remote access failure
     */
    public void execute() throws EngineException, RemoteException {
        //clear previous results.
        List results = super.getRunInfo();
        // The bean's own list is cleared in place before validation, so even a call that returns
        // early discards earlier results.
        results.clear();

        if (checkListDesignator == null) {
			String clderror = MessageLocalizer.makeLMS(this, 
			        new MessageKey("checkListDesignatorNull"), 
			        "checkListDesignator is  null, can not run.", null, null);
			logger.severe(clderror);
            return;
        }
        if (dataCollectorDesignators == null || dataCollectorDesignators.length < 1) {
			String dcderror = MessageLocalizer.makeLMS(this, 
			        new MessageKey("dataCollectorDesignatorsNull"), 
			        "dataCollectorDesignators is null or empty, nothing to run.", null, null);
			logger.severe(dcderror);
            return;
        }

        // One engine serves every designator; the filter and the data collector designator are set
        // again before each run.
        EngineControllerAPI engine = EngineFactory.getInstance().getEngine(checkListDesignator, factStoreDesignator, null, engineFlag);
        //run each of the designators.
        for (int i = 0; i < dataCollectorDesignators.length; i++) {
            //give engine what it needs.
            engine.setCheckFilter(checkFilter);
            engine.setDataCollectorDesignator(dataCollectorDesignators[i]);
            RunInfoBean eventHandler;
            //when a listener is specified, override any engineClassName that was specified.
            //the listener takes the first run; each further run gets a new instance of its class.
            if (listener != null) {
                eventHandler = i == 0 ? (RunInfoBean) listener : getEngineEventHandler(listener.getClass().getName());
            } else {
                eventHandler = getEngineEventHandler(engineClassName);
            }
            if (eventHandler == null) {
                //no usable handler; getEngineEventHandler has already logged the cause.
                continue;
            }
            // A Runnable handler, such as RunInfoImplThreaded, is never registered or executed,
            // and nothing is added to the results for that designator.
            if (eventHandler instanceof Runnable) {
                //Runnable handlers are not supported; the run is skipped.
                logger.fine(engineClassName + " is sub class of Runnable, which is not supported at this time.");
            } else {
                //non-runnable handler
                engine.addListener((EngineListener) eventHandler);
                // The handler listens only for this one run. An exception from execute propagates
                // out before removeListener and before the remaining designators run.
                engine.execute();
                results.add(eventHandler);
                engine.removeListener((EngineListener) eventHandler);
            }
        }

        super.setKAEVersion(EngineVersionImpl.getInstance());
        // Reached only when the loop completes; the early returns leave the version and date as
        // they were.
        super.setResultDate(new DateBean());
    }


    /**
     *  Gets the engineEventHandler attribute of the RunResultImpl class. this does not do anything except
     *  for validating that the handler class implements EngineListener and extends RunInfoBean.
     *  falls back to the default handler when the class is not found.
     *
     * @param  engineClassName
     * @return                  The engineEventHandler value
     */
    public static RunInfoBean getEngineEventHandler(String engineClassName) {
        RunInfoBean eventHandler = null;
        try {
            // The class needs a public no-argument constructor. One that is not a RunInfoBean
            // fails the cast on the next line and ends in the generic catch, which returns null.
            Class clazz = Class.forName(engineClassName);
            eventHandler = (RunInfoBean) clazz.newInstance();
            if (eventHandler instanceof EngineListener && eventHandler instanceof RunInfoBean) {
                //conventions are in place so we can work with it.
                logger.fine(engineClassName + " is sub class of EngineListener and RunInfoBean.");
            } else {
				String runerror = MessageLocalizer.makeLMS(RunResultImpl.class, 
				        new MessageKey("notSubClass"), 
				        "not sub class of EngineListener and RunInfoBean.", new Object[]{engineClassName}, null);
				logger.severe(runerror);
                eventHandler = null;
            }
        } catch (ClassNotFoundException e) {
            //use default of this package and see if we can load it.
            try {
                Class clazz = Class.forName(defaultEngineClassName);
                eventHandler = (RunInfoBean) clazz.newInstance();
                logger.fine("Using default. (i.e. " + defaultEngineClassName + ")");
            } catch (Exception e2) {
				String inerror = MessageLocalizer.makeLMS(RunResultImpl.class, 
				        new MessageKey("instantiateDefault"), 
				        "Error while attempting to instantiate default.", new Object[]{defaultEngineClassName}, null);
				logger.log(Level.SEVERE, inerror, e2);
            }
        } catch (Exception e) {
			String cneerror = MessageLocalizer.makeLMS(RunResultImpl.class, 
			        new MessageKey("instantiateClass"), 
			        "Error attempting to instantiate class.", new Object[]{engineClassName}, null);
			logger.log(Level.SEVERE, cneerror, e);
        }
        return eventHandler;
    }
    

}
