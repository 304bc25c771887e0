package com.sun.eras.common.checks;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Class Check contains check objects that can be passed around between
 * applications and tools. This class is used along-side
 * {@link CheckNote}, {@link CheckParam}, {@link CheckKeyword},
 * {@link CheckProduct}, and {@link CheckReportSection}.
 *
 */
public class Check implements CheckExternalProperties, Serializable {

  /**
   * The logger is static, so it is not part of the serialized state. It is used only for the parse
   * warnings in the string setters.
   */
  private static final com.sun.eras.common.logging4.Logger logger =
      com.sun.eras.common.logging4.Logger.getLogger(Check.class.getName());

  /**
   * Changing this value stops previously serialized Check objects from being read back. Every
   * element stored in the list fields must itself be serializable, or serialization fails.
   */
  static final long serialVersionUID = -8031164379567366898L;

  /**
   * This is the default fill value and the reference for blank-input tests. It is package-private,
   * so other classes in this package can use it.
   */
  static final String EMPTY_STRING = "";

  /** ENABLED_STRING is the value of getEnabledString that indicates enabled. */
  public static final String ENABLED_STRING = "ENABLED";

  /** DISABLED_STRING is the value of getEnabledString that indicates disabled. */
  public static final String DISABLED_STRING = "DISABLED";

  /** RESTRICTED_STRING is the value of getRestrictedString that indicates restricted. */
  public static final String RESTRICTED_STRING = "Y";

  /**
   * NOT_RESTRICTED_STRING is the value of getRestrictedString
   * that indicates not restricted.
   */
  public static final String NOT_RESTRICTED_STRING = "N";

  /**
   * GOOD_CHECK_STATE is an accepted, good final check state
   * in some (SS) databases like kcms and swordfish.
   */
  public static final String GOOD_CHECK_STATE = "cs01";

  /**
   * REWORK_CHECK_STATE is an rejected, check state
   * in some (SS) databases like kcms and swordfish.
   */
  public static final String REWORK_CHECK_STATE = "cs02";

  /**
   * NEW_CHECK_STATE is a new check state
   * in some (SS) databases like kcms and swordfish.
   */
  public static final String NEW_CHECK_STATE = "cs03";

  /**
   * STDS_REVIEW_CHECK_STATE is a valid intermediate check state
   * in some (SS) databases like kcms and swordfish.
   */
  public static final String STDS_REVIEW_CHECK_STATE = "cs04";

  /**
   * ARCHIVE_CHECK_STATE is an archived/obsolete check state
   * in some (SS) databases like kcms and swordfish.
   */
  public static final String ARCHIVE_CHECK_STATE = "cs05";

  /**
   * RECYCLE_CHECK_STATE is a recyled check state
   * in some (SS) databases like kcms and swordfish.
   */
  public static final String RECYCLE_CHECK_STATE = "cs06";

  /** ACQ_REVIEW_CHECK_STATE is an acquisition check state. */
  public static final String ACQ_REVIEW_CHECK_STATE = "cs07";

  /** TECH_REVIEW_CHECK_STATE is a technical review check state. */
  public static final String TECH_REVIEW_CHECK_STATE = "cs08";

  /** AUTO_REVIEW_CHECK_STATE is an automated review check state. */
  public static final String AUTO_REVIEW_CHECK_STATE = "cs09";

  /** AUTO_WAIT_CHECK_STATE is an automation wait check state. */
  public static final String AUTO_WAIT_CHECK_STATE = "cs10";

  /** Initial development. */
  public static final String AUTO_DEV_CHECK_STATE = "cs11";

  /** Test (validation). */
  public static final String AUTO_TEST_CHECK_STATE = "cs12";

  /** Unique check id. Cannot be null or empty. */
  private String id = null;

  /** Short title of the check. */
  private String title = null;

  /** Author's login id. */
  private String author = null;

  /** Author's date. */
  private Date authorDate = null;

  /** Updater's login id. */
  private String updated = null;

  /** Updater's date. */
  private Date updatedDate = null;

  /** Oracle application name for the check. */
  private String application = null;

  /** The problem that the check detects. */
  private String problem = null;

  /** Human version of this rule expressed in a sentence. */
  private String humanRule = null;

  /** List of OPSM menu paths to get to view check results in OA Explorer. */
  private List explorerPathList = null;

  /** Checks applicability containing wording used in a report header statement. */
  private String checkApplicability = null;

  /** The severity of the check (high-medium-low). */
  private CheckSeverity severity = CheckSeverity.UNKNOWN;

  /** Resolution recommendation. */
  private String recommendations = null;

  /** Analysis of the results. */
  private String analysis = null;

  /** Check automation state (automated-inprogress, not automated, automated). */
  private String automationState = null;

  /**
   * Whether the check is Enabled or disabled.
   *
   * <p>Enabled (true) means the check is finished and ready to be used (possibly
   * based on the audience).
   * Disabled means it's either not finished enough to used, or it's intention
   * is to not be run.
   */
  private boolean enabled = true;

  /** Acceptance state of the check (ie. good). */
  private String checkState = null;

  /** Check's functional view (ie. General). */
  private String domain = null;

  /**
   * Whether the check is restricted or not.
   *
   * <p>Restricted checks should not be shared, even with customers
   * who otherwise meet audience criteria.
   */
  private boolean restricted = true;

  /**
   * List of Notes. May be null or empty.
   * List of {@link CheckNote} instances.
   */
  private List noteList = null;

  /**
   * List of check parameters. May be null or empty.
   * List of {@link CheckParam} instances.
   */
  private List checkParamList = null;

  /** The check applicability containing wording used in a Kcms report header statement. */
  private String kceApplicability = null;

  /** Check rule author. */
  private String kceRuleAuthor = null;

  /** The conditions the rule is looking for. */
  private String kceConditions = null;

  /**  Problem severity, where the format is "[xx,yy]" where xx is between 00 and 09 inclusive
   * and yy is between 00 and 50 inclusive. */
  private String kceSeverity = null;

  /** The analysis of the rule. */
  private String kceAnalysis = null;

  /** Recommendations used to resolve the error. */
  private String kceRecommendations = null;

  /** The facts of the recommendation. */
  private String kceRecommendationFacts = null;

  /** The execution plan for the rule. */
  private String kceExecution = null;

  /**
   * List of keywords or ids to pick a subset of the checks for execution.
   * May be null or empty.
   * List of {@link CheckKeyword} instances.
   */
  private List keywordList = null;

  /**
   * List of Report Sections. May be null or empty.
   * List of {@link CheckReportSection} instances.
   */
  private List reportSectionList = null;

  /**
   * List of check/product associations. May be null or empty.
   * List of {@link CheckProduct} instances.
   */
  private List productList = null;

  /** List of check/prodCategory explicit associations.  May be null or empty. List of Strings. */
  private List explicitProductCategoryList = null;

  /** List of check/prodCategory associations.  May be null or empty. List of Strings. */
  private List productCategoryList = null;

  /** Map of check/prodCategory associations to products.  May be null or empty. */
  private TreeMap productCategoryMap = null;

  /**
   * List of check references.
   * May be null or empty.
   */
  private List refdocList = null;

  /**
   * Minimum required patchset version for the kae module.
   * May be null or empty.
   */
  private String minRequiredKaeVersion = null;

  /**
   * Database id for the check.
   * May be null or empty.
   */
  private String dbid = null;

  /**
   * Database metalink id for the check.
   * May be null or empty.
   */
  private String metadbid = null;

  /**
   * List of product categories or versions targeted by this rule check
   * as found in swordfish.
   * May be null or empty.
   * List of {@link CheckSwordfishProduct} instances.
   */
  private List swordfishProductList = null;

  /**
   * A string that contains a comma separated
   * list of audiences.
   * May be null or empty.
   */
  private String audience = null;

  /**
   * The valid date indicates a beginning time from when this check may be begun to be used.
   */
  private Date validDate = null;

  /**
   * The revision number in swordfish of the downloaded logical check.
   * Used in conjunction with a dbid, metaDbid of this check.
   */
  private int revisionNumber = 0;

  /**
   * Constructor for check requires the id property.
   * @param id The check id
   * @exception IllegalArgumentException if id is null or empty.
   */
  public Check(String id)
    throws IllegalArgumentException {
    // Blank ids such as "  " are rejected, but an accepted id is stored untrimmed. As a result, "
    // X" and "X" are different checks for equals and hashCode.
    if (id == null || "".equals(id.trim())) {
      String msg = MessageLocalizer.makeLMS
        (this, new MessageKey("idcantbenullorempty"),
         "id can't be null or empty",
         null, null);
      throw new IllegalArgumentException(msg);
    }
    // This is the only assignment to id, which lets equals and hashCode use it without a null
    // check.
    this.id = id;
  }

  //============================================================
  // get and set methods
  //============================================================

  /**
   * Returns the id as the unique identifier.
   * It is not localized and is used as a non-portable key.
   * Cannot ever be blank.
   * @return The id.
   */
  public String getId() {
    return id;
  }

  /**
   * Set the short title of the check.
   * @param title The check title
   */
  public void setTitle(String title) {
    this.title = title;
  }

  /**
   * Get the short title of the check.
   * @return The check title
   */
  public String getTitle() {
    return title;
  }

  /**
   * Set the author's login id.
   * @param author The author's login id.
   */
  public void setAuthor(String author) {
    this.author = author;
  }

  /**
   * Get the author's login id.
   * @return The author's login id.
   */
  public String getAuthor() {
    return author;
  }

  /**
   * Set the author's date.
   * @param authorDate The author's date.
   */
  public void setAuthorDate(Date authorDate) {
    this.authorDate = authorDate;
  }

  /**
   * Get the author's date.
   * @return authorDate The author's date.
   */
  public Date getAuthorDate() {
    return authorDate;
  }

  /**
   * Set the updater's login id.
   * @param updated Then updater's login id.
   */
  public void setUpdated(String updated) {
    this.updated = updated;
  }

  /**
   * Get the updater's login id.
   * @return updated The updater's login id.
   */
  public String getUpdated() {
    return updated;
  }

  /**
   * Set the updater's date.
   * @param updatedDate Then updater's date.
   */
  public void setUpdatedDate(Date updatedDate) {
    this.updatedDate = updatedDate;
  }

  /**
   * Get the updater's date.
   * @return updatedDate The updater's date.
   */
  public Date getUpdatedDate() {
    return updatedDate;
  }

  /**
   * Set the Oracle application name for the check.
   * @param application The Oracle application name for the check.
   */
  public void setApplication(String application) {
    this.application = application;
  }

  /**
   * Get the Oracle application name for the check.
   * @return application The Oracle application name for the check.
   */
  public String getApplication() {
    return application;
  }

  /**
   * Set the problem the check detects.
   * @param problem The problem the check detects.
   */
  public void setProblem(String problem) {
    this.problem = problem;
  }

  /**
   * Get the problem the check detects.
   * @return The problem the check detects.
   */
  public String getProblem() {
    return problem;
  }

  /**
   * Set the human version of this rule expressed in a sentence.
   * @param humanRule The human rule.
   */
  public void setHumanRule(String humanRule) {
    this.humanRule = humanRule;
  }

  /**
   * Get the human version of this rule expressed in a sentence.
   * @return The human rule.
   */
  public String getHumanRule() {
    return humanRule;
  }

  /**
   * Set the list of OPSM menu paths to get to view check results in OA Explorer.
   * @param explorerPathList The list of OA Explorer paths.
   */
  public void setExplorerPathList(List explorerPathList) {
    // The list is stored by reference, not copied. Passing null clears the paths, and the next add
    // starts a new list.
    this.explorerPathList = explorerPathList;
  }

  /**
   * Add a OA Explorer path to the explorerPathList.
   * @param explorerPath An OA Explorer path.
   */
  public void addToExplorerPathList(String explorerPath) {
    // The list is created on first use. Paths are appended in call order, and duplicates and null
    // are kept.
    if (explorerPathList == null) {
      explorerPathList = new ArrayList();
    }
    explorerPathList.add(explorerPath);
  }

  /**
   * Get the list of OPSM menu paths to get to view check results in OA Explorer.
   * @return List of OA Explorer paths.
   */
  public List getExplorerPathList() {
    return explorerPathList;
  }

  /**
   * Set wording used in a report header statement.
   * @param checkApplicability The check Applicability.
   */
  public void setCheckApplicability(String checkApplicability) {
    this.checkApplicability = checkApplicability;
  }

  /**
   * Get wording used in a report header statement.
   * @return The check Applicability.
   */
  public String getCheckApplicability() {
    return checkApplicability;
  }

  /**
   * Set the severity of the check.
   * @param severity The severity of the check.
   */
  public void setSeverity(CheckSeverity severity) {
    this.severity = severity;
  }

  /**
   * Get the severity of the check.
   * @return The severity of the check.
   */
  public CheckSeverity getSeverity() {
    return severity;
  }

  /**
   * Set the resolution recommendation.
   * @param recommendations The resolution recommendations.
   */
  public void setRecommendations(String recommendations) {
    this.recommendations = recommendations;
  }

  /**
   * Get the resolution recommendation.
   * @return The resolution recommendations.
   */
  public String getRecommendations() {
    return recommendations;
  }

  /**
   * Set the analysis of the results.
   * @param analysis The analysis.
   */
  public void setAnalysis(String analysis) {
    this.analysis = analysis;
  }

  /**
   * Get the analysis of the results.
   * @return The analysis.
   */
  public String getAnalysis() {
    return analysis;
  }

  /**
   * Set the check automation state (automated-inprogress, not automated, automated).
   * @param automationState The check automation state.
   */
  public void setAutomationState(String automationState) {
    this.automationState = automationState;
  }

  /**
   * Get the check automation state (automated-inprogress, not automated, automated).
   * @return The check automation state.
   */
  public String getAutomationState() {
    return automationState;
  }

  /**
   * Set check is Enabled or not.
   * @param enabled Whether the check is Enabled or not.
   */
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /**
   * Get whether the check is Enabled or not.
   * @return Whether the check is Enabled or not.
   */
  public boolean isEnabled() {
    return enabled;
  }

  /**
   * Set the acceptance state of the check (ie. good).
   * @param checkState The acceptance state of the check (ie. good).
   */
  public void setCheckState(String checkState) {
    this.checkState = checkState;
  }

  /**
   * Get the acceptance state of the check (ie. good).
   * @return The acceptance state of the check (ie. good).
   */
  public String getCheckState() {
    return checkState;
  }

  /**
   * Set the check's functional view (ie. General).
   * @param domain The functional view.
   */
  public void setDomain(String domain) {
    this.domain = domain;
  }

  /**
   * Get the check's functional view (ie. General).
   * @return The domain.
   */
  public String getDomain() {
    return domain;
  }

  /**
   * Set whether the check is restricted or not.
   * @param restricted Whether the check is restricted.
   */
  public void setRestricted(boolean restricted) {
    this.restricted = restricted;
  }

  /**
   * Get whether the check is restricted or not.
   * @return Whether the check is restricted.
   */
  public boolean isRestricted() {
    return restricted;
  }

  /**
   * Set check notes.
   * List is a list of CheckNote instances. May be null or empty.
   * @param noteList The list of check notes.
   */
  public void setNoteList(List noteList) {
    this.noteList = noteList;
  }

  /**
   * Add a note to the noteList.
   * @param note The new note to add.
   */
  public void addToNoteList(CheckNote note) {
    if (noteList == null) {
      noteList = new ArrayList();
    }
    noteList.add(note);
  }

  /**
   * Get the check notes.
   * List is a list of CheckNote instances. May be null or empty.
   * @return The list of check notes.
   */
  public List getNoteList() {
    return noteList;
  }

  /**
   * Set check parameters.
   * List is a list of CheckParam instances. May be null or empty.
   * @param checkParamList The list of check parameters.
   */
  public void setCheckParamList(List checkParamList) {
    this.checkParamList = checkParamList;
  }

  /**
   * Add a parameter to the checkParamList.
   * @param checkParam The new parameter to add.
   */
  public void addToCheckParamList(CheckParam checkParam) {
    if (checkParamList == null) {
      checkParamList = new ArrayList();
    }
    checkParamList.add(checkParam);
  }

  /**
   * Get the check parameters.
   * List is a list of CheckParam instances. May be null or empty.
   * @return The list of check parameters.
   */
  public List getCheckParamList() {
    return checkParamList;
  }

  /**
   * Set The check applicability which contains wording used in a
   * Kcms report header statement.
   * @param kceApplicability The check applicability.
   */
  public void setKceApplicability(String kceApplicability) {
    this.kceApplicability = kceApplicability;
  }

  /**
   * Get The check applicability which contains wording used in a
   * Kcms report header statement.
   * @return The check applicability.
   */
  public String getKceApplicability() {
    return kceApplicability;
  }

  /**
   * Set Check rule author.
   * @param kceRuleAuthor The check rule author.
   */
  public void setKceRuleAuthor(String kceRuleAuthor) {
    this.kceRuleAuthor = kceRuleAuthor;
  }

  /**
   * Get Check rule author.
   * @return The check rule author.
   */
  public String getKceRuleAuthor() {
    return kceRuleAuthor;
  }

  /**
   * Set The conditions the rule is looking for.
   * @param kceConditions The conditions the rule is looking for.
   */
  public void setKceConditions(String kceConditions) {
    this.kceConditions = kceConditions;
  }

  /**
   * Get The conditions the rule is looking for.
   * @return The conditions the rule is looking for.
   */
  public String getKceConditions() {
    return kceConditions;
  }

  /**
   * Set Problem severity, where the format is "[xx,yy]" where xx is between 00 and 09 inclusive
   * and yy is between 00 and 50 inclusive.
   * @param kceSeverity The problem severity
   */
  public void setKceSeverity(String kceSeverity) {
    this.kceSeverity = kceSeverity;
  }

  /**
   * Get Problem severity, where the format is "[xx,yy]" where xx is between 00 and 09 inclusive
   * and yy is between 00 and 50 inclusive.
   * @return The problem severity
   */
  public String getKceSeverity() {
    return kceSeverity;
  }

  /**
   * Set the analysis of the rule.
   * @param kceAnalysis The analysis of the rule.
   */
  public void setKceAnalysis(String kceAnalysis) {
    this.kceAnalysis = kceAnalysis;
  }

  /**
   * Get the analysis of the rule.
   * @return The analysis of the rule.
   */
  public String getKceAnalysis() {
    return kceAnalysis;
  }

  /**
   * Set Recommendations used to resolve the error.
   * @param kceRecommendations The recommendations.
   */
  public void setKceRecommendations(String kceRecommendations) {
    this.kceRecommendations = kceRecommendations;
  }

  /**
   * Get Recommendations used to resolve the error.
   * @return The recommendations.
   */
  public String getKceRecommendations() {
    return kceRecommendations;
  }

  /**
   * Set The facts of the recommendation.
   * @param kceRecommendationFacts The facts of the recommendation.
   */
  public void setKceRecommendationFacts(String kceRecommendationFacts) {
    this.kceRecommendationFacts = kceRecommendationFacts;
  }

  /**
   * Get The facts of the recommendation.
   * @return The facts of the recommendation.
   */
  public String getKceRecommendationFacts() {
    return kceRecommendationFacts;
  }

  /**
   * Set The execution plan for the rule.
   * @param kceExecution The execution plan for the rule.
   */
  public void setKceExecution(String kceExecution) {
    this.kceExecution = kceExecution;
  }

  /**
   * Get The execution plan for the rule.
   * @return The execution plan for the rule.
   */
  public String getKceExecution() {
    return kceExecution;
  }

  /**
   * Set Check rule keywords or ids.
   * List is a list of CheckKeyword instances. May be null or empty.
   * @param keywordList The list of keyword ids.
   */
  public void setKeywordList(List keywordList) {
    this.keywordList = keywordList;
  }

  /**
   * Add a keyword to the KeywordList.
   * @param keyword The new keyword to add.
   */
  public void addToKeywordList(CheckKeyword keyword) {
    if (keywordList == null) {
      keywordList = new ArrayList();
    }
    keywordList.add(keyword);
  }

  /**
   * Get Check rule keywords or ids.
   * List is a list of CheckKeyword instances. May be null or empty.
   * @return The list of keywords.
   */
  public List getKeywordList() {
    return keywordList;
  }

  /**
   * Set Report Sections.
   * List is a list of CheckReportSection instances. May be null or empty.
   * @param reportSectionList The list of report sections.
   */
  public void setReportSectionList(List reportSectionList) {
    this.reportSectionList = reportSectionList;
  }

  /**
   * Add a Report Section to the reportSectionList.
   * @param reportSection The new report section to add.
   */
  public void addToReportSectionList(CheckReportSection reportSection) {
    if (reportSectionList == null) {
      reportSectionList = new ArrayList();
    }
    reportSectionList.add(reportSection);
  }

  /**
   * Get Report Sections.
   * List is a list of CheckReportSection instances. May be null or empty.
   * @return The list of report sections.
   */
  public List getReportSectionList() {
    return reportSectionList;
  }

  /**
   * Set the List of check/product associations. May be null or empty.
   * List is a list of {@link CheckProduct} instances.
   * @param productList The list.
   * @see #getProductList
   * @see #getProductCategoryList
   * @see #getProductCategoryMap
   * @see CheckProduct
   */
  public void setProductList(List productList) {
    // Both derived caches are built from productList, so both are cleared. The list is kept by
    // reference, so later changes the caller makes to it bypass this clearing.
    this.productList = productList;
    // Clear the cached info
    productCategoryList = null;
    productCategoryMap = null;
  }

  /**
   * Add a product to the List of check/product associations.
   * May be null or empty. List is a list of {@link CheckProduct} instances.
   * @param product The new product.
   * @see #getProductList
   * @see #getProductCategoryList
   * @see #getProductCategoryMap
   * @see CheckProduct
   */
  public void addToProductList(CheckProduct product) {
    if (productList == null) {
      productList = new ArrayList();
    }
    // The list is created on first use. Adding a product makes both derived caches stale, so both
    // are cleared.
    productList.add(product);
    // Clear the cached info
    productCategoryList = null;
    productCategoryMap = null;
  }

  /**
   * Get the List of check/product associations. May be null or empty.
   * List is a list of {@link CheckProduct} instances.
   * @return The list.
   * @see #getProductCategoryList
   * @see #getProductCategoryMap
   * @see CheckProduct
   */
  public List getProductList() {
    return productList;
  }

  /**
   * Add a product category to the List of check/product category associations.
   * May be null or empty.
   * List is a list of String representing the product categories.
   * @param cat A product category.
   * @see #getExplicitProductCategoryList
   * @see #getProductCategoryList
   * @see #getProductList
   */
  void addToExplicitProductCategoryList(String cat) {
    if (explicitProductCategoryList == null) {
      explicitProductCategoryList = new ArrayList();
    }
    // Only the category list is cleared, because the category map is built from productList alone.
    explicitProductCategoryList.add(cat);
    // Clear the cached info
    productCategoryList = null;
  }

  /**
   * Set the List of check/product category associations. May be null or empty.
   * List is a list of Strings representing the product categories.
   * @param catList The list.
   * @see #getExplicitProductCategoryList
   * @see #getProductCategoryList
   * @see #getProductList
   */
  void setExplicitProductCategoryList(List catList) {
    // The list is kept by reference, and passing null removes all explicit categories. Only the
    // category list cache depends on it.
    this.explicitProductCategoryList = catList;
    // Clear the cached info
    productCategoryList = null;
  }

  /**
   * Get the List of explicit check/product category associations. May be null or empty.
   * List is a list of Strings representing the product categories.
   * @return The list.
   * @see #getProductList
   */
  List getExplicitProductCategoryList() {
    return explicitProductCategoryList;
  }

  /**
   * Get the List of check/product category associations. May be null or empty.
   * List is a list of Strings representing the product categories.
   * The result of this call is a unique list of product categories coming
   * from both the explicit product category list
   * as well as the actual product list.
   * @return The list.
   * @see #getProductList
   */
  public List getProductCategoryList() {
    // The category list is a lazily built cache. setProductList, addToProductList,
    // setExplicitProductCategoryList and addToExplicitProductCategoryList reset it to null so that
    // the next call rebuilds it. Changes made directly to a list obtained from getProductList or
    // getExplicitProductCategoryList do not reset it, so such changes must go through those
    // methods to show up here.
    if (productCategoryList == null) {
      // Build up a unique (no duplicates) sorted list of product categories
      // out of the explicit list and actual list.
      Set set = new TreeSet();

      if (productList != null) {
        for (Iterator i = productList.iterator(); i.hasNext(); ) {
          CheckProduct product = (CheckProduct) i.next();
          set.add(product.getProdCategory());
        }
      }

      if (explicitProductCategoryList != null) {
        set.addAll(explicitProductCategoryList);
      }

      // The cached list is a new copy of the set. It is not backed by productList or
      // explicitProductCategoryList.
      productCategoryList = new ArrayList(set);
    }
    // An empty result stays cached as an empty list but is reported as null on every call, so
    // callers never receive an empty list. As a result, equals treats a check with a null product
    // list and one with an empty product list alike on categories.
    if (productCategoryList.isEmpty() ) {
      // Return null rather than an empty list.
      return null;
    }
    return productCategoryList;
  }

  /**
   * Get a map from prodCategory to CheckProduct instances.
   * May be null or empty.
   * @return The map.
   * @see #getProductList
   */
  public Map getProductCategoryMap() {
    // Only a null productList yields null; an empty productList yields an empty map. The map
    // ignores the explicit category list, so the explicit-category methods leave this cache alone.
    if (productList == null) {
      // Return null rather than an empty map.
      return null;
    }
    if (productCategoryMap != null) {
      return productCategoryMap;
    }
    // The map is cached, and the same TreeMap instance is returned until setProductList or
    // addToProductList clears it. Every caller therefore shares one map, and changing it changes
    // what later callers see.
    productCategoryMap = new TreeMap();
    for (Iterator i = productList.iterator(); i.hasNext(); ) {
      CheckProduct product = (CheckProduct) i.next();
      String cat = product.getProdCategory();
      // Products are visited in list order, and a later product replaces an earlier one of the
      // same category unless the two are equal. Each category therefore maps to its last product.
      // For example, P1 and P2 both in category "A" give {"A"=P2}.
      if (productCategoryMap == null || productCategoryMap.get(cat) == null ||
          !productCategoryMap.get(cat).equals(product) ) {
        productCategoryMap.put(cat, product);
      }
    }
    return productCategoryMap;
  }

  /**
   * Set check references.
   * List is a list of CheckRefdoc instances. May be null or empty.
   * @param refdocList The list of check references.
   */
  public void setRefdocList(List refdocList) {
    // The list is stored by reference. fillRequiredProperties casts each element to CheckRefdoc,
    // so the list must hold only that type.
    this.refdocList = refdocList;
  }

  /**
   * Add a reference to the refdocList.
   * List is a list of CheckRefdoc instances.
   * @param refdoc The new reference doc to add.
   */
  public void addToRefdocList(CheckRefdoc refdoc) {
    if (refdocList == null) {
      refdocList = new ArrayList();
    }
    refdocList.add(refdoc);
  }

  /**
   * Get check references.
   * List is a list of CheckRefdoc instances.
   * @return The list of check references.
   */
  public List getRefdocList() {
    return refdocList;
  }

  /**
   * Set Minimum required patchset version for the kae module.
   * @param minRequiredKaeVersion The minimum required kae version.
   */
  public void setMinRequiredKaeVersion(String minRequiredKaeVersion) {
    this.minRequiredKaeVersion = minRequiredKaeVersion;
  }

  /**
   * Get Minimum required patchset version for the kae module.
   * @return The minimum required kae version.
   */
  public String getMinRequiredKaeVersion() {
    return minRequiredKaeVersion;
  }

  /**
   * Set the database id for the check.
   * @param dbid The id of the check as it is in the database.
   */
  public void setDbid(String dbid) {
    this.dbid = dbid;
  }

  /**
   * Get the database id for the check.
   * @return The id of the check as it is in the database.
   */
  public String getDbid() {
    return dbid;
  }

  /**
   * Set the database metalink id for the rule.
   * @param metadbid The database metalink id for the rule.
   */
  public void setMetadbid(String metadbid) {
    this.metadbid = metadbid;
  }

  /**
   * Get the database metalink id for the rule.
   * @return The database metalink id for the rule.
   */
  public String getMetadbid() {
    return metadbid;
  }

  /**
   * Set list of Swordfish product categories or versions.
   * List is a list of CheckSwordfishProduct instances.
   * May be null or empty.
   * @param swordfishProductList The list of CheckSwordfishProduct instances.
   */
  public void setSwordfishProductList(List swordfishProductList) {
    this.swordfishProductList = swordfishProductList;
  }

  /**
   * Add a product category version to the Product Versions list.
   * @param swordfishProduct The new product category version to add list.
   */
  public void addToSwordfishProductList(CheckSwordfishProduct swordfishProduct) {
    if (swordfishProductList == null) {
      swordfishProductList = new ArrayList();
    }
    swordfishProductList.add(swordfishProduct);
  }


  /**
   * Get list of Swordfish product categories or versions.
   * List is a list of CheckSwordfishProduct instances.
   * May be null or empty.
   * @return The list of CheckSwordfishProduct instances.
   */
  public List getSwordfishProductList() {
    return swordfishProductList;
  }

  /**
   * Set a list of audiences.
   * List is a string that contains a comma separated
   * list of audiences.
   * May be null or empty.
   * @param audience A list of audience names separate by comma.
   */
  public void setAudience(String audience) {
    this.audience = audience;
  }

  /**
   * Get a list of audiences.
   * List is a string that contains a comma separated
   * list of audiences.
   * May be null or empty.
   * @return A list of audience names separate by comma.
   */
  public String getAudience() {
    return audience;
  }

  /**
   * Set valid date for the check indicating the earliest date that a check may be executed.
   * @param date The valid date for the check.
   */
  public void setValidDate(Date date) {
    this.validDate = date;
  }

  /**
   * Get valid date for the check indicating the earliest date that a check may be executed.
   * @return The valid date for the check.
   */
  public Date getValidDate() {
    return validDate;
  }

  /**
   * Set the revision number in swordfish of the downloaded logical check.
   * Used in conjunction with a dbid, metaDbid of this check.
   * @param revisionNumber The revision number in swordfish of the downloaded logical check.
   */
  public void setRevisionNumber(int revisionNumber) {
    this.revisionNumber = revisionNumber;
  }

  /**
   * Get the revision number in swordfish of the downloaded logical check.
   * Used in conjunction with a dbid, metaDbid of this check.
   * @return The revision number in swordfish of the downloaded logical check.
   */
  public int getRevisionNumber() {
    return revisionNumber;
  }

  /**
   * Set the severity of the check.
   * @param severityString The severity of the check as a string.
   */
  public void setSeverityString(String severityString) {
    // All severity conversion from text is done by CheckSeverity.getInstance; this class adds no
    // validation of its own.
    this.severity = CheckSeverity.getInstance(severityString);
  }

  /**
   * Set whether the check is Enabled or not as a string.
   * @param enabledString Whether the check is Enabled as a string (ie. "ENABLED", "DISABLED").
   */
  public void setEnabledString(String enabledString) {
    // Matching ignores case, so "enabled" also enables the check. Any other value, including null
    // and blank, sets the flag to false even though the field starts as true. equalsIgnoreCase
    // returns false for null, so no separate null test is needed here.
    if (ENABLED_STRING.equalsIgnoreCase(enabledString) ) {
      this.enabled = true;
    } else if (DISABLED_STRING.equalsIgnoreCase(enabledString) ) {
      this.enabled = false;
    } else {
      // Null and blank values count as "not given" and are not logged. Only a non-blank value that
      // is not recognised produces a warning.
      if (enabledString != null && !enabledString.trim().equals(EMPTY_STRING) ) {
        String msg = MessageLocalizer.makeLMS
          (this, new MessageKey("checkenabledstringdoesnotparseasabooleanSettingtofalse"),
           "check enabled string \"" + enabledString + "\" does not parse as a boolean. " +
           "Setting to false.",
           new Object [] {enabledString}, null);
        logger.warning(msg);
      }
      this.enabled = false;
    }
  }

  /**
   * Get Whether the check is Enabled as a string (ie. "ENABLED", "DISABLED").
   * @return Whether the check is Enabled as a string (ie. "ENABLED", "DISABLED").
   */
  public String getEnabledString() {
    // This returns exactly the constants that setEnabledString accepts, so a value round-trips
    // through the two methods.
    return enabled ? ENABLED_STRING : DISABLED_STRING;
  }

  /**
   * Set as a string whether the check is restricted or not.
   * @param restrictedString Whether the check is restricted as a string (ie. "Y","N").
   */
  public void setRestrictedString(String restrictedString) {
    // The rules match setEnabledString: "y" or "Y" sets true, "n" or "N" sets false, and anything
    // else sets false. Because the field starts as true, passing null turns a restricted check
    // into an unrestricted one.
    if (RESTRICTED_STRING.equalsIgnoreCase(restrictedString) ) {
      this.restricted = true;
    } else if (NOT_RESTRICTED_STRING.equalsIgnoreCase(restrictedString) ) {
      this.restricted = false;
    } else {
      if (restrictedString != null && !restrictedString.trim().equals(EMPTY_STRING) ) {
        String msg = MessageLocalizer.makeLMS
          (this, new MessageKey("checkrestrictedstringdoesnotparseasabooleanSettingtofalse"),
           "check restricted string \"" + restrictedString + "\" does not parse as a boolean. " +
           "Setting to false.",
           new Object [] {restrictedString}, null);
        logger.warning(msg);
      }
      this.restricted = false;
    }
  }

  /**
   * Get Whether the check is restricted or not as a string (ie. "Y","N").
   * @return Whether the check is restricted or not as a string (ie. "Y","N").
   */
  public String getRestrictedString() {
    // This returns "Y" or "N", which setRestrictedString accepts, so a value round-trips.
    return restricted ? RESTRICTED_STRING : NOT_RESTRICTED_STRING;
  }

  /**
   * Set as a string, the revision number for the check.
   * @param revisionNumberString The revision number as a string.
   */
  public void setRevisionNumberString(String revisionNumberString) {
    // Integer.parseInt throws NumberFormatException for null as well, so one catch covers null,
    // blank, non-numeric and out-of-range input, and all of these yield 0. No trimming is done.
    // For example, "12" gives 12, " 12" gives 0 with a warning, "" gives 0 silently, and
    // "3000000000" gives 0 with a warning because it exceeds the int range.
    try {
      this.revisionNumber = Integer.parseInt(revisionNumberString);
    } catch (NumberFormatException nfe) {
      if (revisionNumberString != null && !revisionNumberString.trim().equals(EMPTY_STRING) ) {
        String msg = MessageLocalizer.makeLMS
          (this, new MessageKey("checkrevisionnumberstringdoesnotparseasanintSettingto"),
           "check revision number string \"" + revisionNumberString + "\" does not parse as an int. "
           + "Setting to 0.",
           new Object [] {revisionNumberString}, null);
        logger.warning(msg);
      }
      this.revisionNumber = 0;
    }
  }

  /**
   * Get the revision number of the check as a string.
   * @return The revision number as a string.
   */
  public String getRevisionNumberString() {
    // setRevisionNumberString parses this output back to the same int, including negative values.
    return String.valueOf(revisionNumber);
  }

  /**
   * Fill required properties with default values
   * if they are currently null.
   * @see #fillDefaults
   */
  public void fillRequiredProperties() {
    // Only null fields are replaced, so values already set, including "", are kept. Null list
    // fields stay null; only the elements of existing lists are filled. Each list must hold only
    // its documented element type, or the cast throws ClassCastException partway through. Fields
    // not listed here, such as title or application, are never defaulted.
    if (author == null) {
      author = EMPTY_STRING;
    }
    if (authorDate == null) {
      // Each new Date() reads the clock separately, so authorDate and updatedDate may differ by a
      // few milliseconds.
      authorDate = new Date();
    }
    if (updated == null) {
      updated = EMPTY_STRING;
    }
    if (updatedDate == null) {
      updatedDate = new Date();
    }
    if (problem == null) {
      problem = EMPTY_STRING;
    }
    if (checkApplicability == null) {
      checkApplicability = EMPTY_STRING;
    }
    if (recommendations == null) {
      recommendations = EMPTY_STRING;
    }
    if (analysis == null) {
      analysis = EMPTY_STRING;
    }

    // Nested parts are filled only when the list exists. A null element in any list causes a
    // NullPointerException at the call on that element.
    if (noteList != null) {
      CheckNote part = null;
      for (Iterator i = noteList.iterator(); i.hasNext(); ) {
        part = (CheckNote) i.next();
        part.fillRequiredProperties();
      }
    }

    if (checkParamList != null) {
      CheckParam part = null;
      for (Iterator i = checkParamList.iterator(); i.hasNext(); ) {
        part = (CheckParam) i.next();
        part.fillRequiredProperties();
      }
    }

    if (keywordList != null) {
      CheckKeyword part = null;
      for (Iterator i = keywordList.iterator(); i.hasNext(); ) {
        part = (CheckKeyword) i.next();
        part.fillRequiredProperties();
      }
    }

    if (reportSectionList != null) {
      CheckReportSection part = null;
      for (Iterator i = reportSectionList.iterator(); i.hasNext(); ) {
        part = (CheckReportSection) i.next();
        part.fillRequiredProperties();
      }
    }

    if (productList != null) {
      CheckProduct part = null;
      for (Iterator i = productList.iterator(); i.hasNext(); ) {
        part = (CheckProduct) i.next();
        part.fillRequiredProperties();
      }
    }

    if (refdocList != null) {
      CheckRefdoc part = null;
      for (Iterator i = refdocList.iterator(); i.hasNext(); ) {
        part = (CheckRefdoc) i.next();
        part.fillRequiredProperties();
      }
    }

    if (swordfishProductList != null) {
      CheckSwordfishProduct part = null;
      for (Iterator i = swordfishProductList.iterator(); i.hasNext(); ) {
        part = (CheckSwordfishProduct) i.next();
        part.fillRequiredProperties();
    }
    }
  }

  /**
   * Fill properties with default values if one is required
   * to save it to the database or the data is sensitive
   * to display nulls as "" on a web page.
   * @see #fillRequiredProperties
   */
  public void fillDefaults() {
    // If the updated values are not set, default them to the author values.
    if (getUpdated() == null) {
      // These copies must run before fillRequiredProperties. In the reverse order, updated would
      // become "" and updatedDate the current time instead of the author's values. For example,
      // author "a1" with a null updater gives updated "a1". If author is null as well, updated
      // stays null here and becomes "" in the final step.
      setUpdated(getAuthor());
    }
    if (getUpdatedDate() == null) {
      // The author's Date object itself is stored, so authorDate and updatedDate then refer to the
      // same mutable Date.
      setUpdatedDate(getAuthorDate());
    }

    // Finally, fill remainder of the required properties.
    fillRequiredProperties();
  }


  //============================================================
  // Basic methods defined in Object class
  //============================================================

  /**
   * Indicates whether some other object is "equal to" this one.
   * All properties are used for determining equality, null fields are
   * handled OK, but "" fields are not treated the same as "null"
   * fields (In other words, "" does not equal null and null does not equal "").
   *
   * It is important to override equals and hashcode.
   * @param object The reference object with which to compare.
   * @return true if this object is the same as the obj argument; false otherwise.
   */
  public boolean equals(Object object) {
    // Returning early here also avoids building the category caches when an object is compared
    // with itself.
    if (this == object) {
      return true;
    }

    // instanceof is false for null, so equals(null) returns false. An instance of a subclass of
    // Check can still compare equal.
    if (!(object instanceof Check) ) {
      return false;
    }

    Check n = (Check) object;

    // The id is never null because the constructor rejects null and nothing else assigns it, so it
    // needs no null check. Strings compare exactly, so "" and null differ, and an empty list
    // differs from a null list for every list field except the product categories. Severity is
    // compared by reference, so both checks must hold the same CheckSeverity instance. The
    // explicit category list is compared only through getProductCategoryList, which may build and
    // cache the derived list on both objects as a side effect. productCategoryMap takes no part in
    // the comparison.
    boolean result = this.id.equals(n.id)
      && (this.title == null ? n.title == null : this.title.equals(n.title) )
      && (this.author == null ? n.author == null : this.author.equals(n.author) )
      && (this.authorDate == null ? n.authorDate == null : this.authorDate.equals(n.authorDate) )
      && (this.updated == null ? n.updated == null : this.updated.equals(n.updated) )
      && (this.updatedDate == null ? n.updatedDate == null : this.updatedDate.equals(n.updatedDate) )
      && (this.application == null ? n.application == null : this.application.equals(n.application) )
      && (this.problem == null ? n.problem == null : this.problem.equals(n.problem) )
      && (this.humanRule == null ? n.humanRule == null : this.humanRule.equals(n.humanRule) )
      && (this.explorerPathList == null ?
          n.explorerPathList == null : this.explorerPathList.equals(n.explorerPathList) )
      && (this.checkApplicability == null ? n.checkApplicability == null :
          this.checkApplicability.equals(n.checkApplicability) )
      && this.severity == n.severity
      && (this.recommendations == null ? n.recommendations == null :
          this.recommendations.equals(n.recommendations) )
      && (this.analysis == null ? n.analysis == null : this.analysis.equals(n.analysis) )
      && (this.automationState == null ? n.automationState == null :
          this.automationState.equals(n.automationState) )
      && this.enabled == n.enabled
      && (this.checkState == null ? n.checkState == null : this.checkState.equals(n.checkState) )
      && (this.domain == null ? n.domain == null : this.domain.equals(n.domain) )
      && this.restricted == n.restricted
      && (this.kceApplicability == null ? n.kceApplicability == null :
          this.kceApplicability.equals(n.kceApplicability) )
      && (this.kceRuleAuthor == null ? n.kceRuleAuthor == null :
          this.kceRuleAuthor.equals(n.kceRuleAuthor) )
      && (this.kceConditions == null ? n.kceConditions == null :
          this.kceConditions.equals(n.kceConditions) )
      && (this.kceSeverity == null ? n.kceSeverity == null : this.kceSeverity.equals(n.kceSeverity) )
      && (this.kceAnalysis == null ? n.kceAnalysis == null : this.kceAnalysis.equals(n.kceAnalysis) )
      && (this.kceRecommendations == null ? n.kceRecommendations == null :
          this.kceRecommendations.equals(n.kceRecommendations) )
      && (this.kceRecommendationFacts == null ? n.kceRecommendationFacts == null :
          this.kceRecommendationFacts.equals(n.kceRecommendationFacts) )
      && (this.kceExecution == null ? n.kceExecution == null : this.kceExecution.equals(n.kceExecution) )
      && (this.noteList == null ? n.noteList == null : this.noteList.equals(n.noteList) )
      && (this.checkParamList == null ? n.checkParamList == null :
          this.checkParamList.equals(n.checkParamList) )
      && (this.keywordList == null ? n.keywordList == null : this.keywordList.equals(n.keywordList) )
      && (this.reportSectionList == null ? n.reportSectionList == null :
          this.reportSectionList.equals(n.reportSectionList) )
      && (this.productList == null ? n.productList == null : this.productList.equals(n.productList) )
      && (this.getProductCategoryList() == null ? n.getProductCategoryList() == null :
          this.getProductCategoryList().equals(n.getProductCategoryList()) )
      && (this.refdocList == null ? n.refdocList == null : this.refdocList.equals(n.refdocList) )
      && (this.minRequiredKaeVersion == null ? n.minRequiredKaeVersion == null :
          this.minRequiredKaeVersion.equals(n.minRequiredKaeVersion) )
      && (this.dbid == null ? n.dbid == null : this.dbid.equals(n.dbid) )
      && (this.metadbid == null ? n.metadbid == null : this.metadbid.equals(n.metadbid) )
      && (this.swordfishProductList == null ? n.swordfishProductList == null :
          this.swordfishProductList.equals(n.swordfishProductList) )
      && (this.audience == null ? n.audience == null : this.audience.equals(n.audience) )
      && (this.validDate == null ? n.validDate == null : this.validDate.equals(n.validDate) )
      && this.revisionNumber == n.revisionNumber;

    return result;
  }

  /**
   *  Returns a hash code value for the object.
   * @return a hash code value for this object.
   */
  public int hashCode() {
    // The hash is the hash on the id.
    return id.hashCode();
  }

  /**
   * Returns string version of the check.
   * @return The string version of the check.
   */
  public String toString() {
    // This prints the explicit category list but not the derived list or map, so calling it never
    // builds those caches. A null field prints as "null".
    StringBuffer b = new StringBuffer();
    b.append("Check[");
    b.append("    id=").append(getId()).append(";").append("\n");
    b.append("    title=").append(getTitle()).append(";").append("\n");
    b.append("    author=").append(getAuthor()).append(";").append("\n");
    b.append("    authorDate=").append(getAuthorDate()).append(";").append("\n");
    b.append("    updated=").append(getUpdated()).append(";").append("\n");
    b.append("    updatedDate=").append(getUpdatedDate()).append(";").append("\n");
    b.append("    application=").append(getApplication()).append(";").append("\n");
    b.append("    problem=").append(getProblem()).append(";").append("\n");
    b.append("    humanRule=").append(getHumanRule()).append(";").append("\n");
    b.append("    explorerPathList=").append(getExplorerPathList()).append(";").append("\n");
    b.append("    checkApplicability=").append(getCheckApplicability()).append(";").append("\n");
    b.append("    severity=").append(getSeverity()).append(";").append("\n");
    b.append("    recommendations=").append(getRecommendations()).append(";").append("\n");
    b.append("    analysis=").append(getAnalysis()).append(";").append("\n");
    b.append("    automationState=").append(getAutomationState()).append(";").append("\n");
    b.append("    enabled=").append(isEnabled()).append(";").append("\n");
    b.append("    checkState=").append(getCheckState()).append(";").append("\n");
    b.append("    domain=").append(getDomain()).append(";").append("\n");
    b.append("    restricted=").append(isRestricted()).append(";").append("\n");
    b.append("    kceApplicability=").append(getKceApplicability()).append(";").append("\n");
    b.append("    kceRuleAuthor=").append(getKceRuleAuthor()).append(";").append("\n");
    b.append("    kceConditions=").append(getKceConditions()).append(";").append("\n");
    b.append("    kceSeverity=").append(getKceSeverity()).append(";").append("\n");
    b.append("    kceAnalysis=").append(getKceAnalysis()).append(";").append("\n");
    b.append("    kceRecommendations=").append(getKceRecommendations()).append(";").append("\n");
    b.append("    kceRecommendationFacts=").append(getKceRecommendationFacts()).append(";").
      append("\n");
    b.append("    kceExecution=").append(getKceExecution()).append(";").append("\n");
    b.append("    noteList=").append(getNoteList()).append(";").append("\n");
    b.append("    productList=").append(getProductList()).append(";").append("\n");
    b.append("    explicitProductCategoryList=").append(getExplicitProductCategoryList()).append
      (";").append("\n");
    b.append("    reportSectionList=").append(getReportSectionList()).append(";").append("\n");
    b.append("    keywordList=").append(getKeywordList()).append(";").append("\n");
    b.append("    refdocList=").append(getRefdocList()).append(";").append("\n");
    b.append("    checkParamList=").append(getCheckParamList()).append(";").append("\n");
    b.append("    minRequiredKaeVersion=").append(getMinRequiredKaeVersion()).append(";").
      append("\n");
    b.append("    dbid=").append(getDbid()).append(";").append("\n");
    b.append("    metadbid=").append(getMetadbid()).append(";").append("\n");
    b.append("    swordfishProductList=").append(getSwordfishProductList()).append(";").append("\n");
    b.append("    audience=").append(getAudience()).append(";").append("\n");
    b.append("    validDate=").append(getValidDate()).append(";").append("\n");
    b.append("    revisionNumber=").append(getRevisionNumber()).append(";").append("\n");
    b.append("]");

    return b.toString();
  }


} // End of class Check
