/*
 * Reads sysconfig/prtdiag-v.out from the explorer directory and returns a single hostConfig block,
 * typed general, holding the hardware platform name and the physical memory size in bytes. Both
 * values come from a line-by-line scan with two regular expressions.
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

public class EDParse_PrtdiagvForConfig extends ExplorerDirEntityParser implements EntityParserImpl {
    /** Construct an instance of this class
     * @param path The fully-qualified to the explorer data directory
     */
    public EDParse_PrtdiagvForConfig(String path) {
        super(path);
    }
    
    /** See interface <code>EntityParserImpl</code>
     */
    public Vector parse() throws ParserException {
        Vector entities = new Vector();
        String presentFile = path() + "/sysconfig/prtdiag-v.out";
        try {
           
            String driveName = "";
            int driveno = 1;
            
            ParsedBlock host = new ParsedBlock("hostConfig");
            host.put("type", "general");
            
            entities.add(host);
            
            inputFile presentIn = new inputFile(presentFile);
            
            String key = "reForHardPlat";
            // Group 1, the word right after the maker name, is not used; group 2, the rest of the
            // line trimmed, becomes hardwarePlatform.
            presentIn.defineRegexp(key,"System\\s+Configuration:\\s+Sun\\s+Microsystems\\s+(\\S+)\\s+(.+)");
            key = "reForMemSize";
            presentIn.defineRegexp(key,"Memory\\s+size:(\\s+\\d+\\s*)(\\s*\\S+)");
            
            //hardware platform
            MatchResult result1 = null;
            
            //physical memory size
            MatchResult result2 = null;
            
            String line = null;
            BufferedReader reader = presentIn.reader();
            
            while ((line = reader.readLine()) != null) {
                if ((result1 = presentIn.matchRegexp("reForHardPlat",line)) != null) {
                    host.put("hardwarePlatform", result1.group(2).trim());
                    continue;
                } else if ((result2 = presentIn.matchRegexp("reForMemSize",line)) != null) {
                    // The unit is judged only by its first letter, in any case. Example: "Memory
                    // size: 2048 Megabytes" gives size 2048 and unit MEGABYTES, so the multiplier
                    // is 1048576 and memorySize is "2147483648". An unknown unit leaves the
                    // multiplier at 0 and stores "0".
                    long multiplier = 0;
                    String size = result2.group(1).trim();
                    String unit = result2.group(2).trim().toUpperCase();
                    if (unit.startsWith("K")) {
                        multiplier = 1024;
                    } else if (unit.startsWith("M")) {
                        multiplier = 1024 * 1024;
                    } else if (unit.startsWith("G")) {
                        multiplier = 1024 * 1024 * 1024;
                    } else if (unit.startsWith("T")) {
                        // 1024L makes this product a long; four int factors would overflow.
                        multiplier = 1024L * 1024 * 1024 * 1024;
                    }
                    host.put("memorySize",String.valueOf(Long.parseLong(size) * multiplier));
                }
            }
            
            
        } catch (IOException ex) {
            // FileNotFoundException is an IOException, so a missing file is also reported here as
            // a FileIOException.
            throw new FileIOException(presentFile,
                    this.getClass().getName() + ".parse()", ex);
        } catch (MalformedPatternException ex) {
            throw new FileParseException(presentFile,
                    this.getClass().getName() + ".parse()", ex);
        } 
        
        return entities;
    }
}
