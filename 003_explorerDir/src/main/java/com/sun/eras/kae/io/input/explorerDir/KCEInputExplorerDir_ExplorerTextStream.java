package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.io.input.InputSourceFactException;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLString;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.explorerDir.EDParse_TextStream;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Open and return sections of a text stream (a file or command output)
 * based on specified patterns.
 * 
 * The class name is the fact name.  The instance name holds '|'-separated
 * fields: the class name, the source type ("file" or "command"), the file
 * or command, followed by the patterns to be searched for.
 * The slot name specifies how to apply these patterns:
 * containsLine, matchLines or getSections.
 */

public class KCEInputExplorerDir_ExplorerTextStream
  extends KCEExplorerHandoffBase
{

    private static final String factClassName = "ExplorerTextStream";
    private static Logger logger = Logger.getLogger(KCEInputExplorerDir_ExplorerTextStream.class.getName());
    protected Logger getLogger() { return logger; }

    /** Passed to the parser to control mapping of host paths to explorer paths.
     */
    private static final boolean mapHostPathsToExplorerPaths = false;
    
    public KCEInputExplorerDir_ExplorerTextStream ()
    {
      // do not use the default m_slots to limit results to the three allowed
      super.m_supportedSlots.put(FactKeyUtil.classSlotKey(factClassName,"containsLine"),
        "boolean");
      super.m_supportedSlots.put(FactKeyUtil.classSlotKey(factClassName,"matchLines"),
        "list");
      super.m_supportedSlots.put(FactKeyUtil.classSlotKey(factClassName,"getSections"),
        "list");

    } 
    
    /** Retrieve fact which meets input criteria.
     *
     *  @param ctx InputSourceContext extensions for this request.
     *  @param dir InputExplorerDir extension which is delegating this request.
     *  @param className Name of class to resolve.
     *  @param instance Instance criteria for the fact to resolve.
     *  @param slot Slot name criteria: containsLine, matchLines or getSections.
     *  @param pat Incoming fact to be populated with resolved slot-values.
     *  @return The passed pattern fact if it matches className and instance,
     *          otherwise a new fact; the passed fact if the request is invalid.
     */
    public Fact local(
      InputSourceContextExtension ctx,
      InputExplorerDir dir,
      String className,
      String instance,
      String slot,
      Fact pat)
    throws InputSourceException
    {

      logger.finest("KCEInputExplorerDir_ExplorerTextStream(,,"
        + className + ",...instanceName...," + slot + ",) called");
      
      getFactStore(ctx);
      dir.hostId();

      String sourceType  = null;
      String hostString  = null;
      List patternList = new ArrayList();
      try {
        // Example: "ExplorerTextStream|file|/etc/hosts|localhost" gives sourceType "file",
        // hostString "/etc/hosts" and one pattern, "localhost". StringTokenizer drops empty
        // fields, so "a||b" shifts every later field down by one.
        StringTokenizer st = new StringTokenizer(instance, "|");
        int i=0;
        while (st.hasMoreTokens())
        {
           String tok = st.nextToken();
           switch (++i)
           {
             case 1:
               // class name; not used
               break;
             case 2:
               sourceType = tok;
               break;
             case 3:
               hostString = tok;
               break;
             default:
               // a backquote stands for a literal '|' inside a pattern
               String pttrn = tok.replace('`','|');
               patternList.add(pttrn);
               break;
           }
        }
        logger.finest("..recovered "+patternList.size()+" patterns from instanceName");
      } catch (java.util.NoSuchElementException err)
      {
        logger.log(
          com.sun.eras.common.logging4.Level.WARNING,
          "Exception tokenizing instanceName \"" + instance + "\"",
          err);
      }
      // log the key items parsed out..
      logger.finest("..sourceType=\""+sourceType+"\" hostString=\""+hostString+"\" patternList=[");
      for (Iterator iter=patternList.iterator(); iter.hasNext(); )
      {
        logger.finest("  \"" + (String)iter.next() + "\"");
      }
      logger.finest("..]");
      
      // Perform some consistency checks
      final int patternListSize = patternList.size();
      // Every slot needs at least one pattern.
      if (0 == patternListSize)
      {
        logger.warning("..No patterns found in instanceName \"" + instance + "\"");
        return pat;
      }
      
      // A null sourceType, from an instance with fewer than two fields, is also rejected here.
      if (!"file".equals(sourceType) && !"command".equals(sourceType))
      {
        logger.warning("..Invalid text stream type \"" + sourceType + "\"");
        return pat;
      }
      
      // containsLine takes exactly one pattern, since zero patterns were rejected above.
      // getSections needs exactly a header and a footer, while matchLines accepts any number of
      // patterns. Any other slot name passes these checks but gets no slot added below.
      if ("containsLine".equals(slot))
      {
        if (1 < patternListSize)
        {
          logger.warning("..Too many patterns specified for containsLine");
          return pat;
        }
      } 
      else if ("getSections".equals(slot))
      {
        if (2 != patternListSize)
        {
          logger.warning("..Invalid header and footer specification for getSections");
          return pat;
        }
      } 

      // pat may be null. It is reused only when its class and instance match this request, so
      // slots are never written into a fact with another key.
      if (null != pat && factClassName.equals(className) && pat.instance().equals(instance))
      {
        // retain passed-in fact
      }
      else
      {
        pat = new Fact(factClassName, instance);
      }
      
      // One parser is instantiated per call.
      EDParse_TextStream parser = null;
      List matchedSections;
      try {
        parser = new EDParse_TextStream(dir.path());
        matchedSections = parser.getLines(sourceType, hostString, patternList, slot, mapHostPathsToExplorerPaths);
      } catch (ParserException err)
      {
        // Parser errors are thrown as an InputSourceFactException that names the source type and
        // the file or command. Validation failures above return pat instead.
        throw new InputSourceFactException(
          InputSourceFactException.PARSERERRORKEY,
          "The parser for {0} content had an unrecoverable error.",
          new Object[]{sourceType + " " + hostString},
          null,
          err);
      }
      
      // Only the first line of the first matched section is stored. When nothing matches, the slot
      // is left unset.
      if ("containsLine".equals(slot) && 0<matchedSections.size())
      {
        List line0 = (List)matchedSections.get(0);
        String found = (String)line0.get(0);
        this.addSlotToFact(pat, "containsLine", new KPLString(found));
      }
      else if ("matchLines".equals(slot) || "getSections".equals(slot))
      {
        //Build up a list of all matched lines. Since each item in the list
        //is itself a list representing one section of the file, we add a level
        //of List nesting.
        Vector vMatched = new Vector();
        // Example: two sections of three lines and one line give [[l1,l2,l3],[l4]].
        for (Iterator iter=matchedSections.iterator(); iter.hasNext(); )
        {
          List lineList = (List)iter.next();
          //convert to a KPL list
          Vector vsection = new Vector();
          for (Iterator iterLine=lineList.iterator(); iterLine.hasNext(); )
          {
            String aLine = (String)iterLine.next();
            vsection.add(new KPLString(aLine));
          }
          vMatched.add(new KPLList(vsection));
        }
        this.addSlotToFact(pat, slot, new KPLList(vMatched));
      }
      
      logger.finest("KCEInputExplorerDir_ExplorerTextStream.local() returns");
      return pat;
    }
}
