/*
 * Exception whose message is fixed when it is built and returned by getMessage in place of
 * Throwable's own message. The message comes from a LocalizedString, from MessageLocalizer.makeLMS
 * given a key, default text, arguments and formatters, or from a plain string.
 */
package com.sun.eras.common.exception;

import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;

import java.text.Format;

public class LocalizedException extends Exception
{
    String localizedMessage=null;

    public LocalizedException(
            LocalizedString text) {
        localizedMessage=text.getString();
    }

    public LocalizedException(
            MessageKey key,
            String defaultMsg,
            Object source[],
            Format formatters[]) {
        localizedMessage = MessageLocalizer.makeLMS(
            this,
            key,
            defaultMsg,
            source,
            formatters);
    }

    public LocalizedException(String m) {
        localizedMessage=m;
    }

    /**
     * Leaves the message null, so getMessage returns null.
     */
    public LocalizedException() {}

    /**
     * Overrides java.lang.Throwable.getMessage()
     */
    public String getMessage() {
        // Throwable.getLocalizedMessage calls getMessage by default, so it returns this same
        // stored value.
        return localizedMessage;
    }

    /**
     * Each makeParamArray packs one to four values, in argument order, into an Object array of the
     * shape the key-based constructor takes as its source.
     */
    protected static final Object[] makeParamArray(
            Object o1) {
        Object val[] = {o1};
        return val;
    }

    protected static final Object[] makeParamArray(
            Object o1,
            Object o2) {
        Object val[] =
            {o1, o2};
        return val;
    }

    protected static final Object[] makeParamArray(
            Object o1,
            Object o2,
            Object o3) {
        Object val[] =
            {o1, o2, o3};
        return val;
    }

    protected static final Object[] makeParamArray(
            Object o1,
            Object o2,
            Object o3,
            Object o4) {
        Object val[] =
            {o1, o2, o3, o4};
        return val;
    }

}
