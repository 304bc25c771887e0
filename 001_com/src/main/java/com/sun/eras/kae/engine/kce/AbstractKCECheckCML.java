/*
 * Decides whether text supplied by a subclass through getContent is valid CML, and translates it
 * when it is. isCml validates the content once per instance and reuses that answer, and execute
 * relies on it to choose between returning the text unchanged or passing it to the context's
 * default CmlTranslator. All instances share one lazily created CML validator.
 */
package com.sun.eras.kae.engine.kce;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.translator.TranslationException;
import com.sun.eras.common.translator.cml.CmlTranslator;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;
import com.sun.eras.common.validator.ValidationException;
import com.sun.eras.common.validator.Validator;
import com.sun.eras.common.validator.ValidatorFactory;

abstract class AbstractKCECheckCML {
    static Class abstractCmlClass;
    /**
     * The Class object is resolved once through loadClass and cached in abstractCmlClass, which
     * initValidator reuses when localizing its error message.
     */
    private final static Logger logger = 
        Logger.getLogger((abstractCmlClass == null ? (abstractCmlClass = loadClass("com.sun.eras.kae.engine.kce.AbstractKCECheckCML")) : abstractCmlClass).getName());
    private static final long serialVersionUID = 6846287363366663999L;
    
    private boolean cmlValid = false;
    private boolean cmlChecked = false;
    /**
     * Volatile so that the unlocked null check in getValidator sees a reference fully assigned
     * inside the synchronized initValidator.
     */
    private static volatile Validator validator = null;

    public AbstractKCECheckCML() {
    }

    /**
     * @return the content to be checked.
     */
    protected abstract String getContent();

    /**
     * Test to see if the content is CML.
     *
     * @return true if the content is CML.
     */
    public boolean isCml() {
        String content = getContent();
        // Null content returns false without setting cmlChecked, so non-null content supplied
        // later is still validated.
        if (content == null) {
            return false;
        }
        // The first result is kept for the life of the instance, even if getContent later returns
        // different text.
        if (!cmlChecked) {
            cmlValid = isValidCml(content);
            cmlChecked = true;
        }
        
        return cmlValid;
    }
    
    private boolean isTextBody(String textBody) {
        boolean isTextBody = false;
        // The trimmed test accepts leading whitespace; for example "  <textbody>" fails the plain
        // startsWith but passes after trim.
        if (textBody.startsWith("<textbody") || textBody.trim().startsWith("<textbody")) {
            isTextBody = true;
        }
        return isTextBody;
    }

    /**
     * Is CML body valid.
     * @param aCml CML body as a string.
     * @return True if CML body valid.
     *
     */
    private boolean isValidCml(String aCml) {
        boolean isCml = false;
        try {
            // Text with no '<', such as "plain text", is ruled out without creating the validator.
            // A ValidationException thrown while creating the validator is caught below as well,
            // so that case also yields false.
            if (aCml.indexOf("<") == -1) {
                // Not an xml string, no need to validate.
                isCml = false;
            } else {
                getValidator().validate(aCml);
                isCml = true;
            }
        } catch (ValidationException ve) {
            isCml = false;
        }
        return isCml;
    }
    
    /**
     * Get an instance of the CML validator.
     *
     * @return a CML validator.
     */
    private static Validator getValidator() throws ValidationException {
        if (validator == null) {
            initValidator();
        }
        return validator;
    }
    
    /**
     * Initialize the static validator.
     */
    private static synchronized void initValidator() throws ValidationException {
        // Rechecked under the lock so that two threads that both saw null create only one
        // validator.
        if (validator == null) {
            try {
                validator = ValidatorFactory.getInstance().createValidator("CML");
            } catch (ValidationException e) {
                String errMsg = 
                    MessageLocalizer.makeLMS(abstractCmlClass == null ? (abstractCmlClass = loadClass("com.sun.eras.kae.engine.kce.AbstractKCECheckCML")) : abstractCmlClass,
                                             new MessageKey("cantInitCMLValidator"),
                                             "Can't initialize CML validator.",
                                             new Object[] { e
                                             }, null);
                logger.severe(errMsg);
                // After the rethrow the validator stays null, so a later call tries again.
                throw e;
            }
        }
    }
    

    /**
     * Execute the CML check if needed.
     *
     * @return string representation of content.
     */
    public String execute(KCECheckCMLContext context) throws TranslationException {

        String content = this.getContent();
        // Content that is not CML, including null, is returned as is.
        if (!isCml()) {
            return content;
        }
        
        CmlTranslator translator = context.getDefaultCmlTranslator();
        // With no default translator, valid CML is returned untranslated.
        if (translator == null) {
            return content;
        }
        return translator.translate(content);
    }
    /**
     * Turns the checked ClassNotFoundException into an Error, so it can be called from a static
     * field initializer.
     */
    static Class loadClass(String className)
    {
        try { return Class.forName(className); }
        catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
    }

}
