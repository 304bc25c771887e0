/*
 * Serializable copy of a model KPLDateTime's Date value, kept for transport.
 */
package kpl;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Date;

/**
 * Date/Time object to hold a Date() instance.
 */
public class KPLDateTime extends KPLObject implements Serializable {
	private static final long serialVersionUID = 2902287726808117426L;

	private Date m_value;
    
	public KPLDateTime(final com.sun.eras.kae.kpl.model.KPLDateTime datetime) {
		m_value = datetime.value();
	}
    
	public Date getValue() {
		return m_value;
	}
    
	/**
	 * When read back, this object is replaced by a new model KPLDateTime built from it, so callers
	 * only ever see the model type.
	 */
	public Object readResolve() throws ObjectStreamException {
		return new com.sun.eras.kae.kpl.model.KPLDateTime(this);
	}

}
