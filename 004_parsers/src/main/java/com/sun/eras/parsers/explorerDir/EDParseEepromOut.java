/*
 * Reads sysconfig/eeprom.out into HostVariableBeans, typed either "eeprom" (ordinary variables) or
 * "devalias" (device aliases), and regroups them into blocks. getData tries four line patterns in
 * a fixed order and returns null when the file is missing. parse calls getData and always returns
 * a "variables" block and a "data not available" block first, keyed by variable name, followed by
 * one "devalias" block per alias in file order.
 */
package com.sun.eras.parsers.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.beans.HostVariableBean;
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

public class EDParseEepromOut extends ExplorerDirEntityParser {
  /**
   * One logger shared by every instance, used for finest-level progress messages.
   */
  private static Logger logger = Logger.getLogger(EDParseEepromOut.class.getName());
  
  public EDParseEepromOut(String explorerDir) {
    super(explorerDir);
  }
  
  /**
   *  @return a List of HostVariableBeans parsed from the eeprom.out file
   *  or null if the file was not found.
   */
  public List getData() throws ParserException {
    String dataFile = path() + "/sysconfig/eeprom.out";
    List list = new ArrayList();
    MatchResult matches;
    inputFile dataInputFile = null;
    HostVariableBean variableBean = null;
    String line = null;
    
    try {
      logger.finest("EDParseEepromOut.getData() parsing file " + dataFile);
      dataInputFile = new inputFile(dataFile);
      
      // <variable>: data not available
      dataInputFile.defineRegexp("nodata", "^(.+): data not available");
      // devalias <alias> <path>
      dataInputFile.defineRegexp("devalias", "^devalias\\s+(\\S+)\\s+(\\S+)");
      // <variable>=devalias <alias> <path>
      dataInputFile.defineRegexp(
          "variable_devalias", 
          "^(.+)=devalias\\s+(\\S+)\\s+(\\S+)");
      // manufacturing-mode=true
      // auto-conf?=80.2/
      dataInputFile.defineRegexp("variableName", "^(.+?)=(.+)");
      
      // We need to capture bits and pieces of lines in many cases
      // so we need specific extraction expressions.
      BufferedReader reader = dataInputFile.reader();
      line = "";
      // The order of the tests matters: "variable_devalias" must come before the general
      // name=value pattern, which would also match "x=devalias a b" and store it as a single
      // variable. The general pattern is non-greedy, so "auto-conf?=80.2/" gives name "auto-conf?"
      // and value "80.2/", and "a=b=c" gives name "a" and value "b=c".
      while ((line = reader.readLine()) != null) {
        if ((matches = dataInputFile.matchRegexp("nodata", line)) != null) {
          variableBean = new HostVariableBean();
          variableBean.setVariableType("eeprom");
          variableBean.setVariableName(matches.group(1));
          variableBean.setValue("data not available");
          list.add(variableBean);
        } else if ((matches =
            dataInputFile.matchRegexp("devalias", line)) != null) {
          variableBean = new HostVariableBean();
          variableBean.setVariableType("devalias");
          variableBean.setVariableName(matches.group(1));
          variableBean.setValue(matches.group(2));
          list.add(variableBean);
        } else if ((matches =
          dataInputFile.matchRegexp("variable_devalias", line)) != null) {
          
          // Variable assigned in a devalias command line.
          variableBean = new HostVariableBean();
          // A line such as "use-nvramrc?=devalias mydisk /path" produces two beans: an eeprom
          // variable with value "devalias mydisk" and a devalias "mydisk" with value "/path".
          variableBean.setVariableType("eeprom");
          variableBean.setVariableName(matches.group(1));
          variableBean.setValue("devalias " + matches.group(2));
          list.add(variableBean);

          variableBean = new HostVariableBean();
          variableBean.setVariableType("devalias");
          variableBean.setVariableName(matches.group(2));
          variableBean.setValue(matches.group(3));
          list.add(variableBean);
        } else if ((matches =
            dataInputFile.matchRegexp("variableName", line)) != null) {
          variableBean = new HostVariableBean();
          variableBean.setVariableType("eeprom");
          variableBean.setVariableName(matches.group(1));
          variableBean.setValue(matches.group(2));
          list.add(variableBean);
        }
      }
    } catch (FileNotFoundException fnfe) {
      // A missing file is not an error: null is returned, and parse turns that into the two empty
      // fixed blocks.
      logger.finest("..File " + dataFile + " not found, continuing.\n");
      return null;
    } catch (IOException ex) {
      throw new FileIOException(
          FileIOException.IO_EXCEPTION,
          "There was an error reading file {0} for {1} data.",
          new Object[] {dataFile, "HostVariable"},
          null,
          ex);
    } catch (MalformedPatternException mpex) {
      throw new FileParseException(
          FileParseException.MALFORMED_PATTERN_EXCEPTION,
          "There was an internal error parsing file {0} for {1} data.",
          new Object[] {dataFile, "HostVariable"},
          null,
          mpex);
    }
    
    return list;
  }
  
  /**
   *  parse() -- wraps the getData method then converts each
   *             bean into a block.
   *
   *  @return a Vector of Blocks parsed from the eeprom
   *          output.
   */
  public Vector parse() throws ParserException {
    List list = getData();
    Vector parsedData = new Vector();
    // Both fixed blocks are always present, first and in this order, even when the file is missing
    // or has no variables.
    ParsedBlock theBlock = new ParsedBlock("variables");
    ParsedBlock noData = new ParsedBlock("data not available");
    parsedData.add(theBlock);
    parsedData.add(noData);

    if (list == null) {
      return parsedData;
    }

    Iterator it = list.iterator();
    while (it.hasNext()) {
      HostVariableBean var = (HostVariableBean) it.next();
      String variableType = var.getVariableType();
      String variableName = var.getVariableName();
      String value = var.getValue();
      if ("eeprom".equals(variableType)) {
        // An eeprom variable whose value is the text "data not available" goes into the noData
        // block; every other eeprom variable goes into the variables block.
        if ("data not available".equals(value)) {
          noData.put(variableName, value);
        } else {
          theBlock.put(variableName, value);
        }
      } else if ("devalias".equals(variableType)) {
        // Each alias gets its own block, so aliases with the same name stay separate entries
        // rather than sharing one key.
        ParsedBlock devBlock = new ParsedBlock("devalias");
        devBlock.put("devalias", variableName);
        devBlock.put("value", value);
        parsedData.add(devBlock);
      }
    }
    
    return parsedData;
  }
}
