/*
 * Builds a CmlTranslator for a requested output format by reading the translator class name
 * configured under "cml" in TranslatorConfig and creating that class through its single
 * String-argument constructor. createCmlTranslator first checks a static per-format cache of
 * constructors, which all instances share. On a miss it calls findConstructor, which gets the
 * class name from getTranslatorClassName and checks the class. It then invokes the constructor
 * with the format string and runs initializeFromConfig on the result. Configuration and reflection
 * failures become NoSuchFormatException, TranslatorInitializationException or
 * TranslatorFactoryInitializationException.
 */
package com.sun.eras.common.translator.cml;

import com.sun.eras.common.translator.TranslationException;
import com.sun.eras.common.translator.TranslatorConfig;
import com.sun.eras.common.util.MessageKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

class CmlTranslatorFactoryImpl extends CmlTranslatorFactory {
    /**
     * Captured once when the class loads; getTranslatorClassName reads class names from this
     * instance.
     */
    static TranslatorConfig config = TranslatorConfig.getInstance();
    /**
     * Maps an output format string to the Constructor resolved for it, guarded by synchronizing on
     * the map itself. An entry is only added after findConstructor returns normally, so a failed
     * lookup is retried on the next request.
     */
    private static Map cache = new HashMap();
    /**
     * CmlTranslatorFactory.getInstance reaches this no-argument constructor reflectively through
     * Class.newInstance when this class is the configured or default factory.
     */
    protected CmlTranslatorFactoryImpl() throws 
            TranslatorFactoryInitializationException {}

    public CmlTranslator createCmlTranslator(String outputFormat) throws 
            TranslatorFactoryInitializationException, NoSuchFormatException,
            TranslatorInitializationException {
        Constructor constructor = null;

        // The key is the exact format string, so "PDF" and "pdf" are looked up and cached as
        // separate entries.
        String key = outputFormat;

        // lock the cache while looking up and storing the constructor.
        synchronized(cache) {
            constructor = (Constructor) cache.get(key);
            // findConstructor runs while the lock is held, so concurrent first requests for one
            // format resolve it once and the others wait, then reuse the cached constructor.
            if (constructor == null) {
                constructor = findConstructor(outputFormat);
                cache.put(key, constructor);
            }
        }

        CmlTranslator toReturn = null;
        try {
            // The single argument matches the (String) signature that findConstructor looked up,
            // and each call builds a new translator.
            toReturn = (CmlTranslator) constructor.newInstance(outputFormat);
        } catch (InvocationTargetException e) {
            // Unwraps what the translator's constructor threw: a TranslatorInitializationException
            // is rethrown unchanged, and anything else is wrapped with the constructor's
            // description and kept as the cause.
            Throwable t = e.getTargetException();
            if (t instanceof TranslatorInitializationException) {
                throw (TranslatorInitializationException) t;
            }
            throw new TranslatorInitializationException(
                new MessageKey("ConstructorThrewException"),
                "Constructor " + constructor.toString() +
                " threw an unexpected Exception: " + t.getClass().getName() +
                ": " + t.getLocalizedMessage(), 
                new Object[] {constructor.toString(),
                    t.getClass().getName(),
                    t.getLocalizedMessage()
                },
                null,
                t);
        } catch (Exception e) {
            // Any other reflective failure ends up here, for example IllegalAccessException when
            // the declared constructor is not accessible from this class.
            throw new NoSuchFormatException(
                new MessageKey("UnImplementedOutputFormat"),
                "Unimplemented output format: \"" + outputFormat + "\". " +
                "Constructor " + constructor.toString() + " could not" +
                " create us an instance. Exception: " +
                e.getClass().getName() + ": " + 
                e.getLocalizedMessage(),
                new Object[] {outputFormat,
                    constructor.toString(),
                    e.getClass().getName(),
                    e.getLocalizedMessage()
                },
                null,
                e);
        }
        // The translator is configured from the current TranslatorConfig, with a null second
        // argument, before the caller receives it.
        toReturn.initializeFromConfig(TranslatorConfig.getInstance(), null);
        return toReturn;
    }

    /**
     * Checks run in a fixed order: a class name is configured, the class loads, it declares a
     * (String) constructor, and it is a CmlTranslator. Each failure throws a NoSuchFormatException
     * with its own message key.
     */
    protected Constructor findConstructor(String outputFormat) throws
            TranslatorFactoryInitializationException, NoSuchFormatException,
            TranslatorInitializationException {

        Constructor toReturn = null;
        Class c = null;

        Class[] formalArgsClasses = new Class[] {
            String.class
        };

        String translatorClassName = getTranslatorClassName(outputFormat);

        if (translatorClassName == null) {
            throw new NoSuchFormatException(
                new MessageKey("UnImplementedOutputFormatNotConfigured"),
                "Unimplemented output format: \"" + outputFormat +
                "\" Not configured.",
                new Object[] {outputFormat},
                null,
                null);
        }

        try {
            c = Class.forName(translatorClassName);
        } catch (java.lang.ClassNotFoundException e) {
            throw new NoSuchFormatException(
                new MessageKey("UnImplementedOutputFormatClassMissing"),
                "Unimplemented output format: \"" + outputFormat + "\". " +
                "Class " + translatorClassName + " missing",
                new Object[] {outputFormat,
                    translatorClassName
                },
                null,
                null);
        }
        try {
            // getDeclaredConstructor finds a constructor of any access level declared by c itself,
            // but not one inherited from a superclass.
            toReturn = c.getDeclaredConstructor(formalArgsClasses);
        } catch (java.lang.NoSuchMethodException e) {
            throw new NoSuchFormatException(
                new MessageKey("UnImplementedOutputFormatClassConstructor"),
                "Unimplemented output format: \"" + outputFormat + "\". " +
                "Class " + translatorClassName + " does not have the correct " +
                "constructor.  " + e.getLocalizedMessage(),
                new Object[] {outputFormat,
                    translatorClassName,
                    e.getLocalizedMessage()
                },
                null,
                e);
        } catch (SecurityException e) {
            throw new NoSuchFormatException(
                new MessageKey("UnImplementedOutputFormatClassSecurity"),
                "Unimplemented output format: \"" + outputFormat + "\". " +
                "Class " + translatorClassName + " could not give us a" +
                " constructor.  " + e.getLocalizedMessage(),
                new Object[] {outputFormat, translatorClassName,
                    e.getLocalizedMessage()
               },
               null,
               e);
        }

        // The type check comes after the constructor lookup, so a class that lacks both the
        // constructor and the type reports the constructor problem.
        if (!CmlTranslator.class.isAssignableFrom(c)) {
            throw new NoSuchFormatException(
                new MessageKey("UnImplementedOutputFormatClassCmlTranslator"),
                "Unimplemented output format: \"" + outputFormat + "\". " +
                "Class " + translatorClassName + " is not of class " +
                "CmlTranslator.  ",
                new Object[] {outputFormat,
                    translatorClassName
               },
               null,
               null);
        }
        return toReturn;
    }

    /**
     * A TranslationException from the config lookup becomes a factory initialization error. A null
     * return means the format is not configured, which findConstructor reports.
     */
    protected String getTranslatorClassName(String outputFormat) throws 
            NoSuchFormatException, TranslatorFactoryInitializationException {
        try {
            return config.getTranslatorClassName("cml", outputFormat);
        } catch (TranslationException e) {
            throw new TranslatorFactoryInitializationException(e);
        }
    }
}
