/*
 * Builds SspInfo, SSPAdminDomain and Host facts for one explored host from parsed SSP data, on
 * request from the fact store. The constructor registers the class and slot pairs this handler
 * supplies, each with its value kind. local parses the data at most once per host, guarded by a
 * SspInfoFactsFound marker fact, and returns the requested fact if this run created it. Domain
 * facts are keyed by host and domain name and listed on both the SspInfo and Host facts, while
 * SSPHostPowers is fetched through a separate handoff call. Calls to local are serialized because
 * the method is synchronized.
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.facts.store.IFactStorage;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.io.input.InputSourceFactException;
import com.sun.eras.kae.kpl.model.KPLInteger;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLString;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.beans.Ssp.SspDomainBean;
import com.sun.eras.parsers.beans.Ssp.SspInfoBean;
import com.sun.eras.parsers.beans.StringValueBean;
import com.sun.eras.parsers.beans.ValueBean;
import com.sun.eras.parsers.explorerDir.EDParse_SspInfo;
import com.sun.eras.parsers.explorerDir.FileIOException;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class KCEInputExplorerDir_SspInfo extends KCEExplorerHandoffBase
{
  // ========================================================================
  // logger
  private static final String factClassName = "SspInfo";
  private static Logger logger = Logger.getLogger
    (KCEInputExplorerDir_SspInfo.class.getName());
  /**
   * Supplies the class-wide logger to code that asks for it through this method.
   */
  protected Logger getLogger()
  {
    return logger;
  }


  // ========================================================================
  // Constructor
  public KCEInputExplorerDir_SspInfo()
  {
    // Each key pairs a class name with a slot name and maps it to the kind of value local stores
    // there; the Host keys use the spelling SSPAdminDomaines, which must match the slot names used
    // in local.
    m_supportedSlots.put(FactKeyUtil.classSlotKey("SspInfo", "platformName"), "string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("SspInfo", "hostName"), "string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("SspInfo", "mainSspHostName"), "string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("SspInfo", "mainSspIpAddress"), "string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("SspInfo", "SSPAdminDomains"), "list");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("SspInfo", "SSPHostPowers"), "list");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("SSPAdminDomain", "domainName"), "string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("SSPAdminDomain", "dumpFileNames"), "list");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "SSPAdminDomaines"), "list");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "numSSPAdminDomaines"), "integer");
  }

  // ========================================================================
  public synchronized Fact local(InputSourceContextExtension cextension,
    InputExplorerDir shost, String classname,
    String instance, String slotname, Fact rfact)
      throws InputSourceException
  {
    logger.finest("KCEInputExplorerDir_SspInfo.local(,,"+classname+","+instance+","+slotname+",) called");

    // check if the file is already parsed for this host,
    // relying only on the fact store itself

    IFactStorage iFactStorage = getFactStore(cextension);
    // The host id is the instance name for the Host, SspInfo and marker facts, so all facts from
    // one host share it.
    String hostName = shost.hostId();

    // hfact starts as the caller's fact and is replaced only when this call creates the fact being
    // asked for.
    Fact hfact = rfact;
    Fact hostFact = getFactFromFactStore(iFactStorage, "Host", hostName);
    // A Host fact already in the store is reused, and the domain slots are added to it further
    // down.
    if (hostFact == null)
    {
      hostFact = new Fact("Host", hostName);
      putFactInFactStore(iFactStorage, hostFact);
      if ("Host".equals(classname)) { hfact = hostFact; }
    }

    Fact check4Fact = getFactFromFactStore(iFactStorage,
      "SspInfoFactsFound", hostName);
    // An earlier call has already stored everything for this host, so the requested fact is just
    // looked up; this lookup may return null if that instance was never produced.
    if (check4Fact != null)
    {
      logger.finest("..SspInfo Facts were already found.");
      return getFactFromFactStore(iFactStorage, classname, instance);
    }

    logger.finest("..SspInfo Facts were not found yet.");

    EDParse_SspInfo list_parse = null;
    List beans = null;
    try {
      list_parse = new EDParse_SspInfo(shost.path());
      beans = list_parse.getData();
    } catch (ParserException pe) {
      // A FileIOException is only logged and leaves beans null, so an empty SspInfo and a Host
      // with zero domains are still stored and the marker is set. Any other parser error ends the
      // call before the marker is written, so a later call parses again.
      if (pe instanceof FileIOException) {
        logger.log(Level.FINEST, "FileIOException from parser", pe);
      } else {
        throw new InputSourceFactException(
            InputSourceFactException.PARSERERRORKEY,
            "The parser for {0} content had an unrecoverable error.",
            new Object[] {factClassName},
            null, pe);
      }
    }

    // The SspInfo instance is the host id, so a request for SspInfo is matched only when the
    // instance equals that id.
    Fact sspInfo = new Fact(factClassName, hostName);
    putFactInFactStore(iFactStorage, sspInfo);
    if ("SspInfo".equals(classname) && hostName.equals(instance))
    {
      hfact = sspInfo;
    }

    // Shared across all SspInfo beans, so the SSPAdminDomains slot is set again after each bean's
    // domains with the list collected so far, and the Host slots get the full list.
    Vector domainFacts = new Vector();
    if (null != beans) {
      int i = 0;
      for (Iterator itr = beans.iterator(); itr.hasNext(); ) {
        Object objBean = itr.next();
        ValueBean vb = (ValueBean)objBean;
        // The cast below depends on the bean type string, so beans of other types are skipped.
        if (! "SspInfo".equals(vb.getBeanType())) { continue; }
        SspInfoBean sspInfoBean = (SspInfoBean)vb;

        // add slot platformName
        if (null != sspInfoBean.getPlatformName())
        {
          addSlotToFact(sspInfo, "platformName",
            new KPLString(sspInfoBean.getPlatformName()));
        }

        // add slot hostName
        if (null != sspInfoBean.getHostName())
        {
          addSlotToFact(sspInfo, "hostName",
            new KPLString(sspInfoBean.getHostName()));
        }

        // add slot mainSspHostName
        if (null != sspInfoBean.getMainSspName())
        {
          addSlotToFact(sspInfo, "mainSspHostName",
            new KPLString(sspInfoBean.getMainSspName()));
        }

        // add slot mainSspIpAddress
        if (null != sspInfoBean.getMainSspIpAddress())
        {
          addSlotToFact(sspInfo, "mainSspIpAddress",
            new KPLString(sspInfoBean.getMainSspIpAddress()));
        }

        // add sub facts and slot SSPAdminDomains
        if (null != sspInfoBean.getDomains())
        {
          for (Iterator itr_domains = sspInfoBean.getDomains().iterator();
            itr_domains.hasNext(); )
          {
            SspDomainBean domain = (SspDomainBean)itr_domains.next();
            String domainName = domain.getName();
            // A domain with no name is skipped entirely, along with its dump files, and is not
            // counted in numSSPAdminDomaines.
            if (domainName == null) { continue; }

            // For example, host "h1" and domain "A" give instance "h1|A", and a request for
            // SSPAdminDomain "h1|A" returns this fact.
            String instanceValue = hostName + "|" + domainName;
            Fact domainFact = new Fact("SSPAdminDomain", instanceValue);
            putFactInFactStore(iFactStorage, domainFact);
            if ("SSPAdminDomain".equals(classname) &&
              instanceValue.equals(instance))
            {
              hfact = domainFact;
            }
            domainFacts.add(new KPLString(instanceValue));

            // add slot domainName
            addSlotToFact(domainFact, "domainName", new KPLString(domainName));

            // add slot dumpFileNames
            if (null != domain.getDumpFiles())
            {
              // Each dump file entry is expected to be a StringValueBean, and its value becomes
              // one string in the list.
              Vector dumpFiles = new Vector();
              for (Iterator df_itr =  domain.getDumpFiles().iterator();
                df_itr.hasNext(); )
              {
                StringValueBean sb = (StringValueBean)df_itr.next();
                dumpFiles.add(new KPLString(sb.getValue()));
              }
              addSlotToFact(domainFact, "dumpFileNames", new KPLList(dumpFiles));
            }
          }

          // add slot SSPAdminDomains
          addSlotToFact(sspInfo, "SSPAdminDomains", new KPLList(domainFacts));
        }
      }
    }
    // add slot SSPAdminDomaines
    addSlotToFact(hostFact, "SSPAdminDomaines", new KPLList(domainFacts));

    // add slot numSSPAdminDomaines
    addSlotToFact(hostFact, "numSSPAdminDomaines",
      new KPLInteger(domainFacts.size()));

    // add slot SSPHostPowers from a separate handoff request
    logger.finest("..getting SSPHostPowers slot by handoff call");
    // Asks the SSPHostPower handler for the SSPHostPowers slot of this host's SspInfo. Any
    // exception is only logged, so a failure here still lets the marker be written. The slot value
    // is cast to a list.
    try {
      Fact thep_sspHostPower = shost.callHandOff(cextension,
        "SSPHostPower", factClassName, hostName, "SSPHostPowers", null);
      if (null != thep_sspHostPower) {
        KPLList hands_sspHostPowers = (KPLList)
          getSlotValueFromFact(thep_sspHostPower, "SSPHostPowers");
        if (null != hands_sspHostPowers) {
          addSlotToFact(sspInfo, "SSPHostPowers", hands_sspHostPowers);
        }
      }
    } catch (Exception exc) {
      // log exception but do not throw exception
      logger.log(Level.FINEST,
        "Exception getting SSPHostPowers slot by handoff call", exc);
    }

    // Written last, so only a run that reaches this point stops later calls from parsing again.
    Fact check4FactsFound = new Fact("SspInfoFactsFound", hostName);
    putFactInFactStore(iFactStorage, check4FactsFound);

    logger.finest("KCEInputExplorerDir_SspInfo.local() returns");
    // May still be the caller's rfact when the request named a class or instance this run did not
    // create.
    return hfact;
  }

}
