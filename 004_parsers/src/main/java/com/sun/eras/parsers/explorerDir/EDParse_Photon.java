/*
 * Reads an explorer data directory's photon files into one "Photon" ParsedBlock, with a "TRACE"
 * block placed before it when tracing is on. parse first scans disks/photon/luxadm_probe-p.out
 * line by line, switching between an enclosure section and a Fibre Channel device section. That
 * scan fills an Enclosures map (enclosure name to block) and a FibreChannelDevices list. It then
 * lists disks/photon/boxnames and, for each entry whose name is a key of that map, reads the
 * entry's luxadm_display.out and adds disk slot rows and subsystem details to that enclosure
 * block. The probe pass must come first, because the display pass finds its blocks only through
 * that map.
 */
package com.sun.eras.parsers.explorerDir;

import com.sun.eras.parsers.EntityParserImpl;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;

/** Parser for output of /usr/bin/luxadm probe -p that identifies the
 * photon cabinets
 *
 */
public class EDParse_Photon extends ExplorerDirEntityParser
    implements EntityParserImpl {
    
    /**
     * Matches any line that starts with "Found", so it also matches the Fibre Channel section
     * header; parse rules that header out before treating a line as the start of the enclosure
     * section.
     */
    private static final String EnclosureSectionPattern =
        "^Found";
    //  Found X1130A SENA  Name:ses1  Node WWN:2000000c501be3d5  Logical Path:/dev/es/ses1
    private static final String SENAHeadPattern =
        "^\\s*(.+)\\s+Name:(\\S+)\\s+Node WWN:(\\S+)(?:\\s+Logical Path:(\\S+))?";
    //Found Fibre Channel device(s):
    private static final String FCDeviceSectionPattern =
       "^Found Fibre Channel device\\(s\\)";
    //  Node WWN:2000002037e9717c  Device Type:Disk device
    private static final String FCDevicePattern =
        "^\\s*Node WWN:(\\S+)\\s+Device Type:(.*)";
    //----     Logical Path:/dev/rdsk/c5t13d0s2
    //Physical Path:/devices/scsi_vhci/ssd@g2000002037e9717c:c,raw
    private static final String PathHeadPattern =
        "^\\s*(Logical|Physical) Path:(\\S+)?";
    /**
     * Captures the first run of non-blank characters and fails only on a blank or all-whitespace
     * line. It is used for the line after a path header whose path was empty; group 2 of the path
     * header pattern is optional and is null then.
     */
    private static final String PathContentPattern =
        "^\\s*(\\S+)";
    
    //luxadm display output parsing patterns
    //DISK STATUS
    private static final String DiskSectionPattern =
        "^\\s*DISK STATUS\\s*$";
    //                               Front Slot     Rear Slot
    //SLOT  FRONT DISKS   (Node WWN) REAR DISKS   (Node WWN)
    private static final String DiskHeadingPattern =
        "^(SLOT\\s*)(FRONT DISKS\\s*)(\\(Node WWN\\)\\s*)(REAR DISKS\\s*)\\(Node WWN\\)";
    //SUBSYSTEM STATUS
    private static final String SubsystemSectionPattern =
        "^\\s*SUBSYSTEM STATUS\\s*$";
    //FW Revision:3.10  Box ID:3  Node WWN:2000000c50011a09  Enclosure Name:Photon-1
    private static final String boxPropertiesPattern =
        "^FW Revision:([\\d.]+)\\s*Box ID:(\\d+)\\s*Node WWN:([\\da-f]+)\\s*Enclosure Name:(\\S+)";
    //Status:OK
    private static final String labelledStringPattern =
        "^\\s*([^\\d\\s].*):\\s*(.*?)\\s*$";
    /**
     * Matches every line, blank ones too, and captures the text without leading and trailing
     * whitespace (empty for a blank line). Each free-text section tests its own end marker before
     * this pattern, because this pattern would otherwise swallow the marker.
     */
    private static final String fullLinePattern =
        "^\\s*(.*?)\\s*$";
    //Power Supplies:
    private static final String powerPattern =
        "^Power Supplies";
    //Fans:
    private static final String fansPattern =
        "^Fans";
    //ESI Interface board(IB):
    private static final String esiBoardPattern =
        "^ESI Interface board\\(IB\\)";
    //Disk backplane:
    private static final String diskBackplanePattern =
        "^Disk backplane";
    //Interconnect assembly:
    private static final String interconnectPattern =
        "^Interconnect assembly";
    //Loop     configuration: Normal
    private static final String loopConfigPattern =
        "^Loop\\s+configuration";
    //Language        English
    private static final String languagePattern =
        "^Language\\s+(.*?)\\s*$";
    
    /**
     * States of the display-file scan in parse, advanced only in this order, one step per section
     * header: initial, disk status, subsystem status, power supplies, fans, ESI boards, disk
     * backplanes, interconnects, loop configuration. A header is looked for only in the state just
     * before it.
     */
    private static final int initial = 0;
    private static final int inDiskStatus = 1;
    private static final int inSubsystemStatus = 2;
    private static final int inPowerSupplies = 3;
    private static final int inFans = 4;
    private static final int inESIBoards = 5;
    private static final int inDiskBackplanes = 6;
    private static final int inInterconnects = 7;
    private static final int inLoopConfig = 8;
    
    /** Construct an instance of this class
     * @param path The fully-qualified to the explorer data directory
     */
    public EDParse_Photon(String path) {
        // The directory is kept by the superclass and read back through path() whenever a file
        // name is built.
        super(path);
    }
    
    /** See interface <code>EntityParserImpl</code>
     */
    public Vector parse() throws ParserException{
        // The result holds the TRACE block first when tracing is on, then the Photon block; both
        // are added up front, so they are present even when no lines match.
        Vector entities = new Vector();
        ParsedBlock traceblock = null;
        StringBuffer traceSB = null;
        // Trace text is gathered in a buffer during both passes and is put into the TRACE block
        // only at the end.
        if (super.trace) {
            traceblock = new ParsedBlock("TRACE");
            entities.add(traceblock);
            traceSB = new StringBuffer("EDParse_Photon.parse() called for explorer path ");
            traceSB.append(this.path());
            traceSB.append("\n");
        }
        //Parse luxadm probe -p output
        ParsedBlock Photon = new ParsedBlock("Photon");
        entities.add(Photon);
        // The TreeMap keeps enclosures sorted by name, and a name seen twice replaces the earlier
        // block.
        Map enclosures = new TreeMap();
        Photon.put("Enclosures", enclosures);
        List fcDevices = new ArrayList();
        Photon.put("FibreChannelDevices", fcDevices);
        
        String matchKey;
        MatchResult matchResult = null;
        
        // State carried from one probe line to the next: the current enclosure's path vectors, the
        // block that later path lines belong to, and the key under which a path expected on the
        // following line should go.
        Vector lPathes = null;
        Vector pPathes = null;
        ParsedBlock currentPBlock = null;
        String currentTarget = null;
        MatchResult matchResultContent = null;
        
        // A missing or unreadable probe file ends the whole parse with a FileIOException, and no
        // entities are returned then.
        String probeFileName = this.path() + "/disks/photon/luxadm_probe-p.out";
        try {
            final inputFile probe = new inputFile(probeFileName);
            final BufferedReader reader = probe.reader();
            String line;
            
            matchKey = "Enclosures section";
            probe.defineRegexp(matchKey, EnclosureSectionPattern);
            matchKey = "SENA header";
            probe.defineRegexp(matchKey, SENAHeadPattern);
            matchKey = "Fibre Channel devices section";
            probe.defineRegexp(matchKey, FCDeviceSectionPattern);
            matchKey = "Fibre Channel device header";
            probe.defineRegexp(matchKey, FCDevicePattern);
            matchKey = "Path header";
            probe.defineRegexp(matchKey, PathHeadPattern);
            matchKey = "Path content";
            probe.defineRegexp(matchKey, PathContentPattern);
            // Local section states for the probe file; this initial shadows the class field of the
            // same name and value.
            final int initial = 0;
            final int inEnclosures = 1;
            final int inFCDevices = 2;
            boolean needPathContent = false;
            int inSection = initial;
            // Every successful branch ends with continue, so a line is consumed by the first test
            // it passes, and the order of the tests decides what a line means.
            header : while ((line = reader.readLine()) != null) {
                // A path header with no value set this flag on the previous line. The current line
                // is taken as that path and is never tested against the other patterns, whether it
                // matches or not.
                if (needPathContent) {
                    matchKey = "Path content";
                    matchResultContent = probe.matchRegexp(matchKey,line);
                    if (matchResultContent != null) {
                        // In the enclosure section the content joins the current enclosure's path
                        // lists. Elsewhere it is stored only when a block and a target key are both
                        // set; otherwise it is dropped.
                        if (inSection == inEnclosures) {
                            if ("logicalPath".equals(currentTarget)) {
                                lPathes.add(matchResultContent.group(1));
                            }
                            if ("physicalPath".equals(currentTarget)) {
                                pPathes.add(matchResultContent.group(1));
                            }
                        } else if (currentPBlock != null && currentTarget != null) {
                            currentPBlock.put(currentTarget, matchResultContent.group(1));
                        }
                    } else {
                        //no path content. Assume no more pathes are coming for this device
                        if (super.trace) {
                            traceSB.append("needPathContent but no \"Path content\""
                                            + " match" + "\n");
                        }
                    }
                    // Both are reset in either case, so a blank line after an empty path header
                    // ends the wait and that path is not recorded.
                    currentTarget = null;
                    needPathContent = false;
                    
                    continue header;
                }
                
                matchKey = "Enclosures section";
                matchResult = probe.matchRegexp(matchKey,line);
                // Without the second test, the Fibre Channel header, which also starts with
                // "Found", would be read as the start of the enclosure section.
                if (matchResult != null
                    && probe.matchRegexp("Fibre Channel devices section", line)
                        == null) {
                    inSection = inEnclosures;
                    continue header;
                }
                
                matchKey = "Fibre Channel devices section";
                matchResult = probe.matchRegexp(matchKey,line);
                if (matchResult != null) {
                    inSection = inFCDevices;
                    continue header;
                }
                // Enclosure headers are looked for only after an enclosure section line. Example:
                // "SENA   Name:ses1  Node WWN:2000000c501be3d5" gives a PhotonBox named ses1 with
                // that WWN and an empty logical path list. Only a trimmed text of exactly "SENA"
                // before "Name:" counts as a PhotonBox; any other text gives a NotPhotonBox.
                if (inSection == inEnclosures) {
                    matchKey = "SENA header";
                    matchResult = probe.matchRegexp(matchKey,line);
                    if (matchResult != null) {
                        // Fresh vectors for each enclosure. Path lines that follow in this section
                        // are appended to these same objects and are not put into the block again.
                        lPathes = new Vector();
                        pPathes = new Vector();
                        String enclosureName = matchResult.group(2);
                        String target = matchResult.group(1).trim();
                        if (target.equals("SENA")) {
                            currentPBlock = new ParsedBlock("PhotonBox");
                        } else {
                            currentPBlock = new ParsedBlock("NotPhotonBox");
                        }
                        currentPBlock.put("Name", enclosureName);
                        currentPBlock.put("WWN", matchResult.group(3));
                        // Group 4 is null when the header has no Logical Path part, and the
                        // logical list then starts empty.
                        if (matchResult.group(4) != null && matchResult.group(4).length() > 0) {
                            lPathes.add(matchResult.group(4));
                        }
                        currentPBlock.put("logicalPathes", lPathes);
                        currentPBlock.put("physicalPathes", pPathes);
                        enclosures.put(enclosureName, currentPBlock);
                        continue header;
                    }
                }
                
                // Each device header opens a new FCD block, which becomes the target for the
                // Logical and Physical Path lines after it.
                if (inSection == inFCDevices) {
                    matchKey = "Fibre Channel device header";
                    matchResult = probe.matchRegexp(matchKey,line);
                    if (matchResult != null) {
                        currentPBlock = new ParsedBlock("FCD");
                        currentPBlock.put("WWN", matchResult.group(1));
                        currentPBlock.put("deviceType", matchResult.group(2));
                        fcDevices.add(currentPBlock);
                        continue header;
                    }
                }
                
                matchKey = "Path header";
                matchResult = probe.matchRegexp(matchKey,line);
                if (matchResult != null) {
                    // Example: "Logical Path:/dev/rdsk/c5t13d0s2" gives targetType "logical" and
                    // that path. "Physical Path:" with nothing after it gives a null path and
                    // defers to the next line under the key "physicalPath".
                    String targetType = matchResult.group(1).toLowerCase();
                    String path = matchResult.group(2);
                    if (path == null || path.length() == 0) {
                        needPathContent=true;
                        currentTarget = targetType + "Path";
                        // need second line because path was too long
                        // for the first line
                        continue header;
                    }
                    // Inside the enclosure section, paths go into the current enclosure's vectors,
                    // so one enclosure can collect several paths of each kind.
                    if (inSection == inEnclosures) {
                        if (targetType.equals("logical")) {
                            lPathes.add(path);
                        }
                        if (targetType.equals("physical")) {
                            pPathes.add(path);
                        }
                        continue header;
                    }
                    // Stored under "logicalPath" or "physicalPath", made from the lowercased header
                    // word.
                    currentTarget = targetType + "Path";
                    // A path seen before any block has been created is dropped.
                    if (currentPBlock != null) {
                        currentPBlock.put(currentTarget, path);
                    }
                    continue header;
                }
            }
            probe.close();
        } catch (FileNotFoundException ex) {
            // FileNotFoundException is caught before IOException but is reported the same way;
            // only a bad pattern becomes a FileParseException.
            throw new FileIOException(probeFileName,
                    "EDParse_Photon.parse", ex);
        } catch (IOException ex) {
            throw new FileIOException(probeFileName,
                    "EDParse_Photon.parse", ex);
        } catch (MalformedPatternException ex) {
            throw new FileParseException(probeFileName,
                    "EDParse_Photon.parse", ex);
        }
        
        //parse luxadm display output
        String displayFileName = null;
        // Section scratch state shared by all boxes. Each piece is reset when its section begins,
        // so values from one box do not carry into the next.
        Map eis = null;
        Map db = null;
        StringBuffer mypatternsb = null;
        String prefix = null;
        String label = null;
        ParsedBlock Box = null;
        String contents = null;
        
        // Each entry of this directory is matched by name against the enclosures from the probe
        // file. File.list returns null when the path is not a directory or cannot be read, and the
        // display pass is then skipped.
        String boxnamesFileName = this.path() + "/disks/photon/boxnames";
        File boxnames = new File(boxnamesFileName);
        String[] boxnamelist = boxnames.list();
        if (null != boxnamelist) {
            for (int i = 0; i < boxnamelist.length; i++) {
                String boxname = boxnamelist[i];
                // Names starting with a dot are skipped. A name with no enclosure of that name
                // only adds a trace note and gets no display data.
                if (!boxname.startsWith(".")) {
                    List disks = null;
                    if (enclosures.containsKey(boxname)) {
                        Box = (ParsedBlock)enclosures.get(boxname);
                    } else {
                        Box = null;
                        if (super.trace) {
                            traceSB.append("Cannot find PhotonBox block for "
                                + boxname + "\n");
                        }
                    }
                    // The enclosure block, whether PhotonBox or NotPhotonBox, is filled in place
                    // with its directory paths and the display results.
                    if (Box != null) {
                        displayFileName = this.path() + "/disks/photon/boxnames/"
                            +  boxname + "/luxadm_display.out";
                        Box.put("fullpath",
                            this.path() + "/disks/photon/boxnames/" +  boxname);
                        Box.put("relativepath",
                            "disks/photon/boxnames/" +  boxname);
                        Box.put("boxname", boxname);
                        // As with the probe file, one missing or unreadable display file aborts
                        // the whole parse.
                        try {
                            final inputFile display = new inputFile(displayFileName);
                            final BufferedReader displayReader = display.reader();
                            String line;
                            
                            matchKey = "Disk Section";
                            display.defineRegexp(matchKey, DiskSectionPattern);
                            matchKey = "Disk Headings";
                            display.defineRegexp(matchKey, DiskHeadingPattern);
                            matchKey = "Subsystem Section";
                            display.defineRegexp(matchKey,SubsystemSectionPattern);
                            matchKey = "box properties";
                            display.defineRegexp(matchKey, boxPropertiesPattern);
                            matchKey = "labelled String";
                            display.defineRegexp(matchKey, labelledStringPattern);
                            matchKey = "full line";
                            display.defineRegexp(matchKey, fullLinePattern);
                            matchKey = "power supplies";
                            display.defineRegexp(matchKey, powerPattern);
                            matchKey = "fans";
                            display.defineRegexp(matchKey, fansPattern);
                            matchKey = "esi board";
                            display.defineRegexp(matchKey,esiBoardPattern);
                            matchKey = "disk backplane";
                            display.defineRegexp(matchKey, diskBackplanePattern);
                            matchKey = "interconnect";
                            display.defineRegexp(matchKey, interconnectPattern);
                            matchKey = "loop configuration";
                            display.defineRegexp(matchKey, loopConfigPattern);
                            matchKey = "language";
                            display.defineRegexp(matchKey,languagePattern);
                            
                            // Each box's display file starts again from the initial state.
                            int section = initial;
                            //disk patterns
                            //ensure that we can collect per disk results
                            //each disk has two images
                            //each image group is at least one character long
                            diskholder : while ((line = displayReader.readLine()) != null) {
                                
                                if (initial == section) {
                                    matchKey = "Disk Headings";
                                    matchResult = display.matchRegexp(matchKey,line);
                                    if (matchResult != null) {
                                        // The heading line's column widths become a fixed-width
                                        // pattern for the disk rows. Example: with groups 6, 15,
                                        // 12 and 13 characters long, the pattern is
                                        // ^([\d\s]{6})(.{15})(.{12})(.{13})(.*)$, so every row is
                                        // cut at the heading's columns and the last column takes
                                        // the rest of the line.
                                        mypatternsb = new StringBuffer("^([\\d\\s]{");
                                        mypatternsb.append(matchResult.group(1).length()).append("})(.{");
                                        mypatternsb.append(matchResult.group(2).length()).append("})(.{");
                                        mypatternsb.append(matchResult.group(3).length()).append("})(.{");
                                        mypatternsb.append(matchResult.group(4).length()).append("})(.*)$");
                                        display.defineRegexp("disk content",
                                            mypatternsb.toString());
                                        // The Disks list is created only when a heading line is
                                        // found, so a display file without one gets no Disks
                                        // entry.
                                        disks = new ArrayList();
                                        Box.put("Disks", disks);
                                        section = inDiskStatus;
                                        continue diskholder;
                                    }
                                }
                                
                                // A row shorter than the summed column widths, or whose slot
                                // column holds anything other than digits and spaces, does not
                                // match and falls through. That is how the SUBSYSTEM STATUS line,
                                // which starts with a letter, reaches the test below.
                                if (inDiskStatus == section) {
                                    matchKey = "disk content";
                                    matchResult = display.matchRegexp(matchKey,line);
                                    if (matchResult != null) {
                                        ParsedBlock Disk = new ParsedBlock("DiskStatus");
                                        disks.add(Disk);
                                        // Every column is trimmed, so padding is dropped and an
                                        // empty column gives an empty string.
                                        Disk.put("pbslotId", matchResult.group(1).trim());
                                        Disk.put("frontDiskStatus",
                                            matchResult.group(2).trim());
                                        Disk.put("frontDiskWWN",
                                            matchResult.group(3).trim());
                                        Disk.put("rearDiskStatus",
                                            matchResult.group(4).trim());
                                        Disk.put("rearDiskWWN",
                                            matchResult.group(5).trim());
                                        continue diskholder;
                                    }
                                }
                                
                                if (inDiskStatus == section) {
                                    matchKey = "Subsystem Section";
                                    matchResult = display.matchRegexp(matchKey,line);
                                    if (matchResult != null) {
                                        section = inSubsystemStatus;
                                        continue diskholder;
                                    }
                                }
                                
                                if (inSubsystemStatus == section) {
                                    matchKey = "box properties";
                                    matchResult = display.matchRegexp(matchKey,line);
                                    // Example: "FW Revision:3.10  Box ID:3  Node
                                    // WWN:2000000c50011a09  Enclosure Name:Photon-1" stores
                                    // fwVersion 3.10, boxId 3, nodeWWN 2000000c50011a09 and
                                    // enclosureName Photon-1. Only lowercase hex digits match the
                                    // WWN part.
                                    if (matchResult != null) {
                                        Box.put("fwVersion", matchResult.group(1).trim());
                                        Box.put("boxId", matchResult.group(2).trim());
                                        Box.put("nodeWWN", matchResult.group(3).trim());
                                        Box.put("enclosureName",
                                            matchResult.group(4).trim());
                                        continue diskholder;
                                    }
                                }
                                
                                if (inSubsystemStatus == section) {
                                    matchKey = "power supplies";
                                    matchResult = display.matchRegexp(matchKey,line);
                                    if (matchResult != null) {
                                        // The header line itself is not stored. contents and
                                        // prefix restart so that the text begins without a leading
                                        // newline.
                                        section = inPowerSupplies;
                                        contents = "";
                                        prefix = "";
                                        continue diskholder;
                                    }
                                }
                                
                                // The Fans header is tested first because the full-line pattern
                                // matches every line, that header included.
                                if (inPowerSupplies == section) {
                                    matchKey = "fans";
                                    matchResult = display.matchRegexp(matchKey,line);
                                    if (matchResult != null) {
                                        section = inFans;
                                        contents = "";
                                        prefix = "";
                                        continue diskholder;
                                    }
                                    matchKey = "full line";
                                    matchResult = display.matchRegexp(matchKey,line);
                                    if (matchResult != null) {
                                        // Lines are joined with newlines, and the whole text is
                                        // put again after each line. Example: lines "0 O.K." and
                                        // "1 O.K." give "0 O.K.\n1 O.K."; a blank line adds an
                                        // empty line.
                                        contents = contents + prefix + matchResult.group(1).trim();
                                        prefix = "\n";
                                        Box.put("powerSupplies", contents);
                                        continue diskholder;
                                    }
                                }
                                
                                if (inFans == section) {
                                    matchKey = "esi board";
                                    matchResult = display.matchRegexp(matchKey,line);
                                    if (matchResult != null) {
                                        section = inESIBoards;
                                        // A new map for each box. label is cleared so that
                                        // continuation lines cannot attach to a label from an
                                        // earlier section or box.
                                        eis = new TreeMap();
                                        Box.put("esiIB", eis);
                                        label = null;
                                        continue diskholder;
                                    }
                                    matchKey = "full line";
                                    matchResult = display.matchRegexp(matchKey,line);
                                    if (matchResult != null) {
                                        contents = contents + prefix + matchResult.group(1).trim();
                                        prefix = "\n";
                                        Box.put("fans", contents);
                                        continue diskholder;
                                    }
                                }
                                
                                if (inESIBoards == section) {
                                    // The Disk backplane header would also match the
                                    // labelled-string pattern, so it must be tested first.
                                    matchKey = "disk backplane";
                                    matchResult = display.matchRegexp(matchKey,line);
                                    if (matchResult != null) {
                                        section = inDiskBackplanes;
                                        db = new TreeMap();
                                        Box.put("diskBackplane", db);
                                        label = null;
                                        continue diskholder;
                                    }
                                    matchKey = "labelled String";
                                    matchResult = display.matchRegexp(matchKey,line);
                                    // The label starts with a character that is neither a digit
                                    // nor a space and runs to the last colon on the line. Example:
                                    // "Loop A: O.K." gives label "Loop A" and value "O.K.". A
                                    // later line with the same label replaces the earlier value in
                                    // the TreeMap.
                                    if (matchResult != null) {
                                        label = matchResult.group(1).trim();
                                        contents = matchResult.group(2).trim();
                                        eis.put(label,contents);
                                        continue diskholder;
                                    }
                                    matchKey = "full line";
                                    matchResult = display.matchRegexp(matchKey,line);
                                    // A line without a label is appended to the value of the last
                                    // label, joined with a newline. Before the first label of the
                                    // section it is dropped.
                                    if (matchResult != null && label != null) {
                                        contents = contents + "\n" + matchResult.group(1).trim();
                                        eis.put(label,contents);
                                        continue diskholder;
                                    }
                                }
                                
                                if (inDiskBackplanes == section) {
                                    // The Interconnect assembly header would also match the
                                    // labelled-string pattern, so it is tested first.
                                    matchKey = "interconnect";
                                    matchResult = display.matchRegexp(matchKey,line);
                                    if (matchResult != null) {
                                        section = inInterconnects;
                                        contents = "";
                                        prefix = "";
                                        continue diskholder;
                                    }
                                    matchKey = "labelled String";
                                    matchResult = display.matchRegexp(matchKey,line);
                                    if (matchResult != null) {
                                        label = matchResult.group(1).trim();
                                        contents = matchResult.group(2).trim();
                                        db.put(label,contents);
                                        continue diskholder;
                                    }
                                    matchKey = "full line";
                                    matchResult = display.matchRegexp(matchKey,line);
                                    // Same continuation rule as the ESI board map, applied to the
                                    // backplane map.
                                    if (matchResult != null && label != null) {
                                        contents = contents + "\n" + matchResult.group(1).trim();
                                        db.put(label,contents);
                                        continue diskholder;
                                    }
                                }
                                
                                if (inInterconnects == section) {
                                    matchKey = "loop configuration";
                                    matchResult = display.matchRegexp(matchKey,line);
                                    if (matchResult != null) {
                                        // The loop configuration header line is not stored,
                                        // including any value after its colon; only the lines
                                        // after it go into loop.
                                        section = inLoopConfig;
                                        contents = "";
                                        prefix = "";
                                        continue diskholder;
                                    }
                                    matchKey = "full line";
                                    matchResult = display.matchRegexp(matchKey,line);
                                    if (matchResult != null) {
                                        contents = contents + prefix + matchResult.group(1).trim();
                                        prefix = "\n";
                                        Box.put("interconnect", contents);
                                        continue diskholder;
                                    }
                                }
                                
                                // The Language line ends reading this box's file, and any lines
                                // after it are not examined.
                                if (inLoopConfig == section) {
                                    matchKey = "language";
                                    matchResult = display.matchRegexp(matchKey, line);
                                    if (matchResult != null) {
                                        Box.put("language",matchResult.group(1).trim());
                                        break diskholder;
                                    }
                                    matchKey = "full line";
                                    matchResult = display.matchRegexp(matchKey,line);
                                    if (matchResult != null) {
                                        contents = contents + prefix + matchResult.group(1).trim();
                                        prefix = "\n";
                                        Box.put("loop", contents);
                                    }
                                }
                                
                            } //end disk and subsystem status input loop
                            display.close();
                        } catch (FileNotFoundException ex) {
                            throw new FileIOException(displayFileName,
                                "EDParse_Photon.parse", ex);
                        } catch (IOException ex) {
                            throw new FileIOException(displayFileName,
                                "EDParse_Photon.parse", ex);
                        } catch (MalformedPatternException ex) {
                            throw new FileParseException(displayFileName,
                                "EDParse_Photon.parse", ex);
                        }
                    } 
                } 
            }
        } 
        
        //debug trace
        if (super.trace) traceblock.put("trace", traceSB.toString());
        // Enclosures from the probe file that have no boxnames entry are returned without display
        // data.
        return entities;
    }
    
    /** Quicky test driver
     * @param args first argument = path to explorer data directory,
     *      second optional argument = true to test tracing, false to
     *      test without tracing
     */
    public static void main(String[] args) {
        // Forwards the class name and the command-line arguments unchanged to the shared test
        // helper.
        testExplorerDirEntityParser("EDParse_Photon", args);
    }
    
}
