package com.sun.eras.common.checkstorage;

/**
 * Define the StorageListener so it can be used across the RMI wire
 */


public
interface StorageListener
      extends java.util.EventListener, java.rmi.Remote, java.io.Serializable {

  /**
   *  The highly improbably happens and a checklist changes.
   */


  public void checkStorageChanged(final CheckStorageEvent event)
      throws java.rmi.RemoteException;

}
