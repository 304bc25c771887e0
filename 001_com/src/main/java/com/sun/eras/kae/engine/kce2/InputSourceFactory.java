/*
 * Builds the list of input sources for a run from a DataCollectorDesignator. getInputSources
 * accepts only the class-name designator kind and hands it to loadInputSources. loadInputSources
 * constructs one InputSource per ConstructorInstantiator, in list order, and collects them into an
 * InputSourceVector. Any construction failure stops the loop and surfaces as an
 * EngineConfigException, which is logged as severe before it is thrown. The factory itself is a
 * lazily created shared instance with no per-call state.
 */
package com.sun.eras.kae.engine.kce2;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.engine.ClassNameDataCollectorDesignator;
import com.sun.eras.kae.engine.ConstructorInstantiator;
import com.sun.eras.kae.engine.DataCollectorDesignator;
import com.sun.eras.kae.engine.EngineConfigException;
import com.sun.eras.kae.engine.kce.KCELogger;
import com.sun.eras.kae.io.input.InputSource;
import com.sun.eras.kae.io.input.InputSourceConfigException;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.io.input.InputSourceVector;

import java.util.Iterator;

/**
 * A singleton InputSourceFactory returns a configured InputSourceVector.
 *
 *
 */
public class InputSourceFactory {

    protected static Logger logger = Logger.getLogger(
            InputSourceFactory.class.getName());

    /**
     * Shared instance, created on the first getInstance call.
     */
    private static InputSourceFactory instance = null;

    private InputSourceFactory() {

    }

    /**
     * Get a static instance of this object.
     *
     * @return InputSourceFactory
     */
    public static InputSourceFactory getInstance() {
        // Unlocked check; initInstance rechecks under the class lock, so only one factory is ever
        // created.
        if (instance == null) {
            initInstance();
        }
        return instance;
    }

// internal ---------------------------------------------------------

    synchronized private static void initInstance() {
        if (instance == null) {
            instance = new InputSourceFactory();
        }
    }

// interface --------------------------------------------------------

    /**
     * Method getInputSources returns a InputSourceVector of the configured
     * InputSources
     *
     * @param dataCollectorDesignator DataCollectorDesignator
     * @param engineLogger KCELogger
     * @return InputSourceVector
     * @throws EngineConfigException
     */
    public InputSourceVector getInputSources(DataCollectorDesignator
                                             dataCollectorDesignator,
                                             KCELogger engineLogger) throws
            EngineConfigException {

        // Only the class-name designator is supported; every other kind, and null, falls to the
        // else branch.
        if (dataCollectorDesignator instanceof
            ClassNameDataCollectorDesignator) {

            ClassNameDataCollectorDesignator classNameDataCollectorDesignator = (
                    ClassNameDataCollectorDesignator)
                                         dataCollectorDesignator;
            try {
                return loadInputSources(classNameDataCollectorDesignator);
            } catch (InputSourceException t) {
                // The InputSourceException is wrapped with the designator and logged with the
                // original exception attached before the wrapper is thrown.
                EngineConfigException engineConfigException = new EngineConfigException(
                        classNameDataCollectorDesignator, t);
                logger.log(Level.SEVERE,
                             engineConfigException.getLocalizedMessage(), t);
                throw engineConfigException;
            }

        } else {
            // An unsupported designator is logged with the new exception itself attached, so the
            // stack trace shows where it was rejected.
            EngineConfigException engineConfigException = new
                    EngineConfigException(dataCollectorDesignator);
            logger.log(Level.SEVERE,
                         engineConfigException.getLocalizedMessage(),
                         engineConfigException);
            throw engineConfigException;
        }
    }

// private --------------------------------------------------------

    /**
     * loadInputSources
     *
     * @param classNameDataCollectorDesignator ClassNameDataCollectorDesignator
     * @return InputSourceVector
     * @throws InputSourceException
     */
    private InputSourceVector loadInputSources(
            ClassNameDataCollectorDesignator classNameDataCollectorDesignator) throws
            InputSourceException {
        // Instantiators are walked in list order, so the vector keeps the configured order; an
        // empty list yields an empty vector.
        Iterator it = classNameDataCollectorDesignator.
                      getConstructorInstantiatorList().iterator();
        InputSourceVector inputSourceObjects = new InputSourceVector();
        while (it.hasNext()) {
            ConstructorInstantiator con = (
                    ConstructorInstantiator) it.next();
            try {
                // construct is asked for an InputSource, and its result is added without a further
                // type check.
                Object inputSourceObject = con.construct(InputSource.class);
                inputSourceObjects.add(inputSourceObject);
            } catch (Exception t) {
                // An InputSourceException passes through unchanged, and other exceptions are
                // wrapped in InputSourceConfigException naming the failing instantiator; either
                // way, sources already built are discarded.
                if (t instanceof InputSourceException) {
                    throw (InputSourceException) t;
                } else {
                    throw new InputSourceConfigException(con, t);
                }
            }

        }
        return inputSourceObjects;
    }
}
