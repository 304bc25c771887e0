package com.sun.eras.kae.engine.kce;

import com.sun.eras.kae.engine.kce2.CheckFailuresMap;

import java.io.Serializable;
import java.io.StringWriter;

/**
 * The Class KCECheckResultsImpl.<br>
 * 
 */
public class KCECheckResultsImpl implements Serializable, KCECheckResults {

    /** The serial version UID. */
    private static final long serialVersionUID = -4447117519833833636L;

    /** The applicable. */
    private boolean applicable = false;

    /** The executed. */
    private boolean executed = false;

    /** The excepted. */
    private boolean excepted = false;

    /** The exception. */
    private Exception exception = null;

    /** The execution. */
    private String execution = "";

    /** The severity. */
    private String severity = "";

    /** The analysis. */
    private String analysis = "";

    /** The recommendations. */
    private String recommendations = "";

    /** The failures. */
    private CheckFailuresMap failures = null;

    /** The trace. */
    private String trace = "";

    /** The writer. */
    private transient StringWriter writer = null;

    /**
     * Instantiates a new k c e check results impl.
     */
    public KCECheckResultsImpl() {
        // String results start as "", and exception and failures start as null. Setters store
        // whatever they are given, null included.
        super();
    }

    /**
     * Gets the trace.
     * 
     * @return The trace.
     */
    public String getTrace() {
        return this.trace;
    }

    /**
     * Sets the trace.
     * 
     * @param trace
     *                The trace.
     */
    public void setTrace(final String trace) {
        // Not part of KCECheckResults, so it is reachable only through this class.
        this.trace = trace;
    }

    /**
     * Analysis.
     * 
     * @return the String
     */
    public String analysis() {
        return this.analysis;
    }

    /**
     * Exception.
     * 
     * @return the exception
     */
    public Exception exception() {
        return this.exception;
    }

    /**
     * Execution.
     * 
     * @return the String
     */
    public String execution() {
        return this.execution;
    }

    /**
     * Failures.
     * 
     * @return the check failures map
     */
    public CheckFailuresMap failures() {
        // An empty map is reported as null and the field is cleared, so callers only test for
        // null. The check repeats here because a map stored non-empty can be emptied later through
        // its own reference.
        if (this.failures != null && this.failures.size() <= 0) {
            this.failures = null;
        }
        return this.failures;
    }

    /**
     * Recommendations.
     * 
     * @return the String
     */
    public String recommendations() {
        return this.recommendations;
    }

    /**
     * Sets the applicable.
     * 
     * @param applicable
     *                The applicable.
     */
    public void setApplicable(final boolean applicable) {
        this.applicable = applicable;
    }

    /**
     * Sets the analysis.
     * 
     * @param analysis
     *                The analysis.
     */
    public void setAnalysis(final String analysis) {
        this.analysis = analysis;
    }

    /**
     * Sets the excepted.
     * 
     * @param excepted
     *                The excepted.
     */
    public void setExcepted(final boolean excepted) {
        this.excepted = excepted;
    }

    /**
     * Sets the exception.
     * 
     * @param exception
     *                The exception.
     */
    public void setException(final Exception exception) {
        this.exception = exception;
    }

    /**
     * Sets the executed.
     * 
     * @param executed
     *                The executed.
     */
    public void setExecuted(final boolean executed) {
        this.executed = executed;
    }

    /**
     * Sets the execution.
     * 
     * @param execution
     *                The execution.
     */
    public void setExecution(final String execution) {
        this.execution = execution;
    }

    /**
     * Sets the failures.
     * 
     * @param failures
     *                The failures.
     */
    public void setFailures(final CheckFailuresMap failures) {
        // Check for no real failures:
        if (failures != null && failures.size() <= 0) {
            // An empty map is stored as null. A non-empty map is kept by reference, not copied.
            this.failures = null;
        }
        else {
            this.failures = failures;
        }
    }

    /**
     * Sets the recommendations.
     * 
     * @param recommendations
     *                The recommendations.
     */
    public void setRecommendations(final String recommendations) {
        this.recommendations = recommendations;
    }

    /**
     * Sets the severity.
     * 
     * @param severity
     *                The severity.
     */
    public void setSeverity(final String severity) {
        this.severity = severity;
    }

    /**
     * Severity.
     * 
     * @return the String
     */
    public String severity() {
        return this.severity;
    }

    /**
     * Was applicable.
     * 
     * @return true, if successful
     */
    public boolean wasApplicable() {
        return this.applicable;
    }

    /**
     * Was excepted.
     * 
     * @return true, if successful
     */
    public boolean wasExcepted() {
        return this.excepted;
    }

    /**
     * Was executed.
     * 
     * @return true, if successful
     */
    public boolean wasExecuted() {
        return this.executed;
    }

}
