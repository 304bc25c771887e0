/*
 * Abstract base for CML translators that holds the output format name and an optional anchor root
 * path, and acts as its own settings object. Subclasses supply translate. They can use
 * isTextbodyDocument and encapsulateFragmentInDocument to wrap a bare fragment in a textbody
 * element, with attribute and extra-tag hooks they may override. initializeFromConfig can set the
 * anchor root path from a ResourceBundle key under an optional prefix.
 */
package com.sun.eras.common.translator.cml;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.translator.TranslationException;
import com.sun.eras.common.translator.TranslatorConfig;
import com.sun.eras.common.util.Config;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public abstract class CmlTranslator
    implements CmlTranslatorSettings
{
    private static final Logger logger = Logger.getLogger(CmlTranslator.class.getName());

    // configurable translator settings
    static TranslatorConfig config = TranslatorConfig.getInstance();

    private  String outputFormat;
    private  String anchorRootPath  = null;

    protected CmlTranslator(String aOutputFormat) throws TranslatorInitializationException {
        outputFormat = aOutputFormat;
    }

    public String getOutputFormat() {
        return outputFormat;
    }

    public void setAnchorRootPath(String rootPath){
        anchorRootPath = rootPath;
    }

    public String getAnchorRootPath() {
        return anchorRootPath;
    }

    public CmlTranslatorSettings getSettings() {
        return this;
    }

    public abstract String translate(String inCml)
        throws TranslationException;

    protected void validateTranslatorSettings() throws TranslatorInitializationException {
    }

    /**
     * Is argument a complete &lt;textbody&gt;...&lt;/textbody&gt; document;
     * otherwise, is a fragment.
     *
     * @see #encapsulateFragmentInDocument(String)
     */
    protected boolean isTextbodyDocument(String cml) {
        // This is a plain prefix test. " <textbody>" with leading space, or text starting with an
        // XML declaration, returns false and would be wrapped again. "<textbodyx" returns true.
        return cml.startsWith("<textbody");
    }

    /**
     * For CML fragments (which are not enclosed in a &lt;textbody&gt; tag),
     * add a &lt;textbody&gt;...&lt;/textbody&gt; document around the fragment.
     */
    protected String encapsulateFragmentInDocument(String cml) {
        // With anchor root path "/docs" and fragment "<p>x</p>", this builds "<textbody
        // anchorRootPath=\"/docs\"><p>x</p></textbody>". Attributes go inside the opening tag, and
        // additional tags go before the fragment.
        StringBuffer buff = new StringBuffer();

        buff.append("<textbody");
        addTextbodyAttributes(buff);
        buff.append(">");

        addTextbodyAdditionalTags(buff);

        buff.append(cml);

        buff.append("</textbody>");

        return buff.toString();
    }

    /**
     * No-op default implementation.
     */
    protected void addTextbodyAdditionalTags(StringBuffer buff) {
    }

    /**
     * Default implementation adds the anchor root path
     * if that's not null;
     * subclasses may override to add more attributes.
     */
    protected void addTextbodyAttributes(StringBuffer buff) {
        String  arp = getAnchorRootPath();
        if (arp != null) {
            buff.append(" anchorRootPath=\"").append(arp).append("\"");
        }
    }

    /**
     * @param  inPrefix  prefix to each of the configuration parameter names
     *   to be looked up
     */
    public void initializeFromConfig(final ResourceBundle inBundle, String inPrefix)
    {
        // Normalizes the prefix so keys join with one dot. null and "" give no prefix, "cml"
        // becomes "cml.", and "cml." is kept. The key looked up is then for example
        // "cml.anchorRootPath".
        String tmpPrefix;
        if (inPrefix == null) {
            tmpPrefix = "";
        } else if (inPrefix.length() > 0 && ! inPrefix.endsWith(".")) {
            tmpPrefix = inPrefix + ".";
        } else {
            tmpPrefix = inPrefix;
        }

        String theAnchorRootPath = getConfigString(inBundle, tmpPrefix + "anchorRootPath", null);
        // A missing key keeps the current anchor root path instead of clearing it to null.
        if (theAnchorRootPath != null) {
            this.anchorRootPath = theAnchorRootPath;
        }
    }

    protected String getConfigString(ResourceBundle inBundle, String inName, String inDefaultValue) {
        String  theResult;
        // Config supplies the default itself. A plain ResourceBundle throws
        // MissingResourceException for an absent key, which is caught and turned into the default.
        if (inBundle instanceof Config) {
            theResult = ((Config)inBundle).getString(inName, inDefaultValue);
        } else {
            try {
                theResult = inBundle.getString(inName);
            } catch (MissingResourceException  ex) {
                theResult = inDefaultValue;
            }
        }
        return theResult;
    }

}
