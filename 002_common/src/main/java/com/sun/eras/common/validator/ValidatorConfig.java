package com.sun.eras.common.validator;

import com.sun.eras.common.util.Config;
import com.sun.eras.common.util.ConfigPropertyNotFoundException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Configuration class providing access to supported input formats
 * and location of the corresponding XML DTDs.
 */
class ValidatorConfig extends Config {

	public static final String BASE_CONFIG_FILE_NAME= "validator";
	public static final String PROPERTY_PREFIX = "validator.";
	public static final String CML_OUTPUT_FORMAT = "CML";
	public static final String VALIDATOR_CLASS_PROPERTY_PREFIX = PROPERTY_PREFIX+"validatorClass.";
	public static final String DTD_PROPERTY_PREFIX = PROPERTY_PREFIX+"dtd.";

	//default property values, used when the config file does not set them
	private static String[][] defaultsArray = {
		{VALIDATOR_CLASS_PROPERTY_PREFIX + CML_OUTPUT_FORMAT, "com.sun.eras.common.validator.CmlSaxValidator"},
		{DTD_PROPERTY_PREFIX + CML_OUTPUT_FORMAT, "/com/sun/eras/common/validator/textbody.dtd"}
	};
		
		
	private static ResourceBundle defaultsBundle = makeDefaultsBundle(defaultsArray);

	private static ValidatorConfig instance = null;
	private Map cache = Collections.synchronizedMap(new HashMap());

	/**
	 * Don't let them instantiate the ValidatorConfig.
	 */
	private ValidatorConfig() {
		super(BASE_CONFIG_FILE_NAME, defaultsBundle);
	}

	/**
	 * Return the Singleton instance.
	 */
	public synchronized static ValidatorConfig getInstance() {
		if (instance == null) {
			instance = new ValidatorConfig();
		}
		return instance;
	}

	protected Object handleGetObject(String key) {
		if (cache.containsKey(key)) {
			return (String) cache.get(key);
		} else {
			Object value;
			synchronized (cache) {
				if (cache.containsKey(key)) {
					return (String) cache.get(key);
				} else {
					value = null;
					try {
						value = super.handleGetObject(key);
					} catch (ConfigPropertyNotFoundException cpnfEx) {
						//missing properties are cached as null
					}
					cache.put(key, value);
				}
			}
			return value;
		}
	}
	
	
	/**
	 * get the validator class name for the specified outputFormat 
	 * @param outputFormat  string naming a particular validator "format"
	 */
	public String getValidatorClassName (String outputFormat) throws ValidatorFactoryInitializationException {
		return getString(VALIDATOR_CLASS_PROPERTY_PREFIX + outputFormat,null);
	}
	
	
	/**
	 * get the dtd file name for the specified outputFormat 
	 * @param outputFormat  string naming a particular validator "format"
	 */	
	public String getDtdFileName(String outputFormat) throws ValidatorFactoryInitializationException {
		return getString(DTD_PROPERTY_PREFIX + outputFormat,null);
	}
	
}
