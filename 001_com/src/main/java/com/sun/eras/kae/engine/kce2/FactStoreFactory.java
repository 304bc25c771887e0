/*
 * Turns a FactStoreDesignator into an IFactStorage by testing its concrete type against four
 * designator kinds. Depending on the kind, it delegates to FactFactory, to the designator itself
 * or to a ConstructorInstantiator taken from the designator. A single shared instance comes from
 * getInstance, which creates it lazily under the class lock; the factory keeps no other state.
 * getFactStore yields the main fact store and getRecommendationsFactStore the recommendations
 * store for the same designator, so one designator can be passed to both. Exceptions caught in the
 * branches are rethrown as EngineConfigException carrying the designator.
 */
package com.sun.eras.kae.engine.kce2;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;
import com.sun.eras.kae.engine.ClassNameFactStoreDesignator;
import com.sun.eras.kae.engine.ConfigFileFactStoreDesignator;
import com.sun.eras.kae.engine.ConstructorInstantiator;
import com.sun.eras.kae.engine.EngineConfigException;
import com.sun.eras.kae.engine.FactStoreDesignator;
import com.sun.eras.kae.engine.FilenameFactStoreDesignator;
import com.sun.eras.kae.engine.SelfExtractingFactStoreDesignator;
import com.sun.eras.kae.facts.FactException;
import com.sun.eras.kae.facts.FactFactory;
import com.sun.eras.kae.facts.store.FactFlat;
import com.sun.eras.kae.facts.store.FactMem;
import com.sun.eras.kae.facts.store.IFactStorage;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * FactStore factory used to find or create a FactStore.
 *
 *
 */
public class FactStoreFactory {

    protected static Logger logger = Logger.getLogger(
            FactStoreFactory.class.getName());

    /**
     * Lazily created shared instance, null until the first getInstance call.
     */
    private static FactStoreFactory instance = null;

    /**
     * Private so that instances come only from initInstance.
     */
    private FactStoreFactory() {

    }

    /**
     * Get a static instance of this object.
     *
     * @return FactStoreFactory
     */
    public static FactStoreFactory getInstance() {
        // Unlocked fast check; initInstance repeats the test under the class lock, so two threads
        // racing here still create only one factory.
        if (instance == null) {
            initInstance();
        }
        return instance;
    }

// internal ---------------------------------------------------------

    synchronized private static void initInstance() {
        // Rechecked under the lock because another thread may have created the instance between
        // the caller's test and acquiring the lock.
        if (instance == null) {
            instance = new FactStoreFactory();
        }
    }

// interface --------------------------------------------------------

    /**
     * Given the <code>FactStoreDesignator</code> return an IFactStorage.
     *
     * @param factStoreDesignator FactStoreDesignator
     * @return IFactStorage
     * @throws RuntimeException
     * @throws EngineConfigException
     */
    public IFactStorage getFactStore(FactStoreDesignator factStoreDesignator) throws RuntimeException,
            EngineConfigException {


        // Configuration-file designator: the store comes from FactFactory's own configuration, and
        // a RuntimeException from it is wrapped with the designator.
        if (factStoreDesignator instanceof ConfigFileFactStoreDesignator) {
            try {
                return FactFactory.getFactStore();
            } catch (RuntimeException r) {
                throw new EngineConfigException(factStoreDesignator, r);
            }
        } else if (factStoreDesignator instanceof FilenameFactStoreDesignator) {
            // Filename designator: the path must exist and must not be a directory before it is
            // opened as a zip fact store.
            String filename = ((FilenameFactStoreDesignator) (factStoreDesignator)).getFactFileName();

            File f = new File(filename);
            // A missing path is reported as a FileNotFoundException cause, with the file name
            // passed as the message parameter.
            if (!f.exists()) {
                String msg = MessageLocalizer.makeLMS(this, new MessageKey(
                        "factFileMissing"),
                        "Fact file does not exist.",
                        new Object[] {filename}, null);
                throw new EngineConfigException(factStoreDesignator, new FileNotFoundException(msg));
            }
            // A directory passes the existence test, so it is rejected separately; only a
            // non-directory path reaches the zip loader.
            if (f.isDirectory()) {
                String msg = MessageLocalizer.makeLMS(this, new MessageKey(
                        "factFileNotZip"),
                        "Fact file is a directory. Expecting a zip file.",
                        new Object[] {filename}, null);
                throw new EngineConfigException(factStoreDesignator, new Exception(msg));
            }

            // Unlike the other branches, this call is not inside a try, so whatever it throws
            // reaches the caller unwrapped.
            return FactFactory.getZipFactStore(filename);
        } else if (factStoreDesignator instanceof
                         SelfExtractingFactStoreDesignator) {
            SelfExtractingFactStoreDesignator selfExtractingFactStoreDesignator =
                    (SelfExtractingFactStoreDesignator) factStoreDesignator;
            try {
                // The self-extracting designator builds its own store; a FactException from it is
                // wrapped with the designator.
                return selfExtractingFactStoreDesignator.getFactStore();
            } catch (FactException e) {
                throw new EngineConfigException(factStoreDesignator, e);
            }
        } else if (factStoreDesignator instanceof
                         ClassNameFactStoreDesignator) {
            ClassNameFactStoreDesignator classNameFactStoreDesignator = (
                    ClassNameFactStoreDesignator) factStoreDesignator;
            List constructorInstantiatorList =
                    classNameFactStoreDesignator.getConstructorInstantiatorList();

            // The first entry of the instantiator list describes the main store;
            // getRecommendationsFactStore reads the second entry of the same list.
            ConstructorInstantiator constructorInstantiator = (
                    ConstructorInstantiator) constructorInstantiatorList.
                    get(0);
            // A null first entry becomes a configuration error with a NullPointerException cause
            // instead of failing inside construct.
            if (constructorInstantiator == null) {
                throw new EngineConfigException(factStoreDesignator,
                                                new NullPointerException());
            }
            try {
                return (IFactStorage) constructorInstantiator.construct(IFactStorage.class);
            } catch (Exception e) {
                // An EngineConfigException raised by construct is rethrown as is, so it is not
                // wrapped twice; any other exception is wrapped with the designator.
                if (e instanceof EngineConfigException) {
                    throw (EngineConfigException) e;
                } else {
                    throw new EngineConfigException(factStoreDesignator, e);
                }
            }
        } else {
            // Any other designator type, including null because instanceof is false for null, is
            // logged as severe and rejected without a cause.
            String msg = MessageLocalizer.makeLMS(this, new MessageKey(
                    "unexpectedFactStoreDesi"),
                    "unexpected FactStoreDesignator.",
                    new Object[] {factStoreDesignator}, null);
            logger.severe(msg);
            throw new EngineConfigException(factStoreDesignator);
        }
    }

    /**
     * Given the <code>FactStoreDesignator</code> return the recommendations IFactStorage.
     *
     * @param factStoreDesignator FactStoreDesignator
     * @return IFactStorage
     * @throws RuntimeException
     * @throws EngineConfigException
     */
    public IFactStorage getRecommendationsFactStore(FactStoreDesignator factStoreDesignator) throws RuntimeException,
            EngineConfigException {

            // The designators of getFactStore, each giving its recommendations store; one not
            // set gives an in-memory store, as an empty file name does.
            if (factStoreDesignator instanceof ConfigFileFactStoreDesignator) {
                try {
                    return FactFactory.getRecommendationsFactStore();
                } catch (RuntimeException r) {
                    throw new EngineConfigException(factStoreDesignator, r);
                }
            } else if (factStoreDesignator instanceof FilenameFactStoreDesignator) {
                // Unlike the main fact file, the recommendations path is not checked for existence
                // or for being a directory before it is handed to FactFlat.
                String filename = ( (FilenameFactStoreDesignator) (
                        factStoreDesignator)).getRecommendationsFactFileName();

                if (filename != null && filename.length() > 0) {
                    return new FactFlat(filename);
                } else {
                    return new FactMem();
                }
            } else if (factStoreDesignator instanceof SelfExtractingFactStoreDesignator) {
                try {
                    IFactStorage store = ((SelfExtractingFactStoreDesignator)
                            factStoreDesignator).getRecommendationsFactStore();
                    return (store != null) ? store : new FactMem();
                } catch (FactException e) {
                    throw new EngineConfigException(factStoreDesignator, e);
                }
            } else if (factStoreDesignator instanceof ClassNameFactStoreDesignator) {
                // Index 1 of the instantiator list is the recommendations store, while index 0 is
                // the main store read by getFactStore; a null entry here is not an error.
                ConstructorInstantiator constructorInstantiator = (ConstructorInstantiator)
                        ((ClassNameFactStoreDesignator) factStoreDesignator).
                        getConstructorInstantiatorList().get(1);
                if (constructorInstantiator == null) {
                    return new FactMem();
                }
                try {
                    return (IFactStorage) constructorInstantiator.construct(IFactStorage.class);
                } catch (Exception e) {
                    // Unlike getFactStore, every exception from construct is wrapped here,
                    // including an EngineConfigException.
                    throw new EngineConfigException(factStoreDesignator, e);
                }
            } else {
                // Same handling as in getFactStore for an unrecognised or null designator.
                String msg = MessageLocalizer.makeLMS(this, new MessageKey(
                        "unexpectedFactStoreDesi"),
                        "unexpected FactStoreDesignator.",
                        new Object[] {factStoreDesignator}, null);
                logger.severe(msg);
                throw new EngineConfigException(factStoreDesignator);

            }

    }


}
