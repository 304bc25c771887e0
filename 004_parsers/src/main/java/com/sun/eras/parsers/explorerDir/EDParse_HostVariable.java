package com.sun.eras.parsers.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.beans.HostVariableBean;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

/**
 * Retrieves the host variable information for you.
 * All you give me is the class of data, ie:
 * set, system, forceload, exclude, moddir, rootfs, rootdev
 * eeprom, devalias
 * ndd_*, default_*, kbd
 * .. and that's it. 
 * It takes this information and decides which parser
 * has the information necessary to satisfy your request.
 */
public class EDParse_HostVariable extends ExplorerDirEntityParser
{
	// LOGGING DEFINITIONS
	// ---------------------------------
	private static Logger logger = 
		Logger.getLogger(
		((EDParse_HostVariable.classCache == null) ? 
			(classCache = classForName("com.sun.eras.parsers.explorerDir.EDParse_HostVariable")):
			EDParse_HostVariable.classCache).getName());

	private String m_variableClass;


	public EDParse_HostVariable(String pathToDir)
	{
		super(pathToDir);
	}
	
	public EDParse_HostVariable(String pathToDir, String parseType)
	{
		super(pathToDir);
		m_variableClass = parseType;
	}

	
	/**
	 * getData
	 *
	 * Here is where you tell me what you want.
	 * Note:  this returns a List of HostVariableBeans.
	 *
	 * @param parseType the class of variable we're looking for [system, ndd_*, eeprom, etc.]
	 * @return List of HostVariableBeans
	 * @exception ParserException 
	 */
	public List getData(String parseType)
		throws ParserException
	{
		logger.finest("EDParse_HostVariable.getData(\"" + parseType + "\") called");

		// 'best guess' at which parser ...
		// one could arguably combine 'system' and 'eepromOut', but
		// i choose not to do this ...
		List results = new ArrayList();	
		List tmpResults = null;
		
		// Any type matching none of these branches is only logged, and an empty list is returned.
		if ( 
		    "set".equals(parseType) ||
			"system".equals(parseType) ||
			"forceload".equals(parseType) ||
			"exclude".equals(parseType) ||
		    "moddir".equals(parseType) ||
			"rootfs".equals(parseType) ||
			"rootdev".equals(parseType)
		)
		{
			tmpResults = new EDParseEtcSystem(path()).getData();

			// A null from the sub-parser is skipped, so callers get an empty list, never null.
			if (null != tmpResults)
				results.addAll(tmpResults);
		}
		else if (
			"eeprom".equals(parseType) ||
			"devalias".equals(parseType)
		)
		{
    		tmpResults = new EDParseEepromOut(path()).getData();
			if (null != tmpResults)
				results.addAll(tmpResults);
		}
		else if (parseType.startsWith("ndd_"))
		{
			// the NDD parser gets the parseType without its "ndd_" prefix
			tmpResults = new EDParseNDDVars(path()).getData(
				parseType.substring(4));
			if (null != tmpResults)
				results.addAll(tmpResults);
		}
		else if (
		    "kbd".equals(parseType) ||
			parseType.startsWith("default_")
		)
		{
			// "kbd" is passed through whole; otherwise the 8-character "default_" prefix is
			// dropped, so "default_login" asks for "login".
			tmpResults = new EDParseDefault(path()).getData(
			    "kbd".equals(parseType) ? "kbd" : parseType.substring(8));
			if (null != tmpResults)
				results.addAll(tmpResults);
		}
		else
		{
			logger.finest ("..unrecognized variableType " + parseType + " ignored");
		}
		

		logger.finest("EDParse_HostVariable.getData() returns " +
			results.size() + " beans");

		return results;
	}

	/**
	 * parse
	 *
	 * Here is where you return the data per the configuration ...
	 *
	 * @return Vector of ParsedBlocks.
	 */
	public Vector parse() throws ParserException
	{
		Vector results = new Vector();

		// m_variableClass must be non-null here, so parse() needs the two-argument constructor; a
		// null type passes the equals tests in getData but throws NullPointerException at
		// startsWith.
		List beans= getData(m_variableClass);

		// what we're looking at is the parseType as the blockName
		// but special case NDD, default and kbd here
	
		String blockName = ( m_variableClass.startsWith("ndd") ? "NDDVar" :
			( m_variableClass.startsWith("default") ? "DefaultVar" :
			( m_variableClass.equals("kbd") ? "DefaultVar" :
			m_variableClass + "Var")));

		// getData always returns a list, empty for an unrecognized type, so this yields an empty
		// Vector rather than null.
		if (null != beans)
		{
			HostVariableBean varBean;
			ParsedBlock pb;
	
			ListIterator li = beans.listIterator();
	
			while (li.hasNext())
			{
				// One block per bean, in the order the sub-parser returned them; e.g. type "set"
				// gives blocks named "setVar".
				varBean = (HostVariableBean)li.next();
				
				// note: the parse type indicates what this does
				pb = new ParsedBlock(blockName);
				results.add(pb);
	
				pb.put("class", m_variableClass);
				pb.put("variable", varBean.getVariableName());
				pb.put("value", varBean.getValue());
	
			}
		}

		return results;

	}
	// CLASS CACHE
   // Holds this class's Class object, used for the logger name
   static Class classCache;
   static Class classForName(String name)
   {
      try
      {
         return Class.forName(name);
      }
      catch (ClassNotFoundException ex)
      {
         // Turns the checked exception into an Error so this can run inside the static logger
         // initializer.
         throw new NoClassDefFoundError(ex.getMessage());
      }
   }
}
