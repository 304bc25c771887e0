/*
 * Builds checklist model objects from an org.w3c.dom tree. initializeCheckFromElement copies the
 * text of each named child of a check element into a Check and converts the three date children
 * from millisecond strings. It turns each repeated child group (note, check_param, keyword,
 * report_section, product, refdoc, swordfish_product) into a list of small model objects, each
 * filled by its own initialize helper. Every helper reads through one shared XmlUtilities
 * instance, fills the object it is given and returns that same object. Lookups see only direct
 * children of the element, matched by exact node name.
 */
package com.sun.eras.common.checkstorage;

import com.sun.eras.common.checks.Check;
import com.sun.eras.common.checks.CheckKeyword;
import com.sun.eras.common.checks.CheckNote;
import com.sun.eras.common.checks.CheckParam;
import com.sun.eras.common.checks.CheckProduct;
import com.sun.eras.common.checks.CheckRefdoc;
import com.sun.eras.common.checks.CheckReportSection;
import com.sun.eras.common.checks.CheckSwordfishProduct;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

/**
 *
 *  Read an XML checklist file using org.w3c.dom.  Then
 *  return it in a nicely visible format.
 *
 *
 */

public class ReadChecklistFromXmlDom {

  /**
   * Shared helper for every lookup. Its mode flag and indent string affect only the append methods
   * used for writing XML, so the reads here never depend on them.
   */
  private XmlUtilities xu = new XmlUtilities();

  /**
   * Copies four child texts into the given note and returns the same object. A missing child sets
   * that field to null. Two children with the same name make getChild throw
   * IllegalArgumentException, which also ends the enclosing check parse.
   */
  private CheckNote
  initializeCheckNoteFromElement(CheckNote localCheckNote, Element checkNoteElement){

    localCheckNote.setCreatedDate(xu.getChildText(checkNoteElement,
                                                  "created_date"));

    localCheckNote.setNoteData(xu.getChildText(checkNoteElement,
                                               "note_data"));

    localCheckNote.setCreatedBy(xu.getChildText(checkNoteElement,
                                               "created_by"));

    localCheckNote.setNoteSeq(xu.getChildText(checkNoteElement,
                                              "note_seq"));

    return localCheckNote;
  }

  /**
   * Fills eight param fields from their child elements. The created and updated dates stay raw
   * strings here, unlike the check's own dates, which are converted with stringToDate.
   */
  private CheckParam
  initializeCheckParamFromElement(CheckParam localCheckParam, Element checkParamElement) {

    localCheckParam.setParamName(xu.getChildText(checkParamElement,
                                                 "param_name"));

    localCheckParam.setParamValue(xu.getChildText(checkParamElement,
                                                  "param_value"));

    localCheckParam.setParamDesc(xu.getChildText(checkParamElement,
                                                 "param_desc"));

    localCheckParam.setParamId(xu.getChildText(checkParamElement,
                                               "param_id"));

    localCheckParam.setParamCreatedBy(xu.getChildText(checkParamElement,
                                                      "param_created_by"));

    localCheckParam.setParamCreatedDate(xu.getChildText(checkParamElement,
                                                        "param_created_date"));

    localCheckParam.setParamUpdatedBy(xu.getChildText(checkParamElement,
                                                      "param_updated_by"));

    localCheckParam.setParamUpdatedDate(xu.getChildText(checkParamElement,
                                                        "param_updated_date"));

    return localCheckParam;
  }

  /**
   * Sets only the keyword name and id; any other children of a keyword element are ignored.
   */
  private CheckKeyword
  initializeCheckKeywordFromElement(CheckKeyword localCheckKeyword, Element checkKeywordElement){

    localCheckKeyword.setKeywordName(xu.getChildText(checkKeywordElement,
                                                     "keyword_name"));

    localCheckKeyword.setKeywordId(xu.getChildText(checkKeywordElement,
                                                   "keyword_id"));

    return localCheckKeyword;
  }

  /**
   * All seven fields are stored as untrimmed text, because getChildText uses getTextContent
   * without trim. An id written across lines, such as a newline, then 7, then a newline, keeps
   * that whitespace.
   */
  private CheckReportSection
  initializeCheckReportSectionFromElement(CheckReportSection localCheckReportSection,
                                          Element checkReportSectionElement){

    localCheckReportSection.setRepType(xu.getChildText(checkReportSectionElement,
                                                       "rep_type"));

    localCheckReportSection.setRepSection(xu.getChildText(checkReportSectionElement,
                                                          "rep_section"));

    localCheckReportSection.setRepSubsection(xu.getChildText(checkReportSectionElement,
                                                             "rep_subsection"));

    localCheckReportSection.setRepId(xu.getChildText(checkReportSectionElement,
                                                     "rep_id"));

    localCheckReportSection.setRepSubsectionId(xu.getChildText(checkReportSectionElement,
                                                               "rep_subsection_id"));

    localCheckReportSection.setRepSectionId(xu.getChildText(checkReportSectionElement,
                                                            "rep_section_id"));

    localCheckReportSection.setRepHeaderId(xu.getChildText(checkReportSectionElement,
                                                           "rep_header_id"));

    return localCheckReportSection;
  }

  /**
   * Reads prod_desc for the description, which differs from the swordfish product helper's
   * prod_description.
   */
  private CheckProduct
  initializeCheckProductFromElement(CheckProduct localCheckProduct, Element checkProductElement){

    localCheckProduct.setProdCategory(xu.getChildText(checkProductElement,
                                                      "prod_category"));

    localCheckProduct.setProdName(xu.getChildText(checkProductElement,
                                                  "prod_name"));

    localCheckProduct.setProdId(xu.getChildText(checkProductElement,
                                                "prod_id"));

    localCheckProduct.setProdDesc(xu.getChildText(checkProductElement,
                                                  "prod_desc"));

    return localCheckProduct;
  }

  /**
   * refdoc_external is passed through as text like the other fields; this helper converts nothing.
   */
  private CheckRefdoc
  initializeCheckRefdocFromElement(CheckRefdoc localCheckRefdoc, Element checkRefdocElement){

    localCheckRefdoc.setRefdocId(xu.getChildText(checkRefdocElement,
                                                 "refdoc_id"));

    localCheckRefdoc.setRefdocFilename(xu.getChildText(checkRefdocElement,
                                                       "refdoc_filename"));

    localCheckRefdoc.setRefdocDoctype(xu.getChildText(checkRefdocElement,
                                                      "refdoc_doctype"));

    localCheckRefdoc.setRefdocDocurl(xu.getChildText(checkRefdocElement,
                                                     "refdoc_docurl"));

    localCheckRefdoc.setRefdocDocid(xu.getChildText(checkRefdocElement,
                                                    "refdoc_docid"));

    localCheckRefdoc.setRefdocDoctitle(xu.getChildText(checkRefdocElement,
                                                       "refdoc_doctitle"));

    localCheckRefdoc.setRefdocExternal(xu.getChildText(checkRefdocElement,
                                                       "refdoc_external"));

    return localCheckRefdoc;
  }

  /**
   * Only prod_name and prod_description are read for this product type; other children are
   * ignored.
   */
  private CheckSwordfishProduct
  initializeCheckSwordfishProductFromElement(CheckSwordfishProduct localCheckSwordfishProduct,
                                             Element checkSwordfishProductElement){

    localCheckSwordfishProduct.setProdName(xu.getChildText(checkSwordfishProductElement,
                                                           "prod_name"));

    localCheckSwordfishProduct.setProdDescription(xu.getChildText(checkSwordfishProductElement,
                                                                  "prod_description"));

    return localCheckSwordfishProduct;
  }


  /**
   * Fills localCheck in place and returns it: first the scalars, then the repeated groups, then a
   * few more scalars. If a single-valued child appears twice, the IllegalArgumentException from
   * getChild stops the method partway. Fields set before that point keep their new values and
   * later ones are left untouched.
   */
  private Check
  initializeCheckFromElement(Check localCheck, Element checkElement){

    localCheck.setTitle(xu.getChildText(checkElement,"title"));

    localCheck.setAuthor(xu.getChildText(checkElement,
                                         "author"));

    // author_date holds milliseconds since the epoch, so "86400000" becomes a Date one day after
    // it. A missing child gives null, and Long.parseLong(null) throws NumberFormatException, which
    // stringToDate turns into a null date. Text with surrounding whitespace, such as " 86400000",
    // also fails to parse and yields null.
    localCheck.setAuthorDate(xu.stringToDate(xu.getChildText(checkElement,
                                                             "author_date")));

    localCheck.setUpdated(xu.getChildText(checkElement,
                                          "updated"));

    localCheck.setUpdatedDate(xu.stringToDate(xu.getChildText(checkElement,
                                                              "updated_date")));

    localCheck.setApplication(xu.getChildText(checkElement,
                                              "application"));

    localCheck.setProblem(xu.getChildText(checkElement,
                                          "problem"));

    localCheck.setHumanRule(xu.getChildText(checkElement,
                                            "human_rule"));

    // Repeated explorer_path children become a list of plain strings in document order, with
    // duplicates kept. getChildren returns an empty list when none match, so the check then
    // receives an empty list.
    List checkExplorerPathElements = XmlUtilities.getChildren(checkElement,"explorer_path");
    if(checkExplorerPathElements != null){
      List tmpCheckExplorerPathList = new ArrayList();
      for (Iterator j = checkExplorerPathElements.iterator(); j.hasNext();) {
        Element ep = (Element)j.next();
        // getTextContent concatenates all descendant text, CDATA included, so any markup nested
        // inside explorer_path is flattened into one string.
        tmpCheckExplorerPathList.add(ep.getTextContent());
      }
      localCheck.setExplorerPathList(tmpCheckExplorerPathList);
    }

    localCheck.setCheckApplicability(xu.getChildText(checkElement,
                                                     "check_applicability"));

    // Severity is handed over as the raw element text; this method does no parsing or range check.
    localCheck.setSeverityString(xu.getChildText(checkElement,
                                                 "severity"));

    localCheck.setRecommendations(xu.getChildText(checkElement,
                                                  "recommendations"));

    localCheck.setAnalysis(xu.getChildText(checkElement,
                                           "analysis"));

    localCheck.setAutomationState(xu.getChildText(checkElement,
                                                  "automation_state"));

    // The enabled flag is also passed as text, so whatever spelling the file uses reaches the
    // setter unchanged.
    localCheck.setEnabledString(xu.getChildText(checkElement,
                                                "enabled"));

    localCheck.setCheckState(xu.getChildText(checkElement,
                                             "check_state"));

    localCheck.setDomain(xu.getChildText(checkElement,
                                         "domain"));

 // restricted is read the same way as the other string flags, untrimmed.
 localCheck.setRestrictedString(xu.getChildText(checkElement,
                                         "restricted"));

    // The kce_ children are all single-valued text fields, so a duplicate of any of them aborts
    // the parse as described above.
    localCheck.setKceApplicability(xu.getChildText(checkElement,
                                                   "kce_applicability"));

    localCheck.setKceRuleAuthor(xu.getChildText(checkElement,
                                                "kce_rule_author"));

    localCheck.setKceConditions(xu.getChildText(checkElement,
                                                "kce_conditions"));

    localCheck.setKceSeverity(xu.getChildText(checkElement,
                                              "kce_severity"));

    localCheck.setKceAnalysis(xu.getChildText(checkElement,
                                              "kce_analysis"));

    localCheck.setKceRecommendations(xu.getChildText(checkElement,
                                                     "kce_recommendations"));

    localCheck.setKceRecommendationFacts(xu.getChildText(checkElement,
                                                         "kce_recommendation_facts"));

    localCheck.setKceExecution(xu.getChildText(checkElement,
                                               "kce_execution"));


    // Each note element gets a fresh CheckNote, so list entries never share state. The helper's
    // return value is not needed because it fills the object passed in.
    List checkCheckNoteElements = XmlUtilities.getChildren(checkElement, "note");
    if(checkCheckNoteElements != null){
      List tmpCheckNoteList = new ArrayList();

      for (Iterator j = checkCheckNoteElements.iterator(); j.hasNext();) {

        Element cne = (Element)j.next();
        CheckNote checkCheckNote = new CheckNote();
        ReadChecklistFromXmlDom.this.initializeCheckNoteFromElement(checkCheckNote, cne);

        tmpCheckNoteList.add(checkCheckNote);

      } // check note iterator loop

      localCheck.setNoteList(tmpCheckNoteList);

    } // checkCheckNoteElements != null loop

    // Matching compares getNodeName exactly, so a check_param written with a namespace prefix
    // would not be found and the list would stay empty.
    List checkCheckParamElements = XmlUtilities.getChildren(checkElement, "check_param");
    if(checkCheckParamElements != null){
      List tmpCheckParamList = new ArrayList();

      for (Iterator j = checkCheckParamElements.iterator(); j.hasNext();) {

        Element cpe = (Element)j.next();

        CheckParam checkCheckParam = new CheckParam();

        ReadChecklistFromXmlDom.this.initializeCheckParamFromElement(checkCheckParam, cpe);

        tmpCheckParamList.add(checkCheckParam);

      } // check param iterator loop

      localCheck.setCheckParamList(tmpCheckParamList);

    } // checkCheckParamElements != null loop

    // Keywords keep document order; two keyword elements with the same name both become entries.
    List checkKeywordElements = XmlUtilities.getChildren(checkElement, "keyword");
    if(checkKeywordElements != null){
      List tmpCheckKeywordList = new ArrayList();

      for (Iterator j = checkKeywordElements.iterator(); j.hasNext();) {

        Element kwe = (Element)j.next();

        CheckKeyword checkKeyword = new CheckKeyword();

        ReadChecklistFromXmlDom.this.initializeCheckKeywordFromElement(checkKeyword, kwe);

        tmpCheckKeywordList.add(checkKeyword);

      } // check keyword iterator loop

      localCheck.setKeywordList(tmpCheckKeywordList);

    } // checkKeywordElements != null loop

    // One CheckReportSection is built per report_section child. Each of its fields may be null
    // when the matching grandchild is absent.
    List checkReportSectionElements = XmlUtilities.getChildren(checkElement, "report_section");
    if(checkReportSectionElements != null){
      List tmpReportSectionList = new ArrayList();

      for (Iterator j = checkReportSectionElements.iterator(); j.hasNext();) {

        Element rse = (Element)j.next();

        CheckReportSection checkReportSection = new CheckReportSection();

        ReadChecklistFromXmlDom.this.initializeCheckReportSectionFromElement(checkReportSection, rse);

        tmpReportSectionList.add(checkReportSection);

      } // check report section iterator loop

      localCheck.setReportSectionList(tmpReportSectionList);

    } // checkReportSectionElements != null loop

    // Only children named product are taken here; swordfish_product children have a different node
    // name and are read separately below.
    List checkProductElements = XmlUtilities.getChildren(checkElement, "product");
    if(checkProductElements != null){
      List tmpCheckProductList = new ArrayList();

      for (Iterator j = checkProductElements.iterator(); j.hasNext();) {

        Element pe = (Element)j.next();

        CheckProduct checkProduct = new CheckProduct();

        ReadChecklistFromXmlDom.this.initializeCheckProductFromElement(checkProduct, pe);

        tmpCheckProductList.add(checkProduct);

      } // check product iterator loop

      localCheck.setProductList(tmpCheckProductList);

    } // checkProductElements != null loop

    // Refdocs follow the same pattern: create, fill through the helper, append, then set the
    // finished list once after the loop.
    List checkRefdocElements = XmlUtilities.getChildren(checkElement, "refdoc");

    if(checkRefdocElements != null){

      List tmpCheckRefdocList = new ArrayList();

      for (Iterator j = checkRefdocElements.iterator(); j.hasNext();) {

        Element rde = (Element)j.next();

        CheckRefdoc checkRefdoc = new CheckRefdoc();

        ReadChecklistFromXmlDom.this.initializeCheckRefdocFromElement(checkRefdoc, rde);

        tmpCheckRefdocList.add(checkRefdoc);

      } // check refdoc iterator loop

      localCheck.setRefdocList(tmpCheckRefdocList);

    } // checkRefdocElements != null loop

    // The minimum version is stored as text; no comparison or parsing happens here.
    localCheck.setMinRequiredKaeVersion(xu.getChildText(checkElement,
                                                        "min_required_kae_version"));

    localCheck.setDbid(xu.getChildText(checkElement,
                                       "dbid"));

    localCheck.setMetadbid(xu.getChildText(checkElement,
                                           "metadbid"));

    // Swordfish products form their own list, separate from the product list built above.
    List checkSwordfishProductElements = XmlUtilities.getChildren(checkElement, "swordfish_product");

    if(checkSwordfishProductElements != null){

      List tmpCheckSwordfishProductList = new ArrayList();

      for (Iterator j = checkSwordfishProductElements.iterator(); j.hasNext();) {

        Element sfpe = (Element)j.next();

        CheckSwordfishProduct checkSwordfishProduct = new CheckSwordfishProduct();

        ReadChecklistFromXmlDom.this.initializeCheckSwordfishProductFromElement(checkSwordfishProduct, sfpe);

        tmpCheckSwordfishProductList.add(checkSwordfishProduct);

      } // check swordfish product iterator loop

      localCheck.setSwordfishProductList(tmpCheckSwordfishProductList);

    } // checkSwordfishProductElements != null loop

    localCheck.setAudience(xu.getChildText(checkElement,"audience"));

    // valid_date uses the same millisecond conversion as author_date, so blank, missing or
    // non-numeric text gives a null date.
    localCheck.setValidDate(xu.stringToDate(xu.getChildText(checkElement,"valid_date")));

    // The revision number stays a string here; any numeric conversion is up to the setter.
    localCheck.setRevisionNumberString(xu.getChildText(checkElement,"revision_number"));

    return localCheck;
  } // initialize check


}
