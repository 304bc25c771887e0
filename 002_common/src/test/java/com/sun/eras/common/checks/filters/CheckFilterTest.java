/*
 * Builds a list of three checks and tests that a CheckList made from another list and a filter
 * keeps the checks the filter accepts, in the source order. Each single filter is tested, and so
 * are And, Or and Not combinations.
 */
package com.sun.eras.common.checks.filters;

import static org.junit.Assert.assertEquals;

import com.sun.eras.common.checks.CheckKeyword;
import com.sun.eras.common.checks.Check;
import com.sun.eras.common.checks.CheckList;
import com.sun.eras.common.checks.CheckSeverity;

import org.junit.Test;

public class CheckFilterTest {

    /**
     * Builds a check with the given id, severity, enabled flag and domain.
     */
    private static Check check(String id, CheckSeverity severity, boolean enabled, String domain) {
        Check c = new Check(id);
        c.setSeverity(severity);
        c.setEnabled(enabled);
        c.setDomain(domain);
        return c;
    }

    /**
     * Joins the ids in list order with single spaces; an empty list gives an empty string.
     */
    private static String ids(CheckList list) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.getCheck(i).getId()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void filtersSelectChecksOfAList() {
        CheckList all = new CheckList();
        Check swap = check("1", CheckSeverity.HIGH, true, "OS");
        CheckKeyword kw = new CheckKeyword();
        kw.setKeywordName("swap space");
        swap.addToKeywordList(kw);
        all.add(swap);
        all.add(check("2", CheckSeverity.LOW, false, "OS"));
        all.add(check("3", CheckSeverity.CRITICAL, true, "Storage"));

        // HIGH and CRITICAL pass GE HIGH, but check 2 is LOW and is dropped.
        assertEquals("1 3", ids(new CheckList(all, new SeverityCheckFilter(FilterOperators.GE, CheckSeverity.HIGH))));
        assertEquals("1 2", ids(new CheckList(all, new DomainCheckFilter(FilterOperators.EQ, "OS"))));
        // CONTAINS matches "swap" inside the keyword "swap space", and only check 1 has a keyword.
        assertEquals("1", ids(new CheckList(all, new KeywordCheckFilter(FilterOperators.CONTAINS, "swap"))));
        // Only check 3 is both enabled and outside the OS domain.
        assertEquals("3", ids(new CheckList(all, new AndCheckFilter(new EnabledCheckFilter(true),
                new NotCheckFilter(new DomainCheckFilter(FilterOperators.EQ, "OS"))))));
        // Each branch admits one check: check 3 by its id being above 2, and check 2 by being
        // disabled.
        assertEquals("2 3", ids(new CheckList(all, new OrCheckFilter(new IdAsIntCheckFilter(FilterOperators.GT, 2),
                new EnabledCheckFilter(false)))));
    }
}
