package com.sun.eras.common.kaeresult;

/**
 * This interface describes an expectation that implementers
 * retain and make available data about KAE run summaries.
 */
public interface RunSummary extends BeanToXml {
    /**
     * @return the total count of the check results.
     */
    public int getTotalCount();
    
    /**
     * @return the error count query value.
     */
    public int getErrorCount();
    
    /**
     * @return the N/A count query value.
     */
    public int getNotApplicableCount();
    
    /**
     * @return the passed count query value.
     */
    public int getPassedCount();
    
    /**
     * @return the low severity count query value.
     */
    public int getLowCount();

    /**
     * @return the moderate severity count query value.
     */
    public int getModerateCount();

    /**
     * @return the high severity count query value.
     */
    public int getHighCount();    

    /**
     * @return the critical severity count query value.
     */
    public int getCriticalCount(); 
    
    /**
     * @return the Erroneous Severity count query value.
     */
    public int getErroneousSeverityCount(); 
    
    /**
     * Updates the counts of the total, passed, low, moderates,
     * highs, critical, severity error and error result counts
     * @param cr the Check Results object to get the information.
     */
    public void updateCounts(CheckResults cr);
}
