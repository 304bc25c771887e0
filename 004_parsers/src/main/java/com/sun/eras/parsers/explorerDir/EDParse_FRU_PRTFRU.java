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
 * <var>Explorer_Dir</var>/fru/prtfru_-x.out file.
 *
 * <p>
 * This is the <code>prtfru</code> output that we want to parse
 *
 * Section 1 - System Board
 * Section 2 - CPU MODULE
 *
 * NOTE: There can be other sections like 'ACTUATOR'; they are not parsed.
 * 
 * <pre>
 *	<Container name="system-board" 
 *                class="ASSEMBLY">
 *          <Sun_Part_No value="5026620"/>
 *          <Sun_Serial_No value="500000084"/>
 *          <Version_No value="22"/>
 *  [...]
 *
 *	<Container name="cpu-module" 
 *                type="UNKNOWN">
 *   <Sun_Part_No value="5514922"/>
 *   <Sun_Serial_No value="0421CP3a1b022b"/>
 *   <TMP_SENSOR loc="/fru/prtfru_-x.out:#" 
 *		 type="Temperature" id="#" class="Threshold">
 *      <temperature value="#"/>
 *      <thrsh_tlb value="1"/>
 *	[...]
 * </pre>
 */
public class EDParse_FRU_PRTFRU extends ExplorerDirEntityParser implements EntityParserImpl {
	/**
	 * Create a new instance of EDParse_FRU_PRTFRU
	 *
	 * @param path - Absolute path to the base directory for an Explorer directory
	 *               tree. All file operations are relative to this <code>path</code>.
	 */
	public EDParse_FRU_PRTFRU(String path) {
		super(path);
	}


	/**
	 * Parse the file <code>path()/fru/prtfru_-x.out</code>
	 * @return - Vector - An optionally empty Vector of hashes, one for each occurrence
	 *           of the input regular expression.
	 */
	public Vector parse() throws ParserException {
		Vector carriers = new Vector();

		// Only this one fixed file is read, and at most one system-board and one cpu-module record
		// are returned.
		String srcFile = path() + "/fru/prtfru_-x.out";
		BufferedReader dr = null;
		try {
			String line = "";
			boolean seenSysBrd = false;
			boolean seenCpuModule = false;

			inputFile inFile = new inputFile(srcFile);
			// Define regular expressions for use by this parser.
			inFile.defineRegexp("reForSysBrd", "<Container\\s+name=\"system-board");
			inFile.defineRegexp("reForCpuModule", "<Container\\sname=\"cpu-module");
			inFile.defineRegexp("reForSunPartNo", "<Sun_Part_No\\s+value=\"(\\d+)");
			inFile.defineRegexp("reForSunSerNo", "<Sun_Serial_No value=\"(\\d+)");

			dr = inFile.reader();

			//--Find a system-board part and store the following fields
			//--name
			//--Sun_Part_No
			MatchResult m = null;
			ParsedBlock subCarrier = null;
			while ((line = dr.readLine()) != null) {
				
				//--Find System board
				if (!seenSysBrd && (m = inFile.matchRegexp("reForSysBrd", line)) != null)
				{
					// The inner loop consumes lines up to the first Sun_Part_No after the header.
					// If none follows, it runs to end of file and no record is added.
					subCarrier = new ParsedBlock("HostFRUContainer");
					subCarrier.put("name", "system-board");
					while ((line = dr.readLine()) != null) {
						//-- Sun_Part_Num
                        				if ( (m = inFile.matchRegexp("reForSunPartNo",line)) != null ) {
                                				subCarrier.put("sunPartNo", m.group(1).trim());
							carriers.add(subCarrier);
							// This is set only once a part number is stored, so any later
							// system-board container is ignored.
							seenSysBrd = true;
							break;  //Get part no, skip
						}
					}
				}

				//--Find CPU Module
				if (!seenCpuModule && (m = inFile.matchRegexp("reForCpuModule", line)) != null)
				{
					// This test reuses the line the system-board scan stopped on. A cpu-module
					// header within the lines that scan consumed is never seen.
					subCarrier = new ParsedBlock("HostFRUContainer");
					subCarrier.put("name", "cpu-module");
					while ((line = dr.readLine()) != null) {
						//-- Sun_Part_Num
                        				if ( (m = inFile.matchRegexp("reForSunPartNo",line)) != null ) {
                                				subCarrier.put("sunPartNo", m.group(1).trim());
							carriers.add(subCarrier);
							seenCpuModule = true;
							break;  //Get part no, skip
						}
					}
				}
			}
		} catch (IOException ioe) {
			throw new FileIOException(
				srcFile,
				getClass().getName() + ".parse()",
				ioe);
		} catch (MalformedPatternException mpe) {
			throw new FileParseException(
				srcFile,
				getClass().getName() + ".parse()", 
				mpe);
		} finally {
			if (dr != null) {
				try {
					dr.close();
				} catch (IOException e) {
				}
			}
		}

		return carriers;
	}
}
