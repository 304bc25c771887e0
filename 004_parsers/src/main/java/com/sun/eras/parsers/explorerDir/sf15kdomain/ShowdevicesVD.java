package com.sun.eras.parsers.explorerDir.sf15kdomain;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.parsers.beans.sf15kdomain.SF15KCpuDeviceBean;
import com.sun.eras.parsers.explorerDir.FileParseException;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;

/**
 * ShowdevicesVD -- parses the showdevices -v -d archive file.
 */
public class ShowdevicesVD {

    /**
     * The unique logger for this class.
     */
    private static Logger logger = Logger.getLogger(ShowdevicesVD.class.getName());

    /**
     * The domain label for this parser instance.
     */
    private String domainLabel;

    /**
     * The first part of the showdevices filename.
     */
    private String filenamePart1 = "showdevices_-v_-d_";

    /**
     * The second part of this filename.
     */
    private String filenamePart2 = ".out";

    /**
     * An array of SF15KCpuDeviceBean.
     */
    private SF15KCpuDeviceBean[] cpuDevices;


    /**
     * @param dl the domain label.
     */
    public ShowdevicesVD(String dl) {
        // The label is placed between "showdevices_-v_-d_" and ".out" in parse, so a label of "A"
        // reads the file "showdevices_-v_-d_A.out".
        domainLabel = dl;
    }


    /**
     * Parses the domain showdevices file in the specified directory.
     *
     * @param explorerDirectory The Explorer results directory containing
     *                                                         the showdevices-v-d file.
     *
     * @throws FileNotFoundException if the file does not exist.
     * @throws IOException if there is an I/O error reading the file.
     * @throws FileParseException if there is a severe error parsing the data.
     */
    public void parse(File explorerDirectory)
    throws IOException, FileNotFoundException, FileParseException {

        // construct the filename
        final String filename = filenamePart1 + domainLabel + filenamePart2;
        logger.finest("PARSE: " + filename);

        // define our initial local variables (so compiler doesn't complain)
        String canonicalPath = null;
        inputFile infile = null;
        BufferedReader r = null;

        // initialize canonical path of file
        try {
            // The canonical path is used to open the file and in all later messages. The absolute
            // path is built only to report a failure here, and the original IOException is
            // rethrown.
            canonicalPath =
                explorerDirectory.getCanonicalPath() + File.separator + filename;
        }
        catch (IOException ex) {
            String path =
                explorerDirectory.getAbsolutePath() + File.separator + filename;
            logger.warning("cannot get canonical path for '" + path + "'");
            throw ex;
        }

        // open the input file
        try {
            infile = new inputFile(canonicalPath);
        }
        catch (FileNotFoundException ex) {
            logger.warning("cannot find file '" + canonicalPath + "'");
            throw ex;
        }

        // get a reader for the file
        r = infile.reader();

        // pre-compile all of our expected regular expressions
        try {
            // cpu label regular expression
            infile.defineRegexp("CPULabel", "^CPU$");

            // memory label regular expression (ends the cpu section)
            infile.defineRegexp("MemoryLabel", "^Memory$");

            // cpu line regular expression
            infile.defineRegexp(
                "CPULine",
                "^(\\w+)\\s+(SB[0-9]+)\\s+([0-9]+)\\s+(\\w+)\\s+([0-9]+)\\s+([0-9]+).*$");
        }
        catch (MalformedPatternException mpe) {
            logger.warning(
                "unable to define regexp: " + mpe.getMessage());
            throw new FileParseException(
                FileParseException.MALFORMED_PATTERN_EXCEPTION,
                "error parsing file {0} for {1} data",
                new Object[] {canonicalPath, "ShowdevicesVD.parse()"},
                null,
                mpe);
        }

        // initialize our local variables (to make the compiler happy)
        long countInputLines = 0;
        String line = null;
        MatchResult result = null;

        // for constructing our list of cpu device beans
        boolean inCPU = false;
        ArrayList cpuDevList = new ArrayList();

        // do our line-by-line parsing
        try {
            // iterate through lines of input file
            while ((line = r.readLine()) != null) {
                // try to find the cpu label ...
                if (infile.matchRegexp("CPULabel", line) != null) {
                    // Lines before the first exact "CPU" line are never treated as CPU rows, even
                    // when they fit the CPULine pattern.
                    inCPU = true;
                }
                else if (infile.matchRegexp("MemoryLabel", line) != null) {
                    int countLines = 0;
                    // The first exact "Memory" line ends reading. Nothing after it is examined,
                    // including any later "CPU" section.
                    break;
                }
                else if (inCPU) {
                    // try parsing a next line of cpu info ...
                    result = infile.matchRegexp("CPULine", line);
                    // Lines inside the CPU section that do not fit the six-field pattern, such as
                    // headers or blanks, are skipped without a warning. The second field must be
                    // "SB" followed by digits, e.g. "SB3".
                    if (result != null) {
                        String type = result.group(1).trim();
                        String sb = result.group(2).trim();
                        String busId = result.group(3).trim();
                        String model = result.group(4).trim();
                        String clock = result.group(5).trim();
                        String ecache = result.group(6).trim();

                        int clockspeed = 0;
                        int ecachesize = 0;
                        try {
                            // Both groups hold only digits, so parsing fails only for values past
                            // the int range. The unchecked exception ends the parse after the
                            // finally block closes the reader, and cpuDevices keeps its earlier
                            // value.
                            clockspeed = Integer.parseInt(clock);
                            ecachesize = Integer.parseInt(ecache);
                        }
                        catch (NumberFormatException ex) {
                            logger.warning(
                                "Count not convert '" + clock + "'" +
                                " and/or '" + ecache + "' (speed, ecache) to a number.");
                            throw ex;
                        }

                        // debug message we've found another cpu device ...
                        logger.finer(
                            "Found CPU: " +
                            type + "; " +
                            sb + "; " +
                            busId + "; " +
                            model + "; " +
                            clockspeed + "; " +
                            ecachesize);

                        SF15KCpuDeviceBean bean =
                            new SF15KCpuDeviceBean(
                                type,
                                sb,
                                busId,
                                model,
                                clockspeed,
                                ecachesize);
                        cpuDevList.add(bean);
                    }
                }   // end of else if (inCPU)
                // The count feeds only the IOException message. The break on the Memory line
                // leaves that line uncounted.
                countInputLines += 1;
            }
        }
        catch (IOException ex) {
            logger.warning("IOException at line " + countInputLines +
                ": '" + line + "'");
            logger.warning("IOException message: " + ex.getMessage());
            throw ex;
        }
        finally {
            // close the reader
            try {
                // Runs on every exit, including the Memory break and unchecked exceptions. A close
                // failure is only logged, so it cannot replace an exception already in flight.
                r.close();
            }
            catch (IOException ex) {
                logger.warning("IOException closing input reader (ignored)");
            }
        }
        // allocate our cpu device bean array
        final int numCpuDevices = cpuDevList.size();
        // The array is replaced only after the whole read succeeds. A file with no CPU section, or
        // no matching rows, gives a zero-length array rather than null.
        cpuDevices = new SF15KCpuDeviceBean[numCpuDevices];

        // populate our cpu device bean array
        for (int i = 0; i < numCpuDevices; i++) {
            SF15KCpuDeviceBean bean = (SF15KCpuDeviceBean)cpuDevList.get(i);
            cpuDevices[i] = bean;
        }

    }


    /**
     * @return the parsed cpu device data as an array of
     *                 SF15KCpuDeviceBean objects.
     */
    public SF15KCpuDeviceBean[] getCpuDevices() {
        // Null until parse has completed once. The internal array itself is returned, so a caller
        // that changes its slots changes what later callers see.
        return cpuDevices;
    }

}
