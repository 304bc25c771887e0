package com.sun.eras.common.checkstorage;

import com.sun.eras.common.checks.CheckList;
import com.sun.eras.common.checks.filters.CheckFilter;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * <p> An object representing a connection supplied
 * by a {@link com.sun.eras.common.checkstorage.CheckStorage}.
 * <p>
 * @see CheckStorage
 **/
public interface CheckStorageConnection
    extends Remote
{
   /**
     * Returns the {@link
     * com.sun.eras.common.checks.CheckList} which summarizes
     * all the checks held by the storage.
     * This should be functionally equivalent to using {@link
     * #getChecks(CheckFilter)} with an unconstrained CheckFilter.
     * However, performance optimizations are possible.
     **/
    public CheckList getChecks () 
	throws CheckStorageException, RemoteException;

   /**
     * Returns the {@link
     * com.sun.eras.common.checks.CheckList} which summarizes
     * the checks held by the storage and
     * which pass filter criteria.
     **/
    public CheckList getChecks (CheckFilter filter)
	throws CheckStorageException, RemoteException;

    /**
     * Stores the {@link
     * com.sun.eras.common.checks.CheckList}
     * indicated.
     **/
    public void storeChecks (CheckList checkList)
	throws CheckStorageException, RemoteException, UnsupportedOperationException;
}
