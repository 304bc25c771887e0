package com.sun.eras.kae.io.input;

import com.sun.eras.kae.io.loaders.KCELoaderContext;

/**
 * This interface defines the context environment for invoking
 * an <code>InputSource</code> through its {@link InputSource#locateFact InputSource.locateFact} method.
 * The context is provided as a parameter to
 * {@link InputSource#locateFact InputSource.locateFact}.
*/

public interface InputSourceContext {

    /**
     * This method allows the input source to store privately
     * owned objects in the context, coordinated by an ownership
     * token, <code>owner</code>.
     * @param type a designation for this data
     * @param owner the input source that owns and will later
     *              reference this data, typically this.
     * @param iSTO the data to store.
    */

    public void putOwnData( String type, InputSource owner, Object iSTO );

    /**
     * Get the data associated with this key-pair:
     * <i>type</i> and <i>owner</i>.
     * @param type a designation for this data
     * @param owner the input source that owns this data.
     * @return the data in this context that is associated with the pair
    */

    public Object getOwnData( String type, InputSource owner );

    /**
     * An accessor for getting the KCELoaderContext.
     * @return a KCELoaderContext
    */

  public KCELoaderContext getKCELoaderContext();

}
