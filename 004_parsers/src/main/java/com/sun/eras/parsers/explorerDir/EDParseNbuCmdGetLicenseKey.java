/*
 * Reads the NetBackup license listing under the explorer path line by line and turns each license
 * record into one nbuLicenses block, catching field lines with anchored regular expressions into
 * local variables. A License Key line opens a record and sets inLicense; the first empty line
 * after it copies the current field values into the block and appends it to the result. Only the
 * feature text and inLicense are reset between records, so the other fields keep their last values
 * until a later line overwrites them.
 */
package com.sun.eras.parsers.explorerDir;

import com.sun.eras.parsers.EntityParserImpl;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;

/**
 * <p>Parse a directory from explorer for NetBackup license keys.
 *
 * Each key is parsed into a block with tag nbuLicenses, and
 * attributes licenseKey, dateAdded, host, product, clientCount,
 * expires, feature.  Each feature line is appended to the feature
 * attribute, followed by a semicolon.  A key's block is complete
 * at the next empty line.
 * The name of the file is
 *   nbu/cmd/get_license_key-L.keys.txt
 */
public class EDParseNbuCmdGetLicenseKey extends ExplorerDirEntityParser implements EntityParserImpl {

  public EDParseNbuCmdGetLicenseKey(String path)  {
    super(path);
  }

  /**
   * <p>Parse the directory at the given path.
   */
  public Vector parse() throws ParserException {

    Vector pb = new Vector();    // The parsedBlocks
    String filePath = path() + "/nbu/cmd/get_license_key-L.keys.txt";
    MatchResult r = null;
    ParsedBlock tblock = null;
    StringBuffer trblock = null;
    // When trace is on, the TRACE block is added first, so it is element zero of the result; its
    // text is stored only after the whole file has been read.
    if (trace) {
      tblock = new ParsedBlock("TRACE");
      pb.add(tblock);
      trblock = new StringBuffer("EDParseNbuCmdGetLicenseKey.parse() called.\n");
    }

    try {
      inputFile inp = new inputFile(filePath);
      inp.defineRegexp("licenseKeyLine", "^\\s*License\\s+Key\\s*:\\s*(.+)\\s*$");
      inp.defineRegexp("dateAddedLine", "^\\s*Date\\s+Added\\s*:\\s*(.+)\\s*$");
      inp.defineRegexp("hostLine", "^\\s*Host\\s*:\\s*(.+)\\s*$");
      inp.defineRegexp("productLine", "^\\s*Product\\s*:\\s*(.+)\\s*$");
      inp.defineRegexp("clientCountLine", "^\\s*Client\\s+count\\s*:\\s*(.+)\\s*$");
      inp.defineRegexp("expiresLine", "^\\s*Expires\\s*:\\s*(.+)\\s*$");
      inp.defineRegexp("featureLine", "^\\s*Feature\\s*:\\s*(.+)\\s*$");
      inp.defineRegexp("featureLine", "^\\s*Feature\\s*:\\s*(.+)\\s*$");
      inp.defineRegexp("emptyLine", "^\\s*$");
      BufferedReader in = inp.reader();
      String l = "";
      String licenseKey = null;
      String dateAdded = null;
      String host = null;
      String product = null;
      String clientCount = null;
      String expires = null;
      StringBuffer feature = new StringBuffer();
      boolean inLicense = false;
      ParsedBlock licenses = null;
      while((l = in.readLine()) != null) {
        // A new License Key line replaces any record that has not yet reached an empty line, so
        // that record is never added, while its feature text stays in the buffer and carries into
        // the new one.
        if (null != (r = inp.matchRegexp("licenseKeyLine", l))) {
          licenses = new ParsedBlock("nbuLicenses");
          licenseKey = r.group(1);
          inLicense = true;
        } else if (null != (r = inp.matchRegexp("dateAddedLine", l))) {
          dateAdded = r.group(1);
        } else if (null != (r = inp.matchRegexp("hostLine", l))) {
          host = r.group(1);
        } else if (null != (r = inp.matchRegexp("productLine", l))) {
          product = r.group(1);
        } else if (null != (r = inp.matchRegexp("clientCountLine", l))) {
          clientCount = r.group(1);
        } else if (null != (r = inp.matchRegexp("expiresLine", l))) {
          expires = r.group(1);
        } else if (null != (r = inp.matchRegexp("featureLine", l))) {
          // Each Feature line appends its value plus a semicolon, e.g. features A then B give
          // "A;B;".
          feature.append(r.group(1) + ";");
        } else if (null != (r = inp.matchRegexp("emptyLine", l)) &&
                   inLicense) {
          licenses.put("licenseKey", licenseKey);
          licenses.put("dateAdded", dateAdded);
          licenses.put("host", host);
          licenses.put("product", product);
          licenses.put("clientCount", clientCount);
          licenses.put("expires", expires);
          licenses.put("feature", feature.toString());
          pb.add(licenses);
          inLicense = false;
          feature = new StringBuffer();
        }
      }
      // A record still open at end of file is not added; the reader is closed only on this normal
      // path.
      in.close();
    } catch(IOException e) {
      throw new FileIOException(filePath, "EDParseNbuCmdGetLicenseKey.parse", e);
    } catch(MalformedPatternException e) {
      throw new FileParseException(filePath, "EDParseNbuCmdGetLicenseKey.parse", e);
    }
    if (trace) {
      tblock.put("trace", trblock.toString());
    }

    return pb;
  }

  public static void main(String[] args) {
    if (args.length != 1) {
      System.err.println("Usage: java VerOut explorerPath");
      System.exit(1);
    }

    try {
      ParsedBlock.printBlocks(
          (new EDParseNbuCmdGetLicenseKey(args[0])).parse());
    } catch (Exception e) {
        e.printStackTrace();
        System.exit(1);
    }
  }

}
