/*
 * Builds a tree of facts about Serengeti platforms from an explorer directory and stores every
 * fact in the fact store. local() first checks that the requested instance id matches the
 * directory's host id. If a SerengetiPlatforms fact is already stored, it returns that fact.
 * Otherwise it parses the directory once and creates the top-level fact, one SerengetiPlatform
 * fact per platform, and child facts for sensors, controllers, fans, domains, power supplies,
 * system boards with their CPUs and DIMMs, and interface boards. Each parent links to its children
 * through list slots of instance ids that the makeId helpers build by joining ids with "|".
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
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLInteger;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLString;
import com.sun.eras.parsers.beans.SerengetiDIMM;
import com.sun.eras.parsers.beans.SerengetiDomain;
import com.sun.eras.parsers.beans.SerengetiFanTray;
import com.sun.eras.parsers.beans.SerengetiInterfaceBoard;
import com.sun.eras.parsers.beans.SerengetiPlatform;
import com.sun.eras.parsers.beans.SerengetiPowerSupply;
import com.sun.eras.parsers.beans.SerengetiProcessor;
import com.sun.eras.parsers.beans.SerengetiSensor;
import com.sun.eras.parsers.beans.SerengetiSystemBoard;
import com.sun.eras.parsers.beans.SerengetiSystemController;
import com.sun.eras.parsers.explorerDir.EDParse_SerengetiPlatforms;

import java.util.ArrayList;

/**
 *  Fact builder for the explorer data directory that creates the
 *  SerengetiPlatforms fact together with the platform, sensor, system
 *  controller, fan, domain, power supply, board, CPU and DIMM facts
 *  found beneath it.
 */
public final class KCEInputExplorerDir_SerengetiPlatforms extends KCEExplorerHandoffBase {

    /**
     * One static logger is shared by all instances; getLogger returns it so that code reaching
     * this builder through the overridable method logs under this class's name.
     */
    private static Logger logger = Logger.getLogger(KCEInputExplorerDir_SerengetiPlatforms.class.getName());
    protected Logger getLogger() { return logger; }

    /**
     * Separator placed between the parts of every composite instance id. For example, host "h1",
     * serial "S9" and sensor "T0" give "h1|S9|T0".
     */
    private static final String GLUE = "|";


    /**
     * Registers only the two slots of the top-level SerengetiPlatforms class. The per-platform and
     * child classes this builder also creates are not listed in this table.
     */
    public KCEInputExplorerDir_SerengetiPlatforms() {
        String[][] clistUGLY = new String[][] {
            { "SerengetiPlatforms",     "hostId",             "string" },
            { "SerengetiPlatforms",     "platforms",          "list" },
        };

        // Each row is {class, slot, type}. The type is stored under the key that
        // FactKeyUtil.classSlotKey builds from the class and slot, so
        // "SerengetiPlatforms"/"platforms" maps to "list".
        for (int ii=0; ii<clistUGLY.length; ii++) {
            String classType = clistUGLY[ii][0];
            String slotName  = clistUGLY[ii][1];
            String slotType  = clistUGLY[ii][2];
            m_supportedSlots.put(FactKeyUtil.classSlotKey(classType, slotName), slotType);
        }
    }

    /**
     *  Required method
     */
    public synchronized Fact local(InputSourceContextExtension ext, InputExplorerDir dirDesc,
                    String classType, String instanceId, String slotName, Fact failedFact) throws InputSourceException {
        // The method is synchronized, so concurrent requests on one builder cannot both miss the
        // stored-fact check below and build the tree twice. The trailing ",)" is only part of the
        // log text.
        logger.finest("FACT-BUILDER for SerengetiPlatforms: " + classType + "^" + instanceId + "." + slotName + ",)");

        // The fact store comes from the context extension. Every fact created below is put into it
        // as soon as it is constructed.
        IFactStorage fStore = getFactStore(ext);


        // validate the request
        String storedHostId = dirDesc.hostId();     // where on the earth are we??

        // Only the host described by this directory can be answered. Any other instance id gets
        // null, not an exception, and nothing is parsed.
        if (! instanceId.equals( storedHostId )) {        // Compare string values
            logger.warning("cannot find SerengetiPlatforms fact (" + instanceId +
                                " is not hostid=" + storedHostId + ")");
            // Null here means "not this host". Callers must be able to tell it apart from the
            // exception thrown on a parse failure.
            return null;
        }
        // okay, it's us, process...




        // at this point we need to either get an existing fact or create a new fact...
        // we know our target instance-id, class-name, and the name of the requested slot
        Fact targetFact = null;

        // The lookup uses only the top-level class and the host id. Once one call has built the
        // tree, every later call for any slot returns the same fact without reparsing.
        targetFact = getFactFromFactStore(fStore, "SerengetiPlatforms", instanceId);
        // The child facts were stored in the same pass that created this fact, so returning it
        // alone is enough.
        if (targetFact != null) {
            // cool beans, there is already a prior Fact, probably created
            // by a prior call to this method or a related one.
            return targetFact;
        }


        // parse the platform data from the explorer directory
        EDParse_SerengetiPlatforms platformsParser = new EDParse_SerengetiPlatforms(dirDesc.path());

        SerengetiPlatform[] platforms = null;


        // Any parser exception is caught here, because no partial fact should be stored. Nothing
        // has been put in the store before this point.
        try {
            // give it a go...  may throw
            platforms = platformsParser.parse();
        } catch (Exception e) {
            logger.warning("parse error"
                + ", class=" + classType
                + " instance-id=" + instanceId
                + " slotName=" + slotName
            );
            // The failure is reported as InputSourceFactException with code CANNOTCREATESLOTKEY.
            // The message arguments are class, instance and slot, and the parser exception is kept
            // as the cause.
            throw (new InputSourceFactException(
                    InputSourceFactException.CANNOTCREATESLOTKEY,
                    "error setting slot, Class={0},"
                    + " Instance={1}, Slot={2}.",
                    new Object[] { classType, instanceId, slotName },
                    null,
                    e)
            );
        }


        //
        // okay, now create the bean based on the file contents
        //
        Fact hostFact = null;
        Fact platformFact = null;
        Fact sensorFact = null;
        Fact controllerFact = null;
        Fact fanFact = null;
        Fact domainFact = null;
        Fact psFact = null;
        Fact boardFact = null;
	Fact cpuFact = null;
        Fact dimmFact = null;
        Fact ibFact = null;
        // One scratch list is reused for every list slot. It must be cleared before each fill, and
        // addListSlot copies it so that later clears do not empty slots already added.
        ArrayList<KPLString> ids = new ArrayList<KPLString>();

        // for the case of multiple platforms on the root dir,
        // the top level Fact has to be a dummy, containing the set of platform
        // instanceIds

        logger.finest("FACTS: SerengetiPlatforms fact");

        // The top-level fact is keyed by the host id alone. If there are no platforms, it still
        // gets an empty "platforms" list and no child facts are made.
        hostFact = createStoredFact(fStore, "SerengetiPlatforms", instanceId);
	targetFact = hostFact;

        maybeAddStringSlot(hostFact, "hostId", instanceId);

        // Each platform id is the host id plus the serial number, for example "h1|S9". Two
        // platforms with the same serial number would therefore produce the same instance id.
        ids.clear();
        // A null serial number makes makeId2 throw IllegalArgumentException, which is not wrapped
        // into InputSourceException.
        for (int ii = 0; ii < platforms.length; ii++) {
            String serNum = platforms[ii].getSerialNumber();
	    String thisName = makeId2(instanceId, serNum);
            ids.add(new KPLString(thisName));
        }
        // The ids listed here must match, character for character, the instance ids given to the
        // SerengetiPlatform facts in the loop below.
        addListSlot(hostFact, "platforms", ids);


        logger.finest("FACTS: SerengetiPlatform facts");
        // Each pass handles one platform completely: its scalar slots, its list slots of child
        // ids, and then the child facts themselves.
        for (int h=0; h< platforms.length; h++) {

	    SerengetiPlatform curPlat = platforms[h];
	    SerengetiSensor[] sensors = curPlat.getSensors();
	    SerengetiSystemController[] controllers = curPlat.getSystemControllers();
            SerengetiFanTray[] fans = curPlat.getFanTrays();
            SerengetiDomain[] domains = curPlat.getDomains();
            SerengetiPowerSupply[] pss = curPlat.getPowerSupplies();
            SerengetiSystemBoard[] boards = curPlat.getSystemBoards();
            SerengetiInterfaceBoard[] interfaceBoards = curPlat.getInterfaceBoards();


	    // This instance id is built exactly as in the "platforms" list above, which keeps parent
	    // and child linked.
	    platformFact = createStoredFact(fStore, "SerengetiPlatform", makeId2(instanceId, curPlat.getSerialNumber()));

            maybeAddStringSlot(platformFact, "serialNumber", curPlat.getSerialNumber());
            maybeAddStringSlot(platformFact, "hostId", curPlat.getHostId());
            // Boolean slots go through maybeAddBooleanSlot, so a null getter result leaves the
            // slot unset and logs a warning.
            maybeAddBooleanSlot(platformFact, "isCODLicenseExpired", curPlat.getIsCODLicenseExpired());
            maybeAddBooleanSlot(platformFact, "errorBufferIsEmpty", curPlat.getErrorBufferIsEmpty());
            maybeAddBooleanSlot(platformFact, "isDualSCPlatform", curPlat.getIsDualSCPlatform());

	    // now do the lists
            ids.clear();
	    // Sensor ids have three parts: host, platform serial and sensor id. The same triple is
	    // rebuilt when the sensor facts are created further down.
	    for (int i = 0; i < sensors.length; i++) {
	        String sensorId = sensors[i].getId();
		String thisName = makeId3(instanceId, curPlat.getSerialNumber(), sensorId);
		ids.add(new KPLString(thisName));
	    }
	    // The list is added even when it is empty, so the slot always exists on each platform
	    // fact.
	    addListSlot(platformFact, "sensors", ids);


            // The list is cleared again so the controller ids do not follow the sensor ids left in
            // the shared list.
            ids.clear();
	    for (int i = 0; i < curPlat.getSystemControllers().length; i++) {
	        String systemControllerId = controllers[i].getId();
		String thisName = makeId3(instanceId, curPlat.getSerialNumber(), systemControllerId);
		ids.add(new KPLString(thisName));
	    }
	    addListSlot(platformFact, "systemControllers", ids);


            ids.clear();
            // Fan, domain, power supply, system board and interface board ids all use the same
            // three-part form under the platform's serial number.
            for (int i = 0; i < fans.length; i++) {
                String fanId = fans[i].getId();
                String thisName = makeId3(instanceId, curPlat.getSerialNumber(), fanId);
                ids.add(new KPLString(thisName));
            }
            // The fan ids listed here are the ids of the HostFan facts created below.
            addListSlot(platformFact, "fanTrays", ids);


            ids.clear();
            for (int i = 0; i < domains.length; i++) {
                String domainId = domains[i].getId();
                String thisName = makeId3(instanceId, curPlat.getSerialNumber(), domainId);
                ids.add(new KPLString(thisName));
            }
            addListSlot(platformFact, "domains", ids);


            ids.clear();
            for (int i = 0; i < pss.length; i++) {
                String psId = pss[i].getId();
                String thisName = makeId3(instanceId, curPlat.getSerialNumber(), psId);
                ids.add(new KPLString(thisName));
            }
            // The power supply ids listed here are the ids of the HostPowerSupply facts created
            // below.
            addListSlot(platformFact, "powerSupplies", ids);


            ids.clear();
            for (int i = 0; i < boards.length; i++) {
                String boardID = boards[i].getId();
                String thisName = makeId3(instanceId, curPlat.getSerialNumber(), boardID);
                ids.add(new KPLString(thisName));
            }
            addListSlot(platformFact, "systemBoards", ids);


            ids.clear();
            for (int i = 0; i < interfaceBoards.length; i++) {
                String ibId = interfaceBoards[i].getId();
                String thisName = makeId3(instanceId, curPlat.getSerialNumber(), ibId);
                ids.add(new KPLString(thisName));
	    }
            addListSlot(platformFact, "interfaceBoards", ids);

	    //
	    // enough of the first level... let's rock some more
	    //

            logger.finest("FACTS: SerengetiSensor facts");
            // Child facts are created only after all list slots of the platform are filled. The
            // ids they receive must equal the ones already listed.
            for (int i = 0; i < sensors.length; i++) {
                SerengetiSensor curSensor = sensors[i];
		// The sensor fact's instance id comes from getId, and the same id value is also stored in
		// its "name" slot.
		sensorFact = createStoredFact(fStore, "SerengetiSensor", makeId3(instanceId, curPlat.getSerialNumber(), curSensor.getId()));

                maybeAddStringSlot(sensorFact, "name", curSensor.getId());
                maybeAddStringSlot(sensorFact, "units", curSensor.getUnits());
                maybeAddStringSlot(sensorFact, "status", curSensor.getStatus());
            }


            logger.finest("FACTS: SerengetiSystemController facts");
            for (int i = 0; i < controllers.length; i++) {
                SerengetiSystemController curController = controllers[i];
		controllerFact = createStoredFact(fStore, "SerengetiSystemController", makeId3(instanceId, curPlat.getSerialNumber(), curController.getId()));

                maybeAddStringSlot(controllerFact, "id", curController.getId());
                // The ternary always gives a non-null Boolean, so the "isMain" slot is set on
                // every controller fact, unlike failoverEnabled, which may be skipped.
                maybeAddBooleanSlot(controllerFact, "isMain", curController.isMain() ? Boolean.TRUE : Boolean.FALSE);
                maybeAddBooleanSlot(controllerFact, "failoverEnabled", curController.getFailoverEnabled());
                maybeAddStringSlot(controllerFact, "postDiagLevel", curController.getPostDiagLevel());
                maybeAddStringSlot(controllerFact, "promVersion", curController.getPromVersion());
            }


            logger.finest("FACTS: HostFan facts");
            for (int i = 0; i < fans.length; i++) {
                SerengetiFanTray curFan = fans[i];
                // Fan facts use the class "HostFan", not a Serengeti-prefixed name, but keep the
                // platform-scoped three-part id.
                fanFact = createStoredFact(fStore, "HostFan", makeId3(instanceId, curPlat.getSerialNumber(), curFan.getId()));

                maybeAddStringSlot(fanFact, "id", curFan.getId());
                maybeAddStringSlot(fanFact, "status", curFan.getStatus());
            }


            logger.finest("FACTS: SerengetiDomain facts");
            for (int i = 0; i < domains.length; i++) {
                SerengetiDomain curDomain = domains[i];
                domainFact = createStoredFact(fStore, "SerengetiDomain", makeId3(instanceId, curPlat.getSerialNumber(), curDomain.getId()));

                maybeAddStringSlot(domainFact, "id", curDomain.getId());
                maybeAddStringSlot(domainFact, "interleaveScope", curDomain.getInterleaveScope());
                maybeAddStringSlot(domainFact, "errorResetRecovery", curDomain.getErrorResetRecovery());
            }


            logger.finest("FACTS: HostPowerSupply facts");
            for (int i = 0; i < pss.length; i++) {
                SerengetiPowerSupply curPs = pss[i];
                // Power supply facts likewise use the class "HostPowerSupply" with the three-part
                // id.
                psFact = createStoredFact(fStore, "HostPowerSupply", makeId3(instanceId, curPlat.getSerialNumber(), curPs.getId()));

                maybeAddStringSlot(psFact, "id", curPs.getId());
                maybeAddStringSlot(psFact, "status", curPs.getStatus());
            }


            logger.finest("FACTS: SerengetiSystemBoard facts");
            for (int i = 0; i < boards.length; i++) {
                SerengetiSystemBoard curBoard = boards[i];
		SerengetiProcessor[] procs = curBoard.getProcessors();
                // A board fact gets scalar slots, a list of its processors, and then one fact per
                // processor, in that order.
                boardFact = createStoredFact(fStore, "SerengetiSystemBoard", makeId3(instanceId, curPlat.getSerialNumber(), curBoard.getId()));

                maybeAddStringSlot(boardFact, "id", curBoard.getId());
                maybeAddBooleanSlot(boardFact, "poweredUp", curBoard.getPoweredUp());
                maybeAddStringSlot(boardFact, "promVersion", curBoard.getPromVersion());

		// do system boards->cpu relationship
	        ids.clear();
                // Processor ids add the board id as a fourth part, for example "h1|S9|SB0|P1". The
                // same processor id on two boards therefore stays distinct.
                for (int j = 0; j < procs.length; j++) {
	            String processorId = procs[j].getId();
		    String thisName = makeId4(instanceId, curPlat.getSerialNumber(), curBoard.getId(), processorId);
		    ids.add(new KPLString(thisName));
		}
		// The processor list is added to the board fact before the shared list is cleared again
		// for the DIMM ids.
		addListSlot(boardFact, "processors", ids);

                logger.finest("FACTS: SerengetiCPU facts");
                for (int j = 0; j < procs.length; j++) {
                    SerengetiProcessor curProc = procs[j];
		    SerengetiDIMM[] dimms = curProc.getDIMMs();
                    // The CPU instance id is rebuilt with makeId4 from the same four parts, so it
                    // matches the entry in the board's "processors" list.
                    cpuFact = createStoredFact(fStore, "SerengetiCPU", makeId4(instanceId, curPlat.getSerialNumber(), curBoard.getId(), curProc.getId()));

                    maybeAddStringSlot(cpuFact, "id", curProc.getId());
                    // Speed may be null, and then the slot is skipped with a warning.
                    maybeAddIntegerSlot(cpuFact, "speed", curProc.getSpeed());

		    // do cpu->dimms relationship
	            ids.clear();
                    for (int k = 0; k < dimms.length; k++) {
     		        String dimmName = dimms[k].getId();
			// DIMM ids have five parts, ending in processor and DIMM id, for example
			// "h1|S9|SB0|P1|D3".
			String thisName = makeId5(instanceId, curPlat.getSerialNumber(), curBoard.getId(), curProc.getId(), dimmName);
                        ids.add(new KPLString(thisName));

	            }

                    addListSlot(cpuFact, "dimms", ids);


		    logger.finest("FACTS: SerengetiDIMM facts");
		    // A second pass over the same DIMM array creates the facts whose ids were just listed
		    // on the CPU fact.
		    for (int k = 0; k < dimms.length; k++) {
                        SerengetiDIMM curDimm = dimms[k];
                        dimmFact = createStoredFact(fStore, "SerengetiDIMM", makeId5(instanceId, curPlat.getSerialNumber(), curBoard.getId(), curProc.getId(), curDimm.getId()));

			maybeAddStringSlot(dimmFact, "id", curDimm.getId());
			// size, bank and logicalbank are Integer slots. Any null value leaves that slot off
			// the DIMM fact.
			maybeAddIntegerSlot(dimmFact, "size", curDimm.getSize());
			maybeAddIntegerSlot(dimmFact, "bank", curDimm.getBank());
			maybeAddIntegerSlot(dimmFact, "logicalbank", curDimm.getLogicalBank());
                    }
                }
            }


            logger.finest("FACTS: SerengetiInterfaceBoard facts");
            // Interface boards are handled after the whole board/CPU/DIMM nesting, but their ids
            // were already listed on the platform fact.
            for (int i = 0; i < interfaceBoards.length; i++) {
                SerengetiInterfaceBoard curIb = interfaceBoards[i];
                ibFact = createStoredFact(fStore, "SerengetiInterfaceBoard", makeId3(instanceId, curPlat.getSerialNumber(), curIb.getId()));

                maybeAddStringSlot(ibFact, "id", curIb.getId());
                maybeAddStringSlot(ibFact, "promVersion", curIb.getPromVersion());
            }


	}	// end of processing for the individual platforms


        // targetFact is the top-level fact from createStoredFact, which either returns a fact or
        // throws, so it is never null here.
        logger.finest("FACT: returning " + targetFact.className() + "^" + targetFact.instance());
        return targetFact;          // return the top-level SerengetiPlatforms fact
    }


    //
    // information about the storage into KAE of specific items...
    //
    private void addListSlot(Fact targetFact, String slotName, ArrayList idList) throws InputSourceException {
        //
        // single-destination method for adding list entries into a Fact object
        //
        // the caller has provided:
        //   a target Fact
        //   the name of a known (pre-validated) List slot
        //   an ArrayList containing KPLString instance-ids for the target type
        //
        // this method may be called when the idList is empty, but not when it
        // is null.
        //

        if ((targetFact == null) || (slotName == null)) {
            // A null fact or slot name is a programming error. It is reported as an unchecked
            // IllegalArgumentException rather than InputSourceException.
            logger.warning("null fact/slot not allowed in addListSlot()");
            throw new IllegalArgumentException("null fact/slot not allowed in addListSlot()");
        }

        // at this point, there is a fact, and a slot name...

        logger.finest("SLOT addListSlot(): " + targetFact.className() + "^" + targetFact.instance() + "." + slotName);


        // validate the idList, at least a bit.
        if (idList == null) {
            // called with a null idlist
            logger.warning("null list arg not allowed in addListSlot()");
            // An empty list is accepted and gives an empty KPLList slot. Only null is rejected.
            throw new IllegalArgumentException("null list arg not allowed in addListSlot()");
        }



       // The per-id dump runs only when FINER is enabled, which avoids the loop and string
       // building otherwise.
       if (logger.isLoggable(Level.FINER)) {
            int howManyIds = idList.size();
            logger.finer("adding " + howManyIds + ((howManyIds == 1) ? " instanceId" : " instanceIds"));
            for (int ii = 0; ii < howManyIds; ii++) {
                // Each element is cast to KPLString, so a list holding any other type would fail
                // here, but only while FINER logging is on.
                logger.finer("id " + ii + ": " + ((KPLString) idList.get(ii)).value());
            }
        }
        // let's go ahead and do it:

        // first, we copy the idList, since the caller reuses it
        ArrayList<KPLString> listInstance = new ArrayList<KPLString>(idList);

        // now we create a KPLList, which is the KPL wrapper
        KPLList kStringList = new KPLList(listInstance);

        // and off it goes to the world...
        addSlotToFact(targetFact, slotName, kStringList);
        // The length reported is that of the copied list, which later clear() calls on the
        // caller's list do not change.
        logger.finest("KPLList being added has length " + kStringList.size());
    }


    /**
     * Converts a possibly null Integer into a KPLInteger slot. Null values are logged and skipped,
     * not stored.
     */
    private void maybeAddIntegerSlot(Fact targetFact, String slotName, Integer numIn) throws InputSourceException {
        //
        // single-destination method for adding Integer KPL slots that are
        // sometimes null.
        //
        // the caller has provided:
        //   a target Fact
        //   the name of a known (pre-validated) Integer slot
        //   an Integer to be added to the slot
        //

        if ((targetFact == null) || (slotName == null)) {
            logger.warning("null fact/slot not allowed in maybeAddIntegerSlot()");
            throw new IllegalArgumentException("null fact/slot not allowed in maybeAddIntegerSlot()");
        }

        logger.finest("SLOT maybeAddIntegerSlot(): " + targetFact.className() + "^" + targetFact.instance() + "." + slotName);

        // the slotname is okay...
        if (numIn != null){
            // intValue() unboxes the value only after the null check above, so this line cannot
            // hit a null.
            KPLInteger kInt = new KPLInteger(numIn.intValue());
            addSlotToFact(targetFact, slotName, kInt);

            logger.finer("added integer value: " + numIn.intValue());
            } else {
                // A missing value is logged at warning level, so every skipped optional slot shows
                // up in the log.
                logger.warning("Slot '" + slotName + "' not added (null Integer)");
        }
    }

    /**
     * Has the same contract as maybeAddIntegerSlot, but wraps the value in a KPLBoolean.
     */
    private void maybeAddBooleanSlot(Fact targetFact, String slotName, Boolean myBool) throws InputSourceException {
        //
        // single-destination method for adding Boolean slots that are sometimes null.
        //
        // the caller has provided:
        //   a target Fact
        //   the name of a known (pre-validated) Boolean slot
        //   a Boolean to be added to the slot
        //

        if ((targetFact == null) || (slotName == null)) {
            logger.warning("null fact/slot not allowed in maybeAddBooleanSlot()");
            throw new IllegalArgumentException("null fact/slot not allowed in maybeAddBooleanSlot()");
        }

         logger.finest("SLOT maybeAddBooleanSlot(): " + targetFact.className() + "^" + targetFact.instance() + "." + slotName);

        if (myBool != null) {
            // The primitive value is taken only after the null test, so a null Boolean never
            // reaches the constructor.
            KPLBoolean mine = new KPLBoolean( myBool.booleanValue());
            addSlotToFact(targetFact, slotName, mine);
            logger.finer("added boolean value: " + myBool.booleanValue());
        } else {
            logger.warning("Slot '" + slotName + "' not added (null Boolean)");
        }

    }

    /**
     * Has the same contract as the other maybeAdd helpers, for string slots. Only null is skipped,
     * so an empty string is still stored.
     */
    private void maybeAddStringSlot(Fact targetFact, String slotName, String str) throws InputSourceException {
        //
        // single-destination method for adding String slot value for this
        // target type.
        //
        // the caller has provided:
        //   a target Fact
        //   the name of a known (pre-validated) String slot
        //   a String to be added to the slot
        //

        if ((targetFact == null) || (slotName == null)) {
            logger.warning("null fact/slot not allowed in maybeAddStringSlot()");
            throw new IllegalArgumentException("null fact/slot not allowed in maybeAddStringSlot()");
        }

        logger.finest("SLOT maybeAddStringSlot(): " + targetFact.className() + "^" + targetFact.instance() + "." + slotName);

        // Only a non-null string becomes a KPLString slot. For example, a sensor with null units
        // gets no "units" slot.
        if (str != null) {
            KPLString kString = new KPLString(str);
            addSlotToFact(targetFact, slotName, kString);
            logger.finer("added string value: " + str);
        }
        else {
            logger.warning("Slot '" + slotName + "' not added (null string)");
        }
    }


    /**
     * Every fact in the tree is created through this method. Each one is stored immediately,
     * before any slot is added to it.
     */
    private Fact createStoredFact(IFactStorage factStore, String className, String instanceId) throws InputSourceFactException {
        //
        // creates a new Fact and puts it into the fact store
        //
        if (!((className != null) && (instanceId != null) && (factStore != null))) {
            // Any null argument throws IllegalArgumentException before a fact is built, so nothing
            // is stored.
            logger.warning("null args not allowed in createStoredFact()");
            throw new IllegalArgumentException("null args not allowed in createStoredFact()");
        }


        logger.finer("FACT createStoredFact(): className=" + className + ", instanceId=" + instanceId);

        // The fact is stored before its slots are filled. Slots added later through the returned
        // reference are set on the same object that was stored.
        Fact newFact = new Fact(className, instanceId);
        putFactInFactStore(factStore, newFact);

        return newFact;
    }

    /**
     * Builds the two-part platform id "host|serial". A null part is rejected with
     * IllegalArgumentException.
     */
    private static String makeId2(String hostId, String serNum) {
	if ((hostId == null) || (serNum == null)) {
	    throw new IllegalArgumentException("null args not allowed");
	}

	StringBuffer builder = new StringBuffer();

	builder.delete(0, builder.length());
	builder.append(hostId);
	builder.append(GLUE);
	builder.append(serNum);
	return builder.toString();
    }

    /**
     * Builds the three-part id used for every direct child of a platform, as host|serial|childId.
     */
    private static String makeId3(String hostId, String serNum, String otherNum) {
        if ((hostId == null) || (serNum == null) || (otherNum == null)) {
	    throw new IllegalArgumentException("null args not allowed");
        }

        StringBuffer builder = new StringBuffer();

        builder.delete(0, builder.length());
        builder.append(hostId);
        builder.append(GLUE);
        builder.append(serNum);
        builder.append(GLUE);
        builder.append(otherNum);
	return builder.toString();
    }

    /**
     * Builds the four-part CPU id host|serial|board|processor, so CPU ids are scoped by board.
     */
    private static String makeId4(String hostId, String serNum, String boardNum, String procNum) {
        if ((hostId == null) || (serNum == null) || (boardNum == null) || (procNum == null)) {
	    throw new IllegalArgumentException("null args not allowed");
        }

        StringBuffer builder = new StringBuffer();

        builder.delete(0, builder.length());
        builder.append(hostId);
        builder.append(GLUE);
        builder.append(serNum);
        builder.append(GLUE);
        builder.append(boardNum);
        builder.append(GLUE);
        builder.append(procNum);
	return builder.toString();
    }

    /**
     * Builds the five-part DIMM id host|serial|board|processor|dimm. Each of the five parts must
     * be non-null.
     */
    private static String makeId5(String hostId, String serNum, String boardNum,
				String procNum, String dimmNum) {
        if ((hostId == null) || (serNum == null) || (boardNum == null) ||
				(procNum == null) || (dimmNum == null)) {
	    throw new IllegalArgumentException("null args not allowed");
        }

        StringBuffer builder = new StringBuffer();

        builder.delete(0, builder.length());
        builder.append(hostId);
        builder.append(GLUE);
        builder.append(serNum);
        builder.append(GLUE);
        builder.append(boardNum);
        builder.append(GLUE);
        builder.append(procNum);
        builder.append(GLUE);
        builder.append(dimmNum);
	return builder.toString();
    }

}
