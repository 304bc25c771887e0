/*
 * Configures and runs a check list against collected facts, then reports the results. Setters take
 * either designators or ready-made resources, and are refused while a run is in progress; getters
 * build the check list, fact stores and input sources from the designators when first needed.
 * execute resolves the check list, builds a fresh FactManager and KCE engine, then for each check
 * stores a CML-translated copy, produces its CheckResults and records them in the run summary, run
 * info and result cache. Listeners receive started, finished and error events, and are wrapped in
 * forwarders when the run goes through executeAsynchronously. getFactLocator, getKCEEngine and
 * getRunSummary throw until a run has initialized them.
 */
package com.sun.eras.kae.engine.kce2;

import com.sun.eras.common.checks.Check;
import com.sun.eras.common.checks.CheckExternalProperties;
import com.sun.eras.common.checks.CheckIterator;
import com.sun.eras.common.checks.CheckList;
import com.sun.eras.common.checks.filters.CheckFilter;
import com.sun.eras.common.exception.LocalizedException;
import com.sun.eras.common.exception.NestedException;
import com.sun.eras.common.kae.DataCollectorDescriptorBean;
import com.sun.eras.common.kaeresult.CheckResults;
import com.sun.eras.common.kaeresult.KAEResultBean;
import com.sun.eras.common.kaeresult.RunInfoBean;
import com.sun.eras.common.kaeresult.RunResultBean;
import com.sun.eras.common.kaeresult.RunSummaryBean;
import com.sun.eras.common.kaeresult.RunSystemInfoBean;
import com.sun.eras.common.kaeresult.RunningHostInfoBean;
import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.translator.TranslationException;
import com.sun.eras.common.translator.cml.CmlTranslator;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;
import com.sun.eras.common.util.StringUtil;
import com.sun.eras.kae.engine.CheckFinishedEvent;
import com.sun.eras.kae.engine.CheckListDesignator;
import com.sun.eras.kae.engine.CheckListFinishedEvent;
import com.sun.eras.kae.engine.CheckListStartedEvent;
import com.sun.eras.kae.engine.CheckStartedEvent;
import com.sun.eras.kae.engine.DataCollectorDesignator;
import com.sun.eras.kae.engine.EngineAccess;
import com.sun.eras.kae.engine.EngineControllerAPI;
import com.sun.eras.kae.engine.EngineErrorEvent;
import com.sun.eras.kae.engine.EngineEvent;
import com.sun.eras.kae.engine.EngineEventForwarder;
import com.sun.eras.kae.engine.EngineException;
import com.sun.eras.kae.engine.EngineListener;
import com.sun.eras.kae.engine.EngineTextProcessingException;
import com.sun.eras.kae.engine.EngineVersionException;
import com.sun.eras.kae.engine.EngineVersionImpl;
import com.sun.eras.kae.engine.EngineViewAPI;
import com.sun.eras.kae.engine.EngineViewAPIExtension;
import com.sun.eras.kae.engine.FactStoreDesignator;
import com.sun.eras.kae.engine.GeneralInfoImpl;
import com.sun.eras.kae.engine.KAEResultImpl;
import com.sun.eras.kae.engine.RunResultImpl;
import com.sun.eras.kae.engine.kce.KCECheckCML;
import com.sun.eras.kae.engine.kce.KCECheckCMLContext;
import com.sun.eras.kae.engine.kce.KCEEngine;
import com.sun.eras.kae.engine.kce.KCEEngineFactory;
import com.sun.eras.kae.engine.kce.KCELogger;
import com.sun.eras.kae.facts.FactLocator;
import com.sun.eras.kae.facts.FactManager;
import com.sun.eras.kae.facts.store.IFactStorage;
import com.sun.eras.kae.io.input.InputSourceContext;
import com.sun.eras.kae.io.input.InputSourceVector;
import com.sun.eras.kae.io.loaders.KCELoaderContextImpl;
import com.sun.eras.kae.kpl.PredicateContext;

import java.io.StringWriter;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class EngineImpl
        implements EngineAccess, EngineControllerAPI, EngineViewAPIExtension, EngineContext
{
    /**
     * The logger name is this class's fully qualified name, resolved through classForName and
     * cached in engineImplClass; a missing class surfaces as NoClassDefFoundError during class
     * initialization.
     */
    private static Logger logger = Logger.getLogger((EngineImpl.engineImplClass == null ? (EngineImpl.engineImplClass = classForName("com.sun.eras.kae.engine.kce2.EngineImpl")) : EngineImpl.engineImplClass).getName());

    /**
     * Setting the designator or the filter discards the cached checkList, so the next getCheckList
     * rebuilds it from the designator.
     */
    private CheckListDesignator checkListDesignator = null;
    private CheckList checkList = null;

    /**
     * setFactStoreDesignator resets only factStore; a recommendations store that was already built
     * or set is kept.
     */
    private FactStoreDesignator factStoreDesignator = null;
    private IFactStorage factStore = null;
    private IFactStorage recommendationsFactStore = null;

    /**
     * inputSources is built from this designator on demand and reset whenever the designator
     * changes.
     */
    private DataCollectorDesignator dataCollectorDesignator = null;
    private InputSourceVector inputSources = null;

    /**
     * Created anew by initEngine on each run and left in place afterwards; null until the first
     * run, which getFactLocator uses to reject early calls.
     */
    private FactManager factManager = null;

    /**
     * The fire methods iterate over whatever list this field holds; during an asynchronous run it
     * temporarily points at a plain list of forwarders.
     */
    private List listeners = Collections.synchronizedList( new ArrayList() );

    // The list that callers register with; a run may temporarily replace listeners with a copy.
    private final List registeredListeners = listeners;

    /**
     * Handed to the CheckResultsFactory for every check of a run.
     */
    private boolean applicabilityOnly = false;

    /**
     * Maps check id to the translated copy of that check; cleared at the start of each run, and a
     * repeated id replaces the earlier copy.
     */
    private Map checkMap = new HashMap();

    private CheckResultCache resultCache = new CheckResultCache();

    /**
     * Applied only when the check list is built from the designator; a list supplied with
     * setCheckList is used as given.
     */
    private CheckFilter checkFilter = null;

    /**
     * Replaced at the start of each run and updated after every check, so it reflects only the
     * latest run.
     */
    private RunSummaryBean runSummary = null;

    /**
     * Created on first use with the tracing flag current at that moment and then reused for all
     * later runs.
     */
    private KCELogger kceLogger = null;

    private KCEEngine kceEngine = null;

    private boolean kceEngineTracing = true;

    /**
     * Package-visible; it starts as the shared factory instance and can be replaced while idle.
     */
    CheckResultsFactory checkResultsFactory;

    /**
     * Created fresh by execute; each check's results are appended to it, and getRunInfo fills in
     * the remaining sections.
     */
    private RunInfoBean runInfo = null;

    /**
        constructor.
        @throws EngineException if Engine initialization fails.

        Note that the engine is not initialized, but merely constructed, here.
    */
    public EngineImpl()
            throws EngineException
    {
        // Only the results factory is set here; fact stores, sources and the KCE engine wait for
        // the first run.
        this.checkResultsFactory = CheckResultsFactory.getInstance();
    }

    public EngineViewAPI getView()
    {
        // One object serves as both the view and the control interface.
        return this;
    }

    public EngineControllerAPI getControl()
    {
        return this;
    }

    public String getKAEVersion()
    {
        return EngineVersionImpl.getInstance().getFullVersion();
    }

    public String getReportId()
    {
        return GeneralInfoImpl.genReportId();
    }

    public KAEResultBean newInstanceOfKAEResult()
        throws EngineException
    {
        return new KAEResultImpl();
    }

    public RunResultBean newInstanceOfRunResult()
        throws EngineException
    {
        return new RunResultImpl();
    }

    /**
     * Fills the run info created by the latest execute. Input sources, host information and the
     * run summary must all be available, so before any run getRunSummary throws
     * IllegalStateException.
     */
    public RunInfoBean getRunInfo()
        throws EngineException
    {
        String desc = "";
        DataCollectorDesignator designator = getDataCollectorDesignator();
        if (designator != null)
        {
            // With no data collector designator, the descriptor is built from an empty
            // description.
            desc = designator.getDescription();
        }
        runInfo.setDataCollectorDescriptor( new DataCollectorDescriptorBean(desc) );

        try
        {
            runInfo.setRunSystemInfo(getHostSystemInformation());
        }
        catch (EngineException ae)
        {
            // A host-information failure is logged and rethrown unchanged, leaving the run info
            // only partly filled.
            String msg = MessageLocalizer.makeLMS(this, new MessageKey("getHostSystemInformation"), "getHostSystemInformation() failed.", null, null);
            logger.log(Level.SEVERE, msg, ae);
            throw ae;
        }

        runInfo.setRunningHostInfo(getEngineSystemInformation());

        runInfo.setSummary(getRunSummary());

        return runInfo;
    }

    ///////////////////////////////////////////////////////////////////////
    //
    // EngineViewAPIExtension
    //
    ///////////////////////////////////////////////////////////////////////

    public CheckListDesignator getCheckListDesignator()
    {
        return checkListDesignator;
    }

    public void setCheckListDesignator(CheckListDesignator checkListDesignator)
    {
        // Every setter refuses changes while executing is set, so a run sees a stable
        // configuration.
        if (executing)
        {
            String msg = MessageLocalizer.makeLMS(this,new MessageKey("operationNotAllow"), "This operation is not allowed while the engine is executing.", null, null);
            throw new IllegalStateException(msg);
        }
        this.checkListDesignator = checkListDesignator;
        // Setting a new designator drops any list set directly, so the next getCheckList builds
        // from the designator.
        this.checkList = null;
    }

    public void setCheckFilter(CheckFilter filter)
    {
        if (executing)
        {
            String msg = MessageLocalizer.makeLMS(this,new MessageKey("operationNotAllow"), "This operation is not allowed while the engine is executing.", null, null);
            throw new IllegalStateException(msg);
        }
        this.checkFilter = filter;
        // This also drops a list set with setCheckList; without a designator, getCheckList then
        // returns null and execute runs an empty list.
        this.checkList = null;
    }

    public CheckFilter getCheckFilter()
    {
        return checkFilter;
    }

    public void setCheckList(CheckList list)
    {
        if (executing)
        {
            String msg = MessageLocalizer.makeLMS(this,new MessageKey("operationNotAllow"), "This operation is not allowed while the engine is executing.", null, null);
            throw new IllegalStateException(msg);
        }
        // The designator is left as it is; a later setCheckListDesignator or setCheckFilter
        // discards this list.
        checkList = list;
    }

    public CheckList getCheckList()
        throws EngineException, RemoteException
    {
        // Builds only when nothing is cached and a designator exists; with neither, the result is
        // null.
        if( null == checkList && null != checkListDesignator )
        {
            logger.fine("getting checklist from checkListDesignator");
            CheckListFactory f = CheckListFactory.getInstance();
            checkList = f.getCheckList( checkListDesignator );
            if (null != checkFilter)
            {
                logger.fine("Applying filter to check list");
                int before = checkList.size();
                // Filtering wraps the list into a new CheckList. For example, 40 checks of which
                // 15 fail the filter are logged as "had 40, now 25".
                checkList = new CheckList(checkList, checkFilter);
                int after = checkList.size();
                logger.fine("had " + before + ", now " + after);
            }
        }
        return checkList;
    }

    public void setFactStoreDesignator(FactStoreDesignator e)
    {
        if (executing)
        {
            String msg = MessageLocalizer.makeLMS(this,new MessageKey("operationNotAllow"), "This operation is not allowed while the engine is executing.", null, null);
            throw new IllegalStateException(msg);
        }
        factStoreDesignator = e;
        factStore = null;
    }

    public FactStoreDesignator getFactStoreDesignator()
    {
        return factStoreDesignator;
    }

    public void setFactStore(IFactStorage e)
    {
        if (executing)
        {
            String msg = MessageLocalizer.makeLMS(this,new MessageKey("operationNotAllow"), "This operation is not allowed while the engine is executing.", null, null);
            throw new IllegalStateException(msg);
        }
        factStore = e;
    }

    public IFactStorage getFactStore()
        throws EngineException
    {
        // The factory is consulted only once per designator; the built store is reused until the
        // designator or store is replaced.
        if( null == factStore && null != factStoreDesignator )
        {
            FactStoreFactory f = FactStoreFactory.getInstance();
            factStore = f.getFactStore( factStoreDesignator );
        }
        return factStore;
    }
    
    public void  setRecommendationsFactStore( IFactStorage e ) 
    {
        if( executing )
        {
            String msg = MessageLocalizer.makeLMS(this,new MessageKey("operationNotAllow"), "This operation is not allowed while the engine is executing.", null, null);
            throw new IllegalStateException(msg);
        }
        recommendationsFactStore = e;
    }

    public IFactStorage getRecommendationsFactStore()
        throws EngineException
    {
        // The recommendations store comes from the same FactStoreDesignator as the main fact
        // store.
        if( null == recommendationsFactStore && null != factStoreDesignator )
        {
            FactStoreFactory f = FactStoreFactory.getInstance();
            recommendationsFactStore = f.getRecommendationsFactStore( factStoreDesignator );
        }
        return recommendationsFactStore;
    }

    public void setDataCollectorDesignator( DataCollectorDesignator _dataCollectorDesignator )
    {
        if( executing )
        {
            String msg = MessageLocalizer.makeLMS(this,new MessageKey("operationNotAllow"), "This operation is not allowed while the engine is executing.", null, null);
            throw new IllegalStateException(msg);
        }
        dataCollectorDesignator = _dataCollectorDesignator;
        inputSources = null;
    }

    public DataCollectorDesignator getDataCollectorDesignator()
    {
        return dataCollectorDesignator;
    }

    public void setInputSources( InputSourceVector v )
    {
        if( executing )
        {
            String msg = MessageLocalizer.makeLMS(this,new MessageKey("operationNotAllow"), "This operation is not allowed while the engine is executing.", null, null);
            throw new IllegalStateException(msg);
        }
        inputSources = v;
    }

    public InputSourceVector getInputSources()
        throws EngineException
    {
        if( null == inputSources && null != dataCollectorDesignator )
        {
            InputSourceFactory isf = InputSourceFactory.getInstance();
            // Sources are created with the engine's KCE logger, which is itself created here when
            // it does not exist yet.
            inputSources = isf.getInputSources( dataCollectorDesignator, getKCELogger());
        }
        return inputSources;
    }

    public FactLocator getFactLocator()
        throws IllegalStateException
    {
        // factManager exists only after initEngine has run, so this throws before the first
        // execute.
        if( null == factManager )
        {
            String msg = MessageLocalizer.makeLMS(this,new MessageKey("operationNotAllowedYet"), "This operation is not allowed until the engine is executed.", null, null);
            throw new IllegalStateException(msg);
        }
        return factManager;
    }

    public void setApplicabilityOnly( boolean _applicabilityOnly )
    {
        if( executing )
        {
            String msg = MessageLocalizer.makeLMS(this,new MessageKey("operationNotAllow"), "This operation is not allowed while the engine is executing.", null, null);
            throw new IllegalStateException(msg);
        }
        applicabilityOnly = _applicabilityOnly;
    }

    public boolean isApplicabilityOnly()
    {
        return applicabilityOnly;
    }

    public RunSummaryBean getRunSummary()
        throws IllegalStateException
    {
        if( null == runSummary )
        {
            String msg = MessageLocalizer.makeLMS(this,new MessageKey("operationNotAllowedYet"), "This operation is not allowed until the engine is executed.", null, null);
            throw new IllegalStateException(msg);
        }
        return runSummary;

    }

    public void setKceEngineTracing( boolean b)
    {
        // Has no effect on a logger that getKCELogger has already created.
        kceEngineTracing = b;
    }

    public boolean isKceEngineTracing()
    {
        return kceEngineTracing;
    }

    public KCEEngine getKCEEngine()
        throws IllegalStateException
    {
        if( kceEngine == null )
        {
            String msg = MessageLocalizer.makeLMS(this,new MessageKey("operationNotAllowedYet"), "This operation is not allowed until the engine is executed.", null, null);
            throw new IllegalStateException(msg);
        }
        return kceEngine;
    }

    public CmlTranslator getDefaultCmlTranslator()
    {
        // Goes through getKCEEngine, so before the first run this throws IllegalStateException.
        return getKCEEngine().getDefaultCmlTranslator();
    }

    public PredicateContext getPredicateContext()
    {
        // The KCE engine itself acts as the predicate context.
        return getKCEEngine();
    }

    private InputSourceContext getInputSourceContext()
    {
        // Returns null before the first run, because factManager is built by initEngine.
        return factManager;
    }

    private KCECheckCMLContext getCmlContext()
    {
        // CML translation runs against the KCE engine, so copyCheck can work only after
        // initEngine.
        return getKCEEngine();
    }

    public void setUseKCE( boolean b )
    {
        // ignored
    }

    public KCELogger getKCELogger()
    {
        if( null == kceLogger )
        {
            // The logger writes into an in-memory StringWriter with an initial capacity of 1024
            // characters.
            kceLogger = new KCELogger(kceEngineTracing, new StringWriter(1024));
        }
        return kceLogger;
    }

    ///////////////////////////////////////////////////////////////////////
    //
    // CheckResults
    //
    ///////////////////////////////////////////////////////////////////////

    /**
        @param newFactory The factory for new CheckResults instances.
    */
    public void setCheckResultsFactory( CheckResultsFactory newFactory )
    {
        // Refused while executing, so every check in a run uses the same factory.
        if( executing )
        {
            String msg = MessageLocalizer.makeLMS(this,new MessageKey("operationNotAllow"), "This operation is not allowed while the engine is executing.", null, null);
            throw new IllegalStateException(msg);
        }
        this.checkResultsFactory = newFactory;
    }

    ///////////////////////////////////////////////////////////////////////
    //
    // internal
    //
    ///////////////////////////////////////////////////////////////////////

    private void initEngine()
        throws EngineException
    {
        // Initialization of the execution environment for this run of the
        // engine.  Replaces any existing resources with new ones.

        KCELoaderContextImpl loaderContext = new KCELoaderContextImpl(null, null);
        // The fact manager is built first because the KCE engine is created from it; both share
        // one loader context, and the getters build any missing sources and stores here.
        factManager = new FactManager(getInputSources(), getFactStore(), getRecommendationsFactStore(), loaderContext, getKCELogger() );
        kceEngine = KCEEngineFactory.createNewKCEEngine(factManager, loaderContext, getKCELogger());
    }

    ///////////////////////////////////////////////////////////////////////
    //
    // EngineEvents
    //
    ///////////////////////////////////////////////////////////////////////

    public void addListener(EngineListener l)
    {
        // Add and remove act on the registered list, so during an asynchronous run the change is
        // not seen by the copy being fired and takes effect on later runs.
        registeredListeners.add(l);
    }

    public void removeListener(EngineListener l)
    {
        registeredListeners.remove(l);
    }

    protected void fireCheckListStarted(int numberOfChecks)
    {
        // Each listener is called in turn; a throwable from one is logged by
        // notifyListenerFailure, and the remaining listeners still receive the event.
        CheckListStartedEvent e = new CheckListStartedEvent(this, numberOfChecks);
        for( Iterator i = listeners.iterator(); i.hasNext(); )
        {
            EngineListener l = (EngineListener) i.next();
            try
            {
                l.checkListStarted(e);
            }
            catch (Throwable t)
            {
                notifyListenerFailure(l, e, t);
            }
        }
    }

    protected void fireCheckStarted( String name )
    {
        CheckStartedEvent e = new CheckStartedEvent(this, name);
        for( Iterator i = listeners.iterator(); i.hasNext(); )
        {
            EngineListener l = (EngineListener) i.next();
            try
            {
                l.checkStarted(e);
            }
            catch (Throwable t)
            {
                notifyListenerFailure(l, e, t);
            }
        }
    }

    protected void fireCheckFinished( String name )
    {
        CheckFinishedEvent e = new CheckFinishedEvent(this, name);
        for( Iterator i = listeners.iterator(); i.hasNext(); )
        {
            EngineListener l = (EngineListener) i.next();
            try
            {
                l.checkFinished(e);
            }
            catch (Throwable t)
            {
                notifyListenerFailure(l, e, t);
            }
        }
    }

    protected void fireCheckListFinished()
    {
        CheckListFinishedEvent e = new CheckListFinishedEvent(this);
        for( Iterator i = listeners.iterator(); i.hasNext(); )
        {
            EngineListener l = (EngineListener) i.next();
            try
            {
                l.checkListFinished(e);
            }
            catch (Throwable t)
            {
                notifyListenerFailure(l, e, t);
            }
        }
    }

    protected void fireEngineError(Exception error)
    {
        // The error is logged at SEVERE before any listener is notified.
        String s = MessageLocalizer.makeLMS(this, new MessageKey("EngineErrorEvent"), "Engine sends EngineErrorEvent.", null, null);
        logger.log(Level.SEVERE, s, error );
        EngineErrorEvent e = new EngineErrorEvent(this, error);
        for( Iterator i = listeners.iterator(); i.hasNext(); )
        {
            EngineListener l = (EngineListener) i.next();
            try
            {
                l.engineError(e);
            }
            catch (Throwable t)
            {
                notifyListenerFailure(l, e, t);
            }
        }
    }

    private void notifyListenerFailure( EngineListener l, EngineEvent e, Throwable t )
    {
        // The listener, the event and the throwable are passed as message arguments, and the
        // throwable is not propagated.
        String msg = MessageLocalizer.makeLMS(this,new MessageKey("throwableCaught"), "Throwable from engine listener caught and swallowed.", new Object[] { l ,e ,t }, null);
        logger.log( Level.SEVERE, msg, t);
    }

    ///////////////////////////////////////////////////////////////////////
    //
    // execution
    //
    ///////////////////////////////////////////////////////////////////////

    private boolean executing = false;

    /**
     * Runs the whole check list on the calling thread. Any failure is reported to listeners
     * through fireEngineError, and checkListFinished is then not fired; a failing check stops the
     * remaining checks.
     */
    public void execute()
        throws EngineException, RemoteException
    {
        boolean started = false;
        try
        {
            // Checking and setting the flag under the lock means only one of two concurrent calls
            // can start; the second throws inside the try and is reported as an engine error.
            synchronized (this)
            {
                if (executing)
                {
                    String msg = MessageLocalizer.makeLMS(this,new MessageKey("operationNotAllow"), "This operation is not allowed while the engine is executing.", null, null);
                    throw new IllegalStateException(msg);
                }
                executing = true;
                // started records that this call owns the flag, so a rejected second call does not
                // clear the flag of the run already in progress.
                started = true;
            }

            CheckList checkListActual;
            try
            {
                checkListActual = getCheckList();
            }
            catch (RemoteException kae)
            {
                // The RemoteException is logged here, and the outer catch then wraps it in
                // EngineUnexpectedException because it is not an EngineException.
                String msg = MessageLocalizer.makeLMS(this,new MessageKey("cantGetCheckList"), "can't get CheckList: RemoteException", null, null);
                logger.log(Level.SEVERE, msg, kae);
                throw kae;
            }
            if (checkListActual == null)
            {
                // A null list is replaced by an empty one, so listeners still get checkListStarted
                // with 0 and then checkListFinished.
                String msg = MessageLocalizer.makeLMS(this,new MessageKey("nullCheckList"), "null checklist.", null, null);
                logger.warning(msg);
                checkListActual = new CheckList();
            }

            // Must precede the checks because copyCheck translates CML through the KCE engine that
            // this creates.
            initEngine();

            // the fact locator was initialized by initEngine

            checkMap.clear();

            // Results from the previous run are dropped, so getCheckResults only sees checks of
            // the current run.
            resultCache.clear();

            runInfo = new RunInfoBean();
            // Both beans are replaced before the first check, because executeCheck updates them.
            runSummary = new RunSummaryBean();

            fireCheckListStarted(checkListActual.size());

            for (CheckIterator i = checkListActual.checkIterator(); i.hasNext();)
            {
                // Checks run one after another in the list's iteration order.
                executeCheck(i.nextCheck());
            }

            fireCheckListFinished();
        }
        catch (Throwable t)
        {
            String msg = MessageLocalizer.makeLMS(this,new MessageKey("throwOut"), "Throwing out.", null, null);
            logger.log(Level.WARNING, msg, t);
            Exception e;
            // A non-Exception throwable such as an Error is wrapped in NestedException only for
            // the error event.
            if (t instanceof Exception)
            {
                e = (Exception) t;
            }
            else
            {
                e = new NestedException(t);
            }
            fireEngineError(e);

            // An EngineException is rethrown as it is; anything else, including a RemoteException,
            // leaves as EngineUnexpectedException.
            if (t instanceof EngineException)
            {
                throw (EngineException) t;
            }
            else
            {
                throw new EngineUnexpectedException(t);
            }
        }
        finally
        {
            // Cleared on every exit of a run that set it, including failure, so the setters are
            // unlocked again after a failed run.
            if (started)
            {
                executing = false;
            }
        }
    }

    /**
     * The translated copy is stored before checkStarted, so a listener can call getCheck from that
     * event, and the results are cached before checkFinished so getCheckResults works from there.
     * A CML syntax error escapes from copyCheck before checkStarted is fired.
     */
    protected void executeCheck(Check check)
        throws EngineException
    {
        String checkId = check.getId();
        Check checkCopy = copyCheck(check);
        checkMap.put(checkId, checkCopy);
        fireCheckStarted(checkId);

        CheckResultsImpl checkResults = createCheckResults(check);

        String kaeVersionNeeded = check.getMinRequiredKaeVersion();
        String kaeVersionRunning = getKAEVersion();
        // A check without a minimum version always runs. When the comparison is positive, the
        // check is not executed and its results are marked errored with an EngineVersionException,
        // yet they are still counted, cached and reported like any other result.
        if (null != kaeVersionNeeded && StringUtil.dottedCompare(kaeVersionNeeded, kaeVersionRunning, 3) > 0)
        {
            String msg;
            LocalizedException ex = new EngineVersionException(kaeVersionNeeded, checkId, kaeVersionRunning);
            msg = ex.getMessage();
            logger.warning(msg);
            checkResults.setErrored(true);
            checkResults.setException(ex);
        }
        else
        {
            checkResults.execute();
        }

        // The summary counts every check, including ones refused for their version.
        runSummary.updateCounts(checkResults);
        resultCache.putResult(checkId, checkResults);

        fireCheckFinished(checkId);
        runInfo.getCheckResults().add(checkResults);
    }

    protected CheckResultsImpl createCheckResults(Check check)
    {
        // The engine passes itself as context, together with the applicability-only flag.
        return this.checkResultsFactory.makeCheckResults(check,this,isApplicabilityOnly());
    }

    ///////////////////////////////////////////////////////////////////////
    //
    // CML
    //
    ///////////////////////////////////////////////////////////////////////

    /**
        Make a copy of a Check, translating all CML-enabled fields.

        @param check Check to copy
        @return A copy of the Check, with the appropriate fields translated from CML.
    */
    Check copyCheck(Check check)
        throws EngineTextProcessingException
    {
        // Scalar and string fields are shared by reference; non-null lists are copied into new
        // ArrayLists, so replacing elements in the copy's lists leaves the source's lists
        // untouched. The four CML fields are then replaced by their translations, and a null or
        // empty CML field becomes null.
        Check copy = new Check(check.getId());
        // Make a shallow copy of most fields.
        // CML fields
        copy.setProblem(check.getProblem());
        copy.setRecommendations(check.getRecommendations());
        copy.setHumanRule(check.getHumanRule());
        copy.setAnalysis(check.getAnalysis());
        // non-CML fields
        copy.setTitle(check.getTitle());
        copy.setCheckApplicability(check.getCheckApplicability());
        copy.setSeverity(check.getSeverity());
        copy.setEnabled(check.isEnabled());
        copy.setCheckState(check.getCheckState());
        copy.setDomain(check.getDomain());
        copy.setRestricted(check.isRestricted());
        List list;
        // copy collections
        list = check.getKeywordList();
        if (null != list)
        {
            copy.setKeywordList(new ArrayList(list));
        }
        list = check.getReportSectionList();
        if (null != list)
        {
            copy.setReportSectionList(new ArrayList(list));
        }
        list = check.getProductList();
        if (null != list)
        {
            copy.setProductList(new ArrayList(list));
        }
        list = check.getRefdocList();
        if (null != list)
        {
            copy.setRefdocList(new ArrayList(list));
        }
        copy.setMinRequiredKaeVersion(check.getMinRequiredKaeVersion());
        list = check.getSwordfishProductList();
        if (null != list)
        {
            copy.setSwordfishProductList(new ArrayList(list));
        }
        copy.setAudience(check.getAudience());
        copy.setValidDate(check.getValidDate());
        copy.setRevisionNumber(check.getRevisionNumber());
        // string forms
        copy.setEnabledString(check.getEnabledString());
        copy.setRestrictedString(check.getRestrictedString());
        copy.setRevisionNumberString(check.getRevisionNumberString());

        // CML translation
        copy.setAnalysis(translateCml(copy.getAnalysis(), "default analysis"));
        copy.setRecommendations(translateCml(copy.getRecommendations(), "default recommendation"));
        copy.setHumanRule(translateCml(copy.getHumanRule(), "human rule"));
        copy.setProblem(translateCml(copy.getProblem(), "problem"));

        return copy;
    }

    public Thread executeAsynchronously( String threadName )
    {
        // Returns the started thread so a caller can join it; failures are reported only through
        // listener events.
        Runnable r = new AsyncEngineRunner();
        Thread t = new Thread(r,threadName);
        t.start();

        return t;
    }

    private class AsyncEngineRunner
            implements Runnable
    {
        public void run()
        {
            // Takes a snapshot of the registered listeners and wraps each one that is not already
            // an EngineEventForwarder, then points listeners at the snapshot so every fire method
            // delivers through the forwarders.
            List lissave = registeredListeners;
            List listemp = new ArrayList();
            listemp.addAll(lissave);
            listeners = listemp;

            for( ListIterator i = listeners.listIterator(); i.hasNext(); )
            {
                EngineListener l = (EngineListener) i.next();
                if (!(l instanceof EngineEventForwarder))
                {
                    i.set(new EngineEventForwarder(l));
                }
            }

            try
            {
                // Failures declared by execute end the thread quietly, since execute has already
                // fired engineError for them.
                EngineImpl.this.execute();
            }
            catch (EngineException e)
            {
                return;
            }
            catch (RemoteException e)
            {
                return;
            }
            finally
            {
                // Every element is a forwarder after the wrapping loop, so the cast holds. Each
                // forwarder is joined, retrying on interrupt, so that all queued events are
                // delivered before the registered list is restored.
                for( ListIterator i = listemp.listIterator(); i.hasNext(); )
                {
                    EngineEventForwarder f = (EngineEventForwarder) i.next();
                    while (true)
                    {
                        try {
                            f.join();
                            break;
                        }
                        catch (InterruptedException e)
                        {
                           // keep waiting until the forwarder has finished
                        }
                    }
                }
                // Restores the registered list so synchronous runs fire to it directly again.
                listeners = lissave;
            }
        }
    }

    public RunningHostInfoBean getEngineSystemInformation()
    {
        return new RunningHostInfoImpl();
    }

    public RunSystemInfoBean getHostSystemInformation()
        throws IllegalStateException, EngineException
    {
        // Needs the fact manager as input source context, so it is meaningful only after
        // initEngine has run.
        return new RunSystemInfoImpl( getInputSourceContext(), getInputSources() );
    }

    ///////////////////////////////////////////////////////////////////////
    //
    // Running check state
    //
    ///////////////////////////////////////////////////////////////////////

    /**
        Get the current view of the Check (translated from CML, et cetera).
        @return The requested Check.
        @throws IllegalStateException If the check has not been started.
    */
    public CheckExternalProperties getCheck( String id )
    {
        Check check = (Check) checkMap.get(id);
        if (null == check)
        {
            String msg = MessageLocalizer.makeLMS( this, new MessageKey("getCheckCallBeforeStart"), "getCheck called before check started.", null, null);
            throw new IllegalStateException(msg);
        }
        return check;
    }

    /**
     * Null or empty CML returns null without contacting the engine. A TranslationException is
     * logged together with the field name and rethrown as EngineTextProcessingException.
     */
    private String translateCml( String cml, String fieldName )
        throws EngineTextProcessingException
    {
        String value = null;
        try
        {
            if ((null != cml) && (cml.length() > 0))
            {
                KCECheckCML kcecml = new KCECheckCML(cml);
                value = kcecml.execute(getCmlContext());
            }
        }
        catch (TranslationException te)
        {
            String msg = MessageLocalizer.makeLMS(this, new MessageKey("pnameSyntaxErr"), "Syntax error in CML.", new Object[] { fieldName }, null);
            logger.log(Level.SEVERE, msg, te);
            throw new EngineTextProcessingException(te);
        }
        return value;
    }


    ///////////////////////////////////////////////////////////////////////
    //
    // Check result caching
    //
    ///////////////////////////////////////////////////////////////////////

    /**
        Get the results of a check that has been executed.

        @param id Designator of the check, which presumably has been run
        already.

        @return A {@link CheckResults} object for the requested Check.

        @throws IllegalStateException If no results have been recorded for
        the check with the specified designator.
    */
    public CheckResults getCheckResults(String id)
    {
        CheckResults rslts = resultCache.getResult(id);
        if (null == rslts)
        {
            String msg = MessageLocalizer.makeLMS(this,new MessageKey("getCheckResultCallBeforeFinish"), "getCheckResults called before check finished.", null, null);
            throw new IllegalStateException(msg);
        }
        return rslts;
    }

    /**
     * A synchronized map, so reads from listener threads and writes from the running thread stay
     * consistent per operation; putResult returns any result it replaced.
     */
    private class CheckResultCache
    {

        private Map results = Collections.synchronizedMap(new HashMap());

        public CheckResults putResult( String id, CheckResults r )
        {
            return (CheckResults) results.put(id, r);
        }

        public CheckResults getResult( String id )
        {
            return (CheckResults) results.get(id);
        }

        public void clear()
        {
            results.clear();
        }
    }

    static Class engineImplClass;

    /**
     * Turns a checked ClassNotFoundException into NoClassDefFoundError so it can be used in a
     * static field initializer.
     */
    static Class classForName( String name )
    {
        try
        {
            return Class.forName(name);
        }
        catch( ClassNotFoundException cnfe )
        {
            throw new NoClassDefFoundError( cnfe.getMessage() );
        }
    }
}
