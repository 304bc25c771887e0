package com.sun.eras.kae.engine;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.util.Config;
import com.sun.eras.common.util.ConfigPropertyNotFoundException;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;

import java.util.ListResourceBundle;
import java.util.ResourceBundle;

/**
 *  Holds the KAE configuration values, read once at class load.
 */
public class KaeConfig {

    /**
     * Static initialisers run in textual order, so this logger and defaultBundle must stay above
     * the static block: the constructor it calls logs each value and reads defaultBundle.
     */
    private static Logger logger = Logger.getLogger(KaeConfig.class.getName());

    private final static String unusedTextA = "TEXT";
    private final static String unusedTextB = "TEXT";

    private Config config;

    /**
     * Assigned only by the static block, once per class load; nothing shown replaces it
     * afterwards.
     */
    private static KaeConfig instance;

    private String checkEngineHost;
    private int checkEnginePort;
    private String checkEngineUrl;
    private String persistentFactDirectory;
    private int checkEngineTimeout;
    private int checkEngineEventQueueInterval;
    private String perlConfig;
    private String runPerlCheck;
    private String kaeDtdRootDir;
    private String kaeInstanceName;
    private String useRmi;


    private String checklistName;
    private String checklistEncryption;
    private String encryptionLocale;

    private String kceRe;
    private String useDbStore;
    private String factSpaceName;
    private String unicastLookupUrl;

    private boolean traceChecks;

    /**
     * This initial value is always replaced, because the constructor body runs after field
     * initialisers and reassigns it from "defaultCmlTranslator.format".
     */
    private String defaultCmlTranslatorFormat = unusedTextA;
    private String unusedTextC = unusedTextB;

    /**  Default configuration.  */
    private static final ResourceBundle defaultBundle = new ListResourceBundle() {
            public Object[][] getContents() {
                return new Object[][]{
                    {"useRMI", "false"},          // Is RMI CheckEngine enabled ?
                    {"useDBStore", "false"},          // Is DBStore enabled ?
                    {"defaultCmlTranslator.format", "TEXT"},
					{"checkEngine.DTDRootDir", "."},
					{"checkEngine.instanceName", "eRAS Knowledge Engine (Generic)"}
                };
            }
        };

    static {
        // Any exception while building the default instance logs SEVERE and calls System.exit(1),
        // so a bad configuration stops the whole JVM during class initialisation.
        try {
            // Start out with a default instance.
            instance = new KaeConfig("kae", defaultBundle);
        } catch (Exception e) {
			String configError = MessageLocalizer.makeLMS(KaeConfig.class, 
					new MessageKey("configurationFail"), 
					"Configuration of KAE failed, exiting.", null, null);
			logger.log(Level.SEVERE, configError, e);
            System.exit(1);
        }
    }


    /**
     *  Gets the instance attribute of the KaeConfig class
     *
     * @return    The instance value
     */
    public static KaeConfig getInstance() {
        return instance;
    }



    /**
     *  Constructor for the KaeConfig object
     *
     * @param  name      the configuration name
     * @param  defaults  the default values
     * @exception  ConfigPropertyNotFoundException  if a required property is missing
     */
    private KaeConfig(String name, ResourceBundle defaults) throws ConfigPropertyNotFoundException {
        // Every value is read here, once; later changes to the configuration source are not seen
        // through the getters.
        config = new Config(name, defaults);

        useRmi = config.getString("useRMI", "false");

        persistentFactDirectory = config.getString("persistentFactDirectory", "/tmp");
        logger.info("persistentFactDirectory is " + persistentFactDirectory);
		checkEngineTimeout = config.getInt("checkEngine.timeout", 900000);
        logger.info("checkEngineTimeout is " + checkEngineTimeout);
        checkEngineEventQueueInterval = config.getInt("checkEngine.queueInterval", 1000);
        logger.info("checkEngineEventQueueInterval is " + checkEngineEventQueueInterval);
        perlConfig = config.getString("perlConfig", "/etc/ERASE/config");
        logger.info("perlConfig is " + perlConfig);

        runPerlCheck = config.getString("RunCheck.RunPerlCheck", "");
        logger.info("RunCheck.RunPerlCheck is " + runPerlCheck);

        // Unlike its neighbours this lookup passes null as the fallback, so callers of getKCEre
        // must allow for a null result.
        kceRe = config.getString("kce.KCEFactFactory.KCEre", null);
        logger.info("kce.KCEFactFactory.KCEre is " + kceRe);
        useDbStore = config.getString("kce.KCEFactFactory.useDBStore", "");
        logger.info("kce.KCEFactFactory.useDBStore is " + useDbStore);
        // These two values are read but, unlike their neighbours, not logged.
        factSpaceName = config.getString("kce.KCEFactFactory.FactSpaceName", "");
        unicastLookupUrl = config.getString("kce.KCEFactFactory.UnicastLookupUrl", "");

		kaeDtdRootDir = config.getString("checkEngine.DTDRootDir", "");
        kaeInstanceName = config.getString("checkEngine.instanceName", "eRAS Knowledge Engine");

        checklistName = config.getString("checklist.filename", "checklist.xml");
        logger.info("checklist filename is " + checklistName);
        checklistEncryption = config.getString("checklist.encryption", "NEVER");
        logger.info("checklist.encryption is " + checklistEncryption);
        encryptionLocale = config.getString("encryption.locale", "US-ASCII");

        // Read as a boolean with false as the fallback, so tracing stays off unless "trace.checks"
        // is set.
        traceChecks = config.getBoolean("trace.checks", false);
        
        // This is the only single-argument lookup, so it supplies no fallback of its own. The
        // "defaultCmlTranslator.format" entry in defaultBundle ("TEXT") is the one shown source
        // for a value.
        defaultCmlTranslatorFormat = config.getString("defaultCmlTranslator.format");
    }

    /**
     *  Gets the useRMI attribute of the KaeConfig object
     *
     * @return    The useRMI value
     */
    public String getUseRMI() {
        return useRmi;
    }

    /**
     *  Gets the checkEngineHost attribute of the KaeConfig object
     *
     * @return    The checkEngineHost value
     */
    public String getCheckEngineHost() {
        return checkEngineHost;
    }

    /**
     *  Gets the checkEnginePort attribute of the KaeConfig object
     *
     * @return    The checkEnginePort value
     */
    public int getCheckEnginePort() {
        return checkEnginePort;
    }

    /**
     *  Gets the checkEngineUrl attribute of the KaeConfig object
     *
     * @return    The checkEngineUrl value
     */
    public String getCheckEngineUrl() {
        return checkEngineUrl;
    }

    /**
     *  Gets the persistentFactDirectory attribute of the KaeConfig object
     *
     * @return    The persistentFactDirectory value
     */
    public String getPersistentFactDirectory() {
        return persistentFactDirectory;
    }

    /**
     *  Gets the checkEngineTimeout attribute of the KaeConfig object
     *
     * @return    The checkEngineTimeout value
     */
    public int getCheckEngineTimeout() {
        return checkEngineTimeout;
    }

    /**
     *  Gets the checkEngineEventQueueInterval attribute of the KaeConfig object
     *
     * @return    The CheckEngineEventQueueInterval value
     */
    public int getCheckEngineEventQueueInterval() {
        return checkEngineEventQueueInterval;
    }


    /**
     *  Gets the perlConfig attribute of the KaeConfig object
     *
     * @return    The perlConfig value
     */
    public String getPerlConfig() {
        // Returns an environment-style assignment, not the bare path; with the fallback the result
        // is "PERL_CONFIG=/etc/ERASE/config".
        return "PERL_CONFIG=" + perlConfig;
    }

    /**
     *  Gets the perlRunCheck attribute of the KaeConfig object
     *
     * @return    The perlRunCheck value
     */
    public String getRunPerlCheck() {
        return runPerlCheck;
    }


    /**
     *  Gets the checklistName attribute of the KaeConfig object
     *
     * @return    The checklistName value
     */
    public String getChecklistName() {
        return checklistName;
    }


    /**
     *  Gets the checklistEncryption attribute of the KaeConfig object
     *
     * @return    The checklistEncryption value
     */
    public String getChecklistEncryption() {
        return checklistEncryption;
    }


    /**
     *  Gets the encryptionLocale attribute of the KaeConfig object
     *
     * @return    The encryptionLocale value
     */
    public String getEncryptionLocale() {
        return encryptionLocale;
    }

    /**
     *  Gets the kceRe attribute of the KaeConfig object
     *
     * @return    The kceRe value
     */
    public String getKCEre() {
        return kceRe;
    }

    /**
     *  Gets the useDBStore attribute of the KaeConfig object
     *
     * @return    The useDBStore value
     */
    public String getUseDBStore() {
        return useDbStore;
    }

    /**
     *  Gets the factSpaceName attribute of the KaeConfig object
     *
     * @return    The factSpaceName value
     */
    public String getFactSpaceName() {
        return factSpaceName;
    }

    /**
     *  Gets the unicastLookupUrl attribute of the KaeConfig object
     *
     * @return    The unicastLookupUrl value
     */
    public String getUnicastLookupUrl() {
        return unicastLookupUrl;
    }

    /**
     *  Gets the traceChecks attribute of the KaeConfig object
     *
     * @return    The traceChecks value
     */
    public boolean getTraceChecks() {
        return traceChecks;
    }

    /**
     *  Gets the kaeDtdRootDir attribute of the KaeConfig object
     *
     * @return    The kaeDtdRootDir value
     */
    public String getKaeDTDRootDir() {
        return kaeDtdRootDir;
    }

    /**
     *  Gets the kaeInstanceName attribute of the KaeConfig object
     *
     * @return    The kaeInstanceName value
     */
    public String getKaeInstanceName() {
        return kaeInstanceName;
    }

    /**
     *  Gets the defaultCmlTranslatorFormat attribute of the KaeConfig object
     *
     * @return    The defaultCmlTranslatorFormat value
     */
    public String getDefaultCmlTranslatorFormat() {
        return defaultCmlTranslatorFormat;
    }

    /**
     *  Gets the defaultCmlTranslatorDefaultConfig attribute of the KaeConfig object
     *
     * @return    The defaultCmlTranslatorDefaultConfig value
     */
    public Config getDefaultCmlTranslatorDefaultConfig() {
        // Hands out the shared Config itself, not a copy; its keys are read with the prefix from
        // getDefaultCmlTranslatorDefaultsPrefix.
        return config;
    }

    /**
     *  Gets the defaultCmlTranslatorDefaultsPrefix attribute of the KaeConfig object
     *
     * @return    The defaultCmlTranslatorDefaultsPrefix value
     */
    public String getDefaultCmlTranslatorDefaultsPrefix() {
        // Must match the key prefix used in defaultBundle and in the lookup of
        // "defaultCmlTranslator.format".
        return "defaultCmlTranslator";
    }


    
}
