/*
 * Serializable copy of a Slot's name, description, type code, value, default flag and read-only
 * flag. readResolve turns each deserialized copy back into a Slot built from it.
 */
package kce;

import com.sun.eras.kae.facts.Slot;
import com.sun.eras.kae.kpl.model.KPLObject;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Mode class for the KAE Client Engine.
 */
public class KCESlot implements Serializable {
	private static final long serialVersionUID = 8991625974213693830L;

	private String m_name;
	private String m_description;
	private int m_type;
	private KPLObject m_value;
	private boolean m_isDefault;
	private boolean m_readOnly;
    
	public KCESlot(final Slot slot) {
		m_name = slot.name();
		m_description = slot.description();
		m_type = slot.type();
		// Serializing this slot also serializes the value object, which must itself be
		// serializable or writing fails.
		m_value = slot.value();
		m_isDefault = slot.isDefault();
		m_readOnly = slot.isReadOnly();
	}

	public String getDescription() {
		return m_description;
	}

	public boolean getIsDefault() {
		return m_isDefault;
	}
	
	public String getName() {
		return m_name;
	}

	public boolean getReadOnly() {
		return m_readOnly;
	}

	public int getType() {
		return m_type;
	}

	public KPLObject getValue() {
		return m_value;
	}

	public Object readResolve() throws ObjectStreamException {
		return new Slot(this);
	}
	
}
