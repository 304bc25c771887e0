package com.sun.eras.parsers.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.beans.HostFileBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Describes a host file or directory as recorded in the Explorer tree, returned as a HostFileBean.
 */
public class EDParse_HostFile extends ExplorerDirEntityParser {
    
    private static Logger logger = Logger.getLogger(EDParse_HostFile.class.getName());
    
    public EDParse_HostFile(String explorerRootPathName)  {
        super (explorerRootPathName);
    }
    
    /**
     * /directory1
     *    file1.txt
     *    file2.txt
     *    /directory2
     *       file1.txt
     *       file2.txt
     *    etc.
     *
     * getHostFile ("/directory1") will return a HostFileBean indicating the directory /directory1
     * is present and containing files (file1 and file2) and directories (directory2).
     * getHostFile ("/directory1/file1.txt") will return a HostFileBean indicating the file
     * is present and the length of the file, etc.
     * getHostFile ("/directory1/directory2") will return a HostFileBean indicating the directory /directory1
     * is present and containing files (file1 and file2).
     */
    
    public HostFileBean getHostFile (String hostPathName, boolean isHostPath)
    throws ParserException {
        
        logger.finest ("EDParse_HostFile.getData(\"" + hostPathName + "\") called");
        
        HostFileBean returnHostFileBean = new HostFileBean();
        returnHostFileBean.setFilePath (hostPathName);
        // The name is the text after the last separator, so "/a/b.txt" gives "b.txt". A trailing
        // separator gives an empty name.
        returnHostFileBean.setFileName (
            hostPathName.substring (hostPathName.lastIndexOf (File.separator) + 1));
        
        String explorerPathName = path();
        // isHostPath chooses how the path is interpreted: either as a host path mapped into the
        // Explorer tree, or as a path already inside the tree.
        explorerPathName = isHostPath ?
            ExplorerTextStream.hostPathToExplorerPath (explorerPathName, hostPathName) :
            ExplorerTextStream.getCanonicalExplorerPath (explorerPathName, hostPathName);
        
        // If no Explorer path results, or the path is neither a file nor a directory, the bean
        // keeps only its name and path, and isPresent is never set.
        if (null != explorerPathName) {
        File file = new File (explorerPathName);
        // If the path refers to a normal file, record its length.
        if (file.isFile()) {
            returnHostFileBean.setIsPresent (true);
            returnHostFileBean.setIsDirectory (false);
            returnHostFileBean.setFileLength (file.length());
            // If the path refers to a directory, attempt to get the files listed therein.
        } else if (file.isDirectory()) {
            returnHostFileBean.setIsPresent (true);
            returnHostFileBean.setIsDirectory (true);
            String[] fileNameArray = file.list();
            List filesList = new ArrayList();
            returnHostFileBean.setDirectoryFiles (filesList);
            for (int i = 0; null != fileNameArray && i < fileNameArray.length; i++) {
                String fileName = fileNameArray [i];
                // Child entries get host paths built from hostPathName, not from the Explorer
                // path. Only name and path are set; the children are not examined.
                String hostFileName = hostPathName + File.separator + fileName;
                HostFileBean hostFile = new HostFileBean();
                hostFile.setFileName (fileName);
                hostFile.setFilePath (hostFileName);
                filesList.add (hostFile);
            }
        }
        }
        
        logger.finest ("EDParse_HostFile.getData() returns");
        return returnHostFileBean;
        
    }
    
}
