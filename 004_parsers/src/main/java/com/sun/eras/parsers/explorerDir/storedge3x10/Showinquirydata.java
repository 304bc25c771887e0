package com.sun.eras.parsers.explorerDir.storedge3x10;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.parsers.explorerDir.FileParseException;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;

/**
 * <p>This class provides parsing of <code>show_inquiry-data.out</code>.</p>
 */
public final class Showinquirydata {

    private static Logger logger = Logger.getLogger(Showinquirydata.class.getName());

    private static final String filename = "show_inquiry-data.out";

    private String productName;
    private String serialNumber;
    private String ipAddress;

    /** Constructor. */
    public Showinquirydata() {
        // Every field starts at null, so the getters return null until a parse finds the matching
        // line.
        reinit();
        logger.finer("creating new Showinquirydata object");
    }

    /**
     * Returns the product name of the array.  For example, the string may be "Sun StorEdge 3510 FC Array".
     * @return product name (null if not found)
     */
    public String getProductName() {
        return productName;
    }

    /**
     * Returns the serial number of the array.  For example, the string may be "CX52K47393".
     * @return serial number (null if not found)
     */
    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * Returns the IP address of the array.  For example, the string may be "203.0.113.12".
     * @return IP address (null if not found)
     */
    public String getIpAddress() {
        return ipAddress;
    }

    /**
     * Parses the file.
     * @param dir <code>File</code> object representing the directory that contains this file
     * @exception IOException if an I/O error occurs while reading the file
     * @exception FileNotFoundException if the file cannot be found or opened
     * @exception FileParseException if the file cannot be parsed
     */
    public void parse(final File dir) throws IOException, FileNotFoundException, FileParseException {

        logger.finer("PARSE: " + filename());

        String dirname = null;
        String path = null;
        String absolutePath = null;

        // Get path of input file.  If we cannot get the canonical path,
        // log the absolute path and rethrow.
        try {
            dirname = dir.getCanonicalPath();
            path = dirname + File.separator + filename;
        } catch (IOException e) {
            absolutePath = dir.getAbsolutePath() + File.separator + filename;
            logger.warning("cannot get canonical path for '" + absolutePath + "'");
            throw e;
        }

        // Get input file.
        inputFile inputFileObj = null;
        try {
            inputFileObj = new inputFile(path);
            logger.finest("opened inputFile");
        } catch (FileNotFoundException e) {
            logger.warning("cannot find file '" + path + "'");
            throw e;
        }
        BufferedReader br = inputFileObj.reader();
        logger.finest("opened reader");

        MatchResult result;
        try {
            // The product keeps everything after the label, inner spaces included, and is trimmed
            // after matching. The serial number stops at the first whitespace.
            inputFileObj.defineRegexp("product", "Product: (.+)");
            inputFileObj.defineRegexp("serialNumber", "Serial Number: (\\S+)");
            inputFileObj.defineRegexp("ipAddress", "IP Address: (\\d+\\.\\d+\\.\\d+\\.\\d+)");
        } catch (MalformedPatternException e) {
            logger.warning("unable to define regexp: " + e.getMessage());
            throw new FileParseException(FileParseException.MALFORMED_PATTERN_EXCEPTION, "error parsing file {0} for {1} data", new Object[] { path, "Showinquirydata.parse()" }, null, e);
        }

        // Cleared only after the file has opened and the patterns have compiled. If either step
        // throws, values from an earlier parse are kept.
        reinit();

        String line = null;
        long cnt = 0;
        try {
            while ((line = br.readLine()) != null) {
                // Each field takes only its first match: once it is set, its pattern is no longer
                // tried. Because of the else-if chain, one line fills at most one field, tried in
                // the order product, serial number, IP address.
                if (productName == null && (result = inputFileObj.matchRegexp("product", line)) != null) {
                    productName = result.group(1).trim();
                    logger.finer("Product: " + productName);
                } else if (serialNumber == null && (result = inputFileObj.matchRegexp("serialNumber", line)) != null) {
                    serialNumber = result.group(1).trim();
                    logger.finer("Serial Number: " + serialNumber);
                } else if (ipAddress == null && (result = inputFileObj.matchRegexp("ipAddress", line)) != null) {
                    ipAddress = result.group(1).trim();
                    logger.finer("IP Address: " + ipAddress);
                }
                ++cnt;
            }
        } catch (IOException e) {
            // readLine threw before assigning, so line still holds the last line read
            // successfully, or null if there was none.
            logger.warning("IOException at line " + cnt + ": '" + line + "'");
            logger.warning("IOException message: " + e.getMessage());
            throw e;
        } finally {
            logger.finest("read " + cnt + " lines");
            try {
                // A close failure is logged and swallowed, so it never replaces an exception
                // thrown from the read loop.
                br.close();
                logger.finest("closed reader");
            } catch (IOException e) {
                logger.warning("IOException closing input reader (ignored)");
            }
        }
    }

    /**
     * Returns the filename (without the path) for this file.
     * @return filename for this file
     */
    public String filename() {
        return filename;
    }

    /**
     * Reinitializes instance variables.
     */
    private void reinit() {
        productName     = null;
        serialNumber    = null;
        ipAddress       = null;
    }
}
