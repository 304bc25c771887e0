/*
 * Designates fact stores by holding two IFactStorage objects directly, one for facts and one for
 * recommendations facts, and returning each exactly as passed to the constructor.
 */
package com.sun.eras.kae.engine;

import com.sun.eras.kae.facts.store.IFactStorage;

public class
IdentityFactStoreDesignator implements SelfExtractingFactStoreDesignator {
    private IFactStorage factStore;
    private IFactStorage recommendationsFactStore;
    
    public IdentityFactStoreDesignator(IFactStorage factStore,
                                       IFactStorage recommendationsFactStore) {
        this.factStore = factStore;
        this.recommendationsFactStore = recommendationsFactStore;
    }
    
    public IFactStorage getFactStore() {
        return(factStore);
    }
    
    public IFactStorage getRecommendationsFactStore() {
        return(recommendationsFactStore);
    }
    
    /**
     * Each store is printed after its field label through its own toString, or as "null" when
     * absent.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer("IdentityFactStoreDesignator[");
        buffer.append("factStore=").append(this.factStore);
        buffer.append("recommendationsFactStore=").append(this.recommendationsFactStore);
        buffer.append("]");
        return(buffer.toString());
    }
}
