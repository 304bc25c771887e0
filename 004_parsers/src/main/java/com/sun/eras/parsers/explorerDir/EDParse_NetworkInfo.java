/*
 * Collects the basic network identity of a host from a directory tree rooted at path() and returns
 * it as a single NetworkInfoBean in a one-element list. getData reads five files in a fixed
 * sequence (etc/nodename, etc/hosts, etc/resolv.conf, etc/defaultdomain and
 * netinfo/nisdefaults.out) and from each takes only the first line that matches its pattern,
 * setting one bean property. The node name found in the first file is spliced into the hosts
 * pattern, so that step must stay ahead of the hosts step. A missing file is logged and skipped,
 * while a read error or a bad pattern ends the whole call with an exception.
 */
package com.sun.eras.parsers.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.beans.NetworkInfoBean;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;

public class EDParse_NetworkInfo extends ExplorerDirEntityParser {
    private static Logger logger =
        Logger.getLogger(EDParse_NetworkInfo.class.getName());

    public EDParse_NetworkInfo(String path) {
        super(path);
    }

    /**
     * Fills the bean by running five separate read-and-match blocks that share inFile, inputReader
     * and resultsMatch; each block reassigns them, and its finally closes the inputFile that block
     * opened. Properties whose file is absent or has no matching line are left unset, but an
     * IOException or MalformedPatternException in any later block throws, so the partly filled
     * bean is not returned.
     */
    @SuppressWarnings("unchecked")
	public List getData() throws ParserException {
        List retVal = new ArrayList();
        NetworkInfoBean me = new NetworkInfoBean();
        // The bean goes into the list before any parsing, so a normal return always yields a list
        // holding exactly this one object.
        retVal.add(me);

        inputFile inFile             = null;
        BufferedReader inputReader   = null;

        String inputLine             = "";
        String inputFileName         = null;
        // Fallback name used by the hosts lookup when etc/nodename is missing or has no
        // single-token line, so the address search then looks for an entry naming loghost.
        String inputFileNodeName     = "loghost";

        String regexLabel;

        MatchResult resultsMatch = null;

        try {
            regexLabel     = "nodename";
            inputFileName  = path() + "/etc/nodename";

            // open the file
            logger.finest("..Parsing hostname file " + inputFileName);
            inFile = new inputFile(inputFileName);

            // compile the Java REs
            inFile.defineRegexp(regexLabel, 
                "^\\s*(\\S+)\\s*$");

            // The nodename pattern accepts only a line holding one whitespace-free token,
            // optionally padded; a blank line or a line such as "a b" does not match, and the loop
            // keeps reading until a match or end of file.
            inputReader = inFile.reader();
            while ((inputLine = inputReader.readLine()) != null) {

                if ((resultsMatch =
                    inFile.matchRegexp(regexLabel, inputLine)) != null) {
                    // This replaces the loghost default; a line "  host1 " yields "host1", which
                    // the hosts pattern below then searches for.
                    inputFileNodeName = resultsMatch.group(1);
                    me.setInternetHostName( inputFileNodeName );
                    break;
                }

            }

            inputReader.close();
        }

        // I18N -->
        catch (FileNotFoundException fe) {
           // A missing nodename file is not an error: the bean gets no host name and the hosts
           // step still runs with the loghost default.
           logger.finest("..hostname file " + inputFileName + " not found.");
        }

        catch (IOException ie) {
           // The file name and the "NetworkInfo" label are passed as message arguments, and the
           // finally block still closes the file before the exception leaves the method.
           throw new FileIOException(
             FileIOException.IO_EXCEPTION, 
             "There was an error reading file {0} for {1} data.",
             new Object[] { inputFileName, "NetworkInfo" }, null, ie);
        }

        catch (MalformedPatternException me2) {
           throw new FileParseException(
             FileParseException.MALFORMED_PATTERN_EXCEPTION, 
             "There was an internal error parsing file {0} for {1} data.",
             new Object[] { inputFileName, "NetworkInfo" }, null, me2);
        }
        // <-- I18N
        finally {
            if (null != inFile) {
                inFile.close();
            }
        }

        try {
            regexLabel     = "ipaddr";
            inputFileName  = path() + "/etc/hosts";

            // open the file
            logger.finest("..Parsing IP address file " + inputFileName);
            inFile = new inputFile(inputFileName);

            // compile the Java REs
            inFile.defineRegexp(regexLabel, 
                "^\\s*([0-9.]+).*\\s" + 
                inputFileNodeName +
                "(?:\\s.*)?$");

            inputReader = inFile.reader();
            while ((inputLine = inputReader.readLine()) != null) {

                if ((resultsMatch =
                    inFile.matchRegexp(regexLabel, inputLine)) != null) {
                    // Only the first matching hosts line is used, so when the name appears on
                    // several lines the earliest address wins.
                    me.setIpAddress( resultsMatch.group(1) );
                    break;
                }

            }

            inputReader.close();
        }

        // I18N -->
        catch (FileNotFoundException fe) {
           logger.finest("..IP address file " + inputFileName + " not found.");
        }

        catch (IOException ie) {
           throw new FileIOException(
             FileIOException.IO_EXCEPTION, 
             "There was an error reading file {0} for {1} data.",
             new Object[] { inputFileName, "NetworkInfo" }, null, ie);
        }

        catch (MalformedPatternException me2) {
           throw new FileParseException(
             FileParseException.MALFORMED_PATTERN_EXCEPTION, 
             "There was an internal error parsing file {0} for {1} data.",
             new Object[] { inputFileName, "NetworkInfo" }, null, me2);
        }
        // <-- I18N
        finally {
            if (null != inFile) {
                inFile.close();
            }
        }

        try {
            regexLabel     = "domain";
            inputFileName  = path() + "/etc/resolv.conf";

            // open the file
            logger.finest("..Parsing DNS domain file " + inputFileName);
            inFile = new inputFile(inputFileName);

            // compile the Java REs
            inFile.defineRegexp(regexLabel, 
                "^domain\\s+(\\S+)");

            // The resolv.conf pattern needs "domain" at the very start of the line followed by
            // whitespace, so indented lines and other keywords are ignored; "domain corp.example"
            // sets the DNS domain to "corp.example".
            inputReader = inFile.reader();
            while ((inputLine = inputReader.readLine()) != null) {

                if ((resultsMatch =
                    inFile.matchRegexp(regexLabel, inputLine)) != null) {
                    me.setDnsDomainName(resultsMatch.group(1));
                    break;
                }

            }

            inputReader.close();
        }

        // I18N -->
        catch (FileNotFoundException fe) {
           logger.finest("..DNS domain file " + inputFileName + " not found.");
        }

        catch (IOException ie) {
           throw new FileIOException(
             FileIOException.IO_EXCEPTION, 
             "There was an error reading file {0} for {1} data.",
             new Object[] { inputFileName, "NetworkInfo" }, null, ie);
        }

        catch (MalformedPatternException me2) {
           throw new FileParseException(
             FileParseException.MALFORMED_PATTERN_EXCEPTION, 
             "There was an internal error parsing file {0} for {1} data.",
             new Object[] { inputFileName, "NetworkInfo" }, null, me2);
        }
        // <-- I18N
        finally {
            if (null != inFile) {
                inFile.close();
            }
        }

        try {
            regexLabel     = "domain";
            inputFileName  = path() + "/etc/defaultdomain";

            // open the file
            logger.finest("..Parsing NIS domain file " + inputFileName);
            inFile = new inputFile(inputFileName);

            // compile the Java REs
            inFile.defineRegexp(regexLabel, 
                "^(\\S+)");

            // For etc/defaultdomain the first token at column zero is taken, so an empty line or
            // one that begins with whitespace is skipped; a line "nis.example" sets the NIS domain
            // to "nis.example".
            inputReader = inFile.reader();
            while ((inputLine = inputReader.readLine()) != null) {

                if ((resultsMatch =
                    inFile.matchRegexp(regexLabel, inputLine)) != null) {
                    me.setNisDomainName( resultsMatch.group(1) );
                    break;
                }

            }

            inputReader.close();
        }

        // I18N -->
        catch (FileNotFoundException fe) {
           logger.finest("..NIS domain file " + inputFileName + " not found.");
        }

        catch (IOException ie) {
           throw new FileIOException(
             FileIOException.IO_EXCEPTION, 
             "There was an error reading file {0} for {1} data.",
             new Object[] { inputFileName, "NetworkInfo" }, null, ie);
        }

        catch (MalformedPatternException me2) {
           throw new FileParseException(
             FileParseException.MALFORMED_PATTERN_EXCEPTION, 
             "There was an internal error parsing file {0} for {1} data.",
             new Object[] { inputFileName, "NetworkInfo" }, null, me2);
        }
        // <-- I18N
        finally {
            if (null != inFile) {
                inFile.close();
            }
        }

        try {
            regexLabel     = "domain";
            inputFileName  = path() + "/netinfo/nisdefaults.out";

            // open the file
            logger.finest("..Parsing NIS+ domain file " + inputFileName);
            inFile = new inputFile(inputFileName);

            // compile the Java REs
            inFile.defineRegexp(regexLabel, 
                "^Domain Name\\s*:\\s*(\\S+)");

            // The NIS+ pattern wants a line starting with "Domain Name", optional blanks, a colon
            // and the value; "Domain Name : org.example." gives "org.example.".
            inputReader = inFile.reader();
            while ((inputLine = inputReader.readLine()) != null) {

                if ((resultsMatch =
                    inFile.matchRegexp(regexLabel, inputLine)) != null) {
                    me.setNisPlusDomainName( resultsMatch.group(1) );
                    break;
                }

            }

            inputReader.close();
        }

        // I18N -->
        catch (FileNotFoundException fe) {
           logger.finest("..NIS+ domain file " + inputFileName + " not found.");
        }

        catch (IOException ie) {
           throw new FileIOException(
             FileIOException.IO_EXCEPTION, 
             "There was an error reading file {0} for {1} data.",
             new Object[] { inputFileName, "NetworkInfo" }, null, ie);
        }

        catch (MalformedPatternException me2) {
           throw new FileParseException(
             FileParseException.MALFORMED_PATTERN_EXCEPTION, 
             "There was an internal error parsing file {0} for {1} data.",
             new Object[] { inputFileName, "NetworkInfo" }, null, me2);
        }
        // <-- I18N
        finally {
            if (null != inFile) {
                inFile.close();
            }
        }

        // Reached only when no block threw; the list still holds the bean even if every file was
        // missing.
        return retVal;
    }
}
