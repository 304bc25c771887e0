package com.sun.eras.parsers.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.beans.SunFireLink.SunFireLinkAssemblyBean;
import com.sun.eras.parsers.beans.SunFireLink.SunFireLinkBean;
import com.sun.eras.parsers.beans.SunFireLink.SunFireLinkConnectionBean;
import com.sun.eras.parsers.beans.SunFireLink.SunFireLinkDeviceBean;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.Perl5Pattern;

/**
 *   Parses a Sun Fire Link configuration hierarchy.
 *   @see com.sun.eras.parsers.explorerDir.ExplorerDirEntityParser
 */
public class EDParse_SunFireLink extends ExplorerDirEntityParser {

    /*
     *   Logger
     */
    private static Logger logger = Logger.getLogger(EDParse_SunFireLink.class.getName());

    /*
     *   Pattern for parsing java version file for java version string
     */
    private final static String javaversionPatternString =
                                    "^(java version \"([^\"]+)\")$";

    /*
     *   Pattern for parsing java version file for JRE version string
     */
    private final static String JREversionPatternString =
                                    "(Java.*Runtime Environment.*\\(build ([^)]+)\\))$";

    /*
     *   Pattern for parsing java version file for JVM version string
     */
    private final static String JVMversionPatternString =
                                    "(Java.* VM\\s*\\(build ([^)]+)\\))$";

    /*
     *   Pattern for parsing 'ls -lAR' listing for directory sections
     */
    private final static String directorySectionPatternString =
                                    "^([/a-z0-9@,]+):";

    /*
     *   Pattern for parsing 'ls -lAR' listing for WCI device link lines.
     *   The -> is the link indicator.  There are multiple capture groups.
     */
    private final static String devDeviceLinkPatternString =
                                    "^.{54}([^ ]+) -> \\.\\./devices/([^:]+):(\\S+)$";

    /*
     *   Pattern for parsing FireLink WCI device instances
     */
    private final static String linkAssemblyHeaderPatternString =
                                    "^WCI instance: (\\d+)$";

    /*
     *   Pattern for parsing FireLink WCI device link connection
     */
    private final static String linkHeaderPatternString =
                                    "^Link (\\d+)$";

    /*
     *   Pattern for parsing WCI device attribute / value pairs
     */
    private final static String wrsmAttValPatternString =
                                    "^\\s*([^:]+):\\s*(.+)$";

    /*
     *   States
     */
    private final static int initial = 0;
    private final static int inDeviceData = 1;
    private final static int inAssembly = 2;
    private final static int inLink = 3;
    private final static int finished = 4;

    /**
     * The array is sized finished+1 and indexed by the state values, so the states must stay
     * consecutive integers from 0 to finished.
     */
    private final static String[] stateName = new String[finished+1];
    static
    {
        stateName[initial] = "initial";
        stateName[inDeviceData] = "inDeviceData";
        stateName[inAssembly] = "inAssembly";
        stateName[inLink] = "inLink";
        stateName[finished] = "finished";
    }

    /**
     *   Constructor.
     */
    public EDParse_SunFireLink(String path) {
        super(path);
    }

    /**
     *   Get Sun Fire Link data
     *   @return   A List containing SunFireLinkBean, or null if no
     *             data is found.
     *   @throws   com.sun.eras.parsers.ParserException if there is an error
     *             during initialisation, reading or writing.
     */
    public List getData() throws ParserException {
        logger.finest("EDParse_SunFireLink.getData() called");

        /*
         *   Populate the return value List
         */
        List data = null;

        /*
         *   Begin populating with Sun Fire Link java version data
         */
        SunFireLinkBean fireLinkBean = getFireLinkWithJavaVersions();
        // Without a java-version.out file there is no bean and the result is null, even if the
        // device listing or the wrsmstat file exists. Otherwise devices and assemblies are set on
        // the same bean, and either may be null.
        if (null != fireLinkBean) {
            data = new ArrayList();
            data.add(fireLinkBean);

            /*
             *   Continue populating with other Sun Fire Link data
             */
            fireLinkBean.setFireLinkDevices(getFireLinkDevices());
            fireLinkBean.setFireLinkAssemblies(getFireLinkAssemblies());
        }

        logger.finest("EDParse_SunFireLink.getData() returns");
        return data;
    }


    /*
     *   Retrieve data for the SunFireLinkBean bean, going through the Java
     *   version data files and pulling out pattern data.
     *
     *   @return   A SunFireLinkBean bean or null if no file exists.
     */
    private SunFireLinkBean getFireLinkWithJavaVersions()
                                                throws ParserException {
        logger.finest("..EDParse_SunFireLink.getFireLinkWithJavaVersions() called");

        /*
         *   Verify that the java version file exists
         */
        String fileName = path()+"/firelink/FM/java-version.out";
        // The FM copy is preferred; the cnodes copy is read only when the FM file is absent.
        File javaversionFile = new File(fileName);
        if (!javaversionFile.isFile()) {
            fileName = path()+"/firelink/cnodes/java-version.out";
            javaversionFile = new File(fileName);
        }

        if (!javaversionFile.isFile()) {
            logger.finest("..Sun Fire Link java version file "+fileName+
                          " not found.");
            return null;
        }

        /*
         *   Create a new SunFireLinkBean to populate and return
         */
        SunFireLinkBean bean = new SunFireLinkBean();

        // Once the file exists the bean is returned even if no line matches, with the three
        // version fields left unset.
        try {
            /*
             *   Pattern matching setup
             */
            Perl5Compiler  compiler = new Perl5Compiler();
            // The JRE and JVM patterns have no ^ anchor, so contains() finds them anywhere in the
            // line; only the line end is anchored.
            Perl5Pattern   javaversionPattern = (Perl5Pattern )compiler.compile(javaversionPatternString);
            Perl5Pattern   JREversionPattern = (Perl5Pattern )compiler.compile(JREversionPatternString);
            Perl5Pattern   JVMversionPattern = (Perl5Pattern )compiler.compile(JVMversionPatternString);
            Perl5Matcher   matcher = new Perl5Matcher();

            /*
             *   Attempt to open the file referred to by the specified path.
             */
            inputFile input = new inputFile(fileName);
            logger.finest("..Parsing file "+fileName);

            /*
             *   Our regexp parser.
             */
            BufferedReader in = input.reader();
            try {
            String line = null;
            int state = initial;

            /*
             *   Line by line ...
             */
            while ((line = in.readLine()) != null) {

                switch (state) {

                case initial:
                    /*
                     *   Look for a java version line
                     */
                    if (matcher.contains(line, javaversionPattern)) {

                        MatchResult result = matcher.getMatch();
                        // Only the quoted text is kept; for example, 'java version "1.4.2"' gives
                        // "1.4.2". A later matching line overwrites an earlier one.
                        bean.setJavaVersion(result.group(2));
                        continue;
                    }

                    /*
                     *   Look for a JRE version line
                     */
                    if (matcher.contains(line, JREversionPattern)) {

                        MatchResult result = matcher.getMatch();
                        // Group 1 holds the whole phrase from "Java" through the closing bracket,
                        // not just the build id in group 2. Any text before "Java" on the line is
                        // dropped.
                        bean.setJreVersion(result.group(1));
                        continue;
                    }

                    /*
                     *   Look for a JVM version line
                     */
                    if (matcher.contains(line, JVMversionPattern)) {

                        MatchResult result = matcher.getMatch();
                        // As for the JRE line, group 1 keeps the full phrase rather than the build
                        // id.
                        bean.setJvmVersion(result.group(1));
                        continue;
                    }

                    break;

                case finished:
                    break;

                }
            }

            /*
             *   Close the input stream.
             */
            } finally {
                in.close();
            }

        }
        catch (IOException e) {
            throw new FileIOException(FileIOException.IO_EXCEPTION,
                                      "There was an error reading file {0} for {1} data.",
                                      new Object[] {
                                           fileName,
                                           "SunFireLink"
                                      },
                                      null,
                                      e);
        }
        catch (MalformedPatternException e) {
            throw new FileParseException(FileParseException.MALFORMED_PATTERN_EXCEPTION,
                                         "There was an internal error parsing file {0} for {1} data.",
                                         new Object[] {
                                             fileName,
                                             "SunFireLink"
                                         },
                                         null,
                                         e);
        }

        logger.finest("..EDParse_SunFireLink.getFireLinkWithJavaVersions() returns");

        return bean;
    }


    /*
     *   Retrieve data for the list of SunFireLinkDeviceBean, going through
     *   the 'ls -lAR /dev /devices' file and pulling out pattern wci data.
     *
     *   @return   List of SunFireLinkDeviceBeans populated with the
     *             collected data or null if no files were present
     */
    private List getFireLinkDevices() throws ParserException {
        logger.finest("..EDParse_SunFireLink.getFireLinkDevices() called");

        /*
         *   The list of SunFireLinkDeviceBeans to populate and return
         */
        List beans = null;

        /*
         *   Verify that the 'ls -lAR /dev /devices' output file exists
         */
        String fileName = path()+"/disks/ls_-lAR_@dev_@devices.out";
        File lsLARDevFile = new File(fileName);
        if (!lsLARDevFile.isFile()) {
            logger.finest("..file "+fileName+" not found");
            logger.finest("EDParse_SunFireLink.getFireLinkDevices returns");
            return beans;
        }

        try {
            /*
             *   Pattern matching setup
             */
            Perl5Compiler  compiler = new Perl5Compiler();
            Perl5Pattern   directorySectionPattern = (Perl5Pattern ) compiler.compile(directorySectionPatternString);
            Perl5Pattern   devDeviceLinkPattern = (Perl5Pattern ) compiler.compile(devDeviceLinkPatternString);
            Perl5Matcher   matcher = new Perl5Matcher();

            /*
             *   Open the file.
             */
            inputFile input = new inputFile(fileName);
            logger.finest("..Parsing file "+fileName);

            /*
             *   Parse out the data lines
             */
            BufferedReader in = input.reader();
            try {
            String line = null;
            String section = null;
            int state = initial;

            /*
             *   Line by line ...
             */
            while ((line = in.readLine()) != null) {

                switch (state) {

                /*
                 *   The initial state is where we're scanning for sections.
                 */
                case initial:
                    /*
                     *   If we find a section match, then note the section name
                     */
                    if (matcher.contains(line, directorySectionPattern)) {

                        // Section names may hold only lower-case letters, digits, '/', '@' and
                        // ','. Only the exact header "/dev:" starts collection, so "/devices:" or
                        // a /dev subdirectory header does not.
                        MatchResult sectionResult = matcher.getMatch();
                        section = sectionResult.group(1);

                        /*
                         *   If it's the /dev section, then we start doing something
                         */
                        if ("/dev".equals(section)) {
                            /*
                             *   Change state to 'in /dev section'
                             */
                            state = inDeviceData;
                        }
                    }
                    break;

                /*
                 *   Here we're in the /dev section.
                 */
                case inDeviceData:
                    /*
                     *   Check for a device link line first.
                     */
                    if (matcher.contains(line, devDeviceLinkPattern)) {

                        // The pattern skips a fixed 54-character prefix before the link name, so
                        // lines whose leading columns are wider or narrower do not match at all.
                        // Group 2 is the target below ../devices/ up to the first colon. Group 3,
                        // the part after it, is not kept. For example, a line ending in "wci5 ->
                        // ../devices/p@0,0:q" gives instance "wci5" and physical name "p@0,0".
                        MatchResult deviceResult = matcher.getMatch();

                        /*
                         *   The first result group contains the instance name
                         */
                        String instanceName = deviceResult.group(1);

                        // Links in /dev that do not start with "wci" are skipped but do not end
                        // the section.
                        if (instanceName.startsWith("wci")) {
                            SunFireLinkDeviceBean bean = new SunFireLinkDeviceBean();
                            if (null == beans) {
                                beans = new ArrayList();
                            }

                            /*
                             *   Save the bean to the list
                             */
                            beans.add(bean);

                            /*
                             *   The second result group contains the physical name
                             */
                            bean.setPhysicalName(deviceResult.group(2));

                            /*
                             *   Save the instance name to the bean
                             */
                            bean.setInstanceName(instanceName);
                        }
                        break;
                    }

                    /*
                     *   If we find a new section match, then
                     *   transition to the next state and, if appropriate,
                     *   break out of the loop.
                     */
                    if (matcher.contains(line, directorySectionPattern)) {

                        // ls -lAR lists each subdirectory of /dev under its own header. Stopping
                        // at the first header after /dev therefore limits the result to links
                        // directly in /dev.
                        MatchResult sectionResult = matcher.getMatch();
                        String newSection = sectionResult.group(1);

                        /*
                         *   The next state is the finished state.
                         */
                        state = finished;
                        break;
                    }

                    break;

                /*
                 *   We passed through the whole /dev section; there isn't
                 *   going to be another /dev section in the file.
                 */
                case finished:
                    break;
                }

                /*
                 *   Ensure that we break out if we're in the finished state.
                 */
                if (state == finished) {
                    // Leaving the loop here stops reading as soon as the /dev section ends,
                    // instead of scanning the rest of the listing.
                    break;
                }
            }

            /*
             *   Close the input stream.
             */
            } finally {
                in.close();
            }

        }
        catch (IOException e) {
            throw new FileIOException(FileIOException.IO_EXCEPTION,
                                      "There was an error reading file {0} for {1} data.",
                                      new Object[] {
                                           fileName,
                                           "SunFireLinkDevice",
                                      },
                                      null,
                                      e);
        }
        catch (MalformedPatternException e) {
            throw new FileParseException(FileParseException.MALFORMED_PATTERN_EXCEPTION,
                                         "There was an internal error parsing file {0} for {1} data.",
                                         new Object[] {
                                             fileName,
                                             "SunFireLinkDevice",
                                         },
                                         null,
                                         e);
        }

        logger.finest("EDParse_SunFireLink.getFireLinkDevices returns");

        // Null when the listing is missing, has no /dev section, or /dev holds no wci links;
        // otherwise beans are in listing order.
        return beans;
    }

    /*
     *   Retrieve data for the list of SunFireLinkAssemblyBean, going through
     *   the 'wrsmstat-wrsm.out' file and pulling out pattern wci data and
     *   constructing the links.
     *
     *   @return   Null if there are no entries, or a List containing
     *             SunFireLinkAssemblyBeans.
     */
    private List getFireLinkAssemblies() throws ParserException {
        logger.finest("..EDParse_SunFireLink.getFireLinkAssemblies() called");

        /*
         *   Create a List to hold the return data
         */
        List beans = null;

        /*
         *   Verify that the wrsmstat-wrsm.out' output file exists
         */
        String fileName = path()+"/firelink/cnodes/wrsmstat-wrsm.out";
        File wrsmFile = new File(fileName);
        if (!wrsmFile.isFile()) {
            logger.finest("EDParse_SunFireLink.getFireLinkAssemblies returns");
            return beans;
        }

        try {
            /*
             *   Pattern matching setup
             */
            Perl5Compiler compiler = new Perl5Compiler();
            Perl5Pattern linkAssemblyHeaderPattern =
                             (Perl5Pattern ) compiler.compile(linkAssemblyHeaderPatternString);
            Perl5Pattern linkHeaderPattern =
                             (Perl5Pattern ) compiler.compile(linkHeaderPatternString);
            Perl5Pattern wrsmAttValPattern =
                             (Perl5Pattern ) compiler.compile(wrsmAttValPatternString);
            Perl5Matcher matcher = new Perl5Matcher();

            /*
             *   Assembly initialisation
             */
            SunFireLinkAssemblyBean assemblyBean = null;

            /*
             *   Connection initialisation
             */
            List connections = null;
            SunFireLinkConnectionBean connectionBean = null;

            /*
             *   Access the file referred to by the specified path.
             */
            inputFile input = new inputFile(fileName);
            logger.finest("..Parsing file "+fileName);

            /*
             *   The BufferedReader used to read the file
             */
            BufferedReader in = input.reader();
            try {

            /*
             *   Line by line ...
             */
            String line = null;
            // Lines before the first "WCI instance" header are ignored, so assemblyBean is never
            // null once a pair or link header is handled. The state moves from initial to
            // inAssembly to inLink, and only a new WCI header leads from inLink back to
            // inAssembly. Assembly attributes such as Port ID that appear after the first Link
            // header of an assembly are therefore not recorded.
            int state = initial;
            while ((line = in.readLine()) != null) {
                // The header test in each state must stay ahead of the attribute / value test. A
                // line such as "WCI instance: 3" also matches wrsmAttValPattern, with attribute
                // "WCI instance" and value "3", and would otherwise be taken as a pair. "Link 0"
                // has no colon, so the link header test can safely come after the pair test.
                switch (state) {

                /*
                 *   The initial state is where we're scanning for an assembly header
                 */
                case initial:
                    /*
                     *   If we find an assembly header, then create an assemblyBean.
                     */
                    if (matcher.contains(line, linkAssemblyHeaderPattern)) {

                        MatchResult assemblyHeaderResult = matcher.getMatch();

                        /*
                         *   Create a new SunFireLinkAssemblyBean
                         */
                        assemblyBean = new SunFireLinkAssemblyBean();
                        if (null == beans) {
                            beans = new ArrayList();
                        }
                        beans.add(assemblyBean);

                        /*
                         *   Save the instance number
                         */
                        try {
                            // The header pattern admits only digits, yet the setter can still
                            // reject the text. In that case the bean stays in the list without an
                            // instance number and parsing goes on.
                            assemblyBean.setWciInstanceNumber(assemblyHeaderResult.group(1));
                        }
                        catch (NumberFormatException e) {
                            logger.finest("..invalid WCI instance number "+
                                          assemblyHeaderResult.group(1));
                        }

                        /*
                         *   Make sure connections is null, since we'll be
                         *   populated that soon.
                         */
                        connections = null;

                        /*
                         *   Move to the inAssembly state
                         */
                        state = inAssembly;
                    }
                    break;

                /*
                 *   The inAssembly state is where we're collecting WCI data,
                 *   gathering SunFireLinkConnectionBeans into the list attached
                 *   to the SunFireLinkAssemblyBean.
                 */
                case inAssembly:

                    /*
                     *   If we find an assembly header, then we finalise
                     *   the assemblyBean and move on to the next one.
                     */
                    if (matcher.contains(line, linkAssemblyHeaderPattern)) {

                        MatchResult assemblyHeaderResult = matcher.getMatch();

                        /*
                         *   Create a new SunFireLinkAssemblyBean, adding it to
                         *   the header list.
                         */
                        assemblyBean = new SunFireLinkAssemblyBean();
                        // beans is never null here, because inAssembly is only reached after the
                        // initial state has created the list.
                        beans.add(assemblyBean);

                        /*
                         *   Save the instance number
                         */
                        try {
                            assemblyBean.setWciInstanceNumber(assemblyHeaderResult.group(1));
                        }
                        catch (NumberFormatException e) {
                            logger.finest("..invalid WCI instance number "+
                                          assemblyHeaderResult.group(1));
                        }
                        /*
                         *   Make sure connections is null, since we'll be
                         *   populated that soon.
                         */
                        connections = null;
                        break;
                    }

                    /*
                     *   If we find an attribute / value pair, where the attribute
                     *   exactly matches one of the interesting ones, then assign it
                     *   to the bean.
                     */
                    if (matcher.contains(line, wrsmAttValPattern)) {

                        MatchResult attValResult = matcher.getMatch();
                        // Group 1 is everything after the leading blanks up to the first colon,
                        // and it keeps trailing blanks. So "Port ID  : 5" gives "Port ID  ", which
                        // matches none of the names below. Group 2 starts at the first non-blank
                        // after the colon. For example, "  Link State: up" gives "Link State" and
                        // "up".
                        String attribute = attValResult.group(1);
                        String value = attValResult.group(2);

                        /*
                         *   If it's a key that we're interested in, then save it
                         *   to the assemblyBean.  Remember to note it even if we've
                         *   already seen one.
                         */
                        if ("Port ID".equals(attribute)) {
                            // Repeated keys overwrite, so the last value in the assembly wins. A
                            // Controller ID beginning with "-1" leaves any earlier value in place.
                            assemblyBean.setPortId(value);
                        }
                        else if ("Controller ID".equals(attribute) &&
                                 !value.startsWith("-1")) {

                            /*
                             *   Save the Controller ID, but only if it doesn't start
                             *   with a "-1".
                             */
                            assemblyBean.setControllerId(value);
                        }
                        break;
                    }

                    /*
                     *   If we find an link header, then create a connection link.
                     */
                    if (matcher.contains(line, linkHeaderPattern)) {
                        SunFireLinkConnectionBean bean = new SunFireLinkConnectionBean();
                        MatchResult linkHeaderResult = matcher.getMatch();

                        /*
                         *   Create a new SunFireLinkConnectionBean
                         */
                        connectionBean = new SunFireLinkConnectionBean();
                        if (null == connections) {
                            connections = new ArrayList();
                            // The list is attached to the bean when it is created and filled by
                            // reference afterwards. Resetting connections to null at each WCI
                            // header makes the next Link header start a fresh list for the new
                            // assembly instead of appending to the previous one. An assembly with
                            // no Link header never has a list set here.
                            assemblyBean.setLinkConnections(connections);
                        }
                        connections.add(connectionBean);

                        /*
                         *   Save the link number
                         */
                        try {
                            // A rejected link number is only logged; the connection stays in the
                            // list and still collects the following link attributes.
                            connectionBean.setLinkNumber(linkHeaderResult.group(1));
                        }
                        catch (NumberFormatException e) {
                            logger.finest("..invalid Link number "+
                                          linkHeaderResult.group(1));
                        }

                        /*
                         *   We're now in a link.
                         */
                        state = inLink;
                    }
                    break;

                /*
                 *   The inLink state is where we're collecting the attributes
                 *   of the current SunFireLinkConnectionBean.
                 */
                case inLink:
                    /*
                     *   If we find an assembly header, then we finalise
                     *   the assemblyBean and move on to the next one.
                     */
                    if (matcher.contains(line, linkAssemblyHeaderPattern)) {

                        MatchResult assemblyHeaderResult = matcher.getMatch();

                        /*
                         *   Create a new SunFireLinkAssemblyBean, adding it to
                         *   the header list.
                         */
                        assemblyBean = new SunFireLinkAssemblyBean();
                        // As in inAssembly, the list already exists once any header has been seen.
                        beans.add(assemblyBean);

                        /*
                         *   Save the instance number
                         */
                        try {
                            assemblyBean.setWciInstanceNumber(assemblyHeaderResult.group(1));
                        }
                        catch (NumberFormatException e) {
                            logger.finest("..invalid WCI instance number "+
                                          assemblyHeaderResult.group(1));
                        }

                        /*
                         *   Make sure connections is null, since we'll be
                         *   populated that soon.
                         */
                        connections = null;

                        /*
                         *   We're back in an assembly.
                         */
                        state = inAssembly;
                        break;
                    }

                    /*
                     *   If we find an link attribute / value pair, then
                     *   depending on the attribute, save the data value to
                     *   the correct field in the connectionBean.  The attributes
                     *   that we're interested in are:
                     *
                     *      Link enabled
                     *      Link State
                     *      Physical Link State
                     */
                    if (matcher.contains(line, wrsmAttValPattern)) {

                        MatchResult attValResult = matcher.getMatch();
                        String attribute = attValResult.group(1);
                        // The value keeps any trailing blanks and is compared case-sensitively, so
                        // "yes " or "Yes" leaves the link marked as not enabled.
                        String value = attValResult.group(2);

                        /*
                         *   If it's a key that we're interested in, then save it
                         *   to the connectionBean.  Remember to note it even if we've
                         *   already seen one.
                         */
                        if ("Link enabled".equals(attribute)) {

                            /*
                             *   The link is enabled only when the value is "yes".
                             */
                            connectionBean.setLinkEnabled("yes".equals(value));
                        }
                        else if ("Link State".equals(attribute)) {
                            connectionBean.setLinkState(value);
                        }
                        else if ("Physical Link State".equals(attribute)) {
                            connectionBean.setPhysicalLinkState(value);
                        }
                        break;
                    }

                    /*
                     *   If we find an link header, then close the current
                     *   connection link and start a new one.
                     */
                    if (matcher.contains(line, linkHeaderPattern)) {

                        MatchResult linkHeaderResult = matcher.getMatch();

                        /*
                         *   Create a new SunFireLinkConnectionBean
                         */
                        connectionBean = new SunFireLinkConnectionBean();
                        if (null == connections) {
                            connections = new ArrayList();
                            assemblyBean.setLinkConnections(connections);
                        }
                        connections.add(connectionBean);

                        /*
                         *   Save the link number
                         */
                        try {
                            connectionBean.setLinkNumber(linkHeaderResult.group(1));
                        }
                        catch (NumberFormatException e) {
                            logger.finest("..invalid Link number "+
                                          linkHeaderResult.group(1));
                        }
                    }
                    break;
                }
            }

            /*
             *   Close the input stream.
             */
            } finally {
                in.close();
            }

        }

        catch (IOException e) {
            throw new FileIOException(FileIOException. IO_EXCEPTION,
                                      "There was an error reading file {0} for {1} data." ,
                                      new Object[] {
                                           fileName,
                                           "SunFireLinkAssembly",
                                      },
                                      null,
                                      e);
        }
        catch (MalformedPatternException e) {
            throw new FileParseException(FileParseException.MALFORMED_PATTERN_EXCEPTION,
                                         "There was an internal error parsing file {0} for {1} data.",
                                         new Object[] {
                                             fileName,
                                             "SunFireLinkAssembly",
                                         },
                                         null,
                                         e);
        }

        logger.finest("EDParse_SunFireLink.getFireLinkAssemblies returns");

        return beans;
    }

    /**
     * Returns one ParsedBlock per bean of getData().
     */
    public Vector parse()
	throws ParserException
    {
	return beanBlocks(getData());
    }

    /**
     *   Main method.
     */
    public static void main(String[] args) {
        // Hands this parser's name and the command-line arguments to the shared test routine of
        // ExplorerDirEntityParser.
        ExplorerDirEntityParser.testExplorerDirEntityParser("EDParse_SunFireLink",
                                                             args);
    }
}
