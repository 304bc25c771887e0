/*
 * Reads etc/nsswitch.conf under the Explorer root and turns each "name: sources" line into a named
 * list of source tokens. getData builds one MapValueBean whose map links each switch name to a
 * ListValueBean of StringValueBean tokens. parse calls getData and turns that map into a single
 * "nsswitch.conf" ParsedBlock. Each slot in that block holds one switch's tokens joined by single
 * spaces. A missing file is logged rather than thrown, and the result is then empty.
 */
package com.sun.eras.parsers.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.beans.ListValueBean;
import com.sun.eras.parsers.beans.MapValueBean;
import com.sun.eras.parsers.beans.StringValueBean;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;

/**
 * EDParseNsswitchconf is an <code>ExplorerDirEntityParser</code> which can parse file
 * <tt><I>root</I>/etc/nsswitch.conf</tt>
 * in an Explorer directory.  It returns a <code>Vector</code> containing one
 * <code>ParsedBlock</code> instance describing if the nsswitch conf slot and all the file type
 * values in the entity.
 * <p>
 * This parser is built to process the nsswitch.conf file with the following format:
 * <pre>
 * # 'hosts:      nis [NOTFOUND=return] files'
 * # the following two lines obviate the "+" entry in /etc/passwd and /etc/group.
 * passwd:     files
 * group:      files nis
 * hosts:      files nis
 * </pre>
 */

public class EDParseNsswitchconf extends ExplorerDirEntityParser {

    /**
     * loggerClass is still null while this initializer runs, so the class is looked up by name
     * through classForName and cached in loggerClass before its name is passed to the logger.
     */
    private static Logger logger = Logger.getLogger((EDParseNsswitchconf.loggerClass == null ? (loggerClass = classForName("com.sun.eras.parsers.explorerDir.EDParseNsswitchconf")) : EDParseNsswitchconf.loggerClass).getName());

    public EDParseNsswitchconf (String path) {
        super(path);
    }

    /**
     * Returns a list that holds at most one MapValueBean, filled from the file's matching lines.
     * Other lines, such as comments, blank lines and lines with leading whitespace, are skipped.
     */
    public List getData () throws ParserException {
        logger.finest("EDParseNsswitchconf.getData() called");

        List dataList = new ArrayList();

        BufferedReader reader = null;
        StringBuffer traceBuffer = null;
        inputFile f = null;
        String line;
        
        String filePath = path() + "/etc/nsswitch.conf";
        try {
            logger.finest("..Parsing file " + filePath);
            f = new inputFile(filePath);
            // Group 1 is the switch name: the leading run up to the colon, holding no '#', ':' or
            // whitespace, so comment lines never match. At least one whitespace character must
            // follow the colon. Group 2 is the value, with any trailing "#..." comment and
            // trailing whitespace removed. Example: "hosts:   files nis  # x" gives "hosts" and
            // "files nis".
            f.defineRegexp("nameValue", "^([^#:\\s]+):\\s+(.+?)(?:#.*?)?\\s*$");
            // XXX also have to deal with multi-line switch specs
            reader = f.reader();

            String chunk = "";
            Map switches = new HashMap();
            // The bean holds the map itself and is added to the result before the loop, so the
            // puts below fill the returned bean in place. Because it is added only after the
            // reader opens, a missing file leaves dataList empty.
            MapValueBean svb = new MapValueBean("NSSwitches", switches);
            dataList.add(svb);
            line = null;
            while ((line = reader.readLine()) != null) {
                 MatchResult mr = null;
                if ((mr = f.matchRegexp("nameValue", line)) != null) {
                    String name = mr.group(1);
                    String values = mr.group(2);
                    List valueList = new ArrayList();
                    // StringTokenizer splits on whitespace only, so a bracketed action stays one
                    // token. For example, "nis [NOTFOUND=return] files" gives three values.
                    StringTokenizer st = new StringTokenizer(values);
                    try {
                        while (st.hasMoreTokens()) {
                            valueList.add(new StringValueBean("NSSwitch value", st.nextToken()));
                        }
                    } catch (NoSuchElementException e) {} // no-op
                    // A switch name that appears twice replaces its earlier entry in the HashMap,
                    // so the last line wins.
                    switches.put(name, new ListValueBean("NSSwitch values", valueList));
                }
            }
            reader.close();
        } catch (FileNotFoundException e) {
            logger.finest("..File " + filePath + " not found, continuing.\n");
        } catch (IOException e) {
            // Read errors are wrapped in a FileIOException that names the file and the "NSSwitch"
            // data kind.
            throw new FileIOException(FileIOException.IO_EXCEPTION,
                                      "There was an error reading file {0} for {1} data.",
                                      new Object[] {filePath, "NSSwitch"}, null, e);
        } catch (MalformedPatternException e) {
            throw new FileParseException(FileParseException.MALFORMED_PATTERN_EXCEPTION,
                                      "There was an internal error parsing file {0} for {1} data.",
                                      new Object[] {filePath, "NSSwitch"}, null, e);
        }
        return dataList;
    }

    /**
     * Makes one "nsswitch.conf" block for each bean from getData. Each switch name becomes a slot
     * whose value is its tokens joined by single spaces, so "hosts: files   nis" is stored as
     * "files nis". Slot order follows HashMap key order, which is unspecified.
     */
    public Vector parse () throws ParserException {
        Vector resultBlocks = new Vector();
        List d = getData();
        if (null != d) {
            Iterator i1 = d.iterator();
            while (i1.hasNext()) {
                MapValueBean svb = (MapValueBean) i1.next();
                ParsedBlock insb = new ParsedBlock("nsswitch.conf");
                resultBlocks.add(insb);
                Map switches = svb.getValue();
                Set keys = switches.keySet();
                Iterator i2 = keys.iterator();
                while (i2.hasNext()) {
                    String nssFile = (String) i2.next();
                    List valueBeans = ((ListValueBean) switches.get(nssFile)).getValue();
                    StringBuffer sb = new StringBuffer();
                    // sep is empty for the first token and a space afterwards, so there is no
                    // leading or trailing separator.
                    String sep = "";
                    Iterator i3 = valueBeans.iterator();
                    while (i3.hasNext()) {
                        sb.append(sep);
                        sep = " ";
                        sb.append(((StringValueBean)i3.next()).getValue());
                    }
                    insb.put(nssFile, sb.toString());
                }
            }
        }
        return resultBlocks;
    }
    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError so that the static
     * logger initializer can call this method.
     */
    static Class classForName(String s) { try { return Class.forName(s);} catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage());} }
    static Class loggerClass;
}
