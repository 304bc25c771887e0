/*
 * Reads sysconfig/psrinfo-v.out and adds one HostCpu block per "Status of processor N" line. The
 * status, frequency and floating point lines that follow a header are stored on that header's
 * block until the next header starts a new one, and lines before the first header are ignored.
 */
package com.sun.eras.parsers.explorerDir;

import com.sun.eras.parsers.EntityParserImpl;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;

/**
 * Parses explorer-directory/sysconfig/psrinfo-v.out
 */
public class EDParsePsrinfovOut extends ExplorerDirEntityParser implements
    EntityParserImpl {

    public EDParsePsrinfovOut(String path) {
        super(path);
    }

    public Vector parse() throws ParserException {
        // Collects one block per processor found.
        Vector entities = new Vector();

        String fileName = path() + "/sysconfig/psrinfo-v.out";

        try {
            inputFile rzin = new inputFile(fileName);

            // Not anchored, so the phrase may appear anywhere in the line; "Status of processor 3
            // as of: ..." gives cpuNumber "3".
            rzin.defineRegexp("processor header Line",
                "Status of processor (\\d+)");
            // Takes the word after "Processor has been", e.g. "on-line".
            rzin.defineRegexp("status Line",
                "^\\s*Processor has been (\\S+) since");
            // "... operates at 400 MHz" gives "400".
            rzin.defineRegexp("frequency Line",
                "processor operates at (\\d+) MHz");
            // Takes the single word just before "floating point processor".
            rzin.defineRegexp("floating point processor Line",
                "has a (\\S+) floating point processor");

            BufferedReader rzinBufReader = rzin.reader();
            String rzinbuf = "";
            // Stays null until the first processor header; later lines update whichever block it
            // holds.
            ParsedBlock cpu = null;

            try {
            while ((rzinbuf = rzinBufReader.readLine()) != null) {
                MatchResult mr;

                // handle processor header
                if ((mr = rzin.matchRegexp("processor header Line", rzinbuf))
                        != null) {
                    // A repeated processor number still makes a new block, so duplicates appear
                    // twice in the result.
                    cpu = new ParsedBlock("HostCpu");
                    entities.add(cpu);
                    cpu.put("cpuNumber", mr.group(1));
                } else if (cpu == null) {
                    // no processor block yet, so there is nothing to add this line to
                } else if ((mr = rzin.matchRegexp("status Line", rzinbuf))
                        != null) {
                    cpu.put("cpuStatus", mr.group(1));
                } else if ((mr = rzin.matchRegexp("frequency Line", rzinbuf))
                        != null) {
                    cpu.put("cpuFrequency", mr.group(1));
                } else if ((mr = rzin.matchRegexp(
                        "floating point processor Line", rzinbuf)) != null) {
                    cpu.put("fppType", mr.group(1));
                }
            }
            } finally {
                // The input is closed whether reading finishes normally or throws.
                rzin.close();
            }

        } catch (IOException e) {
            throw new FileIOException(fileName, "EDParsePsrinfovOut.parse", e);
        } catch (MalformedPatternException e) {
            throw new FileParseException(
                fileName, "EDParsePsrinfovOut.parse", e);
        }

        return entities;
    } // parse
}
