/*
 * Holds the status readings of one T3 power-supply FRU as strings, on top of the fields inherited
 * from T3FRUBean, and renders them as one line of text. The constructors fill the eight reading
 * fields, either together with a base T3FRUBean passed to the parent constructor or on their own.
 * The two battery-life fields are set only through their setters, so they stay null after any
 * constructor. toString(sep) nests the parent's rendering and puts sep between the sections.
 */
package com.sun.eras.parsers.beans.t3;

public
class T3PowerSupplyFRUBean extends T3FRUBean
    {
    
    private String status;
    private String state;
    private String source;
    private String output;
    private String battery;
    private String temp;
    private String fan1;
    private String fan2;
    /**
     * No constructor sets this or batteryLifeSpan, so toString prints "battery Life Used=null"
     * unless setBatteryLifeUsed was called first.
     */
    private String batteryLifeUsed;
    private String batteryLifeSpan;

    public void setStatus(String val) { this.status = val; }
    public String getStatus( ) { return this.status; }
    public void setState(String val) { this.state = val; }
    public String getState( ) { return this.state; }
    public void setSource(String val) { this.source = val; }
    public String getSource( ) { return this.source; }
    public void setOutput(String val) { this.output = val; }
    public String getOutput( ) { return this.output; }
    public void setBattery(String val) { this.battery = val; }
    public String getBattery( ) { return this.battery; }
    public void setTemp(String val) { this.temp = val; }
    public String getTemp( ) { return this.temp; }
    public void setFan1(String val) { this.fan1 = val; }
    public String getFan1( ) { return this.fan1; }
    public void setFan2(String val) { this.fan2 = val; }
    public String getFan2( ) { return this.fan2; }
    public void setBatteryLifeUsed(String val) { this.batteryLifeUsed = val; }
    public String getBatteryLifeUsed( ) { return this.batteryLifeUsed; }
    public void setBatteryLifeSpan(String val) { this.batteryLifeSpan = val; }
    public String getBatteryLifeSpan( ) { return this.batteryLifeSpan; }

        
    public T3PowerSupplyFRUBean(T3FRUBean base,
			   String status,
			   String State,
			   String source,
			   String output,
			   String battery,
			   String temp,
			   String fan1,
			   String fan2)
        {
	// Hands the base FRU data to the T3FRUBean constructor, which decides what it keeps from base.
	super(base);
        this.status = status;
        this.state = State;
        this.source = source;
        this.output = output;
        this.battery = battery;
        this.temp = temp;
        this.fan1 = fan1;
        this.fan2 = fan2;
        }
    
    /**
     * With no explicit super call this relies on T3FRUBean's no-argument constructor, so the
     * inherited fields get whatever defaults that constructor sets.
     */
    public T3PowerSupplyFRUBean(String status,
			   String State,
			   String source,
			   String output,
			   String battery,
			   String temp,
			   String fan1,
			   String fan2)
        {
        this.status = status;
        this.state = State;
        this.source = source;
        this.output = output;
        this.battery = battery;
        this.temp = temp;
        this.fan1 = fan1;
        this.fan2 = fan2;
        }

    public T3PowerSupplyFRUBean()
        {
        this.status = null;
        this.state = null;
        this.source = null;
        this.output = null;
        this.battery = null;
        this.temp = null;
        this.fan1 = null;
        this.fan2 = null;
        }

    public String toString()
        {
	return toString(null);
	}

    public String toString(String sep)
        {
        StringBuffer buf;
	// A null separator becomes the empty string, so toString() runs the sections together; with
	// sep "\n" the parent part, the readings and the battery-life pair each start a new line.
	if (null == sep) { sep=""; }
        buf = new StringBuffer("T3PowerSupplyFRUBean{");
	buf.append(sep); buf.append(super.toString(sep));

	// Null fields print as the text "null" through string concatenation, e.g. status=null.
	buf.append(sep); buf.append(" status=" + this.status);
	buf.append(" state=" + this.state);
	buf.append(" source=" + this.source);
	buf.append(" output=" + this.output);

	buf.append(" battery=" + this.battery);
	buf.append(" temp=" + this.temp);
	buf.append(" fan1=" + this.fan1);
	buf.append(" fan2=" + this.fan2);

	buf.append(sep); buf.append(" battery Life Used=" + this.batteryLifeUsed);
	buf.append(" battery Life Span=" + this.batteryLifeSpan);

	buf.append(sep);
	buf.append("}");

	return buf.toString();
	}


    } /* T3PowerSupplyFRUBean */
