/*
 * Serializable copy of a model KPLDate's Date value.
 */
package kpl;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Date;

public class KPLDate extends KPLObject implements Serializable {
    private static final long serialVersionUID = 2393743125569609988L;

    private Date m_value;
    
    public KPLDate (final com.sun.eras.kae.kpl.model.KPLDate date) {
        super();
        
        m_value = date.value();
    }
    
    public Date getValue() {
        return m_value;
    }

    /**
     * When read back, this object is replaced by a new model KPLDate built from it, so callers
     * only ever see the model type.
     */
    public Object readResolve() throws ObjectStreamException {
        return new com.sun.eras.kae.kpl.model.KPLDate(this);
    }
}
