package com.sun.eras.common.kaeresult;

import com.sun.eras.common.kae.DataCollectorDescriptorBean;

import java.util.List;

/**
 * This interface describes an expectation that implementers
 * will retain information concerning the RunInfo section
 * of a KAE Report.
 */

public interface RunInfo extends BeanToXml {
    
    /** 
     * Get the id attribute from the element.
     * @return Id string
     */
    public String getRunInfoId();
    
    /**
     * @return the Data Collector Descriptor.
     */
    public DataCollectorDescriptorBean getDataCollectorDescriptor();
    
    /**
     * @return the System Info bean.
     */
    public RunSystemInfoBean getRunSystemInfo();
    
    /**
     * @return the Run Summary bean.
     */
    public RunSummaryBean getSummary();
    
    /**
     * Get the check results' information.
     * @return the check results' information.
     */
    public java.util.List getCheckResults();
    
    /**
     * Sorts the check results.
     * @param ignored type Object (unused)
     * @return true if sorted
     */
    public boolean sortCheckResults(Object ignored);
 
    /**
     * @return the running host Info bean.
     */
    public RunningHostInfoBean getRunningHostInfo();
    
    /**
     * set the id for the element.
     * @param id id to set, saved as given
     */
    public void setRunInfoId(String id);
    
    /**
     * Sets the Data Collector Descriptor bean. Requires a non-null
     * value parameter.
     * @param input_data Data Collector Descriptor bean
     */
    public void setDataCollectorDescriptor(DataCollectorDescriptorBean 
        input_data);
    
    /**
     * Sets the System Info bean. Requires a non-null
     * value parameter.
     * @param rsib System Info bean
     */
    public void setRunSystemInfo(RunSystemInfoBean rsib);
    
    /**
     * Sets the Run Summary bean. Requires a non-null
     * value parameter.
     * @param rsb Run Summary bean
     */
    public void setSummary(RunSummaryBean rsb);
    
    /**
     * Sets the List of Check Result beans. Requires a non-null
     * value parameter.
     * @param crl List of Check Result beans
     */
    public void setCheckResults(java.util.List crl);
    
    /**
     * Sets the running host Info bean. Requires a non-null
     * value parameter.
     * @param rhib host Info bean
     */
    public void setRunningHostInfo(RunningHostInfoBean rhib);
}
