/*
 * Abstract serializable base for storage events, holding only the source object.
 */
package com.sun.eras.common.checkstorage;

import java.io.Serializable;
import java.util.EventObject;

public abstract class CheckStorageEvent extends EventObject implements Serializable
{
    public CheckStorageEvent (Object source)
    {
	super(source);
    }
}
