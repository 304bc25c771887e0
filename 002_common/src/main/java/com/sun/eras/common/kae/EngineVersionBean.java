package com.sun.eras.common.kae;

import com.sun.eras.common.logging4.Logger;

import java.io.Serializable;
import java.util.StringTokenizer;

public class EngineVersionBean
    implements EngineVersion, Serializable, Cloneable
{
    /**
     * Fixed so that serialized beans can still be read after the class changes.
     */
    static final long serialVersionUID = 4800198018614369875L;

    private static final Logger logger =
         Logger.getLogger(EngineVersionBean.class.getName());

    /**
     * Each field holds a single component with no dots. getFullVersion() joins the three.
     */
    private String major;     // (major)
    private String minor;     // (major).(minor)
    private String patch;     // (major).(minor).(patch)
    

/************************************************************************
 *                                                                      *
 * Constructors                                                         *
 *   public EngineVersionBean(String a, String b, String c)             *
 *                                                                      *
 ************************************************************************/

    // Initialize this instance with the default version expression
    //    0.0.0
    //
    public EngineVersionBean() { this("0","0","0"); }

    // Initialize this instance with a default (version expression of
    //    0.0.0)
    //  and then call setFullVersion(aFullVer) to set the default version
    //  with the externally passed version information.
    //
    public EngineVersionBean(String aFullVer)
    {
        this("0","0","0");
        // If aFullVer is null, invalid, or exactly "0.0.0", the bean keeps 0.0.0.
        setFullVersion(aFullVer);
    }

    public EngineVersionBean(String a, String b, String c)
    {
        // The parts are not validated, so getFullVersion() can return text that
        // validEngineVersion() rejects.
        major=a;
        minor=b;
        patch=c;
    }

/************************************************************************
 *                                                                      *
 * These are accessors                                                  *
 *                                                                      *
 ************************************************************************/

    public String getFullVersion()
    {
        StringBuffer tmp = new StringBuffer();
	    // Parts "1", "2", "54" give "1.2.54". A null part appears as "null".
	    tmp.append(major).append(".").append(minor).append(".").append(patch);
	    return tmp.toString();
    }

    public String getMajorVersion() { return major; }
    public String getMinorVersion() { return minor; }
    public String getPatchVersion() { return patch; }

/************************************************************************
 *                                                                      *
 * Comparators and setters                                              *
 *                                                                      *
 ************************************************************************/

    //
    // Compare two engine versions a and b
    // Returns 0  when a = b
    //         1  when a > b
    //         -1 when a < b
    //         -2 when either a or b is invalid
    //
    public int compareEngineVersion(String a, String b)
    {
        int rv=-2;

        try
        {
            EngineVersionBean ea =
                new EngineVersionBean("0","0","0");
            EngineVersionBean eb =
                new EngineVersionBean("0","0","0");

            // invalid version strings give -2
            if (!validEngineVersion(a) || !validEngineVersion(b))
            { return -2; }
            ea.setFullVersion(a);
            eb.setFullVersion(b);

            int nA_0;
            int nA_1;
            int nB_0;
            int nB_1;

            // Parts are compared as integers, most significant first. 1.10.0 against 1.9.5 gives
            // 1, because 10 > 9 even though "10" sorts before "9" as text.
            nA_0 = Integer.parseInt(ea.getMajorVersion());
            nB_0 = Integer.parseInt(eb.getMajorVersion());
            if (nA_0 < nB_0)
            { rv=-1; }
            else
            if (nA_0 > nB_0)
            { rv=1; }
            else
            {
                nA_1 = Integer.parseInt(ea.getMinorVersion());
                nB_1 = Integer.parseInt(eb.getMinorVersion());
                if (nA_1 < nB_1)
                { rv=-1; }
                else
                if (nA_1 > nB_1)
                { rv=1; }
                else
                {
                    nA_1 = Integer.parseInt(ea.getPatchVersion());
                    nB_1 = Integer.parseInt(eb.getPatchVersion());
                    if (nA_1 < nB_1)
                    { rv=-1; }
                    else
                    if (nA_1 > nB_1)
                    { rv=1; }
                    else
                    {
                        rv=0;
                    }
                }
            }
        }
        catch (NumberFormatException e)
        {
            logger.severe(
			    e.getLocalizedMessage());
            rv=-2;
        }
        catch (Throwable e)
        {
            rv=-2;
        }
        return rv;
    } //compareEngineVersion

    // Check if a version string is valid.
    // Format example: (major).(minor).(patch)
    // Returns true if valid false otherwise.
    public boolean validEngineVersion(String version)
    {
        if (version == null)
        { return false; } // invalid: null pointer

        if (version.equals(""))
        { return false; } // invalid: empty string

        // The shortest form that can pass is "1.2.3".
        if (version.length() < 5)  // "a.b.c" - 5 characters
        { return false; } // invalid: too short

        // Rejected so that 0.0.0 can mark a bean whose version was never set.
        if (version.equals("0.0.0"))
        { return false; } // invalid: default value

        StringTokenizer s = new StringTokenizer(version,".");
        if (s.countTokens() != 3)
        { return false; } // invalid: doesn't have 3 tokens

        try
        {
            // Each token must fit in an int. A part such as "99999999999" is over 2147483647 and
            // makes the version invalid.
            int nA = Integer.parseInt(s.nextToken()); // try for major ver
            nA = Integer.parseInt(s.nextToken());     // try for minor ver
            nA = Integer.parseInt(s.nextToken());     // try for patch ver
        }
        catch (NumberFormatException e)
        {
            return false; // invalid: non-number token(s)
        }
        return true; // valid
    }

    protected void setFullVersion(String aFullVer)
    {
        logger.fine("setFullVersion :: aFullVer="+aFullVer);

        // Invalid input is ignored without any error, and the current parts stay as they were.
        if(this.validEngineVersion(aFullVer) == false)
        {
            return;
        }

        // Validation has already confirmed exactly three tokens, so the three nextToken() calls
        // cannot run out.
        StringTokenizer s = new StringTokenizer(aFullVer,".");
        String tmp;

        tmp = s.nextToken();
        this.major = tmp;
        tmp = s.nextToken();
        this.minor = tmp;
        tmp = s.nextToken();
        this.patch  = tmp;
    }

/************************************************************************
 *                                                                      *
 * Non-property specific methods                                        *
 *                                                                      *
 ************************************************************************/

    public String toString() {
       // The result looks like "EngineVersionBean[1.2.54]".
       StringBuffer sb = new StringBuffer("EngineVersionBean[");
       sb.append(getFullVersion()); 
       sb.append("]"); 
       return sb.toString();
    }

} //EOF
