/*
 * Designates a fact store by two file names, one for facts and one for recommendations facts, kept
 * exactly as given (null allowed) and returned unchanged by the getters.
 */
package com.sun.eras.kae.engine;

public class
FilenameFactStoreDesignator implements FactStoreDesignator {
    private String factFileName = null;
    private String recommendationsFactFileName = null;
    
    public FilenameFactStoreDesignator(String factFileName,
                                       String recommendationsFactFileName) {
        this.factFileName = factFileName;
        this.recommendationsFactFileName = recommendationsFactFileName;
    }
    
    public String getFactFileName() {
        return(factFileName);
    }
    
    public String getRecommendationsFactFileName() {
        return(recommendationsFactFileName);
    }
    
    /**
     * Null names print as "null", e.g. FilenameFactStoreDesignator[factFileName=a,
     * recommendationsFactFileName=null].
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer("FilenameFactStoreDesignator[");
        buffer.append("factFileName=").append(this.factFileName);
        buffer.append(", recommendationsFactFileName=").append(this.recommendationsFactFileName);
        buffer.append("]");
        return(buffer.toString());
    }
}
