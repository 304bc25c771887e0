package com.sun.eras.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date helpers: GMT formatting and parsing, and the generation and
 * expiration date tags of a stamped checklist. A tag's text is the date in
 * milliseconds since the epoch; its GMT attribute is for the human reader.
 */
public class DateUtil {

    private static final String GMT_TAG_FORMAT = "yyyy.MM.dd 'at' kk:mm:ss zzz";

    private DateUtil() {
    }

    /**
     * <code>&lt;generation_date GMT='...'&gt;millis&lt;/generation_date&gt;</code> for now.
     */
    public static String genGenerationDateTag() {
        return genDateTag("generation_date", new Date());
    }

    /**
     * <code>&lt;expiration_date GMT='...'&gt;millis&lt;/expiration_date&gt;</code> for the
     * given number of seconds from now.
     */
    public static String genExpirationDateTag(long seconds) {
        return genDateTag("expiration_date", new Date(System.currentTimeMillis() + seconds * 1000L));
    }

    private static String genDateTag(String tagName, Date date) {
        return "<" + tagName + " GMT='" + getGMTDate(date, GMT_TAG_FORMAT) + "'>"
            + date.getTime() + "</" + tagName + ">\n";
    }

    /**
     * The date formatted in the GMT time zone with a SimpleDateFormat pattern.
     */
    public static String getGMTDate(Date date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(date);
    }

    /**
     * The date of a GMT text in the SimpleDateFormat pattern, or null when the text is null or
     * does not match the pattern.
     */
    public static Date getDateFromString(String text, String pattern) {
        if (text == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return format.parse(text.trim());
        } catch (ParseException ex) {
            return null;
        }
    }
}
