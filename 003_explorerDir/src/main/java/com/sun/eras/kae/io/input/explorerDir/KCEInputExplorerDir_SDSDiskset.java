package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.facts.Slot;
import com.sun.eras.kae.facts.store.IFactStorage;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The handoff knows how to find SDSDiskset facts from the metaset output files of the explorer directory.
 *
 */
public class KCEInputExplorerDir_SDSDiskset extends KCEExplorerHandoffBase implements ExplorerHandoff {
    /**
     * Logger
     */
    private static final Logger logger = Logger.getLogger(KCEInputExplorerDir_SDSDiskset.class.getName());
    /**
     * Used to separate parts of the fact key.
     */
    final private static String instanceGlue = "|";

    /**
     *  Returns the logger appropriate to this class.
     */
    @Override
    protected Logger getLogger() {
        return logger;
    }

    /**
     *  Add the supported slots to the hashtable
     */
    public KCEInputExplorerDir_SDSDiskset() {
        super();
        // Only these two slots are advertised; the Host slots written below (volumeManagers,
        // SDSDiskset_factsFound) are not registered by this handoff.
        m_supportedSlots.put(FactKeyUtil.classSlotKey("VolumeManager", "SDSDisksets"), "list");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SDSDiskset", "name"), "string");
    }

    /**
     *
     * SDSDiskset
     *
     * <pre>
     * SDSDiskset
     *    name
     *
     * Host
     *    volumeManagers
     *    SDSDiskset_factsFound - only used internally
     *
     * VolumeManager
     *    SDSDisksets
     * </pre>
     * <p>
     * The fact ids are related:
     *
     * <pre> SDSDiskset.factid = &lt;hostname&gt;|&lt;volumemgr&gt;|&lt;diskset name&gt;
     *       VolumeManager.factid = &lt;hostname&gt;|&lt;volumemgr&gt;
     * </pre>
     * <p>
     * The local() method gets all of the facts at once and puts them in the fact store.
     */
    @Override
    synchronized public Fact local(InputSourceContextExtension iscextension, InputExplorerDir explorerDirExt,
                                   String factType, String factId, String slotName,
                                   Fact anchorFact) throws InputSourceException {
        StringBuffer debugString = new StringBuffer();
        debugString.append("Called KCEInputExplorerDir_SDSDiskset.local(,,");
        debugString.append(factType);
        debugString.append(",");
        debugString.append(factId);
        debugString.append(",");
        debugString.append(slotName);
        debugString.append(",)");
        logger.finest(debugString.toString());
     
        Fact localFact = anchorFact;

        //---------------------------------------------------------------------
        // See if the facts have been found already
        IFactStorage fs = getFactStore(iscextension);
        Slot factsFound = null;
        String hostId = explorerDirExt.hostId();

        // The SDSDiskset_factsFound slot on the Host fact makes the directory scan run once per
        // host.
        Fact hostFact = getFactFromFactStore(fs, "Host", hostId);
        if (null != hostFact) {
            factsFound = hostFact.getSlot("SDSDiskset_factsFound");
        }

        // No return if not found
        if (null == factsFound) {
            logger.finest("..SDSDiskset facts have not been found yet.");
        } else {
            // Later calls return the anchor as given, possibly null, with no slot copied into it
            // from the store.
            return localFact;
        }

        //---------------------------------------------------------------------
        // Set up the Vector of sds names from the filesystem
        // NB: metaset.<name>.out returns diskset name <name>
        // NB: metaset.<name>.in does *not* get re-parsed here
        Vector sdsNames = new Vector();
        File sdsDirFile = new File(explorerDirExt.path() + "/disks/sds");

        // A missing or non-directory disks/sds leaves sdsNames empty: no diskset facts are made
        // and SDSDisksets is not written, but the host is still marked as found.
        if (sdsDirFile.exists() && sdsDirFile.isDirectory()) {
            // listFiles gives no fixed order, so diskset order follows the directory listing.
            File[] files = sdsDirFile.listFiles();
            if (null != files) {
                if (files.length > 0) {
                    for (int ii = 0; ii < files.length; ii++) {
                        File file = files[ii];
                        String filename = file.getName();
                        // Example: "metaset.ds1.out" gives "ds1", since 8 is the length of
                        // "metaset."; lastIndexOf keeps inner dots, so "metaset.a.out.out" gives
                        // "a.out".
                        if (filename.startsWith("metaset.") && filename.endsWith(".out")
                                && filename.length() > 12) {
                            // Have to remove ".out" so lastIndexOf is used
                            sdsNames.add(filename.substring(8, filename.lastIndexOf(".out")));
                        }
                    }
                }
            }
        }

        //---------------------------------------------------------------------
        // See if Host factkey:value exists already or add it
        if (null == hostFact) {
            // If the anchor fact matches add it (overwrite existing one), otherwise create the fact
            if ("Host".equals(factType) && hostId.equals(factId)) {
                // Reusing the anchor makes the caller's fact the one stored and returned.
                if (null == localFact) {
                    localFact = new Fact("Host", hostId);
                }
                hostFact = localFact;
            } else {
                hostFact = new Fact("Host", hostId);
            }

            // Stored now so a Host fact exists even when no disksets are found.
            putFactInFactStore(fs, hostFact);
        }

        //---------------------------------------------------------------------
        // Now lookup a new style VolumeManager instance.
        // First, look for Solaris Volume Manager. If none are there, look for SDS. If SVM
        // exists, ignore SDS.

        // SVM style instance:
        String svmInstanceId = hostId + instanceGlue + "SVM";
        // OLD SDS style instance:
        String sdsInstanceId = hostId + instanceGlue + "SDS";

        // Look up the volume manager fact in the fact store
        Fact volMgrFact = getFactFromFactStore(fs, "VolumeManager", svmInstanceId);
        // The SVM instance wins; the SDS id is only a fallback lookup.
        if(volMgrFact == null) {
            volMgrFact = getFactFromFactStore(fs, "VolumeManager", sdsInstanceId);
        }

        // no vol mgr, make one up
        if (volMgrFact == null) {
            // make a new fact...if the anchor fact matches overwrite it otherwise create a new one
            if ("VolumeManager".equals(factType) && (svmInstanceId.equals(factId) || sdsInstanceId.equals(factId))) {
                if (null == localFact) {
                    // Even a request for the SDS id gets a fact keyed with the SVM id.
                    localFact = new Fact("VolumeManager", svmInstanceId);
                }
                volMgrFact = localFact;
            } else {
                volMgrFact = new Fact("VolumeManager", svmInstanceId);
            }

            // Only a newly made VolumeManager is appended to the Host volumeManagers list; an
            // existing one leaves that list untouched.
            putFactInFactStore(fs, volMgrFact);

            // Add SVM volume manager to host
            Slot hostVolumeManagersSlot = hostFact.getSlot("volumeManagers");
            KPLObject hostVolumeManagers = hostVolumeManagersSlot == null ? null : hostVolumeManagersSlot.value();
            Vector volumeManagers = null;
            if (hostVolumeManagers == null) {
                volumeManagers = new Vector();
            } else {
                volumeManagers = ((KPLList)hostVolumeManagers).value();
            }
            // The SVM id is always appended, even when the anchor asked for the SDS id.
            volumeManagers.add(svmInstanceId);
            KPLList volumeManagersValue = new KPLList(volumeManagers);
            addSlotToFact(hostFact, "volumeManagers", volumeManagersValue);
        }

        // Determine the diskset ids
        Vector disksetIds = new Vector();
        if (sdsNames.size() > 0) {
            Enumeration names = sdsNames.elements();
            while (names.hasMoreElements()) {
                String sdsName = (String) names.nextElement();
                // Example: host "h1", diskset "ds1" gives "h1|SVM|ds1"; ids always use the SVM
                // instance, even when the SDS VolumeManager was found.
                String sdsDisksetId = svmInstanceId + instanceGlue + sdsName;
                disksetIds.add(sdsDisksetId);

                // Now find or create the sdsdiskset fact and add slots
                Fact sdsDisksetFact = getFactFromFactStore(fs, "SDSDiskset", sdsDisksetId);
                if (sdsDisksetFact == null) {
                    // make a new fact...if the anchor fact matches overwrite it
                    // otherwise create a new one
                    if ("SDSDiskset".equals(factType) && sdsDisksetId.equals(factId)) {
                        if (null == localFact) {
                            localFact = new Fact("SDSDiskset", sdsDisksetId);
                        }
                        sdsDisksetFact = localFact;
                    } else {
                        sdsDisksetFact = new Fact("SDSDiskset", sdsDisksetId);
                    }

                    putFactInFactStore(fs, sdsDisksetFact);
                }
                // The name slot is written on every scan, also for facts that already existed.
                addSlotToFact(sdsDisksetFact, "name", new KPLString(sdsName));
            }
        }

        // Override SVMs SDSDisksets slot with the new diskset names
        if (disksetIds.size() > 0) {
            // Only a non-empty list replaces SDSDisksets; with no metaset files any earlier value
            // stays.
            KPLList disksetIdsValue = new KPLList(disksetIds);
            addSlotToFact(volMgrFact, "SDSDisksets", disksetIdsValue);
        }

        // Mark the SDSDiskset facts as found on the host.
        KPLBoolean sdsPresentValue = new KPLBoolean(true);
        // Set last and set even when nothing was found, so every later call returns early.
        addSlotToFact(hostFact, "SDSDiskset_factsFound", sdsPresentValue);

        return localFact;
    }
}
