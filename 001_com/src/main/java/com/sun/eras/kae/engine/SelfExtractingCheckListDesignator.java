package com.sun.eras.kae.engine;

import com.sun.eras.common.checks.CheckList;
import com.sun.eras.common.checkstorage.CheckStorageException;

import java.rmi.RemoteException;

/**
 *  Check List Designators that are able to make themselves available to clients.
 */
public interface SelfExtractingCheckListDesignator extends CheckListDesignator {
    /**
     *  obtain the checklist the designator is pointing to.
     *
     * @return                           the checklist
     * @exception CheckStorageException  if there is a problem while
     *      extracting.
     */
    public CheckList getCheckList() throws CheckStorageException, RemoteException;
}
