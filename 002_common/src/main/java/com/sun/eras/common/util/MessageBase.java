package com.sun.eras.common.util;

import java.text.Format;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * MessageBase is an abstract base class that implements common MessageCreator code.
 *
 * This should never be instantiated directly.
 * @see MessageCreator
 * @see MessageFormat
 * @see ResourceBundle
 */
public abstract class MessageBase {

    // These should be overridden for real use
    protected abstract String getBundleName();
    protected abstract String getPatternName();
    protected abstract Object[] getArguments();


    /**
     * Optional locale to be used when retrieving the pattern with which to
     * format the message.  If not specified, the
     * default Locale (_always_ <code>Locale.getDefult()</code>) will be used.
     * Override to specify an alternate.
     */
    protected Locale getLocale() {
        return null;
    }


    /**
     * Return an array containing any special Format objects to be
     * applied to the arguments.
     */
    protected Format[] getFormats() {
        // Default implemenation is to put null Format handlers
        // that will call "toString()" and send the resulting
        // string unchanged to the output.
        Object[] args = getArguments();
        // With no arguments there is no format array, so any format types written in the pattern
        // stay in effect.
        if (args == null || args.length == 0)
            return null;
        // One null slot per argument. setFormats replaces formats in pattern order, so this swaps
        // any number or date style in the pattern for the default handling.
        Format[] formats = new Format[args.length];
        for (int i = 0; i < args.length; i++)
            formats[i] = null;
        return formats;
    }


    /**
     * Return a text string to be used as a default message, or null
     * If this value is not null, then it will be included on the same
     * line as the returned message string.  (in lieu of any attempts
     * to provide a localized message.)  This allows for the display
     * of detailed debugging information that isn't localized.
     */
    protected String getDefaultMessage() {
        return null;
    }



    /**
     * Return the named bundle.
     */
    protected ResourceBundle getBundle() throws MissingResourceException {
        String bn = getBundleName();
        Locale l = getLocale();
        // A null locale means the JVM default at call time.
        if (l == null)
            l = Locale.getDefault();
        ResourceBundle rb = ResourceBundle.getBundle(bn, l);
        return rb;
    }


    /**
     * Return the formatted message (or an appropriate error message)
     */
    public String getMessage() {
        String bn = getBundleName();
        String pn = getPatternName();
        Object[] args = getArguments();
        Locale locale = getLocale();
        if (locale == null)
            locale = Locale.getDefault();

        ResourceBundle rb = null;
        try {
            // This goes through the overridable getBundle, so a subclass can supply a bundle and
            // skip the lookup.
            rb = getBundle();
        }
        catch(MissingResourceException mrex) {
            // The argument names the failing piece in the fallback text. The caller gets text, not
            // an exception.
            return makeMissingResourceMessage("bundle");
        }


        String pattern = null;
        // The locale must be set before applyPattern, which builds its subformats with the current
        // locale.
        MessageFormat mf = new MessageFormat("");
        if (locale != null)
            mf.setLocale(locale); // use the same locale!

        try {
            pattern = rb.getString(pn);
        }
        catch(MissingResourceException mre) {
            return makeMissingResourceMessage("key");
        }
        mf.applyPattern(pattern);

        // Formats are set after applyPattern, because applyPattern replaces them.
        Format[] formats = getFormats();
        if (formats != null)
            mf.setFormats(formats);

        return mf.format(args);
    }




    /**
     * If the resource bundle is bad, use this method to build a message
     * to the user.  This message is supposed to be in the default locale.
     */
    String makeMissingResourceMessage(String which) {

        // Extract various pieces of information
        // We will be able to handle even null values!
        // Allow possibility for additional information to be included
        String bn = getBundleName();
        String pn = getPatternName();
        Object[] args = getArguments();
        String mkey = "";

        // Build lead-in text of message
        String additional = getDefaultMessage();
        // A null or whitespace-only default message is dropped, so the text may start with " [" or
        // a newline.
        if (additional != null && additional.trim().length() != 0)
            mkey += additional;

        // Now, append the arguments and their values.
        // Add this in an explicit format so that it is clear to the
        // reader that this information is NOT part of a real message.
        if (args != null && args.length > 0) {
            mkey += " [";
            for (int i = 0; i < args.length; i++) {
                // Strings are quoted and other values go through String.valueOf, so a null
                // argument shows as null.
                mkey += ((args[i] instanceof String)
                    ? ("\"" + args[i] + "\"")
                    : (String.valueOf(args[i])));
                if (i < args.length - 1)
                    mkey += ", ";
            }
            mkey += "]";
        }

        // Add in the details of the error
        String bnn = "Bundle=\"" + bn + "\", ";
        String pnn = "key=\"" + pn + "\".";
        // For example, default "Save failed" and args {"a", 3} give: Save failed ["a", 3] followed
        // by a new line and (Localization of this message failed: Bundle="x.Messages", key="k".
        // The key is missing.)
        mkey += "\n(Localization of this message failed: "
            + bnn + pnn
            + " The " + which + " is missing.)";
        return mkey;
    }

}
