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
import com.sun.eras.parsers.explorerDir.EDParseEthers;
import com.sun.eras.parsers.explorerDir.ExplorerDirEntityParser;
import com.sun.eras.parsers.explorerDir.FileIOException;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.Vector;

/**
 * This will return an ethernet address instance.
 * It delegates the actual work to a file parser (EDParseEthers).
 */

public class KCEInputExplorerDir_EthernetAddress
  extends KCEExplorerHandoffBase
  implements ExplorerHandoff
{

    private static Logger logger = Logger.getLogger(
      KCEInputExplorerDir_EthernetAddress.class.getName());

    protected Logger getLogger() { return logger; }

    public KCEInputExplorerDir_EthernetAddress ()
    {
      super.m_supportedSlots.put(FactKeyUtil.classSlotKey("EthernetAddresses","ethernetAddresses"),
        "list");
      super.m_supportedSlots.put(FactKeyUtil.classSlotKey("EthernetAddress","address"),
        "String");
      super.m_supportedSlots.put(FactKeyUtil.classSlotKey("EthernetAddress","hostname"),
        "String");

    } // constructor

    /** Retrieve fact which meets input criteria.
     *
     *  @param ctx InputSourceContext extensions for this request.
     *  @param dir InputExplorerDir extension which is delegating this request.
     *  @param className Name of class to resolve.
     *  @param instance Instance criteria for the fact to resolve.
     *  @param slot Slot name criteria;
     *         The possible slot names are...
     *         ethernetAddresses, address, hostname.
     *  @param pat Incoming fact to be populated with resolved slot-values.
     *  @return The stored fact matching className and instance if it was
     *          resolved here, otherwise the passed pattern fact.
     */
    public synchronized Fact local(
      InputSourceContextExtension ctx,
      InputExplorerDir dir,
      String className,
      String instance,
      String slot,
      Fact pat)
    throws InputSourceException
    {

      logger.finest("Called KCEInputExplorerDir_EthernetAddress.local(,,"
        + className + "," + instance + "," + slot + ",)");
        
      // The method is synchronized on this handoff, so the check, parse and flag steps below run
      // as one unit for concurrent requests made through it.
      IFactStorage factStore = getFactStore(ctx);
      
      final String hostId = dir.hostId();
      // See if this file is already parsed, where hostId instance of
      // EthernetAddresses fact is doubling as a flag indicating it has
      // been parsed.
      // Thus all facts parsed on behalf of this hostId and this class
      // will be part of one flag fact, "EthernetAddress_FactsFound"
      final String EAFoundSlotName = "EthernetAddress_FactsFound";
      Fact fact = getFactFromFactStore(factStore, "EthernetAddresses", hostId);
      // If the flag slot is present, this host's file was already parsed and its facts are in the
      // store, so the pattern is returned unchanged without parsing again.
      if (null != (null==fact?null:fact.getSlot(EAFoundSlotName)))
        return pat;
      logger.finest("..EthernetAddress facts have not been found yet.");
      
      // Since EthernetAddresses hasn't been found yet.  Create it.
      if (null == fact)
      {
        fact = new Fact("EthernetAddresses", hostId);
        // The flag fact is stored before parsing, so it exists even when the parse fails.
        putFactInFactStore(factStore, fact);
      }
      
      // When the request is for the flag fact itself, the stored fact is returned so that the
      // slots added below appear in the result.
      if ("EthernetAddresses".equals(className) && hostId.equals(instance))
        pat = fact;
        
      // Pre-load up list of instances.
      Vector instanceList = new Vector();
      
      // Parse the ethers data
      boolean trace = false;
    
      Vector parser_options = null;
      AbstractList v = null;
      Exception savedE = null;
      try {
        ExplorerDirEntityParser parser = new EDParseEthers(dir.path());
        parser.setTrace(trace);
        logger.finest("  ..calling EDParseEthers");
        v = this.getRawDataFromParser( parser, "EthernetAddress" );
      } catch (FileIOException e1) {
        logger.log(com.sun.eras.common.logging4.Level.FINEST, "FileIOException from EDParseEthers.parse",e1);
        v = null;
        savedE=e1;
      }
      
      logger.finest("...parsed blocks="+v);

      if (null != v)
      {
                        
        for (Iterator i=v.iterator(); i.hasNext(); )
        {
          ParsedBlock pb = (ParsedBlock)i.next();
          String blockName = pb.name();
          if (trace)
          {
            if ("TRACE".equals(blockName))
            {
              logger.finest("...EDParseEthers parse trace log: \n");
              logger.finest((String)pb.get("trace"));
            }
            else
            {
              logger.finest("..ParsedBlock:" + pb);
            }
          } // if trace
        
          if ("ether".equals(blockName))
          {
            // Add to list of addresses, populate slots 'address' and 'hostname'
            logger.finest("...address =" + (String)pb.get("address"));
            String addrStr = (String)pb.get("address");
            // The instance is the hostId joined to the address with instanceGlue, which keeps it
            // unique per host and address. A repeated address adds a second list entry but reuses
            // the same fact.
            String inst = hostId+instanceGlue+addrStr;
            instanceList.add (new KPLString(inst));
            Fact addrFact = getFactFromFactStore(factStore, "EthernetAddress", inst);
            if (null == addrFact)
            {
              addrFact = new Fact("EthernetAddress", inst);
              putFactInFactStore(factStore, addrFact);
            }
            // Same rule as for the flag fact: a matching request gets the stored fact that is
            // populated below.
            if ("EthernetAddress".equals(className) && inst.equals(instance))
              pat = addrFact;
            addSlotToFact(addrFact, "address", new KPLString(addrStr));
            addSlotToFact(addrFact, "hostname", new KPLString((String)pb.get("hostname")));
          } // if ether
        }
      }

      
      // Record the address list and mark this host as parsed
      if (instanceList.size()>0)
      {
        // The list slot is set only when at least one ether block was found; otherwise the fact
        // carries only the flag.
        addSlotToFact(fact, "ethernetAddresses", new KPLList(instanceList));
      }
      // The flag is set last and is set even when parsing failed or found nothing.
      addSlotToFact(fact, EAFoundSlotName, new KPLBoolean(true));
      
      if (null != pat)
        logger.finest("result="+pat);
        
      return pat;
    }
}
