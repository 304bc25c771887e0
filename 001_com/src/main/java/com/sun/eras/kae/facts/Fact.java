package com.sun.eras.kae.facts;

import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLDateTime;
import com.sun.eras.kae.kpl.model.KPLInteger;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLReal;
import com.sun.eras.kae.kpl.model.KPLString;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import kce.KCEFact;

/**
 * Represents a fact of the KnowledgeBase model.
 *
 * <p><br>For example, the following PRL fragment:
 * <p>
 * <pre>
 *  (deffacts MyServer 'You really have a server'
 *      (:'Machine Name' 'server01'
 *       :'IP Address' '203.0.113.66'
 *       :'Machine Class' 'Oracle Application Server'
 *      ))
 * </pre>
 *
 * <p>Every <code>Fact</code> created from a class name and an instance name
 * gets a "Class" and an "Instance" <code>Slot</code> holding these names as
 * <code>KPLString</code> objects.
 */
public class Fact implements Serializable {
    //
    // Constants
    //
    private static final long serialVersionUID=7832640559911374625L;

    //
    //  This slot name is used to hold the Fact class name.
    //
    public static final String  CLASS_SLOT_NAME         = "Class";
    public static final String  INSTANCE_SLOT_NAME      = "Instance";
    
    //
    // Instance variables
    //
    private String      m_className;        // class name
    private String      m_instance;         // instance name
    private String      m_description;      // long description
    private String      m_accessMethods;    // description of access methods
    private TreeMap     m_slots;            // collection of slots
    
    /**
     * Creates a <code>Fact</code> from the fields of a <code>KCEFact</code>,
     * sharing its slot map.
     *
     * @param fact KCEFact fact
     */
    public Fact( KCEFact fact) {
        m_className = fact.getClassName();
        m_instance = fact.getInstance();
        m_description = fact.getDescription();
        m_accessMethods = fact.getAccessMethods();

        // The map from fact.getSlots() is kept without copying here, and no Class or Instance slot
        // is added. Those slots exist only if that map already holds them.
        m_slots = fact.getSlots();
    }

     /**
     * Creates an empty <code>Fact</code>, specifying only its class name.  The
     * anticedent of the <code>Fact</code> is set to equal the class name.
     *
     * @param className The <code>Fact</code> class name.
     */
    public Fact( String className) {
        create( className, className);
    }

     /**
     * Creates an empty <code>Fact</code>, specifying its class name and its
     * antecedent.
     *
     * @param className The <code>Fact</code> class name.
     * @param ant       The <code>Fact</code> anticedent.
     */
    public Fact( String className, String ant) {
        create( className, ant);
    }
    
    /**
     * Serializes this fact in the form of a <code>KCEFact</code>.
     *
     * @return Object
     * @throws ObjectStreamException
     */
    protected Object writeReplace() throws ObjectStreamException {
        // Java serialization writes the returned KCEFact in place of this Fact, so a stream never
        // holds a Fact object itself.
        return new KCEFact( this);
    }

    /**
     * Resets every field and starts a fresh slot map holding only the Class and Instance slots;
     * any earlier slots are dropped.
     */
    protected void create( String  className, 
                           String  ant) 
    {
        m_className = className;
        m_instance = ant;
        m_description  = null;
        m_accessMethods  = null;
        m_slots        = new TreeMap();
        
        Slot slot = new Slot( CLASS_SLOT_NAME, KPLObject.STRING, true,
                              new KPLString( m_className));
        slot.setDescription( "Class name.<BR>INTERNALLY CREATED." );
        m_slots.put( CLASS_SLOT_NAME, slot);

        slot = new Slot( INSTANCE_SLOT_NAME, KPLObject.STRING, true,
                              new KPLString( m_instance));
        slot.setDescription( "Fact instance name.<BR>INTERNALLY CREATED." );
        m_slots.put( INSTANCE_SLOT_NAME, slot);
    }
        
    /**
     * @return  The <code>Fact</code>'s access methods description
     */
    public String accessMethods() {
        return m_accessMethods;
    }

     /**
     * Adds a slot to the <code>Fact</code> instance.
     *
     * @param slot Slot to add to the <code>Fact</code> instance.
     *
     * @see Slot
     */
    public void addSlot( Slot slot) 
    {
        m_slots.put( slot.name(), slot);
    }

    /**
     * @return The <code>Fact</code>'s class name.
     */
    public String className() {
        return m_className;
    }


    /**
     * @return A description of the <code>Fact</code> class.
     */
    public String description() {
        return m_description;
    }

    /**
     * Gets a slot with the specified name.
     *
     * @param slotName  Name of the slot to get
     * @return          <code>Slot</code> with slot name <i>slotName</i>, if
     *              <code>Fact</code> has such a slot defined. <code>null</code>
     *              Otherwise.
     */
    public Slot getSlot( String slotName) {
        // When the map uses natural ordering, as the one built in create does, TreeMap.get with a
        // null name throws NullPointerException. getValue is the only lookup here that checks for
        // a null name first.
        return (Slot)m_slots.get( slotName );
    }
    
    /**
	 * This returns the java object equivalent of the value of the slot
	 * name, or null if it's not found.
	 */
	public Object getValue( String slotName ) {
	    // Null or empty names, missing slots and null slot values all return null, so callers
	    // cannot tell these cases apart.
	    if ( slotName == null || slotName.length() <= 0 )
	    	return null;

	    Slot s = (Slot)m_slots.get( slotName );
	    if ( s == null )
	    	return null;

	    KPLObject  v = s.value();
	    if ( v == null )
	        return null;
	    else
	    	return KPLObject.toJavaObject( v );
	}
    
    /**
     * @return The key used to store the <code>Fact</code> in the working memory.
     */
    public String key() {
        // The key is the class, '^', then the instance: class "Disk" with instance "sd0|a" gives
        // "Disk^sd0|a". keyToClass and keyToInstance split at the first '^', so a '^' in the class
        // name does not round-trip, while one in the instance does. A null instance appears as the
        // text "null".
        return m_className + "^" + m_instance;
    }
    
    /**
     * @return  The /Fact/ instance name or antecedent.
     */
    public String instance() {
        return m_instance;
    }

    /**
     * Checks whether a slot with the specified name is exists in the Fact.
     *
     * @param slotName  Name of the slot to check
     * @return          <code>true</code> if the <code>Fact</code> contains a
     *                  slot with name <i>slotName</i>, <code>false</code>
     *                  otherwise.
     */
    public boolean isSlotPresent( String slotName) {
        return (Slot)m_slots.get( slotName) != null;
    }

    /**
     * Checks whether a slot with the specified name is has the default value
     * for its slot type.
     *
     * @param slotName  Name of the slot to check.
     * @return          <code>true</code> if the slot has the default value for
     *                  its type, <code>false</code> otherwise.
     *
     * @exception FactSlotException   if the specified slot does not exist.
     */
    public boolean isDefault( String slotName)
        throws FactSlotException
    {
        Slot s = (Slot)m_slots.get( slotName );
        if ( s != null )
            return s.isDefault();
        else
            throw new FactSlotException( this, slotName );
    }

    public boolean isReadOnly( String slotName)
        throws FactSlotException
    {
        Slot s = (Slot)m_slots.get( slotName );
        if ( s != null )
            return s.isReadOnly();
        else
            throw new FactSlotException( this, slotName );
    }
    
    /**
     *  Sets the slot with the specified name, adding the slot if it
     *  does not exist.
     */
    public void set( String slotName, KPLObject value)
        throws FactSlotException, NullPointerException
    {
        setSlotValue( slotName, value );
    }

    private void setSlotValue( String slotName, KPLObject value)
        throws NullPointerException
    {
        Slot    slot = (Slot)m_slots.get( slotName );

        // Add slot if missing
        if ( slot == null ) {
            // A new slot takes its type from the first value stored, so value must be non-null
            // when the slot is missing. An existing slot is updated through Slot.set.
            slot = new Slot( slotName, value.type(), false, null );
            m_slots.put( slotName, slot );
        }
        slot.set( value );
    }
    
    /**
     * A set methods that automatically converts the given java object into
     * the KPL equivalent.
     */
    public void set( String slotName, String value) {
        setSlotValue( slotName, new KPLString( value));
    }
    public void set( String slotName, boolean value) {
        // KPLBoolean is built from the text "true" or "false".
        String v = (value ? "true" : "false");
        
        setSlotValue( slotName, new KPLBoolean( v ) );
    }
    public void set( String slotName, Date value) {
        setSlotValue( slotName, new KPLDateTime( value) );
    }
    public void set( String slotName, long value) {
        setSlotValue( slotName, new KPLInteger( value) );
    }
    public void set( String slotName, double value) {
        setSlotValue( slotName, new KPLReal( value) );
    }
    
    public void set( String slotName, List v)
        throws NullPointerException, IllegalArgumentException
    {
        setSlotValue( slotName, new KPLList( v) );
    }
    
    /**
     * @param accessMethods - The slot access methods.
     */
    public void setAccessMethods( String accessMethods) {
        m_accessMethods = accessMethods;
    }
    
    public void setDescription( String description) {
        m_description = description;
    }
    
    /**
     * Sets the antecedent.
     */
    public void setInstance( String instance) {
        // The field is assigned before the slot update. If the Instance slot is missing, the field
        // has already changed when the RuntimeException is thrown. The slot is updated as an
        // override, not through set.
        m_instance = instance;
        try {
            // This will keep the antecedent slot value in sync
            // with the actual antecedent of the Fact.
            setOverride( INSTANCE_SLOT_NAME, new KPLString( m_instance) );
        } catch ( FactSlotException e ) {
            // Reached only when the Instance slot is absent. create always adds that slot, so this
            // can happen only for a Fact built from a KCEFact whose map lacks it.
            String msg = MessageLocalizer.makeLMS( this,
                new MessageKey( "invalidException" ),
                "This exception should not have occurred " + e.getMessage(),
                null, null );
            throw new RuntimeException( msg );
        }
    }
    /**
     * Set the slot override of the specified slot.
     *
     * @param slotName  Slot name
     * @param value     KPLObject to use as the override for the slot
     *
     * @throws FactSlotException
     */
    public void setOverride( String slotName, KPLObject value)
        throws FactSlotException
    {
        // Unlike set, this never adds a slot; a missing name throws FactSlotException.
        Slot    slot = (Slot)m_slots.get( slotName );

        if ( slot != null ) {
            slot.setOverride( value );
        } else
            throw new FactSlotException( this, slotName );
    }

    /**
     * Returns the live map, so changes made through it change this Fact.
     */
    public TreeMap slots() {
        return m_slots;
    }
    
    /**
     * Dumps out the fact's names, descriptions and slots.
     */
    public String toString()
    {
        StringBuffer buf = new StringBuffer( 256 );
        
        buf.append( m_instance );
        buf.append( ", instance of " );
        buf.append( m_className );
        buf.append( ":\n" );

        if ( m_description != null && !m_description.equals( "" ) ) {
            buf.append( m_description );
            buf.append( "\n" );
        }

        if ( m_accessMethods != null && !m_accessMethods.equals( "" ) ) {
            buf.append( m_accessMethods );
            buf.append( "\n" );
        }

        // Slots print in the map's key order, separated by newlines, followed by one final
        // newline. Description and access methods print only when non-empty.
        Iterator iter = m_slots.keySet().iterator();

        while ( iter.hasNext() ) {
            String name = (String)iter.next();
 
            buf.append( ((Slot)m_slots.get( name ) ).toString() );

            if ( iter.hasNext() )
                buf.append( "\n" );
        }
        
        buf.append( "\n" );

        return buf.toString();
    }

    /**
     * Returns the type of the specified slot.
     *
     * @param slotName  Name of the slot to get type
     * @return          <code>KPL</code> type of the specified slot
     *
     * @exception FactSlotException   if the specified slot does not exist.
     * @see KPLObject
     */
    public int type( String slotName)
        throws FactSlotException
    {
        Slot s = (Slot)m_slots.get( slotName);
        if ( s != null )
            return s.type();
        else
            throw new FactSlotException( this, slotName );
    }

    /**
     * Returns the value of the specified slot.
     *
     * @param slotName  Name of the slot
     * @return          KPL value of the specified slot
     *
     * @exception FactSlotException   if the specified slot does not exist.
     * @see KPLObject
     */
    public KPLObject value( String slotName)
        throws FactSlotException
    {
        Slot s = (Slot)m_slots.get( slotName);
        if ( s != null )
            return s.value();
        else
            throw new FactSlotException( this, slotName );
    }

    //
    //  Public static methods
    //


    /**
     * Concatenates the parts of an instance name with the parts separator.
     *
     * @param parts Vector
     * @return String
     */
    public static String instanceFull( Vector parts) {
        // Null or empty gives "". Every element must be a String, or toArray throws
        // ArrayStoreException.
        if ( parts == null || parts.size() <= 0 )
            return "";
        else
            return instanceFull( (String[])parts.toArray( new String[parts.size()] ) );
    }


    /**
     * Concatenates the parts of an instance name with the parts separator.
     *
     * @param parts String[]
     * @return String
     */
    public static String instanceFull( String[] parts) {
        if ( parts == null )
            return "";

        // Parts are joined with '|': {"a","b","c"} gives "a|b|c". A null or empty array gives "",
        // and a null part is written as "null".
        String s = "";
        for ( int i = 0; i < parts.length; i++ ) {
            String part = parts[i];

            if ( i > 0 )
                s += "|";

            s += part;
        }
        return s;
    }

    public static String instanceFull( String part1, String part2) {
        return instanceFull( new String[] { part1, part2 } );
    }

    public static String instanceFull( String part1, String part2, String part3) {
        return instanceFull( new String[] { part1, part2, part3 } );
    }

    public static String instanceFull( String part1, String part2,
        String part3, String part4)
    {
        return instanceFull( new String[] { part1, part2, part3, part4 } );
    }


    /**
     * Get the ith part of the instance name.
     *
     * @param instance String
     * @param i int - the first name part is 1.
     * @return String - the specified instance name part.
     */
    public static String instancePart( String instance, int i) {
        // Indexes below 1 give "" without parsing.
        if ( i <= 0 )
            return "";

        // instance must be non-null. Parts are numbered from 1, and StringTokenizer skips empty
        // tokens, so instancePart("a||b", 2) gives "b", not "". An index past the last part gives
        // "".
        StringTokenizer instParts = new StringTokenizer( instance, "|" );

        for ( int j = 1; instParts.hasMoreTokens(); j++ ) {
            String part = instParts.nextToken();

            if ( j == i )
                return part;
        }

        return "";
    }


    /**
     * Parses the instance name into its parts.
     *
     * @param instance String
     * @return Vector - String contains each instance name part.
     */
    public static Vector instanceToParts( String instance) {
        // Tokenizes the same way as instancePart: empty parts are dropped, so "a||b" gives two
        // parts and "" gives an empty Vector. A null instance throws NullPointerException.
        Vector parts = new Vector();

        StringTokenizer instParts = new StringTokenizer( instance, "|" );
        while ( instParts.hasMoreTokens() ) {
            String part = instParts.nextToken();
            parts.add( part );
        }

        return parts;
    }


    /**
     * @return The key used to store the <code>Fact</code> in the working memory.
     */
    public static String key( String factName, String instance) {
        // Same format as the instance method key().
        return factName + "^" + instance;
    }


    /**
     * Get the fact name from the fact key.
     * 
     * @param key
     * @return String
     */
    public static String keyToClass( String key) {
        // A null or empty key gives null. A key without '^' is taken whole as the class name. For
        // example, "Disk" gives "Disk", and "Disk^sd0" also gives "Disk".
        if ( key == null || key.equals( "" ) )
            return null;
            
		int index = key.indexOf( '^' );
		if ( index < 0 )
		    return key;
		else        
		    return key.substring( 0, index );
    }
    

    /**
     * Get the instance from the fact key.
     * 
     * @param key
     * @return String
     */
    public static String keyToInstance( String key) {
        // A null or empty key, or one without '^', gives null. Otherwise everything after the
        // first '^' is returned, so "Disk^sd0^x" gives "sd0^x".
        if ( key == null || key.equals( "" ) )
            return null;
            
		int index = key.indexOf( '^' );
		if ( index < 0 )
		    return null;
		else        
		    return key.substring( index + 1 );
    }
}
