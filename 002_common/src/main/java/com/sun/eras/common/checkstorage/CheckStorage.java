package com.sun.eras.common.checkstorage;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * CheckStorage is needed so that we have a remote object to
 * which a secured connection can be made
 */
public interface CheckStorage
	extends Remote
{
    /**
     * This method is declared on a Remote interface, so it must throw RemoteException for RMI to
     * export it.
     */
    public CheckStorageConnection getConnection(CheckStorageSecurityCredentials credentials)
	    throws CheckStorageException, RemoteException;
}
