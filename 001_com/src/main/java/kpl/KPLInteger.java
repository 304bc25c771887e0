/*
 * Serializable copy of a model KPLInteger's value, held as a long.
 */
package kpl;

import java.io.ObjectStreamException;
import java.io.Serializable;

public class KPLInteger extends KPLObject implements Serializable {
	private static final long serialVersionUID = 7124911062557035143L;

	private long m_value;
    
	public KPLInteger(final com.sun.eras.kae.kpl.model.KPLInteger i) {
		m_value = i.value();
	}
    
	public long getValue() {
		return m_value;
	}
    
	/**
	 * Deserialization returns a new model KPLInteger built from this copy, so stream readers never
	 * get a kpl.KPLInteger.
	 */
	public Object readResolve() throws ObjectStreamException {
		return new com.sun.eras.kae.kpl.model.KPLInteger(this);
	}

}
