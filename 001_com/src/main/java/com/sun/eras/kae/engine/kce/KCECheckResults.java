package com.sun.eras.kae.engine.kce;

import com.sun.eras.kae.engine.kce2.CheckFailuresMap;

/**
 * The Interface KCECheckResults.<br>
 * 
 */
public interface KCECheckResults {

    /**
     * Sets the applicable.
     * 
     * @param applicable
     *                The applicable.
     */
    public void setApplicable(final boolean applicable);

    /**
     * Sets the analysis.
     * 
     * @param analysis
     *                The analysis.
     */
    public void setAnalysis(final String analysis);

    /**
     * Sets the excepted.
     * 
     * @param excepted
     *                The excepted.
     */
    public void setExcepted(final boolean excepted);

    /**
     * Sets the exception.
     * 
     * @param exception
     *                The exception.
     */
    public void setException(final Exception exception);

    /**
     * Sets the executed.
     * 
     * @param executed
     *                The executed.
     */
    public void setExecuted(final boolean executed);

    /**
     * Sets the execution.
     * 
     * @param execution
     *                The execution.
     */
    public void setExecution(final String execution);

    /**
     * Sets the failures.
     * 
     * @param failures
     *                The failures.
     */
    public void setFailures(final CheckFailuresMap failures);

    /**
     * Sets the recommendations.
     * 
     * @param recommendations
     *                The recommendations.
     */
    public void setRecommendations(final String recommendations);

    /**
     * Sets the severity.
     * 
     * @param severity
     *                The severity.
     */
    public void setSeverity(final String severity);

}
