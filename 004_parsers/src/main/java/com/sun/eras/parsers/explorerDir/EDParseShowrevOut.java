/*
 * Reads patch+pkg/showrev.out under the explorer path into a map of "key: value" pairs, and splits
 * the kernel version line into its patch and update numbers. It then fills in a fixed set of keys
 * from the README block of EDParseREADME, but only where showrev supplied none. getData builds the
 * map inside a MapValueBean, and parse calls getData and copies each string value into a single
 * "Host" ParsedBlock. A missing showrev.out is only logged, so the result can hold README data
 * alone. Read errors and pattern errors become parser exceptions.
 */
package com.sun.eras.parsers.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.beans.MapValueBean;
import com.sun.eras.parsers.beans.StringValueBean;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.Perl5Pattern;

public class EDParseShowrevOut extends ExplorerDirEntityParser {
    private static Logger logger = Logger.getLogger(EDParseShowrevOut.class.getName());
    
    public EDParseShowrevOut(String path) {
        super(path);
    }
    
    /**
     * Builds the map in two passes: the showrev lines first, then README values for the listed
     * keys. The README pass only adds keys that are still missing.
     */
    public MapValueBean getData() throws ParserException {
        logger.finest("EDParseShowrevOut.getData() called");
        
        Map map = new HashMap();
        MapValueBean mvb = new MapValueBean("`showrev` output", map);
        
        String epath = "patch+pkg/showrev.out";
        String filePath = this.path() + "/" + epath;
        String name = "`showrev` output";
        // The key group is greedy, so it runs to the last colon that still leaves a value. For
        // example, "a: b: c" gives key "a: b" and value "c".
        String EDParseShowrevOutPattern = "^(.+):\\s*(.+)$";
        // Needs a six-digit patch and a two-digit update joined by a dash, with whitespace on both
        // sides. For "Kernel version: Generic 123456-07 x", group 1 is "Generic 123456-07 x",
        // group 2 is "123456" and group 3 is "07".
        String EDParseShowrevOutKernelPattern = "^Kernel version:\\s*(.*\\s(\\d{6})-(\\d{2})\\s.+)$";
        
        try {
            Perl5Compiler c = new Perl5Compiler();
            Perl5Pattern specialPattern = (Perl5Pattern) c.compile(EDParseShowrevOutPattern);
            Perl5Pattern kernelPattern  = (Perl5Pattern) c.compile(EDParseShowrevOutKernelPattern);
            Perl5Matcher m = new Perl5Matcher();
            MatchResult result = null;
            BufferedReader reader = null;
            inputFile iFile = null;
            String line = null;
            
            //---------------------------------------------------
            //-- match each line of data against the patterns
            //-- and put the values in a map
            //---------------------------------------------------

                logger.finest("..Parsing file " + filePath);
                iFile = new inputFile(filePath);
                reader = iFile.reader();
                line = null;
                while ((line = reader.readLine()) != null) {
                    // The kernel line also fits the general pattern, so it has to be tried first.
                    // Otherwise only "Kernel version" would be stored, with no patch or update
                    // keys.
                    if (m.contains(line, kernelPattern)) {
                        result = m.getMatch();
                        map.put("Kernel version", new StringValueBean(name, result.group(1)));
                        map.put("kernel patch",   new StringValueBean(name, result.group(2)));
                        map.put("kernel update",  new StringValueBean(name, result.group(3)));
                    } else if (m.contains(line, specialPattern)) {
                        result = m.getMatch();
                        // A key that appears more than once keeps the value from its last line.
                        map.put(result.group(1), new StringValueBean(name, result.group(2)));
                    }
                }
                reader.close();
        } catch (FileNotFoundException e) {
                // Not an error: the method goes on to the README pass with whatever the map holds.
                logger.finest("..File " + filePath + " for " + name + " not found.");
        } catch (IOException e) {
            throw new FileIOException(FileIOException.IO_EXCEPTION,
            "There was an error reading file {0} for {1} data.",
            new Object[]{filePath, name}, null, e);
            
        } catch(MalformedPatternException e) {
            throw new FileParseException(FileParseException.MALFORMED_PATTERN_EXCEPTION,
            "There was an internal error parsing file {0} for {1} data.",
            new Object[]{filePath, name}, null, e);
        }
        
        
        //------------------------------------------------------------
        // Grab specific pieces of info from the README parser
        // if there is no `showrev` output to pollute them.
        //------------------------------------------------------------
        EDParseREADME PR = new EDParseREADME(this.path());
        // Only blocks named "README" are read. Any other block the README parser returns is
        // skipped.
        Vector vb = PR.parse();
        for (Iterator i = vb.iterator(); i.hasNext(); ) {
            ParsedBlock b = (ParsedBlock) i.next();
            String blockName = b.name();
            if ("README".equals(blockName)) {
                Map recs = b.data();
                for (Iterator j = recs.keySet().iterator(); j.hasNext(); ) {
                    String k = (String) j.next();
                    String v = (String) b.get(k);
                    
                    // Only these exact key spellings are copied. The last three match the keys
                    // that the kernel line produces.
                    if ("System Serial number".equals(k) ||
                        "Application architecture".equals(k) ||
                        "Hardware provider".equals(k) ||
                        "Hostname".equals(k) ||
                        "Kernel architectecture".equals(k) ||
                        "Release".equals(k) ||
                        "System Type".equals(k) ||
                        "Kernel version".equals(k) ||
                        "kernel patch".equals(k) ||
                        "kernel update".equals(k) ) { 
                        
                        // Gives showrev values precedence. If showrev.out gave a Hostname, the
                        // README Hostname is ignored.
                        if (!map.containsKey(k)) {
                            map.put(k, new StringValueBean(name, v));
                        }
                    }
                }
            }
        }

        logger.finest("..EDParseShowrevOut.getData returning " + mvb.toString("\n  " ) );
        return mvb;
    }

    /**
     * Flattens getData's map into one "Host" block of plain strings.
     */
    public Vector parse() throws ParserException {
        logger.finest("EDParseShowrevOut.parse() called");
        Vector out = new Vector();
        ParsedBlock vpout = new ParsedBlock("Host");
        out.add(vpout);

        MapValueBean mvb = this.getData();
        Map dataMap = mvb.getValue();
        for (java.util.Iterator i = dataMap.keySet().iterator(); i.hasNext(); ) {
            String name = (String)i.next();
            // The cast holds because getData only ever stores StringValueBean values.
            StringValueBean svb = (StringValueBean)dataMap.get(name);
            String value = svb.getValue();
            vpout.put(name, value);
        }
        return out;
    }
}
