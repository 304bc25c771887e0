package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactException;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.facts.Slot;
import com.sun.eras.kae.facts.store.IFactStorage;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.io.input.InputSourceFactException;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.explorerDir.EDParseSysconfigDrvScsivhci;

import java.util.AbstractList;
import java.util.Iterator;

/**
 * KCEInputExplorerDir_STMSEnabled calculates the isStmsEnabled and mpxioDisabled slots by looking at whether multipathing is enabled.
 *
 */
public class KCEInputExplorerDir_STMSEnabled extends KCEExplorerHandoffBase implements ExplorerHandoff {
    /**
     * Logger
     */
    private Logger logger = Logger.getLogger(getClass().getName());

    /**
     * Used to separate parts of the fact key.
     */
    final private static String instanceGlue = "|";

    /**
     *  Returns the non-static logger appropriate to this class.
     */
    @Override
    protected Logger getLogger()
    {
        return logger ;
    }

    /**
     *  Add all supported slots to the handoff describing them, supported slots are not
     *  mapped further as there are none 
     *
     */
    public KCEInputExplorerDir_STMSEnabled() {
        super();
        m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "isStmsEnabled"), "boolean");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "mpxioDisabled"), "boolean");
    }

    /**
     *
     * STMSEnabled
     *
     * <pre>
     * Host
     *    isStmsEnabled
     *    mpxioDisabled
     *    STMSEnabled_factsFound - only used internally
     * </pre>
     * <p>
     * The Host fact is returned when the requested fact type is Host.
     *
     */
    @Override
    protected synchronized Fact local( InputSourceContextExtension iscextension, 
            InputExplorerDir iEDir,
            String factType, 
            String factId, 
            String slotName,
            Fact anchorFact) 
		throws InputSourceException
    {
        Fact localFact = anchorFact;

        // The store is read directly, and a missing store is an InputSourceFactException rather
        // than a silent lookup miss.
        IFactStorage fs = iscextension.inputSourceFactStore();

        if (null == fs) {
            throw new InputSourceFactException(InputSourceFactException.NOFACTSTOREKEY,
                                               "The fact store is not accessible.",null,null,null);
        }
        //---------------------------------------------------------------------
        //
        Slot factsFound = null;
        String hostId = iEDir.hostId();

        Fact hostFact = null;

        // A FactException is only logged; factsFound stays null, so the parse runs again.
        try {
            hostFact = fs.get("Host", hostId);
            if (null != hostFact) {
                factsFound = hostFact.getSlot("STMSEnabled_factsFound");
            }
        }
        catch (FactException e){
            logger.finest("..Exception getting STMSEnabled_factsFound from factstore.");
        }

        if (null != factsFound) {
            logger.finest("..STMSEnabled facts were already found.");
            // create a new fact if there is no anchor, otherwise use the anchor
            if (null == localFact) {
                // Later calls copy only the requested slot from the stored fact into the anchor or
                // a new fact of the requested type and id. That fact is returned even when the
                // slot is absent.
                localFact = new Fact(factType, factId);
            }

            try {
                Fact f = fs.get(factType, factId);
                Slot s = (f == null ? null : f.getSlot(slotName));
                if (s != null) {
                    localFact.set(s.name(), s.value());
                }
            }
            catch (FactException e){
                logger.finest("..requested fact not found.");
            }

            return localFact;
        }

        //---------------------------------------------------------------------
        // Run the parser; on failure no parsed data is used.

        EDParseSysconfigDrvScsivhci parser = null;
	AbstractList parsedData = null;
        // On FileIOException parsedData stays null; both slots are still written as false and the
        // host is marked as found, so no retry follows.
        try {
            parser = new EDParseSysconfigDrvScsivhci(iEDir.path());
            logger.finest("..calling EDParseSysconfigDrvScsivhcit.parse");
            parsedData = getRawDataFromParser(parser, "STMSEnabled");
        }
        catch(com.sun.eras.parsers.explorerDir.FileIOException e){
            logger.log(Level.FINEST,"FileIOException from EDParseSysconfigDrvScsivhci.parse", e);
        }

        boolean mpxioDisable = false;
        //
        // Only the first "mpxio" block is used; without one both slots
        // are set to false.
        //
        boolean isMpxioLoaded = false;
        if (null != parsedData) {
            Iterator it = parsedData.iterator();
            while (it.hasNext()) {
                ParsedBlock e = (ParsedBlock)it.next();
                if ("mpxio".equals(e.name())) {
                    String disable = (String)e.get("mpxioDisable");
                    // we think mpxio goes disabled when the mpxioDisable
                    // vale is != 'no'
                    mpxioDisable = (!"no".equals(disable));
                    // Example: host "h1" asks the HostModule handoff for "h1|mpxio"; a null fact
                    // or missing isLoaded slot counts as not loaded.
                    Fact f = iEDir.callHandOff(iscextension, "HostModule", "HostModule", hostId + "|mpxio", "isLoaded", null);
                    KPLObject hostModuleIsLoaded = (null == f ? null: getSlotValueFromFact(f, "isLoaded"));

	            isMpxioLoaded = ((null != hostModuleIsLoaded) &&
                                     (((KPLBoolean)hostModuleIsLoaded).value()));
                    break;     
                }
            }
        }

        if (hostFact == null) {
            hostFact = new Fact("Host", hostId);
        }

            
        hostFact.set("mpxioDisabled", mpxioDisable);
            
        // True only when the module is loaded and mpxioDisable is "no".
        hostFact.set("isStmsEnabled", 
                     (isMpxioLoaded && !mpxioDisable ? true : false));

        // Set before storing so later calls take the early return.
        hostFact.set("STMSEnabled_factsFound", true);

        putFactInFactStore(fs, hostFact);

        // For other fact types the anchor comes back unchanged, possibly null.
        if (factType.equals("Host")) {
            // a Host request always gets the host fact
            localFact = hostFact;
        }

        return localFact;
    }
}
