/*
 * Builds "Diskinfo" blocks describing disk drives from two sources, both added to one list. First,
 * each device row of disks/diskinfo gives a block, and a supplied block action may stop the whole
 * parse after any of them. Then each file in disks/sonoma/drivutil-i is read: a column-heading row
 * is located, its column widths become a fixed-width pattern, and each following row that starts
 * with a bracketed location becomes another block. A missing diskinfo file is only traced. A
 * missing or empty drivutil-i directory is raised as a FileIOException when the list holds no
 * Diskinfo block. Other read or pattern errors abort the parse.
 */
package com.sun.eras.parsers.explorerDir;

import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;
import com.sun.eras.parsers.BlockActionImpl;
import com.sun.eras.parsers.EntityParserImpl;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;

/**
 *  Parse disks/diskinfo and disks/sonoma/drivutil-i/*.out
 */
public class EDParseDiskinfo
    extends ExplorerDirEntityParser
    implements EntityParserImpl
{
    /**
     * Message key for the error raised when a column-heading row cannot be turned into a content
     * pattern.
     */
    private static final MessageKey NO_PATTERN = new MessageKey("no_pattern");

    public EDParseDiskinfo(String explorerDir) {
        super(explorerDir);
    }

    public Vector parse(BlockActionImpl blockAction, Object actionParam) throws ParserException {
        Vector list = new Vector();
        // The block action is applied only to blocks from disks/diskinfo; drivutil blocks are
        // added without it.
        boolean action_list = ( blockAction != null );
        ParsedBlock traceBlock = null;
        StringBuffer trace_it = null;
        if ( trace ) {
            traceBlock = new ParsedBlock("TRACE");
            list.add(traceBlock);
            trace_it = new StringBuffer("EDParseDiskinfo.parse(,) called for");
            trace_it.append( path() );
            trace_it.append( "\n" );
        }
        // A missing diskinfo file is caught below as FileNotFoundException, and parsing goes on to
        // the drivutil phase.
        String dataFile = path() + "/disks/diskinfo";
        ParsedBlock block = null;
        try {
            inputFile dataInputFile = new inputFile(dataFile);
            BufferedReader reader = dataInputFile.reader();
            String line = "";
            MatchResult matches;
	    //[    0]    "RAID"   "LUN 0"       " 3.1058 GB"   "Hot Standby"    "SEAGATE" "ST318416LSUN18G| 3933" "Sun" "SUN18G" "0260" "LA24733881-A0   "
	    dataInputFile.defineRegexp("deviceDataLine",
                "^(?:\\s*\\d+:)?\\s*(\\S+)\\s*?\\t?(\\S+)\\s+([^\\t]+)\\t(\\S+)?\\s*?\\t?(.+)$");

            // We need to capture bits and pieces of lines in many cases
            // so we need specific extraction expressions.
            while ( (line = reader.readLine())!= null ) {
                // Groups: 1 device id (after an optional "N:" prefix), 2 vendor, 3 product up to a
                // tab, 4 optional firmware, 5 the rest of the line, used as the serial number.
                matches = dataInputFile.matchRegexp("deviceDataLine", line);
                if (matches != null) {
		    // Heading rows are recognised by a device id of "Vendor" or a product of "Product" and
		    // produce no block.
		    String deviceId = matches.group(1);
		    String vendor = matches.group(2);
		    String product = matches.group(3).trim();

		    // check for header lines
		    if (!"Vendor".equals(deviceId) && !"Product".equals(product)) {
                    // add to parsedData and bail if action_list and no ok to continue
                    block = new ParsedBlock("Diskinfo");
		    // The block goes into the list before its fields are set, so it is already in the list
		    // when the block action sees it.
		    list.add(block);

		    // vendorProduct keeps the first nine characters of the product, trimmed; shorter
		    // products are kept whole. For example, "ST318416LSUN18G" becomes "ST318416L".
		    String vendor_product = product;
		    if (vendor_product.length() >= 9)
			vendor_product = product.substring(0, 9).trim();

		    block.put("deviceId", deviceId);
		    block.put("vendor", vendor);
		    block.put("product", product);

		    // revision from Firmware (must have Firmware in Diskinfo.defs) 
		    if (matches.group(4) != null)
			block.put("revision", matches.group(4).trim());

		    // serial number
		    String serial = matches.group(5).trim();
		    // The serial group always takes part in the match, but it is stored only when
		    // something is left after trimming.
		    if (serial.length() > 0) {
			block.put("serialNumber", serial);
		    }

		    block.put("vendorProduct", vendor_product);

		    // When the action returns false, the list is returned at once: the drivutil files are
		    // never read and the trace block's text is never written.
		    if ( action_list ) {        // Only called on first file
			if (!ExplorerDirEntityParser.doBlockAction(block, list, blockAction, actionParam)) {
			    dataInputFile.close();
			    return list;
			}
		    }
                }
            }
            }
            dataInputFile.close();
	    // end of deviceDataLine
        } catch (FileNotFoundException fnfe) {
            // A missing diskinfo file is not an error here; only the trace records it.
            if (trace) {
                trace_it.append("FileNotFound exception for ");
                trace_it.append(dataFile);
                trace_it.append(ExplorerDirEntityParser.stackTraceToString(fnfe));
            }
        } catch (IOException ex) {
            if (trace) {
                trace_it.append("IOException parsing ");
                trace_it.append(dataFile);
                trace_it.append(ExplorerDirEntityParser.stackTraceToString(ex));
            }
            // Any other read failure on diskinfo aborts the parse, including the drivutil phase.
            throw new FileIOException(dataFile, "EDParseDiskinfo.parse", ex);
        } catch (MalformedPatternException mpex) {
            if (trace) {
                trace_it.append(ExplorerDirEntityParser.stackTraceToString(mpex));
            }
            throw new FileParseException(dataFile, "EDParseDiskinfo.parse",
                                         mpex);
        }

	// additional information is available in disks/sonoma/drivutil-i/*.out
	// next, parse disks/sonoma/drivutil-i/*.out, if it exists

	/*
	==========================================================================
	drivutil
	    019:08:33 Monday November 18 2002
	    FROM-Solaris 2.7
	==========================================================================

	Volume Mode = SONOMA_VOLUME
	# Luns = 34

	 Location     Capacity       Status         Vendor   Product Firmware   Serial
	 [    0,   0] 3.1058GB       Hot Standby    SEAGATE ST318416LSUN18G 3933 LA24733881-A0   
	 [    0,   1] 3.1058GB       Unassigned     SEAGATE ST318416LSUN18G 3933 LA24635251-A0   
	 [    0,   2] 3.1058GB       Unassigned     SEAGATE ST318416LSUN18G 3933 LA24637733-A0   
	 <snip>
	 [    1,   0] 9.1012GB       Optimal        STK     D240           0757 FUJ0002260    
	 <snip>
	 [    1,  11] 9.1012GB       Optimal        STK     D240           0757 FUJ0001345    

	 VolumeName       Type     # SubVolume  Capacity      Status      Stripe Size
	   v0001            1        1         9.1012GB        Good          -----
	 <snip>
	   v0080            1        1         255.791GB       Good          1024KB

	 SubVolumeName   # Disk Usage        Capacity      Status
	 <snip>
	 BLU009007        1        0         41.2114GB       Normal

	 LUN #    Active HOST         Type        Mode          Vol Name
	  0        Primary  All-PLxx-HOST     Active/Optimized    v0002
	 <snip>
	  33       Primary  Unmanaged      Active/Optimized    Win-Free
	 ==========================================================================
	 
	 Transaction completed with status 0. */

	String dir2 = path();
        String drivUtilIDir = dir2 + "/disks/sonoma/drivutil-i";
	String[] drivUtilIOutFiles;
	// file2 starts as the diskinfo path and is updated per drivutil file, so error messages name
	// the last file the code touched.
	String file2 = dataFile;
        File dfile = new File(dir2 + "/disks/sonoma/drivutil-i");

	try {
	    // "list" returns the filenames in the given directory.
	    String[] lsdevFiles = dfile.list();

	    // list() gives null when the directory is missing or is not a directory; an empty
	    // directory is handled the same way, through the FileNotFoundException handler below.
	    if ( lsdevFiles == null || lsdevFiles.length == 0) {
		throw new FileNotFoundException(
			MessageLocalizer.makeLMS( this, new MessageKey("not_found"),
				"disks/sonoma/drivutil-i doesn't exist.",
				new Object[] { drivUtilIDir }, null ));
	    }

	    // iterate over drivutil-i.out files...  

	    for (int i = 0; (null != lsdevFiles && i < lsdevFiles.length); i++) {
		// The file name without ".out" is prefixed to each row's location to form its deviceId,
		// keeping ids from different files apart. For example, array1.out with location "[    0,
		// 0]" gives "array1[    0,   0]".
		String diskPrefix = lsdevFiles[i];
		if (diskPrefix.endsWith(".out"))
		    diskPrefix = diskPrefix.substring(0, diskPrefix.length() - 4);

		// Every directory entry is opened, whether or not it ends in ".out".
		file2 = drivUtilIDir + "/" + lsdevFiles[i];

		inputFile inputFile2 = new inputFile(file2);
		BufferedReader reader2 = inputFile2.reader();

		// Match Lines
		inputFile2.defineRegexp
		    ("column headings", 	"^(\\s*Location\\s+)(Capacity\\s+)(Status\\s+)(Vendor\\s+)(Product\\s+)(Firmware\\s+)Serial");

		// Per-file state: rows before the column-heading row are skipped, and only rows after it
		// are matched as drive content.
		boolean found_columnInfo = false;
		MatchResult matchCapacity = null;
		String line2 = null;
		while ( (line2 = reader2.readLine())!= null ) {

		    if (false == found_columnInfo) { // looking for column info...
			matchCapacity =
			    inputFile2.matchRegexp("column headings", line2);
			if (null == matchCapacity)
			    continue;

			// The content pattern is derived from the widths of the heading's columns, so rows
			// must be laid out in the same fixed columns as their heading.
			String generatedContentPattern = generateContentPattern(matchCapacity);

			if (trace){
			    trace_it.append("..for filepath ");
			    trace_it.append(file2);
			    trace_it.append(" contentPattern=\"");
			    trace_it.append(generatedContentPattern);
			    trace_it.append("\"\n");
			}

			// A null pattern means a heading group was absent; the IOException is converted into a
			// FileIOException naming this file.
			if (null == generatedContentPattern) {
			    throw new IOException(
						  MessageLocalizer.makeLMS(this, NO_PATTERN,
									   "Cannot generate content pattern for file " + file2,
									   new Object[] {file2}, null));
			}
			inputFile2.defineRegexp("drive content", generateContentPattern(matchCapacity));
			found_columnInfo = true;
		    } else { // regex now defined for contents...
			MatchResult contentMatch;

			// Rows in the later volume and LUN tables don't start with a bracketed location, so
			// the content pattern does not match them.
			if ((contentMatch = inputFile2.matchRegexp
			     ("drive content", line2)) != null) {
			    
			    ParsedBlock content_block = new ParsedBlock("Diskinfo");
			    // Content groups: 1 the bracketed location, 2 and 3 the two numbers inside it, 4
			    // capacity, 5 status, 6 vendor, 7 product, 8 firmware, 9 the remainder, taken as
			    // the serial number.
			    content_block.put("deviceId", diskPrefix + contentMatch.group(1).trim());
			    content_block.put("vendor", contentMatch.group(6).trim());
			    content_block.put("product", contentMatch.group(7).trim());

			    String vendor_product = contentMatch.group(7).trim();
			    if (vendor_product.length() >= 9)
				vendor_product = contentMatch.group(7).substring(0, 9).trim();

			    content_block.put("vendorProduct", vendor_product);

			    // Firmware and serial are stored only when their text is non-empty, so blocks may
			    // lack revision or serialNumber.
			    if ((contentMatch.group(8) != null)
				&& (contentMatch.group(8).length() != 0))
				content_block.put("revision", contentMatch.group(8).trim());
			    
			    if ((contentMatch.group(9) != null)
				&& (contentMatch.group(9).length() != 0))
				content_block.put("serialNumber", contentMatch.group(9).trim());

			    list.add(content_block);
			} // if (contentMatch != null)
		    } // if (false == found_columnInfo)
		} // while(line = reader.readline())
		inputFile2.close();
	    } // for (int(i)
	} catch (FileNotFoundException fnfe) {
	    if (trace) {
		trace_it.append("FileNotFound exception for ");
		trace_it.append("disks/diskinfo and disks/sonoma/drivutil-i");
		trace_it.append(ExplorerDirEntityParser.stackTraceToString(fnfe));
	    }

	    // The list is scanned for a block named Diskinfo; the error below is raised only when none
	    // is found, so blocks from diskinfo alone are still returned.
	    boolean ret = false;
	    for (int i = 0; i < list.size(); i++) {
		if (((ParsedBlock)list.elementAt(i)).name() == "Diskinfo") ret = true;
	    }

	    String name_to_report = "disks/diskinfo or disks/sonoma/drivutil-i";
	    if (ret == false)
		throw new FileIOException(
			MessageLocalizer.makeLMS( this, new MessageKey("not_found"),
				"Cannot find disks/diskinfo or disks/sonoma/drivutil-i",
				new Object[] { name_to_report }, null),
			"EDParseDiskinfo.parse",
			fnfe);
	} catch (IOException ex) {
	    if (trace) {
		trace_it.append("IOException parsing ");
		trace_it.append(file2);
		trace_it.append(ExplorerDirEntityParser.stackTraceToString(ex));
	    }
	    // file2 names the drivutil file being read when the error happened, or diskinfo if no
	    // drivutil file was opened.
	    throw new FileIOException(file2, "EDParseDiskinfo.parse", ex);
	} catch (MalformedPatternException mpex) {
	    if (trace) {
		trace_it.append(ExplorerDirEntityParser.stackTraceToString(mpex));
	    }
	    throw new FileParseException(file2, "EDParseDiskinfo.parse",
		mpex);
	}

        if ( trace ) {
            traceBlock.put("trace", trace_it.toString());
        }
	return list;
    }

    /**
     * Turns a matched heading row into a regex for content rows. The prefix captures the bracketed
     * location and its two numbers, then skips the whitespace after it. Heading groups 2 to 6
     * (Capacity through Firmware, each with its trailing spaces) become fixed-width groups of that
     * many characters, and "(.*)$" takes the serial. For example, a heading field "Capacity"
     * followed by seven spaces adds "(.{15})". The method returns null if any of those groups is
     * missing.
     */
    private String generateContentPattern(MatchResult matchTemplate) {
        StringBuffer ret = new StringBuffer("^\\s*(\\[\\s*(\\d+),\\s*(\\d+)\\])\\s+");

	for ( int i = 2; i < 7; i++) {

            String thisCapture = matchTemplate.group(i);
	    if (null == thisCapture)
		return null;

            ret.append("(.{"  );
            ret.append( (new Integer(thisCapture.length())).toString() );
            ret.append("})");
        }
	ret.append("(.*)$");
	return ret.toString();
    }

    /**
     * Runs the shared explorer-directory test routine with this parser's name and the command-line
     * arguments.
     */
    public static void main(String args[]) {
        testExplorerDirEntityParser("EDParseDiskinfo", args);
    }
}
