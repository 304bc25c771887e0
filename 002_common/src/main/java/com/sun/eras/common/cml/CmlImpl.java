/*
 * Wraps a raw CML string as a RawCml, returning it unchanged from getAsString and showing it in
 * quotes from toString.
 */
package com.sun.eras.common.cml;

import com.sun.eras.common.kaeresult.RawCml;

public class CmlImpl
    implements RawCml
{
    private String cmlString;

    public CmlImpl(String input) {
        cmlString = input;
    }

    public String getAsString() {
        return cmlString;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("CmlImpl[");
        if (cmlString == null) {
            // Appending a null String writes the text null without quotes, so a missing value
            // shows as CmlImpl[null], not CmlImpl["null"].
            sb.append((String) null);
        } else {
            sb.append("\"").append(cmlString).append("\"");
        }
        sb.append("]");

        return sb.toString();
    }

}
