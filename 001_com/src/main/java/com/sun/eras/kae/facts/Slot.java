/*
 * Holds one named, typed value of a fact, plus flags telling whether that value is a default and
 * whether it may be changed through set. On serialization a Slot is replaced by a KCESlot, and a
 * KCESlot can be turned back into a Slot through the copying constructor.
 */
package com.sun.eras.kae.facts;

import com.sun.eras.kae.kpl.model.KPLObject;

import java.io.ObjectStreamException;
import java.io.Serializable;

import kce.KCESlot;

public class Slot implements Serializable
{
    private static final long serialVersionUID = 8991625974213693830L;
   /** slot name */
   private String m_name;

   /** slot description */
   private String m_description;

   /** slot value type */
   private int m_type;

   /** cached slot value */
   private KPLObject m_value;

   /** default value? */
   private boolean m_isDefault;

   /** read-only value? */
   private boolean m_readOnly;

   /**
    *  Construct a slot from a value
    */
   public Slot(String     name,
               int        type,
               boolean    readOnly,
               KPLObject  value)
   {
      m_name = name;
      m_description = null;
      m_type = type;
      m_readOnly = readOnly;
      // A null value leaves m_isDefault false; a non-null value marks it as default only when the
      // slot is writable, so a read-only slot built with a value reports isDefault() false.
      if ( value != null )
      {
         m_value = value;
	//
	// Every slot with a value should be a default value.
	// Except if it is read-only, in which case there is no sense
	// in this.
	//
         if ( !(m_readOnly) ) m_isDefault = true;	 
      }
      else
         m_value = null;
   }

   /**
    *  Constructs slot from KCESlot
    */
   public Slot(KCESlot slot)
   {
      m_name = slot.getName();
      m_description = slot.getDescription();
      m_type = slot.getType();
      m_value = slot.getValue();
      m_isDefault = slot.getIsDefault();
      m_readOnly = slot.getReadOnly();
   }
   
     /**
         * writeReplace method for serialization
         */
        protected Object writeReplace() throws ObjectStreamException
        {
            // The serialized stream therefore carries a KCESlot, not a Slot.
            return new KCESlot(this);
        }

   public String description()
   {
      return(m_description);
   }

   public boolean isDefault()
   {
      return(m_isDefault);
   }

   public boolean isReadOnly()
   {
      return(m_readOnly);
   }

   public String name()
   {
      return(m_name);
   }

   /**
    * Ignored without error on a read-only slot; otherwise the new value also clears the default
    * flag.
    */
   public void set(KPLObject value)
   {
      if (m_readOnly)
      {
         return;
      }

      m_value = value;
      m_isDefault = false;
   }

   public void setDescription(String description)
   {
      m_description = description;
   }

   /**
    * Unlike set, this skips the read-only check, so it replaces the value even on a read-only
    * slot.
    */
   public void setOverride(KPLObject value)
   {
      m_value = value;
      m_isDefault = false;
   }

   public String toString()
   {
      StringBuffer buffer = new StringBuffer (256);
      buffer.append("slot ");
      buffer.append(m_name);

      buffer.append(", ");

      // The type part is left out when the type code has no name, giving for example "slot x, no
      // value".
      String typeString = KPLObject.typeToString(m_type);
      if (typeString != null)
      {
         buffer.append("type ");
         buffer.append(typeString);
         buffer.append(", ");
      }

      if (m_value == null)
         buffer.append("no value");
      else
         buffer.append(m_value.toString());

      if (m_readOnly)
         buffer.append(" [read-only]");

      if (m_isDefault)
         buffer.append(" (default)");

      // The description goes on its own line and only when non-empty, e.g. "slot x, no value
      // [read-only]" followed by a newline and the text.
      if (m_description != null && !m_description.equals(""))
      {
         buffer.append("\n");
         buffer.append(m_description);
      }
      return (buffer.toString());
   }

   public int type()
   {
      return(m_type);
   }

   public KPLObject value()
   {
      return(m_value);
   }
}
