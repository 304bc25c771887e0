package com.sun.eras.parsers.explorerDir;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.beans.CustomerBean;
import com.sun.eras.parsers.beans.DataCollectorBean;
import com.sun.eras.parsers.beans.MapValueBean;
import com.sun.eras.parsers.beans.StringValueBean;
import com.sun.eras.parsers.beans.ValueBean;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;

/**
 * This class knows how to parse the Explorer README and defaults files.
 */
public class EDParseREADME extends ExplorerDirEntityParser {

	private static Logger logger = Logger.getLogger(EDParseREADME.class.getName());

	///////////////////////////////////////////////////////////////////////////
	// Constants
	///////////////////////////////////////////////////////////////////////////

    // Regular expression for matching the explorer version header line
    private static final String	explorerPattern =
        "^=+ SUN ENTERPRISE\\(TM\\) EXPLORER .*?Version (([0-9.]+)[A-Z, ]*)[^=]*=+$";

    // Regular expression for matching the end time line
    private static final String	endTimePattern =
        "^Information was gathered on (.+)\\.$";

    /**
     * The key starts at the first non-blank character, runs to the first colon, and needs at least
     * two characters. It keeps any blanks before the colon, so "Hostname  : x" yields "Hostname  "
     * and matches no attribute list. The value can contain colons and may be empty: "Date:
     * 10:15:00" gives key "Date" and value "10:15:00".
     */
    private static final String	attributeValuePattern =
        "^\\s*(\\S[^:]+):\\s*(.*?)\\s*$";

    // Customer info
    private static final List CustomerAttributes =
        Arrays.asList(new String[] {
            "Customer Name", "Contract ID", "Customer ID", "Address line 1", "Address line 2",
            "City", "State", "Country", "Country Code", "Zip Code", "User Name", "User e-mail",
            "User Phone #"
        });
    	
    // explorer info
    private static final List DataCollectorAttributes =
        Arrays.asList(new String[] {
            "Modules selected", "T3 extended data for", "SC extended data for", "License Agreement",
            "Date", "Finished", "Uptime"
        });

    // Host info attributes
    private static final List HostAttributes =
        Arrays.asList(new String[] {
            "System Serial number", "Hostname", "Hostid", "Release", "Kernel architecture",
            "Application architecture", "Domain", "System Type", "Uptime", "Swap-s", "Swap-l",
            "Vmstat", "Kernel version", "Date"
        });

    // Line pattern for parsing defaults file
    private static final String	defaultsAttributeValuePattern =
        "^([^#=\\s]+?)=\\s*\"([^\"]+)\"\\s*$";




	///////////////////////////////////////////////////////////////////////////
	// Constructors
	///////////////////////////////////////////////////////////////////////////

	public EDParseREADME(String path) {
		super(path);
	}

	///////////////////////////////////////////////////////////////////////////
	// Methods
	///////////////////////////////////////////////////////////////////////////

	public Vector parse() throws ParserException {

		// convert ValueBeans to ParsedBlocks
        Vector v = READMEBeanListToParsedBlockVector( getData() );

		logger.finest("EDParseREADME.parse() returns Vector{");
		Iterator i = v.iterator();
		while (i.hasNext()) {
			logger.finest(" ParsedBlock "+((ParsedBlock) i.next()).toString());
		}
		logger.finest("}");

		return v;			
	}

	/**
	 * Returns the customer bean, the "Host" map bean and the data collector bean, in that order. A
	 * missing README fails the call, while a missing defaults file is tolerated.
	 */
	public List getData() throws ParserException {
		logger.finest("EDParseREADME.getData() called");

		List beans = new ArrayList();

		// This variable is reused for the defaults file so that each catch reports the file being
		// read when it failed.
		String	file = path() + "/README";

		// CustomerBean
		CustomerBean readmeCust = new CustomerBean();
		beans.add(readmeCust);
		
		// For our private host bean
        MapValueBean hostValue = null;
		
		// Private DataCollectorBean for use in our heuristic parsing 
        DataCollectorBean readmeCol = null;
		
		try {
			// Setup our class for parsing the readme file
			inputFile	input = new inputFile(file);
			try {
	        BufferedReader bf = input.reader();
	        List addressLines = null;
			MatchResult	mr = null;
			String	tmpstr = "";

			// Create our host attributes MapValueBean
	        hostValue = new MapValueBean("Host");
			beans.add(hostValue);
			Map hostMap = new HashMap();
			hostValue.setValue(hostMap);
			

			// At most one of these flags is set at a time, because a set flag consumes the next
			// line before any pattern is tried. Only one line of each command's output is kept.
			boolean swapLnext   = false;  // swap -l follows
			boolean swapSnext   = false;  // swap -s follows
			boolean vmstatnext  = false;  // vmstat follows

			List readmeTmList = null;	// time-marks collected from T3/SC modules
			
	        // Create our explorer bean and add it to the list of beans
	        // (modify these entries as we go through the README
            readmeCol = new DataCollectorBean();
			beans.add(readmeCol);
			// Note: below is a bit of a hack since README doesn't report what name it was run under
			readmeCol.setName("Explorer");	// (always seems to be Explorer)
			readmeCol.setPackageId("SUNWexplo");	// (this is always the package name in this case)

			// Create our regexps for comparing
			input.defineRegexp("Explorer version", explorerPattern);
			input.defineRegexp("End time", endTimePattern);
			input.defineRegexp("Attribute value", attributeValuePattern );

			// Parse the file line by line
			String line = new String();
			while( (line = bf.readLine()) != null ) {

				// These checks come before pattern matching so that command output lines are never
				// taken for attribute lines.
				if ( swapSnext ) {
					// Swap info
					hostMap.put("Swap-s", new StringValueBean("value", line));
					swapSnext = false;
					continue;
				} else if ( swapLnext ) {
					// Swap info
					// ignore swapfiles
					if ( line.startsWith("swapfile") ) {
						continue;
					}
					// reached the end of the swap output
					hostMap.put("Swap-l", new StringValueBean("value", line));
					swapLnext = false;
					continue;
				} else if ( vmstatnext ) {
					// vmstat info
					// ignore header lines
					if ( line.startsWith(" procs") || line.startsWith(" r b w") ) {
						continue;
					}
					// reached the end of the vmstat output
					hostMap.put("Vmstat", new StringValueBean("value", line));
					vmstatnext = false;
					continue;
				}
				
				// Look for version info
				if ( (mr = input.matchRegexp("Explorer version", line)) != null) {
					// Store the whole matched string in case someone is parsing it
					readmeCol.setVersionString(mr.group(1));
					// Store the dewey portion of the matched string
					readmeCol.setVersionNumber(mr.group(2));
					// The version is also copied into the host map, which is the only data parse()
					// passes on.
					hostMap.put("explorerVersion", new StringValueBean("value", mr.group(2)));
					continue;
				// Look for end time information
				} else if ( (mr = input.matchRegexp("End time", line)) != null) {
					try {
						// The "Finished" attribute also sets the end time, so whichever of the two
						// comes later in the file wins.
						readmeCol.setEndTime(mr.group(1));
					} catch ( ParseException e ) {
						// An unparsable date is only logged; the field stays unset and parsing
						// continues.
						logger.log(Level.FINEST, "Exception formatting date \""+mr.group(1)+"\"", e);
					}
					continue;
				// Look for customer/host info
				} else if ( (mr = input.matchRegexp("Attribute value", line)) != null) {
					// A key found in more than one list ("Date", "Uptime") is stored in each,
					// because the host branch does not continue. Only the Swap and Vmstat keys
					// skip the other lists.
					tmpstr = mr.group(1);
					if ( HostAttributes.contains(tmpstr) ) {

						// Any value on the marker line itself is dropped; the following line is
						// taken as the value.
						if ( "Swap-s".equals(tmpstr) ) {
							// this is a forward only parse, it depends on the 
							// "Swap -s" data being output after it
							swapSnext = true;
							continue;
						} else if ( "Swap-l".equals(tmpstr) ) {
							// this is a forward only parse, it depends on the 
							// "Swap -l" data being output after it
							swapLnext = true;
							continue;
						} else if ( "Vmstat".equals(tmpstr) ) {
							// this is a forward only parse, it depends on the 
							// "Vmstat" data being output after it
							vmstatnext = true;
							continue;
						} else if ( mr.group(2) != null && mr.group(2).length() > 0 ) {
							// Store host attribute
							hostMap.put(tmpstr, new StringValueBean("value", mr.group(2)));
						}
						
					}

					// Store customer attributes
	                if ( CustomerAttributes.contains(tmpstr) ) {
	                    // Punt if we don't have any data
	                    if ( null == mr.group(2) || mr.group(2).length() == 0 ) {
	                        // Skipping here also skips the data collector checks, which reject
	                        // empty values anyway.
	                        continue;
	                    }
	                    else if ( "Customer Name".equals(tmpstr) ) {
	                        readmeCust.setName(mr.group(2));
	                    } else if ( "Contract ID".equals(tmpstr) ) {
	                        readmeCust.setContractId(mr.group(2));
	                    } else if ( "City".equals(tmpstr) ) {
	                        readmeCust.setCity(mr.group(2));
	                    } else if ( "State".equals(tmpstr) ) {
	                        readmeCust.setState(mr.group(2));
	                    } else if ( "Country".equals(tmpstr) ) {
	                        readmeCust.setCountry(mr.group(2));
	                    } else if ( "Country Code".equals(tmpstr) ) {
	                        readmeCust.setCountryCode(mr.group(2));
	                    } else if ( "Zip Code".equals(tmpstr) ) {
	                        readmeCust.setPostalCode(mr.group(2));
	                    } else if ( ("Address line 1".equals(tmpstr)) || ("Address line 2".equals(tmpstr)))  {
	                        // Address lines need special treatment, multiple lines
	                        if ( null == addressLines ) addressLines = new ArrayList();
	                        // Address lines are kept in file order, not by the number in their
	                        // key.
	                        addressLines.add(new StringValueBean("addressLine", mr.group(2)));
	                    } else if ( "User Name".equals(tmpstr) ) {
	                        readmeCust.setUserName(mr.group(2));
	                    } else if ( "User e-mail".equals(tmpstr) ) {
	                        readmeCust.setUserEmail(mr.group(2));
	                    } else if ( "User Phone #".equals(tmpstr) ) {
	                        readmeCust.setUserPhone(mr.group(2));
	                    }
	                }

					// Look for DataCollector info
					if ( DataCollectorAttributes.contains(tmpstr) && null != mr.group(2) && mr.group(2).length() != 0 ) {
                        if ( "Date".equals(tmpstr) ) {	// == Time stamp for start of run
                            try {
                                readmeCol.setBeginTime(mr.group(2));
                            } catch ( ParseException e ) {
                                logger.log(Level.FINEST, "Exception formatting date \""+mr.group(2)+"\"", e);
                            }
                        } else if ( "Finished".equals(tmpstr) ) {	// == Time stamp for end of run
                            try {
                                readmeCol.setEndTime(mr.group(2));
                            } catch ( ParseException e ) {
                                logger.log(Level.FINEST, "Exception formatting date \""+mr.group(2)+"\"", e);
                            }
                        } else if ( "Modules selected".equals(tmpstr) ) {
                            // split up the string for the individual modules
                            List options = new ArrayList();
                            StringTokenizer stk = new StringTokenizer(mr.group(2));
                            try {
                                while (stk.hasMoreTokens()) {
                                    String moduleName = stk.nextToken();
                                    options.add(new StringValueBean("module", moduleName));
                                }
                            } catch (NoSuchElementException e) {
                                // returning partial data is okay
                            }
                            // A repeated "Modules selected" line replaces the earlier module list.
                            readmeCol.setOptions(options);
                        } else if ( "License Agreement".equals(tmpstr) ) {
                            try {
                                readmeCol.setLicenseTime(mr.group(2));
                            } catch ( ParseException e ) {
                                logger.log(Level.FINEST, "Exception formatting date \""+mr.group(2)+"\"", e);
                            }
                        } else if ( "T3 extended data for".equals(tmpstr) || "SC extended data for".equals(tmpstr) ) {
                            // create a list if necessary
                            if ( null == readmeTmList ) readmeTmList = new ArrayList();
                            // This stores the whole raw line, key prefix included, not just the
                            // value.
                            readmeTmList.add(new StringValueBean("value", line));
                        } else if ( "Uptime".equals(tmpstr) ) {
                            readmeCol.setUptime(mr.group(2));
                        }
                        
					}


				}

			} // while line

			// The address is set only when at least one address line was seen.
			if (null != addressLines ) {
				readmeCust.setAddress(addressLines);
			}

			if ( readmeTmList != null ) {
				readmeCol.setCollections(readmeTmList);
			}
			} finally {
				input.close();
			}

		} catch (IOException ie) {
			throw new FileIOException(file, "EDParseREADME.parse", ie);
		} catch (MalformedPatternException mpe) {
			throw new FileParseException(file, "EDParseREADME.parse", mpe);
		}

		// Read the explorer "defaults" file for some additional information
		try {
			// The defaults file is optional; only its first EXP_GEO entry is used.
			file = path() + "/defaults";
			inputFile	input = new inputFile(file);
	        BufferedReader bf = input.reader();
			try {
			MatchResult	mr = null;
			String	tmpstr = "";

			// Find the geo
			// Create our regexps for comparing

			input.defineRegexp("attval", defaultsAttributeValuePattern );

			// Parse the file line by line
			String line = new String();
			while( (line = bf.readLine()) != null ) {

				// Look for geo
				if ( (mr = input.matchRegexp("attval", line)) != null) {
					tmpstr = mr.group(1);

					// The pattern accepts only a key free of '#', '=' and blanks, followed by a
					// non-empty double-quoted value. For example, EXP_GEO="abc" gives "abc", while
					// commented or unquoted lines never match.
					if ( tmpstr.equals("EXP_GEO") ) {
						readmeCust.setGeo(mr.group(2));
						break;
					}
				}
			}
			} finally {
				// close explicitly 'cause we don't usually read to the eof
				input.close();
			}

		} catch ( FileNotFoundException fnfe ) {
			// do nothing, this is an optional file
			logger.finest("..defaults file not found.");
		} catch (IOException ie) {
			throw new FileIOException(file, "EDParseREADME.parse", ie);
		} catch (MalformedPatternException mpe) {
			throw new FileParseException(file, "EDParseREADME.parse", mpe);
		}

		logger.finest("EDParseREADME.getData() returns List{");
		Iterator i = beans.iterator();
		while (i.hasNext()) {
			logger.finest(" "+((ValueBean) i.next()).toString("\n"));
		}
		logger.finest("}");

		return beans;
	}

	/**
	 * This method takes in a List of "ValueBeans" parsed out of the Explorer
	 * README and converts them to a Vector of ParsedBlocks.  This function
	 * only knows how to look for host stats.
	 */
    private Vector READMEBeanListToParsedBlockVector(List l) {
		// Always returns exactly one "README" block, empty if no "Host" bean is present. Only the
		// first "Host" bean is copied.
		Vector parsedBlocks = new Vector();
		ParsedBlock myParsedBlock = new ParsedBlock("README");
        parsedBlocks.add(myParsedBlock);

		Iterator i = l.iterator();
		while (i.hasNext()) {
			ValueBean bean = (ValueBean)i.next();
			if ("Host".equals(bean.getBeanType())) {
				Map map = ((MapValueBean) bean).getValue();
				Iterator j = map.keySet().iterator();
				while ( j.hasNext() ) {
					String k = (String) j.next();
					// Every host map value is expected to be a StringValueBean, which is all
					// getData() stores there.
					String v = ((StringValueBean) map.get(k)).getValue();
					myParsedBlock.put(k, v);
				}

				return parsedBlocks;

			}
		}

        return parsedBlocks;
	}


    /**
     * Class lookup that turns a ClassNotFoundException into a NoClassDefFoundError carrying the
     * same message.
     */
    static Class classForName(String className) {
	try {
	    return Class.forName(className);
	}
	catch ( ClassNotFoundException e ) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
}
