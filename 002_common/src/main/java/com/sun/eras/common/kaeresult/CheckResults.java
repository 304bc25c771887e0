package com.sun.eras.common.kaeresult;

import com.sun.eras.common.checks.CheckSeverity;

import java.util.List;

/**
 * A CheckResults represents the result of running one Check in one situation.
 * 
 */
public interface CheckResults extends BeanToXml {
    
    
    ///////////////////////////////////////////////////////////
    // General variables
    ///////////////////////////////////////////////////////////
    
    /**
     * The status indicates that the Check was not applicable to the
     * situation.
     * @see getStatus
     */
    public static final String STATUS_NOT_APPLICABLE = "NOT_APPLICABLE";
    
    /**
     * The status indicates that the Check was applicable and the condition passed.
     * @see getStatus
     */
    public static final String STATUS_PASSED = "PASSED";
    
    /**
     * The status indicates that the Check was applicable and the condition failed.
     * @see getStatus
     */
    public static final String STATUS_FAILED = "FAILED";
    
    /**
     * The status indicates that the Check was applicable and the condition
     * couldn't be evaluated for technical reasons.
     * @see getStatus
     */
    public static final String STATUS_ERROR = "ERROR";
    
    
    ///////////////////////////////////////////////////////////
    // Public methods
    ///////////////////////////////////////////////////////////
    
    /**
     * Returns the ID of the Check.
     * @return The ID of the Check.
     */
    public String getCheckId();
    
    
    /**
     * Returns the revison number of the version of the Check that
     * was executed.
     */
    public int getCheckRevisionNumber();
    
    /**
     * Returns the description of the Check.
     * @return The description field
     */
    public String getDescription();
    
    
    /**
     * Returns the list of product categories.
     */
    public List getProductCategories();
    
    /**
     * Returns the list of products.
     */
    public List getProducts();
    
    
    
    /**
     * Returns the status field.
     * @return The status field
     * @see STATUS_PASSED;STATUS_FAILED;STATUS_NOT_APPLICABLE
     */
    public String getStatus();
    
    
    /**
     * Returns whether an error (e.g., invalid condition) occurred while evaluating the check.
     * @return true if an error occurred evaluating the Check
     */
    public boolean isErrored();
    
    
    /**
     * Returns the severity to give the Check for the given situation.
     */
    public CheckSeverity getSeverity();
    
    
    /**
     * Indicates whether the result merely reports that the condition was
     * applied, without a pass or fail result.
     */
    public boolean isApplicabilityOnly();
    
    
    /**
     * Indicates whether the Check was applicable to this situation. This may be
     * true regardless of the whether the condition passed.
     * Will be false if the check was NA.
     */
    public boolean isApplicable();
    
    
    /**
     * Indicates whether the Check's condition passed or failed.
     * Will be false if the check was NA.
     */
    public boolean isConditionPasses();
    
    
    /**
     * Returns the CML representation regarding why the Check has returned
     * the result it has returned.
     * This would contain a text description about why the check
     * has passed/failed/errored etc.
     */
    public RawCml getAnalysisCml();
    
    /**
     * Returns the CML representation of the help on what to do about the
     * given situation.
     */
    public RawCml getRecommendationsCml();
    
    /**
     * Returns a comment for the Check, which should add useful knowledge
     * to the standard recommendations from getRecommendationsCml().
     */
    public String getComment();
    
    /**
     * Sets the comment for the Check, which should add useful knowledge
     * to the standard recommendations from getRecommendationsCml().
     */
    public void setComment(String comment);
    
    
    
    /**
     * Exception raised while evaluating the check, if any. CheckResultsBean copies it together
     * with the error message and the errored flag. Its exception field is not transient, so the
     * exception is serialized with the bean.
     */
    public Exception getException();
    /**
     * Application-dependent description of what happened while the check ran. In CheckResultsBean
     * it stays null until set.
     */
    public String getErrorMessage();
    
    /**
     * In CheckResultsBean this gives
     * "CheckResultsBean[checkId=...,checkRevisionNumber=...,status=...,...]". CML values are cut
     * to 40 characters, with newlines turned into spaces.
     */
    public String toString();
    
}
