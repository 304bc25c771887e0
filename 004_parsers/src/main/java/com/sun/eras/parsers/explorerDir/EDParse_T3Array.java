/*
 * Reads storage array data from an Explorer directory tree and builds one T3ArrayBean for each
 * array named in the README. getData picks the first array directory that exists under the root
 * and reads the array names from README. For each array it then runs the release, configuration,
 * FRU, volume, disk-version and power/cooling parsers in that order, and each of them fills fields
 * of the same bean. The FRU, volume and disk-version readers are line-driven state machines that
 * switch on a heading, sometimes then a dash line, and then match data rows against a per-table
 * column regexp. The disk-version and power/cooling steps update FRU beans that the FRU step
 * stored on the array bean, so they must run after it. A missing optional file is only logged,
 * while read errors and bad patterns are raised as ParserException subclasses.
 */
package com.sun.eras.parsers.explorerDir;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.beans.AttributeValueBean;
import com.sun.eras.parsers.beans.StringValueBean;
import com.sun.eras.parsers.beans.t3.T3ArrayBean;
import com.sun.eras.parsers.beans.t3.T3ControllerFRUBean;
import com.sun.eras.parsers.beans.t3.T3DiskDriveFRUBean;
import com.sun.eras.parsers.beans.t3.T3FRUBean;
import com.sun.eras.parsers.beans.t3.T3LoopCardFRUBean;
import com.sun.eras.parsers.beans.t3.T3PowerSupplyFRUBean;
import com.sun.eras.parsers.beans.t3.T3VOLBean;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.oro.text.regex.MatchResult;

/**
 * Parser for an Explorer directory containing Sun Storagetek T3 Array FRU information.
 */
public class EDParse_T3Array extends ExplorerDirEntityParser {

    /**
     * Shared by all instances; in the shown code it carries finest-level trace messages and the
     * one date-format failure.
     */
    private static Logger logger=Logger.getLogger(EDParse_T3Array.class.getName());

    // the first of these directories that exists is used
    private static final String[] t3Directories={"disks/t3","disks/t300"};
    /**
     * Candidate names for the FRU list output, tried in this order; parseFruFiles uses the first
     * that is a regular file, and if none is, filePath is left at the last name.
     */
    private static final String[] fruListFiles={"fru_l.out","fru_list.out","fru_list"};
    /**
     * Same rule as the list names: the first regular file wins, otherwise the last name is kept.
     */
    private static final String[] fruStatFiles={"fru_s.out","fru_stat.out","fru_stat"};
    /**
     * Volume list names, chosen by the same first-regular-file rule in parseVolumeFiles.
     */
    private static final String[] volListFiles={"vol_list.out","vol_list"};
    /**
     * Unlike the other name lists, every entry here is read in turn, and each file that is present
     * adds disk drive FRUs or updates them; a missing file is only logged.
     */
    private static final String[] diskVersionFiles={"disk_version_u1d1-9.out","disk_version_u1d1-14.out","disk_version_u2d1-9.out","disk_version_u2d1-14.out"};


    // pattern for T3 readme array list.
    private static final String README_T3ListPattern = "^T3 extended data for:\\s*(\\S.*)$";

    // patterns for processing T3 Array release and configuration files
    private static final String releasePattern1 = "^((\\S+) Release ([\\da-z.]+) ([\\d\\/]+) ([\\d:]+)) \\(([\\d.]+)\\)";
    /**
     * Second release line layout: group 4 is a lazily matched run of words and digits before the
     * time, group 5 is the time plus an uppercase zone, group 6 is a four-digit year and group 7
     * is the dotted number in parentheses; parseReleaseFile joins groups 4 and 6 as the date.
     */
    private static final String releasePattern2 = "^((\\S+) Release ([\\da-z.]+) ([A-Za-z0-9 ]+?) ([\\d:]+ [A-Z]+) (\\d{4})) \\(([\\d.]+)\\)";

    // patterns for processing T3 Array fru_list, fru_stat and other files:
    private static final String fru_listHeadings =
        "^ID\\s+TYPE\\s+VENDOR\\s+MODEL\\s+REVISION\\s+SERIAL$";
    /**
     * Heading lines of the four fru_stat sections; each is tested only while the previous section
     * is in its data state (or at the start, for controllers), so they are recognised only in the
     * order CTLR, DISK, LOOP, POWER.
     */
    private static final String fru_statCTLRHeadings =
        "^CTLR\\s+STATUS\\s+STATE\\s+ROLE\\s+PARTNER\\s+TEMP$";
    private static final String fru_statDISKHeadings =
        "^DISK\\s+STATUS\\s+STATE\\s+ROLE\\s+PORT1\\s+PORT2\\s+TEMP\\s+VOLUME$";
    private static final String fru_statLOOPHeadings =
        "^LOOP\\s+STATUS\\s+STATE\\s+MODE\\s+CABLE1\\s+CABLE2\\s+TEMP$";
    private static final String fru_statPOWERHeadings =
        "^POWER\\s+STATUS\\s+STATE\\s+SOURCE\\s+OUTPUT\\s+BATTERY\\s+TEMP\\s+FAN1\\s+FAN2$";
    /**
     * vol_list heading; parseVolumeFiles builds its column regexp straight from this heading line
     * rather than from a dash line.
     */
    private static final String vol_listHeadings =
        "^volume\\s+capacity\\s+raid\\s+data\\s+standby$";
    /**
     * disk_version heading; as with vol_list, the column regexp is built from this line, and the
     * single-run dash line that follows only moves the parser into its data state.
     */
    private static final String disk_versionHeadings =
        "^DISK\\s+VENDOR\\s+PRODUCT\\s+REVISION\\s+SERIAL_NO\\s+FW_REV\\s+ROM_REV$";

    /**
     * telnet prompts and other lines to ignore in any file.
     */
    private static final String telnetPromptAsComment =
        "(?:^(?:(?:[Tt]elnet)|(?:Connected)|(?:Escape)|(?:Login:)|(?:Password:)|(?:Copyright)|(?:All Rights)|(?:\\S+ Release)))"
        + "|(?:(?:(?:set)|(?:exit))$)"
        + "|(?:^\\S+:\\/:<\\d+>)"
    ;

    /**
     * State codes for the line-driven parsers: a Heads state means the heading was seen and the
     * parser waits for its dash line, and a Data state means rows are matched against
     * columnContent. The values also index stateName, so they must stay consecutive from zero.
     */
    static final private int fru_listHeads=1;
    static final private int fru_listData=2;
    static final private int fru_statCTLRHeads=3;
    static final private int fru_statCTLRData=4;
    static final private int fru_statDISKHeads=5;
    static final private int fru_statDISKData=6;
    static final private int fru_statLOOPHeads=7;
    static final private int fru_statLOOPData=8;
    static final private int fru_statPOWERHeads=9;
    static final private int fru_statPOWERData=10;
    static final private int vol_listHeads=11;
    static final private int vol_listData=12;
    static final private int disk_versionHeads=13;
    static final private int disk_versionData=14;



    /**
     * Starting state of every table parser; no row is accepted until a heading moves the state on.
     */
    static final private int initial=0;

    /**
     * Readable names of the state codes, indexed by code and filled once by the static block
     * below.
     */
    private static final Vector stateName=new Vector();

    static {
        // Vector.add(index, element) throws if the index exceeds the current size, so these adds
        // must run in ascending code order from 0; a new state needs the next free code and its
        // add placed at the end.
        stateName.add(initial, "initial");
        stateName.add(fru_listHeads, "fru_listHeads");
        stateName.add(fru_listData, "fru_listData");
        stateName.add(fru_statCTLRHeads, "fru_statCTLRHeads");
        stateName.add(fru_statCTLRData, "fru_statCTLRData");
        stateName.add(fru_statDISKHeads, "fru_statDISKHeads");
        stateName.add(fru_statDISKData, "fru_statDISKData");
        stateName.add(fru_statLOOPHeads, "fru_statLOOPHeads");
        stateName.add(fru_statLOOPData, "fru_statLOOPData");
        stateName.add(fru_statPOWERHeads, "fru_statPOWERHeads");
        stateName.add(fru_statPOWERData, "fru_statPOWERData");
        stateName.add(vol_listHeads, "vol_listHeads");
        stateName.add(vol_listData, "vol_listData");
        stateName.add(disk_versionHeads, "disk_versionHeads");
        stateName.add(disk_versionData, "disk_versionData");

    }


    /**
     * The path goes to the base class; path() then returns the Explorer root that every lookup
     * below is relative to.
     */
    public EDParse_T3Array(String path) { super(path); }

    /**
     * Returns the list of T3ArrayBean objects, one per README array name. It returns an empty list
     * when neither array directory exists, but throws FileIOException when README is missing or a
     * named array has no subdirectory.
     */
    public List getData() throws ParserException {
        logger.finest("EDParse_T3Array.getData() called");

        // Returned empty, as is, when there is no array directory.
        List data=new ArrayList();

        // Object created by parser
        T3ArrayBean t3ArrayBean=null;

        String t3DirPath=null;
        String t3DirName=null;
        File t3Dir=null;
        // After this loop t3DirPath and t3DirName name the first existing candidate; if none
        // exists they hold the last candidate, which the check below rejects.
        for (int i=0; i<t3Directories.length; i++) {
            t3DirPath=path()+"/"+t3Directories[i];
            t3DirName=t3Directories[i];
            t3Dir=new File(t3DirPath);
            if (t3Dir.isDirectory()) { break; } // stop checking as soon as one is found
        }

        if (null==t3Dir || !t3Dir.isDirectory()) {
            logger.finest("..no T3 directory found");
            return data;
        }

        // README is read only after an array directory is found, so an Explorer tree without one
        // never needs a README.
        List arrayNames=getT3ArrayNames();

        String dirName=null;
        // parse information from each T3Array directory
        for (Iterator i=arrayNames.iterator(); i.hasNext(); ) {
            dirName=(String)i.next();
            // Array directories sit directly under the chosen parent, e.g. root/disks/t3/arrayA
            // when the first candidate exists.
            String dirPath=t3DirPath+"/"+dirName;
            File dirFile=new File(dirPath);
            // A name listed in README without a matching directory aborts the whole call, so beans
            // already built for earlier arrays are not returned.
            if (!dirFile.isDirectory()) {
                throw new FileIOException(FileIOException.FILE_NOT_FOUND,
                    "File {0} was not found for {1} data.",
                    new Object[]{dirPath,"T3Array"},null,null);
            }
            logger.finest("..processing T3Array arrayId="+dirName);
            // arrayId should be the directory name in $EXPLORERDIR/disks/t3.

            t3ArrayBean=new T3ArrayBean(dirName);

            // add the bean object to the list now, any subsequently-set properties will be
            // reflected in the list object automatically.
            data.add(t3ArrayBean);

            // arrayId must be set as part of the constructor

            String relativePath=t3DirName+"/"+dirName;
            // The relative path joins the chosen parent name and the array name, e.g.
            // disks/t300/arrayA when only the second candidate exists.
            t3ArrayBean.setRelativepath(relativePath);
            t3ArrayBean.setFullpath(dirPath);
            // Order matters: parseDiskVersionFiles reads the disk drive FRU list and
            // parsePowerCoolingUnitFiles reads the power supply FRU list that parseFruFiles
            // stores, so both must follow it; each step leaves its fields unset when its files are
            // absent.
            parseReleaseFile(dirPath,t3ArrayBean);
            parseConfigurationFiles(dirPath,t3ArrayBean);
            parseFruFiles(dirPath,t3ArrayBean);
            parseVolumeFiles(dirPath,t3ArrayBean);
            parseDiskVersionFiles(dirPath,t3ArrayBean);
            parsePowerCoolingUnitFiles(dirPath,t3ArrayBean);
        }

        logger.finest("EDParse_T3Array.getData() returns");
        return data;
    } // getData()

    /**
     * Parse the readme file to get a list of storage arrays to get data from.
     * Each token after the first "T3 extended data for:" in README names an array.
     */
    private List getT3ArrayNames() throws ParserException {

        // Stays empty if README has no matching line; getData then produces no arrays.
        List arrayNameList=new ArrayList();

        inputFile readmeFile=null;
        BufferedReader reader=null;
        String line=null;

        String filePath=path()+"/README";
        try {
            readmeFile= new inputFile(filePath);

            // The pattern captures everything after the colon and any spaces, e.g. "T3 extended
            // data for: arrayA arrayB" gives group 1 "arrayA arrayB", which is trimmed below.
            readmeFile.defineRegexp("T3 list",README_T3ListPattern);

            reader = readmeFile.reader();

            boolean done=false;
            String arrayList=null;
            String arrayName=null;
            MatchResult result=null;
            // Only the first matching line is used; done stops the loop, so later matching lines
            // are ignored.
            while (!done && (line = reader.readLine()) != null) {

                if ( (result = readmeFile.matchRegexp("T3 list", line)) != null) {
                    arrayList=result.group(1).trim();
                    // Splitting on whitespace turns "arrayA arrayB" into arrayA and arrayB, added
                    // in order; a repeated name is kept twice and getData then builds two beans
                    // for it.
                    StringTokenizer st=new StringTokenizer(arrayList);
                    while (st.hasMoreTokens()) {
                        arrayName=st.nextToken();
                        arrayNameList.add(arrayName);
                    }


                    done=true;
                }
            }
            reader.close();
        } catch (java.io.FileNotFoundException fnf) {
            // filenotfound exception is fatal error
            throw new FileIOException(FileIOException.FILE_NOT_FOUND, "File {0} was not found for {1} data.",
                new Object[]{filePath,"T3Array"},null,fnf);
        } catch (IOException io) {
            throw new FileIOException(FileIOException.IO_EXCEPTION,
               "There was an error reading file {0} for {1} data.",
               new Object[]{filePath,"T3Array"},null,io);
        } catch (org.apache.oro.text.regex.MalformedPatternException mpe) {
            throw new FileParseException(FileParseException.MALFORMED_PATTERN_EXCEPTION,
                "There was an internal error parsing file {0} for {1} data.",
                new Object[]{filePath,"T3 Array names"},null,mpe);
        }      catch (NoSuchElementException ne) {
        }

        // An empty list is not an error here; getData simply returns no beans.
        if (0==arrayNameList.size()) {
            logger.finest("..No T3 Array names were found. Continuing.");
        }

        return arrayNameList;

    } // getT3ArrayNames()


    /**
     * Parse T3Array major release data.
     */
    private void parseReleaseFile(String dir, T3ArrayBean arrayBean) throws ParserException {

        String releaseFileName="ver.out"; // file containing release data.
        String arrayId=arrayBean.getArrayId();
        String filePath=dir+"/"+releaseFileName;

        inputFile releaseFile=null;
        BufferedReader reader=null;
        String line=null;
        String releaseName=null;
        String name=null;
        String majorRelease=null;
        String date=null;
        String time=null;
        String ipAddress=null;

        // A missing ver.out is only logged and leaves the bean unchanged; read errors and bad
        // patterns are raised as parser exceptions.
        try {
        logger.finest("..Parsing Release file " + filePath);

        releaseFile= new inputFile(filePath);

            releaseFile.defineRegexp("release1", releasePattern1);
            releaseFile.defineRegexp("release2", releasePattern2);

            reader = releaseFile.reader();

            boolean foundParsableData=false;

            MatchResult result=null;
            // Reading stops at the first line that matches either pattern; release1 is tried
            // first, so a line matching both is read with release1's groups.
            while (!foundParsableData && (line = reader.readLine()) != null) {

                if ( (result = releaseFile.matchRegexp("release1", line)) != null) {
                    // For release1, group 1 is the whole release text before the parenthesised
                    // number, group 2 the product name, 3 the release number, 4 a slash-separated
                    // date, 5 a colon-separated time and 6 the dotted number, which is stored as
                    // the IP address.
                    releaseName=result.group(1);
                    name=result.group(2);
                    majorRelease=result.group(3);
                    date=result.group(4);
                    time=result.group(5);
                    ipAddress=result.group(6);
                    foundParsableData=true;
                }
                else if ( (result = releaseFile.matchRegexp("release2", line)) != null) {
                    releaseName=result.group(1);
                    name=result.group(2);
                    majorRelease=result.group(3);
                    // release2 puts the time between the date words and the year, so group 6 is
                    // appended after group 4; timeString below then reads date words, year, time
                    // and zone in that order.
                    date=result.group(4)+" "+result.group(6);
                    time=result.group(5);
                    ipAddress=result.group(7);
                    foundParsableData=true;
                }
            }

            // no release line: leave the bean unchanged
            if (!foundParsableData) {
                // Without a release line no setter runs, so the bean keeps its defaults.
                reader.close();
                return;
            }

            // Release text, product name, release number and dotted number are all set before the
            // time, so they stay set even if the time cannot be parsed.
            logger.finest("..found release: "+releaseName);
            arrayBean.setRelease(releaseName);
            arrayBean.setType(name);
            arrayBean.setReleaseNumber(majorRelease);
            arrayBean.setIpAddress(ipAddress);

            // setTime parses this text and may throw ParseException; that is only logged, so the
            // other release fields set above stay in place.
            String timeString=date+" "+time;
            try {
                arrayBean.setTime(timeString);
            } catch (ParseException pe) {
                logger.log(Level.FINEST, "Exception formatting date \""+timeString+"\"", pe);
            }

        }
        catch (java.io.FileNotFoundException fnf) {
            // allow FileNotFound, not every file is present
            logger.finest("..release file "+filePath+" not found");
        }
        catch (IOException io) {
            throw new FileIOException(FileIOException.IO_EXCEPTION,
               "There was an error reading file {0} for {1} data.",
               new Object[]{filePath,"T3 Release"},null,io);
        }
        catch (org.apache.oro.text.regex.MalformedPatternException mpe) {
            throw new FileParseException(FileParseException.MALFORMED_PATTERN_EXCEPTION,
                "There was an internal error parsing file {0} for {1} data.",
                new Object[]{filePath,"T3 Release"},null,mpe);
        }
    } // parseReleaseFile()


    /**
     * Read all configuration data into the array bean's configuration list.
     */
    private void parseConfigurationFiles(String dir, T3ArrayBean arrayBean) throws ParserException {

        logger.finest("..Parsing configuration files:");

        String arrayId=arrayBean.getArrayId();
        String fileName="_sys_list.out"; // file containing configuration data.
        String filePath=dir+"/"+fileName;

        // _sys_list.out lines are split on ':' and _set.out lines on a space, with the telnet
        // pattern passed so that those lines are not read as attributes; a null block is treated
        // as a missing file.
        ParsedBlock configBlockSysList=attributeValueFileToParsedBlock(filePath,
            ":", telnetPromptAsComment);

        // Merged attributes from both files keyed by name; because it is a HashMap, the final
        // configuration list has no fixed order.
        Map config=new HashMap();

        if (null!=configBlockSysList) {
            Iterator i=configBlockSysList.data().keySet().iterator();
            while (i.hasNext()) {
                String key=(String)i.next();
                config.put(key,configBlockSysList.get(key));
            }
        } else {
            logger.finest("...configuration file "+filePath+" not found, continuing");
        }

        fileName="_set.out"; // file containing configuration data.
        filePath=dir+"/"+fileName;

        ParsedBlock configBlockSet=attributeValueFileToParsedBlock(filePath,
            " ", telnetPromptAsComment);

        if (null!=configBlockSet) {
            Iterator i=configBlockSet.data().keySet().iterator();
            while (i.hasNext()) {
                String key=(String)i.next();
                String value=(String)configBlockSet.get(key);
                // A _set.out key already in the map is renamed instead of overwriting it: model
                // becomes controller_revision and any other key, say foo, becomes controller_foo.
                // A key not already present keeps its name.
                if (config.containsKey(key)) {
                    if ("model".equals(key)) {
                        key="controller_revision";
                    } else {
                        key="controller_"+key;
                    }
                }
                config.put(key,value);
            }
        } else {
            logger.finest("...configuration file "+filePath+" not found, continuing");
        }

        // When neither file yields any attribute, setConfiguration is never called and the bean
        // keeps its previous configuration.
        if (0==config.keySet().size()) {
            logger.finest("...no configuration data were found");
            return;
        }

        List configuration=new ArrayList();

        String key=null;
        for (Iterator i=config.keySet().iterator(); i.hasNext(); ) {
            key=(String)i.next();
            // Each attribute becomes an AttributeValueBean whose text is held in a StringValueBean
            // named value.
            AttributeValueBean avb=new AttributeValueBean(key, new StringValueBean("value",(String)config.get(key)));
            configuration.add(avb);
        }

        // done.
        arrayBean.setConfiguration(configuration);

    } //parseConfigurationFiles()


    /**
     * Parse file containing Fru data.
     */
    private void parseFruFiles(String dir, T3ArrayBean arrayBean) throws ParserException {

        logger.finest("..Parsing FRU data files:");

        String arrayId=arrayBean.getArrayId();

        inputFile fruListFile=null;
        inputFile fruStatFile=null;
        MatchResult result=null;
        BufferedReader reader=null;
        String line=null;
        String filePath=null;
        String fruId=null;

        // this boolean indicates if any fru information either fru_list or fru_stat
        // was found.
        boolean fruDataFound=false;

        // fru data will be correlated by using a Map
        Map fruMap=new HashMap();

        // read fru_list file to create base objects
        for (int i=0; i<fruListFiles.length; i++) {
            // The first candidate that is a regular file is used; if none is, filePath keeps the
            // last name, fru_list.
            filePath=dir+"/"+fruListFiles[i];
            File file=new File(filePath);
            if (file.isFile()) { break; } // we now have the file to parse for fru_list data
        }

        // This state variable is reused by the fru_stat pass below, which resets it to initial
        // before reading.
        int state=initial;
        T3FRUBean fruListFru=null;
        try {
            fruListFile=new inputFile(filePath);
            logger.finest("...parsing file "+filePath);

            fruListFile.defineRegexp("fru_listHeadings",fru_listHeadings);
            // The dash line under the six fru_list headings: six runs of dashes separated by
            // whitespace.
            fruListFile.defineRegexp("sixColumnDashes", "^\\s*-+(?:\\s+-+){5}\\s*$");
            fruListFile.defineRegexp("telnetPrompt",telnetPromptAsComment);

            reader = fruListFile.reader();

            line="";
            while ((line = reader.readLine()) != null) {

                // special here: T3Arrays can be accessed over telnet in some cases, and
                // thus could pick up a telnet prompt as output in any file.
                if (fruListFile.matchRegexp("telnetPrompt", line) != null) {/*continue*/}

                else if (initial==state
                    && (result = fruListFile.matchRegexp("fru_listHeadings", line)) != null) {
                    // Headings are accepted only in the initial state, so a repeated heading later
                    // in the file is ignored.
                    state=fru_listHeads;
                }
                else if (fru_listHeads==state
                    && (result = fruListFile.matchRegexp("sixColumnDashes", line)) != null) {
                    // got dashes, now build columns regexp.
                    String columnMatchPattern=columnPatternFromHeads(line);
                    // columnContent is built by columnPatternFromHeads from this dash line, and
                    // only from here on are rows matched.
                    fruListFile.defineRegexp("columnContent",columnMatchPattern);
                    state=fru_listData;
                }
                else if (fru_listData==state) {
                    // Lines that do not match columnContent, such as blank lines or text after the
                    // table, are ignored while the state stays fru_listData.
                    if ( (result = fruListFile.matchRegexp("columnContent", line)) != null) {
                        fruId=result.group(1).trim();

                        // A row whose vendor group did not match is skipped before any bean is
                        // made.
                        if (null == result.group(3)) { continue; }

                        fruListFru=new T3FRUBean(
                            arrayId,
                            fruId, // fru_id
                            result.group(2).trim(),  // type
                            result.group(3).trim(),  // vendor
                            result.group(4).trim(),  // model
                            result.group(5).trim(),  // revision
                            result.group(6).trim()   // serial
                            );

                        // Rows are keyed by trimmed FRU id, and a repeated id replaces the earlier
                        // bean; the fru_stat pass takes entries out of this map.
                        fruMap.put(fruId,fruListFru);
                    }
                }

            } // while

            // Set once the file has been read to the end, even if no row matched, so an empty
            // fru_list still causes the lists below to be stored.
            fruDataFound=true;
            reader.close();
        } catch (java.io.FileNotFoundException fnf) {
            // allow FileNotFound it's ok to have fru_stat data and not fru_list data
            logger.finest("...no fru list file was found");
        } catch (IOException io) {
            throw new FileIOException(FileIOException.IO_EXCEPTION,
               "There was an error reading file {0} for {1} data.",
               new Object[]{filePath,"T3FRU"},null,io);
        } catch (org.apache.oro.text.regex.MalformedPatternException mpe) {
            throw new FileParseException(FileParseException.MALFORMED_PATTERN_EXCEPTION,
                "There was an internal error parsing file {0} for {1} data.",
                new Object[]{filePath,"T3FRU"},null,mpe);
        } finally {
            if (null != fruListFile) {
                // Closing in finally releases the inputFile whether parsing ended normally or by
                // exception.
                fruListFile.close();
            }
        }

        // parse fru_stat data to update already existing objects.

        for (int i=0; i<fruStatFiles.length; i++) {
            // Same choice rule as for fru_list: the first regular file wins, otherwise the last
            // candidate name is kept.
            filePath=dir+"/"+fruStatFiles[i];
            File file=new File(filePath);
            if (file.isFile()) { break; } // we now have the file to parse for fru_stat data
        }

        T3ControllerFRUBean t3cFRUBean=null;
        T3DiskDriveFRUBean t3dFRUBean=null;
        T3LoopCardFRUBean t3lFRUBean=null;
        T3PowerSupplyFRUBean t3pFRUBean=null;
        // One list per FRU kind, filled in file order and stored on the array bean only if a FRU
        // file was read.
        List t3ControllerFRUs=new ArrayList();
        List t3DiskDriveFRUs=new ArrayList();
        List t3LoopCardFRUs=new ArrayList();
        List t3PowerSupplyFRUs=new ArrayList();
        try {
            fruStatFile=new inputFile(filePath);
            logger.finest("...parsing file "+filePath);

            fruStatFile.defineRegexp("fru_statCTLRHeadings",fru_statCTLRHeadings);
            fruStatFile.defineRegexp("sixColumnDashes", "^\\s*-+(?:\\s+-+){5}\\s*$");
            fruStatFile.defineRegexp("fru_statDISKHeadings",fru_statDISKHeadings);
            // The dash runs for each section match the column counts of its heading: six for
            // controllers, eight for disks, seven for loop cards and nine for power supplies.
            fruStatFile.defineRegexp("eightColumnDashes", "^\\s*-+(?:\\s+-+){7}\\s*$");
            fruStatFile.defineRegexp("fru_statLOOPHeadings",fru_statLOOPHeadings);
            fruStatFile.defineRegexp("sevenColumnDashes", "^\\s*-+(?:\\s+-+){6}\\s*$");
            fruStatFile.defineRegexp("fru_statPOWERHeadings",fru_statPOWERHeadings);
            fruStatFile.defineRegexp("nineColumnDashes", "^\\s*-+(?:\\s+-+){8}\\s*$");
            fruStatFile.defineRegexp("telnetPrompt",telnetPromptAsComment);

            String columnMatchPattern=null;

            reader = fruStatFile.reader();

            line="";
            // Reset so the fru_stat sections start from the beginning, wherever the fru_list pass
            // stopped.
            state=initial;
            while ((line = reader.readLine()) != null) {

                // special here: an array can be accessed over telnet in some cases, and
                // thus could pick up a telnet prompt as output in any file.
                if (fruStatFile.matchRegexp("telnetPrompt", line) != null) { }// continue

                else if (initial==state
                    && (result = fruStatFile.matchRegexp("fru_statCTLRHeadings", line)) != null) {
                    // starting top state
                    state=fru_statCTLRHeads;
                }
                else if (fru_statCTLRData==state
                    && (result = fruStatFile.matchRegexp("fru_statDISKHeadings", line)) != null) {
                    // A section heading is recognised only while the previous section is in its
                    // data state, and these checks come before the data branches, so a heading
                    // line ends the previous section instead of being tried as a row.
                    state=fru_statDISKHeads;
                }
                else if (fru_statDISKData==state
                    && (result = fruStatFile.matchRegexp("fru_statLOOPHeadings", line)) != null) {
                    state=fru_statLOOPHeads;
                }
                else if (fru_statLOOPData==state
                    && (result = fruStatFile.matchRegexp("fru_statPOWERHeadings", line)) != null) {
                    state=fru_statPOWERHeads;
                }
                else if (fru_statCTLRHeads==state
                    && (result = fruStatFile.matchRegexp("sixColumnDashes", line)) != null) {
                    // got controller FRU dashes, now build columns regexp.
                    columnMatchPattern=columnPatternFromHeads(line);
                    // columnContent is replaced for each section, so rows are always matched with
                    // the current section's columns.
                    fruStatFile.defineRegexp("columnContent",columnMatchPattern);
                    state=fru_statCTLRData;
                }
                else if (fru_statDISKHeads==state
                    && (result = fruStatFile.matchRegexp("eightColumnDashes", line)) != null) {
                    // got disk FRU dashes, now build columns regexp.
                    columnMatchPattern=columnPatternFromHeads(line);
                    fruStatFile.defineRegexp("columnContent",columnMatchPattern);
                    state=fru_statDISKData;
                }
                else if (fru_statLOOPHeads==state
                    && (result = fruStatFile.matchRegexp("sevenColumnDashes", line)) != null) {
                    // got loop FRU dashes, now build columns regexp.
                    columnMatchPattern=columnPatternFromHeads(line);
                    fruStatFile.defineRegexp("columnContent",columnMatchPattern);
                    state=fru_statLOOPData;
                }
                else if (fru_statPOWERHeads==state
                    && (result = fruStatFile.matchRegexp("nineColumnDashes", line)) != null) {
                    // got power FRU dashes, now build columns regexp.
                    columnMatchPattern=columnPatternFromHeads(line);
                    fruStatFile.defineRegexp("columnContent",columnMatchPattern);
                    state=fru_statPOWERData;
                }
                else if (fru_statCTLRData==state) {
                    if ( (result = fruStatFile.matchRegexp("columnContent", line)) != null) {

                        // Rows whose fourth group, the role, is missing are not treated as
                        // controller rows and are skipped.
                        if (null==result.group(4)) {continue;} // not valid controller line

                        fruId=result.group(1).trim();
                        // don't create a new one if its already there.
                        if (fruMap.containsKey(fruId)) {
                            // When fru_list had this id, the controller bean is built from that
                            // base bean plus the status columns, and the id is removed from fruMap
                            // so it does not also appear among the other FRUs.
                            t3cFRUBean=new T3ControllerFRUBean(
                                (T3FRUBean)fruMap.get(fruId),
                                result.group(2).trim(),  // status
                                result.group(3).trim(),  // state
                                result.group(4).trim(),  // role
                                result.group(5).trim(),  // partner
                                result.group(6).trim()  // temp
                            );
                            fruMap.remove(fruId);
                        } else {
                            // create new FRU object
                            t3cFRUBean=new T3ControllerFRUBean(
                                result.group(2).trim(),  // status
                                result.group(3).trim(),  // state
                                result.group(4).trim(),  // role
                                result.group(5).trim(),  // partner
                                result.group(6).trim()  // temp
                            );
                            // Without a fru_list entry only the status columns are known, so the
                            // FRU id and array id are set explicitly.
                            t3cFRUBean.setFruId(fruId);
                            t3cFRUBean.setArrayId(arrayId);
                        }

                        t3ControllerFRUs.add(t3cFRUBean);
                    }
                }
                else if (fru_statDISKData==state) {
                    if ( (result = fruStatFile.matchRegexp("columnContent", line)) != null) {

                        if (null==result.group(4)) {continue;} // not valid disk line

                        fruId=result.group(1).trim();
                        // don't create a new one if we already parsed it
                        if (fruMap.containsKey(fruId)) {
                            // Disk beans are built from the base bean alone; both branches get
                            // their status columns through the setters below.
                            t3dFRUBean=new T3DiskDriveFRUBean(
                                (T3FRUBean)fruMap.get(fruId)
                            );
                            fruMap.remove(fruId);
                        } else {
                            t3dFRUBean=new T3DiskDriveFRUBean();
                            t3dFRUBean.setFruId(fruId);
                            t3dFRUBean.setArrayId(arrayId);
                        }

                        // Columns 2 to 8 are status, state, role, port1, port2, temp and volume,
                        // in heading order.
                        t3dFRUBean.setStatus(result.group(2).trim());
                        t3dFRUBean.setState(result.group(3).trim());
                        t3dFRUBean.setRole(result.group(4).trim());
                        t3dFRUBean.setPort1(result.group(5).trim());
                        t3dFRUBean.setPort2(result.group(6).trim());
                        t3dFRUBean.setTemp(result.group(7).trim());
                        t3dFRUBean.setVolume(result.group(8).trim());

                        // Added in fru_stat order; parseDiskVersionFiles later finds these beans
                        // by FRU id in the list stored on the array bean.
                        t3DiskDriveFRUs.add(t3dFRUBean);
                    }
                }
                else if (fru_statLOOPData==state) {
                    if ( (result = fruStatFile.matchRegexp("columnContent", line)) != null) {

                        if (null==result.group(4)) {continue;} // not valid loop line

                        fruId=result.group(1).trim();
                        // don't create a new one if we already parsed it
                        if (fruMap.containsKey(fruId)) {
                            // Loop cards follow the controller pattern, with group 4 holding the
                            // mode; a matched id is removed from fruMap.
                            t3lFRUBean=new T3LoopCardFRUBean(
                                (T3FRUBean)fruMap.get(fruId),
                                result.group(2).trim(),  // status
                                result.group(3).trim(),  // state
                                result.group(4).trim(),  // mode
                                result.group(5).trim(),  // cable1
                                result.group(6).trim(),  // cable2
                                result.group(7).trim()  // temp
                            );
                            fruMap.remove(fruId);
                        } else {
                            t3lFRUBean=new T3LoopCardFRUBean(
                                result.group(2).trim(),  // status
                                result.group(3).trim(),  // state
                                result.group(4).trim(),  // mode
                                result.group(5).trim(),  // cable1
                                result.group(6).trim(),  // cable2
                                result.group(7).trim()  // temp
                            );
                            t3lFRUBean.setFruId(fruId);
                            t3lFRUBean.setArrayId(arrayId);
                        }

                        t3LoopCardFRUs.add(t3lFRUBean);
                    }

                }
                else if (fru_statPOWERData==state) {
                    if ( (result = fruStatFile.matchRegexp("columnContent", line)) != null) {

                        if (null==result.group(4)) {continue;} // not valid power line

                        fruId=result.group(1).trim();
                        // don't create a new one if we already parsed it
                        if (fruMap.containsKey(fruId)) {
                            // Power supplies take the nine status columns;
                            // parsePowerCoolingUnitFiles later adds battery figures to the beans
                            // in this list.
                            t3pFRUBean=new T3PowerSupplyFRUBean(
                                (T3FRUBean)fruMap.get(fruId),
                                result.group(2).trim(),  // status
                                result.group(3).trim(),  // state
                                result.group(4).trim(),  // source
                                result.group(5).trim(),  // output
                                result.group(6).trim(),  // battery
                                result.group(7).trim(),  // temp
                                result.group(8).trim(),  // fan1
                                result.group(9).trim()  // fan2
                            );
                            fruMap.remove(fruId);
                        } else {
                            t3pFRUBean=new T3PowerSupplyFRUBean(
                                result.group(2).trim(),  // status
                                result.group(3).trim(),  // state
                                result.group(4).trim(),  // source
                                result.group(5).trim(),  // output
                                result.group(6).trim(),  // battery
                                result.group(7).trim(),  // temp
                                result.group(8).trim(),  // fan1
                                result.group(9).trim()  // fan2
                            );
                            t3pFRUBean.setFruId(fruId);
                            t3pFRUBean.setArrayId(arrayId);
                        }

                        t3PowerSupplyFRUs.add(t3pFRUBean);
                    }

                }
            }

            // Set if fru_stat was read through, so either file alone is enough for the FRU lists
            // to be stored.
            fruDataFound=true;
            reader.close();
        } catch (java.io.FileNotFoundException fnf) {
            // allow FileNotFound it's ok to have fru_list data and not fru_stat data
            logger.finest("...no fru status file was found");
        } catch (IOException io) {
            throw new FileIOException(FileIOException.IO_EXCEPTION,
               "There was an error reading file {0} for {1} data.",
               new Object[]{filePath,"T3FRU"},null,io);
        } catch (org.apache.oro.text.regex.MalformedPatternException mpe) {
            throw new FileParseException(FileParseException.MALFORMED_PATTERN_EXCEPTION,
                "There was an internal error parsing file {0} for {1} data.",
                new Object[]{filePath,"T3FRU"},null,mpe);
        } finally {
            if (null != fruStatFile) {
                fruStatFile.close();
            }
        }

        // put remaining non-correlated FRUs into the list of other FRUs
        List otherFRUs=new ArrayList();
        // What remains in fruMap are fru_list entries with no fru_stat row, still plain T3FRUBean
        // objects; map order, not file order, decides their order.
        for (Iterator i=fruMap.keySet().iterator(); i.hasNext(); ) {
            otherFRUs.add(fruMap.get((String)i.next()));
        }

        // done.
        if (fruDataFound) {
            // All five lists are stored even when some are empty; when neither file was read, none
            // of these setters runs.
            arrayBean.setT3ControllerFRUs(t3ControllerFRUs);
            arrayBean.setT3DiskDriveFRUs(t3DiskDriveFRUs);
            arrayBean.setT3LoopCardFRUs(t3LoopCardFRUs);
            arrayBean.setT3PowerSupplyFRUs(t3PowerSupplyFRUs);
            arrayBean.setOtherT3FRUs(otherFRUs);
        } else {
            logger.finest("..no FRU data were found");
        }
    } // parseFruFiles()

    /**
     * Parse file containing volume data.
     */
    private void parseVolumeFiles(String dir, T3ArrayBean arrayBean) throws ParserException {

        logger.finest("..Parsing Volume data file");

        String arrayId=arrayBean.getArrayId();

        inputFile volListFile=null;
        MatchResult result=null;
        BufferedReader reader=null;
        String line=null;
        String filePath=null;

        // this boolean indicates if volume information  was found.
        boolean volDataFound=false;

        // volume data will be saved as a list
        List volList=new ArrayList();

        // read vol_list file
        for (int i=0; i<volListFiles.length; i++) {
            // The first existing candidate wins; otherwise the last name, vol_list, is kept.
            filePath=dir+"/"+volListFiles[i];
            File file=new File(filePath);
            if (file.isFile()) { break; } // we now have the file to parse for vol_list data
        }

        int state=initial;
        try {
            volListFile=new inputFile(filePath);
            logger.finest("...parsing file "+filePath);

            volListFile.defineRegexp("vol_listHeadings",vol_listHeadings);
            volListFile.defineRegexp("telnetPrompt",telnetPromptAsComment);

            reader = volListFile.reader();

            line="";
            while ((line = reader.readLine()) != null) {

                // special here: T3Arrays can be accessed over telnet in some cases, and
                // thus could pick up a telnet prompt as output in any file.
                if (volListFile.matchRegexp("telnetPrompt", line) != null) {/*continue*/}

                else if (initial==state
                    && (result = volListFile.matchRegexp("vol_listHeadings", line)) != null) {
                    // got volume headings, now build columns regexp.
                    String columnMatchPattern=columnPatternFromHeads(line);
                    // vol_list has no dash step: the heading line itself builds columnContent and
                    // the state goes straight to vol_listData.
                    volListFile.defineRegexp("columnContent",columnMatchPattern);
                    state=vol_listData;
                }
                else if (vol_listData==state) {
                    if ( (result = volListFile.matchRegexp("columnContent", line)) != null) {
                        // Lines lacking a fourth column, the data field, are skipped; each matched
                        // row makes one T3VOLBean, kept in file order.
                        if (null==result.group(4)) {continue;} // not valid volume line
                        T3VOLBean volumeBean=new T3VOLBean(
                            arrayId,
                            result.group(1).trim(),  // volume
                            result.group(2).trim(),  // capacity
                            result.group(3).trim(),  // raid
                            result.group(4).trim(),  // data
                            result.group(5).trim()   // standby
                        );

                        volList.add(volumeBean);

                    }
                }

            } // while data lines

            // Reaching end of file is enough, so an empty volume list is still stored on the bean.
            volDataFound=true;
            reader.close();
        } catch (java.io.FileNotFoundException fnf) {
            // allow FileNotFound: not every array will have volumes configured.
            logger.finest("...no T3 volume data were found");
        } catch (IOException io) {
            throw new FileIOException(FileIOException.IO_EXCEPTION,
               "There was an error reading file {0} for {1} data.",
               new Object[]{filePath,"T3VOL"},null,io);
        } catch (org.apache.oro.text.regex.MalformedPatternException mpe) {
            throw new FileParseException(FileParseException.MALFORMED_PATTERN_EXCEPTION,
                "There was an internal error parsing file {0} for {1} data.",
                new Object[]{filePath,"T3VOL"},null,mpe);
        }

        // done.
        if (volDataFound) {
            arrayBean.setT3VOLs(volList);
        }

    } // parseVolumeFiles()


    /**
     * Parse disk version info. This data updates info already present in the T3Disk objects.
     */
    private void parseDiskVersionFiles(String dir, T3ArrayBean arrayBean) throws ParserException {

        logger.finest("..Parsing disk version files");

        String arrayId=arrayBean.getArrayId();

        inputFile diskVersionFile=null;
        MatchResult result=null;
        BufferedReader reader=null;
        String line=null;
        String filePath=null;
        String disk=null;
        String vendor=null;
        String product=null;
        String revision=null;
        String serial=null;
        String fwRev=null;
        String romRev=null;
        T3DiskDriveFRUBean t3dFRUBean=null;

        // updates are made directly to T3DiskDriveFRUs already present in the object.
        // look up FRU ID in this list, and update information.
        List t3DiskDriveFRUs=arrayBean.getT3DiskDriveFRUs();

        // Every name in diskVersionFiles is tried, not just the first present, so disks from
        // several files are merged; a disk that appears in more than one file ends up with the
        // later file's non-empty values.
        for (int i=0; i<diskVersionFiles.length; i++) {
            // Reset so that a file which fails to open in this iteration does not lead the finally
            // block to close the previous file again.
            diskVersionFile=null;
            filePath=dir+"/"+diskVersionFiles[i];

            try {
                logger.finest("...parsing file "+filePath);

                diskVersionFile=new inputFile(filePath);

                diskVersionFile.defineRegexp("disk_versionHeadings",disk_versionHeadings);
                diskVersionFile.defineRegexp("oneColumnDashes", "^\\s*-+\\s*$");
                diskVersionFile.defineRegexp("telnetPrompt",telnetPromptAsComment);

                reader = diskVersionFile.reader();

                line="";
                // State is kept per file: each file must show its own heading and dash line before
                // its rows are read.
                int state=initial;
                while ((line = reader.readLine()) != null) {

                    // special here: T3Arrays can be accessed over telnet in some cases, and
                    // thus could pick up a telnet prompt as output in any file.
                    if (diskVersionFile.matchRegexp("telnetPrompt", line) != null) {/*continue*/}

                    else if (initial==state
                        && (result = diskVersionFile.matchRegexp("disk_versionHeadings", line)) != null) {
                        // As with vol_list, the column regexp comes from the heading line; the
                        // dash line that follows only switches to disk_versionData.
                        String columnMatchPattern=columnPatternFromHeads(line);
                        diskVersionFile.defineRegexp("columnContent",columnMatchPattern);
                        state=disk_versionHeads;
                    }
                    else if (disk_versionHeads==state
                        && (result = diskVersionFile.matchRegexp("oneColumnDashes", line)) != null) {
                        state=disk_versionData;
                    }
                    else if (disk_versionData==state) {
                        if ( (result = diskVersionFile.matchRegexp("columnContent", line)) != null) {
                            // first field represents fru_id
                            disk=(null!=result.group(1) && result.group(1).length() > 0
                                ? result.group(1).trim() : null);
                            // Empty or unmatched groups become null, so a blank column never
                            // overwrites a value already on the bean; a row with no disk id is
                            // skipped.
                            if (null==disk) { continue; }
                            vendor=(null!=result.group(2) && result.group(2).length() > 0
                                ? result.group(2).trim() : null);
                            product=(null!=result.group(3) && result.group(3).length() > 0
                                ? result.group(3).trim() : null);
                            revision=(null!=result.group(4) && result.group(4).length() > 0
                                ? result.group(4).trim() : null);
                            serial=(null!=result.group(5) && result.group(5).length() > 0
                                ? result.group(5).trim() : null);
                            fwRev=(null!=result.group(6) && result.group(6).length() > 0
                                ? result.group(6).trim() : null);
                            romRev=(null!=result.group(7) && result.group(7).length() > 0
                                ? result.group(7).trim() : null);

                            // find this disk in the list of other disks and update it
                            t3dFRUBean=null;
                            // Linear search by FRU id through the disk list from fru_stat or from
                            // earlier version rows; a match is cast to T3DiskDriveFRUBean.
                            if (null!=t3DiskDriveFRUs) {
                                for (Iterator ii=t3DiskDriveFRUs.iterator(); ii.hasNext(); ) {
                                    T3FRUBean tmpFru=(T3FRUBean)ii.next();
                                    if (disk.equals(tmpFru.getFruId())) {
                                        t3dFRUBean=(T3DiskDriveFRUBean)tmpFru;
                                        break;
                                    }
                                }
                            }
                            // create object if it can't be found
                            if (null==t3dFRUBean) {
                                // get current disk list or create
                                if (null == t3DiskDriveFRUs) {
                                    // If the array had no disk list yet, a new one is created and
                                    // stored on the bean before the first disk is added, so later
                                    // rows and files search the same list.
                                    t3DiskDriveFRUs=new ArrayList();
                                    arrayBean.setT3DiskDriveFRUs(t3DiskDriveFRUs);
                                }
                                // A disk seen only in version output gets a new bean with just its
                                // FRU id and array id, then the version fields below.
                                t3dFRUBean=new T3DiskDriveFRUBean();
                                t3dFRUBean.setFruId(disk);
                                t3dFRUBean.setArrayId(arrayId);
                                t3DiskDriveFRUs.add(t3dFRUBean);
                            }

                            // now use bean object's set methods...
                            if (null!=vendor) { t3dFRUBean.setVendor(vendor); }
                            if (null!=revision) { t3dFRUBean.setRevision(revision); }
                            if (null!=serial) { t3dFRUBean.setSerial(serial); }
                            if (null!=product) { t3dFRUBean.setProduct(product); }
                            if (null!=fwRev) { t3dFRUBean.setFw_rev(fwRev); }
                            if (null!=romRev) { t3dFRUBean.setRom_rev(romRev); }
                        }
                    }

                } // while data lines

                reader.close();
            } catch (java.io.FileNotFoundException fnf) {
                // allow FileNotFound: not every directory will have this file
                logger.finest("...disk version file "+filePath+" not found");
            } catch (IOException io) {
                throw new FileIOException(FileIOException.IO_EXCEPTION,
                   "There was an error reading file {0} for {1} data.",
                   new Object[]{filePath,"T3DISK"},null,io);
            } catch (org.apache.oro.text.regex.MalformedPatternException mpe) {
                throw new FileParseException(FileParseException.MALFORMED_PATTERN_EXCEPTION,
                    "There was an internal error parsing file {0} for {1} data.",
                    new Object[]{filePath,"T3DISK"},null,mpe);
            } finally {
                if (null != diskVersionFile) {
                    diskVersionFile.close();
                }
            }
        } // for diskVersionFiles[]

    } // parseDiskVersionFiles

    /**
     * This reads power/cooling unit info from the id_read files. This data updates info
     * already present in the T3PowerSupplyFRUBean objects.
     */
    private void parsePowerCoolingUnitFiles(String dir, T3ArrayBean arrayBean) throws ParserException {

        logger.finest("..Parsing power/cooling unit data files");

        String arrayId=arrayBean.getArrayId();

        String filePath=null;
        String fruId=null;

        // updates are made directly to T3PowerSupplyFRUBeans already present in the object.
        // look up FRU ID in this list, and update information.
        List t3PowerSupplyFRUs=arrayBean.getT3PowerSupplyFRUs();

        // No power supply list means parseFruFiles stored none, so there is nothing to update.
        if (null==t3PowerSupplyFRUs) { return; }

        for (Iterator i=t3PowerSupplyFRUs.iterator(); i.hasNext(); ) {
            T3PowerSupplyFRUBean psFruBean=(T3PowerSupplyFRUBean)i.next();
            fruId=psFruBean.getFruId();
            // One file per power supply, named from its FRU id: for an id X1 the file is
            // id_read_X1.out. A missing file is logged and that unit is skipped.
            filePath=dir+"/id_read_"+fruId+".out";
            File file=new File(filePath);
            if (!file.isFile()) {
                logger.finest("...parsePowerCoolingUnitFiles: file "+filePath+" not found");
                continue;
            }

            // single value pairs separated by ':'
            ParsedBlock pcuBlock=attributeValueFileToParsedBlock(filePath, "\\s*:\\s+",
                telnetPromptAsComment);

            logger.finest("..id_read_pcuBlock="+pcuBlock.toString());

            // Only these two keys are copied. The separator \s*:\s+ needs whitespace after the
            // colon, so a line such as "Battery Life Used: 5" yields the key Battery Life Used
            // with the value 5.
            if (pcuBlock.containsKey("Battery Life Used")) { psFruBean.setBatteryLifeUsed(
                (String)pcuBlock.get("Battery Life Used")); }
            if (pcuBlock.containsKey("Battery Life Span")) { psFruBean.setBatteryLifeSpan(
                (String)pcuBlock.get("Battery Life Span")); }
        }

        // done.
        // all data was directly updated, nothing else to do
    } // parsePowerCoolingUnitFiles

    /**
     * Returns one ParsedBlock per bean of getData().
     */
    public Vector parse()
	throws ParserException
    {
	// getData builds the beans and beanBlocks turns each one into a ParsedBlock; a failure in any
	// parse step surfaces here as the same ParserException.
	return beanBlocks(getData());
    }

    /**
     * Main entry point.
     *
     * @param args the command line arguments
     */
	public static void main(String args[]) {
        // Runs the base class test helper with this parser's class name and the command-line
        // arguments.
        testExplorerDirEntityParser("EDParse_T3Array", args);
    }

}
