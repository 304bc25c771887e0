/*
 * Lazily builds and hands out two process-wide fact stores: the main store, read from a zip file
 * named by configuration, and a recommendations store that is file-backed when a persistent fact
 * directory is configured and in-memory otherwise. Each getter checks a volatile field without
 * locking and only then calls a synchronized initializer that checks again, so concurrent first
 * calls build a store once. Zip-backed stores are cached by file name, so repeated requests for
 * the same name share one wrapped store. A configuration asking for a database store, a missing
 * zip name, or a zip file that does not exist all end in an exception.
 */
package com.sun.eras.kae.facts;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;
import com.sun.eras.kae.engine.KaeConfig;
import com.sun.eras.kae.facts.store.FactFlat;
import com.sun.eras.kae.facts.store.FactMem;
import com.sun.eras.kae.facts.store.FactStore;
import com.sun.eras.kae.facts.store.FactZip;
import com.sun.eras.kae.facts.store.IFactStorage;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FactFactory {

   /**
    * Written only inside the synchronized initializer but read without a lock in getFactStore;
    * volatile makes the assigned reference visible to those unlocked reads.
    */
   private static volatile IFactStorage activeFactStore;
   private static volatile IFactStorage recommendationsFactStore;

   /**
    * The Class object is looked up once and kept in factFactoryClass, which the
    * message-localization calls below also reuse.
    */
   private static Logger log =
      Logger.getLogger(
         (FactFactory.factFactoryClass==null ? (FactFactory.factFactoryClass=loadClass("com.sun.eras.kae.facts.FactFactory")) : FactFactory.factFactoryClass).getName());
   /**
    * Keyed by the zip file name string exactly as passed, so two different spellings of the same
    * path get separate stores; it is only touched inside the synchronized getZipFactStore.
    */
   private static Map zipStoreCache = new HashMap();

   private static synchronized void initFactStore() {
      // A second check under the lock, because another thread may have finished initialization
      // between the caller's unlocked check and acquiring the lock.
      if ( activeFactStore != null ) return;

      String kceRe = KaeConfig.getInstance().getKCEre();
      String useDBStore = KaeConfig.getInstance().getUseDBStore();
      log.fine("useDB: " + useDBStore);
      log.fine("KCEre: " + kceRe);

      // Only the value "true", in any letter case, is rejected; null or any other value falls
      // through to the zip store.
      if ( useDBStore!=null && useDBStore.equalsIgnoreCase("true") ) {
         final String fmt = "FactDB is not supported";
         final String msg  = MessageLocalizer.makeLMS(
                  (factFactoryClass==null ? (factFactoryClass=loadClass("com.sun.eras.kae.facts.FactFactory")) : factFactoryClass),
                  new MessageKey("factDBnotSupported"),
                  fmt, null , null);
         throw new UnsupportedOperationException(msg);
      }

      // If the named file is missing, getZipFactStore throws before the field is assigned, so
      // activeFactStore stays null and the next getFactStore call tries again.
      if ( kceRe != null ) {
         activeFactStore = getZipFactStore(kceRe);
         log.fine("USING FactZip");
      } else {
         final String msg = "Need kce.KCEFactFactory.KCEre" + 
             " property in kae.properties to create static " +
             "fact store.";
         throw new RuntimeException(
            MessageLocalizer.makeLMS(
               (factFactoryClass==null ? (factFactoryClass=loadClass("com.sun.eras.kae.facts.FactFactory")) : factFactoryClass),
               new MessageKey("needKCEreOrFactSpace"),
               msg, null , null));
      }
   }

   /**
    * Synchronized on the class, like initFactStore, so the call from there re-enters the same
    * lock; the existence check runs on every call, even when the store is already cached.
    */
   public synchronized static IFactStorage getZipFactStore(String zipFileName) {
      if ( !new File(zipFileName).exists() ) {
         throw new RuntimeException(
            MessageLocalizer.makeLMS(
               (factFactoryClass==null ? (factFactoryClass=loadClass("com.sun.eras.kae.facts.FactFactory")) : factFactoryClass),
               new MessageKey("cantLocateFactZip"),
           "Cant locate facts.zip.", new Object[] {zipFileName}, null));
      }

      // Reuse one store per zip file
      IFactStorage factStore = (IFactStorage) zipStoreCache.get(zipFileName);
      // First request for this name: the raw zip reader is wrapped in a FactStore and only that
      // wrapper is cached and returned.
      if (factStore == null) {
         FactZip zipStore = new FactZip(zipFileName);
         factStore = new FactStore(zipStore);
         zipStoreCache.put(zipFileName, factStore);
         log.fine("created FactZip for " + zipFileName);
      } else {
         log.fine("Found FactZip in cache for " + zipFileName);
      }
      return factStore;
   }

   public static IFactStorage getFactStore() throws RuntimeException {
      // Unlocked fast path; once the store exists, callers never contend for the class lock.
      if ( activeFactStore == null ) initFactStore();
      return activeFactStore;
   }
   private static synchronized void initRecommendationsFactStore() {
      if ( recommendationsFactStore != null ) return;
      String logDir
              = KaeConfig.getInstance().getPersistentFactDirectory();
      // An empty directory string is treated the same as null and yields an in-memory store.
      if ( logDir != null && logDir.length() > 0 ) {
   		recommendationsFactStore = new FactFlat(logDir);
      } else {
   		recommendationsFactStore = new FactMem();
      }
   }

   public static IFactStorage getRecommendationsFactStore() throws RuntimeException {
      if ( recommendationsFactStore == null ) initRecommendationsFactStore();
      return recommendationsFactStore;
   }

   /**
    * Forces initialization of the main store and logs any failure at SEVERE instead of letting it
    * escape.
    */
   public static void main(String[] args) {
        try {
            FactFactory.getFactStore();
        }
        catch (Exception e) {
            String fmt = "!!!";
            String msg = MessageLocalizer.makeLMS(
                     (factFactoryClass==null ? (factFactoryClass=loadClass("com.sun.eras.kae.facts.FactFactory")) : factFactoryClass),
                     new MessageKey("severe"),
                     fmt, null, null);
            log.log(Level.SEVERE, msg, e);
        }
   }

    /**
     *  Same as Class.forName, but, instead of throwing a 
     *  ClassNotFoundException if the class does not exist,
     *  it throws a NoClassDefFoundError.
     *
     *  @param name  the name of the class to return Class object of.
     *  @return  the Class object
     *  @throws NoClassDefFoundError  if class could not be found
     */
     static Class loadClass(String name) {
         try {
            return Class.forName(name);
         } catch (ClassNotFoundException e) {
            // Translate to a NoClassDefFoundError.  This is a Throwable, 
            // not an Exception, so it must be caught explicitly.
            throw new NoClassDefFoundError(e.getMessage());
         }
     }
     /**
      * Filled lazily on first use by the conditional loadClass expressions above and then reused.
      */
     static Class factFactoryClass;
}
