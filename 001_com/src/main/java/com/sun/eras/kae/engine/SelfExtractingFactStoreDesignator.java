package com.sun.eras.kae.engine;

import com.sun.eras.kae.facts.FactException;
import com.sun.eras.kae.facts.store.IFactStorage;

/**
 *  Fact Store Designators that are able to make themselves available to clients.
 */
public interface SelfExtractingFactStoreDesignator extends FactStoreDesignator {
    /**
     *  obtain the fact store being designated.
     *
     * @return                   the fact store. 
     * @exception FactException  if there is a problem while
     *      extracting.
     */
    public IFactStorage getFactStore() throws FactException;
	
	/**
     *  get fact storage for recomendations.
     *
     * @return                   the fact store. 
     * @exception FactException  if there is a problem while
     *      extracting.
     */
    public IFactStorage getRecommendationsFactStore() 
		throws FactException;
}
