/*
 * Turns the SC firmware output files found under the Explorer directory's sf15k/flashupdate folder
 * into "SSCPOST" ParsedBlocks, one per matching file. parse() lists that folder and throws if it
 * is missing, empty or holds no matching name. It then walks the names again and reads each
 * matching file line by line, using three regexps defined on its inputFile. Two flags track
 * whether a Version line sits under the FPROM heading or the flash image heading. When trace is
 * on, a TRACE block goes into the result first, and its text is filled in just before returning.
 */
package com.sun.eras.parsers.explorerDir;

import com.sun.eras.parsers.EntityParserImpl;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

public class EDParse_Flashupdate_SSCPOST extends ExplorerDirEntityParser implements EntityParserImpl {
    
    public EDParse_Flashupdate_SSCPOST(String serviceRequestPath) {
  super(serviceRequestPath);
    }
    
    public Vector parse() throws ParserException {
     
  String filePath = null;

  // The objects we will return.
  Vector                result = new Vector();
  ParsedBlock           trace_block = null;
  StringBuffer          trace_buffer = null;
  
  // The trace block is added before any SSCPOST block, so it always sits at index 0 of the result.
  if (trace) {
      trace_block = new ParsedBlock("TRACE");
      result.add (trace_block);
      trace_buffer = new StringBuffer("EDParse_Flashupdate_SCCPOST.parse() called\n");
  }
  
  // These "compilers" and "matchers" are used to parse SSC POST file names.

  Perl5Compiler compiler = new Perl5Compiler();
  Perl5Matcher  matcher  = new Perl5Matcher();
  Pattern       pattern  = null;

  // We have a list of files in /sf15k/flashupdate. Each of them
  // has data we are interested in.

  String prefix = "/sf15k/flashupdate/";
  File dir = new File(path() + prefix);
  // File.list() returns null when the path is not a directory or cannot be read, which the check
  // below treats the same as an empty folder.
  String[] files = dir.list();

  try {
      
      if (null == files || files.length == 0) {
          throw new FileIOException (FileIOException.NO_LS,
                                     "EDParse_Flashupdate_SSCPOST.parse(): '/sf15k/flashupdate' " +
                                     "is not a directory or is empty.", 
                                     new Object [] {path() + "/sf15k/flashupdate",
                                                    "EDParse_Flashupdate_SSCPOST.parse"},
                                     null, null);
      }

      // Check the files for one we care about.
      
      boolean found = false;

      // Perl5Matcher.matches() requires the whole name to match, so for a name ending
      // "...SSCPOST.di_-n_SC0.out" group 1 is "0"; the .+ needs at least one character between the
      // digits and "out".
      pattern = compiler.compile("^\\s*flashupdate_-f_@opt@SUNWSMS@firmware@SSCPOST.di_-n_SC(\\d+).+out");
      
      // This first pass only proves that some name matches, so the "not found" error is raised
      // before any block is built; it does not stop at the first hit.
      for (int i = 0; pattern != null && i < files.length; i++) {
          String fname = files[i];
          if (matcher.matches(fname, pattern)) {
              found = true;
          }
      }
      
      if (found == false) {
          throw new FileIOException (FileIOException.NOT_FOUND, 
                                     "EDParse_Flashupdate_SSCPOST.parse(): No 'flashupdate_-f_@opt@SUNWSMS" +
                                     "@firmware@SSCPOST.di_-n_SC*' files.", 
                                     new Object [] {path() + "/sf15k/flashupdate",
                                                    "EDParse_Flashupdate_SSCPOST.parse"},
                                     null, null);
      }
      
      for (int i = 0; pattern != null && i < files.length; i++) {
          String fname = files[i];
          if (matcher.matches(fname, pattern)) {
              // getMatch() returns the result of the most recent matches() call, so it must come
              // directly after the test above.
              MatchResult mr = matcher.getMatch();
              // mr.groups() has [0] = entire match,
              // [1] - [n] have captured pieces. [1] is scId
              String scId = mr.group(1);
              filePath = path() + prefix + fname;
              inputFile infile = new inputFile (filePath);
              if (trace) {
              trace_buffer.append("..processing file ");
              trace_buffer.append(fname);
              trace_buffer.append("key ");
              trace_buffer.append(scId);
              trace_buffer.append("\n");
              }
        
              BufferedReader bf = infile.reader();
              try {

              infile.defineRegexp
                  ("sc FPROM title", "^\\s*Current\\s+SC\\s+FPROM\\s+" +
                   "Information\\s*$");
              infile.defineRegexp
                  ("sc Flash Image Title", "^\\s*SC\\s+Flash\\s+Image" +
                   "\\s+Information\\s*$");
              // The class [\d+.] accepts digits, dots and plus signs, so "Name ... Version:
              // 5.13.7" captures "5.13.7".
              infile.defineRegexp
                  ("Version",              "^\\s*Name.+" +
                   "Version:\\s*([\\d+.]+)\\s*$");

              ParsedBlock block = new ParsedBlock("SSCPOST");
              block.put("type", "POST");
              block.put("scId", scId);
              // fpromId is always 1 for this file type.
              block.put("fpromId", new Integer(1));

              // Track which section a Version line belongs to.

              boolean seenFprom = false;
              boolean seenFlashImage = false;
        
              String line;
              MatchResult lineMatch;
              while ((line = bf.readLine()) != null) {
                  if ((lineMatch = infile.matchRegexp("sc FPROM title", line)) != null) {
                      seenFprom = true;
                      continue;
                  }
                  if ((lineMatch = infile.matchRegexp("sc Flash Image Title",
                                               line)) != null) {
                      seenFlashImage = true;
                      // Clearing seenFprom here sends later Version lines to flashImageVersion
                      // instead of scFpromVersion.
                      seenFprom = false;
                      continue;
                  }
                  // Flash image is tested first, so if both flags are set it wins; a Version line
                  // seen before either heading is ignored.
                  if ((lineMatch = infile.matchRegexp("Version",  line))
                      != null && seenFlashImage) {
                      block.put("flashImageVersion", lineMatch.group(1).trim());
                      continue;
                  }
                  if ((lineMatch = infile.matchRegexp("Version",  line))
                      != null && seenFprom) {
              block.put("scFpromVersion", lineMatch.group(1).trim());
              continue;
                  }
              }
        
              // A file without a flash image heading adds no block, even if it held an FPROM
              // version.
              if (seenFlashImage) {
                  result.add (block);
              }
              } finally {
                  // Closing in finally releases the reader even when readLine throws partway
                  // through a file.
                  bf.close();
              }
          }
      }
        
  } catch (IOException ioe) {
      throw new FileIOException(filePath, "EDParse_Flashupdate_SSCPOST.parse", ioe);
  } catch (MalformedPatternException mpe) {
      throw new FileParseException(filePath, "EDParse_Flashupdate_SSCPOST.parse", mpe);
  }

  // Finish any TRACE output
  
  if (trace)
      trace_block.put("trace", trace_buffer.toString());
  
  return result;
    }
    
    public static void main(String[] argv) {
        // Runs this parser through the shared test harness, passing the class name and
        // command-line arguments.
        testExplorerDirEntityParser("EDParse_Flashupdate_SSCPOST", argv);
    }
}
