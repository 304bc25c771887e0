/*
 * Matches a check when any one of its keywords has a name accepted by the inherited matchString.
 * The constructor's name is both the operand of that matcher and the value returned by
 * getKeywordName.
 */
package com.sun.eras.common.checks.filters;

import com.sun.eras.common.checks.Check;
import com.sun.eras.common.checks.CheckKeyword;

import java.util.Iterator;
import java.util.List;

public class KeywordCheckFilter extends StringCheckFilter
{

    private String keywordName;

    public KeywordCheckFilter(int operator, String name)
    {
        super(operator, name);
        keywordName = null;
        // The field holds the same string that was passed to the superclass as the operand.
        keywordName = name;
    }


    public String getKeywordName()
    {
        return keywordName;
    }

    public boolean match(Check check)
    {
        List list = check.getKeywordList();
        boolean flag = false;
        // A null keyword list, like an empty one, leaves flag false, so the check does not match.
        if(list != null)
        {
            // Each element is cast to CheckKeyword, so an element of any other type throws
            // ClassCastException. The loop stops at the first matching name.
            for(Iterator iterator = list.iterator(); iterator.hasNext();)
                if(matchString(((CheckKeyword)iterator.next()).getKeywordName()))
                {
                    flag = true;
                    break;
                }

        }
        return flag;
    }

    public String toString()
    {
        StringBuffer stringbuffer = new StringBuffer("KeywordCheckFilter[");
        toStringBody(stringbuffer);
        stringbuffer.append("]");
        return stringbuffer.toString();
    }
}
