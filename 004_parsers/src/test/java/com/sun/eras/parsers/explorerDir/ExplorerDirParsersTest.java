package com.sun.eras.parsers.explorerDir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.eras.parsers.ParsedBlock;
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
}
