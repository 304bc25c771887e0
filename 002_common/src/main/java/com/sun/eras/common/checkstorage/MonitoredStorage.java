package com.sun.eras.common.checkstorage;

/**
 * Monitored storage.  If a component wants to be monitored, it implements this.
 *
 */
public
interface MonitoredStorage extends java.rmi.Remote {

  /**
   *  Add a checkStorageEvent listener.
   *
   *  @throws java.rmi.RemoteException - thrown if there is a problem
   *      calling java.rmi.server.UnicastRemoteObject.exportObject
   *      on listener;
   *  @throws NullPointerException - thrown if listener is null.
   */


  public void addListener(final StorageListener listener)
        throws java.rmi.RemoteException;

  /**
   *  Remove a checkStorageEvent listener.
   *
   *  @throws java.rmi.RemoteException thrown if there is a problem calling
   *      java.rmi.server.UnicastRemoteObject.unexport Object on listener.
   *  @throws NullPointerException - thrown if listener is null.
   */


  public void
      removeListener(final StorageListener listener)
          throws java.rmi.RemoteException;

  /**
   * fire the check storage event
   */


  public void fireCheckStorageEvent(final CheckStorageEvent event)
        throws java.rmi.RemoteException;


};
