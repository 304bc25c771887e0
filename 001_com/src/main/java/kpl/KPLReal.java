/*
 * Serializable copy of a model KPLReal's value, held as a double.
 */
package kpl;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Container class for real values.
 */
public class KPLReal extends KPLObject implements Serializable {
	private static final long serialVersionUID = 3708330421526722298L;

	private double m_value;

	public KPLReal(final com.sun.eras.kae.kpl.model.KPLReal real) {
		m_value = real.value();
	}
	
	public double getValue() {
		return m_value;
	}
    
	/**
	 * Deserialization returns a new model KPLReal built from this copy, so stream readers never
	 * get a kpl.KPLReal.
	 */
	public Object readResolve() throws ObjectStreamException {
		return new com.sun.eras.kae.kpl.model.KPLReal(this);
	}
}
