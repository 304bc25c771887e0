/*
 * Parses the environmental sensor table from a Serengeti explorer directory, keeping voltage
 * readings and temperature readings in two separate maps. parse resolves showenvironment_-tv.out
 * in the directory and defines two fixed-width regexps that differ only in the units literal. It
 * then clears both maps and turns each matching line into a SensorInfo holding the trimmed
 * columns. Voltage entries are keyed by the record's own id, slot:device:sensor, and temperature
 * entries by the same three fields joined with slashes; other lines are skipped.
 */
package com.sun.eras.parsers.explorerDir.serengeti;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.parsers.explorerDir.FileParseException;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;

public final class
ShowenvironmenttvStructure {

    /**************
    * PUBLIC CLASS
    **************/
    public static class SensorInfo {

        public final String slot;
        public final String device;
        public final String sensor;
        public final String units;
        public final String status;
        public final String id;

        public SensorInfo(
            String slot,
            String device,
            String sensor,
            String units,
            String status) {

            this.slot = slot;
            this.device = device;
            this.sensor = sensor;
            this.units = units;
            this.status = status;

            // Example: slot SB0, device P0 and sensor Core give the id SB0:P0:Core.
            StringBuffer sb = new StringBuffer();
            sb.append(slot).
                append(":").
                append(device).
                append(":").
                append(sensor);
            id = sb.toString();

            logger.finer("created SensorInfo object: id=" + id);
            logger.finest(
                "SensorInfo: " +
                "slot='" + slot + "'" +
                ", device='" + device + "'" +
                ", sensor='" + sensor + "'" +
                ", units='" + units + "'" +
                ", status='" + status + "'"
            );
        }
    }

    /***********
    * PUBLIC API
    ***********/
    private static Logger logger = Logger.getLogger(ShowenvironmenttvStructure.class.getName());

    private static final String filename = "showenvironment_-tv.out";

    public HashMap voltsDCSensors = new HashMap();
    public HashMap degreesCSensors = new HashMap();

    public String filename() {
        return filename;
    }
    public void parse(File serengetiDir) throws IOException, FileNotFoundException, FileParseException {

        logger.finer("PARSE: " + filename);

        BufferedReader r = null;
        long lnum = 0;
        String textLine = null;
        inputFile infile = null;
        MatchResult rslt = null;

        // get the full pathname to the datafile.

        String fullFilename = null;
        try {
            fullFilename =
                serengetiDir.getCanonicalPath()
                + File.separator
                + filename;
        }
        catch (IOException anIOException) {
            String absName =
                serengetiDir.getAbsolutePath()
                + File.separator
                + filename;
            logger.warning("cannot get canonical path for '" + absName + "'");
            throw anIOException;
        }

        // get an inputFile object for this file

        try {
            infile = new inputFile(fullFilename);
            logger.finest("opened inputFile");
        }
        catch (FileNotFoundException anExc) {
            logger.warning("cannot find file '" + fullFilename + "'");
            throw anExc;
        }

        // open the file for reading

        r = infile.reader();
        logger.finest("opened reader");

        // Slot, device and sensor columns are 7, 9 and 9 characters wide, separated by single
        // spaces. After the units literal, a 7-character column is skipped and the rest of the
        // line becomes status. "Volts DC " keeps a trailing space, making it nine characters like
        // "Degrees C", and trim removes that space again.
        try {
            // these regexps match fixed-width sensor lines: slot, device,
            // sensor, then the units and the status

            infile.defineRegexp(
                "voltsDC",
                "^(.{7}) (.{9}) (.{9}) .* (Volts DC ) .{7} (.*)$"
            );
            infile.defineRegexp(
                "degreesC",
                "^(.{7}) (.{9}) (.{9}) .* (Degrees C) .{7} (.*)$"
            );

        }
        catch (MalformedPatternException anExc) {
            logger.warning("unable to define regexp: " + anExc.getMessage());
            throw new FileParseException(
                FileParseException.MALFORMED_PATTERN_EXCEPTION,
                "error parsing file {0} for {1} data",
                new Object[] {
                    fullFilename,
                    "ShowenvironmenttvStructure.parse()"
                },
                null, anExc
            );
        }

        // Clearing here, after setup, makes a repeated parse start from empty maps, while a failed
        // open keeps the old ones.
        reinit();

        lnum = 0;
        textLine = null;
        rslt = null;

        try {
            while ((textLine = r.readLine()) != null) {

                // Reset for each line; at most one of the two branches below fills it.
                SensorInfo sensorInfo = null;
                String slot;
                String dev;
                String sensor;
                String units;
                String status;

                // does this line represent a voltsDC line
                if ((rslt = infile.matchRegexp("voltsDC", textLine)) != null) {

                    // trim strips the padding of the fixed-width columns, so the keys carry no
                    // trailing blanks.
                    slot = rslt.group(1).trim();
                    dev = rslt.group(2).trim();
                    sensor = rslt.group(3).trim();
                    units = rslt.group(4).trim();
                    status = rslt.group(5).trim();

                    sensorInfo = new SensorInfo(slot, dev, sensor, units, status);
                    // A duplicate id replaces the earlier entry, so the last such line in the file
                    // wins.
                    voltsDCSensors.put(sensorInfo.id, sensorInfo);
                }
                // else does this line represent Degrees C
                else if ((rslt = infile.matchRegexp("degreesC", textLine)) != null) {

                    slot = rslt.group(1).trim();
                    dev = rslt.group(2).trim();
                    sensor = rslt.group(3).trim();
                    units = rslt.group(4).trim();
                    status = rslt.group(5).trim();

                    sensorInfo = new SensorInfo(slot, dev, sensor, units, status);
                    // This key uses slashes, e.g. SB0/P0/Core, so for temperature entries the map
                    // key and sensorInfo.id differ.
                    String dcId = slot + "/" + dev + "/" + sensor;
                    degreesCSensors.put(dcId, sensorInfo);
                }

                lnum++;
            }
        }
        catch (IOException anExc) {
            logger.warning("IOException at line " + lnum + ": '" + textLine + "'");
            logger.warning("IOException message: " + anExc.getMessage());
            throw anExc;
        }
        finally {
            logger.finest("read " + lnum + " lines");
            try {
                // Close errors are only logged, so they never replace an IOException thrown while
                // reading.
                r.close();
                logger.finest("closed reader");
            }
            catch (IOException anExc) {
                logger.warning("IOException closing input reader (ignored)");
            }
        }
    }

    // constructor
    public ShowenvironmenttvStructure() {

        // The maps are already empty at this point; the call gives construction and parse the same
        // starting state.
        reinit();
        logger.finer("creating new ShowenvironmenttvStructure object");
    }

    /***************
    * INTERNAL ARCH
    ***************/
    private void reinit() {

        voltsDCSensors.clear();
        degreesCSensors.clear();
    }
}
