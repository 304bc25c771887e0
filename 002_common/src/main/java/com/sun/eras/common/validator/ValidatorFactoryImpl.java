/*
 * Turns an input format name into a new Validator instance. The shared configuration maps the name
 * to a class name, and that class is loaded and checked for a public no-argument constructor and
 * for implementing Validator. The resulting constructor is cached per format in a static map
 * shared by all factory instances. createValidator checks the cache under its lock, calls
 * findConstructor on a miss, and then builds a fresh instance outside the lock. Each failure along
 * the way becomes a NoSuchFormatException with its own message key. Subclasses can override
 * getValidatorClassName or findConstructor to change how formats resolve.
 */
package com.sun.eras.common.validator;

import com.sun.eras.common.util.MessageKey;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class ValidatorFactoryImpl extends ValidatorFactory {

    /**
     * Constant for CML format literal
     */
    public static final String CML_FORMAT = "CML";


    /**
     * Protected constructor.
     *
     * @throws ValidatorFactoryInitializationException if an error occurs
     */
    protected ValidatorFactoryImpl() throws ValidatorFactoryInitializationException {
    }

    /**
     * @see ValidatorFactory#createValidator(String)
     * @throws NoSuchFormatException if there is no validator for the given format
     */
    public Validator createValidator(String inputFormat) throws NoSuchFormatException {

        String formatKey = inputFormat;
        Constructor constructor;
        // Lookup, resolution and insert are done under one lock, so two threads asking for the
        // same uncached format cannot both resolve and store it. Resolution of every format is
        // serialized here too.
        synchronized (cache) {
            constructor = (Constructor) cache.get(formatKey);
            if (constructor == null) {
                // If findConstructor throws, nothing is stored, so a later call for the same
                // format tries again instead of failing from the cache.
                constructor = findConstructor(inputFormat);
                cache.put(formatKey, constructor);
            }
        }
        try {
            Object[] noArgObjs = new Object[0];
            // A new instance is built on each call. Any exception the constructor throws or the
            // reflective call raises is wrapped below, with the original kept as the cause.
            return (Validator) constructor.newInstance(noArgObjs);
        } catch (Exception e) {
            throw new NoSuchFormatException(
                new MessageKey("InputFormatConstructorInstanceError"),
                "Unimplemented inputFormat: \"" + inputFormat + "\". "
                    + "Constructor " + constructor.toString() + " could not create us an instance.",
                new Object[] { inputFormat, constructor.toString() },
                null,
                e);
        }
    }

    protected Constructor findConstructor(String inputFormat) throws NoSuchFormatException {

        String validatorClassName;

        try {
            // Configuration setup failures are rewrapped as NoSuchFormatException, while a
            // NoSuchFormatException from the configuration passes through unchanged.
            validatorClassName = getValidatorClassName(inputFormat);
        } catch (ValidatorFactoryInitializationException e) {
            throw new NoSuchFormatException(
                new MessageKey("InputFormatInitialization"),
                "Unimplemented inputFormat: \"" + inputFormat + "\" Initialization problem.",
                new Object[] { inputFormat },
                null,
                e);
        }
        // A null class name means the configuration has no entry for this format.
        if (validatorClassName == null) {
            throw new NoSuchFormatException(
                new MessageKey("InputFormatNotOnMap"),
                "Unimplemented inputFormat: \"" + inputFormat + "\" Not On Map.",
                new Object[] { inputFormat },
                null,
                null);
        }
        Class validatorClass;
        try {
            validatorClass = Class.forName(validatorClassName);
        } catch (ClassNotFoundException e) {
            throw new NoSuchFormatException(
                new MessageKey("InputFormatClassNotFound"),
                "Unimplemented inputFormat: \"" + inputFormat + "\" Class " + validatorClassName + " Not Found.",
                new Object[] { inputFormat, validatorClassName },
                null,
                null);
        }
        Constructor constructor;
        // The empty parameter list selects the no-argument constructor, and getConstructor only
        // finds public ones.
        Class[] noArgTypes = {};
        try {
            constructor = validatorClass.getConstructor(noArgTypes);
        } catch (NoSuchMethodException e) {
            throw new NoSuchFormatException(
                new MessageKey("InputFormatClassConstructorNotFound"),
                "Unimplemented inputFormat: " + inputFormat +
                " Class " +
                validatorClassName +
                " Does Not have the correct constructor.",
                new Object[] { inputFormat, validatorClassName },
                null,
                e);
        } catch (SecurityException e) {
            throw new NoSuchFormatException(
                new MessageKey("InputFormatClassConstructorNotGiven"),
                "Unimplemented inputFormat: " + inputFormat + " Class " + validatorClassName + " Constructor Not Given.",
                new Object[] { inputFormat, validatorClassName },
                null,
                e);
        }
        // This check guarantees that the cast to Validator in createValidator holds for any cached
        // constructor. A class that fails it is rejected before it can be cached.
        if (!Validator.class.isAssignableFrom(validatorClass)) {
            throw new NoSuchFormatException(
                new MessageKey("InputFormatClassNotValidator"),
                "Unimplemented inputFormat: " + inputFormat + " Class " + validatorClassName + "  is not of class Validator.",
                new Object[] { inputFormat, validatorClassName },
                null,
                null);
        }
        return constructor;
    }

    protected String getValidatorClassName(String inputFormat)
        throws NoSuchFormatException, ValidatorFactoryInitializationException {
        return config.getValidatorClassName(inputFormat);
    }

    /**
     * Keyed by format string with Constructor values. Access is guarded by synchronizing on the
     * map itself.
     */
    private static Map cache = new HashMap();
    /**
     * Fetched once when the class is loaded and then used by every lookup through
     * getValidatorClassName.
     */
    protected static ValidatorConfig config = ValidatorConfig.getInstance();

}
