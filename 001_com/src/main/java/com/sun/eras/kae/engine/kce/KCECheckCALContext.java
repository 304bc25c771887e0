package com.sun.eras.kae.engine.kce;

import com.sun.eras.kae.facts.FactLocator;

/**
 * The Interface KCECheckCALContext.<br>
 * 
 */
public interface KCECheckCALContext extends KCECheckCMLContext {

    /**
     * Gets the fact locator.
     * 
     * @return The fact locator.
     */
    public FactLocator getFactLocator();

}
