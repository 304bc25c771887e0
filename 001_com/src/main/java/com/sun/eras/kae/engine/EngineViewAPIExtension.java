package com.sun.eras.kae.engine;

import com.sun.eras.kae.facts.FactLocator;

/** Interface extending EngineViewAPI with access to Fact objects
    through a FactLocator.
    */
public interface
EngineViewAPIExtension extends EngineViewAPI {
    /** Accessor method
        that provides access to the facts made available to the
        KAE Engine.
        @return the FactLocator object used to retrieve Fact objects.
        @throws IllegalStateException if this method is called
        while the engine is in a state where the facts are not available
        */
    FactLocator getFactLocator()
            throws
                IllegalStateException;
}
