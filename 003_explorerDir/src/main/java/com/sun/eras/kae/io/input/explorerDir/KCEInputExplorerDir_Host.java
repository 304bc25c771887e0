/*
 * Routes each Host slot name to a named source of facts by filling the inherited m_slots table in
 * the constructor, one put per slot. The table is not declared here, so the base class
 * KCEExplorerHandoffBase owns it and whatever lookup reads it. Every mapping exists from
 * construction on. The local hook hands back the incoming fact unchanged, and getLogger exposes
 * this class's own logger.
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;

/**
 * Adds no per-slot logic of its own: beyond the table, its behaviour is the pass-through local
 * hook.
 */
public class KCEInputExplorerDir_Host extends KCEExplorerHandoffBase
{
    /**
     * Static, so one logger is shared by all instances, and named after this class.
     */
    private static Logger logger =
       Logger.getLogger(KCEInputExplorerDir_Host.class.getName());
    /**
     * Keys are slot names and values are target names. Most collection slots come in pairs, a list
     * slot such as hostFRUs and its count numHostFRUs, and both members of a pair map to the same
     * target, here HostFRU.
     */
    public KCEInputExplorerDir_Host() {
        m_slots.put("hostFRUs" , "HostFRU");
        m_slots.put("numHostFRUs" , "HostFRU");
        m_slots.put("hostConfigs" , "SystemConfiguration");
        m_slots.put("numHostConfigs" , "SystemConfiguration");
        m_slots.put("hostDiskDevices" , "HostDiskDevice");
        m_slots.put("numHostDiskDevices" , "HostDiskDevice");
        m_slots.put("sunfireSerialNumber" , "SCDomain");
        m_slots.put("scPlatformDomains" , "SCDomain");
        m_slots.put("numScPlatformDomains" , "SCDomain");
	// domainId maps to itself, as do hostId, isRouter, sonomaCTDId, ClusterSdsScdidadms and
	// SunFire15kSC, so a target name need not differ from its slot.
	m_slots.put("domainId","domainId");
        m_slots.put("scBoards" , "SCBoard");
        m_slots.put("numScBoards" , "SCBoard");

        m_slots.put("SCBoardProms" , "SCBoardProm");
        m_slots.put("numSCBoardProms" , "SCBoardProm");

        m_slots.put("T3Arrays" , "T3Array");
        m_slots.put("numT3Arrays" , "T3Array");

        m_slots.put("DiskFormats" , "DiskFormat");
        m_slots.put("numDiskFormats" , "DiskFormat");

        // Target names are not normalised here: photon, sonomactds and hwraid_physicals are stored
        // in lowercase while their slot keys are capitalised.
        m_slots.put("PhotonBoxes" , "photon");
        m_slots.put("numPhotonBoxes" , "photon");
        m_slots.put("PhotonboxId" , "photonboxId");

        m_slots.put("SonomaCTDs" , "sonomactds");
        m_slots.put("numSonomaCTDs" , "sonomactds");
        m_slots.put("sonomaCTDId" , "sonomaCTDId");

        m_slots.put("MessageFiles" , "MessageFile");
        m_slots.put("numMessageFiles" , "MessageFile");

        m_slots.put("SSPHostPowers" , "ssphostpowers");
        m_slots.put("numSSPHostPowers" , "ssphostpowers");

        m_slots.put("HwraidPhysicals" , "hwraid_physicals");
        m_slots.put("numHwraidPhysicals" , "hwraid_physicals");

        m_slots.put("ClusterSdsScdidadms" , "ClusterSdsScdidadms");
        m_slots.put("numClusterSdsScdidadms" , "ClusterSdsScdidadms");

        m_slots.put("IfConfigs" , "ifconfigaOuts");
        m_slots.put("numIfConfigs" , "ifconfigaOuts");

        m_slots.put("Licenses" , "License");
        m_slots.put("numLicenses" , "License");

        // These boolean-looking slots share targets with other slots: isCp1500 goes to
        // SystemConfiguration, and the three Sf15k flags all go to sf15ks.
        m_slots.put("isCp1500", "SystemConfiguration");
        m_slots.put("isSf15k", "sf15ks");
        m_slots.put("isSf15kSc", "sf15ks");
        m_slots.put("isMainSf15kSc", "sf15ks");

        m_slots.put("SunFire15kSC", "SunFire15kSC");
        m_slots.put("numSunFire15kSC", "SunFire15kSC");

        m_slots.put("SSPAdminDomaines", "SSPAdminDomain");
        m_slots.put("numSSPAdminDomaines", "SSPAdminDomain");

        m_slots.put("SAPs","SAP");
        m_slots.put("numSAPs","SAP");

        // Both flags map to the same target, STMSEnabled.
        m_slots.put("isStmsEnabled","STMSEnabled");
        m_slots.put("mpxioDisabled","STMSEnabled");

        m_slots.put("isRouter","isRouter");
        
        // From here the slots run roughly alphabetically. SystemConfiguration backs many scalar
        // host attributes such as model, hostName, osRelease and the kernel fields, while
        // specialDirs backs several has and is flags such as hasVxVM and isCluster.
        m_slots.put("a5000NameInstances", "photon");
        m_slots.put("a5000WWNInstances", "photon");
        m_slots.put("aliasInstances", "prtconfvpOut");
        m_slots.put("bitWidth", "SystemConfiguration");
        m_slots.put("clockFrequency", "SystemConfiguration");
        m_slots.put("cpuInstances", "HostCpu");
        m_slots.put("cpuBoardInstances", "HostCpu");
        m_slots.put("cpuArch", "SystemConfiguration");
        m_slots.put("diskInstances", "HostDevice");
        m_slots.put("devaliasInstances", "variable_eeprom");
        m_slots.put("fanInstances", "HostFan");
        m_slots.put("hardwareProvider", "SystemConfiguration");
        m_slots.put("hasA1000", "HostDevice");
        // hasA3000 and hasRSM2000 use sonomactds, unlike the neighbouring has flags, which use
        // HostDevice or specialDirs.
        m_slots.put("hasA3000", "sonomactds");
        m_slots.put("hasA3500", "HostDevice");
        m_slots.put("hasA3500FC", "HostDevice");
        m_slots.put("hasA3500FCd", "HostDevice");
        m_slots.put("hasA3500FCr", "HostDevice");
        m_slots.put("hasA5000", "specialDirs");
        m_slots.put("hasD1000", "HostDevice");
        m_slots.put("hasPhoton", "specialDirs");
        m_slots.put("hasRSM2000", "sonomactds");
        m_slots.put("hasSDS", "specialDirs");
        m_slots.put("hasSSA", "specialDirs");
        m_slots.put("hasSonoma", "specialDirs");
        m_slots.put("hasT300", "specialDirs");
        m_slots.put("hasT3", "specialDirs");
        m_slots.put("hasVxFS", "specialDirs");
        m_slots.put("hasVxVM", "specialDirs");
        m_slots.put("hostId", "hostId");
        m_slots.put("hostName", "SystemConfiguration");
        m_slots.put("hostSerialNumber", "SystemConfiguration");
        m_slots.put("ioCardInstances", "HostIoCard");
        m_slots.put("isCluster", "specialDirs");
        m_slots.put("isCluster2", "specialDirs");
        m_slots.put("isCluster3", "specialDirs");
        m_slots.put("isE10K", "SystemConfiguration");
        m_slots.put("isExx00", "SystemConfiguration");
        m_slots.put("isSSP", "specialDirs");
        m_slots.put("isU4FT", "specialDirs");
        m_slots.put("kernelArch", "SystemConfiguration");
        m_slots.put("kernelPatch", "SystemConfiguration");
        m_slots.put("kernelUpdate", "SystemConfiguration");
        m_slots.put("kernelVersion", "SystemConfiguration");
        m_slots.put("keyswitchPosition", "SystemConfiguration");

        m_slots.put("mcDataSwitches", "McDataSwitch");

        m_slots.put("memoryDIMMInstances", "HostMemoryDIMM");
        m_slots.put("model", "SystemConfiguration");
        m_slots.put("moduleInstances", "modinfoOut");
        m_slots.put("mountPointInstances", "HostMountPoint");
        // numA5000 shares photon with the a5000 and PhotonBoxes slots; the separate
        // KCEInputExplorerDir_HostA5000 handoff also forwards every slot except hostId to photon.
        m_slots.put("numA5000", "photon");
        m_slots.put("numCpus", "HostCpu");
        m_slots.put("numDcsServices", "ClusterFacts");
        m_slots.put("numDisks", "HostDevice");
        m_slots.put("numDisksSSA", "ssa");
        // numNafos and clusterNafos use ClusterFactsA, while numDcsServices, numResources and the
        // other cluster lists use ClusterFacts.
        m_slots.put("numNafos", "ClusterFactsA");
        m_slots.put("numModules", "modinfoOut");
        m_slots.put("numMountPoints", "HostMountPoint");
        m_slots.put("numPackages", "HostPackage");
        m_slots.put("numPatches", "patchList");
        m_slots.put("numProcesses", "psaceflOut");
        m_slots.put("numProducts", "products");
        m_slots.put("numResources", "ClusterFacts");
        m_slots.put("numSDSMetadevices", "metastatOut");
        m_slots.put("numSDSRaids", "metastatOut");
        m_slots.put("numSSA", "ssa");
        m_slots.put("numSwapfiles", "swaplOut");
        m_slots.put("numVxRaids", "vxprintthOut");
        m_slots.put("numVxVolumes", "vxprintthOut");
        m_slots.put("numVxPlexes", "vxprintthOut");
        m_slots.put("numVxPlexSds", "vxprintthOut");
        m_slots.put("obpVersion", "SystemConfiguration");
        m_slots.put("osName", "SystemConfiguration");
        m_slots.put("osRelease", "SystemConfiguration");
        m_slots.put("osVersion", "SystemConfiguration");
        m_slots.put("packageInstances", "HostPackage");
        m_slots.put("patchInstances", "patchList");
        m_slots.put("processInstances", "psaceflOut");
        m_slots.put("productInstances", "products");
        m_slots.put("powerSupplyInstances", "HostPowerSupply");
        m_slots.put("deviceInstances", "HostDevice");
        m_slots.put("SANSwitches", "SANSwitch");

        m_slots.put("savecoreEnabled", "SystemConfiguration");
        m_slots.put("sdsMetadevices", "metastatOut");
        m_slots.put("sdsRaids", "metastatOut");
        m_slots.put("solarisDistribution", "SystemConfiguration");
        m_slots.put("solarisRevision", "SystemConfiguration");
        m_slots.put("ssaDiskInstances", "ssa");
        m_slots.put("ssaWWNInstances", "ssa");
        m_slots.put("sunOSRevision", "SystemConfiguration");
        // The four swap figures map to swapsOut, whereas numSwapfiles and swapfileInstances map to
        // swaplOut; these are two distinct targets.
        m_slots.put("swapAllocated", "swapsOut");
        m_slots.put("swapAvailable", "swapsOut");
        m_slots.put("swapReserved", "swapsOut");
        m_slots.put("swapUsed", "swapsOut");
        m_slots.put("swapfileInstances", "swaplOut");
        m_slots.put("systemConfiguration", "SystemConfiguration");
        m_slots.put("systemLEDs", "SystemConfiguration");
        m_slots.put("systemPowerStatus", "SystemConfiguration");

        m_slots.put("temperatureInstances", "HostTemperature");
        m_slots.put("totalMemory", "SystemConfiguration");
        // volumeManagers is the only slot mapped to SVM.
        m_slots.put("volumeManagers", "SVM");
        m_slots.put("vxRaids", "vxprintthOut");
        m_slots.put("vxVolumes", "vxprintthOut");
        m_slots.put("vxPlexes", "vxprintthOut");
        m_slots.put("vxPlexSds", "vxprintthOut");
        m_slots.put("clusterDcsServices", "ClusterFacts");
        m_slots.put("clusterResourceGroups", "ClusterFacts");
        m_slots.put("clusterResourceTypes", "ClusterFacts");
        m_slots.put("clusterResources", "ClusterFacts");
        m_slots.put("clusterNafos", "ClusterFactsA");
        m_slots.put("clusterInfoInstances", "ClusterInfo");
        m_slots.put("internetServices", "HostInternetService");
        m_slots.put("netbackups", "HostNetbackup");
        m_slots.put("hasFibreChannelDevice", "HostDevice");
        m_slots.put("drDeviceConfigInstances", "DRDeviceConfiguration");

        m_slots.put("vxfsInstances", "HostDiskVxfs");
    }
    

    /**
     * Returns the static logger named after this class.
     */
    protected Logger getLogger() {
        return logger;
    }
    
    /**
     * Receives the full lookup context, but this class ignores every argument except fact.
     */
    protected Fact local(InputSourceContextExtension context, 
                         InputExplorerDir input,
                         String className, String instanceId, 
                         String slotName, Fact fact)
        throws InputSourceException
    {
        // Returns the passed fact itself, so a null fact comes back as null, and nothing here
        // raises InputSourceException despite the throws clause.
        return fact;
    }
}
