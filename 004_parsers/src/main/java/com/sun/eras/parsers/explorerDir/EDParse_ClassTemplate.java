package com.sun.eras.parsers.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.beans.ClassTemplateBean;
import com.sun.eras.parsers.beans.ValueBean;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.Perl5Pattern;

/**
 * Parses one file under the explorer directory into ClassTemplateBean entries, using a small
 * line-by-line state machine.
 */
public class EDParse_ClassTemplate extends ExplorerDirEntityParser
{
	private static Logger logger = 
         Logger.getLogger(EDParse_ClassTemplate.class.getName());
		
	
	/**
	 * The states run in order: initial waits for the header line, STATE1 collects entries, and
	 * finished ignores the rest of the file.
	 */
	private static final int initial = 0;
	private static final int STATE1 = 1;
	private static final int finished = 2;

	
	/////////////////////////////////////////////////////////////////////////		
	// public parsing methods
	/////////////////////////////////////////////////////////////////////////		

	public EDParse_ClassTemplate(String pathToDirectory)
	{
		super(pathToDirectory);
	}
	
	//------------------------------------------------------------

	public List getData() throws ParserException
	{
		logger.finest("EDParse_ClassTemplate.getData() called");

		List classtemplateList = new ArrayList();
		
		// set the filename using the path from the superclass
		String filename = path() + "/" + "FILEPATH";
		
		// Both patterns are anchored at ^ and $, so a line matches only as a whole.
		String PATTERNSTRING_STRING1 = "^PATTERNSTRING1$";
        // Group 1 holds the trailing digits. For example, "PATTERNSTRING42" yields "42".
        String PATTERNSTRING_STRING2 = "^PATTERNSTRING(\\d+)$";

		try
		{		
			// use a compiler and matcher
			Perl5Compiler compiler = new Perl5Compiler();

			// pre-compile the pattern(s)
			Perl5Pattern PATTERNSTRING1 = (Perl5Pattern) compiler.compile(PATTERNSTRING_STRING1);
			Perl5Pattern PATTERNSTRING2 = (Perl5Pattern) compiler.compile(PATTERNSTRING_STRING2);

			Perl5Matcher matcher = new Perl5Matcher();

			// open file for reading
			logger.finest("..Parsing file " + filename);
			inputFile file = new inputFile(filename);
			BufferedReader in = file.reader();
			try
			{

            MatchResult result = null;

			String str = null;

			// state machine parsing loop
			int state = initial;

			while ((str = in.readLine()) != null)
			{
                switch (state)
				{					
	    			// looking for OSS PATTERNSTRING1
					case initial:
                    {
        				// The header line only switches state and produces no bean itself.
        				if (matcher.contains(str, PATTERNSTRING1))
    					{
    						// line containing OSS PATTERNSTRING1 found
    						state = STATE1;
    					}
                    }
					break;

					// looking for PATTERNSTRING
					case STATE1:
					{
                        // Only an unbroken run of matching lines right after the header is
                        // collected. The first line that does not match ends the run for good,
                        // even if another header follows later.
                        if (matcher.contains(str, PATTERNSTRING2))
                        {
							ClassTemplateBean classtemplateBean = null;
							
							// The match must be read right after contains(), before the next call
							// on the same matcher replaces it.
							result = matcher.getMatch();

							classtemplateBean = new ClassTemplateBean();
							classtemplateList.add(classtemplateBean);
							
							// set value of property that is extracted from the input.
							classtemplateBean.setFirstAttribute(result.group(1).trim());
						}
                        else
                        {
                            state = finished;
                        }
					}
					break;

					default:
					{
					}
                    break;
                }
            }
			
			}
			finally
			{
				file.close();
			}


		}
		catch (FileNotFoundException e)
		{
			// file doesn't exist
			logger.finest("..File " + filename + " for " + "CLASSX" + " not found.");
			// A missing file gives null, not an empty list. A file without the header gives an
			// empty list. parse() treats both as "no blocks".
			classtemplateList = null;
        }
		catch (IOException e)
		{
			// I/O exception reading file
			throw new FileIOException(FileIOException.IO_EXCEPTION, 
                                      "There was an error reading file {0} for {1} data.",
                                      new Object[] {filename, "CLASSX"}, 
                                      null, 
                                      e);
		}
		catch (MalformedPatternException e)
		{
            // internal error processing regular expression
            throw new FileParseException(FileParseException.MALFORMED_PATTERN_EXCEPTION, 
                                      "There was an internal error parsing file {0} for {1} data.",
                                      new Object[] {filename, "CLASSX"}, 
                                      null, 
                                      e);
		}

		return classtemplateList;
	}
	
	//------------------------------------------------------------

	public Vector parse() throws ParserException
    {
		// call getData to get a list of value beans
		List dataList = getData();
		
		// create a list to hold the parsed blocks.
		Vector parsedBlocks = new Vector();	
		
		// use the data returned by getData() to format a named Block.
		if (null != dataList)
		{
			for (Iterator i = dataList.iterator(); i.hasNext(); /*empty*/)
			{
				ValueBean bean = (ValueBean) i.next();
			
				// Only beans reporting type "ClassTemplate" become blocks; any other bean is
				// skipped.
				if ("ClassTemplate".equals(bean.getBeanType()))
				{
					ClassTemplateBean classtemplateBean = (ClassTemplateBean) bean;
					
					// One block is made per bean, in file order.
					ParsedBlock classtemplateBlock = new ParsedBlock("Content type 1");
					parsedBlocks.add(classtemplateBlock);
				
					classtemplateBlock.put("FirstAttributeName", classtemplateBean.getFirstAttribute());
				}
			}
		}
		
        return parsedBlocks;
	}
    
    //------------------------------------------------------------

	/** Unit test driver for EDParse_ClassTemplate.
	 *
	 * To run the test enter a directive like the following on the command line.
	 *
	 * java com.sun.eras.parsers.explorerDir.EDParse_ClassTemplate "/tripwire/fubar/cdm_etc_opt_platform"
	 * 
	 */
	public static void main (String argv[])
	{
		testExplorerDirEntityParser("EDParse_ClassTemplate", argv);
	}		
	
	//-------------------------------------------------------------
}
