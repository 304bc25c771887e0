package com.sun.eras.common.checkstorage;

/**
 * An object which is presented by a client to a CheckStorage in order
 * to create a secured CheckStorageConnection.
 * @see CheckStorage
 * @see CheckStorageConnection
 */
public class CheckStorageSecurityCredentials
{
}
