/*
 * Builds SerengetiPlatform beans from the system controller output stored under the sc/
 * subdirectory of an explorer directory. parse() visits each subdirectory of sc/ and hands it to
 * parseSC, which reads showXXX.out files through the structure objects held in the fields. Two
 * identifying parsers, showscv and showboardsvpboard, decide first whether a directory is the main
 * SC of a Sun Fire 3800-6800; only then are the optional and required outputs read and copied into
 * platform, controller, domain, fan tray, power supply, board, CPU, DIMM and sensor beans. The
 * structure objects are created once in the constructor and reused for every SC directory.
 * Finished platforms go into a map keyed by chassis serial number, whose values parse() returns as
 * an array.
 */
package com.sun.eras.parsers.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.parsers.ParserException;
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
import com.sun.eras.parsers.explorerDir.serengeti.ShowboardsppromsStructure;
import com.sun.eras.parsers.explorerDir.serengeti.ShowboardsvStructure;
import com.sun.eras.parsers.explorerDir.serengeti.ShowboardsvpboardStructure;
import com.sun.eras.parsers.explorerDir.serengeti.ShowboardsvppowerStructure;
import com.sun.eras.parsers.explorerDir.serengeti.ShowcodlicensevStructure;
import com.sun.eras.parsers.explorerDir.serengeti.ShowcomponentN0SBXStructure;
import com.sun.eras.parsers.explorerDir.serengeti.ShowenvironmenttvStructure;
import com.sun.eras.parsers.explorerDir.serengeti.ShowerrorbufferStructure;
import com.sun.eras.parsers.explorerDir.serengeti.ShowplatformdXStructure;
import com.sun.eras.parsers.explorerDir.serengeti.ShowplatformvStructure;
import com.sun.eras.parsers.explorerDir.serengeti.ShowscvStructure;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Final parser with no public state besides its results; one instance reads one explorer
 * directory.
 */
public final class EDParse_SerengetiPlatforms {
    /**
     * Assigned in the static initializer at the end of the class, which runs before the
     * constructor can call logger.fine.
     */
    private static Logger logger;

    private static final String SERENGETI = "Sun Fire 3800-6800";

    /**
     * Root of the explorer directory; parse() appends File.separator and "sc" to find the
     * controller outputs.
     */
    String explorerPath;

    // output files
    private ShowscvStructure showscv;

    /**
     * These three structures also feed parseSC's gathering steps; showboardsvpboard first serves
     * as the platform-type gate.
     */
    private ShowboardsvpboardStructure showboardsvpboard;
    private ShowboardsvppowerStructure showboardsvppower;
    private ShowboardsvStructure showboardsv;
    private ShowboardsppromsStructure showboardspproms;

    private ShowplatformvStructure showplatformv;
    private ShowcodlicensevStructure showcodlicensev;
    private ShowerrorbufferStructure showerrorbuffer;
    private ShowenvironmenttvStructure showenvironmenttv;

    /**
     * One structure per domain letter, each parsed only when showplatformv reports that domain as
     * configured.
     */
    private ShowplatformdXStructure showplatformda;
    private ShowplatformdXStructure showplatformdb;
    private ShowplatformdXStructure showplatformdc;
    private ShowplatformdXStructure showplatformdd;


    /**
     * Builds every structure object up front; parseSC reuses the same objects for each SC
     * directory it is given, rather than creating new ones.
     */
    public EDParse_SerengetiPlatforms(String expPath) {
        showscv = new ShowscvStructure();

        showboardsvpboard = new ShowboardsvpboardStructure();
        showboardsvppower = new ShowboardsvppowerStructure();
        showboardsv = new ShowboardsvStructure();
        showboardspproms = new ShowboardsppromsStructure();

        showplatformv = new ShowplatformvStructure();
        showcodlicensev = new ShowcodlicensevStructure();
        showerrorbuffer = new ShowerrorbufferStructure();
        showenvironmenttv = new ShowenvironmenttvStructure();
        
        showplatformda = new ShowplatformdXStructure('A');
        showplatformdb = new ShowplatformdXStructure('B');
        showplatformdc = new ShowplatformdXStructure('C');
        showplatformdd = new ShowplatformdXStructure('D');

        explorerPath = expPath;
        logger.fine("Creating new EDParse_SerengetiPlatforms, path='"
                    + explorerPath + "'");
    }


    /**
     * Returns an empty array when sc/ is missing or holds no main SC of the right platform type; a
     * ParserException from any parseSC call stops the whole parse.
     */
    public SerengetiPlatform[] parse()
    throws ParserException {
        logger.info("PARSE: explorer='" + explorerPath
                + "' (for " + SERENGETI + " information)");

        //
        // return value - HashMap of SerengetiPlatform objects keyed by chassis serial number
        //

        HashMap serengetiMap = new HashMap();

        //
        // each subdirectory of sc/ is parsed as one system controller
        //

        String scDir = explorerPath + File.separator + "sc";

        // directoryFor gives null both for a missing path and for a plain file, so either case
        // takes the warning branch below.
        File scDirectory = directoryFor(scDir);

        if (null != scDirectory) {
            File [] scVector = scDirectory.listFiles();
            logger.finest("sc directory has "
                    + scVector.length + " entries");
            for (int ii = 0;  ii < scVector.length;  ii++) {
                File thisDir = scVector[ii];
                // Plain files directly under sc/ are skipped; only subdirectories are treated as
                // system controllers.
                if (thisDir.isDirectory()) {
                    // parseSC adds at most one platform to the map per directory, keyed by serial
                    // number.
                    parseSC(thisDir, serengetiMap);
                }
            }
        } else {
            logger.warning("no sc/ directory '"
                    + scDir + "'");
        }

        // Creates a SerengetiPlatform array of exactly the map's size, looking up the Class once
        // and caching it in serengetiPlatformClass for later calls.
        SerengetiPlatform[] serengetiPlatforms
                = (SerengetiPlatform[]) Array.newInstance(
                        serengetiPlatformClass != null ? serengetiPlatformClass : (serengetiPlatformClass = classForName("com.sun.eras.parsers.beans.SerengetiPlatform")),
                        serengetiMap.size());

        // Because the array already fits, toArray fills it in place; element order follows HashMap
        // iteration, not the order of the sc/ entries.
        serengetiPlatforms = (SerengetiPlatform[]) serengetiMap.values().toArray(serengetiPlatforms);

        logger.info("parsed "
                + serengetiMap.size() + " platform"
                + ((serengetiPlatforms.length == 1) ? "" : "s"));

        return serengetiPlatforms;
    } // parse()


    //-------------------------------------------------------------------------
    /*
     *  The level of coding below is going to be "test and return":
     *  if the SC is not the main one or the data is not from a
     *  Sun Fire 3800-6800, log it and stop.
     */

    private void parseSC(File scDirectory, HashMap serengetiMap)
    throws ParserException {

        // for any thrown exception this is the parse/dir that caused the problem
        String problemPath = null;

        //
        //  show/showXXX.out files
        //
        try {
            // The canonical path is used only as the {0} argument of error messages raised later
            // in this method.
            problemPath = scDirectory.getCanonicalPath();
            logger.fine("PARSE-SC: sc directory '"
                    + problemPath + "'");
        } catch (java.io.IOException ioe) {
            // The absolute path never fails, so it stands in for the canonical path in the message
            // of the exception thrown here.
            problemPath = scDirectory.getAbsolutePath();
            logger.warning("unable to get canonical path for directory: '"
                        + problemPath + "'");
            throw new FileIOException(FileIOException.IO_EXCEPTION,
                    "There was an error reading file {0} for {1} data.",
                    new Object[] {problemPath,
                                  "EDParse_SerengetiPlatforms.parseSC()"},
                    null, ioe);
        }

        //
        // Identifying parsers - return if not the main SC or not a Sun Fire 3800-6800
        //

        try {
            // A missing show SC output is only logged below, so processing goes on without the
            // main-SC test; any other read error aborts this SC with an exception.
            showscv.parse(scDirectory);
            if (!showscv.isMain) {
                logger.finest("not main-sc");
                return;
            }
        } catch (java.io.FileNotFoundException fnfe) {
            // FileNotFoundException is caught before IOException because it is a subclass;
            // swapping the two catches would not compile.
            logger.finest(showscv.filename() + " not found");
        } catch (java.io.IOException ioe) {
            throw new FileIOException(FileIOException.IO_EXCEPTION,
                    "There was an error reading file {0} for {1} data.",
                    new Object[] {problemPath, showscv.filename()},
                    null, ioe);
        }
        
        try {
            // Second gate: a board listing that is present but not from a Sun Fire 3800-6800 ends
            // this directory with nothing added to the map.
            showboardsvpboard.parse(scDirectory);
            if (!showboardsvpboard.isSerengeti) {
                logger.finest("not a " + SERENGETI);
                return;
            }
        } catch (java.io.FileNotFoundException fnfe) {
            logger.finest(showboardsvpboard.filename() + " not found");
        } catch (java.io.IOException ioe) {
            throw new FileIOException(FileIOException.IO_EXCEPTION,
                    "There was an error reading file {0} for {1} data.",
                    new Object[] {problemPath, showboardsvpboard.filename()},
                    null, ioe);
        }

        logger.finer("detected Sun Fir 3800-6800 data");

        // Created before the try so the final map insertion after the try can reach it; any
        // exception inside leaves it unstored.
        SerengetiPlatform serengetiPlatform = new SerengetiPlatform();

        try {
            logger.finest("parsing showXXX.out optional files...");

            //
            // Optional parsers - if missing, log a warning & continue
            //
            
            try {
                // Only FileNotFoundException is tolerated here; any other read failure of an
                // optional file goes to the outer IOException catch and aborts the SC.
                showcodlicensev.parse(scDirectory);
            } catch (java.io.FileNotFoundException fnfe) {
                logger.warning("optional " + showcodlicensev.filename() + " file not present");
            }
            
            try {
                showerrorbuffer.parse(scDirectory);
            } catch (java.io.FileNotFoundException fnfe) {
                logger.warning("optional " + showerrorbuffer.filename() + " file not present");
            }
            
            

            // From here a missing file is fatal: FileNotFoundException from any required parser
            // reaches the outer catch and becomes a FILE_NOT_FOUND FileIOException.
            logger.finest("parsing showXXX.out required files...");

            //
            // Required parsers - if missing, give exception
            //

            showplatformv.parse(scDirectory);
            
            showboardsv.parse(scDirectory);
            showboardspproms.parse(scDirectory);

            showboardsvppower.parse(scDirectory);
            
            showenvironmenttv.parse(scDirectory);



            logger.finest("GATHER platform info...");

            serengetiPlatform.setSerialNumber(showplatformv.serialNumber);
            serengetiPlatform.setHostId(showplatformv.chassisHostId);
            serengetiPlatform.setIsCODLicenseExpired(showcodlicensev.expired);
            serengetiPlatform.setErrorBufferIsEmpty(showerrorbuffer.emptyErrorBuffer);
            // Dual SC needs both slot types present and neither equal to "Empty Slot"; for example
            // ssc0 "System Controller" with ssc1 "Empty Slot" gives false.
            serengetiPlatform.setIsDualSCPlatform((null != showboardsv.ssc0ComponentType)
                                        && !showboardsv.ssc0ComponentType.equals("Empty Slot")
                                        && (null != showboardsv.ssc1ComponentType)
                                        && !showboardsv.ssc1ComponentType.equals("Empty Slot"));

            //
            // SSC info
            //

            logger.finest("GATHER system controller info...");

            String sscName = showscv.name; // SSC0 or SSC1

            SerengetiSystemController sysC = new SerengetiSystemController(sscName);

            sysC.setIsMain(showscv.isMain);
            sysC.setFailoverEnabled(showscv.failoverEnabled);
            sysC.setPostDiagLevel(showscv.postDiagLevel);

            // The PROM version comes from the slot matching this controller's name, compared
            // case-insensitively, so "ssc1" reads ssc1PROMInfo; any other name leaves the version
            // unset.
            if (sscName.equalsIgnoreCase("SSC0")) {
                if (null != showboardspproms.ssc0PROMInfo) {
                    sysC.setPromVersion(showboardspproms.ssc0PROMInfo.version);
                } else {
                    logger.warning("null ssc0PROMInfo");
                }
            } else if (sscName.equalsIgnoreCase("SSC1")) {
                if (null != showboardspproms.ssc1PROMInfo) {
                    sysC.setPromVersion(showboardspproms.ssc1PROMInfo.version);
                } else {
                    logger.warning("null ssc1PROMInfo");
                }
            } else {
                logger.warning("unrecognized SSC name, '"
                    + sscName
                    + "' (cannot set PROM version)");
            }

            logger.finest("...add sc to platform");

            serengetiPlatform.addSystemController(sysC);


            //
            // Domain info
            //

            logger.finest("GATHER domain info...");

            SerengetiDomain domain;

            ShowplatformdXStructure phwd = null;
            // Each configured domain parses its own per-domain file; phwd only aliases the
            // structure just parsed, and the same two settings are copied for every domain A to D.
            if (showplatformv.domain_A_isConfigured) {
                showplatformda.parse(scDirectory);
                phwd = showplatformda;

                domain = new SerengetiDomain("A");

                domain.setInterleaveScope(phwd.interleaveScope);
                domain.setErrorResetRecovery(phwd.errorResetRecovery);

                serengetiPlatform.addDomain(domain);
            }
            if (showplatformv.domain_B_isConfigured) {
                showplatformdb.parse(scDirectory);
                phwd = showplatformdb;

                domain = new SerengetiDomain("B");

                domain.setInterleaveScope(phwd.interleaveScope);
                domain.setErrorResetRecovery(phwd.errorResetRecovery);

                serengetiPlatform.addDomain(domain);
            }
            if (showplatformv.domain_C_isConfigured) {
                showplatformdc.parse(scDirectory);
                phwd = showplatformdc;

                domain = new SerengetiDomain("C");

                domain.setInterleaveScope(phwd.interleaveScope);
                domain.setErrorResetRecovery(phwd.errorResetRecovery);

                serengetiPlatform.addDomain(domain);
            }
            if (showplatformv.domain_D_isConfigured) {
                showplatformdd.parse(scDirectory);
                phwd = showplatformdd;
                
                domain = new SerengetiDomain("D");
                
                domain.setInterleaveScope(phwd.interleaveScope);
                domain.setErrorResetRecovery(phwd.errorResetRecovery);
                
                serengetiPlatform.addDomain(domain);
            }


            //
            // Fan Tray info
            //

            logger.finest("GATHER fan tray info...");

            SerengetiFanTray fanTray;

            ShowboardsvStructure.FTInfo fanTrayInfo;

            fanTray = null;
            fanTrayInfo = null;

            // Every fan tray entry in showboardsv becomes a bean with only its name and status;
            // order follows the map's iteration.
            Collection ftValues = showboardsv.FTs.values();

            ShowboardsvStructure.FTInfo[] ftis = new ShowboardsvStructure.FTInfo[ftValues.size()];

            ftis = (ShowboardsvStructure.FTInfo[]) ftValues.toArray(ftis);

            for (int ii = 0;  ii < ftis.length;  ii++) {
                fanTrayInfo = ftis[ii];


                fanTray = new SerengetiFanTray(fanTrayInfo.name);
                fanTray.setStatus(fanTrayInfo.status);

                serengetiPlatform.addFanTray(fanTray);
            }


            //
            // Power Supply info
            //

            logger.finest("GATHER power supply info...");

            SerengetiPowerSupply sps;

            sps = null;

            ShowboardsvppowerStructure.PowerInfo psnew;

            psnew = null;

            java.util.Collection psValues = showboardsvppower.PSs.values();

            ShowboardsvppowerStructure.PowerInfo psis[] = new ShowboardsvppowerStructure.PowerInfo[psValues.size()];

            psis = (ShowboardsvppowerStructure.PowerInfo[]) psValues.toArray(psis);


            for (int ii = 0;  ii < psis.length;  ii++) {
                psnew = psis[ii];

                sps = new SerengetiPowerSupply(psnew.name);
                // The supply's status is taken from the power field of the power listing.
                sps.setStatus(psnew.power);

                serengetiPlatform.addPowerSupply(sps);
            }


            //
            // System Board info
            //

            logger.finest("GATHER system board info...");

            SerengetiSystemBoard sb;
            ShowboardsvStructure.SBInfo sbInfo;
            ShowboardsppromsStructure.PROMInfo pi;

            sb = null;
            sbInfo = null;
            pi = null;

            // The array is sized from SBs before the values are taken, so toArray fills it in
            // place.
            ShowboardsvStructure.SBInfo[] sbis = new ShowboardsvStructure.SBInfo[showboardsv.SBs.size()];

            java.util.Collection sbValues = showboardsv.SBs.values();

            sbis = (ShowboardsvStructure.SBInfo[]) sbValues.toArray(sbis);

            for (int ii = 0;  ii < sbis.length;  ii++) {
                sbInfo = sbis[ii];

                // Empty slots produce no board at all; every other component type is added to the
                // platform.
                if (!sbInfo.componentType.equals("Empty Slot")) {

                    sb = new SerengetiSystemBoard(sbInfo.name);
                    // Only the exact string "On" counts as powered up; any other value gives
                    // false.
                    sb.setPoweredUp(sbInfo.power.equals("On"));
  
                    // PROM data is matched by board name; a board with no entry in the PROM
                    // listing keeps no PROM version.
                    pi = (ShowboardsppromsStructure.PROMInfo) showboardspproms.SBs.get(sbInfo.name);
                    if (null != pi) {
                        sb.setPromVersion(pi.version);
                    }

                    logger.finest("GATHER CPU/DIMM info...");
                    // Only CPU boards that are powered on get processor and DIMM data; for example
                    // componentType "CPU Board" with power "Off" is still added, but with no CPUs
                    // or DIMMs.
                    if (sbInfo.componentType.startsWith("CPU Board") && "On".equals(sbInfo.power)) {
                        /*
                         *  The per-board showcomponent output holds the CPU and
                         *  DIMM data that is added to the SerengetiSystemBoard object.
                         */
                        ShowcomponentN0SBXStructure showcomponent = new ShowcomponentN0SBXStructure(sbInfo.name);

                        // A fresh structure is made per board, unlike the shared fields; if this
                        // board's file is missing the outer catch aborts the whole SC, not just
                        // this board.
                        showcomponent.parse(scDirectory);

                        logger.finest("GATHER CPU info...");

                        Collection cpus = showcomponent.cpus.values();

                        ShowcomponentN0SBXStructure.CPUInfo extractCPU;

                        extractCPU = null;

                        ShowcomponentN0SBXStructure.CPUInfo[] cis = new ShowcomponentN0SBXStructure.CPUInfo[cpus.size()];

                        cis = (ShowcomponentN0SBXStructure.CPUInfo[]) cpus.toArray(cis);

                        SerengetiProcessor cpu;

                        cpu = null;

                        for (int jj = 0;  jj < cis.length;  jj++) {
                            extractCPU = cis[jj];

                            // Each CPU is keyed by its id with only its speed copied.
                            cpu = new SerengetiProcessor(extractCPU.id);
                            cpu.setSpeed(extractCPU.speed);

                            sb.addProcessor(cpu);
                        }


                        logger.finest("GATHER DIMM info...");

                        java.util.Collection dimms = showcomponent.dimms.values();

                        ShowcomponentN0SBXStructure.DIMMInfo extractDIMM = null;

                        ShowcomponentN0SBXStructure.DIMMInfo[] dis = new ShowcomponentN0SBXStructure.DIMMInfo[dimms.size()];

                        dis = (ShowcomponentN0SBXStructure.DIMMInfo[]) dimms.toArray(dis);

                        SerengetiDIMM dimm;

                        dimm = null;

                        for (int kk = 0;  kk < dis.length;  kk++) {
                            extractDIMM = dis[kk];

                            // Size, bank and logical bank are copied, and the DIMM is attached
                            // through its cpuId, so it is linked to a CPU added in the loop above.
                            dimm = new SerengetiDIMM(extractDIMM.id);
                            dimm.setSize(extractDIMM.size);
                            dimm.setBank(extractDIMM.bank);
                            dimm.setLogicalBank(extractDIMM.logicalBank);

                            //
                            //  each DIMM is added with the id of the CPU it is attached to
                            //
                            sb.addDIMM(dimm, extractDIMM.cpuId);
                        }
                    }

                    serengetiPlatform.addSystemBoard(sb);
                }
            }
            //
            // Interface Board info
            //

            logger.finest("GATHER interface board info...");

            SerengetiInterfaceBoard ib;
            ShowboardsppromsStructure.PROMInfo ibPromInfo;

            ib = null;
            ibPromInfo = null;

            // Interface boards come from the PROM listing alone; each gets its name and PROM
            // version, with no power state.
            Collection ibValues = showboardspproms.IBs.values();

            ShowboardsppromsStructure.PROMInfo[] ibPromInfos = new ShowboardsppromsStructure.PROMInfo[ibValues.size()];

            ibPromInfos = (ShowboardsppromsStructure.PROMInfo[]) ibValues.toArray(ibPromInfos);

            for (int ii = 0;  ii < ibPromInfos.length;  ii++) {
                ibPromInfo = ibPromInfos[ii];

                ib = new SerengetiInterfaceBoard(ibPromInfo.name);
                ib.setPromVersion(ibPromInfo.version);

                serengetiPlatform.addInterfaceBoard(ib);
            }

            //
            // Sensor info
            //

            logger.finest("GATHER sensor info...");

            SerengetiSensor sensor;

            // Only the DC voltage sensors from the environment output become SerengetiSensor
            // beans.
            Collection sis = showenvironmenttv.voltsDCSensors.values();

            ShowenvironmenttvStructure.SensorInfo si;

            for (Iterator ii = sis.iterator();  ii.hasNext();) {
                si = (ShowenvironmenttvStructure.SensorInfo) ii.next();
                sensor = new SerengetiSensor(si.id);
                sensor.setUnits(si.units);
                sensor.setStatus(si.status);
                serengetiPlatform.addSensor(sensor);
            }



        } catch (java.io.FileNotFoundException fnfe) {
            // The message names the SC directory in problemPath, not the specific showXXX.out file
            // that was missing.
            throw new FileIOException(FileIOException.FILE_NOT_FOUND,
                    "File {0} not found for {1} data.",
                    new Object[] {problemPath, SERENGETI},
                    null, fnfe);
        } catch (java.io.IOException ioe) {
            throw new FileIOException(FileIOException.IO_EXCEPTION,
                    "There was an error reading file {0} for {1} data.",
                    new Object[] {problemPath, SERENGETI},
                    null, ioe);
        } catch (FileParseException pe) {
            // Parse errors from the structures pass through unchanged instead of being wrapped
            // like the I/O errors.
            throw pe;
        }

        //
        // finished - store the platform by serial number
        //

        String key = serengetiPlatform.getSerialNumber();
        // A later SC directory reporting the same serial number replaces the earlier platform in
        // the map.
        serengetiMap.put(key, serengetiPlatform);
    } // parseSC()


    /**
     * Returns the File only when the path exists and is a directory; otherwise it logs the reason
     * and returns null.
     */
    private
    static File directoryFor(String dirPath) {
        logger.fine("getting directory for path='"
                + dirPath + "'");
        File f = new File(dirPath);
        if (null == f) {
            logger.warning("Cannot get directory (null File object)");
            return null;
        } else if (! f.exists()) {
            logger.warning("Cannot get directory (does not exist)");
            return null;
        } else if (! f.isDirectory()) {
            logger.warning("Cannot get directory (is not a directory)");
            return null;
        }
        return f;
    }




    /**
     * Lazily filled by the array creation in parse() so the class lookup happens once.
     */
    private static Class serengetiPlatformClass;
    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error, so callers
     * such as the static initializer need no try block.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (java.lang.ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }



    /**
     * Cache for the Class whose name names the logger channel; filled once by the static
     * initializer.
     */
    private static Class platformsParserClass;

    static {
        // Runs once at class initialisation, before any constructor or static method uses the
        // logger. The Class object is cached in platformsParserClass.
        logger = Logger.getLogger((platformsParserClass != null ? platformsParserClass : (platformsParserClass = classForName("com.sun.eras.parsers.explorerDir.EDParse_SerengetiPlatforms"))).getName());
    }


}
