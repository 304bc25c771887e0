package com.sun.eras.kae.engine;

import com.sun.eras.common.kae.DataCollectorDescriptorBean;
import com.sun.eras.common.kaeresult.CheckResults;
import com.sun.eras.common.kaeresult.RunInfoBean;
import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;

/**
 *  implements EngineListener callbacks (interface EngineListener) to capture specific
 *  engine events and fill in the Summary Info Class (extend RunInfoBean).
 *  a user wanting to save only partial information may also extend this class and override one
 *  or more of the handle$EventName$ methods but still reuse the other handle$EventName$ methods.
 */
public class RunInfoImpl extends RunInfoBean implements EngineListener {

    /**  Logger category  */
    private static Logger logger = Logger.getLogger(RunInfoImpl.class.getName());

    /**
     *  Called when the checklist starts.
     *
     * @param  event  the engine event
     */
    public void checkListStarted(CheckListStartedEvent event) {
        // Each callback only delegates to a protected handle method, so a subclass can replace one
        // handler and keep the rest.
        handleCheckListStarted(event);
    }

    /**
     *  Called when a check starts.
     *
     * @param  event  the engine event
     */
    public void checkStarted(CheckStartedEvent event) {
        handleCheckStarted(event);
    }

    /**
     *  Called when a check finishes.
     *
     * @param  event  the engine event
     */
    public void checkFinished(CheckFinishedEvent event) {
        handleCheckFinished(event);
    }

    /**
     *  Called when the checklist finishes.
     *
     * @param  event  the engine event
     */
    public void checkListFinished(CheckListFinishedEvent event) {
        handleCheckListFinished(event);
    }

    /**
     *  Called when the engine reports an error.
     *
     * @param  event  the engine event
     */
    public void engineError(EngineErrorEvent event) {
        handleEngineError(event);
    }


    /**
     *  protected since may need to be overidden. see class description.
     *
     * @param  event
     */
    protected void handleCheckListStarted(CheckListStartedEvent event) {
        logger.fine("checklist started. count=" + event.getCheckCount());
        EngineViewAPI engine = event.getSourceEngine();

        // empty descriptor when no data collector designator is set
        String descriptor = "";
        DataCollectorDesignator designator = engine.getDataCollectorDesignator();
        if (null != designator)
        	descriptor = designator.getDescription();
        // A descriptor bean is always set, holding "" when the engine has no data collector
        // designator.
        super.setDataCollectorDescriptor(new DataCollectorDescriptorBean(descriptor));

        // Host and engine information are fetched in separate try blocks so that a failure in one
        // still lets the other be recorded; the failed property is simply left unset.
        try {
            super.setRunSystemInfo(engine.getHostSystemInformation());
        } catch (EngineException e) {
			String runSysInfoException = MessageLocalizer.makeLMS(this, 
					new MessageKey("getHostSystemInformation"), 
					"**** exception from getHostSystemInformation.", null, null);
			logger.log(Level.SEVERE, runSysInfoException, e);
        }

        try {
            super.setRunningHostInfo(engine.getEngineSystemInformation());
        } catch (EngineException e) {
			String engineSysInfoException = MessageLocalizer.makeLMS(this, 
					new MessageKey("getEngineSystemInformationedir"), 
					"**** exception from engine.getEngineSystemInformation(aka RunningHostInfo).", null, null);
			logger.log(Level.SEVERE, engineSysInfoException, e);
        }
    }

    /**
     *  Logs the start of a check.
     *
     * @param  event  the engine event
     */
    protected void handleCheckStarted(CheckStartedEvent event) {
        String checkId = event.getCheckId();
        EngineViewAPI engine = event.getSourceEngine();
        logger.fine("Check started. id=" + checkId);
    }

    /**
     *  Adds the results of the finished check.
     *
     * @param  event  the engine event
     */
    protected void handleCheckFinished(CheckFinishedEvent event) {
        String checkId = event.getCheckId();
        logger.fine("check finished. id=" + checkId);
        EngineViewAPI engine = event.getSourceEngine();
        try {
            // The results are added before the severity and status checks, so a check with a null
            // severity is still recorded.
            CheckResults results = engine.getCheckResults(checkId);
            super.getCheckResults().add(results);
			if (results.getSeverity() == null) {
				logger.fine("==== sererity is null???");
				logger.fine(results.toString());
				// An EngineException thrown here lands in the same catch as one from
				// getCheckResults, but by then the results are already in the list.
				logger.fine(engine.getCheck(checkId).toString());
			}
			if (results.getStatus().equals("ERROR"))
       	    	logger.fine("**** YOW! did not error: " + checkId);
        } catch (EngineException e) {
			String severeException = MessageLocalizer.makeLMS(this, 
					new MessageKey("severe"), 
					"!!!!! ", null, null);
			logger.log(Level.SEVERE, severeException, e);
        }
    }

    /**
     *  Records the summary when the checklist finishes.
     *
     * @param  event  the engine event
     */
    protected void handleCheckListFinished(CheckListFinishedEvent event) {
        logger.fine("Checklist finished.");
        // Both the normal finish and an engine error end in recordSummary, which the threaded
        // subclass also uses to stop its loop.
        recordSummary(event);
    }

    /**
     *  Records the summary when the engine reports an error.
     *
     * @param  event  the engine event
     */
    protected void handleEngineError(EngineErrorEvent event) {
        logger.fine("Engine error.");
        recordSummary(event);
    }

    /**
     *  Stores the run summary of the source engine.
     *
     * @param  event  the engine event
     */
    protected void recordSummary(EngineEvent event) {
        EngineViewAPI engine = event.getSourceEngine();
        // The summary is whatever the engine reports when this event is handled.
        super.setSummary(engine.getRunSummary());

        logger.fine("final summary=" + super.getSummary());
    }

}
