/*
 * Serializable copy of a model KPLTime's Date value, kept for transport.
 */
package kpl;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Date;

/**
 * Time object to hold a Date() instance.
 */
public class KPLTime extends KPLObject implements Serializable {
	private static final long serialVersionUID = -8614849822490568604L;

	private Date m_value;
    
	public KPLTime(final com.sun.eras.kae.kpl.model.KPLTime time) {
		m_value = time.value();
	}
    
	public Date getValue() {
		return m_value;
	}
    
	/**
	 * When read back, this object is replaced by a new model KPLTime built from it, so callers
	 * only ever see the model type.
	 */
	public Object readResolve() throws ObjectStreamException {
		return new com.sun.eras.kae.kpl.model.KPLTime(this);
	}

}
