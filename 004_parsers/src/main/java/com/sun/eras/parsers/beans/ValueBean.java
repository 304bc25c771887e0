package com.sun.eras.parsers.beans;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

/**
 * Base of the parsed value beans. Each subclass passes its type name to the protected constructor.
 */
public abstract class ValueBean {

    // Data members
    private final String beanType;

    /** explorer long date format */
    public final static String  LONG_EXPLORER_DATE_FORMAT =
            "EEE MMM d H:mm:ss z yyyy";
    /** explorer short date format */
    public final static String  SHORT_EXPLORER_DATE_FORMAT =
            "yyyy.MM.dd.H.mm";
    /** FE lom date format */
    public final static String  LOM_PARTIAL_DATE_FORMAT =
            "EEE MMM d H:mm:ss";
    /** lom lite time stamp format */
    public final static String  LOM_LITE_DATE_FORMAT =
            "MM/dd/yyyy H:mm:ss z";
    /** T3-6-1-20 version time format */
    public final static String  T3_6120_VERSION_DATE_FORMAT =
            "EEE MMM d yyyy H:mm:ss z";
    /** T3 version time format */
    public final static String  T3_T3B_VERSION_DATE_FORMAT =
            "yyyy/MM/dd H:mm:ss";
    /** normalized date format: the first one we try to parse. */
    public final static String  NORMALIZED_DATE_FORMAT =
            "EEE MMM d H:mm:ss z yyyy";

    /**
     * Constructor taking the name of the bean type.
     */
    protected ValueBean(String classNameArg) {
        this.beanType = classNameArg;
    }

    /**
     * private constructor.
     */
    private ValueBean() {
        // This constructor is private, so subclasses can only use the one that takes a type name.
        beanType = null;
    }

    /**
     * Return the name of the type of object we represent.
     */
    public final String getBeanType() {
        return beanType;
    }

    /**
     * Override the java.lang.Object toString() method
     */
    public String toString() {
        return toString(null);
    }

    /**
     * Gather the state of this object into a String (instead of XML form).
     */
    public String toString(String prefix) {
        if (null == prefix) {
            prefix = "";
        }
        StringBuffer buffer = new StringBuffer("ValueBean{type=");
        buffer.append(this.beanType);
        buffer.append("}");
        return buffer.toString();
    }

    /**
     * take a list of ValueBeans and turn them into a string
     *
     * @param results is the list of ValueBeans
     * @return a string listing the beans, or "null" for a null list
     */
    protected static final String ListToString(List results) {
        return ListToString(results, null);
    }

    /**
     * take a list of ValueBeans and turn them into a string
     *
     * @param list is the list of ValueBeans
     * @param prefix is put before each bean and before the closing bracket
     * @return a string listing the beans, or "null" for a null list
     */
    protected static final String ListToString(List list, String prefix) {
        // Every element must be a ValueBean or the cast fails. Nested beans get the prefix plus
        // one space. With prefix "" and two beans the result is "[A,B]"; an empty list gives "[]".
        StringBuffer buffer = new StringBuffer();
        if (null != list) {
            if (null == prefix) {
                prefix = "";
            }
            buffer.append("[");
            String separator = "";
            for (Iterator it = list.iterator(); it.hasNext();) {
                ValueBean valueBean = (ValueBean) it.next();
                buffer.append(separator);
                buffer.append(prefix);
                buffer.append(valueBean.toString(prefix + " "));
                separator = ",";
            }
            buffer.append(prefix);
            buffer.append("]");
        } else {
            buffer.append("null");
        }
        return buffer.toString();
    }

    /**
     * take a string and parse it as a date, trying each known format in turn.
     */
    public static final Date StringAsDate(String dateString)
    throws ParseException {
        // The first format that parses wins. parse ignores trailing text, so the yearless LOM
        // format, which matches the start of the normalized one, must stay last or it would drop
        // the zone and year.
        try {
            // A new formatter is made per attempt because SimpleDateFormat is not thread-safe.
            SimpleDateFormat formatter =
                    new SimpleDateFormat(NORMALIZED_DATE_FORMAT);
            return formatter.parse(dateString);
        } catch (ParseException nev) {
            // try the next format
        }
        try {
            SimpleDateFormat formatter =
                    new SimpleDateFormat(SHORT_EXPLORER_DATE_FORMAT);
            return formatter.parse(dateString);
        } catch (ParseException nev) {
            // try the next format
        }
        try {
            SimpleDateFormat formatter =
                    new SimpleDateFormat(LOM_LITE_DATE_FORMAT);
            return formatter.parse(dateString);
        } catch (ParseException nev) {
            // try the next format
        }
        try {
            SimpleDateFormat formatter =
                    new SimpleDateFormat(T3_6120_VERSION_DATE_FORMAT);
            return formatter.parse(dateString);
        } catch (ParseException nev) {
            // try the next format
        }
        try {
            SimpleDateFormat formatter =
                    new SimpleDateFormat(T3_T3B_VERSION_DATE_FORMAT);
            return formatter.parse(dateString);
        } catch (ParseException nev) {
            // try the next format
        }
        //  Finally, if nothing has been successful, use the partial lom
        //+ format which doesn't have a year. Bump this up to
        //+ the current year.
        SimpleDateFormat formatter =
                new SimpleDateFormat(LOM_PARTIAL_DATE_FORMAT);
        // If this last format also fails, its ParseException reaches the caller.
        Date result = formatter.parse(dateString);
        GregorianCalendar resultCal = new GregorianCalendar();
        resultCal.setTime(result);
        GregorianCalendar nowCal = new GregorianCalendar();
        nowCal.setTime(new Date(System.currentTimeMillis()));
        // Only the year is replaced, with the year at call time; day and time stay as parsed. An
        // entry from the previous year is therefore placed in the current one.
        resultCal.set(Calendar.YEAR, nowCal.get(Calendar.YEAR));
        return resultCal.getTime();
    }

    /**
     * take the date and return a string in the normalized format.
     */
    public static final String DateAsString(Date date) {
        // Uses the default locale and time zone. The output matches the first format StringAsDate
        // tries.
        SimpleDateFormat formatter =
                new SimpleDateFormat(NORMALIZED_DATE_FORMAT);
        return formatter.format(date);
    }

}
