package com.sun.eras.common.exception;

import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageKey;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.Format;

/**
 * Links to a root cause through its own field rather than Throwable's cause. Every method here
 * walks only that field.
 */
public class NestedException extends LocalizedException
{
    private Throwable root=null;

    public NestedException() {
    }

    public NestedException(Throwable root_) {
        // The root's localized message becomes this exception's message. A null root gives a null
        // message.
        super((root_ == null ? null : root_.getLocalizedMessage()));
        root=root_;
    }

    public NestedException(String msg, Throwable root_) {
        // An explicit msg wins. Otherwise the root's message is used, or null when there is no
        // root.
        super(defaultMessage(msg,root_));
        root=root_;
    }

    private static String defaultMessage(String msg, Throwable root_) {
        if (msg != null)
            return msg;
        if (root_ == null)
            return null;
        return root_.getLocalizedMessage();
    }

    protected NestedException(
            MessageKey key,
            String defaultMsg,
            Object source[],
            Format formatters[],
            Throwable root_) {
        super(
            key,
            defaultMsg,
            source,
            formatters);
        root = root_;
    }

    public NestedException(LocalizedString lms) {
        super(lms);
    }

    public NestedException(
            LocalizedString lms,
            Throwable root_) {
        super(lms);
        root = root_;
    }

    public Throwable getNestedException() {
        return root;
    }

    /**
     * Several methods below call super.toString(), which is Throwable's, instead of toString().
     * Calling toString() there would re-enter nestedToString and repeat the chain.
     */
    public String toString() {
        return nestedToString();
    }

    /**
     * nestedLocalizedMessageOrToString
     * returns a concatenated failure description consisting of the receiver's
     * localizedMessage or toString and the localizedMessage or toString
     * of all its root exceptions, each separated by a newline.
     *
     * @return the concatenated error message from the receiver's getLocalizedMessage or
     * toString and the localizedMessage or toString of all its root exceptions.
     * @see #nestedMessagesToString
     * @see #concatenateLocalizedMessages
     */
    public String nestedLocalizedMessageOrToString() {
        StringBuffer result = new StringBuffer();
        String tmp = getLocalizedMessage();
        if (tmp == null || tmp.length() == 0) {
            // Falls back to "ClassName" or "ClassName: message" from Throwable when the message is
            // empty.
            tmp = super.toString();
        }
        result.append(tmp);
        Throwable next = getNestedException();
        while (next != null) {
            result.append("\n");
            tmp = next.getLocalizedMessage();
            if (tmp == null || tmp.length() == 0) {
                if (next instanceof NestedException) {
                    tmp = (
                            (NestedException) next).
                        java14ToString();
                } else {
                    tmp = next.toString();
                }
            }
            result.append(tmp);
            // The walk follows only NestedException roots and stops at the first other Throwable.
            // That Throwable's own getCause() chain is not printed.
            if (next instanceof NestedException) {
                next = ((NestedException) next).getNestedException();
            } else {
                next = null;
            }
        }

        return result.toString();
    }

    /**
     * Returns the class name followed by the concatenated localized messages.
     * Unlike nestedLocalizedMessageOrToString it doesn't check for a non-empty localizedMessage.
      *
     * @see #nestedLocalizedMessageOrToString
     * @see #concatenateLocalizedMessages
      */
    public String nestedMessagesToString() {
        String result;
        String tmp = this.getClass().getName();
        result = concatenateLocalizedMessages();
        if (result != null)
            result = tmp + ": " + result;
        else
            result = tmp;
        return result;
    }

    /**
     * Returns the concatenation of the local messages as received by getLocalizedMessage().
     */
    public String concatenateLocalizedMessages() {
        // Stays null until a non-null message is found. Null messages add nothing, not even a
        // separator.
        StringBuffer result = null;
        String tmp;
        Throwable next = this;
        while (next != null) {
            tmp = next.getLocalizedMessage(); // nested might be a non-NestedException.
            if (tmp != null) {
                if (result == null)
                    result = new StringBuffer();
                else
                    result.append("\nRoot Cause: ");
                result.append(tmp);
            }
            if (next instanceof NestedException)
                next = ((NestedException) next).getNestedException();
            else
                next = null;
        }

        // Returns null only when every message in the chain is null.
        return (result == null ? null : result.toString());
    }

    public String nestedToString() {
        StringBuffer result = new StringBuffer();
        // Throwable.toString() gives "ClassName" or "ClassName: message" for this level only. The
        // chain is added after it.
        result.append(super.toString());
        Throwable nested = getNestedException();
        if (nested != null) {
            result.append("\nRoot Cause: ");
            if (nested instanceof NestedException) {
                result.append(
                        ((NestedException)nested).nestedToString());
            } else {
                result.append(nested.toString());
            }
        }
        return result.toString();
    }

    /**
     * Same layout as Throwable.toString(), without the chain.
     */
    public String java14ToString() {
        String result;
        String tmp = this.getClass().getName();
        result = getLocalizedMessage();
        if (result != null)
            result = tmp + ": " + result;
        else
            result = tmp;
        return result;
    }

    /**
     * All three overloads print getAbbreviatedTrace(), not the standard full trace.
     */
    public void printStackTrace() {
        System.err.print(getTrace());
    }

    public void printStackTrace(PrintStream target) {
        target.print(getTrace());
    }

    public void printStackTrace(PrintWriter target) {
        target.print(getTrace());
    }

    String getTrace() {
        return getAbbreviatedTrace();
    }

    /**
     * Returns the stack trace of this exception followed by the trace of its root cause,
     * as printed by the root cause's own printStackTrace method.
     */
    public String getNestedTrace() {
        StringWriter temp = new StringWriter();
        PrintWriter traceHost = new PrintWriter(temp, false);
        // Throwable's own printing is used for this level. Its header line comes from toString(),
        // so it shows the whole chain.
        super.printStackTrace(traceHost);
        if (null != root) {
            traceHost.print("Root Cause: ");
            // Dispatches on the root's type, so a NestedException root prints its abbreviated
            // trace here.
            root.printStackTrace(traceHost);
        }
        traceHost.flush();
        return temp.toString();
    }

    /**
     * Returns the chained messages of this exception followed by the stack frames of the
     * innermost root cause only.
     */
    public String getAbbreviatedTrace() {
        StringWriter temp = new StringWriter();
        PrintWriter traceHost = new PrintWriter(temp, false);
        if (getNestedException() == null) {
            super.printStackTrace(traceHost);
        } else {
            traceHost.println(nestedToString());
            // Walk down to the innermost root cause.
            Throwable ancestor = getNestedException();
            // Stops at the first non-NestedException, or at a NestedException that has no root.
            // ancestor is never null, because the branch above checked the first root.
            while (ancestor instanceof NestedException) {
                if (((NestedException) ancestor).getNestedException() != null) {
                    ancestor = ((NestedException) ancestor).getNestedException();
                } else {
                    break;
                }
            }
            StringWriter ts = new StringWriter();
            PrintWriter s = new PrintWriter(ts, false);
            // Only the innermost cause's frames are printed. The frames of the outer levels are
            // left out.
            ancestor.printStackTrace(s);
            s.flush();
            String tmp = ts.toString();
            // Drop the first line, keeping only the stack frames.
            int index = tmp.indexOf("\n\tat ");
            // For "java.io.IOException: x\n\tat A.b(A.java:1)" the result is "\tat A.b(A.java:1)".
            // If there is no frame line, the whole text is kept.
            if (index > 0) {
                tmp = tmp.substring(index + 1);
            }
            traceHost.print(tmp);
        }
        traceHost.flush();
        return temp.toString();
    }
}
