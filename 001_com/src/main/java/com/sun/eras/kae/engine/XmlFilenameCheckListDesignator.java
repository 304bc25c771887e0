package com.sun.eras.kae.engine;

import com.sun.eras.common.checks.CheckList;
import com.sun.eras.common.checkstorage.CheckStorage;
import com.sun.eras.common.checkstorage.CheckStorageException;
import com.sun.eras.common.checkstorage.XmlCheckStorage;
import com.sun.eras.common.logging4.Logger;

import java.rmi.RemoteException;

/**
 * An implementation of <code>SelfExtractingCheckListDesignator</code> which gets a
 * checklist from an XML file.
 */
public class XmlFilenameCheckListDesignator
implements SelfExtractingCheckListDesignator
{
    /**
     * Holds this class, resolved by name on first use; loadClass turns a missing class into
     * NoClassDefFoundError.
     */
    static Class designatorClass;
    private static Logger logger =
    Logger.getLogger((designatorClass == null ? (designatorClass = loadClass("com.sun.eras.kae.engine.XmlFilenameCheckListDesignator")) : designatorClass).getName());

    private String fileName;

    private CheckStorage checkStorage = null;
    private CheckList checkList = null;
    private boolean validating = true;

    /**
     * Constructor specifying filename of a checklist xml file.
     * @param fileName the file containing a checklist xml representation
     * @exception CheckStorageException
     */
    public XmlFilenameCheckListDesignator(String fileName)
    throws CheckStorageException
    {
        // Only the name is kept; the file is not read until getCheckList, so storage errors
        // surface there.
        this.fileName = fileName;
    }
    /**
     * Filename accessor.
     * @return the checklist file name
     */
    public String getFileName()
    {
        return fileName;
    }
    /**
     * Validating accessor.
     * @param validating whether the checklist needs to be validated
     */
    public void setValidating(boolean validating)
    {
        this.validating = validating;
    }
    /**
     * Validating accessor.
     * @return <code>true</code> if we are validating the checklist
     */
    public boolean isValidating()
    {
        return validating;
    }
    /**
     * Gets the checklist from the repository.
     * @return the checklist from the repository
     * @exception CheckStorageException
     * @exception RemoteException
     */
    public CheckList getCheckList()
    throws CheckStorageException, RemoteException
    {
        // The checklist is loaded once and cached. Calling setValidating after the first load has
        // no effect, because both the storage and the list are kept.
        if (checkList == null)
        {
            if (checkStorage == null)
            {
                checkStorage = new XmlCheckStorage(fileName,validating);
            }
            logger.fine("getting checklist from rep");
            // If this throws, checkList stays null and the next call tries again with the same
            // storage.
            checkList = checkStorage.getConnection(null).getChecks();
            logger.fine("got checklist. size=" + checkList.size());
        }
        return checkList;
    }
    /**
     * Converts to a string.
     * @return the string representation
     */
    public String toString()
    {
        StringBuffer buffer = new StringBuffer("XmlFilenameCheckListDesignator[");
        buffer.append("fileName=\"").append(fileName).append("\",");
        buffer.append("validating=").append(validating);
        buffer.append("]");
        return buffer.toString();
    }
    static Class loadClass(String className)
    {
        try { return Class.forName(className); }
        catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
    }

}
