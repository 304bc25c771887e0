/*
 * Holds a check's raw CML string and manages one process-wide default CML translator. getContent
 * and getAsString both return the string given to the constructor. makeDefaultCmlTranslator checks
 * the volatile field without locking and only enters the synchronized builder while it is null.
 * The builder builds from the config's format name and initializes the translator with the
 * config's defaults and prefix. A blank format or a TranslationException leaves the previous
 * translator, possibly null, in place.
 */
package com.sun.eras.kae.engine.kce;

import com.sun.eras.common.kaeresult.RawCml;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.translator.TranslationException;
import com.sun.eras.common.translator.cml.CmlTranslator;
import com.sun.eras.common.translator.cml.CmlTranslatorFactory;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;
import com.sun.eras.kae.engine.KaeConfig;

import java.io.Serializable;

/**
 * CML text of a check.<br>
 * <br>
 * The default CML translator is created from the format named in the
 * KaeConfig.
 */
public class KCECheckCML extends AbstractKCECheckCML implements Serializable, RawCml {

    /**
     * The class object is resolved by name through loadClass and cached in kceCheckCmlClass on
     * first use.
     */
    private static final Logger logger = Logger.getLogger((KCECheckCML.kceCheckCmlClass == null
            ? (KCECheckCML.kceCheckCmlClass = loadClass("com.sun.eras.kae.engine.kce.KCECheckCML"))
            : KCECheckCML.kceCheckCmlClass).getName());


    /** The serial version UID. */
    private static final long serialVersionUID = 6846287363366663888L;

    /** The cml. */
    private String cml = null;
    
    /**
     * volatile, so the unlocked null check sees a translator published under the class lock by
     * another thread.
     */
    private static volatile CmlTranslator defaultTranslator = null;
    private static KaeConfig defaultConfig = null;

    /**
     * Instantiates a new k c e check cml.
     * 
     * @param cml
     *                The cml.
     */
    public KCECheckCML(final String cml) {
        super();
        this.cml = cml;
    }

    /**
     * Gets the content.
     * 
     * @return the String
     */
    protected String getContent() {
        return this.cml;
    }

    /* (non-Javadoc)
     * @see com.sun.eras.common.kaeresult.RawCml#getAsString()
     */
    public String getAsString() {
        return this.cml;
    }
    
    public static CmlTranslator makeDefaultCmlTranslator(final KaeConfig config) {
        // Once a translator exists the config argument is ignored; while it is null every call
        // takes the lock.
        if (defaultTranslator == null) {
            makeDefaultCmlTranslatorSynchronized(config);
        }
        return defaultTranslator;
    }
    
    public static synchronized void makeDefaultCmlTranslatorSynchronized(final KaeConfig config) {
        if (defaultConfig != null) {
            // The same config object again returns at once, without retrying a failed or skipped
            // build.
            if (defaultConfig == config) {
                return;
            }
            //a different config was passed in
            final String message = MessageLocalizer.makeLMS(kceCheckCmlClass == null ? KCECheckCML.kceCheckCmlClass = loadClass("com.sun.eras.kae.engine.kce.KCECheckCML") : kceCheckCmlClass,
                  new MessageKey("multipleDefaultCMLTranslators"),
                  "Creating multiple default CML translators, unexpectedly",
                  null, null);
            logger.warning(message);
        }
        // Recorded before the format check, so a blank format or a failed build is not retried for
        // this config.
        defaultConfig = config;
        final String translator = config.getDefaultCmlTranslatorFormat();
        if ((translator == null) || (translator.trim().length() == 0)) {
            //no CML translator selected, that's ok
            return;
        }
        try {
            final CmlTranslator ct = CmlTranslatorFactory.getInstance().createCmlTranslator(translator);
            ct.initializeFromConfig(config.getDefaultCmlTranslatorDefaultConfig(), config.getDefaultCmlTranslatorDefaultsPrefix());
            // Published only after initializeFromConfig succeeds, so other threads never see a
            // half-initialized translator.
            defaultTranslator = ct;
        } catch (TranslationException tex) {
            final String message = MessageLocalizer.makeLMS(kceCheckCmlClass == null ? KCECheckCML.kceCheckCmlClass = loadClass("com.sun.eras.kae.engine.kce.KCECheckCML") : kceCheckCmlClass,
                    new MessageKey("failToIniCMLTranslator"),
                    "Failed to initialize default CML translator.",
                    new Object[] { tex }, null);
                logger.severe(message);
                // The failure is only logged; callers then get whatever translator was already
                // set, possibly null.
                return;
        }
    }

    static Class kceCheckCmlClass;

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing class is rethrown as an unchecked error.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
