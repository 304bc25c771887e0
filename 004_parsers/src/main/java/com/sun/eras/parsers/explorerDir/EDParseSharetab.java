package com.sun.eras.parsers.explorerDir;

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
 * An implementation of EntityParser.
 *
 * @see com.sun.eras.parsers.EntityParserImpl
 */

public class EDParseSharetab extends ExplorerDirEntityParser implements EntityParserImpl {
  // file containing data
  private static final String FILEPATH_Path = "etc/sharetab";
  // matching expressions
  private static final String entry = "\\s?(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S)\\s?";

  /**
   * Constructor
   *
   * @param       explorerdir The explorer extraction directory.
   **/
  public EDParseSharetab(String explorerdir) {

    super(explorerdir);

  }
  /**
   * Parses the sharetab, and produces a ParsedBlock for each shared resource
   * read from the file.
   *
   * @return        A Vector containing ParsedBlock instances that contain data
   *                describing the shared resources.
   *
   * @exception ParserException If there is an error parsing system data.
   *
   **/
  public Vector parse ()
       throws ParserException {


    Vector properties = new Vector();
    ParsedBlock traceBlock = null;
    StringBuffer buf   = null;

    if(trace) {
      traceBlock = new ParsedBlock ("TRACE");
      properties.add (traceBlock);
      buf = new StringBuffer ("EDParseSharetab.parse() called for explorer path ");
      buf.append(this.path());
      buf.append("\n");
    }


    inputFile sometimesReady = null;
    MatchResult result       = null;
    ParsedBlock sharedResource = null;
    BufferedReader br        = null;
    String line              = "";
    int fileNotFound         = 0;

    // construct the name of the file to parse
    String shareFileName = this.path()
      + File.separator
      + FILEPATH_Path;

    try {
      if(trace) {
        buf.append ("..Parsing file ");
        buf.append(shareFileName);
        buf.append("\n");
      }
      // The path is the explorer directory, the platform separator, then etc/sharetab.
      sometimesReady = new inputFile(shareFileName);
      sometimesReady.defineRegexp ("line", entry);
      br = sometimesReady.reader();
      // loop through the share file and create records
      while ((line = br.readLine()) != null) {

        // The entry pattern is unanchored and needs four whitespace-separated fields, the fourth
        // matched by only its first character. Lines with fewer fields are skipped.
        if ((result = sometimesReady.matchRegexp ("line", line)) != null) {
          sharedResource = new ParsedBlock ("sharedResource");
          properties.add(sharedResource);
          // Only fields 1 and 3 are kept, as pathname and fstype; fields 2 and 4 are matched but
          // dropped.
          sharedResource.put("pathname", result.group(1));
          sharedResource.put("fstype", result.group(3));
        }

      }
      br.close();
    }
    catch (java.io.FileNotFoundException e) {
      // With fileNotFound left at 0, a missing sharetab is not an error: it is noted in the trace
      // and an empty result is returned.
      if(fileNotFound > 0)
        throw(new FileIOException (FileIOException.FILE_NOT_FOUND,
				   "File {0} was not found for {1} data.",
				   new Object []
                                   {shareFileName, "SharedReourses"}, null, e)) ;
      // else ignore it
      if(trace) {
        buf.append("File "); buf.append(shareFileName);
        buf.append(" not found, continuing.\n");
        };
    }
    catch (java.io.IOException es) {
      // FileNotFoundException is a subclass of IOException, so it must be caught first; this
      // branch handles all other read errors.
      throw(new FileIOException (FileIOException.IO_EXCEPTION,
	     "There was an error reading file {0} for {1} data.",
	     new Object [] {shareFileName, "SharedReourses"}, null, es)) ;
    } catch (MalformedPatternException ex) {
      throw(new FileParseException (FileParseException.MALFORMED_PATTERN_EXCEPTION,
         "There was an internal error parsing file {0} for {1} data.",
         new Object [] {shareFileName, "SharedReourses"}, null, ex)) ;
    }
    catch (Exception x) {
      // Any other exception is swallowed. Its text goes to the trace, and the blocks collected so
      // far are still returned.
      if(trace) { buf.append(x.toString()); }

    }
    if(trace) traceBlock.put ("trace", buf.toString());
    return properties;

  }
  public static void main(String[] args) {

    ExplorerDirEntityParser.testExplorerDirEntityParser("EDParseSharetab",
                                                        args);

  }

}
