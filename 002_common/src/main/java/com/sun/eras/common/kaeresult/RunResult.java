package com.sun.eras.common.kaeresult;

import com.sun.eras.common.kae.EngineVersionBean;

import java.util.List;

/**
 * This interface describes an expectation that 
 * implementers will retain information from 
 * the RunResult section of a KAE Report.
 */

public interface RunResult extends BeanToXml {

    /** initial type */
    public static final String INITIAL_RESULT = "initial";
    /** working type */
    public static final String WORKING_RESULT = "working";
    /** final type */
    public static final String FINAL_RESULT = "final";

    /** 
     * Get the type attribute from the element. 
     */
    public String getType();

    /** Set the type attribute for the element */
    public void setType(String type);

    /** 
     * Get the date attribute from the element. 
     */
    public DateBean getResultDate();

    /** 
     * Get the KAE Version. 
     */
    public EngineVersionBean getKAEVersion();
    
    /**
     * @return a List of Run Information objects contained in this object.
     */
    public List getRunInfo();
    
    /**
     * Add the specified Run Information object to the list of Run
     * Information objects contained in this object. If the passed in
     * object is null, then no changes are made.
     * @param ribean Run Info Bean to add
     */
    public void addRunInfo(RunInfoBean ribean);

    /**
     * Returns the comment from the RunResult element. Null if none set.
     * @return Comment String
     */
    public String getComment();
    
    /**
     * Set the comment for the RunResults element.
     * @param comment comment to set, saved as given
     */
    public void setComment(String comment);
}
