package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.facts.store.IFactStorage;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLString;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.explorerDir.EDParsePrtconfvpOut;
import com.sun.eras.parsers.explorerDir.ExplorerDirEntityParser;
import com.sun.eras.parsers.explorerDir.FileIOException;

import java.util.AbstractList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * Kernel Configuration Extension handler for Explorer Files input data requirement metamodel data produced by parsers.explorerDir.EDParsePrtconfvpOut
 *
 * @see com.sun.eras.parsers.explorerDir.EDParsePrtconfvpOut
 */
public class KCEInputExplorerDir_prtconfvpOut extends KCEExplorerHandoffBase implements ExplorerHandoff  {

    private static Logger logger = Logger.getLogger(KCEInputExplorerDir_prtconfvpOut.class.getName() );

    protected Logger getLogger() {
        return logger;
    }


    /**
     * Construct a KCEInputExplorerDir_prtconfvpOut instance
     */
    public KCEInputExplorerDir_prtconfvpOut() {

        /**
         * Populate the list of supported slots.
         *
         * @see com.sun.eras.parsers.explorerDir.EDParsePrtconfvpOut
         *
         */
        m_supportedSlots.put(FactKeyUtil.classSlotKey("Host"    , "aliasInstances"), "list");

        // Each HostAlias fact holds one alias name and its value. Host.aliasInstances lists their
        // instance names.
        m_supportedSlots.put(FactKeyUtil.classSlotKey("HostAlias"    , "alias"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("HostAlias"    , "value"), "string");
    }



    /**
     * Locate a fact in the text file storage area.
     *
     * @param context  the current input source context extension
     * @param explorerDir  the explorer directory in which to read data
     * @param factClassName  the requested fact class name
     * @param factInstanceName  the requested fact instance name
     * @param factSlotName  the requested slot name
     * @param fact  the requested fact, or null
     * @return the requested fact, created here if it was null and built by this handler
     * @throws InputSourceException on errors adding slots to facts
     */
    synchronized public Fact local(final InputSourceContextExtension context, final InputExplorerDir explorerDir, final String factClassName, final String factInstanceName, final String factSlotName, Fact fact) throws InputSourceException {

          // The method is synchronized, so on one handler instance only one call parses and builds
          // facts at a time.
          logger.finest("Called KCEInputExplorerDir_prtconfvpOut.local(,,"+factClassName+","+factInstanceName+","+factSlotName+",)");

          IFactStorage fs = getFactStore(context);

          // get Host fact from fact store
          final String hostId = explorerDir.hostId();

          Fact hostFact = getFactFromFactStore(fs, "Host", hostId);

          // Once this marker slot exists on the Host fact, the call returns the passed fact
          // unchanged (possibly null) without parsing again.
          final Object flag = (hostFact == null ? null : hostFact.getSlot("HostAliases_factFound"));
          final boolean factsFound = (flag != null);

          if (factsFound) {
              // return requested fact if it was already found..
              return fact;
          }

          logger.finest("..HostAlias facts have not been found yet.");       

          // need to tag the Host fact from which we handed off to this kce
          // with the fact that this kce created some other new facts.
          if (hostFact == null) {
             // need to create host fact
             if ("Host".equals(factClassName) && hostId.equals(factInstanceName)) {
                // put it in fact store and return it
                if (fact == null)
                    fact = new Fact("Host", hostId);
                // When the request is for this Host, the caller's fact (or a new one) becomes the
                // stored Host fact, so the returned fact is the stored one.
                hostFact = fact;
             }
             else {
                hostFact = new Fact("Host", hostId);
             }
             putFactInFactStore(fs, hostFact);
          }

          // get list of parse blocks
          final boolean doTrace = false;
          ExplorerDirEntityParser edparse;
          AbstractList parsedBlocks = null;
          try {
             edparse = new EDParsePrtconfvpOut(explorerDir.path());
             edparse.setTrace(doTrace);
             logger.finest("  ..calling EDParsePrtconfvpOut");
             // On a FileIOException, parsedBlocks stays null and no aliases are built. The Host is
             // still marked as found below, so the parse is not retried.
             parsedBlocks = getRawDataFromParser(
               edparse, "prtconfvpOut");
          }
          catch (FileIOException fe) {
             logger.log(Level.FINEST, "FileIOException from EDParsePrtconfvpOut.parse", fe);
          }
          logger.finest("...parsed blocks="+parsedBlocks);

          Vector hostAliasesComposite = new Vector();

          if (parsedBlocks != null) {

              Iterator i = parsedBlocks.iterator();
              while (i.hasNext()) {
                 ParsedBlock trimmedRawBlock = (ParsedBlock) i.next();

                 String block_name = trimmedRawBlock.name(); // block type

                 if (doTrace) {
                    if ("TRACE".equals(block_name)) {
                       logger.finest("...EDParsePrtconfvpOut parse trace log: \n");
                       logger.finest((String) trimmedRawBlock.get("trace"));
                    }
                    else {
                       logger.finest("..ParsedBlock:"+trimmedRawBlock);
                    }
                 }

                 // Only "node" blocks named "aliases" are used. Every other key in such a block is
                 // an alias name, and its value is the alias value.
                 if ("node".equals(block_name) && (((String) trimmedRawBlock.get("name")).equals("aliases"))) {
                    Enumeration aliasKeys = trimmedRawBlock.keys();
                    Vector vInstanceName = null;
                    String vAliasName = null;
                    while (aliasKeys.hasMoreElements()) {
                       String keyName= (String) aliasKeys.nextElement();
                       // The "name" key identifies the block and is not an alias.
                       if (keyName.equals("name")) continue;
                       String vAlias = (String) trimmedRawBlock.get(keyName);
                       // For example, host "h1" with alias "disk" gives "h1" + instanceGlue +
                       // "disk".
                       String vInstance = hostId + KCEExplorerHandoffBase.instanceGlue + keyName;
                       hostAliasesComposite.add(new KPLString(vInstance));

                       // create HostAlias fact
                       Fact aliasFact = getFactFromFactStore(fs, "HostAlias", vInstance);

                       // An existing HostAlias fact is reused and given fresh slots rather than
                       // replaced.
                       if (aliasFact == null) {
                           // not found, so need to create
                           if ("HostAlias".equals(factClassName) && vInstance.equals(factInstanceName)) {
                              // put it in fact store and return it
                              if (fact == null)
                                  fact = new Fact("HostAlias", vInstance);
                              // As with Host, a matching request makes the caller's fact the
                              // stored one.
                              aliasFact = fact;
                           }
                           else {
                              aliasFact = new Fact("HostAlias", vInstance);
                           }
                           putFactInFactStore(fs, aliasFact);
                       }
                       addSlotToFact(aliasFact, "alias", new KPLString(keyName));
                       addSlotToFact(aliasFact, "value", new KPLString(vAlias));
                    }
                 }
              }
          }          

          // indicate that HostAlias facts set was found for this Host.
          // only add the alias list if we found at least one alias
          if (hostAliasesComposite.size() > 0)
              addSlotToFact(hostFact, "aliasInstances", new KPLList(hostAliasesComposite));

          // Set even when no alias was found or parsing failed, so later calls skip the work.
          addSlotToFact(hostFact, "HostAliases_factFound", new KPLBoolean(true));
          // Null stays null unless the request matched the Host or a HostAlias instance created in
          // this call.
          return fact;

    } // local




}
