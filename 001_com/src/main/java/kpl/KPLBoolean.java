/*
 * Serializable copy of a model KPLBoolean's boolean value.
 */
package kpl;

import java.io.ObjectStreamException;
import java.io.Serializable;

public class KPLBoolean extends KPLObject implements Serializable {
	private static final long serialVersionUID = 5993814761705951151L;
    
	private boolean m_value;

	public KPLBoolean(final com.sun.eras.kae.kpl.model.KPLBoolean bool) {
		m_value = bool.value();
	}
	
	public boolean getValue() {
		return m_value;
	}
    
	/**
	 * Deserialization returns a new model KPLBoolean built from this copy, so stream readers never
	 * get a kpl.KPLBoolean.
	 */
	public Object readResolve() throws ObjectStreamException {
		return new com.sun.eras.kae.kpl.model.KPLBoolean(this);
	}
}
