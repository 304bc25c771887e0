/*
 * Derives operating system version facts from a directory tree and exposes them as two named
 * ParsedBlocks. parse calls the static getSunOS, which reads uname output and falls back to a
 * sysdef listing, and getSolaris, which reads a release file and a cluster file. It then copies
 * each non-null bean field into its block under a fixed key. Each helper compiles its Perl5
 * patterns per file and returns null when no file yields a match. Missing files are logged and
 * skipped, while read errors and pattern errors are rethrown as parser exceptions.
 */
package com.sun.eras.parsers.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.beans.SolarisBean;
import com.sun.eras.parsers.beans.SunOSBean;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.Perl5Pattern;

public class EDParse_OperatingSystem extends ExplorerDirEntityParser {
    private static Logger logger =
        Logger.getLogger(EDParse_OperatingSystem.class.getName());

    public EDParse_OperatingSystem(String path) {
        super(path);
    }

    /**
     * Returns a Vector whose element 0 is the "Solaris" block and element 1 the "SunOS" block;
     * both blocks are added before parsing, so they are present, though empty, when the helpers
     * return null.
     */
    @SuppressWarnings("unchecked")
	public Vector parse() throws ParserException {

        Vector retVal = new Vector();

        // -- Solaris block
        ParsedBlock me = new ParsedBlock("Solaris");
        retVal.add(me);
        // <-- Solaris block

        // -- SunOS block
        ParsedBlock us = new ParsedBlock("SunOS");
        retVal.add(us);

        SunOSBean sunOSBean = EDParse_OperatingSystem.getSunOS(path());
        if (null != sunOSBean) {
            // osName is put whenever getSunOS returned a bean, even when only the sysdef fallback
            // supplied a label; the other keys are skipped for null fields, so absent data never
            // enters the block as a null value.
            us.put("osName", "SunOS");
            if (null != sunOSBean.getVersionNumber()) {
                us.put("versionNumber", sunOSBean.getVersionNumber());
            }
            if (null != sunOSBean.getVersionString()) {
                us.put("versionString", sunOSBean.getVersionString());
            }
            if (null != sunOSBean.getVersionLabel()) {
                us.put("osVersion", sunOSBean.getVersionLabel());
            }
        }
        // <-- SunOS block

        // -- Solaris block
        SolarisBean solarisBean = EDParse_OperatingSystem.getSolaris(path());
        if (null != solarisBean) {
            // Only the release number, release string and distribution are copied into the Solaris
            // block.
            if (null != solarisBean.getReleaseNumber()) {
                me.put("solarisReleaseNumber", solarisBean.getReleaseNumber());
            }
            if (null != solarisBean.getReleaseString()) {
                me.put("solarisReleaseString", solarisBean.getReleaseString());
            }
            if (null != solarisBean.getDistribution()) {
                me.put("solarisDistribution", solarisBean.getDistribution());
            }
        }
        // <-- Solaris block

        logger.finest("EDParse_OperatingSystem returns");
        return retVal;
    }

    /**
     * Tries sysconfig/uname-a.out first and returns as soon as one of its lines matches; only if
     * that gives no bean does it read sysconfig/sysdef.out, which can supply only the version
     * label. The path argument is joined to each relative file name with a slash, and null is
     * returned when neither file exists or neither has a matching line.
     */
    public static SunOSBean getSunOS(String path)
            throws ParserException {
        logger.finest("..EDParse_OperatingSystem.getSunOS called");

        String label;
        SunOSBean bean = null;
        inputFile inFile             = null;
        BufferedReader inputReader   = null;
        String inputLine             = "";

        String regexText;
        String inputFileName;
        String inputDirectory;

        MatchResult resultsMatch = null;
        Perl5Pattern myPat       = null;
        Perl5Matcher myMatcher   = null;

        label          = "SunOS";

        // try uname -a output...
        inputDirectory = "sysconfig";
        inputFileName  = inputDirectory + "/uname-a.out";

        // The uname pattern needs seven whitespace-separated fields, the third made of digits and
        // dots and the last prefixed with "SUNW,". For "SunOS host1 5.10 Generic_1 sun4u sparc
        // SUNW,X", group 1 is "SunOS", group 3 "5.10" and group 4 "Generic_1".
        regexText = 
            "^" +                     // line begins with...
            "\\s*(\\S+)" +            // sunos/solaris ->
            "\\s+(\\S+)" +            // hostname ->
            "\\s+([\\d.]+)" +         // VER-release# ->
            "\\s+(\\S+)" +            // kernel version ->
            "\\s+(\\S+)" +            // machine ->
            "\\s+(\\S+)" +            // processor ->
            "\\s+SUNW,(.+?)" +        // SUNW,model ->
            "\\s*$";

        try {
            // compile the Java REs
            myPat = 
                (Perl5Pattern)new Perl5Compiler().compile(regexText);
            myMatcher = new Perl5Matcher();

            // open the input file
            inFile = new inputFile(path + "/" + inputFileName);
            inputReader = inFile.reader();

            Vector uname_a = null;
            while ((inputLine = inputReader.readLine()) != null) {

                if (!myMatcher.contains(inputLine, myPat))
                    continue;

                resultsMatch = myMatcher.getMatch();
                bean = new SunOSBean();
                bean.setVersionNumber(resultsMatch.group(3));
                // The version string joins fields 1, 3 and 4 with single spaces, giving "SunOS
                // 5.10 Generic_1" for the example above, while the label is field 4 alone.
                bean.setVersionString(
                    resultsMatch.group(1) + " "
                    + resultsMatch.group(3) + " "
                    + resultsMatch.group(4));
                bean.setVersionLabel(resultsMatch.group(4));
                break;
            }

            inputReader.close();

        } catch (FileNotFoundException fe) {
            // A missing uname file is not an error; control falls through to the sysdef attempt
            // with bean still null.
            logger.finest("..".concat(label).concat(" file ")
                .concat(inputFileName).concat(" not found"));

        } catch (IOException ie) {
            if (null != inFile) {
                inFile.close();
            }
            throw new FileIOException(path + "/" + inputFileName,
                "Exception parsing ".concat(label).concat(" file ")
                    .concat(inputFileName), ie);

        } catch (MalformedPatternException me) {
            throw new FileParseException(path + "/" + inputFileName,
                "Exception parsing ".concat(label).concat(" file ")
                    .concat(inputFileName), me);
        }

        // Returning here skips the sysdef file entirely, so the label from uname is never
        // replaced.
        if (null != bean) {
            return bean;
        }

        // try sys/def output...
        inputDirectory = "sysconfig";
        inputFileName  = inputDirectory + "/sysdef.out";

        // The sysdef pattern takes the shortest text before whitespace and "version (VER)"; for "
        // Generic_1 version (VER)" the label is "Generic_1", and the bean gets no version number
        // or string.
        regexText = "^\\s*(.+?)\\s+version \\(VER\\)";

        try {
            // compile the Java REs
            myPat = 
                (Perl5Pattern)new Perl5Compiler().compile(regexText);
            myMatcher = new Perl5Matcher();

            // open the input file
            inFile = new inputFile(path + "/" + inputFileName);
            inputReader = inFile.reader();

            Vector uname_a = null;
            while ((inputLine = inputReader.readLine()) != null) {
                if (myMatcher.contains(inputLine, myPat)) {
                    resultsMatch = myMatcher.getMatch();
                    bean = new SunOSBean();
                    bean.setVersionLabel(resultsMatch.group(1));
                    break;
                }
            }

            inputReader.close();

            // Returns null when sysdef.out exists but no line matches, since bean was still null
            // when this step began.
            return bean;

        } catch (FileNotFoundException fe) {
            logger.finest("..".concat(label).concat(" file ")
                .concat(inputFileName).concat(" not found"));

        } catch (IOException ie) {
            if (null != inFile) {
                inFile.close();
            }
            throw new FileIOException(path + "/" + inputFileName,
                "Exception parsing ".concat(label).concat(" file ")
                    .concat(inputFileName), ie);

        } catch (MalformedPatternException me) {
            throw new FileParseException(path + "/" + inputFileName,
                "Exception parsing ".concat(label).concat(" file ")
                    .concat(inputFileName), me);
        }

        // Reached only when sysdef.out is missing, so bean is null here.
        return bean;
    }

    /**
     * Reads etc/release and then var/CLUSTER, creating the bean on the first match in either file,
     * so the release data and the distribution may come from different files or from only one of
     * them. Returns null when neither file exists or neither contains a matching line.
     */
    public static SolarisBean getSolaris(String path)
            throws ParserException {
        logger.finest("..EDParse_OperatingSystem.getSolaris called");

        String label;
        SolarisBean bean = null;
        inputFile inFile             = null;
        BufferedReader inputReader   = null;
        String inputLine             = "";

        String regexText;
        String inputFileName;
        String inputDirectory;

        MatchResult resultsMatch = null;
        Perl5Pattern myPat       = null;
        Perl5Matcher myMatcher   = null;

        label          = "Solaris";

        // try etc/release output...
        inputDirectory = "etc";
        inputFileName  = inputDirectory + "/release";

        try {
            // The release pattern needs "Solaris", a space, a run of digits and dots and another
            // space; group 1 is the whole trimmed line and group 2 the number, so "  Solaris 10
            // s10x SPARC" gives "Solaris 10 s10x SPARC" and "10".
            regexText = "^\\s*(.*Solaris ([\\d.]+) .*?)\\s*$";
            String altRegexText =
                "^\\s*(.*Solaris .* Maintenance Update .*?)\\s*$";

            // compile the Java REs
            Perl5Compiler compiler = new Perl5Compiler();
            myPat = (Perl5Pattern)compiler.compile(regexText);
            Perl5Pattern altPat =
                (Perl5Pattern)compiler.compile(altRegexText);
            myMatcher = new Perl5Matcher();

            // open the input file
            inFile = new inputFile(path + "/" + inputFileName);
            inputReader = inFile.reader();

            Vector uname_a = null;
            while ((inputLine = inputReader.readLine()) != null) {

                // The maintenance-update pattern is tried first, so a line it matches sets only
                // the maintenance update and never the release fields, even if the release pattern
                // would also match. This loop has no break, so each later matching line overwrites
                // the value an earlier one set.
                if (myMatcher.contains(inputLine, altPat)) {
                    resultsMatch = myMatcher.getMatch();
                    if (null == bean) {
                        bean = new SolarisBean();
                    }
                    bean.setMaintenanceUpdate(resultsMatch.group(1));

                } else if (myMatcher.contains(inputLine, myPat)) {
                    resultsMatch = myMatcher.getMatch();
                    if (null == bean) {
                        bean = new SolarisBean();
                    }
                    bean.setReleaseString(resultsMatch.group(1));
                    bean.setReleaseNumber(resultsMatch.group(2));
                }

            }

            inputReader.close();

        } catch (FileNotFoundException fe) {
            // A missing release file leaves bean null, and the CLUSTER step still runs.
            logger.finest("..".concat(label).concat(" file ")
                .concat(inputFileName).concat(" not found"));

        } catch (IOException ie) {
            if (null != inFile) {
                inFile.close();
            }
            throw new FileIOException(path + "/" + inputFileName,
                "Exception parsing ".concat(label).concat(" file ")
                    .concat(inputFileName), ie);

        } catch (MalformedPatternException me) {
            throw new FileParseException(path + "/" + inputFileName,
                "Exception parsing ".concat(label).concat(" file ")
                    .concat(inputFileName), me);
        }

        // try var/CLUSTER output...
        inputDirectory = "var";
        inputFileName  = inputDirectory + "/CLUSTER";

        // The CLUSTER pattern takes the trimmed text after "CLUSTER" and an equals sign, so
        // "CLUSTER = core " gives the distribution "core"; only the first such line is used.
        regexText = "^\\s*CLUSTER\\s*=\\s*(.+?)\\s*$";

        try {
            // compile the Java REs
            myPat = (Perl5Pattern)
                new Perl5Compiler().compile(regexText);
            myMatcher = new Perl5Matcher();

            // open the input file
            inFile = new inputFile(path + "/" + inputFileName);
            inputReader = inFile.reader();

            while ((inputLine = inputReader.readLine()) != null) {
                if (myMatcher.contains(inputLine, myPat)) {
                    resultsMatch = myMatcher.getMatch();
                    if (null == bean) {
                        bean = new SolarisBean();
                    }
                    bean.setDistribution(resultsMatch.group(1));
                    break;
                }
            }

            inputReader.close();

            // This return happens only when var/CLUSTER was readable; the bean may carry release
            // fields from the first step and no distribution if no CLUSTER line matched.
            return bean;

        } catch (FileNotFoundException fe) {
            logger.finest("..".concat(label).concat(" file ")
                .concat(inputFileName).concat(" not found"));

        } catch (IOException ie) {
            if (null != inFile) {
                inFile.close();
            }
            throw new FileIOException(path + "/" + inputFileName,
                "Exception parsing ".concat(label).concat(" file ")
                    .concat(inputFileName), ie);

        } catch (MalformedPatternException me) {
            throw new FileParseException(path + "/" + inputFileName,
                "Exception parsing ".concat(label).concat(" file ")
                    .concat(inputFileName), me);
        }

        // Reached when var/CLUSTER is missing, returning whatever the release step built, or null.
        return bean;    
    }

}
