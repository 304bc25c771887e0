package com.sun.eras.parsers.explorerDir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.beans.ClusterInfo.ClusterResourceTypeBean;
import com.sun.eras.parsers.beans.sf15kdomain.SF15KCpuDeviceBean;
import com.sun.eras.parsers.beans.sf15kdomain.SF15KDomainBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the 004 parser mains on the shared sample Explorer directory, and checks the parse rules
 * that the 003 handlers rely on.
 */
public class ExplorerDirParsersTest {

    static final String DIR = "../samples/explorer/explorer.8329a5b1.sample01-2005.06.14.09.30";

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
        Method main = Class.forName("com.sun.eras.parsers.explorerDir." + className)
            .getMethod("main", new Class[] {String[].class});
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream o = new ByteArrayOutputStream(), e = new ByteArrayOutputStream();
        System.setOut(new PrintStream(o, true));
        System.setErr(new PrintStream(e, true));
        try {
            main.invoke(null, new Object[] {args});
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        return new String[] {o.toString(), e.toString()};
    }

    @Test
    public void everyMainPrintsTheBlocksOfTheSampleDirectory() throws Exception {
        for (int i = 0; i < MAINS.length; i++) {
            String[] args = MAINS[i][2].replaceAll("\\$D", DIR).split(" ");
            String out = runMain(MAINS[i][0], args)[0];
            assertTrue(MAINS[i][0] + " printed: " + out, out.indexOf(MAINS[i][1]) >= 0);
        }
    }

    @Test
    public void hostsMancfAndNtpLinesWithoutOrWithOptionalFieldsGiveBlocks() throws Exception {
        // a hosts entry without nicknames
        assertEquals("[localhost, sample01]", values(parse(new EDParseHosts(DIR)), "hostName").toString());
        File dir = tmp.newFolder("conf");
        new File(dir, "sf15k/etc/config").mkdirs();
        new File(dir, "etc/inet").mkdirs();
        // a MAN.cf line without its optional IP address
        write(new File(dir, "sf15k/etc/config/MAN.cf"), "C\tsc0-ipmp\tsc0-conn\n");
        assertEquals("[sc0-conn]", values(parse(new EDParseMancf(dir.getPath())), "connectivityHostname").toString());
        // ntp.conf options after the host
        write(new File(dir, "etc/inet/ntp.conf"), "server 192.0.2.1 prefer iburst\npeer 192.0.2.11 key 3\n");
        Vector ntp = parse(new EDParseNtpconf(dir.getPath()));
        assertEquals("[192.0.2.1, 192.0.2.11]", values(ntp, "IPAddress").toString());
        assertEquals("true", ((ParsedBlock) ntp.get(0)).get("isPreferred"));
    }

    @Test
    public void drivutilRowsIndentedAsDocumentedGiveDiskBlocks() throws Exception {
        File dir = tmp.newFolder("drivutil");
        File d = new File(dir, "disks/sonoma/drivutil-i");
        d.mkdirs();
        write(new File(d, "B1.out"),
            " Location     Capacity       Status         Vendor   Product           Firmware Serial\n"
            + " [    1,   0] 9.1012GB       Optimal        STK      D240              0757     FUJ0002260\n");
        Vector disks = parse(new EDParseDiskinfo(dir.getPath()));
        assertEquals("[FUJ0002260]", values(disks, "serialNumber").toString());
        assertEquals("[D240]", values(disks, "product").toString());
        List sonoma = (List) ((ParsedBlock) parse(new EDParse_Sonoma(dir.getPath())).get(0)).get("disks");
        assertEquals("[1]", values(new Vector(sonoma), "tray").toString());
    }

    private static Vector parse(ExplorerDirEntityParser parser) throws Exception {
        parser.setTrace(false);
        return parser.parse();
    }

    private static List values(Vector blocks, String key) {
        List l = new ArrayList();
        for (Iterator i = blocks.iterator(); i.hasNext(); ) {
            l.add(((ParsedBlock) i.next()).get(key));
        }
        return l;
    }

    @Test
    public void inetdConfGivesEachLineItsOwnIdAndItsOptions() throws Exception {
        Vector services = parse(new EDParseInetdConf(DIR));
        assertEquals("[ftp, telnet, 100083/1, 100083/1/rpc/udp]", values(services, "id").toString());
        assertEquals("[in.ftpd -a, in.telnetd, rpc.ttdbserverd -S 2, rpc.ttdbserverd -S 1]",
            values(services, "options").toString());
        assertEquals("stream", ((ParsedBlock) services.get(0)).get("type"));
    }

    @Test
    public void luxadmParsersAgreeOnTheOpeningDevicePaths() throws Exception {
        Vector fcode = parse(new EDParseLuxadmfcodedownloadpout(DIR));
        Vector port = parse(new EDParseLuxadmeportout(DIR));
        Vector map = parse(new EDParseLuxadmedumpmapdevices(DIR));
        assertEquals(values(fcode, "openingDevicePath"), values(port, "openingDevicePath"));
        // FCodeVersion is put even when no version line follows the device
        assertEquals("", ((ParsedBlock) fcode.get(1)).get("FCodeVersion"));
        assertEquals("[true, false]", values(port, "isConnected").toString());
        // only the connected port has its dump_map file; rows keep their positions
        assertEquals("[" + ((ParsedBlock) port.get(0)).get("openingDevicePath") + ", "
            + ((ParsedBlock) port.get(0)).get("openingDevicePath") + "]",
            values(map, "openingDevice").toString());
        assertEquals("[0, 1]", values(map, "position").toString());
        assertEquals("2000000c50a2c5c4", ((ParsedBlock) map.get(0)).get("nodeWWN"));
    }

    private static void expectFileIOException(ExplorerDirEntityParser parser) throws Exception {
        try {
            parse(parser);
            fail(parser.getClass().getName() + " did not throw");
        } catch (FileIOException expected) {
        }
    }

    @Test
    public void missingOrEmptyFilesThrowFileIOException() throws Exception {
        String empty = tmp.newFolder("empty").getPath();
        expectFileIOException(new EDParseInetdConf(empty));
        expectFileIOException(new EDParseLuxadmProbeOut(empty));
        expectFileIOException(new EDParseLuxadmfcodedownloadpout(empty));
        expectFileIOException(new EDParseLuxadmeportout(empty));
        expectFileIOException(new EDParseLuxadmedumpmapdevices(empty));

        // a probe output that lists no Fibre Channel device gives no block; a port list without
        // dump_map files throws
        File dir = tmp.newFolder("nofc");
        new File(dir, "disks").mkdir();
        write(new File(dir, "disks/luxadm_probe.out"), "No Network Array enclosures found in /dev/es\n");
        write(new File(dir, "disks/luxadm_-e_port.out"), "/devices/pci@1f,0/SUNW,qlc@4/fp@0,0:devctl  NOT CONNECTED\n");
        assertEquals(0, parse(new EDParseLuxadmProbeOut(dir.getPath())).size());
        expectFileIOException(new EDParseLuxadmedumpmapdevices(dir.getPath()));

        // what a main prints for a directory without its file
        String err = runMain("EDParseInetdConf", new String[] {empty})[1];
        assertTrue(err, err.indexOf("File {0} was not found for {1} data.") >= 0);
        assertTrue(err, err.indexOf("etc/inet/inetd.conf") >= 0);
    }

    @Test
    public void prtdiagGivesTheKeyswitchPosition() throws Exception {
        File dir = tmp.newFolder("prtdiag");
        new File(dir, "sysconfig").mkdir();
        write(new File(dir, "sysconfig/prtdiag-v.out"), "Keyswitch position: DIAG\n");
        assertEquals("DIAG", ((ParsedBlock) parse(new EDParsePrtdiagvOut(dir.getPath())).get(0)).get("Keyswitch position"));
    }

    private static void write(File f, String text) throws Exception {
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
    }

    @Test
    public void traceBlockFollowsTheParsersTraceSetting() throws Exception {
        ExplorerDirEntityParser[] parsers = {
            new EDParseMarginclock(DIR), new EDParseMarginvoltage(DIR), new EDParseMetastatOut(DIR),
            new EDParseMountOut(DIR)};
        for (int i = 0; i < parsers.length; i++) {
            parsers[i].setTrace(true);
            Vector traced = parsers[i].parse();
            assertEquals(parsers[i].getClass().getName(), "TRACE", ((ParsedBlock) traced.get(0)).name());
            Vector plain = parse(parsers[i]);
            assertEquals(parsers[i].getClass().getName(), traced.size() - 1, plain.size());
            assertTrue(parsers[i].getClass().getName(), !"TRACE".equals(((ParsedBlock) plain.get(0)).name()));
        }
        assertEquals("sd", ((ParsedBlock) parse(new EDParseModinfoOut(DIR)).get(1)).get("Module Name"));
    }

    @Test
    public void showdevicesCpuLinesFillTheCpuDeviceBeans() throws Exception {
        SF15KDomainBean[] domains = new EDParseSf15kDomains(DIR).parse();
        assertEquals(1, domains.length);
        assertEquals("A", domains[0].getLabel());
        SF15KCpuDeviceBean[] cpus = domains[0].getCpuDevices();
        assertEquals(2, cpus.length);
        SF15KCpuDeviceBean cpu = cpus[1];
        assertEquals("A SB0 1 configured 1050 8", cpu.getDomain() + " " + cpu.getLocation() + " "
            + cpu.getId() + " " + cpu.getState() + " " + cpu.getSpeed() + " " + cpu.getEcache());
    }

    /** The blocks of one name, in order. */
    private static Vector named(Vector blocks, String name) {
        Vector v = new Vector();
        for (Iterator i = blocks.iterator(); i.hasNext(); ) {
            ParsedBlock b = (ParsedBlock) i.next();
            if (name.equals(b.name())) {
                v.add(b);
            }
        }
        return v;
    }

    private static File dirWith(File root, String path, String text) throws Exception {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        write(f, text);
        return root;
    }

    @Test
    public void sf15kParsersReadTheDocumentedLayouts() throws Exception {
        File dir = tmp.newFolder("sf15k");
        // a dashed line above the column header: the header is no board
        dirWith(dir, "sf15k/showboards_-v.out", "Retrieving board information. Please wait.\n"
            + "---------------------------------------------------------------------\n"
            + "Location    Pwr    Type of Board   Board Status  Test Status   Domain\n"
            + "--------    ---    -------------   ------------  -----------   ------\n"
            + "SB0         On     V3CPU           Active        Passed        A\n");
        assertEquals("[SB0]", values(parse(new EDParseSf15kShowboardsV(dir.getPath())), "location").toString());
        // labels padded before the colon, a state of several words
        dirWith(dir, "sf15k/showdatasync_-v.out", "Pair Number                     : 0\n"
            + "File Propagation State          : Data Copy is inactive\n"
            + "Queued Files                    : 0\n");
        ParsedBlock sync = (ParsedBlock) parse(new EDParseShowdatasyncV(dir.getPath())).get(0);
        assertEquals("Data Copy is inactive 0", sync.get("filePropagationState") + " " + sync.get("numQueuedFiles"));
    }

    @Test
    public void sysconfigParsersReadTheCpuLines() throws Exception {
        File dir = dirWith(tmp.newFolder("cpus"), "sysconfig/prtdiag-v.out", "System Temperatures (Celsius):\n"
            + "------------------------------\n"
            + "cpu0 1 2\n"
            + "------------------------------\n"
            + " 54 53 52\n");
        Vector temps = named(parse(new EDParsePrtdiagvOut(dir.getPath())), "Temperature");
        assertEquals("[cpu0, cpu1, cpu2]", values(temps, "id").toString());
        assertEquals("[54, 53, 52]", values(temps, "temperature").toString());
        // the sample's processor lines come under headers this parser does not take; they must
        // not crash it
        parse(new EDParsePsrinfovOut(DIR));
    }

    @Test
    public void clusterParsersReadBothScrgadmLayoutsAndHaregOut() throws Exception {
        File dir = dirWith(tmp.newFolder("scrgadm"), "cluster/config/scrgadm-pv.out",
            "  Cluster resource Type: SUNW.LogicalHostname\n"
            + "    ( 1) Res Type name:    SUNW.LogicalHostname\n"
            + "    ( 6) Res Type failover:    TRUE\n"
            + "\n"
            + "  Cluster resource group: test-res-grp\n"
            + "    ( 1) Res Group name:     test-res-grp\n"
            + "    ( 2) Res Group mode:     Failover\n");
        Vector blocks = parse(new EDParseScrgadmpvOut(dir.getPath()));
        assertEquals("[SUNW.LogicalHostname]", values(named(blocks, "ClusterResourceType"), "name").toString());
        assertEquals("[TRUE]", values(named(blocks, "ClusterResourceType"), "failover").toString());
        assertEquals("[Failover]", values(named(blocks, "ClusterResourceGroup"), "mode").toString());
        // the sample's name lines have no parenthesised prefix
        blocks = parse(new EDParseScrgadmpvOut(DIR));
        assertEquals("[SUNW.nfs]", values(named(blocks, "ClusterResourceType"), "name").toString());
        assertEquals("[nfs-rg]", values(named(blocks, "ClusterResourceGroup"), "name").toString());

        // /cluster/hareg.out is hareg output, as /cluster/config/hareg.out is
        dir = dirWith(tmp.newFolder("hareg"), "cluster/hareg.out", "SUNW.nfs on\n");
        List beans = new EDParse_ClusterResources(dir.getPath()).getData();
        assertEquals(2, beans.size());
        ClusterResourceTypeBean type = (ClusterResourceTypeBean) beans.get(0);
        assertEquals("SUNW.nfs on", type.getName() + " " + type.getStatus());
    }

    @Test
    public void sanShowSupportTakesTheNumberOfADomainIdsLine() throws Exception {
        File dir = dirWith(tmp.newFolder("sanbox1"), "san/sw1/show_support.out",
            "SwitchType: SANbox1 (16 ports) 3.5.0B24 v03/31/2005 Interop Mode\n"
            + "                Domain IDs:  Switch  8\n");
        Vector blocks = new EDParseSanShowSupport(dir.getPath()).parse();
        assertEquals("8", ((ParsedBlock) blocks.get(0)).get("domainId"));
    }

    @Test
    public void scBoardTakesAGridNumberThatEndsTheLine() throws Exception {
        File dir = dirWith(tmp.newFolder("scgrid"), "sc/sc0/showboards_-v.out",
            "Slot     Pwr Component Type                 State      Status     Domain\n"
            + "-------- --- ----------------------------   ---------  ---------  ------\n"
            + "/N0/SB0  On  CPU Board V3                   Active     Passed     A\n"
            + "\n"
            + "Component    Pwr  Grid\n"
            + "---------    ---  ----\n"
            + "/N0/SB0      On   Grid 1\n");
        EDParseSCBoard parser = new EDParseSCBoard(dir.getPath());
        parser.setFilename("sc/sc0/showboards_-v.out");
        ParsedBlock board = (ParsedBlock) parse(parser).get(0);
        assertEquals("1 1", board.get("grid") + " " + board.get("ground"));
    }

    @Test
    public void sapParameterWithoutValuesKeepsItselfAndTheNextLine() throws Exception {
        File dir = dirWith(tmp.newFolder("sap"), "sap/PRD/DVEBMGS00/sapparar-all.out",
            "Parameter Name           User Value     SAP Default\n"
            + "------------------------------------------------------\n"
            + "rdisp/empty\n"
            + "abap/buffersize          400000         150000\n");
        ParsedBlock dispWork = (ParsedBlock) parse(new EDParseSAPDispWorkOutSappararAll(dir.getPath())).get(0);
        Vector params = (Vector) ((Vector) dispWork.get("sapInstances")).get(0);
        assertEquals("[rdisp/empty, abap/buffersize]", values(params, "name").toString());
        assertEquals("150000", ((ParsedBlock) params.get(1)).get("sap"));
    }
}
