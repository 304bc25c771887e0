package com.sun.eras.common.checkstorage;

import com.sun.eras.common.checks.CheckList;
import com.sun.eras.common.checks.filters.CheckFilter;
import com.sun.eras.common.checks.filters.UnconstrainedCheckFilter;

import java.rmi.RemoteException;

/**
 * Adapts an unsecured check storage to the notion of secured access:
 * any credentials are accepted and the storage itself serves as
 * the connection.
 */
public abstract class InsecureCheckStorageAdapter
    implements CheckStorage, CheckStorageConnection
{
    protected InsecureCheckStorageAdapter()
    {
        super();
    }
    /**
     * Credentials are never inspected, so null is accepted, and the adapter itself serves as the
     * connection.
     */
    public CheckStorageConnection getConnection(
        CheckStorageSecurityCredentials credentials)
        throws CheckStorageException
    {
        return this;
    }
    public CheckList getChecks ()
        throws CheckStorageException, RemoteException
    {
        // Gives the same result as the filtered form with an unconstrained filter. Subclasses can
        // override this for a faster full read.
        return getChecks(new UnconstrainedCheckFilter());
    }
    public abstract CheckList getChecks (CheckFilter filter)
        throws CheckStorageException, RemoteException;

    public abstract void storeChecks (CheckList checkList)
        throws CheckStorageException, RemoteException, UnsupportedOperationException;
}
