package com.sun.eras.common.checks;

/**
 * Properties needed to run a check.
 */


public interface CheckEngineProperties {


    /**
     * Unique identifying string for the check.
     *
     * @return the check id
     */
    public String getId();


    /**
     * Provides the severity of the problem.
     * @return the severity of the probem
     * @see com.sun.eras.common.checks.CheckSeverity
     */
    public CheckSeverity getSeverity();


    /**
     * High level description of how to resolve the problem.
     *
     * @return The recommendation.
     */
    public String getRecommendations();

    /**
     * High level discussion of the problem.
     *
     * @return The analysis.
     */
    public String getAnalysis();

    /**
     * String representing the application this check pertains to.
     *
     * @return  The string representing the application this check pertains to.
     */
    public String getApplication();


    /**
     * State of the check, telling whether it may be run.
     *
     * @return the string representing the state this check is currently in.
     */
    public String getAutomationState();


    /**
     * Parameters passed into the check when it is executed.
     *
     * @return The execution parameters of the check.
     */
    public java.util.List getCheckParamList();

    /**
     * Returns a string that describes the applicability of this check.
     *
     * @return String of applicability associated with this check.
     */
    public java.lang.String getKceApplicability();


    /**
     * Returns the author of the check within KCE.
     *
     * @return String representing the rule name author.
     */
    public java.lang.String getKceRuleAuthor();

    /**
     * Returns the description of the conditions encountered by Kce when it reports a particular problem.
     *
     * @return Conditions for the current problem to report.
     */
    public java.lang.String getKceConditions();

    /**
     * Returns a description of the Kce Severity associated with this check.
     *
     * @return Kce Severity assigned to this check.
     */
    public java.lang.String getKceSeverity();

    /**
     * @return the KCE analysis of the problem identified by the check.
     */
    public java.lang.String getKceAnalysis();


    /**
     * @return the KCE style recommendations for resolving the problem.
     */
    public java.lang.String getKceRecommendations();


    /**
     * @return the KCE style recommendation facts.
     */
    public java.lang.String getKceRecommendationFacts();

    /**
     * @return the script used by KCE to run the check.
     */
    public java.lang.String getKceExecution();

}
