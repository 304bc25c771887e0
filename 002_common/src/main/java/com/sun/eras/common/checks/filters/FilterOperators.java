package com.sun.eras.common.checks.filters;

public class FilterOperators
{
    /**
     * The filters accept operators by range (EQ to NE, and up to CONTAINS for strings), so the
     * order of these numbers matters.
     */
    public static final int EQ = 0;
    public static final int GE = 1;
    public static final int GT = 2;
    public static final int LE = 3;
    public static final int LT = 4;
    public static final int NE = 5;
    public static final int CONTAINS = 6;

    private FilterOperators()
    {
    }
    public static final String toString(int op)
    {
        switch (op)
        {
            case EQ:
                return "EQ";

            case GE:
                return "GE";

            case GT:
                return "GT";

            case LE:
                return "LE";

            case LT:
                return "LT";

            case NE:
                return "NE";

            case CONTAINS:
                return "CONTAINS";
        }
        // An unknown code prints as "???" instead of failing.
        return "???";
    }
}
