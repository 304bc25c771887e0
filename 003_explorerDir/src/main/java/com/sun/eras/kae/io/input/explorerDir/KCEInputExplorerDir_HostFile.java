/*
 * Builds one HostFile fact for a host path given in an instance name of the form hostId|path,
 * filling it from the HostFileBean that EDParse_HostFile returns for the explorer directory. local
 * splits the instance name and returns null when it has no host id or names a different host. It
 * then reuses the passed fact or creates and stores a new one, asks the parser for the path and
 * copies the bean's values into slots. A FileIOException counts as an absent file, so only
 * isPresent and isDirectory are set, both false; any other ParserException is rethrown as an
 * InputSourceFactException. The constructor declares the six slots this locator supplies.
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.facts.store.IFactStorage;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.io.input.InputSourceFactException;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLInteger;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLString;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.beans.HostFileBean;
import com.sun.eras.parsers.explorerDir.EDParse_HostFile;
import com.sun.eras.parsers.explorerDir.FileIOException;

import java.util.Iterator;
import java.util.Vector;

/**
 * This class implements Fact discovery for Class HostFile.
 */
public class KCEInputExplorerDir_HostFile extends KCEExplorerHandoffBase {
    /* The logger for this class. */
    private static transient Logger mLogger =
        Logger.getLogger(KCEInputExplorerDir_HostFile.class.getName());

    protected Logger getLogger() {
        return mLogger;
    }

    /**
     * Whether host file paths are mapped onto explorer directory paths.
     */
    private static final boolean mapHostPathsToExplorerPaths
        = false;
    /**
     * Class name given to every fact built here, and the class half of each slot key registered in
     * the constructor.
     */
    private static final String factClassName = "HostFile";
    /**
    * Public ctor for this fact locator.
    */
    public KCEInputExplorerDir_HostFile() {
        // Each entry maps a class/slot key to the type name of the value this locator puts in that
        // slot.
        super.m_supportedSlots.put(
            FactKeyUtil.classSlotKey(factClassName, "filePath"), "string");
        super.m_supportedSlots.put(
            FactKeyUtil.classSlotKey(factClassName, "fileName"), "string");
        super.m_supportedSlots.put(
            FactKeyUtil.classSlotKey(factClassName, "isPresent"), "boolean");
        super.m_supportedSlots.put(
            FactKeyUtil.classSlotKey(factClassName, "isDirectory"), "boolean");
        super.m_supportedSlots.put(
            FactKeyUtil.classSlotKey(factClassName, "length"), "integer");
        super.m_supportedSlots.put(
            FactKeyUtil.classSlotKey(factClassName, "directoryFiles"), "list");
      }

    /**
     * Build a HostFile fact
     * the instance name has the form hostid|path, where path is the host file's path
     */
    public Fact local(
        InputSourceContextExtension extension,
        InputExplorerDir dirIS,
        String forClassName,
        String instanceName,
        String slotName,
        Fact fact)
        throws InputSourceException {
            
        mLogger.finest(
            "KCEInputExplorerDir_HostFile.local(,,"
                + forClassName
                + ","
                + instanceName
                + ","
                + slotName
                + ",) called");

        String hostId = dirIS.hostId();
        String filePath = null;
        // The split is at the first bar, so the path may itself contain bars: "h1|/etc/a|b" gives
        // host id "h1" and path "/etc/a|b". sepPos > 0 requires a non-empty host id, so "|/etc"
        // and a name with no bar both take the else branch. A trailing bar, as in "h1|", yields an
        // empty path.
        int sepPos = instanceName.indexOf("|");
        if (sepPos > 0 && sepPos < instanceName.length()) {
            String instanceNameHostId = instanceName.substring(0, sepPos);
            filePath = instanceName.substring(sepPos + 1);
            mLogger.finest(
                "..instanceName hostid="
                    + "\""
                    + instanceNameHostId
                    + "\""
                    + " filePath="
                    + "\""
                    + filePath
                    + "\"");
            // The host id must equal the input source's own host id exactly; on a mismatch no fact
            // is created or stored.
            if (!instanceNameHostId.equals(hostId)) {
                mLogger.warning(
                    "HostId in instanceName "
                        + "\""
                        + instanceName
                        + "\""
                        + " does not match InputSource hostid "
                        + "\""
                        + hostId
                        + "\"."
            );
            return null;      
            }
        }
        else {
            mLogger.warning(
                "HostFile instanceName "
                    + "\""
                    + instanceName
                    + "\""
                    + " does not specify a hostid and file path'"         
            );
            return null;      
        }

        // get fact for this instance
        Fact newFact = null;
        // Both flags start false and are written at the end on every path that returns a fact, so
        // an absent file or a bean that leaves them null still yields explicit false slots.
        Boolean isPresent = false;
        Boolean isDirectory = false;
        // The template is filled in place only when it is a HostFile fact for this same instance.
        // Otherwise a fresh fact is created and put into the extension's fact store, so a template
        // of some other class is left untouched.
        if (null != fact && factClassName.equals(fact.className())
            && instanceName.equals(fact.instance())) {
            newFact = fact;
        }
        else {
            newFact = new Fact(factClassName, instanceName);
            IFactStorage factStorage = getFactStore(extension);
            putFactInFactStore(factStorage, newFact);
        }
            HostFileBean hostFileBean = null;
            try {
                EDParse_HostFile edp = new EDParse_HostFile(dirIS.path());
                // The second argument evaluates to false, because the constant it is ORed with is
                // false.
                hostFileBean = edp.getHostFile(filePath, false | mapHostPathsToExplorerPaths);
            } catch (ParserException e) { 
            // FileIOException is the parser's signal that the file is missing. The bean stays null
            // and the fact is returned with only isPresent and isDirectory, both false.
            if (e instanceof FileIOException) {
                hostFileBean = null;// parser is throwing exception for no file, this fact can return with isPresent=false
            }
            else {
                    // Any other parser failure aborts the lookup and is passed to the caller
                    // wrapped under PARSERERRORKEY.
                    throw new InputSourceFactException(InputSourceFactException.PARSERERRORKEY,
                              "The parser for {0} content had an unrecoverable error.",
                              new Object[] { factClassName }, null, e);
                }
            }
            // load fact
            if (null != hostFileBean) {
                // The path slot takes the path from the instance name, not from the bean, so it
                // matches the fact's own instance.
                addSlotToFact(newFact, "filePath", new KPLString(filePath));
                addSlotToFact(newFact, "fileName", new KPLString(hostFileBean.getFileName()));
                if (null != hostFileBean.getFileLength()) {
                    addSlotToFact(newFact, "length", new KPLInteger(hostFileBean.getFileLength().longValue()));
                }
                if (null != hostFileBean.getDirectoryFiles()) {
                    // Each directory entry becomes the instance name of its own HostFile fact, for
                    // example "h1" and "/etc/hosts" give "h1|/etc/hosts". An empty entry list
                    // still sets an empty directoryFiles list.
                    Vector vFileNames = new Vector();
                    Iterator iterHostFiles = hostFileBean.getDirectoryFiles().iterator();
                    while (iterHostFiles.hasNext()) {
                        HostFileBean hostFileBeanInRows = (HostFileBean) iterHostFiles.next();
                        String instanceNameForHostFileInRows =
                            hostId + "|" + hostFileBeanInRows.getFilePath();
                        vFileNames.add(new KPLString(instanceNameForHostFileInRows));
                    }
                    addSlotToFact(newFact, "directoryFiles", new KPLList(vFileNames));
                }
                // A null value from the bean keeps the default false.
                if (null != hostFileBean.getIsPresent()) {
                    isPresent = hostFileBean.getIsPresent();
                }
                if (null != hostFileBean.getIsDirectory()) {
                    isDirectory = hostFileBean.getIsDirectory();
                }
            }
        // These two slots are set whether or not the parser returned a bean.
        addSlotToFact(newFact, "isPresent", new KPLBoolean(isPresent.booleanValue()));
        addSlotToFact(newFact, "isDirectory", new KPLBoolean(isDirectory.booleanValue()));

        return newFact;
    }

}
