/*
 * Reads disks/sds/metastat.out line by line and builds one block per metadevice or hot spare pool,
 * in file order. A header such as "d10: Mirror" creates a new block, adds it to the result at once
 * and resets the mode flags. Later lines attach to that current block as keyed values, as
 * per-stripe device maps, or as device maps for RAIDs and pools. The else-if chain depends on its
 * order: specific patterns come before the generic "key: value" patterns that would also match
 * them. A missing file gives no blocks instead of an error.
 */
package com.sun.eras.parsers.explorerDir;

import com.sun.eras.parsers.EntityParserImpl;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;

/**
   Parses an explorer's metastat.out file,
   which includes mostly info on the solaris metadevices.
*/
public class EDParseMetastatOut extends ExplorerDirEntityParser implements EntityParserImpl
{
    public EDParseMetastatOut( String explorerPath) {
        super( explorerPath);
    }

    /**
       @return ParsedBlock's for the Mirror, Submirror, RAID,
       Concat/Stripe, Soft Partition and Hot spare pool entries
    */
    public Vector parse() throws ParserException
    {
        Vector parsedFruBlocks = new Vector();
        ParsedBlock topPb = null;
        StringBuffer traceInfo = null;
        // The TRACE block leads the result and receives its text after parsing ends.
        if ( this.trace) {
            // make a trace for debugging
            topPb = new ParsedBlock("TRACE");
            parsedFruBlocks.add(topPb);
            traceInfo = new StringBuffer( 
                "EDParseMetastatOut.parse() called\n");
        }
        String curLine = null;
        String otherPath = "/disks/sds/metastat.out";
        String explorerPath = this.path();
        String fileName = explorerPath + otherPath;

        // get started parsing the file
        try {
            inputFile curFile = new inputFile( fileName);
            curFile.defineRegexp(
                "Mirror Line", 
                "^(d\\d+): Mirror");
            curFile.defineRegexp(
                "Submirror Line", 
                "^(d\\d+): Submirror of (d\\d+)");
            curFile.defineRegexp(
                "RAID Line", 
                "^(d\\d+): RAID");
            curFile.defineRegexp(
                "Concat/Stripe Line", 
                "^(d\\d+): Concat\\/Stripe");
            curFile.defineRegexp(
                "Soft Partition Line", 
                "^(d\\d+): Soft Partition");
            curFile.defineRegexp(
                "hot spare pool Line", 
                "^(hsp\\d+):\\s*(\\d+) hot spares");
            curFile.defineRegexp(
                "Stripe Line",
                "^\\s*Stripe (\\d+):");
            curFile.defineRegexp(
                "Devices Line",
                "^\\s*Device\\s+Start Block\\s+Dbase");
            curFile.defineRegexp(
                "Original device Line",
                "^Original device:");
            // Groups 4 and 5 are optional. For example, "c1t1d0s0   0   No   Okay" gives start
            // block "0", Dbase "No" and State "Okay", and group 5 is absent.
            curFile.defineRegexp(
                "device description",
                "^\\s*(c\\d+t\\d+d\\d+s\\d+)" +
                "\\s+(\\d+)" +  // start block
                "\\s+(\\S+)" +  // db state
                "(?:\\s+(\\S+))?" +  // state
                "(?:\\s+(.+))?"); // hot spare
            // The lazy key stops at the first colon. "Size: 4194304 blocks" gives value "4194304"
            // and units "blocks".
            curFile.defineRegexp(
                "measurement-value",
                "^\\s*([^:]+?):\\s*"
                + "(\\d+)\\s+(.+)");
            // The lazy value and \s*$ drop trailing spaces. "    Pass: 1" gives key "Pass" and
            // value "1", because measurement-value needs text after the number.
            curFile.defineRegexp(
                "attribute-value",
                "^\\s*([^:]+?):\\s*(.+?)\\s*$");
            // For example, "c2t0d0s2 Available 17682084 blocks" gives availability "Available" and
            // size "17682084".
            curFile.defineRegexp(
                "hot spare device description",
                "^\\s*(c\\d+t\\d+d\\d+s\\d+)" +
                "\\s+(.+?)" +  // availability
                "\\s+(\\d+) blocks");
            curFile.defineRegexp(
                "metadevice state",
                "^\\s*State:\\s*(.+?)\\s*$");
            BufferedReader br = curFile.reader();
            try {
            // state for the metadevice currently being parsed
            ParsedBlock pb = null;
            HashMap devices = null;
            HashMap stripes = null;
            boolean inMirror = false;
            boolean inRaid = false;
            boolean inHotSparePool = false;
            // Set after "Original device:" inside a RAID. It stays set until the next header line.
            boolean originalDevice = false;

            // initialize other stuff
            String devicesName = "";
            String stripeName = "";
            while( null != ( curLine = br.readLine())) {
                MatchResult result;
                // Headers are tried first, so a line like "d10: Mirror" never reaches
                // attribute-value, which would store it under the key "d10".
                if ( null != ( result =
                    curFile.matchRegexp( "Mirror Line", curLine))) {
                    pb = new ParsedBlock("Mirror");
                    parsedFruBlocks.add( pb);
                    pb.put( "name", result.group(1));
                    // Clearing devices and stripes detaches the previous metadevice's maps, so
                    // later lines cannot add to them.
                    devices = null;
                    stripes = null;
                    inMirror = true;
                    inRaid = false;
                    inHotSparePool = false;
                    originalDevice = false;
                } else if ( null != ( result =
                    curFile.matchRegexp( "Submirror Line", curLine))) {
                    pb = new ParsedBlock("Submirror");
                    parsedFruBlocks.add( pb);
                    pb.put( "name", result.group(1));
                    pb.put( "submirror of", result.group(2));
                    devices = null;
                    stripes = null;
                    inMirror = false;
                    inRaid = false;
                    inHotSparePool = false;
                    originalDevice = false;
                } else if ( null != ( result =
                    curFile.matchRegexp( "RAID Line", curLine))) {
                    pb = new ParsedBlock("RAID");
                    parsedFruBlocks.add( pb);
                    pb.put( "name", result.group(1));
                    devices = null;
                    stripes = null;
                    inMirror = false;
                    inRaid = true;
                    inHotSparePool = false;
                    originalDevice = false;
                } else if ( null != ( result =
                    curFile.matchRegexp( "Concat/Stripe Line", curLine))) {
                    pb = new ParsedBlock("Concat/Stripe");
                    parsedFruBlocks.add( pb);
                    pb.put( "name", result.group(1));
                    devices = null;
                    stripes = null;
                    inMirror = false;
                    inRaid = false;
                    inHotSparePool = false;
                    originalDevice = false;
                } else if ( null != ( result =
                    curFile.matchRegexp( "Soft Partition Line", curLine))) {
                    pb = new ParsedBlock("Soft Partition");
                    parsedFruBlocks.add( pb);
                    pb.put( "name", result.group(1));
                    inMirror = false;
                    inRaid = false;
                    inHotSparePool = false;
                    originalDevice = false;
                } else if ( null != ( result =
                    curFile.matchRegexp( "hot spare pool Line", curLine))) {
                    pb = new ParsedBlock("Hot spare pool");
                    parsedFruBlocks.add( pb);
                    pb.put( "name", result.group(1));
                    stripes = null;
                    // The pool's device map exists from the header on. Its device lines use the
                    // hot spare format and fill this map without any Devices header.
                    devices = new HashMap();
                    pb.put( "Devices", devices);
                    inMirror = false;
                    inRaid = false;
                    inHotSparePool = true;
                    originalDevice = false;
                } else if ( null != pb &&
                    null != ( result =
                    curFile.matchRegexp( "Stripe Line", curLine))) {
                    // All stripes of one metadevice share one Stripes map keyed by stripe number.
                    // "Stripe 1:" adds key "1", whose value is a new device map that the following
                    // device lines fill.
                    stripes = (HashMap) pb.get( "Stripes");
                    if ( null == stripes) {
                        stripes = new HashMap();
                        pb.put( "Stripes", stripes);
                    }
                    stripeName = result.group(1);
                    devices = new HashMap();
                    stripes.put( stripeName, devices);
                } else if ( null !=
                    ( result = curFile.matchRegexp( "Devices Line", curLine))) {
                    // only RAIDs get a "Devices" map from this header
                    if ( inRaid) {
                        // A RAID keeps its device map directly under "Devices". For any other
                        // metadevice this header changes nothing, and device lines keep filling
                        // the map of the last Stripe line.
                        devices = new HashMap();
                        pb.put( "Devices", devices);
                    }
                } else if ( !inHotSparePool && null != ( result =
                    curFile.matchRegexp( "device description", curLine))) {
                    // Devices are keyed by their cXtXdXsX name, so a repeated name in the same map
                    // replaces the earlier attributes.
                    devicesName = result.group(1);
                    HashMap deviceAttrs = new HashMap();
                    deviceAttrs.put( "Start Block", result.group( 2));
                    deviceAttrs.put( "Dbase", result.group( 3));
                    String s = result.group( 4);
                    // State and Hot Spare are stored only when their optional groups carry text,
                    // so short lines leave those keys out.
                    if ( null != s && 0 < s.length()) {
                        deviceAttrs.put( "State", s);
                    }
                    s =  result.group( 5);
                    if ( null != s && 0 < s.length()) {
                        deviceAttrs.put( "Hot Spare", s);
                    }
                    devices.put( devicesName, deviceAttrs);
                } else if ( inRaid && null != ( result =
                    curFile.matchRegexp( "Original device Line", curLine))) {
                    originalDevice = true;
                } else if ( null != pb && null != ( result =
                    curFile.matchRegexp( "measurement-value", curLine))) {
                    // Tried before attribute-value, which would also match and store "4194304
                    // blocks" as one value. The null pb check skips lines that come before any
                    // header.
                    String keyword = result.group(1);
                    // Renaming keeps the RAID's original device size from overwriting the RAID's
                    // own Size key.
                    if ( inRaid && originalDevice && keyword.equals( "Size")) {
                        keyword = "Original device size";
                    }
                    String value = result.group(2);
                    String units = result.group(3);
                    // A later line with the same keyword overwrites the earlier value and units in
                    // pb.
                    pb.put( keyword, value);
                    pb.put( keyword + " units", units);
                } else if ( null != pb && null != ( result =
                    curFile.matchRegexp( "attribute-value", curLine))) {
                    String keyword = result.group(1);
                    if ( inMirror && keyword.equals( "State")) {
                        // a mirror's own State is not recorded;
                        // the submirrors carry it
                        continue;
                    }
                    String value = result.group(2);
                    // The key is the text before the first colon with leading spaces removed. A
                    // repeated key replaces the earlier value.
                    pb.put( keyword, value);
                } else if ( inHotSparePool && null != ( result =
                    curFile.matchRegexp( "hot spare device description", curLine))) {
                    devicesName = result.group(1);
                    HashMap deviceAttrs = new HashMap();
                    String s = result.group( 2);
                    deviceAttrs.put( "Availability", s);
                    s = result.group( 3);
                    // Size here is the bare block count; unlike measurement-value, no units key is
                    // stored.
                    deviceAttrs.put( "Size", s);
                    devices.put( devicesName, deviceAttrs);
                } else if ( null != pb && pb.name().equals("Submirror") &&
                    null != ( result =
                    curFile.matchRegexp( "metadevice state", curLine))) {
                    pb.put( "State", result.group(1));
                }
            }
            } finally {
                curFile.close();
            }
        } catch ( FileNotFoundException fnfe) {
            // log this as trace info, but don't create any parsed blocks
            if ( this.trace) {
                // The FileNotFoundException catch must come before the IOException catch because
                // it is a subclass. parse then returns normally, holding only the TRACE block if
                // tracing is on.
                traceInfo.append( "FileNotFoundException for filepath ")
                    .append( fileName)
                    .append( "\n")
                    .append( ExplorerDirEntityParser.stackTraceToString( fnfe));
            }
        } catch ( IOException ioe) {
            throw new FileIOException( fileName,
                "EDParseMetastatOut.parse",
                ioe);
        } catch ( MalformedPatternException mpe) {
            throw new FileParseException( fileName,
                "EDParseMetastatOut.parse",
                mpe);
        }
        if ( this.trace) {
            // The TRACE block was already added to the result, so only its text is set here.
            topPb.put( "trace", traceInfo.toString());
        }
        return parsedFruBlocks;
    }

    public static void main( String[] args) {
        ExplorerDirEntityParser.testExplorerDirEntityParser(
            "EDParseMetastatOut",
            args);
    }
}
