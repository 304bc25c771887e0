/*
 * Event telling listeners that a check changed in storage, identified by check id and revision,
 * with the code recording which kind of change happened.
 */
package com.sun.eras.common.checkstorage;

public class CheckChangeEvent extends CheckStorageEvent
{
    /**
     * Possible values of code, which the constructor stores as given.
     */
    public static final int CHECK_DELETED = 0;
    public static final int CHECK_REVISED = 1;
    public static final int CHECK_CREATED = 2;
    private int checkId;
    private int revision;
    private int code;

    public CheckChangeEvent(Object source, int code, int checkId, int revision)
    {
	super(source);
	this.code = code;
	this.checkId = checkId;
	this.revision = revision;
    }

    public int getCode()
    {
	return this.code;
    }
    public int getCheckId()
    {
	return this.checkId;
    }
    public int getRevision()
    {
	return this.revision;
    }
}
