/*
 * Holds the state of the check now running (its id, collected failures and notes) alongside the
 * shared services (fact manager, loader context, logger, CML translator). The engine hands these
 * services to fact analyzers, patch facts, predicates and CAL code through the context interfaces
 * this class implements. A run follows a fixed order: init clears the per-check fields, setup
 * records the check id, code run by the check calls addFailures and addCheckNote, and tearDown
 * pushes the collected failures and notes into the check. Because one instance holds only one
 * check's state at a time, these steps must not interleave for two checks.
 */
package com.sun.eras.kae.engine.kce;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.translator.cml.CmlTranslator;
import com.sun.eras.kae.engine.EngineConfigException;
import com.sun.eras.kae.engine.kce2.CheckFailuresMap;
import com.sun.eras.kae.facts.FactLocator;
import com.sun.eras.kae.facts.FactManager;
import com.sun.eras.kae.facts.patch.PatchFactContext;
import com.sun.eras.kae.facts.rfa.FactAnalyzerContext;
import com.sun.eras.kae.facts.store.IFactStorage;
import com.sun.eras.kae.io.loaders.KCELoaderContext;
import com.sun.eras.kae.kpl.PredicateContext;

import java.util.Vector;

public class KCEEngineImpl implements KCEEngine,
									 FactAnalyzerContext,
									 KCECheckCALContext, 
									 PatchFactContext,
									 PredicateContext {
									 
	/**
	 * Logger named after this class; the Class object is looked up once through classForName and
	 * cached in kceEngineImplClass.
	 */
	private static final Logger
		classLogger = Logger.getLogger((KCEEngineImpl.kceEngineImplClass == null ? (KCEEngineImpl.kceEngineImplClass = classForName("com.sun.eras.kae.engine.kce.KCEEngineImpl")) : KCEEngineImpl.kceEngineImplClass).getName());

	private String checkId=null;
	/**
	 * Created lazily by addFailures, so it stays null while nothing has been added for the current
	 * check.
	 */
	private CheckFailuresMap failuresMap=null;
	/**
	 * Same lazy rule as failuresMap: null until the first non-blank note arrives.
	 */
	private Vector checkNotes=null;
	private FactManager factManager;
	private KCELoaderContext loaderContext;
	private KCELogger logger;
	private CmlTranslator cmlTranslator;

	KCEEngineImpl(FactManager factManager,
				  CmlTranslator cmlTranslator,
				  KCELoaderContext loaderContext,
				  KCELogger logger)
				  throws EngineConfigException
				  {
		this.logger = logger;
		this.factManager = factManager;
		this.loaderContext = loaderContext;
		this.cmlTranslator = cmlTranslator;
		// Starts with no check in progress.
		reset();
		IFactStorage factStore = factManager.factStore();
		// instanceof is false for null, so this rejects a fact manager whose factStore() returns
		// null.
		if(! (factStore instanceof IFactStorage)) throw new EngineConfigException((IFactStorage) null);
		return;
	}

	// this method clears out any per-check information so
	// we can assemble a new CheckFailuresMap
	
    public void init_checkRunning_from_CheckResultsKCEImpl() {
    	reset();
    }

	protected void reset() {
		checkId = null;
		failuresMap = null;
		checkNotes = null;
	}
	
    public void setup_checkRunning_from_CheckResultsKCEImpl(KCECheck check){
    	beginCheck(check);
    }

	protected void beginCheck(KCECheck check) {
		// Only the id is set here; failures and notes from an earlier check are cleared by reset,
		// not by this method.
		checkId = check.id();
	}

	// hands the collected failures and notes back to the running check
    public void tearDown_checkRunning_from_CheckResultsKCEImpl(KCECheck check){
    	transferResults(check);
    }

	protected void transferResults(KCECheck check) {
		// Either argument may be null when the check recorded no failures or no notes.
		check.addFailures(failuresMap);
		check.appendNotes(checkNotes);
	}
    public void addFailures(CheckFailuresMap f){
      if(failuresMap==null)
      	failuresMap = new CheckFailuresMap();
      // Merging goes through CheckFailuresMap.addFailures, so single patches and vectors from f
      // both end up as vectors under their key.
      failuresMap.addFailures(f);
    }

	public CheckFailuresMap getFailuresMap(){
     	return failuresMap;
    }

    public String checkRunningId(){
    	return checkId;
    }
    public void addCheckNote(String note){
    	// Null, empty and whitespace-only notes are dropped; for example "  " trims to "" and is
    	// ignored, while " x " is stored untrimmed.
    	if(!(note==null||note.trim().equals("")))
			{
    		if(checkNotes==null)
    			checkNotes = new Vector();
			checkNotes.add(note);
    		}
    }
    public Vector getCheckNotes(){
    	return checkNotes;
    }
    
    public FactLocator getFactLocator(){
    	return factManager;
    }
    
	public FactManager getFactManager(){
    	return factManager;
	}

    public IFactStorage recommendationFactStore(){ 
    	return factManager.recommendationFactStore();
    }

    public KCELoaderContext getKCELoaderContext(){ 
		return loaderContext;
	}

    public PatchFactContext getPatchFactContext(){
        // This class implements PatchFactContext and FactAnalyzerContext, so both accessors return
        // the engine itself.
        return this;
    }

	public FactAnalyzerContext getFactAnalyzerContext(){
	    return this;
	}

    // if the final argument is false, the line will have
    // a trailing end-of-line appended automatically.

    public void log(int category, String tag, String msg, boolean continued){ 
    	// With no logger configured, logging is a silent no-op; isLogging reports the same
    	// condition.
    	if(logger==null) return;
    	logger.log(category, tag, msg, continued);
    	return;
    }
    public void logException(int category, String tag, Exception e){
    	if(logger==null) return;
    	logger.logException(category, tag,e);
    	return;
    }

	public KCELogger logger(){ return logger; }

	public boolean isLogging() { return (logger!=null); }

	public CmlTranslator getDefaultCmlTranslator(){ 
		return cmlTranslator;
	}

	static Class kceEngineImplClass;
	/**
	 * Resolves a class by name, turning the checked ClassNotFoundException into an unchecked
	 * NoClassDefFoundError so it can run inside static field initialisers.
	 */
	static Class classForName(String name) {
	  	try {
	    	return Class.forName(name);
	  	}
	  	catch(ClassNotFoundException x) {
	    	throw new NoClassDefFoundError(x.getMessage());
	  	}
	}
}
