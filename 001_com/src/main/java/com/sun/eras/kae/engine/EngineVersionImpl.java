/*
 * Holds the engine's version as a lazily created singleton. getInstance reads the volatile field
 * without locking and enters the synchronized initialize only while it is still null. initialize
 * checks again, so only one instance is built, and takes the full version from the package's
 * implementation version.
 */
package com.sun.eras.kae.engine;

import com.sun.eras.common.kae.EngineVersionBean;
import com.sun.eras.common.logging4.Logger;

/** Engine version information.  This class should be constructed only using getInstance().
 */
public final class
EngineVersionImpl extends EngineVersionBean {
    private static final Logger logger =
            Logger.getLogger(EngineVersionImpl.class.getName());
    
    /**
     * Volatile, so a thread that reads a non-null value also sees the object as fully set up by
     * initialize.
     */
    private static volatile EngineVersionImpl instance;
    
    private EngineVersionImpl() {
        this("0", "0", "0");
    }
    
    private EngineVersionImpl(String major, String minor, String patch) {
        super(major, minor, patch);
    }
    
    public static EngineVersionImpl getInstance() {
        if (null == instance) {
            initialize();
        }
        return(instance);
    }
    
    private static synchronized void initialize() {
        if (null == instance) {
            Package pkg = Package.getPackage("com.sun.eras.kae.engine");
            EngineVersionImpl tmp = new EngineVersionImpl();
            logger.fine("pkg.getImplementationVersion()=" + pkg.getImplementationVersion());
            // The version is set on a local object before the field is assigned, so other threads
            // never see the instance half set up.
            tmp.setFullVersion(pkg.getImplementationVersion());
            instance = tmp;
        }
    }
}
