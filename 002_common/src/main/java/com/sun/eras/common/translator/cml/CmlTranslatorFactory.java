package com.sun.eras.common.translator.cml;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.translator.TranslatorConfig;
import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;

/**
 * Purpose: Allows a common way for creating Translator objects.
 *          Encodes the concept: "Along with the Translator class name,
 *          one should be able to configure how to initialize the instance
 *          of the Factory".
 *
 * This factory pattern involves the Translator User not having to know the name
 * of the Translator factory implementation until later. Set the selection via a
 * configuration file The first call to getInstance will lock a particular class
 * into place.
 */
public abstract class CmlTranslatorFactory {

    // Error messages

    static final MessageKey CANNOTINITIALIZEINSTANCE = new MessageKey("CannotInitializeInstance");
    static final MessageKey CANNOTINITIALIZEFACTORYCLASS = new MessageKey("CannotInitializeFactoryClass");
    static final MessageKey CLASSNOTCMLTRANSLATORFACTORY = new MessageKey("ClassNotCmlTranslatorFactory");

    /**
     * These represent the short form names of output formats.
     */
    public static final String TEXT_FORMAT = "TEXT";
    public static final String PDF_FORMAT = "PDF";
    public static final String HTML_BODY_FORMAT = "HTML.BODY";
    public static final String HTML_TEXTAREA_FORMAT = "HTML.TEXTAREA";
    public static final String HTML_TAG_ATTRIBUTE_FORMAT = "HTML.TAGATTRIBUTE";

    /** This is the default classname of the default app-specific Translator
        Factory */
    public static final String DEFAULT_FACTORY_CLASSNAME =
        "com.sun.eras.common.translator.cml.CmlTranslatorFactoryImpl";

    private static final Logger logger =
        Logger.getLogger(CmlTranslatorFactory.class.getName());

    private static CmlTranslatorFactory instance = null;
    private static LocalizedString instanceInitializationErrorString = null;

    /**
     * Returns the Translator factory whose class name is configured,
     * falling back to DEFAULT_FACTORY_CLASSNAME.
     */
    public static synchronized CmlTranslatorFactory getInstance() throws
    TranslatorFactoryInitializationException {
        if (instance == null) {
            if (instanceInitializationErrorString != null) {
                throw new TranslatorFactoryInitializationException(
                    instanceInitializationErrorString);
            }
            TranslatorConfig config = TranslatorConfig.getInstance();
            String translatorFactoryClassName =
                config.getTranslatorFactoryClassName("cml",
                DEFAULT_FACTORY_CLASSNAME);
            CmlTranslatorFactory toReturn = null;
            try {
                Object created = Class.forName(
                    translatorFactoryClassName).newInstance();
                if (!(created instanceof CmlTranslatorFactory)) {
                    instanceInitializationErrorString = MessageLocalizer.makeLS(CmlTranslatorFactory.class, CLASSNOTCMLTRANSLATORFACTORY,
                        "Configuration error. configured class is not a CmlTranslatorFactory: " + translatorFactoryClassName, 
                            new Object[] {translatorFactoryClassName}, null);
                } else {
                    toReturn = (CmlTranslatorFactory)created;
                }
            } catch (ClassNotFoundException e) {
                instanceInitializationErrorString = MessageLocalizer.makeLS(CmlTranslatorFactory.class, CANNOTINITIALIZEFACTORYCLASS,
                    "Cannot initialize factory class "+translatorFactoryClassName+": "+
                    e.getLocalizedMessage(), 
                        new Object[] {translatorFactoryClassName,
                            e.getLocalizedMessage()}, null);
            } catch (InstantiationException e) {
                instanceInitializationErrorString = MessageLocalizer.makeLS(CmlTranslatorFactory.class, CANNOTINITIALIZEFACTORYCLASS,
                    "Cannot initialize factory class "+translatorFactoryClassName+": "+
                    e.getLocalizedMessage(), 
                        new Object[] {translatorFactoryClassName,
                            e.getLocalizedMessage()}, null);
            } catch (IllegalAccessException e) {
                instanceInitializationErrorString = MessageLocalizer.makeLS(CmlTranslatorFactory.class, CANNOTINITIALIZEFACTORYCLASS,
                    "Cannot initialize factory class "+translatorFactoryClassName+": "+
                    e.getLocalizedMessage(), 
                        new Object[] {translatorFactoryClassName,
                            e.getLocalizedMessage()}, null);
            } finally {
                if (toReturn == null && instanceInitializationErrorString == null) {
                    instanceInitializationErrorString = MessageLocalizer.makeLS(CmlTranslatorFactory.class, CANNOTINITIALIZEINSTANCE,
                        "Unanticipated problem initializing instance", null, null);
                }
            }
            if (instanceInitializationErrorString != null) {
                logger.severe(instanceInitializationErrorString.getString());
                throw new TranslatorFactoryInitializationException(
                    instanceInitializationErrorString);
            }
            instance = toReturn;
        }

        return instance;
    }

    /**
     * Returns a Translator according to the passed type specification
     * @param outputFormat the output format desired of the Translator.
     */
    public abstract CmlTranslator createCmlTranslator(String outputFormat) 
        throws TranslatorFactoryInitializationException, NoSuchFormatException,
        TranslatorInitializationException;
}
