package com.sun.eras.parsers.explorerDir;

import com.sun.eras.parsers.BlockActionImpl;
import com.sun.eras.parsers.EntityParserImpl;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;

/**
* Base class for all explorer entity parsers
*
* This class holds the patterns that are useful in all 
* explorer entity parsers, plus a number of helper methods.
*/
public abstract class ExplorerDirEntityParser implements EntityParserImpl
{
  /**
  * The path where the explorer directory is located
  */
  protected String m_path;

  /**
  * Set to true if this parser should display incidental messages 
  */
  protected boolean trace = false;


    /**
     * pattern that matches a line of dashes
     */
     protected final static String dashesPat = "^-+\\s*$";


    /**
     * pattern that matches a line of spaces and dashes
     */
    protected final static String spacesAndDashesPat = "^\\s*-[-\\s]*$";
   
    /**
     * pattern that matches a line starting with a word character
     */
    protected final static String wordPat = "^\\w";
   
    /**
     * pattern that matches a line of spaces and numbers
     */
    protected final static String spacesAndNumbersPat = "^\\s*(\\d+)(?:\\s+(\\d+))*\\s*$";

    /**
     * pattern that matches a line containing one name, with optional spaces around it
     */
    protected final static String oneNameOnlyPat = "^\\s*(\\S+)\\s*$";
    /**
     * Each pattern matches a line of exactly n runs of dashes separated by blanks, with optional
     * leading and trailing blanks. For example, twoColumnDashesPat matches "  ----  ---" but not
     * one run or three runs.
     */
    protected final static String oneColumnDashesPat = "^\\s*-+\\s*$";
    protected final static String twoColumnDashesPat = "^\\s*-+(?:\\s+-+){1}\\s*$";
    protected final static String threeColumnDashesPat = "^\\s*-+(?:\\s+-+){2}\\s*$";
    protected final static String fourColumnDashesPat = "^\\s*-+(?:\\s+-+){3}\\s*$";
    protected final static String fiveColumnDashesPat = "^\\s*-+(?:\\s+-+){4}\\s*$";
    protected final static String sixColumnDashesPat = "^\\s*-+(?:\\s+-+){5}\\s*$";
    protected final static String sevenColumnDashesPat = "^\\s*-+(?:\\s+-+){6}\\s*$";
    protected final static String eightColumnDashesPat = "^\\s*-+(?:\\s+-+){7}\\s*$";
    protected final static String nineColumnDashesPat = "^\\s*-+(?:\\s+-+){8}\\s*$";
    protected final static String tenColumnDashesPat = "^\\s*-+(?:\\s+-+){9}\\s*$";
    protected final static String elevenColumnDashesPat = "^\\s*-+(?:\\s+-+){10}\\s*$";
    protected final static String twelveColumnDashesPat = "^\\s*-+(?:\\s+-+){11}\\s*$";

  /**
   * Cached Class for java.lang.String, filled the first time the factory looks up a constructor.
   */
  static Class stringClass;


  /**
  * Creates an ExplorerDirEntityParser object with the given path to the Explorer directory 
  */
  protected ExplorerDirEntityParser(String pPath)
  {
    m_path = pPath;
  }
  /**
   * Same as parse(null, null): no block action and no action parameter.
   */
  public Vector parse() throws ParserException
  {
    return parse(null, null);
  }
  public Vector parse(BlockActionImpl pBlockActionImpl) throws ParserException
  {
    return parse(pBlockActionImpl, null);
  }
  /**
   * Subclasses override this. The base version returns null rather than an empty Vector.
   */
  public Vector parse(BlockActionImpl pBlockActionImpl, Object pActualParameter)
          throws ParserException
  {
    // Since this is a base class, parse really does nothing
    return null;
  }

  /**
   * Returns one ParsedBlock per bean of a getData() list, named after the bean's type and
   * holding the bean under "bean"; an empty Vector for null.
   */
  protected static Vector beanBlocks(java.util.List data)
  {
    Vector vPb = new Vector();
    if (null != data) {
      for (Iterator iter = data.iterator(); iter.hasNext(); ) {
        com.sun.eras.parsers.beans.ValueBean bean = (com.sun.eras.parsers.beans.ValueBean) iter.next();
        ParsedBlock pb = new ParsedBlock(bean.getBeanType());
        pb.put("bean", bean);
        vPb.add(pb);
      }
    }
    return vPb;
  }

  /**
  * Return the path to the explorer directory the way it was passed to the ExplorerDirEntityParser constructor 
  */
  public String path()
  {
    return m_path;
  }

/**
* Perform a block action
* Decide whether to add the ParsedBlock to the vector and whether to keep on processing
*/
  public static boolean doBlockAction(ParsedBlock thisPb, Vector retvec, BlockActionImpl bai, Object aparm) 
  {
    // Result codes of BlockActionImpl.action: INCLUDE_BLOCK keeps the block and continues,
    // INCLUDE_BLOCK_TERMINATE_PARSE keeps it and stops, and DISCARD_BLOCK_TERMINATE_PARSE drops it
    // and stops. Any other code drops it and continues. With a null action every block is kept and
    // processing always continues.
    boolean keepon = true;
    if (null == bai) {
        retvec.add(thisPb);
    } else {
      int blockactionresult = bai.action(thisPb, aparm);
      switch (blockactionresult) {
        case ParsedBlock.INCLUDE_BLOCK: // use block
        case ParsedBlock.INCLUDE_BLOCK_TERMINATE_PARSE: // use block, stop processing
          retvec.add(thisPb);
          break;
        default:
          break;
      }
      // Kept apart from the switch above because INCLUDE_BLOCK_TERMINATE_PARSE both adds the block
      // and stops.
      switch (blockactionresult) {
        case ParsedBlock.INCLUDE_BLOCK_TERMINATE_PARSE: // use block, stop processing
        case ParsedBlock.DISCARD_BLOCK_TERMINATE_PARSE: // ignore block, stop processing
          keepon = false;
          break;
        default:
          break;
      }
    }
    return keepon;
  }

  /**
  * Turn trace messages on or off
  */
  public void setTrace(boolean t) 
  {
    trace = t;
  }

/**
* Take in an exception and return a string that is filled with the output of 
* that exception's printStackTrace method
*/
  public static String stackTraceToString(Exception e) 
  {
    // Collects the trace in memory instead of writing it to the error stream.
    StringWriter strwrt = new StringWriter();
    PrintWriter prtwrt = new PrintWriter(strwrt);
    e.printStackTrace(prtwrt);
    return strwrt.toString();
  }

  /**
   * pattern that identifies headline fields by their number of characters
   *
   * Given a set of column headings which begin at the beginning of the 
   * line and have the right number of spaces between them, this method 
   * will return a pattern string which can be used to parse each line of 
   * input which corresponds to this set of headings.  
   *
   * @param p_headerLine the column headings, separated by spaces
   * @return A pattern string for use in defineRegexp
   */
   protected final static String columnPatternFromHeads(String p_headerLine) 
   {
     // Null or empty headings give an empty pattern, not an anchored one.
     if (null == p_headerLine || 0 == p_headerLine.length()) {
       return "";
     }
     // Worked example: "NAME  SIZE  TYPE" gives "^(.{6})(.{6})?(.*)$". Each captured width is a
     // heading's length plus the blanks after it (4 + 2). The last column takes the rest of the
     // line.
     StringBuffer retsb = new StringBuffer("^");
     char[] headchars = p_headerLine.toCharArray();
     boolean starscanning = false;
     int scount = 0;
     int pairedwidth = 0;
     char tc = ' ';
     int cpos = 0;
     String spc = "";
     while (cpos < headchars.length) {
       // scan to first space
       tc = headchars[cpos++];
       if (Character.isWhitespace(tc)) {
         int nspaces = 1;
         while (cpos < headchars.length) {
           if (Character.isWhitespace(tc = headchars[cpos++])) {
             nspaces++;
           } else {
             // scanned past end of spaces
             --cpos;
             break;
           }
         }
         if (pairedwidth > 0) {
           // When the headings end in blanks, the last column is still open-ended.
           if (cpos >= headchars.length) {
             // space at end of line
             retsb.append("(.*)$");
           } else {
             // spc is empty only for the first captured column, so every later fixed-width column
             // is optional.
             retsb.append("(.{").append(pairedwidth + nspaces).append("})");
             retsb.append(spc);
             spc = "?";
           }
           scount = 0;
           pairedwidth = 0;
         } else {
           // Blanks before the first heading are matched but not captured, e.g. two leading spaces
           // give ".{2}".
           retsb.append(".{").append(nspaces).append("}");
         }
       } else {
         int totalspc = 0;
         ++totalspc;
         while (cpos < headchars.length) {
           if (Character.isWhitespace(tc = headchars[cpos++])) {
             --cpos;
             break;
           } else {
             ++totalspc;
           }
         }
         pairedwidth = totalspc;
         if (cpos >= headchars.length) {
           // last column
           retsb.append("(.*)$");
         }
       }
     }
     return retsb.toString();
   }


  protected static String sizeToSizeMB(String p_sizeString) 
  {
    // Uppercasing makes unit matching case-insensitive. Input with no recognised unit comes back
    // uppercased, e.g. "100 bytes" becomes "100 BYTES". Units are tried in the order KB, MB, GB. A
    // unit at index 0, with no number before it, is not converted. The argument must not be null.
    String answer = p_sizeString.toUpperCase();
  
    int mbindex = -1;
  
    mbindex = answer.indexOf("KB");
    if (mbindex < 0) mbindex = answer.indexOf("KILOBYTE");
    if (mbindex > 0) { // we have a kilobyte spec, convert it to mb
      double mb = 0.0;
      String wholeNumber = answer.substring(0,mbindex).trim();
      try {
        double kilobytes = Float.valueOf(wholeNumber).doubleValue();
        // E.g. "2048 KB" gives "2.000", and the result always has three decimals. A number that
        // cannot be parsed yields "-0".
        mb = kilobytes / 1024;
        DecimalFormat fmt = new DecimalFormat("###0.000");
        String astr = fmt.format(mb);
        answer = astr.trim();
      } catch (NumberFormatException ex) { answer = "-0"; }
    } else {
      mbindex = answer.indexOf("MB");
      if (mbindex < 0) mbindex = answer.indexOf("MEGABYTE");
      if (mbindex > 0) { // we have a megabyte spec, strip off the MB
        // E.g. "512 MB" gives "512". The number text is returned as is, without being parsed.
        answer = answer.substring(0,mbindex).trim();
      } else {
        mbindex = answer.indexOf("GB");
        if (mbindex < 0) mbindex = answer.indexOf("GIGABYTE");
        if (mbindex > 0) { // we have a gigabyte spec, convert it to mb
          double mb = 0.0;
          String wholeNumber = answer.substring(0,mbindex).trim();
          try {
            double gigabytes = Float.valueOf(wholeNumber).doubleValue();
            // E.g. "1.5 GB" gives "1536" and "0.5GB" gives "512". At most one decimal is kept, and
            // no trailing separator is shown. The number is parsed as a float, so it carries float
            // precision.
            mb = gigabytes * 1024;
            DecimalFormat fmt = new DecimalFormat("########.#");
            fmt.setDecimalSeparatorAlwaysShown(false);
            String astr = fmt.format(mb);
            answer = astr.trim();
          } catch (NumberFormatException ex) { answer = "-0"; }
        }
      }
    }
    return answer;
  
  }

  protected static String freqToFreqMHz(String p_freqString) 
  {
    String answer = p_freqString;
  
    int mhzindex = -1;
  
    // Case-sensitive: "400 MHz" gives "400", while "400 mhz" or a leading "MHz" is returned
    // unchanged.
    mhzindex = answer.indexOf("MHz");
    if (mhzindex > 0) { // we have a MHz spec, strip it off
      answer = answer.substring(0,mhzindex).trim();
    }
    return answer;
  
  }


    /**
     * Given a filename or partial path containing a filename, this
     * will return the canonical path to the file.
     * Throws FileIOException with typ_num=FileIOException.NULLOREMPTY_PATH
     * if p_filePath is null or zero-length.
     * Throws FileIOException with typ_num=FileIOException.NOT_FILE if 
     * the canonical path of p_filePath cannot be determined.
     *
     */
    protected static String getCanonicalFilePath(String p_filePath) 
            throws ParserException {
        if ((null == p_filePath) || (0 == p_filePath.length())) {
            throw new FileIOException(
                    FileIOException.NULLOREMPTY_PATH,
                    "Null or empty filePath argument.", 
                    null, null, null);
        }
        // Only resolves the path and does not check that the file exists. Any exception raised
        // here becomes NOT_FILE.
        try {
            return new File(p_filePath).getCanonicalPath();
        } catch (Exception ex) {
            throw new FileIOException(
                    FileIOException.NOT_FILE,
                    "{0} is not a file.", 
                    new Object[] {p_filePath}, null, ex);
        }
    }


    /**
     * Given a filename, this will return the contents of the first column
     * as a key and the contents of the second column as a value in a Map.
     * The first column is the part of the line before the separator pattern.
     * The second column is the remainder of the line.
     * Lines matching the comment pattern, if one is given, are skipped.
     * Throws FileIOException if p_filePath is null, zero-length or
     * cannot be read.
     *
     */
    protected static Map parseAttributeValueFile(String p_filePath, 
            String p_separatorPattern,
            String p_commentPattern) 
            throws ParserException {
        inputFile eptff = null;
        Map fileMap = null;
        // Null or empty paths fail here, before the file is opened.
        String fileName = getCanonicalFilePath(p_filePath);
        try {
            eptff = new inputFile(fileName);
            if (null != p_commentPattern) {
                eptff.defineRegexp("comment", p_commentPattern);
            }
            // The separator is inserted as a regex fragment, so the caller must escape its
            // metacharacters. The lazy groups split at the first separator and trim blanks: "name
            // = a = b" with "=" gives key "name" and value "a = b".
            eptff.defineRegexp("att-val", "^\\s*(.*?)\\s*" 
                    + p_separatorPattern + "\\s*(.*?)\\s*$");
            BufferedReader p_in = eptff.reader();
            fileMap = new HashMap();
            String line = null;
            String attribName = null;
            String attribValue = null;
            while (null != (line = p_in.readLine())) {
                MatchResult commentmr = null;
                // if this is a comment line, then skip it
                if (null != p_commentPattern
                        && null != (commentmr = eptff.matchRegexp("comment", line))) {
                    continue;
                }
                MatchResult mr = null;
                if (null == (mr = eptff.matchRegexp("att-val", line))) continue;
                attribName = mr.group(1);
                attribValue = mr.group(2);
                // Lines with an empty key are skipped. When a key repeats, the later line's value
                // replaces the earlier one.
                if (null == attribName || 0 == attribName.length()) continue;
                if (null == attribValue) attribValue = "";
                fileMap.put(attribName, attribValue);
            }
            eptff.close();
            eptff = null;
        } catch (IOException ex) {
            throw new FileIOException(
                    FileIOException.IO_EXCEPTION,
                    "There was an error reading file {0} for {1} data.", 
                    new Object[] {fileName,"Attribute-Value"}, 
                    null, ex);
        } catch (MalformedPatternException ex) {
            throw new FileParseException(
                    FileParseException.MALFORMED_PATTERN_EXCEPTION,
                    "There was an internal error parsing file {0} for {1} data.", 
                    new Object[] {fileName,"Attribute-Value"}, 
                    null, ex);
        } finally {
            if (null != eptff) {
                try {
                    eptff.close();
                } catch (Exception closeEx) {
                }
            }
        }
        return fileMap;
    }

    /**
     * Given a filename, this will return the contents of the first column
     * as a key and the contents of the second column as a value in a ParsedBlock.
     * The first column is the part of the line before the separator pattern.
     * The second column is the remainder of the line.
     * Returns null if the path is not a file.
     */
    protected static ParsedBlock attributeValueFileToParsedBlock(String p_canonFilePath,
            String p_separatorPattern,
            String p_commentPattern) 
            throws ParserException {
        ParsedBlock fileBlock = null;
        // Anything that is not a regular file, including a missing path, yields null rather than
        // an empty block.
        if ((new File(p_canonFilePath)).isFile()) {
            fileBlock = new ParsedBlock("Attribute-Value");
            Map fileMap = parseAttributeValueFile(p_canonFilePath, 
                    p_separatorPattern,
                    p_commentPattern);
            String curKey = null;
            Set keySet  = fileMap.keySet();
            // Entries are copied in HashMap order, not in file order.
            for (Iterator keyIter = keySet.iterator(); keyIter.hasNext(); ) {
                fileBlock.put(curKey = (String)keyIter.next(), (String)fileMap.get(curKey));
            }
        }
        return fileBlock;
    }

    /**
     * This dynamically creates a new ExplorerDirEntityParser object based on the 
     * explorer entity parser class name and the constructor arguments
     */
   private static ExplorerDirEntityParser ExplorerDirEntityParserFactory(String parserClassName, String[] cons_args) throws Exception
   {
     try {
       // The name is taken relative to this package, and the class needs a public constructor that
       // takes one String.
       Class parserClass = Class.forName( "com.sun.eras.parsers.explorerDir." + parserClassName);
       Constructor parserConstructor = parserClass.getConstructor(new Class[] {stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass} );
       // cons_args becomes the constructor's argument array, so it must hold exactly one element.
       // testExplorerDirEntityParser checks this before calling.
       return (ExplorerDirEntityParser) parserConstructor.newInstance(cons_args);
     }
     catch (Exception e)
     {
       throw e;
     }
   }

  /**
  * Test a given explorer directory entity
  */
  protected static void testExplorerDirEntityParser(String parserClassName, String[] args)
  {
    String usageMsg = "Usage: " + parserClassName + " explorerpath";
    // Exactly one argument, the explorer path, is accepted. This also keeps args[0] in range in
    // the catch block below.
    if (args.length == 0)
    {
      System.err.println("No explorerpath was found");
      System.err.println(usageMsg);
      return;
    }
    if (args.length > 1)
    {
      System.err.println("Too many command line arguments (" + args.length + ")");
      System.err.println(usageMsg);
      return;
    }
    try {
      ExplorerDirEntityParser n2eep = ExplorerDirEntityParserFactory(parserClassName, args);
      n2eep.setTrace(true) ; 

      Vector retvec = n2eep.parse();

      if (retvec.size() > 0) {
        Enumeration retenu = retvec.elements();;
        while (retenu.hasMoreElements()) {
          ParsedBlock block = (ParsedBlock) retenu.nextElement();;
          System.out.println("ParsedBlock " + block);
        }
      } else {
        System.out.println("No ParsedBlocks were returned.");
      }
    }
    catch (Exception e)
    {
      StringBuffer buf = new StringBuffer();
      buf.append("Exception in testExplorerDirEntityParser(").append(parserClassName).append(",{").append(args[0]).append("}):");;
      System.err.println(buf.toString());
      System.err.println(e.toString());
    }
  }

  static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
