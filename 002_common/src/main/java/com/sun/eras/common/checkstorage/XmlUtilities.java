package com.sun.eras.common.checkstorage;

import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 *
 * Utilities to help manage XML file manipulation, especially
 * with Element objects from org.w3c.dom.
 *
 *
 */
public class XmlUtilities {

  /**
   * empty string
   */
  public static final String EMPTY_STRING = "";

  /**
   * Normal mode is false. True changes indentation in appendOpenForAttributes and appendClose and
   * drops the GMT attribute from date clauses.
   */
  private boolean actingLikeExportToXml = false;
  /**
   * Users of this library should set this too.
   */

  private String indentString = "  ";


  /**
   * Controls mode.  Normal mode is false; we are acting like CheckToXml or similar.
   */


  public void setActingLikeExportToXml(final boolean boolValue) {
    actingLikeExportToXml = boolValue;
  }


  /**
   * Controls mode.  Normal mode is false; we are acting like CheckToXml

   */


  public boolean isActingLikeExportToXml() {
    return actingLikeExportToXml;
  }

  /**
   * set the indent string
   */


  public void setIndentString(final String indentString) {
    this.indentString = indentString;
  }


  /**
   * get the indent string
   */


  public String getIndentString() {
    return indentString;
  }

  /**
   * Convert from the string used to store a date to a Date object.
   *
   * @return null if the string is not a valid number of milliseconds.
   */


  public Date stringToDate(final String dateAsString) {

    Date returnDate = null;

    try {
      // Long.parseLong throws NumberFormatException for null as well, so a missing child maps to
      // null. Leading or trailing whitespace also fails to parse.
      returnDate = new Date(Long.parseLong(dateAsString));
    }
    catch (NumberFormatException nfe) {
      //default to null
    }
    return returnDate;
  }


  /**
   *
   * Get the child Element from the provided Element.  If no such
   * element exists, null is returned.
   *
   *
   */
  public Element getChild(final Element e, final String childName) {
    List l = getChildren(e, childName);
    // Zero matches gives null and one gives that element. More than one throws
    // IllegalArgumentException with a localized message, so a repeated element fails instead of
    // silently yielding the first.
    if ((l == null) || (l.size() == 0)) {
      return null;
    } else if (l.size() > 1) {
      final String errorMsg = "More than one child node for " + childName +
                                " in a context where one is expected.";
      final Object[] msg_args = new Object[] { childName };
      String msg =
          MessageLocalizer.makeLMS(this,
                                   new MessageKey(
                                       "Morethanonechildnodeforinacontextwhereoneisexpected"),
                                   errorMsg,
                                   msg_args,
                                   null);
      throw new IllegalArgumentException(msg);
    } else {
      return (Element)l.get(0);
    }
  }

  /**
   * Return the text of the named child.
   * <br>
   * Returns null if there is no such child.
   */
  public String getChildText(final Element e,
                             final String childName) {
    String returnValue = null;
    Element child = getChild(e, childName);
    if (child != null) {
      // getTextContent joins all descendant text untrimmed, so whitespace and newlines from
      // indentation are kept.
      returnValue = child.getTextContent();
    }
    return returnValue;
  }

  /**
   * Return the text of the named child, trimmed.
   * <br>
   * Returns null if there is no such child.
   */


  public String getChildTextTrim(final Element e,
                                 final String childName) {

    String returnValue = null;
    Element child = getChild(e, childName);
    if (child != null) {
      returnValue = child.getTextContent();
      returnValue = returnValue.trim();
    }
    return returnValue;
  }

  /**
   * getChildrenText
   */


  public List getChildrenText(final Element e, final String childName) {
    List childList = getChildren(e, childName);
    List returnList;
    // Unlike getChildren, no match gives null here, not an empty list.
    if ((childList == null) || (childList.size() == 0)) {
      returnList = null;
    } else {
      returnList = new ArrayList();
      for (final Iterator iter = childList.iterator(); iter.hasNext(); ) {
        final Element child = (Element)iter.next();
        if (child != null) {
          returnList.add(child.getTextContent());
        }
      }
    }
    return returnList;
  }

  /**
   *
   * Wrap non-blank text in a CDATA section.
   *
   */


  public String makeCdata(final String rawInput) {
    if (rawInput == null) {
      return rawInput;
    }

    // Null and whitespace-only input comes back unchanged, with no CDATA wrapper.
    if (rawInput.trim().equals("")) {
      return rawInput;
    }

    return "<![CDATA[" + rawInput + "]]>";
  }

  /**
   *
   * Make the String work okay for appending.
   * <br>
   * Just a null == "" check.
   *
   */


  public String notNull(final String rawInput) {

    // Null and "" both give "", so the result can be appended without printing "null".
    if ((rawInput != null) && (!rawInput.equals(""))) {
      return rawInput;
    } else {
      return "";
    }

  }

  /**
   *
   * Make the Date work okay for appending.
   * <br>
   * A null date is replaced by the current date.
   *
   */


  public Date notNull(final Date rawInput) {

    if (rawInput == null) {
      // Each call with null gives the current time at that moment, so two calls can differ.
      return new Date();
    } else {
      return rawInput;
    }
  }


  /**
   * Create an StringBuffer <name> for an attribute;
   * used by others as a helper method.
   */
  public StringBuffer appendOpenForAttributes(final StringBuffer sb, final int level,

                                               final String name) {
    // In export mode only level 3 is indented, with a single tab, and every other level gets none.
    // In normal mode the indent is repeated level times: level 2 with the default two spaces gives
    // four spaces. The tag is left open so callers can add attributes before ">".
    if (actingLikeExportToXml && (level == 3)) {
      sb.append("\t");
    }
    else if (!actingLikeExportToXml) {
      for (int i = 0; i < level; i++) {
        sb.append(indentString);
      }
    }
    sb.append("<");
    sb.append(name);
    return sb;
  }


  /**
   * Create an StringBuffer <name>
   */
  public StringBuffer appendOpen(final StringBuffer sb, final int level,

                                  final String name) {
    appendOpenForAttributes(sb, level, name);
    sb.append(">");

    return sb;
  }

  /**
   * Create an StringBuffer <name> with extra newlines
   */
  public StringBuffer appendOpen(final StringBuffer sb, final int level,

                                  final String name,

                                  final int extraNewlines) {
    appendOpen(sb, level, name);
    for (int i = 0; i < extraNewlines; i++) {
      sb.append("\n");
    }
    return sb;
  }



  /**
   * Create an StringBuffer </name>
   */
  public StringBuffer appendClose(final StringBuffer sb, final int level,

                                   final String name,

                                   final int extraNewlines) {

    // Export mode never indents closing tags.
    if (!actingLikeExportToXml) {
      for (int i = 0; i < level; i++) {
        sb.append(indentString);
      }
    }
    sb.append("</").append(name).append(">");
    for (int i = 0; i < extraNewlines; i++) {
      sb.append("\n");
    }
    return sb;
  }


  /**
   * Add a String clause.  If null, don't add it.
   * <br>
   * &lt;tagName&gt;
   * <br>   tagValue
   * <br>   &lt;/tagName&gt;
   *
   * @param sb   the String Buffer that we are adding to.  Modifies it to add
   *     the clause.
   */


  public StringBuffer appendClause(final StringBuffer sb,
                                    final int level,


                                    final String tagName,


                                    final String tagValue,


                                    final int extraNewlines) {

    // Null writes nothing, but an empty string still writes an empty element pair.
    if (tagValue == null) {
      return sb;
    }

    appendOpen(sb, level, tagName);
    // The value is appended as is, so markup characters must already be escaped or wrapped with
    // makeCdata.
    sb.append(tagValue);
    // Level 0 keeps the closing tag on the same line as the value.
    appendClose(sb, 0, tagName, extraNewlines);

    return sb;
  }

  /**
   * Add a String clause.  If null, don't add it.
   */
  public StringBuffer appendClause(final StringBuffer sb,
                                    final int level,
                                    final String tagName,
                                    final String tagValue) {
    // The default is one trailing newline, as in the other short overloads.
    return appendClause(sb, level, tagName, tagValue, 1);
  }

  /**
   * Add a String clause.  If null, don't add it.
   */
  public StringBuffer appendClause(final StringBuffer sb,
                                    final String tagName,
                                    final String tagValue,
                                    final int extraNewlines) {
    return appendClause(sb, 1, tagName, tagValue, extraNewlines);
  }

  /**
   * Add a String clause.  If null, don't add it.
   */
  public StringBuffer appendClause(final StringBuffer sb,
                                    final String tagName,
                                    final String tagValue) {
    return appendClause(sb, 1, tagName, tagValue, 1);
  }

  /**
   * Add a Date clause.  If null, don't add it.  Handle values passed in that could be null.
   * <br>
   * &lt;tagName GMT='dateToLookAt' &gt;
   * <br>   convertedToMillis
   * <br>   &lt;/tagName&gt;
   * <br>
   *
   * @param sb   the String Buffer that we are adding to.  Modifies it to add
   *     the clause.
   */
  public StringBuffer appendClause(final StringBuffer sb,
                                    final int level,
                                    final String tagName,
                                    final Date dateToLookAt,
                                    final int extraNewlines) {


    if (dateToLookAt == null) {
      return sb;
    }

    appendOpenForAttributes(sb, level, tagName);

    if ((dateToLookAt != null) && (!actingLikeExportToXml)) {
      // Human-readable form, written only in normal mode; readers use the element text instead.
      sb.append(" GMT='").append(dateToLookAt).append("'");
    }

    sb.append(">");
    if (dateToLookAt != null) {
      // Milliseconds since the epoch, with no spaces. For example, new Date(1000) writes 1000,
      // which stringToDate reads back exactly.
      sb.append(dateToLookAt.getTime());
    }
    appendClose(sb, 0, tagName, extraNewlines);

    return sb;
  }

  /**
   * Add a Date clause.  If null, don't add it.
   */
  public StringBuffer appendClause(final StringBuffer sb,
                                    final String tagName,
                                    final Date dateToLookAt,
                                    final int extraNewlines) {
    return appendClause(sb, 1, tagName, dateToLookAt, extraNewlines);
  }

  /**
   * Add a Date clause.  If null, don't add it.
   */
  public StringBuffer appendClause(final StringBuffer sb,
                                    final int level,
                                    final String tagName,
                                    final Date dateToLookAt) {
    return appendClause(sb, level, tagName, dateToLookAt, 1);
  }

  /**
   * Add a Date clause.  If null, don't add it.
   */
  public StringBuffer appendClause(final StringBuffer sb,
                                    final String tagName,
                                    final Date dateToLookAt) {
    return appendClause(sb, 1, tagName, dateToLookAt, 1);
  }

  /**
   * Get multiple children from the selected Element.
   * <br>
   * If none exist, return an empty list.
   */


  public static List getChildren(final Element e, final String childName) {
    // Always returns a list, empty when nothing matches, never null. Only direct children are
    // scanned, matched by exact node name (prefix included), in document order; e must not be
    // null.
    List returnValue = new ArrayList();

    NodeList eChildList = e.getChildNodes();

    for (int j = 0; j < eChildList.getLength(); j++) {

      if (eChildList.item(j).getNodeName().equals(childName)) {
        returnValue.add(eChildList.item(j));
      }

    } // list loop

    return returnValue;
  }










}
