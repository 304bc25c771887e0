package com.sun.eras.common.checkstorage;

/**
 * A check storage exception signalling a security failure.
 */
public class CheckStorageSecurityException
    extends CheckStorageException
{
    /**
     * Carries no message key or arguments. Only an optional cause distinguishes instances.
     */
    public CheckStorageSecurityException()
    {
    	super();
    }
    public CheckStorageSecurityException(Throwable cause)
    {
    	super(cause);
    }
}
