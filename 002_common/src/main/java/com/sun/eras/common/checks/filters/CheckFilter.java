/*
 * Root of the serializable filter hierarchy. Every filter answers match(Check), and the And, Or
 * and Not filters nest other filters through that single call. The class also creates one logger
 * that all subclasses share.
 */
package com.sun.eras.common.checks.filters;

import com.sun.eras.common.checks.Check;
import com.sun.eras.common.logging4.Logger;

import java.io.Serializable;

public abstract class CheckFilter implements Serializable
{
    static final long serialVersionUID = 3173300287247438317L;
    static Class checkFilterClass;
    /**
     * The Class object is looked up by name once and cached in checkFilterClass. If the lookup
     * fails, classForName throws NoClassDefFoundError, and that error happens while this class is
     * being initialized.
     */
    protected static final Logger logger = Logger.getLogger((CheckFilter.checkFilterClass == null ? (CheckFilter.checkFilterClass = classForName("com.sun.eras.common.checks.filters.CheckFilter")) : CheckFilter.checkFilterClass).getName());
    public abstract boolean match(Check check);

    static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        } catch (ClassNotFoundException exception)
        {
            throw new NoClassDefFoundError(exception.getMessage());
        }
    }
}
