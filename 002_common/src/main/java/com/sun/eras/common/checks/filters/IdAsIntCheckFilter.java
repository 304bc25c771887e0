/*
 * Reads a check's id as a decimal integer and compares it with a fixed int using the ordering
 * operators of IntCheckFilter.
 */
package com.sun.eras.common.checks.filters;

import com.sun.eras.common.checks.Check;

public class IdAsIntCheckFilter extends IntCheckFilter
{
    public IdAsIntCheckFilter(int op, int value)
    {
        super(op, value);
    }
    public boolean match(Check check)
    {
        try
        {
            return matchInt(Integer.parseInt(check.getId()));
        } catch (NumberFormatException nfe)
        {
            // An id that does not parse, such as "A12", an empty id or a null id, makes the check
            // fail to match instead of throwing.
            return false;
        }
    }
    public String toString()
    {
        StringBuffer buff = new StringBuffer("IdAsIntCheckFilter[");
        toStringBody(buff);
        buff.append("]");
        return buff.toString();
    }
}
