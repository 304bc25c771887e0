package com.sun.eras.common.translator.cml;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.translator.TranslationException;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.CDATASection;
import org.w3c.dom.CharacterData;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * @see TranslatorContext
 */
public abstract class AbstractCmlTextNodeTranslator implements NodeTranslator {
    /**
     * Shared, mutable cache of spaces used by all instances. getSpaces only ever doubles it and
     * never shrinks it.
     */
    static String SPACES = "                                                                                    ";
    /**
     * Resolved from the dispatcher for the first LI this instance sees, then reused for every
     * later LI in any OL or UL it handles.
     */
    private NodeTranslator liTranslator = null;
    /**
     * Resolved from the dispatcher for the first col this instance sees, then reused for every
     * later cell in any table it handles.
     */
    private NodeTranslator colTranslator = null;

    private final static Logger logger =
        Logger.getLogger(AbstractCmlTextNodeTranslator.class.getName());

    TranslatorDispatcher dispatcher;

    public AbstractCmlTextNodeTranslator(TranslatorDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public abstract void translateNode(Node node,
        TranslatorAccumulator accumulator) throws TranslationException;

    /**
     * Translates a CML Comment Node.
     *
     * @param node The Comment Node to be translated.
     * @param accumulator The TranslatorAccumulator for the CML Comment Node.
     * @see TranslatorAccumulator
     */
    protected void translateCommentNode(Node node,
        TranslatorAccumulator accumulator) throws TranslationException {
    }


    /**
     * Translates a CML CDATA Node.
     *
     * @param cDataSection The CDATASection to be translated.
     * @param accumulator The TranslatorAccumulator for the CML CData Node.
     * @see TranslatorAccumulator
     */
    protected void translateCDataNode(CDATASection cDataSection,
        TranslatorAccumulator accumulator) throws TranslationException {
        // Outside pre and code, CDATA content is wrapped exactly like plain text.
        translateTextNode(cDataSection, accumulator);
    }

    /**
     * Translates a CML Text Node.
     *
     * @param text The Text Node to be translated
     * @param accumulator The TranslatorAccumulator for the CML Text Node.
     * @see TranslatorAccumulator
     */
    protected void translateTextNode(Text text, TranslatorAccumulator accumulator) throws TranslationException {
        CmlTextTranslatorAccumulator ta = (CmlTextTranslatorAccumulator) accumulator;
        LineWrapper lw = ta.lw();
        // Wraps to the current width. List items and table cells narrow this width in their own
        // cloned contexts.
        CmlTextTranslatorContext ctx = ta.context();
        // Use linewrapping
        lw.lineWrap(text.getData(), (int) ctx.getCurrentMediaWidth());
    }

    /**
     * Translates a CML Textbody Element.
     *
     * @param textbody The Textbody element to be translated.
     * @param accumulator The TranslatorAccumulator for the CML Textbody element.
     * @see TranslatorAccumulator
     */
    protected void translateTextbodyElement(Element textbody, TranslatorAccumulator accumulator) throws TranslationException {
        translateBlock(textbody, accumulator);
    }

    /**
     * Translates a CML P Element.
     *
     * @param pElement The P element to be translated.
     * @param accumulator The TranslatorAccumulator for the CML P element.
     * @see TranslatorAccumulator
     */
    protected void translatePElement(Element pElement, TranslatorAccumulator accumulator) throws TranslationException {
        CmlTextTranslatorAccumulator ta = (CmlTextTranslatorAccumulator) accumulator;
        LineWrapper lw = ta.lw();
        // Ends any open line and adds a newline so the paragraph is set off from what came before.
        // The same is done after the paragraph.
        lw.needNewline();
        lw.append("\n");
        translateBlock(pElement, accumulator);
        lw.needNewline();
        lw.append("\n");
    }

    /**
     * Translates the child contents of a block level CML Block.
     *
     * @param block The CML Element whose children are to be translated.
     * @param accumulator The TranslatorAccumulator for the Node Translator.
     * @see TranslatorAccumulator
     */
    protected void translateBlock(Element block, TranslatorAccumulator accumulator)
        throws TranslationException {
        NodeList children = block.getChildNodes();
        int l = children.getLength();
        for (int i = 0; i < l; ++i) {
            Node childNode = children.item(i);
            NodeTranslator nt =
                dispatcher.getNodeTranslator(childNode);
            nt.translateNode(childNode, accumulator);
        }
    }

    /**
     * Translates the block level Pre elements that are children of a PRE element.
     *
     * @param pre The Pre element to be translated
     * @param accumulator The TranslatorAccumulator for the Node Translator.
     * @see TranslatorAccumulator
     */
    protected void translateBlockInPre(Element pre, TranslatorAccumulator accumulator)
        throws TranslationException {
        NodeList children = pre.getChildNodes();
        int l = children.getLength();
        for (int i = 0; i < l; ++i) {
            Node childNode = children.item(i);
            // CDATASection is a subtype of Text, so CDATA inside pre or code is also appended raw.
            // Line breaks and spacing are kept as written.
            if (childNode instanceof Text) {
                String s = ((Text) childNode).getData();
                if (s == null) {
                    s = ""; // Empty string
                }
                CmlTextTranslatorAccumulator ta = (CmlTextTranslatorAccumulator) accumulator;
                LineWrapper lw = ta.lw();
                // Don't use linewrapping in pre/code
                lw.append(s);
            } else {
                // Non-text children, including nested elements, go through the normal dispatcher
                // and may wrap.
                NodeTranslator nt =
                    dispatcher.getNodeTranslator(childNode);
                nt.translateNode(childNode, accumulator);
            }
        }
    }

    /**
     * Translates the block level Pre elements that are children of a CODE element.
     *
     * @param code The Code element to be translated
     * @param accumulator The TranslatorAccumulator for the Node Translator.
     * @see TranslatorAccumulator
     */
    protected void translateBlockInCode(Element code, TranslatorAccumulator accumulator) 
        throws TranslationException {
        // Code content is handled exactly like pre content: text is not wrapped.
        translateBlockInPre(code, accumulator);
    }

    /**
     * Translates a CML A Element.
     *
     * @param aElement The A Element to be translated
     * @param accumulator The TranslatorAccumulator for the CML A element.
     * @see TranslatorAccumulator
     */
    protected void translateAElement(Element aElement, TranslatorAccumulator accumulator) throws TranslationException {
        CmlTextTranslatorAccumulator ta = (CmlTextTranslatorAccumulator) accumulator;
        LineWrapper lw = ta.lw();
        CmlTextTranslatorContext ctx = ta.context();
        CmlTranslatorSettings settings = ta.settings();
        int mediaWidth = (int) ctx.getCurrentMediaWidth();
        // The label comes only from the first child. An element child there raises
        // TranslationException, and no children gives an empty label.
        String label = getFirstChildData(aElement);
        // If there is an anchor root set, then use this as a prefix to the
        // label, add a '/' if necessary.
        String root = settings.getAnchorRootPath();
        String href = aElement.getAttribute("href");
        // With an href the output is "label (href)" and the anchor root is not used. Without one,
        // the root is prefixed: root "docs" and label "x" give "docs/x".
        if (href != null && !href.equals("")) { // if we have an href, print it.
            lw.lineWrap(label, mediaWidth);
            lw.lineWrap(" (", mediaWidth);
            lw.lineWrap(href, mediaWidth);
            lw.lineWrap(")", mediaWidth);
        } else {
            if (root != null) {
                lw.lineWrap(root, mediaWidth);
                // Adds a slash only when neither side supplies one. Root "docs/" and label "x"
                // give "docs/x".
                if (!(root.endsWith("/") || label.startsWith("/"))) {
                    lw.lineWrap("/", mediaWidth);
                }
            }
            lw.lineWrap(label, mediaWidth);
        }
    }

    /**
     * Translates a CML Pre Element.
     *
     * @param preElement The Pre Element to be translated
     * @param accumulator The TranslatorAccumulator for the CML Pre element.
     * @see TranslatorAccumulator
     */
    protected void translatePreElement(Element preElement, TranslatorAccumulator accumulator) throws TranslationException {
        CmlTextTranslatorAccumulator ta = (CmlTextTranslatorAccumulator) accumulator;
        LineWrapper lw = ta.lw();
        lw.needNewline();
        lw.append("\n");
        translateBlockInPre(preElement, accumulator);
        lw.needNewline();
        lw.append("\n");
    }

    /**
     * Translates a CML Code Element.
     *
     * @param codeElement The Code Element to be translated
     * @param accumulator The TranslatorAccumulator for the CML Code element.
     * @see TranslatorAccumulator
     */
    protected void translateCodeElement(Element codeElement, TranslatorAccumulator accumulator) throws TranslationException {
        CmlTextTranslatorAccumulator ta = (CmlTextTranslatorAccumulator) accumulator;
        LineWrapper lw = ta.lw();
        // Inline element: unlike pre, no newlines are forced before or after.
        translateBlockInCode(codeElement, accumulator);
        // No newlines here
    }

    /**
     * Translates a CML Br Element.
     * Ensures that a newline separator is inserted.
     *
     * @param brElement The Br Element to be translated
     * @param accumulator The TranslatorAccumulator for the CML Br element.
     * @see TranslatorAccumulator
     */
    protected void translateBrElement(Element brElement, TranslatorAccumulator accumulator) throws TranslationException {
        CmlTextTranslatorAccumulator ta = (CmlTextTranslatorAccumulator) accumulator;
        LineWrapper lw = ta.lw();
        lw.append("\n");
    }

    /**
    * The bullet you use when you're in the i-th nested <OL></OL>.  If
    * you have no nesting, there is no recursive <OL></OL>, and the first
    * sub-element of this one is an <LI></LI>: returns the bullet for
    * the given position.  This is an extension point.
    *
    * @param settings a TextTranslatorSettings instance.
    * @param pos the position of the LI bullet we're at
    * @param i the nesting level we're at for this OL list of LI's
    */
    public String makeOlBullet(CmlTextTranslatorSettings settings,
                   int pos, int i) {
        String result = "";
        // i is the nesting depth before this list's increment. Depth 0 numbers items, 1 uses
        // upper-case letters, 2 lower-case, and then the cycle repeats.
        switch (i % 3) {
        case 1:  // A, B, C, D, ... , AA, BB, etc.
            char c;
            // After Z the letter is repeated. Position 27 gives " AA. ", 28 gives " BB. ", and 53
            // gives " AAA. ".
            c = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt((pos - 1)
                           % "ABCDEFGHIJKLMNOPQRSTUVWXYZ".length());
            result += c;
            for (; pos > 26;) {
                pos -= 26;
                result += c;
            }
            result = " " + result + ". ";
            break;
        case 2: // a, b, c, d, ... , aa, bb, etc.
            c =
              "ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt((pos - 1) % "ABCDEFGHIJKLMNOPQRSTUVWXYZ".length());
            result += c;
            for (; pos > 26;) {
                pos -= 26;
                result += c;
            }
            result = result.toLowerCase();
            result = " " + result + ". ";
            break;
        case 0: // 1., 2., etc.
        default: // always fall to being 1., 2., etc.
            result = " " + pos + ". ";
            break;
        }
        return result;
    }

    /**
     * Translates a CML OL Element
     *
     * @param olElement The OL Element to be translated
     * @param accumulator The TranslatorAccumulator for the CML OL element.
     * @see TranslatorAccumulator
     */
    protected void translateOlElement(Element olElement, TranslatorAccumulator accumulator) throws TranslationException {
        CmlTextTranslatorAccumulator ta = (CmlTextTranslatorAccumulator) accumulator;
        CmlTextTranslatorContext ctx = ta.context();
        CmlTextTranslatorSettings settings = ta.settings();
        // The depth is read before the increment, so the outermost list gets bullets for depth 0.
        int olDepth = ctx.getOlNesting();
        String oldBullet = ctx.getBullet();
        try {
            ctx.incOlNesting();
            List li = getChildElements(olElement, "li");
            Iterator iter = li.iterator();
            for (int position = 1; iter.hasNext(); ++position) {
                Element e = (Element) iter.next();
                // Set before each item is translated because translateLiElement reads the bullet
                // from the context.
                ctx.setBullet(makeOlBullet(settings, position, olDepth));
                if (liTranslator == null) {
                    liTranslator = dispatcher.getNodeTranslator(e);
                }
                liTranslator.translateNode(e, accumulator);
            }
        } finally {
            // Restored in finally so that an exception or a nested list never leaves the outer
            // list with a changed bullet or depth.
            ctx.setBullet(oldBullet);
            ctx.setOlNesting(olDepth);
        }
    }

    /**
    * The bullet you use when you're in the i-th nested <UL></UL>.  If
    * you have no nesting, there is no recursive <UL></UL>, and the first
    * sub-element of this one is an <LI></LI>: returns the bullet for
    * the given nesting level.  This is an extension point.
    *
    * @param settings a TextTranslatorSettings instance.
    * @param i the nesting level we're at for this UL list of LI's
    * @return The bullet at the specified nesting level
    * @see TextTranslatorSettings
    */
    public String makeUlBullet(CmlTextTranslatorSettings settings, int pos, int i) {
        String[] a = settings.getUlBullets();
        // Cycles through the configured bullets by depth. The array must be non-empty, or the
        // modulo throws ArithmeticException.
        return a[i % a.length];
    }

    /**
     * Translates a CML UL Element
     *
     * @param ulElement The UL Element to be translated
     * @param accumulator The TranslatorAccumulator for the CML UL element.
     * @see TranslatorAccumulator
     */
    protected void translateUlElement(Element ulElement, TranslatorAccumulator accumulator) throws TranslationException {
        CmlTextTranslatorAccumulator ta = (CmlTextTranslatorAccumulator) accumulator;
        LineWrapper lw = ta.lw();
        CmlTextTranslatorContext ctx = ta.context();
        CmlTextTranslatorSettings settings = ta.settings();
        String oldBullet = ctx.getBullet();
        int ulDepth = ctx.getUlNesting();
        try {
            ctx.incUlNesting();
            // One bullet serves every item of this list, chosen by the depth before the increment.
            ctx.setBullet(makeUlBullet(settings, 1, ulDepth));
            for (Iterator li = getChildElements(ulElement, "li").iterator();
                        li.hasNext(); ) {
                Element e = (Element) li.next();
                if (liTranslator == null) {
                    liTranslator = dispatcher.getNodeTranslator(e);
                }
                liTranslator.translateNode(e, accumulator);
            }
        } finally {
            // Restored in finally, as for OL, so nested lists and exceptions do not leak bullet or
            // depth.
            ctx.setBullet(oldBullet);
            ctx.setUlNesting(ulDepth);
        }
    }

    /**
     * Translates a CML LI Element
     *
     * @param liElement The LI Element to be translated
     * @param accumulator The TranslatorAccumulator for the CML LI element.
     * @see TranslatorAccumulator
     */
    protected void translateLiElement(Element liElement, TranslatorAccumulator accumulator) throws TranslationException {
        CmlTextTranslatorAccumulator ta = (CmlTextTranslatorAccumulator) accumulator;
        LineWrapper lw = ta.lw();
        CmlTextTranslatorContext ctx = ta.context();
        CmlTextTranslatorSettings settings = ta.settings();
        String bullet = ctx.getBullet();
        final int bulletStartPos = bullet.length();
        // The cloned context keeps the narrowed width from leaking to the parent. Bullet " 1. " on
        // width 80 wraps item content at 76.
        CmlTextTranslatorContext ctx2 = ctx.cloneContext();
        ctx2.setCurrentMediaWidth(ctx.getCurrentMediaWidth() - bulletStartPos);
        LineWrapper lw2 = new LineWrapper();
        CmlTextTranslatorAccumulator ta2 = new CmlTextTranslatorAccumulator(lw2, settings, ctx2);
        // The item is rendered into its own wrapper so that each resulting line can be prefixed
        // afterwards.
        translateBlock(liElement, ta2);
        List lines = lw2.getLines();
        String indent = getSpaces(bulletStartPos);
        //Print list of String objects
        lw.needNewline();
        // The first line gets the bullet, and later lines get spaces of the same length so they
        // align under the content. An item with no lines prints nothing.
        for (Iterator iter = lines.iterator(); iter.hasNext(); ) {
            lw.append(bullet);
            bullet = indent;
            lw.append((String) iter.next());
            lw.needNewline();
        }
    }

    /**
     * Translates a CML Table element.
     * Tries to honor a width= attribute of any col= element if there is one.
     *
     * @param table The Table Element to be translated
     * @param accumulator The TranslatorAccumulator for the CML Table element.
     * @see TranslatorAccumulator
     */
    protected void translateTableElement(Element table, TranslatorAccumulator accumulator) throws TranslationException {
        CmlTextTranslatorAccumulator ta = (CmlTextTranslatorAccumulator) accumulator;
        LineWrapper lw = ta.lw();
        CmlTextTranslatorContext ctx = ta.context();
        CmlTextTranslatorSettings settings = ta.settings();
        // Uses the current width, so a table inside a list item is narrowed by the bullet too.
        int tableWidth = (int) (ctx.getCurrentMediaWidth());
        String top = settings.getTableTop();
        String rowSep = settings.getTableRowSep();
        String bottom = settings.getTableBottom();
        tableHoriz(lw, tableWidth, top);
        List rows = getChildElements(table, "row");
        // Widths are computed once from all rows so that columns line up across rows.
        double colWidths[] = computeColWidths(rows, settings, ctx);
        for (Iterator iterRow = rows.iterator(); iterRow.hasNext(); ) {
            Element row = (Element) iterRow.next();
            translateRowElement(row, accumulator, colWidths);
            // Row separators go only between rows, never after the last one.
            if (iterRow.hasNext()) {
                tableHoriz(lw, tableWidth, rowSep);
            }
        }
        tableHoriz(lw, tableWidth, bottom);
    }

    private void tableHoriz(LineWrapper lw, int width, String bar) {
        lw.needNewline();
        // A null or empty bar draws nothing; only the newline request is made.
        if (bar == null || bar.length() == 0) {
            return;
        }
        int len = bar.length();
        int i = 0;
        // Repeats the bar while it fits, then cuts a prefix for the rest. Bar "abc" at width 10
        // gives "abcabcabca".
        for (i = 0; i + len <= width; i += len) {
            lw.append(bar);
        }
        if (i < width) {
            lw.append(bar.substring(0, width - i));
        }
        lw.append("\n");
    }

    /**
     * Creates a list of column widths from the &lt;col&gt; elements in the &lt;row&gt; elements
     * @param rows of &lt;row&gt; elements
     * @return a list of column widths, in percent.
     */
    protected List findWidthAttributes(List rows) {
        // One entry per column position, holding the largest valid percent seen in any row, or
        // null if none was seen.
        List cumulativeWidthPercents = new ArrayList(); // the largest width percent we have seen so far

        // See what we know about widths we can use.
        int colPositionsCreated = 0;
        for (Iterator iterRows = rows.iterator();
                    iterRows.hasNext(); ) {
            Element row = (Element) iterRows.next();
            List rowColElements = getChildElements(row, "col");
            int col = -1;   // start in situ of current col.
            for (Iterator iterRowCols = rowColElements.iterator();
                        iterRowCols.hasNext(); ) {
                ++col; // Move on to next col
                Element e = (Element) iterRowCols.next();
                // Positions are added only when a row has more cols than any earlier row. The list
                // size is therefore the largest col count of any row.
                if (colPositionsCreated == col) {
                    // We have not created this col position yet
                    cumulativeWidthPercents.add(null);
                    ++colPositionsCreated;
                }
                // See if a valid, a bigger width= attribute was found.
                String widthPercentStr = e.getAttribute("width");
                // An absent or whitespace-only width leaves the column unset.
                if (widthPercentStr != null &&
                            !widthPercentStr.trim().equals("")) {
                    // There was a width attribute
                    try {
                        // See if its valid and a percent
                        double widthPercent = Double.parseDouble(widthPercentStr);
                        // Values outside 0 to 100 and non-numeric values are logged and ignored,
                        // so the column stays as it was.
                        if (widthPercent < 0 || widthPercent > 100) {
                            String msg = MessageLocalizer.makeLMS
                                (this,
                                new MessageKey("ColumnWidthOutOfRange"),
                                "Column width out of range, ignored: \"" +
                                widthPercentStr + "\"",
                                new Object[] { widthPercentStr }
                            , null);
                             logger.warning(msg);
                        } else {
                            Double bigWidth = (Double) cumulativeWidthPercents.get(col);
                            // Rows [20, -] and [30, 10, -] give [30, 10, null].
                            if (bigWidth == null || bigWidth < widthPercent) {
                                // There was a valid one and it was bigger
                                cumulativeWidthPercents.set(col, new Double(widthPercent));
                            } else {
                                // The bigger one was already there, leave it
                            }
                        }
                    } catch (NumberFormatException nfe) {
                        String msg = MessageLocalizer.makeLMS
                            (this,
                            new MessageKey("NumberFormatExceptionFromColumnWidth"),
                            "NumberFormatException from column width \"" +
                            widthPercentStr + "\" (ignored).",
                            new Object[] { widthPercentStr },
                            null);
                        logger.warning(msg);
                    }
                } else {
                    // Null attribute was ok, assume unspecified.
                }
            } // for colIter
        } // for rowIter
        return cumulativeWidthPercents;
    }

    /**
     * Computes the widths of the columns
     *
     * @param rows      The &lt;row&gt; elements extracted from a &lt;table&gt; element
     * @param settings The current CmlTextTranslatorSettings.
     * @param ctx       the current CmlTextTranslatorContext.
     * @return A double[] containing a width for each column of the CML Table Element.
     */
    protected double[] computeColWidths(List rows, CmlTextTranslatorSettings settings,
                                       CmlTextTranslatorContext ctx) {
        List realColWidths = findWidthAttributes(rows);

        int cols = realColWidths.size();
        double result[] = new double[cols];
        // No row has any col, so there is nothing to divide.
        if (cols == 0) { // special case, empty table
            return result;
        }

        // Now allocate widths to columns based on table attributes found.

        // Take the left, right and column separators away from the width
        final double tableContentWidth = ctx.getCurrentMediaWidth() -
            (settings.getTableLeft().length() +
            settings.getTableRight().length() +
            (cols - 1) * settings.getTableColSep().length());

        // First count the number that were not asssigned widths,
        // keeping track of the lastToAssign column.
        int countUnsetWidths = 0;
        // The last unset column takes the remainder. If all columns are set, the final column
        // takes it instead and its own percent is ignored.
        int lastToAssign = cols - 1;
        for (int ii = 0; ii < cols; ++ii) {
            if (realColWidths.get(ii) == null) { // not set
                ++countUnsetWidths;
                lastToAssign = ii;
            }
        }
        // Allocate the width to the set columns, except the last
        // one to be assigned.
        double sumWidthPercents = 0;
        double usedWidth = 0;
        for (int i = 0; i < cols; ++i) {
            if (i != lastToAssign) {
                // Except for the last column to be assigned, use the
                // percent if it is set.
                Double widthPercentDbl = (Double) realColWidths.get(i);
                if (widthPercentDbl != null) {
                    double curPercent = widthPercentDbl.doubleValue();
                    sumWidthPercents += curPercent;
                    // Only warns; the widths are still assigned from each percent.
                    if (sumWidthPercents > 100) {
                    String msg = MessageLocalizer.makeLMS(this, new MessageKey("TotalForColumnWidths"),
                                "Total for column widths > 100%", null, null);
                        logger.warning(msg);
                    }
                    // Widths [25, unset, unset] over 76: column 0 gets round(19.0) = 19.
                    result[i] = Math.round((tableContentWidth * curPercent) / 100);
                    usedWidth += result[i];
                } else {
                    // not set
                    // We assume countUnsetWidths > 0
                }
            }
        }
        final double unusedWidth = tableContentWidth - usedWidth;
        for (int i = 0; i < cols; ++i) {

            // If it is an unmarked col, assign a share of the rest of
            // the table, all unset cols share this equally,
            // the last one takes up the slack
            if (i != lastToAssign &&
                        realColWidths.get(i) == null) {
                // Continuing the example: the unused width is 57 and two columns are unset, so
                // column 1 gets round(28.5) = 29.
                result[i] =
                            Math.round(unusedWidth / countUnsetWidths);
                usedWidth += result[i];
            }
        }
        // Now finally let the last column to be assigned,
        // finish up the width.
        result[lastToAssign] = tableContentWidth - usedWidth;
        
        List dbl = new ArrayList();
        for (int i = 0; i < result.length; ++i) {
            dbl.add(new Double(result[i]));
        }
        return result;
    }

    /**
     * translates a CML Row Element that not in a Table
     *
     * @param row The CML Row Element to be translated
     * @param accumulator The accumulator to use for translation
     * @throws TranslationException If there is an input or parsing problem.
     */
    protected void translateRowElement(Element row, TranslatorAccumulator accumulator) throws TranslationException {
        // Rows are valid only through the table path, which supplies the column widths.
        throw new IllFormedCmlException(
            new MessageKey("RowNotInsideTable"),
            "Row not immediately inside a table", null, null, null);
    }


    /**
     * translates a CML Row Element in a Table Element using the settings passed in.
     *
     * @param row The CML Row Element to be translated
     * @param accumulator The accumulator to use for translation
     * @param colWidths the widths such that the columns have the right percentages.
     * @throws TranslationException If there is an input or parsing problem.
     */
    protected void translateRowElement(Element row,
                                       TranslatorAccumulator accumulator,
                                       double[] colWidths)
                throws TranslationException {
        CmlTextTranslatorAccumulator ta = (CmlTextTranslatorAccumulator) accumulator;
        LineWrapper lw = ta.lw();
        CmlTextTranslatorContext ctx = ta.context();
        CmlTextTranslatorSettings settings = ta.settings();
        List colsInRow = getChildElements(row, "col");
        final int tableColCount = colWidths.length;
        final String tableLeft = settings.getTableLeft();
        final String tableRight = settings.getTableRight();
        final String colSep = settings.getTableColSep();
        // One cloned context is shared by all cells. Its width is reset for each cell before that
        // cell is translated.
        CmlTextTranslatorContext ctxCol = ctx.cloneContext();
        List colLinesList = new ArrayList();
        int breakIndex = colWidths.length;
        int colIndex = 0;
        for (Iterator iterCols = colsInRow.iterator();
                    iterCols.hasNext(); ) {
            LineWrapper lw2 = new LineWrapper();
            CmlTextTranslatorAccumulator ta2 = new CmlTextTranslatorAccumulator(lw2, settings, ctxCol);
            // colIndex stays within colWidths because the width count is the largest col count of
            // any row.
            ctxCol.setCurrentMediaWidth(colWidths[colIndex]);
            Element col = (Element) iterCols.next();
            if (colTranslator == null) {
                colTranslator = dispatcher.getNodeTranslator(col);
            }
            // Each cell is wrapped into its own lines at its column width. The lines are then
            // interleaved below.
            colTranslator.translateNode(col, ta2); // Puts into a line wrapper
            colLinesList.add(lw2.getLines().iterator());

            ++colIndex;
        }

        boolean more = true;
        // Emits one output line per cell line until every cell is exhausted. A row whose cells are
        // all empty still emits one blank line.
        while (more) { // one line for each final line
            more = false;
            lw.append(tableLeft);
            Iterator iterCellLines = colLinesList.iterator();
            for (int i = 0; i < tableColCount; ++i) {
                // New coloumn that we are currently on which may have missing rows
                // if the table is not rectangular.
                int currentColWidth = (int) colWidths[i];

                // Rows with fewer cols than the table are padded with blank columns.
                if (iterCellLines.hasNext()) {
                    Iterator cellLineIter =
                        (Iterator) iterCellLines.next();
                    int cellWidth = 0;
                    if (cellLineIter.hasNext()) {
                        String line = (String) cellLineIter.next();
                        more = (more || cellLineIter.hasNext());
                        // The trailing newline is stripped so the column separator and right
                        // border stay on the same output line.
                        if (line.endsWith("\n")) {
                            // Need to strip off the newline
                            line = line.substring(0,
                                line.length() - 1);
                        }
                        lw.append(line);
                        cellWidth = line.length();
                    }
                    // Pads to the column width. When a line is at or over the width, no padding is
                    // added.
                    appendSpaces(lw, currentColWidth - cellWidth);
                } else {
                    appendSpaces(lw, currentColWidth);
                }

                if (i < tableColCount - 1) {
                    lw.append(colSep);
                }
            }
            lw.append(tableRight);
            lw.append("\n");
        }
    }

    /**
     * Translates a CML Col Element.
     *
     * @param col The CML Col Element to be translated
     * @param accumulator The accumulator to use for translation
     * @throws TranslationException If there is an input or parsing problem.
     */
    protected void translateColElement(Element col,
                TranslatorAccumulator accumulator) throws TranslationException {
        translateBlock(col, accumulator);
    }

    private String getFirstChildData(Element e) throws TranslationException {
        Node n = e.getFirstChild();
        CharacterData d = null;
        String s = null;
        Exception x = null;
        try {
            // No children yields an empty label rather than an error.
            if (n == null) { // no children
                s = "";
            } else {
                // A non-character first child throws ClassCastException here. That exception is
                // reported as an ill-formed element.
                d = (CharacterData) n;
                s = d.getData();
            }
        } catch (ClassCastException cce) {
            x = cce;
        } catch (DOMException de) {
            x = de;
        }
        if (x != null) {
            throw new TranslationException(
                new MessageKey(
                    "IllformedTagElement"),
                "Ill-formed <" + e.getTagName() + "> element: "
                            + e + " " + x.getLocalizedMessage(),
                new Object[] { e.getTagName(), e,
                                x.getLocalizedMessage() }, null, null);
        }
        return s;
    }

    private List getChildElements(Element parent, String tagName) {
        NodeList children = parent.getChildNodes();
        List result = new ArrayList();
        for (int ii = 0, l = children.getLength(); ii < l; ++ii) {
            Node childNode = children.item(ii);
            // Only direct element children with an exact, case-sensitive tag match are kept. Text,
            // comments and deeper descendants are skipped.
            if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                Element e = (Element) childNode;
                if (tagName.equals(e.getTagName())) {
                    result.add(e);
                }
            }
        }
        return result;
    }

    private static String getSpaces(int count) {
        // Doubles the cache until it is long enough, so large indents cost only a few
        // concatenations. count must not be negative.
        while (SPACES.length() < count) {
            // Build bigger cache
            SPACES = SPACES + SPACES;
        }
        return SPACES.substring(0, count);
    }

    private void appendSpaces(LineWrapper lw, int count) {
        // Zero or negative counts, such as an overlong cell line, append nothing.
        if (count <= 0) {
            return;
        }
        lw.append(getSpaces(count));
    }
}
