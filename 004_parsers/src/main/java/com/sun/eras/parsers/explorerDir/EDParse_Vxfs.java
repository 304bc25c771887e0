package com.sun.eras.parsers.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.beans.filesystem.FileSystemBean;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;

/******************************************************************************
 * <P><B>
 * EDParse_Vxfs parses all vxfs file systems entity in an Explorer Dir.
 * It also records the block size and size of each file system.
 */
public class EDParse_Vxfs
        extends ExplorerDirEntityParser
{
    //-----------------------------------------------------------------------
    //                     constant data
    //-----------------------------------------------------------------------
        private static Logger logger =
                Logger.getLogger(EDParse_Vxfs.class.getName());

    //fstyp -v pattern - broken into 2 lines for readibility.
    private static final String fullPattern =
    "^bsize\\s+(\\d+)\\s+size\\s+(\\d+)";

    public EDParse_Vxfs(String thePath)
    {
        super(thePath);
    }

    /** Return a list of the JavaBeans constructed from the underlying data.
     */
        public List getData()
        throws ParserException
    {
        ArrayList  list = new ArrayList();

        String filename_p = path() + "/disks/vxfs";
        // A missing vxfs directory is treated as a file whose name fails the filter, so the result
        // is simply an empty list.
        File dir = new File(filename_p);
        ArrayList<String> na = new ArrayList<String>();

        // get a list of all the fstyp -v output files
        processFiles(na, dir);

        FileSystemBean bean;
        for (String filename: na) {
            inputFile inFile = null;
            try {
                inFile = new inputFile(filename);
                inFile.defineRegexp("pattern", fullPattern);

                BufferedReader reader = inFile.reader();
                String line; MatchResult matchResult;
                while (null != (line = reader.readLine())) {
                    matchResult = null;
                    // Every matching line yields a bean, keyed by the full path of the output
                    // file. "bsize 8192 size 1048576" gives bsize 8192 and size 1048576.
                    if (null != (matchResult = inFile.matchRegexp("pattern",line))) {
                        bean = new FileSystemBean();
                        bean.setFileSystem(filename);
                        bean.setBsize(new Integer(matchResult.group(1).trim()));
                        bean.setSize(new Integer(matchResult.group(2).trim()));

                        list.add(bean);
                    }
                }
            } catch (FileNotFoundException e) {
                // A missing or unreadable file is logged and skipped so the remaining files are
                // still read. Only a bad pattern aborts the whole call.
                logger.warning(e.getMessage());
            } catch (MalformedPatternException e) {
                throw new FileParseException(filename_p,"EDParse_Vxfs.getData",e);
            } catch (IOException e) {
                logger.warning(e.getMessage());
            } finally{
                // Closed in finally so each file is released whether or not reading fails.
                if (inFile != null)
                    inFile.close();
            }
        }
        return list;
    }

    /**
     *
     * @param na - List collecting the paths of fstyp -v output files
     * @param dir - File or directory to scan
     */
    private  void processFiles(ArrayList na, File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            // File.list() gives no defined order, so bean order follows the directory listing.
            for (int i=0; i<children.length; i++) {
                processFiles(na, new File(dir, children[i]));
            }
            return;
        } else {   // This is a file
            String path = dir.getAbsolutePath();
            String name = dir.getName();
            // Only files named fstyp_-v*.out are collected, at any depth below the start
            // directory.
            if (name.startsWith("fstyp_-v") && name.endsWith(".out")) {
                na.add(path);
            }
        }
    }


}
