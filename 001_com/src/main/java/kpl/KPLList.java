/*
 * Serializable copy of a model KPLList's Vector; every element must itself be serializable, or
 * writing the list fails.
 */
package kpl;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Vector;

/**
 * List object to hold a list of other KPL objects.
 */
public class KPLList extends KPLObject implements Serializable {
	private static final long serialVersionUID = -7158875544195445074L;

	private Vector m_value;
    
	public KPLList(final com.sun.eras.kae.kpl.model.KPLList list) {
		m_value = list.value();
	}
    
	public Vector getValue() {
		return m_value;
	}
    
	/**
	 * Deserialization returns a new model KPLList built from this copy in place of this object.
	 */
	public Object readResolve() throws ObjectStreamException {
		return new com.sun.eras.kae.kpl.model.KPLList(this);
	}

}
