/*
 * Base for a parser pattern configuration. Subclasses supply the directives and the pattern
 * groups, and toString renders both as a readable dump. Null or malformed parts show up as "***"
 * lines rather than causing an exception.
 */
package com.sun.eras.kae.io.input.explorerDir;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Describes a pattern definitions structure
 */
public abstract class KceMessageConfigBase
{ 
  //PUBLIC METHODS

  //Returns a list of the parser directives
  public abstract List getDirectives();

  //returns map holding the pattern group name list ("NameList")
  //and the pattern group definitions ("DefinitionMap")
  public abstract Map getPatternGroups();

  /**
   * Directives are listed in order, then each pattern group is listed in "NameList" order.
   */
  public String toString ()
  {
    StringBuffer list = new StringBuffer("Parser Directives:");

    List directives = getDirectives();
    if (null != directives)
      {
        for (Iterator itdir = directives.iterator(); itdir.hasNext();)
          {
            list.append(" ").append((String)itdir.next());
          }
      }
    else
      list.append("\n ***directives List is null");

    list.append("\nPattern Groups:");
    Map pgm = getPatternGroups();
    if (null != pgm) //iterate over the HashMap to retrieve the pattern groups
      {
	// The group map must hold "NameList", which gives the output order, and "DefinitionMap", which
	// maps each name to its list of patterns.
	List pgnl         = (List)pgm.get("NameList");
	Map  pgdm         = (Map)pgm.get("DefinitionMap");
	
	if (null != pgnl && null != pgdm)
	  {
	    for (Iterator itnm = pgnl.iterator(); itnm.hasNext();)
	      {
		String nextname = (String)itnm.next();
		// A name in NameList that has no entry in DefinitionMap prints a null-pattern line
		// instead.
		List   patterns = (List)pgdm.get(nextname);
		list.append("\n Pattern group ").append(nextname).append(":");
		if (null == patterns)
		  list.append("\n ***pattern List is null");
		else
                for (Iterator itpat = patterns.iterator(); itpat.hasNext();)
		  {
		    String nextpat = (String)itpat.next();
		    // Splits at the first '=', so "A=x=y" prints name A with definition "x=y"; a string
		    // without '=' is flagged as invalid.
		    int    assignp = nextpat.indexOf("=");
		    if (0 <= assignp)
		      {
			String patname = nextpat.substring(0,assignp);
			String patdefn = nextpat.substring(assignp+1);
			list.append("\n  ").append(patname).append("=\"").append(patdefn).append("\"");
		      }
		    else
		      {
			list.append("\n ***INVALID name=pattern string \"").append(nextpat).append("\"");
		      }
		  }
	      }
	  } 
	else
	  {
	    if (null == pgnl)
	      list.append("\n ***patternGroupNames list is null");
	    if (null == pgdm)
	      list.append("\n ***patternGroupDefinitions Map is null");
	  }
      }


    return list.toString();
  }
}
