/*
 * Reports a version mismatch, where a check names a minimum required engine version higher than
 * the engine's own, and builds its message from one shared key.
 */
package com.sun.eras.kae.engine;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.util.MessageKey;

/** Version mismatch exception.
 */
public class
EngineVersionException extends EngineException {
    private static final Logger logger =
            Logger.getLogger(EngineVersionException.class.getName());
    
    private static final MessageKey versionMismatchKey = new MessageKey("versionMismatch");
    
    /**
     * The three arguments fill placeholders {0}, {1} and {2} in this order, and no Formats or root
     * cause are passed.
     */
    public EngineVersionException(String checkEKEVersion, String checkName, String engineMajorVersion) {
        super(versionMismatchKey,
                "The minimum required Example(TM) EKE version {0} in check {1} exceeds the engine version {2}.",
                new Object[] {checkEKEVersion, checkName, engineMajorVersion},
                null,
                null);
    }
}
