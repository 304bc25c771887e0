/*
 * Works out whether savecore is enabled on the host captured in an explorer directory and returns
 * that as one boolean bean. getData reads its sources in a fixed order, and each later finding
 * overrides the earlier ones. The Solaris release number in etc/release sets the starting value.
 * dumpadm.out and core_check.out may then set it either way. sysetup and every ACT_dumpscript
 * under the init rc*.d directories can only turn it on. Each source that decides the value adds a
 * note to a buffer, and that buffer is logged with the result.
 */
package com.sun.eras.parsers.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.beans.BooleanValueBean;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;

    /*
     * An OSDB object has an attribute called savecore.
     * This class is used to get the value of this attribute. It searches
     * the following files for the savecore setting.
     * 
     * <pre>
     * /etc/release
     * /sysconfig/dumpadm.out
     * /sysconfig/crash/core_check.out
     * /etc/init.d/sysetup
     * /init/rc*.d/ACT_dumpscript
     * 
     * </pre>
     */
public class EDParse_savecore extends ExplorerDirEntityParser {
    /**
     * Logger named after this class's fully qualified name. The Class object is looked up once
     * through classForName and kept in the static field below.
     */
    private static Logger logger
        = Logger.getLogger(
            (EDParse_savecore.savecoreClass == null ? 
             (EDParse_savecore.savecoreClass = 
              EDParse_savecore.classForName("com.sun.eras.parsers.explorerDir.EDParse_savecore")) :
              EDParse_savecore.savecoreClass).getName()
                                       );
    /**
     * Has no initializer, so the Class stored here by the logger initializer above is not
     * overwritten when class initialization reaches this declaration.
     */
    static Class savecoreClass;
  
    /**
     * Constructor method. getData returns a list holding a single BooleanValueBean
     * named "savecore" whose value says whether or not savecore is enabled. 
     * 
     * @param p_path path to the top level of the explorer directory
     */
    public EDParse_savecore(String p_path) {
        // The stored path is later prefixed by path() to every file this parser reads.
        super(p_path);
    }

    /** 
     * Get the data. First it reads the release number from /etc/release;
     * savecore is taken as enabled for Solaris 7 or later.
     * Then it searches several files for the savecore setting, each
     * setting found overriding the earlier one. 
     */
    public List getData() throws ParserException {
        logger.finest("EDParse_savecore.getData() called");

        String line = null;

        String fileName = null;
        // Stays false if no source yields a setting; for example, an empty explorer directory
        // gives savecore false.
        boolean savecoreIsEnabled = false;
        StringBuffer notesBuf = new StringBuffer();
        // Starts as a single space and becomes ", " after the first note, so the notes read like "
        // Solaris 8 true, dumpadm false".
        String helpStr = " ";
        try {
            
            // First we check /etc/release: savecore starts out enabled for
            // Solaris 7 or later and disabled otherwise. The files read
            // below may override this.
            inputFile eptff = null;
            BufferedReader reader = null;
            try {
                fileName = path() + "/etc/release";
                eptff = new inputFile (fileName);
                // For "Solaris 10 ..." group 1 is "10" and 10 >= 7 gives true. For "Solaris 2.6"
                // the digits stop at the dot, so group 1 is "2" and the result is false.
                eptff.defineRegexp("solaris","^\\s*Solaris (\\d+)");
                reader = eptff.reader();
                while((line = reader.readLine()) != null) {
                    MatchResult mr = null;
                    if ((mr = eptff.matchRegexp("solaris",line)) == null) continue;
                    savecoreIsEnabled = (Integer.parseInt(mr.group(1)) >= 7);
                    notesBuf.append(helpStr).append("Solaris ").append(mr.group(1)).append(" ").append(savecoreIsEnabled);
                    helpStr = ", ";
                    // Only the first matching release line counts.
                    break;
                }
                reader.close();
            } catch (FileNotFoundException ex) {
                // /etc/release was not found
                logger.finest(".." + fileName + " not found, continuing");
            } catch (java.lang.NumberFormatException ex) {
                // Group 1 holds only digits, so parseInt fails only for a number too large for an
                // int, and that is reported as a read error.
                throw new FileIOException(
                        FileIOException.IO_EXCEPTION,
                        "There was an error reading file {0} for {1} data.", 
                        new Object[] {fileName,"savecore"}, 
                        null, ex);
            }
            // After testing the release version, we then look at several
            // files for the savecore setting
            try {
                fileName = path() + "/sysconfig/dumpadm.out";
                eptff = new inputFile (fileName);
                // "Savecore enabled: yes" sets true and "no" sets false; this runs after the
                // release check, so it overrides it.
                eptff.defineRegexp("savecore","^\\s*Savecore enabled: (\\S+)");
                reader = eptff.reader();
                while((line = reader.readLine()) != null) {
                    MatchResult mr = null;
                    if ((mr = eptff.matchRegexp("savecore",line)) == null) continue;
                    String savecoreEnabledStr = mr.group(1);
                    if ("yes".equals(savecoreEnabledStr)) {
                        savecoreIsEnabled = true;
                    } else if ("no".equals(savecoreEnabledStr)) {
                        savecoreIsEnabled = false;
                    } else {
                        // Any other word leaves the earlier value in place, adds no note and stops
                        // reading this file.
                        break;
                    }
                    notesBuf.append(helpStr).append("dumpadm ").append(savecoreIsEnabled);
                    helpStr = ", ";
                    break;
                }
                reader.close();
            } catch (FileNotFoundException ex) {
                // dumpadm.out was not found
                logger.finest(".." + fileName + " not found, continuing");
            }
            try {
                fileName = path() + "/sysconfig/crash/core_check.out";
                eptff = new inputFile (fileName);
                // Same rule as dumpadm.out but with a capital E in "Enabled"; being read later,
                // its answer wins when both files give one.
                eptff.defineRegexp("savecore","^\\s*Savecore Enabled: (\\S+)");
                reader = eptff.reader();
                while((line = reader.readLine()) != null) {
                    MatchResult mr = null;
                    if ((mr = eptff.matchRegexp("savecore",line)) == null) continue;
                    String savecoreEnabledStr = mr.group(1);
                    if ("yes".equals(savecoreEnabledStr)) {
                        savecoreIsEnabled = true;
                    } else if ("no".equals(savecoreEnabledStr)) {
                        savecoreIsEnabled = false;
                    } else {
                        break;
                    }
                    notesBuf.append(helpStr).append("core_check.out ").append(savecoreIsEnabled);
                    helpStr = ", ";
                    break;
                }
                reader.close();
            } catch (FileNotFoundException ex) {
                // core_check.out was not found
                logger.finest(".." + fileName + " not found, continuing");
            }
            try {
                fileName = path() + "/etc/init.d/sysetup";
                eptff = new inputFile (fileName);
                // A line counts only if savecore comes first after optional whitespace, so
                // "#savecore" does not match; a match can only set true, never false.
                eptff.defineRegexp("savecore","^\\s*savecore");
                reader = eptff.reader();
                while((line = reader.readLine()) != null) {
                    MatchResult mr = null;
                    if ((mr = eptff.matchRegexp("savecore",line)) == null) continue;
                    savecoreIsEnabled = true;
                    notesBuf.append(helpStr).append("sysetup ").append(savecoreIsEnabled);
                    helpStr = ", ";
                    break;
                }
                reader.close();
            } catch (FileNotFoundException ex) {
                // sysetup was not found
                logger.finest(".." + fileName + " not found, continuing");
            }
            // Accepts directory names such as rc2.d or rcS.d, which begin with "rc" and end with
            // ".d".
            class rcdFilter implements FilenameFilter {
                public boolean accept(File dir, String name) {
                    return name.startsWith("rc")
                        && name.endsWith(".d");
                }
            }
            class ACTdumpscriptFilter implements FilenameFilter {
                public boolean accept(File dir, String name) {
                    return name.endsWith("ACT_dumpscript");
                }
            } 
            File initDir = new File(path() + "/init");
            if (null != initDir) {
                // listFiles returns null when init is absent or not a readable directory, and then
                // no dump scripts are scanned.
                File[] rcdcontents = initDir.listFiles(new rcdFilter());
                if (null != rcdcontents) {
                    for (int j = 0; j < rcdcontents.length; j++) {
                        // Null for entries that are plain files, which are skipped.
                        File[] ACTdumpscript = rcdcontents[j].listFiles(new ACTdumpscriptFilter());
                        if (null != ACTdumpscript) {
                            for (int i = 0; i < ACTdumpscript.length; i++) {
                                // Unlike the earlier files, a file here that cannot be opened is
                                // not caught locally. It reaches the outer IOException handler,
                                // and getData fails.
                                fileName = ACTdumpscript[i].getCanonicalPath();
                                eptff = new inputFile (fileName);
                                eptff.defineRegexp("savecore","^\\s*savecore");
                                reader = eptff.reader();
                                while((line = reader.readLine()) != null) {
                                    MatchResult mr = null;
                                    if ((mr = eptff.matchRegexp("savecore",line)) == null) continue;
                                    // Scripts can only set true, so the order in which listFiles
                                    // returns them does not change the result.
                                    savecoreIsEnabled = true;
                                    notesBuf.append(helpStr).append("ACT_dumpscript ").append(savecoreIsEnabled);
                                    helpStr = ", ";
                                    break;
                                }
                                reader.close();
                            }
                        }
                    }
                }
            } 
        } catch (IOException ex) {
            // fileName holds the last file attempted, so the message names the file that failed.
            throw new FileIOException(
                    FileIOException.IO_EXCEPTION,
                    "There was an error reading file {0} for {1} data.", 
                    new Object[] {fileName,"savecore"}, 
                    null, ex);
        } catch (MalformedPatternException ex) {
            // Raised when a pattern passed to defineRegexp cannot be compiled.
            throw new FileParseException(
                    FileParseException.MALFORMED_PATTERN_EXCEPTION,
                    "There was an internal error parsing file {0} for {1} data.", 
                    new Object[] {fileName,"savecore"}, 
                    null, ex);
        }
        
        logger.finest("EDParse_savecore.getData returns "+savecoreIsEnabled+".\n Settings:" + notesBuf.toString());

        List l = new ArrayList();
        // The result is always a one-element list, even when every source was missing.
        l.add(new BooleanValueBean("savecore",savecoreIsEnabled));
        return l;
    } 
    /**
     * Turns the checked ClassNotFoundException into an Error so the lookup can be used inside the
     * static field initializer above.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
