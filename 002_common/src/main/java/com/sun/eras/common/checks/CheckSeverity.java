package com.sun.eras.common.checks;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;

import java.io.Serializable;

/**
 * A check severity object, which contains both
 * the string and numeric representations of severity.
 *
 */
public final class CheckSeverity implements Serializable {

    /**
     * Check severity "empty" value, where an empty string was specified.
     */
    public static final CheckSeverity EMPTY = new CheckSeverity(0, "(empty)");
    /**
     * Check severity Unknown value, where there is no severity defined.
     */
    public static final CheckSeverity UNKNOWN = new CheckSeverity(0, "UNKNOWN");
    /**
     * Check severity Low value.
     */
    public static final CheckSeverity LOW = new CheckSeverity(1, "LOW");
    /**
     * Check severity Moderate value.
     */
    public static final CheckSeverity MODERATE = new CheckSeverity(2, "MODERATE");
    /**
     * Check severity High value.
     */
    public static final CheckSeverity HIGH = new CheckSeverity(3, "HIGH");
    /**
     * Check severity Critical value.
     */
    public static final CheckSeverity CRITICAL = new CheckSeverity(4, "CRITICAL");

    /**
     * Initialize the logger.
     */
    private static final Logger logger = Logger.getLogger(CheckSeverity.class.getName());

    /**
     * Deserializing creates a new object rather than returning LOW, HIGH or another constant.
     * After a round trip, compare intValue() instead of using ==.
     */
    static final long serialVersionUID = 8802526143387623056L;

    /**
     * The object integer value.
     */
    private int intVal;
    /**
     * The object string value.
     */
    private String stringVal;



    /**
     * This method is private so no one but the factory can be used to
     * construct the severity objects.
     */
    private CheckSeverity(int i, String s) {
        // Every instance the factories produce has a non-null stringVal, because null input maps
        // to EMPTY.
        intVal = i;
        stringVal = s;
    }

    /**
     * Gets the check severity numerical value.
     *@return		The check severity numerical value.
     */
    public final int intValue() {
        return intVal;
    }

    /**
     * Gets the check severity string representation. Good for reporting
     * and presentation.
     *
     *@return		The severity string representation.
     */
    public final String stringValue() {
        return stringVal;
    }

    /**
     * Determines if this object is unknown or not. Note
     * that empty strings would be considered unknown.
     *
     *@return		true if the object is unknown, false otherwise.
     */
    public final boolean isUnknown() {
        // Only the number is compared, so EMPTY, UNKNOWN and every instance built from an
        // unrecognised string or integer all count as unknown.
        return (intValue() == UNKNOWN.intValue());
    }

    /**
     * Returns a <code>CheckSeverity</code> for the given string.
     * Never throws an exception, creates one and warns if the
     * passed String does not equal one of the known values.
     * Caller must be prepared for new object generation.
     *
     *@param s				String representation of the check severity.
     */
    public static final CheckSeverity getInstance(String s) {
        // Names match case-insensitively, so "high" gives HIGH. A null argument falls through
        // these tests because equalsIgnoreCase(null) is false.
        if ("LOW".equalsIgnoreCase(s)) {
            return LOW;
        }
        else if ("MODERATE".equalsIgnoreCase(s)) {
            return MODERATE;
        }
        else if ("HIGH".equalsIgnoreCase(s)) {
            return HIGH;
        }
        else if ("CRITICAL".equalsIgnoreCase(s)) {
            return CRITICAL;
        }

        // Check for empty string... return EMPTY too.
        if ( (s == null) || ("".equals(s))) {
            return EMPTY;
        }
        
        try {
            // A numeric string goes through the integer factory: "3" gives HIGH, "0" gives
            // UNKNOWN, and "9" gives a new instance with value 0 and text "9". Surrounding spaces
            // make the parse fail.
            return getInstance(Integer.parseInt(s));
        }
        catch (NumberFormatException e) {
            String msg = MessageLocalizer.makeLMS(
                CheckSeverity.class,
                new MessageKey("checkseveritystringdoesnotparseasaCheckSeveritySettingtoUNKNOWN"),
                "check severity string \"" + s + "\" does not parse as a CheckSeverity. " +
                "Setting to UNKNOWN.",
                new Object[]{s},
                null);
            logger.warning(msg);
            
            // We will return unknown, but need to keep the string value.
            return new CheckSeverity(0, s);
        }
    }

    /**
     * Returns the <code>CheckSeverity</code> for the given integer.
     * Never throws an exception. Note that one of the defined static
     * objects is returned only if the integer happens to match one
     * of the known values. In other cases new objects will be created as needed.
     * Caller must be prepared for new object generation.
     *
     *@param i					Integer representation of the check severity.
     */
    public static final CheckSeverity getInstance(int i) {
        // Known values return shared constants. equals is not overridden, so two instances created
        // from "9" are not equal.
        switch (i) {
            case 0:
                return UNKNOWN;
            case 1:
                return LOW;
            case 2:
                return MODERATE;
            case 3:
                return HIGH;
            case 4:
                return CRITICAL;
            default:
                // Out-of-range values, including negatives, keep their digits as text but take
                // value 0.
                CheckSeverity check = new CheckSeverity(0, String.valueOf(i));  // unknown

                return check;
            }
        }

        /**
         * Returns a string representation of the object.
         *
         *@return		The severity string representation.
         */
        public String toString() {
            StringBuffer returnMe = new StringBuffer("CheckSeverity[");
            returnMe.append(intVal).append(",\"").append(stringVal).append("\"");
            // Marks zero-valued instances other than UNKNOWN and EMPTY, e.g. getInstance(7) prints
            // CheckSeverity[0,"7" (UNKNOWN VALUE)].
            if ( (intVal == 0) &&
                (!stringVal.equals(UNKNOWN.stringVal)) &&
                (!stringVal.equals(EMPTY.stringVal))) {
                returnMe.append(" (UNKNOWN VALUE)");
            }
            returnMe.append("]");
            return returnMe.toString();
        }

    } // END OF CLASS CheckSeverity
