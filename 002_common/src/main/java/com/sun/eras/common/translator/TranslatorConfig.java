package com.sun.eras.common.translator;

import com.sun.eras.common.util.Config;
import com.sun.eras.common.util.MessageKey;

import java.util.ResourceBundle;

/**
 * The translator settings of <code>translator.properties</code> (see Config), read once.
 * For a category ("cml", "result") and an output format ("TEXT", "HTML.BODY", ...):
 * <pre>
 *   &lt;category&gt;.&lt;format&gt;.translatorClass   class of the translator
 *   &lt;category&gt;.&lt;format&gt;.xslFile           XSL stylesheet, a class path resource
 *   &lt;category&gt;.translatorFactoryClass     class of the category's translator factory
 * </pre>
 * and <code>cmlTranslatedFlag</code> (the format the CML of results is already translated to,
 * empty for none) and <code>cmlTranslatorPrefix</code> (key prefix of the CML translator
 * settings used by the result translators). The CML translator settings themselves
 * (mediaWidth, tableLeft, ...) are keys of this file too.
 */
public class TranslatorConfig extends Config {

    public static final String BASE_CONFIG_FILE_NAME = "translator";
    public static final String TRANSLATOR_CLASS_SUFFIX = ".translatorClass";
    public static final String XSL_FILE_SUFFIX = ".xslFile";
    public static final String TRANSLATOR_FACTORY_CLASS_SUFFIX = ".translatorFactoryClass";
    public static final String CML_TRANSLATED_FLAG = "cmlTranslatedFlag";
    public static final String CML_TRANSLATOR_PREFIX = "cmlTranslatorPrefix";

    // default property values, used when the config file does not set them
    private static String[][] defaultsArray = {
        {CML_TRANSLATED_FLAG, ""},
    };

    private static ResourceBundle defaultsBundle = makeDefaultsBundle(defaultsArray);

    private static TranslatorConfig instance = null;

    private TranslatorConfig() {
        super(BASE_CONFIG_FILE_NAME, defaultsBundle);
    }

    /**
     * Return the Singleton instance.
     */
    public static synchronized TranslatorConfig getInstance() {
        if (instance == null) {
            instance = new TranslatorConfig();
        }
        return instance;
    }

    /**
     * The translator class name for the category and format, or null when not configured.
     */
    public String getTranslatorClassName(String category, String format) throws TranslationException {
        return getString(key(category, format) + TRANSLATOR_CLASS_SUFFIX, null);
    }

    /**
     * The XSL stylesheet (class path resource) for the category and format, or null when not
     * configured.
     */
    public String getXslFileName(String category, String format) throws TranslationException {
        return getString(key(category, format) + XSL_FILE_SUFFIX, null);
    }

    /**
     * The translator factory class name of the category, or defaultClassName when not configured.
     */
    public String getTranslatorFactoryClassName(String category, String defaultClassName) {
        return getString(category + TRANSLATOR_FACTORY_CLASS_SUFFIX, defaultClassName);
    }

    /**
     * The format the CML in results is already translated to; empty when it is not translated.
     */
    public String getCmlTranslatedFlag() {
        return getString(CML_TRANSLATED_FLAG, "");
    }

    /**
     * The settings of the CML translators used by the result translators.
     */
    public ResourceBundle getCmlTranslatorConfig() {
        return this;
    }

    /**
     * The key prefix of the CML translator settings in getCmlTranslatorConfig(); null when empty
     * (the keys as they stand).
     */
    public String getCmlTranslatorPrefix() {
        String prefix = getString(CML_TRANSLATOR_PREFIX, "");
        return prefix.length() > 0 ? prefix : null;
    }

    private static String key(String category, String format) throws TranslationException {
        if (category == null || format == null) {
            throw new TranslationException(new MessageKey("NoCategoryOrFormat"),
                "Translator category and format must not be null: " + category + ", " + format,
                new Object[] { category, format }, null, null);
        }
        return category + "." + format;
    }
}
