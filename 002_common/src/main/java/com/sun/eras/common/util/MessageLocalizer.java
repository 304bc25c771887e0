package com.sun.eras.common.util;

import java.text.Format;
import java.util.Locale;

/**
 * The MessageLocalizer class is a core utility class that simplifies getting
 * a user-friendly corresponding descriptive message for an encoded
 * value, such as an error code or collection of computed information.
 *
 * The following example is provided to illustrate the use of this class.
 *
 * Let's say that there's a MessageLocalizer for a package <code>org.MyPackage</code> that contains
 * a ResourceBundle named <code>org.MyPackage.Messages.properties</code>.
 * Within that bundle, there is a message with key <code>MyPackage_01_messages</code>.
 * The patterns contained within the property file are formatted according
 * to documentation for <code>MessageCreator/MessageFormat</code>.
 *
 * <pre>
   try {
     // <<< any code that might throw exception 1 goes here >>>
   }
   catch(Exception ex) {
      // Handle exception 1
      MyInfo           current = ###;
      // Use MessageLocalizer with declared LMS_* entry
      String message = MessageLocalizer.makeLMS(
                        this, LMS_01_messages, default1,
                        new Object[] { current.size(), current.info() }
                       );
      System.out.println(message);
   }
 * </pre>
 *
 * @see MessageCreator
 * @see MessageFormat
 * @see ResourceBundle
 */
public class MessageLocalizer {

   /**
    * The "universal" name of the common message bundle.
    */
   public static final String UNIVERSAL_MESSAGE_BUNDLE_NAME = "Messages";

   /**
    * The Localizer is a "one-off" class that cannot be instantiated and
    * that contains nothing but static methods.
    */
   private MessageLocalizer() { }



   /**
    * Since the first argument can be either an Object or a Class,
    * handle both uniformly.
    */
   private static Class getCallerClass(Object caller) {
      // A Class argument stands for itself, so static code can pass Foo.class. Any other object
      // uses its runtime class, and null throws NullPointerException.
      if (caller instanceof Class)
         return (Class) caller;
      else
         return caller.getClass();
   }


   /**
    * Return the bundleName that corresponds to the caller's package name
    * and the default bundle name
    */
   private static String getBundleName(Object caller) {

      // Grab the Package in which the calling object exists
      Package pkg = getCallerClass(caller).getPackage();

      // Hard-wire the Bundle Name from the package name.  The formula is
      //   pkg.getName() + "." + universalBasename
      String basename = UNIVERSAL_MESSAGE_BUNDLE_NAME;
      // For example, a caller in com.sun.eras.common.util gives
      // "com.sun.eras.common.util.Messages". The package of the runtime class is used, so a
      // subclass in another package reads that package's bundle.
      String bundleName = pkg.getName() + "." + basename;
      return bundleName;
   }


   /**
    * Return a prefix to be applied to the key (to be combined with
    * the fully "qualified" bundle name.  Currently there is no prefix.
    */
   private static String getCallerPrefix(Object caller) {
      // Returns null, which makeFullKey treats as no prefix.
      String p = null;

      // Must return a String
      return p;
   }

   /**
    * Return the full key including the original key supplied by the user and
    * the object that has received.
    */
   private static String makeFullKey(Object caller, String key) {
      String mkey;
      String callerPrefix = getCallerPrefix(caller);
      if (callerPrefix == null)
         mkey = key;
      else
         mkey = caller + "." + key;

      return mkey;
   }


   // ----------------------------
   // Main LMS create functions
   // ----------------------------

   /**
    * The return a <em>localized message string</em> built for the specified
    * <code>caller</code>, message base <code>key</code>, value arguments,
    * and <code>formats</code> (the formats are optional).
    */
   public static String makeLMS(Object caller, MessageKey key, String defaultMsg, Object[] args, Format[] formats) {
      // The locale is fixed to the default at call time. A null key throws NullPointerException
      // from key.getKey(). A missing bundle or key yields fallback text.
      return MessageCreator.createMessage(
             getBundleName(caller), Locale.getDefault(),
             makeFullKey(caller, key.getKey()),
             args, formats, defaultMsg
             );
   }

   /**
    * The return a <em>localized message string</em> built for the specified
    * <code>caller</code>, message base <code>key</code>, value arguments,
    * and <code>formats</code> (the formats are optional).
    */
   public static final LocalizedString makeLS(Object caller, MessageKey key, String defaultMsg, Object[] args, Format[] formats) {
      // Same text as makeLMS with the same arguments, wrapped in a LocalizedString.
      String msg = makeLMS(caller, key, defaultMsg, args, formats);
      return new LocalizedString(msg);
   }

   /**
    * This simplifies matters if only passed a default message and arguments,
    * but no formats.
    */
   public static final String makeLMS(Object caller, MessageKey key, String defaultMsg, Object[] args) {
      // Null formats fall back to one default format per argument.
      return makeLMS(caller, key, defaultMsg, args, null);
   }

   /**
    * This makes a <em>localized message string</em> that may be passed to
    * the user.
    * The return value will be an instance of the LocalizedString class.
    */
   public static final LocalizedString makeLS(Object caller, MessageKey key, String defaultMsg, Object[] args) {
      return makeLS(caller, key, defaultMsg, args, null);
   }

   /**
    * This simplifies matters if only passed a default message, but no arguments
    * and no formats.
    */
   public static final String makeLMS(Object caller, MessageKey key, String defaultMsg) {
      // Null arguments and formats; the pattern is formatted with no values.
      return makeLMS(caller, key, defaultMsg, null, null);
   }

   /**
    * This makes a <em>localized message string</em> that may be passed to
    * the user.
    * The return value will be an instance of the LocalizedString class.
    */
   public static final LocalizedString makeLS(Object caller, MessageKey key, String defaultMsg) {
      return makeLS(caller, key, defaultMsg, null, null);
   }

}
