/*
 * Serializable copy of a model KPLString's string value, which may be null.
 */
package kpl;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Container class to hold a string value.
 */
public class KPLString extends KPLObject implements Serializable {
	private static final long serialVersionUID = -5990756251414258546L;

	private String m_value;

	public KPLString(final com.sun.eras.kae.kpl.model.KPLString string) {
		m_value = string.value();        
	}

	public String getValue() {
		return m_value;
	}
        
	/**
	 * Deserialization returns a new model KPLString built from this copy, so stream readers never
	 * get a kpl.KPLString.
	 */
	public Object readResolve() throws ObjectStreamException {
		return new com.sun.eras.kae.kpl.model.KPLString(this);
	}
}
