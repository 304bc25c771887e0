package com.sun.eras.common.translator.cml;

import java.util.ArrayList;
import java.util.List;

/**
 * Accumulator for a "line-wrapping" process.
 * Counts the columns of the current line so that
 * we can be sure to keep each line's output
 * inside a certain width.
 */
public class LineWrapper
{
    /**
     * Text lives in sb; currentCol counts the characters after the last newline in sb, including
     * any wrap prefix.
     */
    StringBuffer sb = new StringBuffer();
    /**
     * The current column position within the line
     */
    private int currentCol = 0;
    /**
     * True when the last character written is whitespace; lineWrap uses it to collapse runs of
     * whitespace to one space, even across calls.
     */
    private boolean prevWhitespace = false;
    /**
     * Index in sb at or before which backup never breaks a line, so text from append() and lines
     * already wrapped are left alone.
     */
    private int stopper = 0;

    private String lineWrapPrefix = "";

    /**
     * Construct an empty LineWrapper.
     */
    public LineWrapper()
    {
    }

    /**
     * Internal constructor to seed the instance with a particular
     * <tt>String</tt> with a particular trailing <tt>currentCol</tt>.
     */
    LineWrapper(String text, int currentCol, boolean prevWhitespace)
    {
        // Seeding leaves stopper at 0, so a later backup may turn a space in the seeded text after
        // index 0 into a newline.
        sb.append(text);
        this.currentCol = currentCol;
        this.prevWhitespace = prevWhitespace;
    }

    int getCurrentCol()
    {
        return currentCol;
    }

    boolean isPrevWhitespace()
    {
        return this.prevWhitespace;
    }

    boolean isPrevNewline()
    {
        int len = sb.length();
        // An empty buffer does not count as being at a line start, so needNewline on it still
        // writes a newline.
        if (len == 0)
            return false;

        char lastChar = sb.charAt(len - 1);
        return '\n' == lastChar;
    }

    int getStopper()
    {
        return stopper;
    }

    /**
     * Set line-wrap prefix. Subsequent newlines will
     * be prefixed with this string. If set to <tt>null</tt>,
     * then it will be cleared. Remember that it is your
     * responsibility to add the proper trailing whitespace.
     */
    public void setLineWrapPrefix(String lineWrapPrefix)
    {
        // Normalised to "" so wrapNewline can always take its length.
        if (lineWrapPrefix == null)
            lineWrapPrefix = "";
        this.lineWrapPrefix = lineWrapPrefix;
    }

    /**
     * Get the current line-wrap prefix.
     * This will never return <tt>null</tt>.
     * Default is <tt>""</tt>.
     */
    public String getLineWrapPrefix()
    {
        return lineWrapPrefix;
    }


    /**
     * Append <var>s</var> to the current accumulator.
     * This does NOT do line-wrap processing on <var>s</var>,
     * but just updates the state of the <tt>currentCol</tt>,
     * <tt>prevWhitespace</tt> fields correctly.
     */
    public LineWrapper append(String s)
    {
        if (s == null)
            return this;

        int len = s.length();
        if (len == 0)
            return this;

        sb.append(s);
        prevWhitespace = Character.isWhitespace(s.charAt(len - 1));

        // A newline in s restarts the column after it: "ab\ncd" gives 5 - 2 - 1 = 2.
        int lastNewline = s.lastIndexOf('\n');
        if (lastNewline < 0)
            currentCol += len;
        else
            currentCol = len - lastNewline - 1;

        // Protects everything appended so far from backup.
        stopper = length() - 1;
        return this;
    }

    /**
     * Append to start a new line, if and only if we are
     * currently not at the start of a line.  I.e. if the
     * prior <tt>toString()</tt> ends with a newline,
     * this is a no-op, else it appends a newline to the
     * internal accumulator.
     */
    public LineWrapper needNewline()
    {
        if (!isPrevNewline())
            append("\n");
        return this;
    }

    /**
     * Perform line-wrap processing on <var>s</var> and
     * append it. <var>s</var> should NOT contain newlines
     * within it.  If you haven't already included a newline,
     * then none will be inserted.  Input internal whitespace
     * (blanks, tab, space, newline) will be collapsed to single,
     * logical space.  Leading and trailing whitespace in <var>s</var>
     * will be collapsed to <b>at most</b> one space.  If you
     * do not want the leading/trailing whitespace striped
     * <i>/e.g.</i> in <tt>&lt;pre&gt;&lt;/pre&gt;</tt> scripts,
     * then see <tt>append()</tt>, which does no special whitespace
     * processing.
     */
    public LineWrapper lineWrap(String s, int maxCol)
    {
        if (s == null)
            return this;

        int len = s.length();
        if (len == 0)
            return this;

        int wordS = 0 /* word start */ ;
        int i;
        for (i = 0; i < len; ++i) {
            char ch = s.charAt(i);
            if (Character.isWhitespace(ch)) {
                if (wordS != i)
                    wrapWord(s, wordS, i, maxCol);
                // wrapSpace's overflow branch writes a space even after whitespace, so this guard
                // keeps a whitespace run from giving two breaks.
                if (!prevWhitespace) {
                    wrapSpace(maxCol);
                }
                wordS = i + 1;
            }
        }

        if (wordS != i)
            wrapWord(s, wordS, i, maxCol);

        return this;
    }

    /**
     * process word
     */
    private void wrapWord(String s, int wordS, int wordE, int maxCol)
    {
        int wordLen = wordE - wordS;
        // Too long for the line: try to turn the last space after stopper into a newline before
        // writing the word; if none is found, the word overflows maxCol.
        if (currentCol + wordLen > maxCol)
            backup();
        sb.append(s.substring(wordS, wordE));
        currentCol += wordLen;
        prevWhitespace = false;
    }

    /**
     * Do token back up.
     */
    void backup()
    {
        char prevCh;
        int lastPos = sb.length() - 1;
        // Scans from the end back to just after stopper. The first plain space becomes the break;
        // other whitespace met first (tab, newline) ends the search with no break and moves
        // stopper to the end.
        for (int i = lastPos; i > stopper; --i) {
            prevCh = sb.charAt(i);
            if (prevCh == ' ') {
                wrapNewline(i);
                return;
            }
            if (Character.isWhitespace(prevCh)) {
                stopper = lastPos;
                return;
            }
        }
    }

    /**
     * process space
     */
    LineWrapper wrapSpace(int maxCol)
    {
        // At or past maxCol, the space is written and at once turned into a newline plus prefix.
        if (currentCol >= maxCol) {
            sb.append(" ");
            int nlReplaceIdx = sb.length() - 1;
            wrapNewline(nlReplaceIdx);
            prevWhitespace = true; // appended
        } else if (!prevWhitespace) {
            sb.append(" ");
            ++currentCol;
            prevWhitespace = true; // appended
        }
        return this;
    }

    /**
     * Special method for newline, that uses the
     * line-wrap processing and replaces the previous
     * 'space' if possible.
     */
    private void wrapNewline(int pos)
    {
        // Length before the prefix is inserted. With length 10 and a break at 7, indices 8 and 9
        // move to the new line, so currentCol = 10 - 7 - 1 = 2 plus the prefix length.
        final int origCurrentCol = sb.length();
        sb.setCharAt(pos, '\n');
        sb.insert(pos + 1, lineWrapPrefix);
        // like: (origCurrentCol-1) - ( pos + 1 ) + 1 + lineWrapPrefix.length();
        currentCol = (origCurrentCol - pos - 1)
            + lineWrapPrefix.length();
        // The new newline bounds later backups.
        stopper = pos;
    }

    // BEGIN  Other convenience methods:

    /**
     * Get the lines represented by this <tt>LineWrapper</tt>.
     * This is almost like you would expect!
     */
    public List getLines()
    {
        List lines = new ArrayList();
        final String txt = toString();
        final int len = txt.length();
        int srcPos;
        int nlPos;
        // Each line keeps its trailing newline; "a\nb" gives ["a\n", "b"], and an empty buffer
        // gives an empty list.
        for (srcPos = 0; srcPos < len; srcPos = nlPos + 1) {
            nlPos = txt.indexOf('\n', srcPos);
            if (nlPos < 0)
                break;
            else
                lines.add(txt.substring(srcPos, nlPos + 1));
        }
        if (srcPos < len) // left over '\n' missing
            lines.add(txt.substring(srcPos, len));

        return lines;
    }

    // END  Other convenience methods:

    public int length()
    {
        return sb.length();
    }

    public String toString()
    {
        return sb.toString();
    }

    protected String dbgToString()
    {
        StringBuffer dbgSb = new StringBuffer("LineWrapper").append('[');
        dbgSb.append("currentCol").append('=').append(currentCol).append(',');
        dbgSb.append("prevWhitespace").append('=').append(prevWhitespace).append(',');
        dbgSb.append("sb").append('=').append('"');

        // within a buffer of the text, convert LF/TAB into visible
        // characters.
        String bufText = sb.toString();
        int bufLen = bufText.length();
        for (int i = 0; i < bufLen; ++i) {
            char ch = bufText.charAt(i);
            switch (ch) {
                case '\n':
                    dbgSb.append("\\n");
                    break;
                case '\t':
                    dbgSb.append("\\t");
                    break;
                default:
                    dbgSb.append(ch);
                    break;
            }
        }
        dbgSb.append('"').append(',');
        dbgSb.append("stopper").append('=').append(stopper);
        if (lineWrapPrefix.length() > 0)
            dbgSb.append(',')
                .append("lineWrapPrefix").append('=').append('"').append(lineWrapPrefix)
                .append('"');
        dbgSb.append(']');
        return dbgSb.toString();
    }
}
