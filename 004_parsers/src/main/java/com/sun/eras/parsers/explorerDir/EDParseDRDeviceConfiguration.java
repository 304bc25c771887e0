/*
 * Reads sysconfig/cfgadm-alv.out under a given explorer directory and turns each two-line entry
 * into a DeviceConfigurationBean. parse skips the two header lines and joins each following pair
 * of lines into one string. It matches that string against a nine-group pattern whose groups fill
 * the id, connection, configuration, condition, information, when, type, busy flag and physical
 * id. From the information text it then derives whether permanent memory is present and the memory
 * and kernel cage sizes. Errors are logged rather than thrown, and the list built so far is
 * returned.
 */
package com.sun.eras.parsers.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.beans.devices.DeviceConfigurationBean;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

/**
 * A parser for the dr/device configuration section of an explorer file
 *
 */

public class EDParseDRDeviceConfiguration {

        /*
         * class fields 
         */
	private String deviceId;
	private String receptacle;
	private String occupant;
	private String condition;
	private String information;
	private String when;
	private String type;
	private String busy;
	private String physicalId;
        /**
         * The explorer directory root given to the constructor; parse appends
         * /sysconfig/cfgadm-alv.out to it.
         */
        private String explorerPath;

        private static Logger logger = Logger.getLogger(EDParseDRDeviceConfiguration.class.getName());


	/*
	 * Constructor stores the explorer path to parse.
	 */
	public EDParseDRDeviceConfiguration(String path)
		{
                this.explorerPath = path;
                logger.fine("Called EDParseDRDeviceConfiguration '" + path + "'");
		}
	
	public ArrayList parse()
		throws ParserException
		{
		logger.finest("EDParseDRDeviceConfiguration.parse()");
	
		// Set up basic variables
		ArrayList results = new ArrayList();
                DeviceConfigurationBean newContent = null;
		MatchResult match = null;
                // Columns on the first line must be separated by runs of at least three, three,
                // two and four spaces, and the information column must end in four or more, so
                // single spaces inside a column stay in that column.
                String pattern1 = "^(\\S+\\s{3,})(\\S+\\s{3,})(\\S+\\s{2,})(\\S+\\s{4,})(.+\\s{4,})";
                // The when column is taken as three whitespace-separated tokens, followed by the
                // type, a y or n busy flag, and the rest of the line as the physical id.
                String pattern2 = "(\\S+\\s+\\S+\\s+\\S+\\s+)(\\S+\\s+)([Yy]|[Nn]\\s+)(.+)";
                String fullPattern = pattern1 + pattern2;
                String memoryPattern = "^(\\d+)";
                String cfgadmPath = explorerPath+"/sysconfig/cfgadm-alv.out";
                BufferedReader inputRdr = null;

                // Open up file
		try
			{
			inputFile inp = new inputFile(cfgadmPath);

			inputRdr = inp.reader();
                        Pattern permanentPattern = null;
                        int i = 0;

                        PatternCompiler outerCompiler = new Perl5Compiler();
                        PatternMatcher outerMatcher = new Perl5Matcher();
			String strLine = null;

                        inp.defineRegexp("pattern", fullPattern);

                        //  The first two lines of the file contain the dr/device configuration
                        //  headers.  They need to be stripped.

                        inputRdr.readLine();
                        inputRdr.readLine();

                        strLine = null;
                        // Each entry spans two lines, joined before matching
                        while (   (strLine = inputRdr.readLine()) != null 
			       && !strLine.trim().equals("")  ) 
                        {

			  // Reading stops at end of file or at the first blank line in a first-line position,
			  // so entries after a blank line are not read.
			  StringBuffer sb = new StringBuffer();
                          sb.append(strLine.trim());
                          // The four spaces placed between the two lines supply the gap of four or
                          // more that pattern1 needs after the information column.
                          sb.append("    ");
                          strLine = inputRdr.readLine();
                          // When the file ends after a first line, the entry holds only that line
                          // plus the four spaces.
                          if ( strLine != null ) {
                              sb.append(strLine.trim());
                          }

                          String joinedEntry = sb.toString();

                          // Create a new empty device configuration object
                          newContent = new DeviceConfigurationBean();
                          if (  (match = inp.matchRegexp("pattern", joinedEntry)) != null ) {
                            newContent.setId(match.group(1).trim());
			    newContent.setConnected(match.group(2).trim());
			    newContent.setConfigured(match.group(3).trim());
			    newContent.setCondition(match.group(4).trim());
			    newContent.setInformation(match.group(5).trim());
			    newContent.setWhen(match.group(6).trim());
			    newContent.setType(match.group(7).trim());
			    newContent.setIsBusy(match.group(8).trim());
			    newContent.setPhysicalId(match.group(9).trim());

                            try {
                                // Compiled for each matched entry; contains() then reports true
                                // when "permanent" occurs anywhere in the information text,
                                // matched case-sensitively.
                                permanentPattern = outerCompiler.compile("permanent");
			    } catch (MalformedPatternException mpe) {
                                logger.finest(mpe.getMessage());
			    }
                            String information = newContent.getInformation();
			    boolean result = outerMatcher.contains(information, permanentPattern);

			    newContent.setHasPermanentMemory(result);
			    
                            // The token before the first "kbytes" is the memory size,
                            // the token before any later one the kernel cage size
                            if ( newContent.getInformation() != null ) {
			        StringTokenizer st = new StringTokenizer(information);
                                String prevToken = "";
                                String previous = "";
                                boolean first = true;
                                while ( st.hasMoreTokens() ) {
                                   previous = prevToken;
                                   String token = st.nextToken();
                                   // The comparison ignores case; for information "size 4096
                                   // KBytes cage 128 KBytes" the memory size becomes "4096" and
                                   // the kernel cage size "128", and with a third kbytes token the
                                   // cage size takes the token before the last one.
                                   if ( token.toLowerCase().equals("kbytes") ) {
                                      if ( first ) {
                                          newContent.setMemorySize(previous);
                                          first = false;
                                        } else {
                                          newContent.setKernelCageSize(previous);
                                        }
                                   }
                                   prevToken = token;
                                }
                            }
          
			  }
                          // The bean is added even when the pattern did not match, so such entries
                          // appear as beans with no fields set.
                          results.add(newContent);

                        }

			return results;
			}
		catch (FileNotFoundException e) 
			{
			// A missing file is only logged, and the empty list is returned from the end of the
			// method.
			logger.warning(e.getMessage());
			}
		catch (MalformedPatternException e) 
			{
			logger.warning(e.getMessage());
			}
	        catch (IOException e) 
			{
			logger.warning(e.getMessage());
			}
		finally
			{
			if (inputRdr != null) {
			    try {
			        inputRdr.close();
			    } catch (IOException e) {
			        logger.finest(e.getMessage());
			    }
			}
			}
		return results;
		}
	}
