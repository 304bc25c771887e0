package kpl;

import java.io.Serializable;

/**
 * Serializable base class for KPL values, holding the value type.
 */

public abstract class KPLObject implements Serializable {
	private static final long serialVersionUID = 8843468939234487115L;
    
	/**
	 * Written to the stream as part of every subclass instance.
	 */
	private int m_type;
    
	public int getType() {
		return m_type;
	}
    
}
