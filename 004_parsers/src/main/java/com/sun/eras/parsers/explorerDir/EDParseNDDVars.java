package com.sun.eras.parsers.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.beans.HostVariableBean;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;

/**
 * This class provides access to data for one particular NDD Param variable type
 */
public class EDParseNDDVars extends ExplorerDirEntityParser {

  private static Logger logger = Logger.getLogger(EDParseNDDVars.class.getName());
  /**
   * Group 1 is the first non-blank token when the next text is "(read" or "(write". For example
   * "tcp_foo (read and write)" gives "tcp_foo". Trailing text after that is ignored.
   */
  private static final String variableNamePattern = "^(\\S+)\\s*\\((?:(?:read)|(?:write))";
  /**
   * Group 1 is the line without its leading and trailing whitespace. A blank line does not match
   * because at least one non-space character is required.
   */
  private static final String dataPattern = "^\\s*(\\S.*?)\\s*$";
  private static final String emptyString = "";
  private static final String newlineSeparator = "\n";

  private static final int inHeaders = 1;
  private static final int inVariable = 2;
  private static final int inData = 3;
  private static final int initial = 0;
  private static final java.util.Vector stateName;

  static {
    // Vector.add(index, e) needs index <= size, so these adds must run in ascending order of the
    // state constants 0..3.
    stateName = new java.util.Vector();
    stateName.add(initial, "initial");
    stateName.add(inHeaders, "inHeaders");
    stateName.add(inVariable, "inVariable");
    stateName.add(inData, "inData");
  }

  /**
   * <p>Construct an <code>EDParseNDDVars</code> object for a specified
   * explorer path, which parses data files to allow easy access to all of the NDD
   * Param variables from a single ndd (ie. if the ndd is "sctp", then this
   * returns Vars and Con Params for that ndd (not sctp_stats, sctp_extra_stats,
   * or sctp_status)).  Variable type values are "ndd_" + the ndd name.
   */
  public EDParseNDDVars(String path)  {
    super(path);
  }

  /**
    * Construct a parser for the given ndd name; parse() reads the data
    * for that ndd through getData().
    */
  public EDParseNDDVars(String path, String nddName) {
    super(path);
    m_nddName = nddName;
  }

  private String m_nddName;

  public List getData(String nddName) throws ParserException {
    // First find the file associated with this nddName.
    // It should be a single file located in directory path/netinfo/ndd, and
    // its name should be the same as the nddName, perhaps with ".out" tacked
    // on the end.
    String filePath = path() + "/netinfo/ndd/" + nddName;
    // The ".out" name is used without checking that it exists. If neither file exists, the
    // FileNotFoundException branch returns null.
    if (! new File(filePath).isFile()) filePath += ".out";
    List vars = new ArrayList();
    MatchResult r = null;
    MatchResult svc = null;
    MatchResult varName = null;
    MatchResult data = null;
    
    String variableType = "ndd_" + nddName;
    String varName1 = null;
    String varValue = emptyString;
    String currentSeparator = emptyString;

    try {
      logger.finest("EDParseNDDVars.getData() parsing file " + filePath);
      inputFile inp = new inputFile(filePath);

      inp.defineRegexp("Card instance","^Card Configuration: " + nddName + "( instance: \\d+)");
      inp.defineRegexp("Service instance", "^Configuration service: " + nddName);
      inp.defineRegexp("dashes", "^-+\\s*$");
      inp.defineRegexp("variableName",variableNamePattern);
      inp.defineRegexp("data",dataPattern);

      BufferedReader in = inp.reader();
      try {
      String l = emptyString;
      int state = initial;
      String instanceName = null;
      // The states run initial -> (Card/Service header) inHeaders -> (dashes) inVariable ->
      // (variable name) inData -> (data lines) inData. A variable is stored only when the next
      // name, header or unmatched line arrives, or at end of file.
      while((l = in.readLine()) != null) {
        // A section header starts a new section only from initial or inData. The variable in
        // progress is stored first.
        if ((initial == state || inData == state) &&
              null != (r = inp.matchRegexp("Card instance",l))) {
          completeHostVariableBeanInProgress(variableType, varName1, varValue, vars);
          instanceName = r.group(1);
          varName1 = null;
          varValue = emptyString;
          currentSeparator = emptyString;
          state = inHeaders;
          continue;
        }
        if ((initial == state || inData == state) &&
              null != (svc = inp.matchRegexp("Service instance",l))) {
          // complete the one in progress
          completeHostVariableBeanInProgress(variableType, varName1, varValue, vars);
          instanceName = null;
          varName1 = null;
          varValue = emptyString;
          currentSeparator = emptyString;
          state = inHeaders;
          continue;
        }
        // A dash underline ends the header lines. Variable names are looked for only after it.
        if (inHeaders == state && null != inp.matchRegexp("dashes",l)) {
          state = inVariable;
          continue;
        }
        // A new name while in inData closes the previous variable before starting this one.
        if ((inVariable == state || inData == state) &&
            null != (varName = inp.matchRegexp("variableName",l))) {
          // We found a new variableName in the current state
          completeHostVariableBeanInProgress(variableType, varName1, varValue, vars);

          // Prepare for the next one
          varValue = emptyString;
          currentSeparator = emptyString;
          varName1 = varName.group(1);
          state = inData;
          continue;
        }
        // Continuation lines are joined with "\n". The separator is empty before the first line,
        // so "  1 " then " 2" gives "1\n2".
        if (inData == state && null != (data = inp.matchRegexp("data",l))) {
          // We found more data for a variable (hopefully)
          varValue += currentSeparator;
          currentSeparator = newlineSeparator;
          varValue += data.group(1);
          continue;
        }
        // This line didn't match anything: finish any variable in progress
        // and wait for the next variable name
        completeHostVariableBeanInProgress(variableType, varName1, varValue, vars);
        varName1 = null;
        varValue = emptyString;
        currentSeparator = emptyString;
        state = inVariable;
        continue;
      } // end while
      // Complete any variable bean currently in progress
      completeHostVariableBeanInProgress(variableType, varName1, varValue, vars);
      } finally {
        inp.close();
      }
    } catch(FileNotFoundException e) {
      logger.finest("..File " + filePath + " not found, continuing.\n");
      // This returns null rather than an empty list. parse() relies on that to tell a missing file
      // from an empty one.
      return null;
    } catch (IOException e) {
      throw new FileIOException(FileIOException.IO_EXCEPTION,
            "There was an error reading file {0} for {1} data.",
            new Object[] {filePath, "HostVariable"}, null, e);
    } catch(org.apache.oro.text.regex.MalformedPatternException e) {
      throw new FileParseException(FileParseException.MALFORMED_PATTERN_EXCEPTION,
            "There was an internal error parsing file {0} for {1} data.",
            new Object[] {filePath, "HostVariable"}, null, e);
    }
    return vars;
  }

  /**
   * This method adds variableBeanInProgress to a list of such variables.
   * We call this at a few different points during the parse, but in any case we
   * are done with the last one and should put it in the list.
   */
  private void completeHostVariableBeanInProgress(String variableType, String varName1,
        String varValue, List vars) {
    // A null name means no variable is in progress. An empty value is still stored as long as the
    // name is set.
    if (null == varName1 || null == varValue || null == vars) return; // first time through loop
    HostVariableBean hvb = new HostVariableBean();
    hvb.setVariableType(variableType);
    hvb.setVariableName(varName1);
    hvb.setValue(varValue);
    vars.add(hvb);
  }

  /**
   * <p>Parse an explorer directory and return a vector of parsed blocks.
   */
  public Vector parse() throws ParserException {
    // Each bean becomes one NDDVar block. A missing file gives an empty vector.
    List data = getData(m_nddName);
    Vector pb = new Vector();
    if (null == data) return pb; // file not found
    Iterator i = data.iterator();
    while (i.hasNext()) {
      HostVariableBean hvb = (HostVariableBean) i.next();
      ParsedBlock ob = new ParsedBlock("NDDVar");
      ob.put("variableType", hvb.getVariableType());
      ob.put("variable",     hvb.getVariableName());
      ob.put("value",        hvb.getValue());
      pb.add(ob);
    }
    return pb;
  }

}
