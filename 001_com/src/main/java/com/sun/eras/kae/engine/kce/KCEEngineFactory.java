/*
 * Builds KCEEngineImpl instances from a fact manager, loader context and logger, plus the
 * process-wide default CML translator derived from the KaeConfig singleton. Entry and exit are
 * logged at execution-info level.
 */
package com.sun.eras.kae.engine.kce;

import com.sun.eras.kae.engine.EngineConfigException;
import com.sun.eras.kae.engine.KaeConfig;
import com.sun.eras.kae.facts.FactManager;
import com.sun.eras.kae.io.loaders.KCELoaderContext;

/**
 * Creates KCE engines.
 */
public class KCEEngineFactory {

    /**
     * Private, so the class is only used through its static factory method.
     */
    private KCEEngineFactory() {
        super();
    }

    public static final KCEEngine createNewKCEEngine(final FactManager factManager,
            final KCELoaderContext loaderContext,
            final KCELogger logger) 
            throws EngineConfigException {

        logger.log(KCELogger.EXECUTION_INFO, "", "Called createNewKCEEngine", false);

        final KaeConfig config = KaeConfig.getInstance();

        final KCEEngine newEngine = new KCEEngineImpl(factManager, 
                KCECheckCML.makeDefaultCmlTranslator(config), 
                loaderContext, logger);

        // The logger level is printed as uppercase hex, for example 255 logs "0xFF".
        logger.log(KCELogger.EXECUTION_INFO, "",
                "createNewKCEEngine returns, log level =0x"
                        + Integer.toHexString(logger.getLevel()).toUpperCase(),
                false);
        return newEngine;
    }
}
