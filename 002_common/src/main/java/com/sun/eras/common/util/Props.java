package com.sun.eras.common.util;

import com.sun.eras.common.logging4.Logger;

import java.util.Enumeration;

/**
 * Simple static access to the "erase" configuration properties.
 * Retrieving a property is done through the static methods
 * <code>getProperty</code>.
 */
public class Props {

   private static final Logger logger = 
				Logger.getLogger(Props.class.getName());
         

   // Static Variables
   private static Config currProps = null;

   // Load the configuration when the class is initialized
   static {
      // Loaded once at class initialization. A failure is printed and leaves no configuration
      // loaded.
      doLoad();
   }

   /**
    * Prints every property name and value as a quick check.
    */
   public static void main(String[] args) {
      String value = Props.getProperty("oracleurl");
      System.out.println("GOT oracleurl of: " + value);
      System.out.println("All properties:");
      Enumeration names = Props.propertyNames();
      while (names.hasMoreElements()) {
         String key = (String) names.nextElement();
         String val = Props.getProperty(key);
         System.out.println("   " + key + "=" + val);
      }

   }

   public static String getProperty(String key) {
      return Props.getProperty(key, null);
   }

   /**
    * Any exception, including when nothing is loaded, is printed and the default returned. A null
    * value also yields the default.
    */
   public static String getProperty(String key, String defVal) {
      try {
         String value = currProps.getString(key);

         if (value != null) {
            return value;
         }

      } catch (Exception ex) { System.err.println(ex); }

      // can get there through regular processing or if all else failed
      return(defVal);
   }

   private static void doLoad() {
      try {

         currProps = new Config("erase");

      } catch (Exception ex) { System.err.println(ex); }
   }

   public static Enumeration propertyNames() {
      return( currProps.propertyNames() );
   }
   
}
