package com.sun.eras.common.checks;

/**
 * Properties of a check as seen from outside.
 */
public interface CheckExternalProperties {


    /**
     * Fixed text for the enabled state, for callers that need it as a String rather than the
     * boolean from isEnabled().
     */
    public static final String ENABLED_STRING = "ENABLED";
    public static final String DISABLED_STRING = "DISABLED";
    /**
     * The restricted state is written as single letters, Y for restricted and N for not, unlike
     * the whole words used for the enabled state.
     */
    public static final String RESTRICTED_STRING = "Y";
    public static final String NOT_RESTRICTED_STRING = "N";

    /**
     * Unique identification string.
     */
    public String getId();

    /**
     * A brief title that is displayed to user  to identify this check.
     *
     * @return The title of the check.
     */
    public String getTitle();

    /**
     * Statement to inform user of what the problem is.
     *
     * @return Problem associated with check.
     */
    public String getProblem();


    /**
     * High level discussion of what the check is looking at.
     *
     * @return  String of analysis associated with this check.
     */
    public String getAnalysis();

    /**
     * High level description of how to resolve the problem.
     *
     * @return String of recommendations.
     */
    public String getRecommendations();


    /**
     * High level statement for understanding the check.
     *
     * @return  The human readable rule.
     */
    public String getHumanRule();


    /**
     * A brief statement that describes when (or if) to run this check.
     *
     * @return The applicability statement associated with this check.
     */
    public String getCheckApplicability();

    /**
     * Provides the severity of the problem.
     * @return the severity of the potential problem represented by the check.
     * @see CheckSeverity
     */
    public CheckSeverity getSeverity();

    /**
     * Boolean value indicating whether this check can be executed.
     *
     * @return true if this check can be executed, otherwise false.
     */
    public boolean isEnabled();

    /**
     * State of this check.
     *
     * @return a String representing the state of this check.
     */
    public String getCheckState();

    /**
     * Domain to which this check pertains.
     *
     * @return the domain to which this check pertains.
     */
    public String getDomain();


    /**
     * Boolean indicating whether this check is restricted for external use.
     *
     * @return true if this check is restricted for external use, false otherwise.
     */
    public boolean isRestricted();



    /**
     * Raw list with no element type fixed here. CheckListReferences casts the entries of a check's
     * keyword list to CheckKeyword and skips null entries.
     */
    public java.util.List getKeywordList();

    public java.util.List getReportSectionList();

    /**
     * CheckListReferences casts the entries of a check's product list to CheckProduct and skips
     * null entries.
     */
    public java.util.List getProductList();

    public java.util.List getRefdocList();

    /**
     * The version is returned as text, not as a number.
     */
    public java.lang.String getMinRequiredKaeVersion();

    public java.util.List getSwordfishProductList();


    /**
     * Returns a recommendation as to the audience for problems reported by this check.
     *
     * @return audience for problems reported by this check.
     */
    public String getAudience();

    /**
     * Returns the date from which this version of the check is valid.
     *
     * @return the date from which this version of the check is valid.
     */
    public java.util.Date getValidDate();


    /**
     * Returns the revision number for this version of the check.
     *
     * @return the revision number
     */
    public int getRevisionNumber();


    /**
     * Returns the list of product categories associated with this check.
     *
     * @return the list of product categories.
     */
    public java.util.List getProductCategoryList();


    /**
     * Convenience method for communicating the "enabled" state to the classes that use this class.
     *
     * @return a String to suggest that this check is enabled.
     */
    public String getEnabledString();


    /**
     * Convenience method for communicating the "restricted" state to the classes that use this class.
     *
     * @return a String to suggest that this check is restricted.
     */
    public String getRestrictedString();

    /**
     * Convenience method for converting  the revision number to a String.
     * E.g., 4 becomes "4".
     *
     * @return the revision number as a String.
     */

    public String getRevisionNumberString();

}
