/*
 * Designates a CheckList held in a CheckStorage and fetches it on demand. The constructor only
 * keeps the storage and credentials. The first getCheckList call opens a connection with those
 * credentials, reads the checks and caches the result.
 */
package com.sun.eras.kae.engine;

import com.sun.eras.common.checks.CheckList;
import com.sun.eras.common.checkstorage.CheckStorage;
import com.sun.eras.common.checkstorage.CheckStorageException;
import com.sun.eras.common.checkstorage.CheckStorageSecurityCredentials;
import com.sun.eras.common.logging4.Logger;

import java.rmi.RemoteException;

/**
 * Check storage checkList designator.  This designator will self-resolve
 * its CheckList.
 * 
 */
public class CheckStorageCheckListDesignator
implements SelfExtractingCheckListDesignator {

    /** Logger for this class and subclasses. */
    private static Logger logger = Logger.getLogger(com.sun.eras.kae.engine.CheckStorageCheckListDesignator.class.getName());
    
    private CheckStorage checkStorage;
    private CheckStorageSecurityCredentials credentials;
    private CheckList checkList = null;
    public CheckStorageCheckListDesignator (CheckStorage checkStorage, CheckStorageSecurityCredentials credentials)
            throws CheckStorageException {
        this.checkStorage = checkStorage;
        this.credentials = credentials;
    }
    
    /**
     * Fetches at most once after a success. Later calls return the same cached object without
     * touching storage. If the fetch throws, nothing is cached, so the next call tries again.
     */
    public CheckList getCheckList()
    throws CheckStorageException, RemoteException {
        if (checkList == null) {
            logger.fine("getting checklist from rep");
            checkList = checkStorage.getConnection(this.credentials).getChecks();
            logger.fine("got checklist. size=" + checkList.size());
        }
        return checkList;
    }
    
    /**
     * The class extends no other class, so super.toString() gives Object's default
     * class-name-and-hash text inside the brackets.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer(160 /* slop */);
        buf.append("CheckStorageCheckListDesignator[");
        buf.append(super.toString());
        buf.append("]");
        return buf.toString();
    }
}
