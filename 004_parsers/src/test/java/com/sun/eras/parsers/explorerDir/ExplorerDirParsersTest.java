/*
 * Checks the explorer-directory parsers in two ways: every parser main is run by reflection on one
 * sample explorer directory and must print a given fragment, and single parsers are fed small
 * files written into a per-test temporary folder and their returned blocks or beans are compared
 * with expected values. The helper parse switches tracing off, so that block 0 of a result is
 * data; values and named turn a vector of blocks into lists whose toString can be compared with
 * bracketed literals. dirWith and write create the input files; runMain captures what a main
 * prints, and expectFileIOException checks failures. Tests share only the read-only sample
 * directory and the temporary-folder rule.
 */
package com.sun.eras.parsers.explorerDir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.beans.ClusterInfo.ClusterResourceTypeBean;
import com.sun.eras.parsers.beans.Ssp.SspDomainBean;
import com.sun.eras.parsers.beans.Ssp.SspInfoBean;
import com.sun.eras.parsers.beans.sf15kdomain.SF15KCpuDeviceBean;
import com.sun.eras.parsers.beans.sf15kdomain.SF15KDomainBean;
import com.sun.eras.parsers.explorerDir.serengeti.ShowboardsvppowerStructure;
import com.sun.eras.parsers.explorerDir.storedge3x10.Showdisks;
import com.sun.eras.parsers.explorerDir.storedge3x10.Showlogicaldrives;
import com.sun.eras.parsers.explorerDir.storedge3x10.Showlogicalvolumes;
import com.sun.eras.parsers.explorerDir.storedge3x10.Showlunmaps;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the 004 parser mains on the shared sample Explorer directory, and checks the parse rules
 * that the 003 handlers rely on.
 */
public class ExplorerDirParsersTest {

    /**
     * A relative path, so it resolves against the JVM working directory; the tests find the sample
     * only when run from a directory that has ../samples beside it. It holds no spaces, which
     * everyMainPrintsTheBlocksOfTheSampleDirectory relies on when it splits argument strings on
     * blanks.
     */
    static final String DIR = "../samples/explorer/explorer.8329a5b1.sample01-2005.06.14.09.30";

    /**
     * JUnit makes a new folder before each test and deletes it afterwards, so folder names such as
     * "conf" or "sf15k" may repeat across tests. Within one test each newFolder name must be
     * unique, or the call fails.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** main class, text its output must hold, arguments ($D is the sample directory). */
    private static final String[][] MAINS = {
        {"EDParseBootparams", "client='client1'", "$D"},
        {"EDParseCfgadmaloshowfcpdevout", "logicalUnitId='c2::2100000c50a2c5c4,0'", "$D"},
        {"EDParseDiskinfo", "deviceId='A1[1,1]'", "$D"},
        {"EDParseDisksFormatOut", "ctd='c0t0d0'", "$D"},
        {"EDParseEtcHosts", "host='loghost'", "$D"},
        {"EDParseEthers", "hostname='sample01'", "$D"},
        {"EDParseFomdSysDataSync", "/etc/opt/SUNWSMS/config/MAN.cf", "$D"},
        {"EDParseHosts", "hostName='sample01'", "$D"},
        {"EDParseIfconfigaOut", "groupname='ipmp0'", "$D"},
        {"EDParseInetdConf", "id='100083/1/rpc/udp'", "$D"},
        {"EDParseLuxadmProbeOut", "logicalPath='/dev/rdsk/c2t1d0s2'", "$D"},
        {"EDParseLuxadmedumpmapdevices", "portWWN='210000e08b0b5a82'", "$D"},
        {"EDParseLuxadmeportout", "isConnected='false'", "$D"},
        {"EDParseLuxadmfcodedownloadpout", "FCodeVersion='ISP2312 Host Adapter Driver: 1.14.09 03/08/04'", "$D"},
        {"EDParseMancf", "connectivityHostname='sc0-i1-conn'", "$D"},
        {"EDParseMarginclock", "marginClock='nominal'", "$D"},
        {"EDParseMarginvoltage", "marginHighVoltages='[SB0/P1]'", "$D"},
        {"EDParseMetastatOut", "submirror of='d0'", "$D"},
        {"EDParseMountOut", "Mounted on='/export/home'", "$D"},
        {"EDParseNbuCmdGetLicenseKey", "clientCount='10'", "$D"},
        {"EDParseNetinfoNddIpOut", "ip_forwarding='0'", "$D"},
        {"EDParseNetmasks", "netmask='255.255.255.0'", "$D"},
        {"EDParseNtpconf", "isPreferred='true'", "$D"},
        {"EDParsePrtconfvpOut", "version='OBP 3.31.0", "$D"},
        {"EDParseSMSversion", "smsVersion='1.4.1'", "$D"},
        {"EDParseSUNWsspAdm", "dumpFileNames='[hpost-Dump-0]'", "$D"},
        {"EDParseSanShowSupport", "linkSpeedSetting='Auto'", "$D"},
        {"EDParseSanShowSystem", "ipAddress='192.0.2.40'", "$D"},
        {"EDParseScrgadmpvOut", "group='nfs-rg'", "$D"},
        {"EDParseSf15kShowboardsV", "boardType='HPCI+'", "$D"},
        {"EDParseSharetab", "pathname='/export/home'", "$D"},
        {"EDParseShowdatasyncV", "filePropagationState='ACTIVE'", "$D"},
        {"EDParseShowfailover", "status='ACTIVE'", "$D"},
        {"EDParseShowfailoverR", "role='MAIN'", "$D"},
        {"EDParseSupport", "driveNumber='0'", "$D"},
        {"EDParseSysiddout", "serialNumber='83d1e2f3'", "$D"},
        {"EDParseT3DiskversionOut", "serial_no='LR7331810000'", "$D"},
        {"EDParseThirdPartyHBA", "attributeName='fcp-on'", "$D"},
        {"EDParseVxdisklist", "attributeValue='sliced'", "$D"},
        {"EDParse_ClusterInfo", "clusterName=\"sample-cluster\"", "$D"},
        {"EDParse_ClusterResources", "ClusterResourceGroupBean{name=\"nfs-rg\"", "$D"},
        {"EDParse_ClusterServices", "name=\"vx-dg1\"", "$D"},
        {"EDParse_Flashupdate_SSCPOST", "flashImageVersion='5.18.0'", "$D"},
        {"EDParse_HostFan", "speed='49'", "$D"},
        {"EDParse_HostPowerSupply", "rating='550 W'", "$D"},
        {"EDParse_HostTemperature", "id='CPU 1'", "$D"},
        {"EDParse_Photon", "rearDiskWWN='20000020370c2f40'", "$D"},
        {"EDParse_RemoteManagementData", "event=fan 1 speed low", "$D"},
        {"EDParse_SAP", "addressSpace='64-bit'", "$D"},
        {"EDParse_SSA", "SSADiskId=\"c2t5d0s2\"", "$D"},
        {"EDParse_SVM", "device='/dev/dsk/c0t1d0s7'", "$D"},
        {"EDParse_Sonoma", "sonomaControllerId='c7t5d0'", "$D"},
        {"EDParse_SspInfo", "value=hpost-Dump-0", "$D"},
        {"EDParse_SunFireLink", "physicalLinkState=in_use", "$D"},
        {"EDParse_SunFireSC", "hostId='8329a5b1'", "$D"},
        {"EDParse_T3Array", "arrayId=t301 volumeId=v0", "$D"},
        {"EDParse_VXLicense", "featureName='VERITAS Volume Manager RAID'", "$D"},
        {"EDParse_dcs_service_keys", "numbers='[1]'", "$D"},
        {"EDParse_iPlanetHostPackage", "servicePack='1A'", "$D"},
        {"EDParseSCBoard", "slot='/N0/IB6'", "$D sample-sc0"},
        {"EDParseSCShowboardspromsOut", "boardPromId='/N0/SB0/CPU'", "$D sample-sc0"},
        {"EDParseSf15kFantray", "fantrayId='FT0'", "$D/sf15k/showenvironment.out"},
        {"EDParseSf15kPowerSupply", "powerId='PS0'", "$D/sf15k/showenvironment.out"},
        {"StorEdge3x10ParserMain", "ser#=00A1B2, ch=2, id=0", "$D"},
        {"SerengetiPlatformsParserMain", "1 platforms found", "$D"},
        {"MessageFilesMain", "matchedPart='WARNING: /pci@1f,4000/scsi@3/sd@0,0 (sd0):'", "$D WARNING:.*"},
    };

    /** Runs a main with its output caught; returns {stdout, stderr}. */
    private static String[] runMain(String className, String[] args) throws Exception {
        // Every class is looked up in this test's own package, so each MAINS entry gives only the
        // simple class name. The main must be public static and take exactly one String[].
        Method main = Class.forName("com.sun.eras.parsers.explorerDir." + className)
            .getMethod("main", new Class[] {String[].class});
        // The original streams are kept so that the finally block can put them back.
        PrintStream out = System.out, err = System.err;
        // Each main writes into its own pair of buffers, so one main's output never leaks into the
        // next entry's check.
        ByteArrayOutputStream o = new ByteArrayOutputStream(), e = new ByteArrayOutputStream();
        // Autoflush is on, so lines printed through println reach the buffer before it is read.
        System.setOut(new PrintStream(o, true));
        System.setErr(new PrintStream(e, true));
        // Any exception from main arrives wrapped in InvocationTargetException and fails the
        // calling test; the finally block still restores the streams first, so JUnit's own
        // reporting is not swallowed.
        try {
            // The args array is wrapped in an Object[], so reflection passes it as main's single
            // String[] parameter instead of spreading its elements as separate arguments.
            main.invoke(null, new Object[] {args});
        } finally {
            // Put back even when main throws, so later tests print to the real console again.
            System.setOut(out);
            System.setErr(err);
        }
        // Both buffers are decoded with the platform default charset; index 0 is stdout and index
        // 1 is stderr.
        return new String[] {o.toString(), e.toString()};
    }

    @Test
    public void everyMainPrintsTheBlocksOfTheSampleDirectory() throws Exception {
        // Each entry is checked in table order, and the first main whose output lacks its fragment
        // fails the whole test.
        for (int i = 0; i < MAINS.length; i++) {
            // The pattern escapes $ because a bare $ in a regex matches end of input. Then the
            // string is split on single blanks: "$D sample-sc0" gives two arguments, the sample
            // path and "sample-sc0", while "$D/sf15k/showenvironment.out" gives one file path.
            String[] args = MAINS[i][2].replaceAll("\\$D", DIR).split(" ");
            // Only stdout is checked here; error text that a main writes to stderr is ignored.
            String out = runMain(MAINS[i][0], args)[0];
            // A substring test, so the fragment may sit anywhere in the output; the failure
            // message carries the full printed output for diagnosis.
            assertTrue(MAINS[i][0] + " printed: " + out, out.indexOf(MAINS[i][1]) >= 0);
        }
    }

    @Test
    public void hostsMancfAndNtpLinesWithoutOrWithOptionalFieldsGiveBlocks() throws Exception {
        // a hosts entry without nicknames
        assertEquals("[localhost, sample01]", values(parse(new EDParseHosts(DIR)), "hostName").toString());
        // tmp.newFolder creates only the folder itself; the nested directories below must exist
        // before write, because FileWriter does not create missing parent directories.
        File dir = tmp.newFolder("conf");
        new File(dir, "sf15k/etc/config").mkdirs();
        new File(dir, "etc/inet").mkdirs();
        // a MAN.cf line without its optional IP address
        write(new File(dir, "sf15k/etc/config/MAN.cf"), "C\tsc0-ipmp\tsc0-conn\n");
        // Only the third field comes back as the connectivity host name.
        assertEquals("[sc0-conn]", values(parse(new EDParseMancf(dir.getPath())), "connectivityHostname").toString());
        // ntp.conf options after the host
        write(new File(dir, "etc/inet/ntp.conf"), "server 192.0.2.1 prefer iburst\npeer 192.0.2.11 key 3\n");
        // ntp.conf lines become blocks in file order.
        Vector ntp = parse(new EDParseNtpconf(dir.getPath()));
        assertEquals("[192.0.2.1, 192.0.2.11]", values(ntp, "IPAddress").toString());
        // Block 0 is the server line, the only one carrying prefer; blocks are indexed directly
        // because parse switched the trace block off.
        assertEquals("true", ((ParsedBlock) ntp.get(0)).get("isPreferred"));
    }

    @Test
    public void drivutilRowsIndentedAsDocumentedGiveDiskBlocks() throws Exception {
        // The table below uses the bracketed "[tray, slot]" location with padding inside the
        // brackets.
        File dir = tmp.newFolder("drivutil");
        File d = new File(dir, "disks/sonoma/drivutil-i");
        d.mkdirs();
        // A header row, then one disk row whose leading blank and padded location are part of the
        // layout under test.
        write(new File(d, "B1.out"),
            " Location     Capacity       Status         Vendor   Product           Firmware Serial\n"
            + " [    1,   0] 9.1012GB       Optimal        STK      D240              0757     FUJ0002260\n");
        // The same file is read by two parsers, so both must accept this layout.
        Vector disks = parse(new EDParseDiskinfo(dir.getPath()));
        assertEquals("[FUJ0002260]", values(disks, "serialNumber").toString());
        assertEquals("[D240]", values(disks, "product").toString());
        // The Sonoma result keeps its disks as a List under "disks" in its first block, not as
        // top-level blocks.
        List sonoma = (List) ((ParsedBlock) parse(new EDParse_Sonoma(dir.getPath())).get(0)).get("disks");
        // values takes a Vector, so the List is copied into one; "1" is the tray number from "[
        // 1,   0]".
        assertEquals("[1]", values(new Vector(sonoma), "tray").toString());
    }

    private static Vector parse(ExplorerDirEntityParser parser) throws Exception {
        // With trace on, the luxadm parsers shown add a "TRACE" block at index 0 before any data,
        // so tests that index blocks by position depend on this call. The setting persists on the
        // parser object afterwards.
        parser.setTrace(false);
        // Parser exceptions are not caught here; they reach the calling test.
        return parser.parse();
    }

    private static List values(Vector blocks, String key) {
        // One entry per block, in block order, so a list's toString such as "[a, b]" can be
        // compared with a literal.
        List l = new ArrayList();
        for (Iterator i = blocks.iterator(); i.hasNext(); ) {
            // Each element must be a ParsedBlock, or the cast throws ClassCastException; a block
            // that lacks the key adds whatever get returns, which later tests expect to print as
            // null.
            l.add(((ParsedBlock) i.next()).get(key));
        }
        return l;
    }

    @Test
    public void inetdConfGivesEachLineItsOwnIdAndItsOptions() throws Exception {
        // The sample inetd.conf gives four blocks, in file order.
        Vector services = parse(new EDParseInetdConf(DIR));
        // RPC services get an id made of program number, version and, on one line, protocol, so
        // two lines of the same program still get different ids.
        assertEquals("[ftp, telnet, 100083/1, 100083/1/rpc/udp]", values(services, "id").toString());
        // Options are the server program followed by its arguments, joined by single blanks.
        assertEquals("[in.ftpd -a, in.telnetd, rpc.ttdbserverd -S 2, rpc.ttdbserverd -S 1]",
            values(services, "options").toString());
        // The first block's socket type comes from the ftp line.
        assertEquals("stream", ((ParsedBlock) services.get(0)).get("type"));
    }

    @Test
    public void luxadmParsersAgreeOnTheOpeningDevicePaths() throws Exception {
        // The fcode parser shown makes one SunHBA block at each "Opening Device:" line and puts
        // FCodeVersion "" at once; a later "Detected FCode Version:" line overwrites it only while
        // that block is still the current one.
        Vector fcode = parse(new EDParseLuxadmfcodedownloadpout(DIR));
        // The port parser shown makes one block per line matching its pattern; in the alternation
        // "NOT CONNECTED" is tried before "CONNECTED", so "... fp@0,0:devctl   NOT CONNECTED"
        // gives group 2 "NOT CONNECTED" and isConnected "false".
        Vector port = parse(new EDParseLuxadmeportout(DIR));
        Vector map = parse(new EDParseLuxadmedumpmapdevices(DIR));
        // Both files must list the same device paths in the same order, since the two lists are
        // compared element by element.
        assertEquals(values(fcode, "openingDevicePath"), values(port, "openingDevicePath"));
        // FCodeVersion is put even when no version line follows the device
        assertEquals("", ((ParsedBlock) fcode.get(1)).get("FCodeVersion"));
        // The sample port file lists a CONNECTED port and then a NOT CONNECTED one.
        assertEquals("[true, false]", values(port, "isConnected").toString());
        // only the connected port has its dump_map file; rows keep their positions
        assertEquals("[" + ((ParsedBlock) port.get(0)).get("openingDevicePath") + ", "
            + ((ParsedBlock) port.get(0)).get("openingDevicePath") + "]",
            values(map, "openingDevice").toString());
        // Row positions count from 0 within the one dump_map file read.
        assertEquals("[0, 1]", values(map, "position").toString());
        // The WWN of the first mapped row in the sample.
        assertEquals("2000000c50a2c5c4", ((ParsedBlock) map.get(0)).get("nodeWWN"));
    }

    /**
     * A wrapped Physical Path puts the label on one line and the path on the next; both sections
     * of probe output use that form here.
     */
    @Test
    public void photonParserKeepsProbePathsAndSkipsBlankLinesAfterBoardHeaders() throws Exception {
        // a physical path wrapped onto its own line, in both sections of the probe output
        File dir = dirWith(tmp.newFolder("photon"), "disks/photon/luxadm_probe-p.out",
            "Found Enclosure(s):\n"
            + "SENA   Name:p1   Node WWN:5080020000012345   Logical Path:/dev/es/ses0\n"
            + "  Physical Path:\n  /devices/sbus@3,0/ses@w2280000000012345,0:0\n"
            + "Found Fibre Channel device(s):\n"
            + "  Node WWN:2000002037e9717c  Device Type:Disk device\n"
            + "    Logical Path:/dev/rdsk/c5t13d0s2\n"
            + "    Physical Path:\n    /devices/scsi_vhci/ssd@g2000002037e9717c:c,raw\n");
        // a blank line right after the ESI board and the disk backplane headers
        dirWith(dir, "disks/photon/boxnames/p1/luxadm_display.out",
            "SLOT   FRONT DISKS       (Node WWN)         REAR DISKS        (Node WWN)\n"
            + "SUBSYSTEM STATUS\nPower Supplies\n  0 O.K.\nFans\n  0 O.K.\n"
            + "ESI Interface board(IB) (A top, B bottom)\n\n  A: O.K.(rev.-04)\n"
            + "Disk backplane (0 in front, 1 in rear)\n\n  Front Backplane: O.K.(rev.-05)\n"
            + "Interconnect assembly\n");
        // The parser gives one block whose FibreChannelDevices list and Enclosures map hold the
        // parsed sections.
        ParsedBlock photon = (ParsedBlock) parse(new EDParse_Photon(dir.getPath())).get(0);
        // The single Fibre Channel device written above.
        ParsedBlock fcd = (ParsedBlock) ((List) photon.get("FibreChannelDevices")).get(0);
        assertEquals("/dev/rdsk/c5t13d0s2", fcd.get("logicalPath"));
        // The path read from the line after "Physical Path:", not from the label line.
        assertEquals("/devices/scsi_vhci/ssd@g2000002037e9717c:c,raw", fcd.get("physicalPath"));
        // Enclosures are keyed by box name, "p1" from "Name:p1" in the probe output and from the
        // boxnames directory.
        ParsedBlock box = (ParsedBlock) ((Map) photon.get("Enclosures")).get("p1");
        // The enclosure's paths are a collection holding the one wrapped SES path.
        assertEquals("[/devices/sbus@3,0/ses@w2280000000012345,0:0]", box.get("physicalPathes").toString());
        // The blank line after the ESI header is skipped, and the "A:" line still lands in the ESI
        // map.
        assertEquals("{A=O.K.(rev.-04)}", box.get("esiIB").toString());
        // Likewise after the backplane header.
        assertEquals("{Front Backplane=O.K.(rev.-05)}", box.get("diskBackplane").toString());
    }

    /**
     * Passes only when parse throws FileIOException; a normal return reaches fail, and any other
     * exception goes on to the calling test.
     */
    private static void expectFileIOException(ExplorerDirEntityParser parser) throws Exception {
        // parse is the helper above, so the parser runs with tracing off.
        try {
            parse(parser);
            // The failure names the parser class that returned normally.
            fail(parser.getClass().getName() + " did not throw");
        } catch (FileIOException expected) {
        }
    }

    @Test
    public void missingOrEmptyFilesThrowFileIOException() throws Exception {
        // An existing but empty directory, so every file the parsers build from it is absent.
        String empty = tmp.newFolder("empty").getPath();
        expectFileIOException(new EDParseInetdConf(empty));
        expectFileIOException(new EDParseLuxadmProbeOut(empty));
        // In the luxadm parsers shown, both the FileNotFoundException and the IOException catch
        // turn a missing or unreadable file into a FileIOException naming the file path and
        // "SunHBA".
        expectFileIOException(new EDParseLuxadmfcodedownloadpout(empty));
        expectFileIOException(new EDParseLuxadmeportout(empty));
        expectFileIOException(new EDParseLuxadmedumpmapdevices(empty));

        // a probe output that lists no Fibre Channel device gives no block; a port list without
        // dump_map files throws
        File dir = tmp.newFolder("nofc");
        // mkdir suffices here since only one level is created under the fresh folder.
        new File(dir, "disks").mkdir();
        write(new File(dir, "disks/luxadm_probe.out"), "No Network Array enclosures found in /dev/es\n");
        // One NOT CONNECTED port line, so the dump_map parser has a port but no dump_map file to
        // read.
        write(new File(dir, "disks/luxadm_-e_port.out"), "/devices/pci@1f,0/SUNW,qlc@4/fp@0,0:devctl  NOT CONNECTED\n");
        // The probe file exists but lists no Fibre Channel device, which gives an empty result
        // rather than an exception.
        assertEquals(0, parse(new EDParseLuxadmProbeOut(dir.getPath())).size());
        // The same directory throws for the dump_map parser.
        expectFileIOException(new EDParseLuxadmedumpmapdevices(dir.getPath()));

        // what a main prints for a directory without its file
        String err = runMain("EDParseInetdConf", new String[] {empty})[1];
        // The printed message still holds its unfilled {0} and {1} placeholders.
        assertTrue(err, err.indexOf("File {0} was not found for {1} data.") >= 0);
        // The path of the absent file also appears in what was printed.
        assertTrue(err, err.indexOf("etc/inet/inetd.conf") >= 0);
    }

    @Test
    public void prtdiagGivesTheKeyswitchPosition() throws Exception {
        File dir = tmp.newFolder("prtdiag");
        // One level under the fresh folder, so mkdir is enough.
        new File(dir, "sysconfig").mkdir();
        // A prtdiag file with only the keyswitch line.
        write(new File(dir, "sysconfig/prtdiag-v.out"), "Keyswitch position: DIAG\n");
        // The position is stored under the label text itself, "Keyswitch position", in the first
        // block.
        assertEquals("DIAG", ((ParsedBlock) parse(new EDParsePrtdiagvOut(dir.getPath())).get(0)).get("Keyswitch position"));
    }

    private static void write(File f, String text) throws Exception {
        // FileWriter uses the platform default charset; every text written by these tests is
        // ASCII.
        FileWriter w = new FileWriter(f);
        w.write(text);
        // Closing flushes the text to disk before a parser opens the file.
        w.close();
    }

    @Test
    public void traceBlockFollowsTheParsersTraceSetting() throws Exception {
        ExplorerDirEntityParser[] parsers = {
            new EDParseMarginclock(DIR), new EDParseMarginvoltage(DIR), new EDParseMetastatOut(DIR),
            new EDParseMountOut(DIR)};
        // Each parser is parsed twice: with trace on, then through parse with trace off.
        for (int i = 0; i < parsers.length; i++) {
            // Set directly instead of through parse, so the trace block is kept.
            parsers[i].setTrace(true);
            Vector traced = parsers[i].parse();
            // With trace on, the first block is named "TRACE".
            assertEquals(parsers[i].getClass().getName(), "TRACE", ((ParsedBlock) traced.get(0)).name());
            Vector plain = parse(parsers[i]);
            // The only difference between the two runs is that one block.
            assertEquals(parsers[i].getClass().getName(), traced.size() - 1, plain.size());
            // With trace off, the first block is a data block; this also fails with an index error
            // if the plain run is empty.
            assertTrue(parsers[i].getClass().getName(), !"TRACE".equals(((ParsedBlock) plain.get(0)).name()));
        }
        // Index 1 is the second data block, whose module name in the sample is "sd".
        assertEquals("sd", ((ParsedBlock) parse(new EDParseModinfoOut(DIR)).get(1)).get("Module Name"));
    }

    @Test
    public void showdevicesCpuLinesFillTheCpuDeviceBeans() throws Exception {
        // This parser returns an array of domain beans rather than a Vector of blocks; the sample
        // has one domain.
        SF15KDomainBean[] domains = new EDParseSf15kDomains(DIR).parse();
        assertEquals(1, domains.length);
        assertEquals("A", domains[0].getLabel());
        SF15KCpuDeviceBean[] cpus = domains[0].getCpuDevices();
        // The sample's showdevices output has two CPU lines for domain A.
        assertEquals(2, cpus.length);
        SF15KCpuDeviceBean cpu = cpus[1];
        // Domain, location, id, state, speed and ecache of the second CPU are joined with single
        // blanks and compared in one step.
        assertEquals("A SB0 1 configured 1050 8", cpu.getDomain() + " " + cpu.getLocation() + " "
            + cpu.getId() + " " + cpu.getState() + " " + cpu.getSpeed() + " " + cpu.getEcache());
    }

    /** The blocks of one name, in order. */
    private static Vector named(Vector blocks, String name) {
        // Keeps the input order of the matching blocks.
        Vector v = new Vector();
        for (Iterator i = blocks.iterator(); i.hasNext(); ) {
            ParsedBlock b = (ParsedBlock) i.next();
            // name is called on the literal side, so a block whose name is null is simply skipped;
            // name itself must not be null.
            if (name.equals(b.name())) {
                v.add(b);
            }
        }
        return v;
    }

    private static File dirWith(File root, String path, String text) throws Exception {
        // path may name several levels, such as "sf15k/flashupdate/...".
        File f = new File(root, path);
        // Parents are created first because FileWriter does not create missing directories.
        f.getParentFile().mkdirs();
        write(f, text);
        // Returns root, not the file, so a call can create a test folder and a file in one step,
        // and further files can be added to the same root.
        return root;
    }

    @Test
    public void sf15kParsersReadTheDocumentedLayouts() throws Exception {
        // Both sf15k files below share this root.
        File dir = tmp.newFolder("sf15k");
        // a dashed line above the column header: the header is no board
        dirWith(dir, "sf15k/showboards_-v.out", "Retrieving board information. Please wait.\n"
            + "---------------------------------------------------------------------\n"
            + "Location    Pwr    Type of Board   Board Status  Test Status   Domain\n"
            + "--------    ---    -------------   ------------  -----------   ------\n"
            + "SB0         On     V3CPU           Active        Passed        A\n");
        // The dashed line above the column header must keep the header from being read as a board;
        // only SB0 is taken.
        assertEquals("[SB0]", values(parse(new EDParseSf15kShowboardsV(dir.getPath())), "location").toString());
        // labels padded before the colon, a state of several words
        dirWith(dir, "sf15k/showdatasync_-v.out", "Pair Number                     : 0\n"
            + "File Propagation State          : Data Copy is inactive\n"
            + "Queued Files                    : 0\n");
        // Labels are padded with blanks before the colon.
        ParsedBlock sync = (ParsedBlock) parse(new EDParseShowdatasyncV(dir.getPath())).get(0);
        // The whole multi-word state is kept, and the queued-files count comes from the "Queued
        // Files" line.
        assertEquals("Data Copy is inactive 0", sync.get("filePropagationState") + " " + sync.get("numQueuedFiles"));
    }

    @Test
    public void sysconfigParsersReadTheCpuLines() throws Exception {
        // A header "cpu0 1 2" with a value row " 54 53 52" under it.
        File dir = dirWith(tmp.newFolder("cpus"), "sysconfig/prtdiag-v.out", "System Temperatures (Celsius):\n"
            + "------------------------------\n"
            + "cpu0 1 2\n"
            + "------------------------------\n"
            + " 54 53 52\n");
        // The prtdiag parser returns other block kinds too, so only the "Temperature" blocks are
        // kept.
        Vector temps = named(parse(new EDParsePrtdiagvOut(dir.getPath())), "Temperature");
        // The bare numbers after cpu0 become cpu1 and cpu2.
        assertEquals("[cpu0, cpu1, cpu2]", values(temps, "id").toString());
        // Values pair with ids by column: cpu0 gets 54, cpu1 53, cpu2 52.
        assertEquals("[54, 53, 52]", values(temps, "temperature").toString());
        // the sample's processor lines come under headers this parser does not take; they must
        // not crash it
        parse(new EDParsePsrinfovOut(DIR));
    }

    @Test
    public void clusterParsersReadBothScrgadmLayoutsAndHaregOut() throws Exception {
        // Name lines with a "( 1)" style prefix, and a blank line between the resource-type and
        // resource-group sections.
        File dir = dirWith(tmp.newFolder("scrgadm"), "cluster/config/scrgadm-pv.out",
            "  Cluster resource Type: SUNW.LogicalHostname\n"
            + "    ( 1) Res Type name:    SUNW.LogicalHostname\n"
            + "    ( 6) Res Type failover:    TRUE\n"
            + "\n"
            + "  Cluster resource group: test-res-grp\n"
            + "    ( 1) Res Group name:     test-res-grp\n"
            + "    ( 2) Res Group mode:     Failover\n");
        // Types and groups come back as differently named blocks in one Vector.
        Vector blocks = parse(new EDParseScrgadmpvOut(dir.getPath()));
        assertEquals("[SUNW.LogicalHostname]", values(named(blocks, "ClusterResourceType"), "name").toString());
        // "failover" is taken from the "( 6) Res Type failover:" line.
        assertEquals("[TRUE]", values(named(blocks, "ClusterResourceType"), "failover").toString());
        // The group's mode comes from its "( 2)" line.
        assertEquals("[Failover]", values(named(blocks, "ClusterResourceGroup"), "mode").toString());
        // the sample's name lines have no parenthesised prefix
        blocks = parse(new EDParseScrgadmpvOut(DIR));
        // Names must still be found without the numbered prefix.
        assertEquals("[SUNW.nfs]", values(named(blocks, "ClusterResourceType"), "name").toString());
        assertEquals("[nfs-rg]", values(named(blocks, "ClusterResourceGroup"), "name").toString());

        // /cluster/hareg.out is hareg output, as /cluster/config/hareg.out is
        dir = dirWith(tmp.newFolder("hareg"), "cluster/hareg.out", "SUNW.nfs on\n");
        // getData returns beans rather than blocks.
        List beans = new EDParse_ClusterResources(dir.getPath()).getData();
        // The single hareg line yields two beans.
        assertEquals(2, beans.size());
        ClusterResourceTypeBean type = (ClusterResourceTypeBean) beans.get(0);
        // The first bean is a resource-type bean taking its name and status from the two words of
        // the line.
        assertEquals("SUNW.nfs on", type.getName() + " " + type.getStatus());
    }

    @Test
    public void sanShowSupportTakesTheNumberOfADomainIdsLine() throws Exception {
        // The Domain IDs value follows the word "Switch", and the line is indented.
        File dir = dirWith(tmp.newFolder("sanbox1"), "san/sw1/show_support.out",
            "SwitchType: SANbox1 (16 ports) 3.5.0B24 v03/31/2005 Interop Mode\n"
            + "                Domain IDs:  Switch  8\n");
        // parse is called directly, not through the helper, so the parser's own trace setting
        // applies.
        Vector blocks = new EDParseSanShowSupport(dir.getPath()).parse();
        // Only the number after "Switch" is kept.
        assertEquals("8", ((ParsedBlock) blocks.get(0)).get("domainId"));
    }

    @Test
    public void scBoardTakesAGridNumberThatEndsTheLine() throws Exception {
        // A board table, a blank line, then a grid table whose last column reads "Grid 1".
        File dir = dirWith(tmp.newFolder("scgrid"), "sc/sc0/showboards_-v.out",
            "Slot     Pwr Component Type                 State      Status     Domain\n"
            + "-------- --- ----------------------------   ---------  ---------  ------\n"
            + "/N0/SB0  On  CPU Board V3                   Active     Passed     A\n"
            + "\n"
            + "Component    Pwr  Grid\n"
            + "---------    ---  ----\n"
            + "/N0/SB0      On   Grid 1\n");
        // The directory alone is not enough for this parser; its file is named by setFilename
        // before parsing.
        EDParseSCBoard parser = new EDParseSCBoard(dir.getPath());
        parser.setFilename("sc/sc0/showboards_-v.out");
        ParsedBlock board = (ParsedBlock) parse(parser).get(0);
        // Both grid and ground read "1" for the board.
        assertEquals("1 1", board.get("grid") + " " + board.get("ground"));
    }

    @Test
    public void sapParameterWithoutValuesKeepsItselfAndTheNextLine() throws Exception {
        // A parameter line with only a name, followed by a full row.
        File dir = dirWith(tmp.newFolder("sap"), "sap/PRD/DVEBMGS00/sapparar-all.out",
            "Parameter Name           User Value     SAP Default\n"
            + "------------------------------------------------------\n"
            + "rdisp/empty\n"
            + "abap/buffersize          400000         150000\n");
        ParsedBlock dispWork = (ParsedBlock) parse(new EDParseSAPDispWorkOutSappararAll(dir.getPath())).get(0);
        // The first block's "sapInstances" is a Vector whose first element is a Vector of
        // parameter blocks.
        Vector params = (Vector) ((Vector) dispWork.get("sapInstances")).get(0);
        // The name-only line becomes its own parameter, and the next row is not taken into it.
        assertEquals("[rdisp/empty, abap/buffersize]", values(params, "name").toString());
        // The full row's third column is stored under "sap".
        assertEquals("150000", ((ParsedBlock) params.get(1)).get("sap"));
    }

    @Test
    public void flashupdateAndLuxadmInquiryParsersReadTheSampleLayouts() throws Exception {
        // luxadm inquiry output indents the Vendor, Product and Revision lines
        File dir = dirWith(tmp.newFolder("luxinq"), "disks/luxadm_inq_dev_es_c0t0d0.out",
            "DISK PVID:  none\n"
            + "\tVendor: SEAGATE \n"
            + "\tProduct: ST973452SSUN72G\n"
            + "\tRevision: 0378\n");
        // The Vendor, Product and Revision lines start with a tab.
        Vector disks = parse(new EDParse_FCBPL_HostDevice(dir.getPath()));
        // The trailing blank of the Vendor line does not affect the product value.
        assertEquals("[ST973452SSUN72G]", values(disks, "product").toString());

        // the SCOBP flash image header has no "SC" prefix and goes on after "Information"
        dir = dirWith(tmp.newFolder("scobp"),
            "sf15k/flashupdate/flashupdate_-f_@opt@SUNWSMS@firmware@SCOBPimg.di_-n_SC0.out",
            "    Flash Image Information, Update SC0 FPROM 1 on Board 1...\n"
            + "   SC_OBP_Flash         5.14.10    2/19/2007 18:05:59\n");
        // The SC id is the digit after "SC" in "Update SC0".
        assertEquals("[0]", values(parse(new EDParse_Flashupdate_SCOBP(dir.getPath())), "scId").toString());

        // sgcpu image rows are indented
        dir = dirWith(tmp.newFolder("sgcpu"), "sf15k/flashupdate/flashupdate_-f_@opt@SUNWSMS@hostobjs@sgcpu.flash.out",
            "\tFlash Image Information\n"
            + "                Info          5.20 04/05/05  81921\n");
        // The version is the second field of the indented "Info" row.
        assertEquals("[5.20]", values(parse(new EDParse_Flashupdate_SGCPU(dir.getPath())), "flashImageVer").toString());
    }

    @Test
    public void temperatureMessagesAndSspParsersKeepEveryValue() throws Exception {
        // a cpu heading: one temperature per cpu number, the middle one included
        File dir = dirWith(tmp.newFolder("cputemps"), "sysconfig/prtdiag-v.out", "System Temperatures (Celsius):\n"
            + "------------------------------\n"
            + "cpu0 1 2\n"
            + "------------------------------\n"
            + " 54 53 52\n");
        // The same cpu heading as in sysconfigParsersReadTheCpuLines, read here by the host
        // temperature parser.
        Vector temps = parse(new EDParse_HostTemperature(dir.getPath()));
        assertEquals("[cpu0, cpu1, cpu2]", values(temps, "id").toString());
        assertEquals("[54, 53, 52]", values(temps, "temperature").toString());
        // plain rows end at the blank line; a later line is no temperature
        dir = dirWith(tmp.newFolder("rowtemps"), "sysconfig/prtdiag-v.out", "System Temperatures (Celsius):\n"
            + "------------------------------\n"
            + "AMBIENT     23\n"
            + "\n"
            + "PCI:  pci   Rev 4\n");
        // The blank line ends the plain rows, so "PCI:  pci   Rev 4" gives no block; one block for
        // AMBIENT.
        assertEquals("[AMBIENT]", values(parse(new EDParse_HostTemperature(dir.getPath())), "id").toString());

        // a two-row pattern counts once at its first row, so one match per pattern ends the parse
        dir = dirWith(tmp.newFolder("msgs"), "messages/messages", "Jun 14 09:00:01 h1 x: A1\n"
            + "Jun 14 09:00:02 h1 x: B1\n"
            + "Jun 14 09:00:03 h1 x: A2\n"
            + "Jun 14 09:00:04 h1 x: B2\n");
        EDParse_MessageFiles messages = new EDParse_MessageFiles(dir.getPath());
        Vector patterns = new Vector();
        // A newline inside one pattern string makes it span two consecutive lines of the messages
        // file.
        patterns.add("A\\d\nB\\d");
        messages.setPatterns(patterns);
        // With one match allowed per pattern, the first A/B pair fills the count and parsing stops
        // before A2.
        messages.setMatchesPerPattern(1);
        Vector blocks = parse(messages);
        // The matched part joins the two lines with a backslash followed by n, not a real line
        // break.
        assertEquals("[A1\\nB1]", values(named(blocks, "messagedata"), "matchedPart").toString());
        // The first block of the result states why parsing ended.
        assertEquals("All pattern match counts filled, parsing terminated.", ((ParsedBlock) blocks.get(0)).get("termination"));

        // a domain line without its SSP keeps the whole domain name
        dir = dirWith(tmp.newFolder("ssp"), "ssp/ssp_to_domain_hosts", "dom1\ndom2 ssp2\n");
        // The first bean from getData holds the domain list.
        List domains = ((SspInfoBean) new EDParse_SspInfo(dir.getPath()).getData().get(0)).getDomains();
        SspDomainBean d1 = (SspDomainBean) domains.get(0), d2 = (SspDomainBean) domains.get(1);
        // "dom1" alone keeps its full name with a null SSP name; "dom2 ssp2" splits into domain
        // and SSP.
        assertEquals("dom1 null dom2 ssp2", d1.getName() + " " + d1.getSspName() + " " + d2.getName() + " " + d2.getSspName());
    }

    @Test
    public void textStreamAndIPlanetParsersFindTheirFiles() throws Exception {
        // only the second name of a ':' list exists: it is read; with none, the first is named
        File dir = dirWith(tmp.newFolder("ets"), "etc/inet/hosts", "127.0.0.1 localhost\n");
        dirWith(dir, "disks/df-k.out", "/dev/dsk/c0t0d0s0 /\n");
        // Lines of the stream that contain "localhost" are collected; the result is a list with
        // one list per matching line.
        List hosts = new EDParse_TextStream(dir.getPath()).getLines("file", "/etc/hosts",
            Arrays.asList(new String[] {"localhost"}), "containsLine", true);
        assertEquals("[[127.0.0.1 localhost]]", hosts.toString());
        // The command text "df -k" is mapped to disks/df-k.out under the directory.
        java.io.BufferedReader df = new ExplorerTextStream(dir.getPath()).getCommandReader("df -k");
        assertEquals("/dev/dsk/c0t0d0s0 /", df.readLine());
        // The reader is closed here because the test opened it directly.
        df.close();
        // The mapping from command to file is checked on the name alone, without reading the file.
        assertTrue(ExplorerTextStream.hostCommandToExplorerPath(dir.getPath(), "df -gl").endsWith("disks/df-gl.out"));
        // pkgadd servers under sunone/Web and sunone/Directory; a VERSION without SP gives no version
        File ip = dirWith(tmp.newFolder("sunone"), "patch+pkg/pkginfo-l.out",
            "   PKGINST:  SUNWwtws\n      NAME:  Web Server\n    VENDOR:  Sun\n   VERSION:  6.0SP2,REV=1\n\n"
            + "   PKGINST:  SUNWwtds\n      NAME:  Directory Server\n    VENDOR:  Sun\n   VERSION:  5.1,REV=1\n\n");
        // A Web server instance, named from its path under sunone/Web.
        new File(ip, "sunone/Web/opt_web/https-h1").mkdirs();
        // A Directory server instance.
        new File(ip, "sunone/Directory/usr_ds/slapd-h1").mkdirs();
        Vector blocks = parse(new EDParse_iPlanetHostPackage(ip.getPath()));
        // Directory instance names join their two path parts with an underscore; Web instance
        // names keep the slash.
        assertEquals("[usr_ds_slapd-h1, opt_web/https-h1]", values(blocks, "instanceName").toString());
        // "6.0SP2,REV=1" gives "6.0", and "5.1,REV=1" without SP gives null.
        assertEquals("[null, 6.0]", values(blocks, "version").toString());
    }

    /** "LD status" of each drive, in set order. */
    private static List drives(File dir) throws Exception {
        // The structure reads its fixed file from the given directory.
        Showlogicaldrives s = new Showlogicaldrives();
        s.parse(dir);
        List l = new ArrayList();
        for (Iterator i = s.getDrives().iterator(); i.hasNext(); ) {
            Showlogicaldrives.DriveInfo d = (Showlogicaldrives.DriveInfo) i.next();
            // LD and status fields joined by a blank, one string per drive.
            l.add(d.LD + " " + d.status);
        }
        return l;
    }

    @Test
    public void storageArrayStructuresKeepEveryRow() throws Exception {
        // two disks of one logical drive; two LUN maps whose fields joined read the same
        File dir = dirWith(tmp.newFolder("sccli"), "show_disks.out",
            "Ch     Id      Size   Speed  LD     Status     IDs                      Rev\n"
            + " 2      0   33.92GB   160MB  ld0    ONLINE     SEAGATE ST336753LSUN36G  0349\n"
            + " 2      1   33.92GB   160MB  ld0    ONLINE     SEAGATE ST336753LSUN36G  0349\n");
        // Two rows that differ only in their Id column must both be kept.
        Showdisks disks = new Showdisks();
        disks.parse(dir);
        assertEquals(2, disks.getDisks().size());
        dirWith(dir, "show_lun-maps.out", "Ch Tgt LUN   ld/lv   ID-Partition  Assigned  Filter Map\n"
            + " 1  10   0   ld0     1A2B3C4D-00   Primary\n"
            + " 11  0   0   ld0     1A2B3C4D-00   Primary\n");
        // Rows whose fields would read alike if joined without separators, "1 10 0" and "11 0 0",
        // must stay two maps.
        Showlunmaps maps = new Showlunmaps();
        maps.parse(dir);
        assertEquals(2, maps.getLUNMaps().size());
        // the documented layouts: a Stripe column before Status, a dashed line under the header
        dirWith(dir, "show_logical-drives.out",
            "LD           LD_ID          RAID  Size(MB)   Assigned  Failed    Age[days] Timeout   Stripe    Status   \n"
            + "-----------  -------------  ----  ----------  --------  --------  --------  --------  --------  --------\n"
            + "LG0          1D1F1F20       RAID5    610709  LG             -   2004/11/10  Write-Back        64  Good   \n"
            + "  Disks: PD1.2, PD1.3, \n");
        // A Stripe column sits before Status, and Status is still read as "Good".
        assertEquals("[LG0 Good]", drives(dir).toString());
        // the sample's layout has no Stripe column
        assertEquals("[ld0 Good]", drives(new File(DIR, "disks/StorEdge/sccli/c3t0d0")).toString());
        dirWith(dir, "show_logical-volumes.out", "LV           LV_ID            Size(MB) Assigned  Name   \n"
            + "-----------  --------------  ---------- --------  ------\n"
            + "LV0          1D1F1F20         610709       CHL 0   Sun36x1   \n");
        Showlogicalvolumes volumes = new Showlogicalvolumes();
        volumes.parse(dir);
        // The one volume row, whose Assigned field "CHL 0" contains a blank.
        assertEquals(1, volumes.getLogicalVolumes().size());
        // a power supply with nothing after its power state
        dirWith(dir, "showboards_-v_-p_power.out", "PS0      On\nPS1      Off  Grid 1\n");
        ShowboardsvppowerStructure power = new ShowboardsvppowerStructure();
        power.parse(dir);
        // A TreeSet sorts the keys, so the comparison does not depend on the map's own order.
        assertEquals("[PS0, PS1]", new TreeSet(power.PSs.keySet()).toString());
    }

    @Test
    public void ioCardAndCpuParsersReadStanzasAndPromSections() throws Exception {
        // names in fixed-width columns come without their padding
        File dir = dirWith(tmp.newFolder("io3"), "sysconfig/prtdiag-v.out",
            "========================= IO Cards =========================\n"
            + "Slot ID    Type ID Side MHz  Freq Func State Name                 Model\n"
            + "---------- ---- -- ---- ---- ---- ---- ----- -------------------- ----------\n"
            + "/IO0/P1    PCI  25    B   66   66  1,0  ok    SUNW,qlc-pci1077     ISP2200A\n");
        // Padding of the fixed-width Name column is dropped.
        assertEquals("[SUNW,qlc-pci1077]", values(parse(new EDParse_HostIoCard(dir.getPath())), "name").toString());
        dir = dirWith(tmp.newFolder("io4"), "sysconfig/prtdiag-v.out",
            "========================= IO Devices =========================\n"
            + "Type  MHz   Status      Path                          Model\n"
            + "----  ----  ----------  ----------------------------  --------------------\n"
            + "pci   33    PCI1        scsi-pci1000,f (scsi-2)       LSI,1010\n"
            + "              okay      /pci@1d,700000/scsi@1\n");
        // A name that contains a blank keeps it; the okay line below the row is not a new card.
        assertEquals("[scsi-pci1000,f (scsi-2)]", values(parse(new EDParse_HostIoCard(dir.getPath())), "name").toString());

        // a separator between stanzas is no name; the system and board PROM sections both count
        dir = dirWith(tmp.newFolder("iostanza"), "sysconfig/prtdiag-v.out",
            "========================= IO Cards =========================\n"
            + "Board 1, QFEQuad 100BaseT(SBus):\n"
            + "    0: 3 clock frequency: 40 MHz\n"
            + "    0: SUNW,qfe 'SUNW,pci-qfe'\n"
            + "==========\n"
            + "Board 2, SBus2:\n"
            + "    1: SUNW,hme 'SUNW,hme'\n"
            + "    HME\n"
            + "\n"
            + "System PROM revisions:\n"
            + "----------------------\n"
            + "  FCODE 1.8.22 1999/01/19 10:50   iPOST 3.4.22 1999/01/19 10:55\n"
            + "\n"
            + "System Board PROM revisions:\n"
            + "----------------------------\n"
            + "Board  1:   FCODE 1.8.21 1999/01/19 10:50\n");
        // The result holds both IO Card and IO Board blocks.
        Vector blocks = parse(new EDParse_HostIoCard(dir.getPath()));
        // The "==========" separator is not taken as a name; only the second stanza's "HME" line
        // gives name2.
        assertEquals("[null, HME]", values(named(blocks, "IO Card"), "name2").toString());
        // The system PROM section gives board "ALL", and the board PROM section gives board 1.
        assertEquals("[ALL, 1]", values(named(blocks, "IO Board"), "boardNumber").toString());
        // FCODE versions in the same order as the boards.
        assertEquals("[1.8.22, 1.8.21]", values(named(blocks, "IO Board"), "FCODE").toString());
        // a titled banner right after a stanza still ends the stanzas
        dir = dirWith(tmp.newFolder("iobanner"), "sysconfig/prtdiag-v.out",
            "========================= IO Cards =========================\n"
            + "Board 1, SBus1:\n"
            + "    0: 1 clock frequency: 25 MHz\n"
            + "    0: SUNW,hme 'SUNW,hme'\n"
            + "========================= HW Revisions =========================\n"
            + "System Board PROM revisions:\n"
            + "Board  1:   FCODE 1.8.21 1999/01/19 10:50\n");
        // The titled HW Revisions banner ends the stanzas, so the board PROM line after it still
        // gives board 1.
        assertEquals("[1]", values(named(parse(new EDParse_HostIoCard(dir.getPath())), "IO Board"), "boardNumber").toString());

        // the CPU parser also reads the board PROM section after the system one
        dir = dirWith(tmp.newFolder("cpuprom"), "sysconfig/prtdiag-v.out", "System PROM revisions:\n"
            + "----------------------\n"
            + "OBP   3.2.22 1999/01/19 10:48   POST  3.9.22 1999/01/19 10:49\n"
            + "\n"
            + "System Board PROM revisions:\n"
            + "----------------------------\n"
            + "Board  0:   OBP 3.2.21 1999/01/19 10:48\n");
        // The system PROM section gives board "MB", the board PROM section board 0.
        assertEquals("[MB, 0]", values(named(parse(new EDParse_HostCpu(dir.getPath())), "HostCpuBoard"), "boardNumber").toString());
    }

    @Test
    public void sf15kPowerSupplyAndScobpReadTheDocumentedTables() throws Exception {
        // a two-line header and seven fields a row: no unit status
        File ps = new File(tmp.newFolder("ps"), "showenvironment.out");
        // A two-line header and seven fields per row.
        write(ps, "                    POWER      POWER      POWER      POWER      FAN        FAN\n"
            + "        UNIT        AC0        AC1        DC0        DC1       FAN0       FAN1\n"
            + "         PS0        OK         --         OK         OK         --         OK\n");
        // The parser takes a file path here, not a directory.
        ParsedBlock supply = (ParsedBlock) parse(new EDParseSf15kPowerSupply(ps.getPath())).get(0);
        // With seven fields there is no unit status, so "unit" is null; AC1 and FAN0 hold "--".
        assertEquals("PS0 -- -- null", supply.get("powerId") + " " + supply.get("ac1") + " " + supply.get("fan0") + " " + supply.get("unit"));

        // versions in table rows without a colon; the FPROM title goes on after "Information"
        File dir = dirWith(tmp.newFolder("scobptable"),
            "sf15k/flashupdate/flashupdate_-f_@opt@SUNWSMS@firmware@SCOBPimg.di_-n_SC0.out",
            "    Flash Image Information, Update SC0 FPROM 1 on Board 1...\n"
            + "   Name                 Version    Issued     Time\n"
            + "   ----                 -------    ------     ----\n"
            + "   SC_OBP_Flash         5.14.10    2/19/2007 18:05:59\n"
            + "\tCurrent SC FPROM Information, SC slot 0...\n"
            + "\t  Name         Ver  Release   Date                Size\n"
            + "\t RTOS          1.6  05/25/06  Thu May 25 08:00:00 2006 CDT      1231921\n"
            + "\t OBP           5.15.7  11/15/05  Tue Nov 15 16:02:45 2005 CST      2044580\n"
            + "\t OS            0.0.1  09/17/06  Sun Sep 17 00:00:01 2006 CDT      1332013\n");
        // One file with both an image table and a current FPROM table.
        ParsedBlock scobp = (ParsedBlock) parse(new EDParse_Flashupdate_SCOBP(dir.getPath())).get(0);
        // The image version comes from the row under its table header, and the FPROM version from
        // the OBP row of the second table.
        assertEquals("5.14.10 5.15.7", scobp.get("flashImageVersion") + " " + scobp.get("scFpromVersion"));
    }
}
