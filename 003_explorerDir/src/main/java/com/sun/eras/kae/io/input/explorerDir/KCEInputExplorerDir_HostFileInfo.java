/*
 * Answers HostFileInfo facts for a fixed set of host directories by reading the first character of
 * the explorer file that holds that directory's "ls -ld" output. local takes the host path from
 * the second bar-separated token of the instance name and looks up its explorer file. It checks
 * that the file exists, is a regular file, is readable and is not empty, then sets hostFileName
 * and isSymLink. Every failure, including those checks, is rethrown wrapped as a
 * CANNOTCREATESLOTKEY InputSourceFactException, and the method is synchronized.
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.io.input.InputSourceFactException;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.parsers.explorerDir.FileIOException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class KCEInputExplorerDir_HostFileInfo extends KCEExplorerHandoffBase implements ExplorerHandoff {

    /* The logger for this class. */
    private static transient Logger mLogger = Logger.getLogger(KCEInputExplorerDir_HostFileInfo.class.getName());
    
    protected Logger getLogger()
    {
      return mLogger;
    }
    
    public KCEInputExplorerDir_HostFileInfo()
    { 
        super.m_supportedSlots.put(
            FactKeyUtil.classSlotKey("HostFileInfo", "hostFileName"), "String");
        super.m_supportedSlots.put(
            FactKeyUtil.classSlotKey("HostFileInfo", "isSymLink"), "boolean");
    }

   public synchronized Fact local(
      InputSourceContextExtension extension,
      InputExplorerDir dirIS, 
      String className,
      String instanceName,
      String slotName,
      Fact fact) throws InputSourceException {
         mLogger.finest("Called KCEInputExplorerDir_HostFileInfo.local(,,"+className+","+instanceName+","+slotName+",)");
         Fact retval = fact; 
         try {
       
        // With no template, a new fact of the requested class is built, and the slots are saved
        // into it.
        if (retval == null) retval=new Fact(className,instanceName);
        // StringTokenizer skips empty tokens, so "h1|/var" yields "/var". The host id is not
        // compared with the input source's. A name without a second token makes nextToken throw,
        // and the outer catch wraps that exception.
        StringTokenizer st = new StringTokenizer(instanceName,"|");
        st.nextToken(); // skip the host id
        String hostFileParm = st.nextToken();

        mLogger.finer("DEBUG: '"+hostFileParm+"' is the host file requested for this classSlot.");
        
        // host files supported, mapped to the explorer files holding their "ls -ld" output
        Hashtable mapping = new Hashtable();
        // Lookup is by exact string, so only these two paths are supported; "/var/" or
        // "/var/sadm/" fall into the unsupported branch.
        mapping.put("/var","var/ls-ld.out");
        mapping.put("/var/sadm","var/sadm-ld.out");

        String err;
        String explorerFileName = (String)mapping.get(hostFileParm);
        if(explorerFileName==null){
               err="Unsupported host file '"+hostFileParm+"'.\n";

             // This and the other checks below throw inside the try, so the outer catch rewraps
             // each one and the caller sees it only as the cause.
             throw new InputSourceFactException(
                FileIOException.NOT_FOUND,
                err,
               new Object[] { hostFileParm, "isSymLink" },
               null,
               new Exception()
             );

        }

        mLogger.finer("DEBUG: Host file '"+hostFileParm+"' is supported by this fact class.");
                
        mLogger.finer("DEBUG: Explorer file '"+explorerFileName+"' should contain data for host file '"+hostFileParm+"'.");

        // The explorer file name is relative to the explorer directory, for example
        // "<dir>/var/ls-ld.out".
        String explorerFullPathName = dirIS.path()+"/"+explorerFileName;
        File explorerFile = new File(explorerFullPathName);
        
        if (!explorerFile.exists()) {  
                  err="Cannot get host file '"+hostFileParm+"' data.\n"+
                     "Related explorer file '"+explorerFileName+"' does not exist.\n";
                throw new InputSourceFactException(
                   FileIOException.NOT_FOUND,
                   err,
                  new Object[] { explorerFullPathName, "isSymLink" },
                  null,
                  new Exception()
                );
        }
        mLogger.finer("DEBUG: Explorer file '"+explorerFullPathName+"' exists.");
        if (!explorerFile.isFile()) {        
                  err="Cannot get host file '"+hostFileParm+"' data.\n"+
                     "Related explorer file '"+explorerFileName+"' must be a file, not a directory.\n";
                throw new InputSourceFactException(
                   FileIOException.NOT_FILE,
                   err,
                  new Object[] { explorerFullPathName, "isSymLink" },
                  null,
                  new Exception()
                );
        
        }        
        
        mLogger.finer("DEBUG: Explorer file '"+explorerFullPathName+"' is a file, not a directory.");
        
        if (!explorerFile.canRead()) {       
                  err="Cannot get host file '"+hostFileParm+"' data.\n"+
                     "Related explorer file '"+explorerFileName+"' is not readable.\n";
                throw new InputSourceFactException(
                   FileIOException.NOT_READABLE,
                   err,
                  new Object[] { explorerFullPathName, "isSymLink" },
                  null,
                  new Exception()
                );
        }
        
        mLogger.finer("DEBUG: Explorer file '"+explorerFullPathName+"' is readable.");
        
        // An empty file gets the NOT_READABLE key too, because it holds no character to test.
        if (explorerFile.length()==0) {
                  err="Cannot get host file '"+hostFileParm+"' data.\n"+
                     "Related explorer file '"+explorerFileName+"' is empty.\n";
                throw new InputSourceFactException(
                   FileIOException.NOT_READABLE,
                   err,
                  new Object[] { explorerFullPathName, "isSymLink" },
                  null,
                  new Exception()
                );
        }
        
        mLogger.finer("DEBUG: Explorer file '"+explorerFullPathName+"' is not empty.");
        
        // explorer file exists, is not a directory, is readable, and has a length greater than zero

        BufferedReader input = new BufferedReader(new FileReader(explorerFullPathName));
        // Only the first character is read. In "ls -ld" output that is the file type letter, and
        // 'l' marks a symbolic link.
        int ch = input.read();
        char c = (char)ch;
        input.close();

        // Slot values are passed as strings, so isSymLink is saved from the text "true" or "false"
        // with type BOOLEAN.
        saveSlot(retval,"hostFileName",KPLObject.STRING,hostFileParm);
        if(c=='l') saveSlot(retval,"isSymLink",KPLObject.BOOLEAN,"true");
        else saveSlot(retval,"isSymLink",KPLObject.BOOLEAN,"false");
        
         }
         catch(Exception e) {
            // Every exception from the block, including the InputSourceFactExceptions thrown
            // above, is reported under one key that names the class, instance and slot.
            throw new InputSourceFactException(InputSourceFactException.CANNOTCREATESLOTKEY,
            "There was an error creating Class {0}, Instance {1} and Slot {2}. ",
            new Object[]{className,instanceName,slotName},null,e);
             
         }
         mLogger.finest("KCEInputExplorerDir_HostFileInfo.local returns.");
         // Returns the passed template or the fact created when none was passed.
         return retval;
    }
    
   
    
}
