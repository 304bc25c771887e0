/*
 * Creates the CheckResultsImpl object that runs one check, using either the built-in
 * CheckResultsKCEImpl or a class named in the "kae" configuration. getInstance resolves the class
 * name once: the default name skips reflection, while any other name is loaded, checked to extend
 * CheckResultsImpl, and has its (Check, EngineContext, boolean) constructor cached.
 * makeCheckResults then uses that constructor, or builds the default class directly, for each
 * check. Configuration problems surface as EngineConfigException from getInstance; failures while
 * constructing are rethrown as IllegalStateException.
 */
package com.sun.eras.kae.engine.kce2;

import com.sun.eras.common.checks.Check;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.util.Config;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;
import com.sun.eras.kae.engine.EngineConfigException;
import com.sun.eras.kae.engine.kcebridge.CheckResultsKCEImpl;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class CheckResultsFactory {

	protected static final Logger logger = Logger.getLogger((CheckResultsFactory.checkResultsFactoryClass == null ? (CheckResultsFactory.checkResultsFactoryClass = classForName("com.sun.eras.kae.engine.kce2.CheckResultsFactory")) : CheckResultsFactory.checkResultsFactoryClass).getName());

	/** Default KCE CheckResults class.
	*/
	public static final String DEFAULT_CLASSNAME =
		"com.sun.eras.kae.engine.kcebridge.CheckResultsKCEImpl";

	/** Config properties key for non-default CheckResults class. */
	public static final String CONFIG_CLASS_KEY =
		"com.sun.eras.kae.engine.kce.CheckResultsClass";

	/**
	 * Null means the default class is built with new instead of through reflection.
	 */
	private Constructor constructor;
	/**
	 * This initial value is always replaced by the constructor argument.
	 */
	private String className = DEFAULT_CLASSNAME;

	private CheckResultsFactory(String className,
		Constructor constructor) {
		this.className = className;
		this.constructor = constructor;
	}

	public final CheckResultsImpl makeCheckResults(
		Check check,
		EngineContext engineContext,
		boolean applicabilityOnly) {
		// Example: with className equal to DEFAULT_CLASSNAME, constructor is null and a
		// CheckResultsKCEImpl is created directly.
		return
			(constructor==null) ?
				new CheckResultsKCEImpl(check, engineContext, applicabilityOnly) :
				createInstance(check, engineContext, applicabilityOnly);
	}

	private CheckResultsImpl createInstance(
		Check check,
		EngineContext engineContext,
		boolean applicabilityOnly) {
		try {
			// The flag is boxed because reflection takes an Object array; newInstance unwraps it
			// for the primitive boolean parameter.
			Object args[] = new Object[] {
				check, engineContext,
				applicabilityOnly ? Boolean.TRUE : Boolean.FALSE};
			return (CheckResultsImpl)constructor.newInstance(args);
		} catch(InvocationTargetException e) {
			String lms = MessageLocalizer.makeLMS(
				this,
				new MessageKey("invocationTargetException"),
				"\"can't happen\" InvocationTargetException happened.",
				null, null );
			// An exception thrown inside the constructor arrives wrapped, so its target exception,
			// not the wrapper, becomes the cause.
			throw (IllegalStateException)new IllegalStateException(lms).initCause(e.getTargetException());
		} catch(InstantiationException e) {
			String lms = MessageLocalizer.makeLMS(
				this,
				new MessageKey("invocationTargetException"),
				"\"can't happen\" InvocationTargetException happened.",
				null, null );
			throw (IllegalStateException)new IllegalStateException(lms).initCause(e);				
		} catch(IllegalAccessException e) {
			String lms = MessageLocalizer.makeLMS(
				this,
				new MessageKey("invocationTargetException"),
				"\"can't happen\" InvocationTargetException happened.",
				null, null );
			throw (IllegalStateException)new IllegalStateException(lms).initCause(e);
		}
	}

    public String getClassName() {
    	return className;
    }

	public static CheckResultsFactory getInstance() throws EngineConfigException {
		// Reads CONFIG_CLASS_KEY from the "kae" configuration, falling back to DEFAULT_CLASSNAME
		// when unset; each call builds a new factory.
		return getInstance(
			(new Config("kae")).getString(CONFIG_CLASS_KEY, DEFAULT_CLASSNAME));
	}

	public static CheckResultsFactory getInstance(String className)
			throws EngineConfigException {
		
		// The default is matched by name alone, so no class loading or constructor lookup happens
		// for it.
		if (DEFAULT_CLASSNAME.equals(className)) {
			logger.info("CheckResults className=" + className + " (default)");
			return new CheckResultsFactory(className, null);
		}

		logger.info("CheckResults className=" + className);
		try {
			Class resultsClass = Class.forName(className);
			// The configured class must extend CheckResultsImpl so that createInstance can cast
			// its instances; the CheckResultsImpl Class is cached in checkResultsImplClass.
			if (!(checkResultsImplClass == null?(checkResultsImplClass =  classForName("com.sun.eras.kae.engine.kce2.CheckResultsImpl")) : checkResultsImplClass).isAssignableFrom(
					resultsClass)) {
				String lms = MessageLocalizer.makeLMS(
					(checkResultsFactoryClass == null?(checkResultsFactoryClass =  classForName("com.sun.eras.kae.engine.kce2.CheckResultsFactory")) : checkResultsFactoryClass),
					new MessageKey("notSubClass"),
					"class is not a subclass of CheckResultsImpl.",
					null, null );
				throw new EngineConfigException((CheckResultsFactory)null,
					className,
					lms);
			}
			// The class must declare a constructor taking exactly (Check, EngineContext, boolean);
			// getDeclaredConstructor also finds a non-public one, which may then fail with
			// IllegalAccessException in createInstance.
			Constructor constructor =
				resultsClass.getDeclaredConstructor(
					new Class[] { 
							(checkClass == null?(checkClass =  classForName("com.sun.eras.common.checks.Check")) : checkClass),
							(engineContextClass == null?(engineContextClass =  classForName("com.sun.eras.kae.engine.kce2.EngineContext")) : engineContextClass),
							boolean.class});
			return new CheckResultsFactory(className, constructor);
		} catch(ClassNotFoundException e) {
			throw new EngineConfigException((CheckResultsFactory)null,
				className,
				e);
		} catch(NoSuchMethodException e) {
			throw new EngineConfigException((CheckResultsFactory)null,
				className,
				e);
		} catch(SecurityException e) {
			throw new EngineConfigException((CheckResultsFactory)null,
				className,
				e);
		}
	}

	/**
	 * Class objects filled in lazily by the class-literal lookups above and reused afterwards.
	 */
	static Class checkResultsFactoryClass;
	static Class checkResultsImplClass;
	static Class checkClass;
	static Class engineContextClass;
	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError so the lookups above need no checked
	 * handling.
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
