/*
 * Each test gets a FactManager over one Explorer directory, either the shared sample or a small
 * one written into a temporary folder, and asks it for one slot of one instance at a time. Its two
 * fact stores start empty. Instance names join the host id and further keys with "|", as in
 * "8329a5b1|c0t0d0". Helpers fetch a slot's value, fetch a list sorted, or assert that locating
 * raises FactGetException. Tests with their own directory reassign the shared field before asking.
 */
package com.sun.eras.kae.io.input.explorerDir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.eras.kae.engine.EngineConfigException;
import com.sun.eras.kae.engine.ExplorerDataCollectorDesignator;
import com.sun.eras.kae.engine.kce.KCELogger;
import com.sun.eras.kae.engine.kce2.InputSourceFactory;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactGetException;
import com.sun.eras.kae.facts.FactManager;
import com.sun.eras.kae.facts.store.FactMem;
import com.sun.eras.kae.io.input.InputSourceVector;
import com.sun.eras.kae.io.loaders.KCELoaderContextImpl;

import java.io.File;
import java.io.FileWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Collects facts from the shared sample Explorer directory through FactManager.locateFact over
 * the InputExplorerDir that InputSourceFactory builds from an ExplorerDataCollectorDesignator,
 * as EngineImpl joins them; one method per fact family.
 */
public class InputExplorerDirFactsTest {

    /**
     * Relative to the working directory; the host id below is the lower-case form that starts the
     * directory name.
     */
    static final String DIR = "../samples/explorer/explorer.8329a5b1.sample01-2005.06.14.09.30";
    static final String H = "8329a5b1";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Rebuilt before each test; tests over their own directory replace it.
     */
    private FactManager facts;

    /**
     * Builds input sources from a designator holding one directory, logging to a StringWriter that
     * is never read, and wraps them in a FactManager with two empty in-memory stores. An
     * EngineConfigException from getInputSources escapes to the caller, which the empty-directory
     * test relies on.
     */
    static FactManager factManager(String dir) throws Exception {
        ExplorerDataCollectorDesignator designator = new ExplorerDataCollectorDesignator();
        designator.addToExplorerDirs(dir);
        KCELogger log = new KCELogger(false, new StringWriter());
        InputSourceVector sources = InputSourceFactory.getInstance().getInputSources(designator, log);
        return new FactManager(sources, new FactMem(), new FactMem(),
                               new KCELoaderContextImpl(null, null), log);
    }

    @Before
    public void setUp() throws Exception {
        facts = factManager(DIR);
    }

    /** The slot's value as a Java object, or null when no fact comes back. */
    private Object get(String cls, String instance, String slot) throws Exception {
        // locateFact may return null, which this maps to null, or throw FactGetException, which
        // passes through to the caller.
        Fact f = facts.locateFact(cls, instance, slot);
        return (f == null) ? null : f.getValue(slot);
    }

    private List sorted(String cls, String instance, String slot) throws Exception {
        // Copied into a new Vector so sorting leaves the fact's own list untouched and comparisons
        // do not depend on parse order.
        List l = new Vector((List) get(cls, instance, slot));
        Collections.sort(l);
        return l;
    }

    private void assertNoFact(String cls, String instance, String slot) throws Exception {
        // fail throws AssertionError, which the catch below does not take, so a returned fact
        // fails the test while a FactGetException passes it.
        try {
            get(cls, instance, slot);
            fail(cls + "." + slot + " gave a fact");
        } catch (FactGetException expected) {
        }
    }

    @Test
    public void hostSystemConfiguration() throws Exception {
        // routed by SystemConfiguration to showrevOut, prtdiagvOut, prtconfVOut, prtconfvOut
        assertEquals("sample01", get("Host", H, "hostName"));
        assertEquals("sun4u (2 X UltraSPARC-II 400MHz)", get("Host", H, "systemConfiguration"));
        // A Long; the HostConfig memorySize below gives the same size in bytes, 1024 × 1024 × 1024
        // = 1073741824.
        assertEquals(new Long(1024), get("Host", H, "totalMemory"));
        assertEquals(Boolean.FALSE, get("Host", H, "isE10K"));
        assertEquals("3.31.0", get("Host", H, "obpVersion"));
        assertEquals("SUNW,Ultra-60", get("Host", H, "model"));
        // answered by SystemConfiguration itself
        assertEquals("0123AB4567", get("Host", H, "hostSerialNumber"));
        assertEquals(new Long(64), get("Host", H, "bitWidth"));
        assertEquals(Boolean.TRUE, get("Host", H, "savecoreEnabled"));
        assertEquals("SUNWCall", get("Host", H, "solarisDistribution"));
        // One configuration named "general", so the count below is 1.
        assertEquals(Arrays.asList(new String[] {H + "|general"}), get("Host", H, "hostConfigs"));
        assertEquals(new Long(1), get("Host", H, "numHostConfigs"));
        assertEquals(new Long(1024L * 1024 * 1024), get("HostConfig", H + "|general", "memorySize"));
        // this prtdiag line names no "Sun Microsystems" platform
        assertNull(get("HostConfig", H + "|general", "hardwarePlatform"));
        // the domain whose hostid the SC lists; the code determines no Host PhotonboxId
        assertEquals("A", get("Host", H, "domainId"));
        assertNoFact("Host", H, "PhotonboxId");
    }

    @Test
    public void customerContractIdFromReadme() throws Exception {
        // Read from the directory's README.
        assertEquals("0000000", get("Customer", H, "contractId"));
    }

    @Test
    public void ssaDiskPortAndTargetAreIntegers() throws Exception {
        // The instance key joins the host id, a middle key and the device name; port 5 and target
        // 0 match t5 and d0 in c2t5d0s2, each returned as a Long rather than a String.
        String disk = H + "|000000741022|c2t5d0s2";
        assertEquals(Arrays.asList(new String[] {disk}), get("Host", H, "ssaDiskInstances"));
        assertEquals(new Long(5), get("HostDiskSSA", disk, "port"));
        assertEquals(new Long(0), get("HostDiskSSA", disk, "target"));
    }

    @Test
    public void noMessagesDirectoryGivesNoMessageFiles() throws Exception {
        File dir = tmp.newFolder("explorer.0000abcd.nomessages");
        // The README hostid is upper case; instances below use the lower-case "0000abcd".
        write(new File(dir, "README"), "Hostid:  0000ABCD\n");
        facts = factManager(dir.getPath());
        // With no messages directory the count is 0 rather than a missing fact.
        assertEquals(new Long(0), get("Host", "0000abcd", "numMessageFiles"));
    }

    @Test
    public void vfstabOptionMergedBesideItsNegation() throws Exception {
        File dir = tmp.newFolder("explorer.0000abcd.vfstab");
        write(new File(dir, "README"), "Hostid:  0000ABCD\n");
        new File(dir, "disks").mkdir();
        new File(dir, "etc").mkdir();
        // mount.out reports nologging while vfstab lists logging; the merged options keep the
        // mounted list and append "/logging" after it.
        write(new File(dir, "disks/mount.out"), "/ on /dev/dsk/c0t0d0s0 read/write/setuid/nologging/dev=2200000"
              + " on Tue Jun 14 09:00:01 2005\n");
        write(new File(dir, "etc/vfstab"), "/dev/dsk/c0t0d0s0 /dev/rdsk/c0t0d0s0 / ufs 1 no logging\n");
        facts = factManager(dir.getPath());
        assertEquals("read/write/setuid/nologging/dev=2200000/logging",
                     get("HostMountPoint", "0000abcd|/", "mountOptions"));
    }

    @Test
    public void drDeviceConfigurationId() throws Exception {
        File dir = tmp.newFolder("explorer.0000abcd.cfgadm");
        write(new File(dir, "README"), "Hostid:  0000ABCD\n");
        new File(dir, "sysconfig").mkdir();
        // cfgadm output where each entry spans two lines, the second holding When, Type, Busy and
        // Phys_Id; the Ap_Id of the first line becomes both the instance key and the id.
        write(new File(dir, "sysconfig/cfgadm-alv.out"),
              "Ap_Id                 Receptacle   Occupant     Condition  Information\n"
              + "When         Type         Busy     Phys_Id\n"
              + "N0.IB6                connected    configured   ok         powered-on, assigned\n"
              + "Apr 12 16:00  PCI_I/O_Boa  n        /devices/pseudo/dr@0:N0.IB6\n");
        facts = factManager(dir.getPath());
        assertEquals("N0.IB6", get("DRDeviceConfiguration", "0000abcd|N0.IB6", "id"));
    }

    @Test
    public void operatingSystem() throws Exception {
        assertEquals("SunOS", get("Host", H, "osName"));
        assertEquals("Generic_112233-12", get("Host", H, "osVersion"));
        assertEquals("Solaris 9 9/04 s9s_u7wos_09 SPARC", get("Host", H, "osRelease"));
        assertEquals("9", get("Host", H, "solarisRevision"));
        assertEquals("5.9", get("Host", H, "sunOSRevision"));
    }

    @Test
    public void patchesAndPackages() throws Exception {
        assertEquals(new Long(2), get("Host", H, "numPatches"));
        // Sorted, so the comparison does not depend on the order the patches come in.
        assertEquals(Arrays.asList(new String[] {H + "|112233", H + "|113319"}),
                     sorted("Host", H, "patchInstances"));
        // Revision 12 of patch 112233, returned as a Long.
        assertEquals(new Long(12), get("HostPatch", H + "|112233", "patchRevision"));
        assertTrue(((List) get("Host", H, "packageInstances")).contains(H + "|SUNWcsr"));
        // Package versions stay strings, REV suffix included.
        assertEquals("11.9.0,REV=2002.04.06.15.27", get("HostPackage", H + "|SUNWcsr", "version"));
    }

    @Test
    public void etcSystemVariables() throws Exception {
        // Instance keys are host|set|variable; values stay strings, "512" rather than a number.
        assertEquals("512", get("HostVariable", H + "|set|maxusers", "value"));
        assertEquals("set", get("HostVariable", H + "|set|rlim_fd_cur", "variableClass"));
    }

    @Test
    public void disksAndMountPoints() throws Exception {
        assertTrue(((List) get("Host", H, "diskInstances")).contains(H + "|c0t0d0"));
        assertEquals("SEAGATE", get("HostDisk", H + "|c0t0d0", "vendor"));
        assertEquals(Arrays.asList(new String[] {H + "|/", H + "|/export/home"}),
                     sorted("Host", H, "mountPointInstances"));
        assertEquals("/export/home", get("HostMountPoint", H + "|/export/home", "mountPoint"));
    }

    @Test
    public void cpus() throws Exception {
        assertEquals(new Long(2), get("Host", H, "numCpus"));
        // CPU instances are keyed by CPU id; the frequency comes back as a Long.
        assertEquals(new Long(400), get("HostCpu", H + "|0", "cpuFrequency"));
        assertEquals("sparcv9", get("HostCpu", H + "|1", "fppType"));
    }

    @Test
    public void networkInterfaces() throws Exception {
        // Interface instances are keyed by name, with lo0 included.
        assertEquals(Arrays.asList(new String[] {H + "|hme0", H + "|lo0"}), sorted("Host", H, "IfConfigs"));
        assertEquals("ipmp0", get("IfConfig", H + "|hme0", "groupname"));
        assertEquals(Boolean.FALSE, get("Host", H, "isRouter"));
    }

    @Test
    public void cluster() throws Exception {
        // SUNWscr installed and the cluster daemon running
        assertEquals(Boolean.TRUE, get("Host", H, "isCluster3"));
        assertEquals(Boolean.FALSE, get("Host", H, "isCluster2"));
        assertEquals("sample-cluster", get("ClusterInfo", H, "clusterName"));
        assertEquals("nfs-rg", get("ClusterResource", H + "|nfs-res", "group"));
    }

    @Test
    public void sunFire15kAndSystemController() throws Exception {
        // Domain A is keyed host|A, and its CPU devices host|A|0 and host|A|1.
        assertEquals(Arrays.asList(new String[] {H + "|A"}), get("SunFire15k", H, "domains"));
        assertEquals(Arrays.asList(new String[] {H + "|A|0", H + "|A|1"}),
                     get("SunFire15kDomain", H + "|A", "sunFire15kCPUDevices"));
        // the domain handler stores the CPU devices under the class the CPU device handler reads
        assertEquals(new Long(1050), get("SunFire15kCPUDevice", H + "|A|1", "speed"));
        // isSf15k is false here even though the directory carries domain data.
        assertEquals(Boolean.FALSE, get("Host", H, "isSf15k"));
        assertEquals("sample01", get("SCDomain", H + "|A", "node"));
        // Board PROM instances are keyed by board path.
        assertEquals(Arrays.asList(new String[] {H + "|/N0/SB0/CPU"}), get("Host", H, "SCBoardProms"));
    }

    @Test
    public void sunFire15kDomainFoundOnlyByTheDomainParser() throws Exception {
        // no sysid file: the domain and its CPU come from showdevices alone, and are asked first
        File dir = tmp.newFolder("explorer.0000abcd.sf15k");
        write(new File(dir, "README"), "Hostid:  0000ABCD\n");
        new File(dir, "sf15k/B").mkdirs();
        // showdevices output for domain B with one CPU line; Proc ID 4 gives the device key
        // 0000abcd|B|4.
        write(new File(dir, "sf15k/B/showdevices_-v_-d_B.out"), "CPU\n---\n"
              + "DomainID Location  Proc ID  State       Speed  Ecache\n"
              + "B        SB1       4        configured  900    8\n");
        facts = factManager(dir.getPath());
        assertEquals("B", get("SunFire15kDomain", "0000abcd|B", "domainName"));
        assertEquals(Arrays.asList(new String[] {"0000abcd|B|4"}),
                     get("SunFire15kDomain", "0000abcd|B", "sunFire15kCPUDevices"));
    }

    @Test
    public void t3Arrays() throws Exception {
        assertEquals(Arrays.asList(new String[] {H + "|t301"}), get("Host", H, "T3Arrays"));
        // Counted from the two disk version entries of array t301.
        assertEquals(new Long(2), get("T3Array", H + "|t301", "numDiskVersions"));
        // T3DiskVersion hands off to the older t3array handler
        assertEquals("LR7331810000", get("T3DiskVersion", H + "|t301|u2d1", "serial"));
    }

    @Test
    public void photonBoxesAndA5000() throws Exception {
        String box = H + "|photon1";
        // boxId comes back as a string, not a number.
        assertEquals("0", get("PhotonBox", box, "boxId"));
        assertEquals("5080020000012345", get("PhotonBox", box, "nodeWWN"));
        // The A5000 lists are keyed by box name and by node WWN.
        assertEquals(new Long(1), get("Host", H, "numA5000"));
        assertEquals(Arrays.asList(new String[] {box}), get("Host", H, "a5000NameInstances"));
        assertEquals(Arrays.asList(new String[] {"5080020000012345"}), get("Host", H, "a5000WWNInstances"));
        assertEquals("1.09", get("HostA5000", box, "fwVersion"));
    }

    @Test
    public void sonomaCTDs() throws Exception {
        assertEquals(Arrays.asList(new String[] {H + "|c7d103"}), get("Host", H, "SonomaCTDs"));
    }

    @Test
    public void sanSwitches() throws Exception {
        // Switch instances are keyed by address; domainId stays a string.
        assertEquals(Arrays.asList(new String[] {H + "|192.0.2.41"}), get("Host", H, "SANSwitches"));
        assertEquals("8", get("SANSwitch", H + "|192.0.2.41", "domainId"));
    }

    @Test
    public void hbaFromLuxadm() throws Exception {
        // The HBA instance is keyed by its device path, colons and commas included; its list is
        // asked of class SunHBAs with the host id as instance.
        String hba = H + "|/devices/pci@8,700000/SUNW,qlc@2/fp@0,0:devctl";
        assertTrue(((List) get("SunHBAs", H, "SunHBAs")).contains(hba));
        assertEquals("ISP2312 Host Adapter Driver: 1.14.09 03/08/04", get("SunHBA", hba, "FCodeVersion"));
        assertEquals(Boolean.TRUE, get("SunHBA", hba, "isConnected"));
        assertEquals(Boolean.TRUE, get("Host", H, "hasFibreChannelDevice"));
    }

    @Test
    public void inetdServices() throws Exception {
        assertTrue(((List) get("Host", H, "internetServices")).contains(H + "|telnet"));
        // Service instances are keyed by program number, optionally with version and transport:
        // "100083/1" gives STRONG, "100083/1/rpc/udp" gives WEAK.
        assertEquals("STRONG", get("HostInternetService", H + "|100083/1", "authenticationLevel"));
        assertEquals("WEAK", get("HostInternetService", H + "|100083/1/rpc/udp", "authenticationLevel"));
    }

    /**
     * Writes text with the platform default charset, replacing any existing file.
     */
    private static void write(File f, String text) throws Exception {
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
    }

    @Test
    public void absentFilesAndOtherHosts() throws Exception {
        // a directory with neither README nor showrev.out has no hostid: no input source
        File dir = tmp.newFolder("explorer.0000abcd.empty");
        try {
            // Fails at input source creation, before any fact is asked for.
            factManager(dir.getPath());
            fail("an Explorer directory without a hostid was accepted");
        } catch (EngineConfigException expected) {
        }

        // The same directory gets a README and one luxadm file, enough for a hostid.
        write(new File(dir, "README"), "Hostid:  0000ABCD\n");
        new File(dir, "disks").mkdir();
        write(new File(dir, "disks/luxadm_probe.out"), "No Network Array enclosures found in /dev/es\n");
        facts = factManager(dir.getPath());
        String h = "0000abcd";
        // a file read directly fails, parser-backed lists come out empty or false
        assertNoFact("Host", h, "osName");
        assertNoFact("Host", h, "model");
        assertNoFact("Host", h, "solarisDistribution");
        assertNoFact("Host", h, "domainId");
        // Counts come out 0, flags false and the serial number "", with no exception.
        assertEquals(new Long(0), get("Host", h, "numHostConfigs"));
        assertEquals(Boolean.FALSE, get("Host", h, "savecoreEnabled"));
        assertEquals("", get("Host", h, "hostSerialNumber"));
        assertEquals(Boolean.FALSE, get("Host", h, "hasFibreChannelDevice"));
        // a Host fact of another host is not this source's
        assertNull(get("Host", H, "hostName"));
    }

    @Test
    public void routerWithoutNotrouterFile() throws Exception {
        // the sample's etc/ has no notrouter file, so the host may advertise itself as a router
        assertEquals(Boolean.TRUE, get("Router", H, "mayAdvertiseAsRouter"));
    }

    @Test
    public void volumeManagersAndDisksets() throws Exception {
        assertEquals(Arrays.asList(new String[] {H + "|SVM"}), get("Host", H, "volumeManagers"));
        // a later request that reaches the SVM handler again (a replica the sample lacks)
        // leaves the volume manager listed once
        try {
            assertNull(get("MetadeviceStateDbReplica", H + "|SVM|9", "device"));
        } catch (FactGetException absent) {
        }
        assertEquals(Arrays.asList(new String[] {H + "|SVM"}), get("Host", H, "volumeManagers"));

        // metaset.out lists all sets; only metaset.<set>.out names a diskset
        File dir = tmp.newFolder("explorer.0000abcd.sds");
        write(new File(dir, "README"), "Hostid:  0000ABCD\n");
        new File(dir, "disks/sds").mkdirs();
        write(new File(dir, "disks/sds/metaset.out"), "Set name = ds1, Set number = 1\n");
        write(new File(dir, "disks/sds/metaset.ds1.out"), "Set name = ds1, Set number = 1\n");
        // Both files mention ds1, yet exactly one diskset instance results, keyed
        // 0000abcd|SVM|ds1.
        facts = factManager(dir.getPath());
        assertEquals(Arrays.asList(new String[] {"0000abcd|SVM|ds1"}),
                     get("VolumeManager", "0000abcd|SVM", "SDSDisksets"));
    }

    @Test
    public void factsAskedBeforeTheirParent() throws Exception {
        // an SC network asked before anything else of the SC
        assertEquals("192.168.10.1", get("ParticularNetworkConfig", H + "|sf15k|network|sc0-ipmp", "ip"));

        // over two Explorer directories, the sample's SunFireLink is parsed while the other
        // host's is asked for, and is still found afterwards
        ExplorerDataCollectorDesignator designator = new ExplorerDataCollectorDesignator();
        designator.addToExplorerDirs(DIR);
        designator.addToExplorerDirs("../samples/explorer/explorer.80c0ffee.sample02-2005.06.14.10.15");
        KCELogger log = new KCELogger(false, new StringWriter());
        // Built by hand because factManager takes only one directory.
        facts = new FactManager(InputSourceFactory.getInstance().getInputSources(designator, log),
                                new FactMem(), new FactMem(), new KCELoaderContextImpl(null, null), log);
        // 80c0ffee gives null; afterwards the sample host's value is still returned.
        assertNull(get("SunFireLink", "80c0ffee", "javaVersion"));
        assertEquals("1.4.2_04", get("SunFireLink", H, "javaVersion"));
    }

    @Test
    public void sonomaCtdWithoutEnclosure() throws Exception {
        // the sample's CTD has no linked enclosure: no drives, and a count to match
        assertEquals(Collections.EMPTY_LIST, get("SonomaCTD", H + "|c7d103", "SonomaDrives"));
        assertEquals(new Long(0), get("SonomaCTD", H + "|c7d103", "numSonomaDrives"));
    }

    @Test
    public void largeFilesystemAndT3ArrayMissingAFile() throws Exception {
        File dir = tmp.newFolder("explorer.0000abcd.sizes");
        write(new File(dir, "README"), "Hostid:  0000ABCD\n");
        new File(dir, "disks/t3/a1").mkdirs();
        new File(dir, "disks/t3/a2").mkdirs();
        // a filesystem of 3 TB: its kilobyte sizes pass the int range
        write(new File(dir, "disks/df-k.out"), "/dev/md/dsk/d10 3221225472 1073741824 2147483648 34% /big\n");
        // a1 has no fru_l.out; its disk versions and those of a2 are still read
        String disk = "u1d1  SEAGATE  ST318203FSUN18G  034A  LR7331790000  034A  034A\n";
        // Empty vol_list.out files; a1 lacks fru_l.out, while a2 has an empty one.
        write(new File(dir, "disks/t3/a1/vol_list.out"), "");
        write(new File(dir, "disks/t3/a1/disk_version_u1d1-9.out"), disk);
        write(new File(dir, "disks/t3/a2/fru_l.out"), "");
        write(new File(dir, "disks/t3/a2/vol_list.out"), "");
        write(new File(dir, "disks/t3/a2/disk_version_u1d1-9.out"), disk);
        facts = factManager(dir.getPath());
        String m = "0000abcd|/big";
        assertEquals(new Long(3221225472L), get("HostMountPoint", m, "kBytes"));
        assertEquals(new Long(1073741824L), get("HostMountPoint", m, "kUsed"));
        assertEquals(new Long(2147483648L), get("HostMountPoint", m, "kAvailable"));
        // Both arrays yield the same serial for u1d1, keyed by array name.
        assertEquals("LR7331790000", get("T3DiskVersion", "0000abcd|a1|u1d1", "serial"));
        assertEquals("LR7331790000", get("T3DiskVersion", "0000abcd|a2|u1d1", "serial"));
    }
}
