package com.sun.eras.common.util;

import java.text.Format;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * MessageCreator is a core utility class that simplifies getting
 * a user-friendly corresponding descriptive message for an encoded
 * value, such as an error code or collection of computed information.
 *
 * The following example is provided to illustrate the use of this class.
 *
 * Let's say that there's a Package <code>org.MyPackage</code> that contains
 * a ResourceBundle name <code>Messages.properties</code>.
 * Within that bundle, there are two messages with keys <code>create.1.error</code>
 * and <code>create.2.error</code>.
 * The patterns contained within the property file are formatted according
 * to documentation for <code>MessageFormat</code>.
 *
 * <pre>
   try {
     // <<< any code that might throw exception goes here >>>
     <<< any code that might throw exception >>>
   }
   catch(Exception ex) {
      // Decide which error message to display
      String           bn = "org.MyPackage.Messages";
      String           pn = (firstTime ? "create.1.error" : "create.2.error" );
      String           pkg = "org.MyPackage";
      MyInfo           current = ###;
      MyAdditionalInfo additional = ###;
      Object[] args = new Object[] {
          pkg, "<<? Type of blev-o-matic ?>>", new Long(current.size()),
          additional.getSupervisor(), new Double(additional.getRate())
      };
      String message = MessageCreator.createMessage(bn, pn, args, null);
      System.out.println(message);
   }
   * </pre>
 *
 *
 * @see MessageFormat
 * @see ResourceBundle
 */
public class MessageCreator extends MessageBase {

   // Instance variables
   private String m_bundleName;
   /**
    * A bundle given here is used as is. The bundle name then only appears in failure text.
    */
   private ResourceBundle m_bundle;  // allow alternate way

   private Locale       m_locale;    // optional
   private String       m_patternName;
   private Object[]     m_arguments;
   private Format[]     m_formats;
   private String       m_defaultMsg;

   /**
    * No arguments or formats, so getFormats falls back to the base default.
    */
   public MessageCreator(String bundleName, String patternName, String defaultMsg) {
       this(bundleName, (Locale) null, patternName, null, null, defaultMsg);
   }
   public MessageCreator(String bundleName, String patternName, Object[] arguments, String defaultMsg) {
       this((ResourceBundle) null, bundleName, (Locale) null, patternName, arguments, null, defaultMsg);
   }

   public MessageCreator(String bundleName, String patternName, Object[] arguments, Format[] formats, String defaultMsg) {
       this((ResourceBundle) null, bundleName, (Locale) null, patternName, arguments, formats, defaultMsg);
   }

   public MessageCreator(String bundleName, Locale locale, String patternName, Object[] arguments, Format[] formats, String defaultMsg) {
       this((ResourceBundle) null, bundleName, locale, patternName, arguments, formats, defaultMsg);
   }

   /**
    * The arrays are stored by reference and not copied. Changes the caller makes before getMessage
    * show up in the output.
    */
   public MessageCreator(ResourceBundle bundle, String bundleName, Locale locale, String patternName, Object[] arguments, Format[] formats, String defaultMsg) {
       m_bundle        = bundle;
       m_bundleName    = bundleName;
       m_locale        = locale;
       m_patternName   = patternName;
       m_arguments     = arguments;
       m_formats       = formats;
       m_defaultMsg    = defaultMsg;
   }

    /**
     * Return an array containing the values to be used to populate the pattern.
     */
    protected Object[] getArguments() {
        return m_arguments;
    }


    /**
     * Return the bundle name.
     */
    protected String getBundleName() {
        return m_bundleName;
    }

    /**
     * Return a text string to be used as a default message, or null
     * If this value is not null, then it will be included on the same
     * line as the returned message string.  (in lieu of any attempts
     * to provide a localized message.)  This allows for the display
     * of detailed debugging information that isn't localized.
     */
    protected String getDefaultMessage() {
        return m_defaultMsg;
    }

    /**
     * Return an array containing any special Format objects to be
     * applied to the arguments.
     */
    protected Format[] getFormats() {
        // Null or empty formats fall back to the base: one null per argument, or none when there
        // are no arguments.
        if (m_formats == null || m_formats.length == 0)
            return super.getFormats();
        return m_formats;
    }

    /**
     * Return the locale, or null for the default locale.
     */
    protected Locale getLocale() {
        // Null means getMessage uses Locale.getDefault() for both bundle lookup and formatting.
        return m_locale;
    }


    /**
     * Return the name of the pattern in the bundle.
     */
    protected String getPatternName() {
        return m_patternName;
    }

    /**
     * Return the named bundle.
     */
    protected ResourceBundle getBundle() {
        // A preset bundle skips the ResourceBundle lookup. Locale then affects formatting only,
        // and a missing-bundle message cannot occur.
        if (m_bundle != null)
            return m_bundle;
        return super.getBundle();
    }


    // ---------------------------------------------
    // Static methods that may be called directly
    // and that support the pattern
    //   String msg = MessageCreator.createMessage(...);
    // ---------------------------------------------

    /**
     * Return a localized string, suitable to be shown to the user.
     */
    public static String createMessage(String bundleName, String patternName, String defaultMsg) {
        return createMessage((ResourceBundle) null, bundleName, (Locale) null, patternName, (Object[]) null, (Format[]) null, defaultMsg);
    }
    public static String createMessage(String bundleName, String patternName, Object[] arguments, String defaultMsg) {
        return createMessage((ResourceBundle) null, bundleName, (Locale) null, patternName, arguments, (Format[]) null, defaultMsg);
    }

    public static String createMessage(String bundleName, String patternName, Object[] arguments, Format[] formats, String defaultMsg) {
        return createMessage((ResourceBundle) null, bundleName, (Locale) null, patternName, arguments, formats, defaultMsg);
    }

    public static String createMessage(String bundleName, Locale locale, String patternName, Object[] arguments, Format[] formats, String defaultMsg) {
        return createMessage((ResourceBundle) null, bundleName, locale, patternName, arguments, formats, defaultMsg);
    }

   /**
     * Return the formatted message (or an appropriate error message)
     */
    public static String createMessage(ResourceBundle bundle, String bundleName, Locale locale, String patternName, Object[] arguments, Format[] formats, String defaultMsg) {
        // Each call builds a fresh instance, so nothing is shared between calls. A missing bundle
        // or key comes back as text rather than an exception.
        MessageCreator mc = new MessageCreator(bundle, bundleName, locale, patternName, arguments, formats, defaultMsg);
        return mc.getMessage();
    }

}
