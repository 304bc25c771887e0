package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.facts.store.IFactStorage;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLInteger;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLString;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.beans.sf15kdomain.SF15KCpuDeviceBean;
import com.sun.eras.parsers.beans.sf15kdomain.SF15KDomainBean;
import com.sun.eras.parsers.explorerDir.EDParseSf15kDomains;
import com.sun.eras.parsers.explorerDir.EDParseSysiddout;
import com.sun.eras.parsers.explorerDir.FileIOException;

import java.util.AbstractList;
import java.util.Vector;

/**
 * Builds the SunFire15k, SunFire15kSC, SunFire15kDomain and CPU device facts for one host in a
 * single pass over the sysidd output and the SF15k domain parser. Once the pass has finished,
 * later calls are answered from the fact store only.
 */
public class KCEInputExplorerDir_SunFire15kDomain extends  KCEExplorerHandoffBase  
	implements ExplorerHandoff {

    // Logger
    private static Logger logger = Logger.getLogger(KCEInputExplorerDir_SunFire15kDomain.class.getName());

	
	/**
	* Creates a new KCEInputExplorerDir_SunFire15kDomain object
	*/
	public KCEInputExplorerDir_SunFire15kDomain()	{
		super();
		// Each entry pairs a class/slot key with the type name of the value this builder writes to
		// that slot.
		super.m_supportedSlots.put(FactKeyUtil.classSlotKey("SunFire15k", "domains"), "list");
		super.m_supportedSlots.put(FactKeyUtil.classSlotKey("SunFire15kDomain", "domainName"), "string");
		super.m_supportedSlots.put(FactKeyUtil.classSlotKey("SunFire15kDomain", "ethernetAddress"), "string");
		super.m_supportedSlots.put(FactKeyUtil.classSlotKey("SunFire15kDomain", "sunFire15kCPUDevices"), "list");
		super.m_supportedSlots.put(FactKeyUtil.classSlotKey("SunFire15kCPUDevice", "domain"), "string");
		super.m_supportedSlots.put(FactKeyUtil.classSlotKey("SunFire15kCPUDevice", "location"), "string");
		super.m_supportedSlots.put(FactKeyUtil.classSlotKey("SunFire15kCPUDevice", "id"), "string");
		super.m_supportedSlots.put(FactKeyUtil.classSlotKey("SunFire15kCPUDevice", "state"), "string");
		super.m_supportedSlots.put(FactKeyUtil.classSlotKey("SunFire15kCPUDevice", "speed"), "integer");
		super.m_supportedSlots.put(FactKeyUtil.classSlotKey("SunFire15kCPUDevice", "ecache"), "integer");
	}

	
	/**
	 * @see KCEExplorerHandoffBase#getLogger()
	 */
	protected Logger getLogger() {
		return logger;
	}
	
   /**
    * Builds a new Fact value for a given KCE built-in function given a local()
    * input source and the file system location of Input dir.
    * 
    * @param context
    *            Input source context holding the fact store
    * @param fileDir
    *            Input Explorer dir being worked on
    * @param className
    *            String name snippet for the Fact class name we are building
    *            for.
    * @param instanceName
    *            Instance name of the Fact we are building.
    * @param slotName
    *            The requested slot name.
    * @param answerfact
    *            Fact
    * @throws InputSourceException
    * @return the requested Fact, or answerfact if no matching Fact was built
    */
	
    public synchronized Fact local(
        InputSourceContextExtension context, 
        InputExplorerDir fileDir, 
        String className,
        String instanceName,
            String slotName, 
            Fact answerfact)
            throws InputSourceException {

        logger.finest("FACT-BUILDER: " + className + "," + instanceName + "," + slotName + ",)");
    
        // Get the fact store to read facts from and write facts back to.
        IFactStorage factStore = getFactStore(context);
    
        // The host we are reading the fact for. 
        String hostId = fileDir.hostId();
    
        // Look up the root SunFire15k and SunFire15kSC facts for this host.
    
        Fact sunFire15kFact = getFactFromFactStore(factStore, "SunFire15k", hostId);
	    Fact sunFire15KSCFact = getFactFromFactStore(factStore, "SunFire15kSC", hostId);
        // Return Fact requested if available in Fact store and we have already processed the input source.
        if (sunFire15kFact != null && sunFire15kFact.getSlot("SunFire15kDomain_FactsFound") != null) {
            // Facts were fully created and are available.
            return getFactFromFactStore(factStore, className, instanceName);
        }
    
        // Facts have not been found for hostid , update facts.
        logger.finest("SunFire15kDomain facts have not been found yet.");
    
        // Reaching here means no finished pass is recorded for this host, so the root facts are
        // created if absent before parsing.
        if (sunFire15kFact == null) {
            // When the caller asked for this host's SunFire15k fact, its answerfact (or a new
            // fact) becomes the stored root, so the object returned is the one in the store.
            if ((className.equals("SunFire15k")) &&  
                (hostId.equals(instanceName))) {
                if (answerfact == null) {
                    answerfact = new Fact("SunFire15k", hostId);
                }
                sunFire15kFact = answerfact; 
            } else {
                // The root is new here, and answerfact is set below if a built fact matches the
                // request.
                sunFire15kFact = new Fact("SunFire15k", hostId);
            }
            // Add the fact to the fact store
            putFactInFactStore(factStore, sunFire15kFact);
        }
	    
        if (sunFire15KSCFact == null) {
            // Add the fact to the fact store
            sunFire15KSCFact = new Fact("SunFire15kSC", hostId);
            putFactInFactStore(factStore, sunFire15KSCFact);
        }
	    
        boolean trace=false;
        // -- Parse sysidd output
        EDParseSysiddout Domainparser = null;
        // Stays null if the sysidd file cannot be read, and the sysidd loop is then skipped.
        AbstractList domainfileList = null;
        try
        {
            // Generate the parsed list
            Domainparser = new EDParseSysiddout(fileDir.path());

            Domainparser.setTrace(trace);
        
            logger.finest("Calling EDParseSysiddout...");
            domainfileList = getRawDataFromParser (Domainparser, "SunFire15kDomain");
        }
        catch(com.sun.eras.parsers.explorerDir.FileIOException e)
        {
            // A missing or unreadable sysidd file is only logged. Domains may still come from the
            // domain parser below.
            logger.log(Level.FINEST,"FileIOException from EDParseSysiddout.parse",e);
        }

        // -- Parse the SF15k domains --
        EDParseSf15kDomains sf15kParser = null;
        // Stays null on ParserException, which skips the domain bean loop.
        SF15KDomainBean[] domains = null;
        sf15kParser = new EDParseSf15kDomains(fileDir.path());
        try {
            domains = sf15kParser.parse();
        } catch (com.sun.eras.parsers.ParserException e) {
            logger.log(Level.FINEST,"ParserException from EDParseSysiddout.parse during EDParseSf15kDomains.parse",e);
        } 
        logger.finest("parsed blocks = " + domainfileList);
        logger.finest("domain beans = " + domains);
	    
        Vector domainInstanceNames = new Vector();
        // Holds plain strings so contains() compares by String.equals, while domainInstanceNames
        // holds the KPLString wrappers for the slot. Both loops share these lists, so a domain
        // found by both sources is listed once.
        Vector alreadySeenDomainInstanceNames = new Vector();
        // --  Process any sysidd parsed blocks -----------------------------------
        if (domainfileList != null)
        {
            logger.finest("Processing parsed blocks...");

            // for each parsed block
            for (int b =0; b< domainfileList.size();b++)
            {
                ParsedBlock thisBlock = null;
                thisBlock = (ParsedBlock) domainfileList.get(b);
                String thisBlockname     = thisBlock.name();
                                
                if(trace)
                {
                    if ("TRACE".equals(thisBlockname))
                    {
                        logger.finest("...EDParseSysiddout parse trace log: \n");
                        logger.finest( (String)thisBlock.get("trace"));
                    }
                    else
                    {
                        logger.finest( "..ParsedBlock:" + thisBlock);
                    }
                }
                if("sysidd".equals(thisBlockname))
                {

                    String domainName              = (String)thisBlock.get("domainName");
                    // Same key shape as the bean loop (hostId, instanceGlue, domain name), so both
                    // sources land on one domain fact.
                    String domainInstanceName      = hostId + instanceGlue + domainName;
		            if (!alreadySeenDomainInstanceNames.contains(domainInstanceName))  {
		                alreadySeenDomainInstanceNames.add(domainInstanceName);
		                domainInstanceNames.add(new KPLString(domainInstanceName));
		            }
                    
                    Fact sf15kDomainFact = getFactFromFactStore(factStore, "SunFire15kDomain", domainInstanceName);
            		// The fact is created only if absent, and domainName is set only then, so the
            		// first source to see a domain sets it.
            		if (sf15kDomainFact == null) {
            		    sf15kDomainFact = new Fact("SunFire15kDomain", domainInstanceName);
            		    putFactInFactStore(factStore, sf15kDomainFact);
		                addSlotToFact(sf15kDomainFact, "domainName", new KPLString(domainName));
            		}
                    // Only a sysidd block sets answerfact here. A domain from the bean loop is
                    // looked up in the store at the end.
                    if ("SunFire15kDomain".equals(className) && domainInstanceName.equals(instanceName)) {
                        answerfact  = sf15kDomainFact;
                    }
                            
                    String ethernetAddress         = (String)thisBlock.get("ethernetAddress");

		            // A block without an ethernetAddress leaves that slot as it was.
		            if (ethernetAddress != null) {
		    		    addSlotToFact(sf15kDomainFact, "ethernetAddress", new KPLString(ethernetAddress));
		            }
                
                }   
            } // end of for each Domain parsedblock loop

        }
        // --  Process any domain beans -----------------------------------
        if (domains != null)
        {
            logger.finest("Processing domainBeans...");
            // for each domain bean
            for (int i =0; i< domains.length;i++)
            {
                SF15KDomainBean thisDomainBean = null;
                thisDomainBean = domains[i];
                String thisDomainname  = thisDomainBean.getLabel();
                String domainInstanceName      = hostId + instanceGlue + thisDomainname;
		            if (!alreadySeenDomainInstanceNames.contains(domainInstanceName))  {
		                alreadySeenDomainInstanceNames.add(domainInstanceName);
		                domainInstanceNames.add(new KPLString(domainInstanceName));
		            }
                    
                    Fact sf15kDomainFact = getFactFromFactStore(factStore, "SunFire15kDomain", domainInstanceName);
            		if (sf15kDomainFact == null) {
            		    sf15kDomainFact = new Fact("SunFire15kDomain", domainInstanceName);
            		    putFactInFactStore(factStore, sf15kDomainFact);
		                addSlotToFact(sf15kDomainFact, "domainName", new KPLString(thisDomainname));
            		}
                            
                // Get CPUBeans for this domain and create facts for them.
                SF15KCpuDeviceBean[] cpudevices = thisDomainBean.getCpuDevices();
                    
                Vector cpuInstanceNames = new Vector();
                // A null CPU array would throw here. An empty array gives an empty
                // sunFire15kCPUDevices list.
                int numberOfInstances = cpudevices.length;
                logger.finest("Number of cpu instances = " + numberOfInstances);
		    	    
                for(int thisCPU=0;thisCPU < numberOfInstances; thisCPU++) {
                    SF15KCpuDeviceBean thisBean = cpudevices[thisCPU];
                    // Includes the domain label, so CPU ids need only be unique within one domain.
                    String thisBeanInstanceName = 
                        hostId + instanceGlue + thisDomainname + instanceGlue + thisBean.getId() ;
                    Fact sunFire15kCpuDeviceFact = getFactFromFactStore(factStore, "SunFire15kCPUDevice", thisBeanInstanceName);
                    // An existing fact is reused, its slots are overwritten with the bean values,
                    // and it is stored again either way.
                    if (sunFire15kCpuDeviceFact == null) {
                        sunFire15kCpuDeviceFact = new Fact("SunFire15kCPUDevice", thisBeanInstanceName);
                        logger.finest("sunFire15kCpuDeviceFact = new Fact(\"SunFire15kCPUDevice\", " + thisBeanInstanceName + ")");
                    }
                    addSlotToFact(sunFire15kCpuDeviceFact, "domain", new KPLString(thisBean.getDomain()));
                    logger.finest("addSlotToFact(sunFire15kCpuDeviceFact, \"domain\", new KPLString(" + thisBean.getDomain() + "))");
                    addSlotToFact(sunFire15kCpuDeviceFact, "location", new KPLString(thisBean.getLocation()));
                    logger.finest("addSlotToFact(sunFire15kCpuDeviceFact, \"location\", new KPLString(" + thisBean.getLocation() + "))");
                    addSlotToFact(sunFire15kCpuDeviceFact, "id", new KPLString(thisBean.getId()));
                    addSlotToFact(sunFire15kCpuDeviceFact, "state", new KPLString(thisBean.getState()));
                    addSlotToFact(sunFire15kCpuDeviceFact, "speed", new KPLInteger(thisBean.getSpeed()));
                    addSlotToFact(sunFire15kCpuDeviceFact, "ecache", new KPLInteger(thisBean.getEcache()));
                    putFactInFactStore(factStore, sunFire15kCpuDeviceFact);
                    logger.finest("putFactInFactStore(" + factStore + ", " + sunFire15kCpuDeviceFact + ") ");

                    KPLString thisBeanInstanceNameKpl = new KPLString(thisBeanInstanceName);
                    logger.finest("KPLString thisBeanInstanceNameKpl = new KPLString(" + thisBeanInstanceName + ");");
                    cpuInstanceNames.add(thisBeanInstanceNameKpl);
                    logger.finest("cpuInstanceNames.add(" + thisBeanInstanceNameKpl + ")");
                } // end of for each instance
                // Set even when empty, so every domain from the bean source carries this slot.
                KPLList instanceNameList = new KPLList(cpuInstanceNames);
                addSlotToFact(sf15kDomainFact, "sunFire15kCPUDevices", instanceNameList);
                logger.finest("instanceNameList = " + instanceNameList);
            } // end of for each Domain domainBean loop

        }
        // Left unset rather than empty when neither source yielded a domain.
        if (domainInstanceNames.size() > 0) { 
            addSlotToFact(sunFire15kFact, "domains", new KPLList(domainInstanceNames));
        }
        // Marks the host as done. Parse failures are only logged, so this is set even when both
        // parsers yield nothing, and the files are not parsed again on later calls.
        addSlotToFact(sunFire15kFact, "SunFire15kDomain_FactsFound", new KPLBoolean(true));
        // A request no sysidd block answered (a CPU device, the SunFire15kSC, a domain found only
        // by the domain parser) gets the fact just stored, as later calls do.
        if (answerfact == null) {
            answerfact = getFactFromFactStore(factStore, className, instanceName);
        }
        if (answerfact != null) {
            logger.finest("RETURNED FACT = " + answerfact);
        }
        return answerfact;   
    }
    
    /**
     * Returns the first bean whose label equals domainLabel, or null for a null label or no match.
     * beans must not be null.
     */
    private SF15KDomainBean findDomainBeanForDomainLabel(String domainLabel, SF15KDomainBean beans[]) {
        if (domainLabel == null) {
            return null;
        }
        for (int j = 0; j < beans.length; j++) {
            SF15KDomainBean domainBean = beans[j];
            if (domainLabel.equals(domainBean.getLabel())) {
                return domainBean;
            }
        }
        return null;
    }
    
}
