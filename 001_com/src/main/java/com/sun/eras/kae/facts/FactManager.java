package com.sun.eras.kae.facts;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.engine.kce.KCELogger;
import com.sun.eras.kae.facts.store.FactStore;
import com.sun.eras.kae.facts.store.IFactStorage;
import com.sun.eras.kae.io.input.InputSource;
import com.sun.eras.kae.io.input.InputSourceContext;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceVector;
import com.sun.eras.kae.io.loaders.KCELoaderContext;
import com.sun.eras.kae.kpl.model.KPLObject;

import java.util.HashMap;
import java.util.Vector;

/**
 *  FactManager encapsulates a collection of 
 *  InputSource as well as the facts that 
 *  they provide.
 *
 */
public class FactManager implements
      FactLocator,
      InputSourceContext,
      InputSourceContextExtension {

   private static final Logger log = Logger.getLogger(
      (FactManager.factManagerClass==null ? (FactManager.factManagerClass=loadClass("com.sun.eras.kae.facts.FactManager")) : FactManager.factManagerClass).getName());

   private IFactStorage    primaryStore = null;
   private InputSourceVector inputSources = null;
   private IFactStorage    recommendationStore = null;
   private KCELogger         kceLogger       = null;
   private KCELoaderContext  loaderContext   = null;

   private boolean             debugEnabled  = false;

   private HashMap       ownDataMap    = new HashMap();

   // this is used to build keys into ownDataMap
   private static final String KEY_SEPARATOR = "|";

   /**
    * Both stores are wrapped in new FactStore objects, so factStore() and
    * recommendationFactStore() return the wrappers, not the arguments.
    */
   public FactManager(InputSourceVector inputSources,
                      IFactStorage primaryStore,
                      IFactStorage recommendationStore,
                      KCELoaderContext loaderContext,
                      KCELogger    kceLogger) {
      this.inputSources            = inputSources;
      this.loaderContext           = loaderContext;
      this.kceLogger               = kceLogger;
         this.primaryStore = new FactStore(primaryStore);      

      this.recommendationStore = new FactStore(recommendationStore);           
   }

   /**
    * Lookup order is the primary store, then the input sources in vector order, then the
    * recommendation store.
    */
   public Fact locateFact(String className, String instanceName, String slotName)
               throws FactException {
      try {
         // Facts found by the input sources are cached in the primary store.
         Fact fact = primaryStore.get(className, instanceName);
         KPLObject slotValue = null;
         // A slot holding only its default value counts as missing, so the input sources get a
         // chance to supply a real value.
         if ( fact != null
              && fact.isSlotPresent(slotName)
              && !fact.isDefault(slotName) )  {
            slotValue = fact.value(slotName);
         }

         Fact foundFact = fact;

         if ((fact == null) || (slotValue == null)) {
            for (int i = 0; i < inputSources.size(); i++) {
               InputSource source = (InputSource) inputSources.elementAt(i);

               // foundFact passes along whatever the primary store held, possibly a fact with only
               // default values.
               fact = source.locateFact(this,
                                        className,
                                        instanceName,
                                        slotName,
                                        foundFact);


               // The first source that answers wins; its fact is cached so the next lookup stops
               // at the primary store.
               if ( fact != null ) {
                  primaryStore.put(fact);
                  break;
               }
            }
         }
         // When every source returns null, fact is null here even if the primary store had a
         // defaulted fact. With no sources at all, that defaulted fact is kept instead.
         if (fact == null) {
            fact = recommendationStore.get(className, instanceName);
         }

         // A fact whose slot value is null is reported as not found.
         return (fact==null  ?  null :  (fact.value(slotName)==null)  ?  null  :  fact);

      } catch (Exception e) {
         // Every exception, runtime ones included, surfaces as a FactGetException naming class,
         // instance and slot.
         throw new FactGetException(className, instanceName, slotName, e);
      }
   }
   
   public Fact getFactClass(String fullyQualifiedClassName) {
     Fact fact = null;
     try {
       fact = primaryStore.getClass(fullyQualifiedClassName);
     }
     catch (Exception e) {
         // Lookup failures are logged at FINE only, and the caller gets null.
         log.log(Level.FINE, "getFactClass", e);
     }

     return fact;
   }
   
   public Vector getFactInstances(String classQualifiedName, String instanceName) {
      return primaryStore.getInstances(classQualifiedName, instanceName);
   }
   
   public IFactStorage factStore() {
      return(primaryStore);
   }

   public IFactStorage inputSourceFactStore() {
      // Returns the same store as factStore().
      return(primaryStore);
   }

   public InputSourceVector inputSources() {
      return(inputSources);
   }

   public IFactStorage recommendationFactStore() {
      return(recommendationStore);
   }

   /**
    *  getOwnData
    *
    *  @param className - the fully qualified kpl class name
    *                     for which data needs to be retrieved
    *  @param inputSource - the input source, which already
    *                       "owns" the data pointed to.
    *  @returns Object - either null, or a non-null Object
    *                    which the caller can cast to its
    *                    known type and use.
    */
   public synchronized Object getOwnData(String      className,
                                         InputSource inputSource) {
      String host = inputSource.hostId();
      if (debugEnabled) {
         System.err.println("KCEEngineImpl.getOwnData: class="
                                  +
                            className
                               +
                            " host=" 
                                 +
                            host);
      }
      // Keys look like "className|hostId", so input sources sharing a host id share an entry.
      // Returns null when nothing was stored.
      return(ownDataMap.get(className + KEY_SEPARATOR + host));
   }
   /**
    *  putOwnData
    *
    *  @param className - the fully qualified kpl class name
    *                     for which data needs to be stored
    *  @param obj - the "private" data which can be later
    *               retrieved by the input source with a
    *               getOwnData() call
    *  @param inputSource - the input source which "owns"
    *                       the data pointed to.
    */
   public synchronized void putOwnData(String      className,
                                       InputSource inputSource,
                                       Object      obj) {
      String host = inputSource.hostId();
      if (debugEnabled) {
         System.err.println("KCEEngineImpl.putOwnData: class="
                                  +
                            className
                               +
                            " host=" 
                                 +
                            host);
      }
      // Replaces any earlier data for the same class and host.
      ownDataMap.put(className + KEY_SEPARATOR + host, obj);
   }

   public KCELoaderContext getKCELoaderContext() {
      return(loaderContext);
   }

   public KCELogger logger() {
      return(kceLogger);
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

     static Class factManagerClass;
}
