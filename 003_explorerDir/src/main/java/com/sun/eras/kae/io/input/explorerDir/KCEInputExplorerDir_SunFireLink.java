package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.facts.store.IFactStorage;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.io.input.InputSourceFactException;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLInteger;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLString;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.beans.SunFireLink.SunFireLinkAssemblyBean;
import com.sun.eras.parsers.beans.SunFireLink.SunFireLinkBean;
import com.sun.eras.parsers.beans.SunFireLink.SunFireLinkConnectionBean;
import com.sun.eras.parsers.beans.SunFireLink.SunFireLinkDeviceBean;
import com.sun.eras.parsers.explorerDir.EDParse_SunFireLink;
import com.sun.eras.parsers.explorerDir.FileIOException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * KCEInputExplorerDir_SunFireLink : an explorer directory input source that handles
 * facts of class SunFireLink.
 *
 */
public class KCEInputExplorerDir_SunFireLink extends KCEExplorerHandoffBase {


    /**
     * Class name of the top-level fact. It is also the {0} argument of the parser error message in
     * local.
     */
    private     static final String factClassName = "SunFireLink";


     // Setup logging
     static private Logger logger =
        Logger.getLogger(KCEInputExplorerDir_SunFireLink.class.getName());

     protected Logger getLogger() {
       return logger;
     }

     // no-argument constructor
    public KCEInputExplorerDir_SunFireLink() {

       // deal with supported classes
	
     super.m_supportedSlots.put(FactKeyUtil.classSlotKey
			   (factClassName, "javaVersion"),
			   "String");
     super.m_supportedSlots.put(FactKeyUtil.classSlotKey
			   (factClassName, "jreVersion"),
			   "String");
     super.m_supportedSlots.put(FactKeyUtil.classSlotKey
			   (factClassName, "jvmVersion"),
			   "String");
     // The two List slots hold KPLString titles of child facts, not the child facts themselves.
     super.m_supportedSlots.put(FactKeyUtil.classSlotKey(
         factClassName, "fireLinkDevices"),
          "List");
     super.m_supportedSlots.put(FactKeyUtil.classSlotKey(
         factClassName, "fireLinkAssemblies"),
          "List");

// SunFireLinkDevice:
     super.m_supportedSlots.put(FactKeyUtil.classSlotKey
			   ("SunFireLinkDevice", "instanceName"),
			   "String");
     super.m_supportedSlots.put(FactKeyUtil.classSlotKey
			   ("SunFireLinkDevice", "physicalName"),
			   "String");
     super.m_supportedSlots.put(FactKeyUtil.classSlotKey
			   ("SunFireLinkDevice", "slotNumber"),
			   "Integer");

// SunFireLinkAssembly:

     super.m_supportedSlots.put(FactKeyUtil.classSlotKey
			   ("SunFireLinkAssembly", "wciInstanceNumber"),
			   "Integer");
     super.m_supportedSlots.put(FactKeyUtil.classSlotKey
			   ("SunFireLinkAssembly", "portId"),
			   "String");
     super.m_supportedSlots.put(FactKeyUtil.classSlotKey
			   ("SunFireLinkAssembly", "controllerId"),
			   "String");
     // linkConnections holds connection fact titles, as fireLinkAssemblies does.
     super.m_supportedSlots.put(FactKeyUtil.classSlotKey
			   ("SunFireLinkAssembly", "linkConnections"),
			   "List");

// SunFireLinkConnection:

     super.m_supportedSlots.put(FactKeyUtil.classSlotKey
			   ("SunFireLinkConnection", "linkNumber"),
			   "Integer");
     super.m_supportedSlots.put(FactKeyUtil.classSlotKey
			   ("SunFireLinkConnection", "linkEnabled"),
			   "Boolean");
     super.m_supportedSlots.put(FactKeyUtil.classSlotKey
			   ("SunFireLinkConnection", "linkState"),
			   "String");
     super.m_supportedSlots.put(FactKeyUtil.classSlotKey
			   ("SunFireLinkConnection", "physicalLinkState"),
			   "String");
    }

    /**
       * ExplorerHandoff - explorer directory handoff point
       *
       **/
   public synchronized Fact local( InputSourceContextExtension factStoreContext,
                                   InputExplorerDir            inputExplorerDir,
                                   String                      inputSourceClassName,
                                   String                      instanceName,
                                   String                      slotName,
                                   Fact                        fact
                                 )
       throws InputSourceException
   {
       // One parse of the explorer directory builds every SunFireLink, assembly, device and
       // connection fact for this host. A marker fact then keeps later calls from parsing again.
       // The method is synchronized, so callers on this instance cannot interleave the
       // check-parse-mark sequence.
       logger.finer("Called KCEInputExplorerDir_SunFireLink.local(,,"
                    + inputSourceClassName + "," +
                    instanceName + "," + slotName + ",)");

         IFactStorage factStore = getFactStore(factStoreContext);

    // the factTitle/instanceName returned should be hostName:
         String hostName = inputExplorerDir.hostId();

    // collects the requested fact, if it is produced
           List facts = new ArrayList(1);

       // check to see if all available info for this parse has been found.
       //
       Fact sunFireLinkFactsFoundFact =
                   getFactFromFactStore(factStore,
                          "SunFireLinkFactsFound", hostName);

       // Once the marker exists, any requested class, including the child classes, is answered
       // from the store alone. A title never produced simply yields whatever the store returns for
       // it.
       if (null != sunFireLinkFactsFoundFact) {   // exists - already found
           logger.finest("..SunFireLink Facts were already found.");
           return(getFactFromFactStore(factStore,
                                       inputSourceClassName,
                                       instanceName)
                  );
       }

       logger.finest("..SunFireLink Facts were not found yet.");

       // The parser returns all of the facts for a SunFireLink
       // in one pass, although multiple top-level facts may exist
       // in that input.  Therefore, we try to find & save all of
       // the facts, and only return the one that was requested.
       //
       // first let's see if the parse can get done.
        List sunFireLinkBeansFound = null;
        // Stays null unless exactly one collected fact matched the request.
        Fact requestedFact = null;

        try {
              sunFireLinkBeansFound =
               new EDParse_SunFireLink(
                              inputExplorerDir.path()).getData();
             } catch (ParserException pe) {
                      // A FileIOException counts as absent input: no facts are built. The marker
                      // is still written below, so this host is not parsed again.
                      if (pe instanceof FileIOException) {
                       logger.log(Level.FINEST, "FileIOException from parser", pe);
                       sunFireLinkBeansFound = null;
                      } else  {   // some other parser exception
                       // Any other parser error aborts before the marker is written, so the next
                       // call tries the parse again.
                       throw new InputSourceFactException(
                                     InputSourceFactException.PARSERERRORKEY,
                                     "The parser for {0} content had an unrecoverable error.",
                                     new Object[] {
                                         factClassName },
                                     null,
                                     pe);
                      }
             }

        // Null only after a FileIOException. Then no beans are processed and facts stays empty.
        if (null != sunFireLinkBeansFound) {  // successful parse
            // We'll handle each high-level element here.  That is, if there
            // are several sunFireLink facts in the output, we'll handle them
            // here, by calling a method that we pass an element to process.
            // The facts it produces are saved, and the requested one is
            // collected in the facts list.
            for (Iterator it = sunFireLinkBeansFound.iterator();
                 it.hasNext(); ) {
                // Pass each sunFireLink high-level element (bean) to the handoff
                // resource
                SunFireLinkFactFromSunFireLinkBean(
                                    (SunFireLinkBean)
                                      it.next(),
                                    hostName,
                                    factStore,
                                    inputSourceClassName,
                                    instanceName,
                                    facts);
            }
        }

        // Every top-level bean is titled with the host name. If the parser returns more than one
        // SunFireLink bean and that fact is requested, several entries match and null is returned.
        if (1 == facts.size()) {
            requestedFact = ((Fact) facts.get(0));
        }

       // mark that all of the facts in this parse have been found
       //
       putFactInFactStore(factStore,
                          new Fact("SunFireLinkFactsFound", hostName));

       logger.finer("KCEInputExplorerDir_SunFireLink.local returns.");

       // Null when nothing matched, for example on missing input or an instanceName that no
       // generated title equals.
       return( requestedFact );
    }

    /**
	 * SunFireLinkFactFromSunFireLinkBean
	 *
	 * A method to process an SunFireLink bean.
	 * It will work its way down through the tree of 'struct' contents
     * to process its content, and add those facts to the fact store.
     * It will examine each fact created to see if it corresponds to the
     * one requested.
	 *
	 **/
     private void
        SunFireLinkFactFromSunFireLinkBean(SunFireLinkBean inSunFireLinkBean,
                                  String hostName,
                                  IFactStorage factStorage,
                                  String inputSourceClassName,
                                  String instanceName,
                                  List  facts)
      throws InputSourceException  {
     // the hostName becomes the factKey

     logger.finest("..SunFireLinkFactFromSunFireLinkBean processing\n" +
                     inSunFireLinkBean.toString("\n "));


     // The host name is the title of the top-level fact. Child titles extend it with "|" and a
     // 1-based index, e.g. "h1|2".
     String factTitle = hostName;

     Fact retFact = new Fact(factClassName, factTitle);

     putFactInFactStore(factStorage,
                        retFact);

     // The match is tested before any slot is set. The same object then receives its slots, so the
     // collected fact carries them.
     if ( ( factClassName.equals(inputSourceClassName) ) &&
           ( factTitle.equals(instanceName)) ) {
          // Inserting at the front only changes order. local accepts the list only when it holds
          // exactly one entry.
          facts.add(0, retFact);
        }

       // A null bean value leaves the slot unset rather than storing an empty value.
       if (null != inSunFireLinkBean.getJavaVersion()) {
           addSlotToFact(retFact,
                         "javaVersion",
                         inSunFireLinkBean.getJavaVersion());
        }
       if (null != inSunFireLinkBean.getJreVersion()) {
           addSlotToFact(retFact,
                         "jreVersion",
                         inSunFireLinkBean.getJreVersion());
        }
       if (null != inSunFireLinkBean.getJvmVersion()) {
           addSlotToFact(retFact,
                         "jvmVersion",
                         inSunFireLinkBean.getJvmVersion());
        }
       // Assemblies and devices both number from 1 under the same parent. Assembly "h1|1" and
       // device "h1|1" share a title and differ only by class name.
       List sunFireLinkAssemblyBeans=
                                 inSunFireLinkBean.getFireLinkAssemblies();
       if (null != sunFireLinkAssemblyBeans) {
           // this is a List of sunFireLinkAssembly beans.  We need to
           // add the entire list to the fact as a 'fireLinkAssemblies'
           // slot.  each of the sunFireLinkAssembly beans is represented as
           // other facts, which are added to the fact store, with a fact
           // ID that must be included in the list.  We'll do that and
           // assemble the 'fireLinkAssemblies' List, as we create each slot
           // individually.
           Vector sunFireLinkAssemblyVector =
                 (SunFireLinkAssemblyFactsFromSunFireLinkAssemblyBeans(
                      sunFireLinkAssemblyBeans,
                      factTitle,
                      factStorage,
                      inputSourceClassName,
                      instanceName,
                      facts)
                 );
           // An empty result leaves the slot off rather than storing an empty list.
           if (0 < sunFireLinkAssemblyVector.size()) {
               addSlotToFact(retFact,
                             "fireLinkAssemblies",
                             new KPLList(sunFireLinkAssemblyVector
                              )
               );
           }
       }

       List sunFireLinkDeviceBeans=
                                 inSunFireLinkBean.getFireLinkDevices();
       if (null != sunFireLinkDeviceBeans) {
           // this is a List of sunFireLinkDevice beans.  We need to
           // add the entire list to the fact as a 'fireLinkDevices'
           // slot.  each of the sunFireLinkDevice beans is represented as
           // other facts, which are added to the fact store, with a fact
           // ID that must be included in the list.  We'll do that and
           // assemble the 'fireLinkDevices' List, as we create each slot
           // individually.
           Vector sunFireLinkDeviceVector =
                 (SunFireLinkDeviceFactsFromSunFireLinkDeviceBeans(
                      sunFireLinkDeviceBeans,
                      factTitle,
                      factStorage,
                      inputSourceClassName,
                      instanceName,
                      facts)
                 );
           // Same rule as for assemblies: no devices, no slot.
           if (0 < sunFireLinkDeviceVector.size())  {
               addSlotToFact(retFact,
                             "fireLinkDevices",
                             new KPLList(sunFireLinkDeviceVector
                              )
               );
           }
       }
     }
     // end SunFireLinkFactFromSunFireLinkBean

/////////////////////////////////////////////////////////////////////////////

/**
	 * SunFireLinkAssemblyFactsFromSunFireLinkAssemblyBeans
	 *
	 * A method to process a List of SunFireLinkAssembly beans.
     * Each bean generates a fact which must be added to the fact store.
	 *
	 **/
     private Vector
      SunFireLinkAssemblyFactsFromSunFireLinkAssemblyBeans(
                                  List sunFireLinkAssemblyBeans,
                                  String parentFactTitle,
                                  IFactStorage factStorage,
                                  String inputSourceClassName,
                                  String instanceName,
                                  List facts)
             throws InputSourceException  {

     Fact retFact = null;
     String factTitle = null;
     Vector KPLids = new Vector(); // String Vector for return

     // Counter is local to this call, so numbering restarts at 1 for every parent.
     int numberOfInstance = 0;

     for (Iterator it = sunFireLinkAssemblyBeans.iterator(); it.hasNext(); ) {
       SunFireLinkAssemblyBean sunFireLinkAssemblyBean =
                                 (SunFireLinkAssemblyBean) it.next();

       // Pre-increment gives 1-based titles. Host "h1" with two beans yields "h1|1" and "h1|2".
       factTitle = parentFactTitle + "|" + ++numberOfInstance;

       retFact = new Fact("SunFireLinkAssembly",
                             factTitle);

       // The fact is stored and its title recorded before any slot is set. An assembly whose
       // fields are all null still appears, with no slots.
       putFactInFactStore(factStorage,
                          retFact);

       // Titles are returned in bean order, which matches their numeric suffixes.
       KPLids.add(new KPLString(factTitle));

       if ( ( "SunFireLinkAssembly".equals(inputSourceClassName) ) &&
           ( factTitle.equals(instanceName)) ) {
          facts.add(0, retFact);
        }

       // Unboxed only after the null check, so a missing number leaves the slot unset.
       Integer wciInstanceNumber = sunFireLinkAssemblyBean.getWciInstanceNumber();

       if (null != wciInstanceNumber) {
          addSlotToFact(retFact,
                        "wciInstanceNumber",
                        new KPLInteger(wciInstanceNumber.intValue())
                        );
        }
       // portId
       if (null != sunFireLinkAssemblyBean.getPortId()) {
           addSlotToFact(retFact,
                         "portId",
                         sunFireLinkAssemblyBean.getPortId()
                         );
        }
       // controllerId
       if (null != sunFireLinkAssemblyBean.getControllerId()) {
           addSlotToFact(retFact,
                         "controllerId",
                         sunFireLinkAssemblyBean.getControllerId()
                         );
        }

       List sunFireLinkConnectionBeans=
                                 sunFireLinkAssemblyBean.getLinkConnections();
       // Connection titles nest under the assembly title. The second connection of the first
       // assembly on host h1 is "h1|1|2".
       if (null != sunFireLinkConnectionBeans) {
           // this is a List of sunFireLinkConnection beans.  We need to
           // add the entire list to the fact on a 'linkConnections' slot.
           // each of the sunFireLinkConnection beans is represented as
           // other facts, which are added to the fact store, with a fact
           // ID that must be included in the list.  We'll do that and
           // assemble the 'linkConnections' List, as we create each slot
           // individually.
           Vector sunFireLinkConnectionVector =
                 (SunFireLinkConnectionFactsFromSunFireLinkConnectionBeans(
                      sunFireLinkConnectionBeans,
		      factTitle,
                      factStorage,
                      inputSourceClassName,
                      instanceName,
                      facts)
                 );
           // No connections, no linkConnections slot.
           if (0 < sunFireLinkConnectionVector.size()) {
               addSlotToFact(retFact,
                             "linkConnections",
                             new KPLList(sunFireLinkConnectionVector
                              )
               );
           }
       }
     } // end for
    return (KPLids);

    }
     // end SunFireLinkAssemblyFactsFromSunFireLinkAssemblyBeans

/////////////////////////////////////////////////////////////////////////////

/**
	 * SunFireLinkDeviceFactsFromSunFireLinkDeviceBeans
	 *
	 * A method to process a List of SunFireLinkDevice beans.
     * Each bean produces a fact, which is added to the factStore
	 *
	 **/
     private Vector
       SunFireLinkDeviceFactsFromSunFireLinkDeviceBeans(
                                  List sunFireLinkDeviceBeans,
                                  String parentFactTitle,
                                  IFactStorage factStorage,
                                  String inputSourceClassName,
                                  String instanceName,
                                  List facts)
             throws InputSourceException  {

     Fact retFact = null;
     String factTitle = null;
     Vector KPLids = new Vector();
     SunFireLinkDeviceBean sunFireLinkDeviceBean=null;
     int numberOfInstance = 0;

     for (Iterator it = sunFireLinkDeviceBeans.iterator(); it.hasNext(); ) {
       sunFireLinkDeviceBean = (SunFireLinkDeviceBean) it.next();

      // Device titles use the same scheme as assemblies, e.g. "h1|1", "h1|2".
      factTitle = parentFactTitle + "|" + ++numberOfInstance;
       retFact = new Fact("SunFireLinkDevice", factTitle);

       // Stored before its slots are set, so a device with null names is still listed.
       putFactInFactStore(factStorage,
                          retFact);
       KPLids.add(new KPLString(factTitle));

       if ( ( "SunFireLinkDevice".equals(inputSourceClassName) ) &&
           ( factTitle.equals(instanceName)) ) {
          facts.add(0, retFact);
        }

       if (null != sunFireLinkDeviceBean.getInstanceName()) {
           addSlotToFact(retFact,
                         "instanceName",
                         sunFireLinkDeviceBean.getInstanceName()
                         );
        }
       if (null != sunFireLinkDeviceBean.getPhysicalName()) {
           addSlotToFact(retFact,
                         "physicalName",
                         sunFireLinkDeviceBean.getPhysicalName()
                         );
        }

      } // end for
    return (KPLids);
    }
     // end SunFireLinkDeviceFactsFromSunFireLinkDeviceBeans

/////////////////////////////////////////////////////////////////////////////

/**
	 * SunFireLinkConnectionFactsFromSunFireLinkConnectionBeans
	 *
	 * A method to process a List of SunFireLinkConnection beans.
     * Each bean generates a fact, which must be added to the fact store
	 *
	 **/
     private Vector
       SunFireLinkConnectionFactsFromSunFireLinkConnectionBeans(
                                  List sunFireLinkConnectionBeans,
                                  String parentFactTitle,
                                  IFactStorage factStorage,
                                  String inputSourceClassName,
                                  String instanceName,
                                  List facts

                                  )
             throws InputSourceException  {

     Fact retFact = null;
     String factTitle = null;
     Vector KPLids = new Vector();

     SunFireLinkConnectionBean sunFireLinkConnectionBean = null;

     int numberOfInstance = 0;

     for (Iterator it = sunFireLinkConnectionBeans.iterator(); it.hasNext(); ) {
       sunFireLinkConnectionBean = (SunFireLinkConnectionBean) it.next();

       // Parent here is an assembly title, so this gives three-level titles such as "h1|2|1".
       factTitle = parentFactTitle + "|" + ++numberOfInstance;


       retFact = new Fact("SunFireLinkConnection",
                             factTitle);


       putFactInFactStore(factStorage,
                          retFact);
       KPLids.add(new KPLString(factTitle));

       if ( ( "SunFireLinkConnection".equals(inputSourceClassName) ) &&
           ( factTitle.equals(instanceName)) ) {
          facts.add(0, retFact);
        }


       Integer linkNumber = sunFireLinkConnectionBean.getLinkNumber();

       if (null != linkNumber) {
           addSlotToFact(retFact,
                         "linkNumber",
                         new KPLInteger( linkNumber.intValue()) );
        }
       // Boolean is unboxed only after the null check. An absent value leaves the slot unset
       // rather than false.
       if (null != sunFireLinkConnectionBean.getLinkEnabled()) {
           addSlotToFact(retFact,
                         "linkEnabled",
                         new KPLBoolean( (sunFireLinkConnectionBean.getLinkEnabled()).booleanValue())
                         );
        }

       if (null != sunFireLinkConnectionBean.getLinkState()) {
           addSlotToFact(retFact,
                         "linkState",
                         sunFireLinkConnectionBean.getLinkState()
                         );
        }
       if (null != sunFireLinkConnectionBean.getPhysicalLinkState()) {
           addSlotToFact(retFact,
                         "physicalLinkState",
                         sunFireLinkConnectionBean.getPhysicalLinkState()
                         );
        }
     }
     return (KPLids);

    }
     // end SunFireLinkConnectionFactsFromSunFireLinkConnectionBeans

}
