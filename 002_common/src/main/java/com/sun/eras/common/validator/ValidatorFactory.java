/*
 * Provides one shared validator factory, built lazily on the first getInstance call. The concrete
 * class is named by the validator.factory.factoryClass property of the "validator" config, or is
 * DEFAULT_FACTORY_CLASSNAME when the property or the file is missing. It is loaded reflectively,
 * type-checked and kept in instance. Any failure is recorded in initError, logged and thrown, and
 * because initError is checked first, later calls rethrow that same error without retrying.
 * Subclasses supply createValidator.
 */
package com.sun.eras.common.validator;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.util.Config;
import com.sun.eras.common.util.ConfigNotFoundException;
import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;

/**
 * This class serves as a factory for producing Validators
 */
public abstract class ValidatorFactory {

	/**
	 * Message keys for the three ways building the factory can fail: an unexpected throwable, a
	 * class that cannot be loaded or instantiated, and a class of the wrong type.
	 */
	static final MessageKey FACTORYCLASSINITIALIZATIONUNANTICIPATED =
		new MessageKey("FactoryClassInitializationUnanticipated");
	static final MessageKey FACTORYCLASSINITIALIZATIONERROR =
		new MessageKey("FactoryClassInitializationError");
	static final MessageKey CONFIGUREDCLASSNOTVALIDATORFACTORY =
		new MessageKey("ConfiguredClassNotValidatorFactory");
		
	/**
	 * Shares the format name with ValidatorConfig, so "CML" selects the
	 * validator.validatorClass.CML and validator.dtd.CML properties.
	 */
	public static final String CML_FORMAT	= ValidatorConfig.CML_OUTPUT_FORMAT;

	public static final String BASE_CONFIG_FILE_NAME = "validator";
	public static final String PROPERTY_PREFIX = "validator.factory.";
	public static final String VALIDATOR_FACTORY_CLASS_PROPERTY = PROPERTY_PREFIX + "factoryClass";

	public static final String DEFAULT_FACTORY_CLASSNAME = 	"com.sun.eras.common.validator.ValidatorFactoryImpl";


	private static final Logger logger = Logger.getLogger(ValidatorFactory.class.getName());
	private static ValidatorFactory instance = null;
	private static LocalizedString initError = null;


	public abstract Validator createValidator(String inputFormat)
			throws
				ValidatorFactoryInitializationException,
				NoSuchFormatException,
				ValidatorInitializationException;

	/**
	 * Synchronized so that concurrent first calls build only one factory and all see the same
	 * instance or the same error.
	 */
	public static synchronized ValidatorFactory getInstance() throws ValidatorFactoryInitializationException {
		if (instance == null) {
			if (initError != null) {
				throw new ValidatorFactoryInitializationException(initError);
			} else {
				String validatorFactoryClass = null;
				Object newFactory = null;

				//first look for class specification in the validator config file
				try {
					Config config = new Config(BASE_CONFIG_FILE_NAME);
					// A fresh String object acts as a sentinel: == matches only this very object,
					// so getting it back means the property was not configured, while any
					// configured value is a different object.
					String empty = new String();									
					validatorFactoryClass = config.getString(VALIDATOR_FACTORY_CLASS_PROPERTY,empty);
					if (validatorFactoryClass == empty) {
						logger.info("property " + VALIDATOR_FACTORY_CLASS_PROPERTY + " not configured in property file \"" + BASE_CONFIG_FILE_NAME + "\"");
						//set to null so can try defaulting the class
						validatorFactoryClass = null;
					}
				} catch (ConfigNotFoundException cnfe) {
					//config file not found, so use default values 
					String msg =
							"Config file for CML validator factory not found. Base config file name = "
							+ BASE_CONFIG_FILE_NAME;
					logger.info(msg);
				}
				
				if (validatorFactoryClass == null) {
					//class is null, so use the default class name
					String msg = "validator factory defaulting to " + DEFAULT_FACTORY_CLASSNAME;
					logger.info(msg);
					validatorFactoryClass = DEFAULT_FACTORY_CLASSNAME;
				}


				//get a new validator Factory using the class specified
				initError = null;
				try {
					newFactory = Class.forName(validatorFactoryClass).newInstance();
					// A class that loads but is not a ValidatorFactory is recorded as an error
					// instead of failing at the cast below.
					if (!(newFactory instanceof ValidatorFactory)) {
						initError =
							MessageLocalizer.makeLS(
									ValidatorFactory.class,
									CONFIGUREDCLASSNOTVALIDATORFACTORY,
									"Configuration error. configured class is not a ValidatorFactory: "
										+ validatorFactoryClass,
										new Object[] { validatorFactoryClass },
										null);
					}
				} catch (java.lang.ClassNotFoundException cnfe) {
					initError =
						MessageLocalizer.makeLS(
								ValidatorFactory.class,
								FACTORYCLASSINITIALIZATIONERROR,
								"Configuration error. Cannot initialize Factory Class: "
									+ validatorFactoryClass
									+ ":  "
									+ cnfe.getLocalizedMessage(),
									new Object[] { validatorFactoryClass, cnfe.getLocalizedMessage()},
									null);
				} catch (java.lang.InstantiationException ie) {
					initError =
						MessageLocalizer.makeLS(
								ValidatorFactory.class,
								FACTORYCLASSINITIALIZATIONERROR,
								"Configuration error. Cannot initialize Factory Class: "
									+ validatorFactoryClass
									+ ":  "
									+ ie.getLocalizedMessage(),
									new Object[] { validatorFactoryClass, ie.getLocalizedMessage()},
									null);
				} catch (java.lang.IllegalAccessException iae) {
					initError =
						MessageLocalizer.makeLS(
								ValidatorFactory.class,
								FACTORYCLASSINITIALIZATIONERROR,
								"Configuration error. Cannot initialize Factory Class: "
									+ validatorFactoryClass
									+ ":  "
									+ iae.getLocalizedMessage(),
									new Object[] { validatorFactoryClass, iae.getLocalizedMessage()},
									null);
				} finally {
					//only report an unanticipated problem when no specific error was recorded
					if (newFactory == null && initError == null) {
						// Reached when forName or newInstance threw an unchecked exception or
						// error not caught above; that throwable still propagates, but the
						// recorded message makes every later call fail fast.
						initError =
							MessageLocalizer.makeLS(
									ValidatorFactory.class,
									FACTORYCLASSINITIALIZATIONUNANTICIPATED,
									"Configuration error. Unanticipated problem initializing Factory Class: "
										+ validatorFactoryClass,
										new Object[] { validatorFactoryClass },
										null);
					}
				}

				if (initError != null) {
					logger.severe(initError.getString());

					throw new ValidatorFactoryInitializationException(initError);	
				}
				// Reached only when initError is null, so the instanceof check above has passed.
				instance = (ValidatorFactory) newFactory;
			}
		}
		return instance;
	}

}
