/*
 * Reads sysconfig/ps-acefl.out line by line and slices each line with one fixed-width pattern,
 * adding a "process" block per matching line, keyed by ps column names. Lines that do not match,
 * are skipped.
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

public class EDParsePsaceflOut extends ExplorerDirEntityParser implements
    EntityParserImpl {

    public EDParsePsaceflOut(String path) {
        super(path);
    }

    public Vector parse() throws ParserException {
        // Collects one block per process line found.
        Vector entities = new Vector();

        String fileName = path() + "/sysconfig/ps-acefl.out";

        try {
            inputFile rzin = new inputFile(fileName);

            // Widths of 2, 2, 9, 6, 6, 5, 4 and 9 characters give F, S, UID, PID, PPID, CLS, PRI
            // and ADDR; after blanks come the SZ digits, 9 characters each of WCHAN and STIME, two
            // blank-separated tokens for TTY and TIME, and the rest of the line as CMD.
            String myregexp =
                "^(.{2})(.{2})(.{9})(.{6})(.{6})(.{5})(.{4})(.{9})\\s+" +
                "(\\d+)(.{9})(.{9})\\s+(\\S+)\\s+(\\S+)\\s+(.*)";
            rzin.defineRegexp("process", myregexp);

            BufferedReader rzinBufReader = rzin.reader();
            String rzinbuf = "";

            while ((rzinbuf = rzinBufReader.readLine()) != null) {
                MatchResult mr;

                // handle process
                if ((mr = rzin.matchRegexp("process", rzinbuf)) != null) {
                    ParsedBlock p = new ParsedBlock("process");
                    entities.add(p);
                    // The fixed-width fields carry column padding, so they are trimmed.
                    p.put("F", mr.group(1).trim());
                    p.put("S", mr.group(2).trim());
                    p.put("UID", mr.group(3).trim());
                    p.put("PID", mr.group(4).trim());
                    p.put("PPID", mr.group(5).trim());
                    p.put("CLS", mr.group(6).trim());
                    p.put("PRI", mr.group(7).trim());
                    p.put("ADDR", mr.group(8).trim());
                    // SZ, TTY and TIME capture no surrounding blanks, so they are stored
                    // untrimmed; CMD keeps any trailing blanks.
                    p.put("SZ", mr.group(9));
                    p.put("WCHAN", mr.group(10).trim());
                    p.put("STIME", mr.group(11).trim());
                    p.put("TTY", mr.group(12));
                    p.put("TIME", mr.group(13));
                    p.put("CMD", mr.group(14));
                }
            }

            rzinBufReader.close();
        } catch (IOException e) {
            throw new FileIOException(fileName, "EDParsePsaceflOut.parse", e);
        } catch (MalformedPatternException e) {
            throw new FileParseException(
                fileName, "EDParsePsaceflOut.parse", e);
        }

        return entities;
    }
}
