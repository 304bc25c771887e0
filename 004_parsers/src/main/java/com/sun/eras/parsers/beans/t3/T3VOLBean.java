/*
 * Carries the description of one T3 volume as strings (array id, volume id, capacity, RAID
 * setting, data and standby) and renders it as a single line. Both constructors register the bean
 * type "T3VOLBean" with ValueBean, and toString prints the bean type first.
 */
package com.sun.eras.parsers.beans.t3;

import com.sun.eras.parsers.beans.ValueBean;

public
class T3VOLBean extends ValueBean
    {
    private String arrayId;
    private String volumeId;
    private String capacity;
    private String raid;
    private String data;
    private String standby;

    public void setArrayId(String val)	{ this.arrayId = val; }
    public String getArrayId( )		{ return this.arrayId; }
    public void setVolumeId(String val)	{ this.volumeId = val; }
    public String getVolumeId( )	{ return this.volumeId; }
    public void setCapacity(String val)	{ this.capacity = val; }
    public String getCapacity( )	{ return this.capacity; }
    public void setRaid(String val)	{ this.raid = val; }
    public String getRaid( )		{ return this.raid; }
    public void setData(String val)	{ this.data = val; }
    public String getData( )		{ return this.data; }
    public void setStandby(String val)	{ this.standby = val; }
    public String getStandby( )		{ return this.standby; }

    public T3VOLBean(String arrayID,
                     String volumeId,
                     String capacity,
                     String raid,
                     String data,
                     String standby
                    )
        {
        super("T3VOLBean");
        this.arrayId = arrayID;
        this.volumeId = volumeId;
        this.capacity = capacity;
        this.raid = raid;
        this.data = data;
        this.standby = standby;
        }

    /**
     * Leaves every field null, so they must be filled through the setters.
     */
    public T3VOLBean()
        {
        super("T3VOLBean");
        this.arrayId = null;
        this.volumeId = null;
        this.capacity = null;
        this.raid = null;
        this.data = null;
        this.standby = null;
        }
        
    public String toString()
        {
        return this.toString(null);
        }
    
    public String toString(String sep)
        {
        StringBuffer buf;

	if (null == sep) { sep=""; }

        // For a bean built with ("u1", "v0", "100 GB", "5", null, null) the output continues
        // arrayId=u1 volumeId=v0 capacity=100 GB raid=5 data=null standby=null and then closes
        // with "}".
        buf = new StringBuffer("T3VOLBean{type=");
        buf.append(this.getBeanType());
        buf.append(" arrayId=" + this.arrayId);
        buf.append(" volumeId=" + this.volumeId);
        buf.append(" capacity=" + this.capacity);
        buf.append(" raid=" + this.raid);
        buf.append(" data=" + this.data);
        buf.append(" standby=" + this.standby);

        buf.append("}");

        return buf.toString();
        }


    } /* T3VOLBean */
