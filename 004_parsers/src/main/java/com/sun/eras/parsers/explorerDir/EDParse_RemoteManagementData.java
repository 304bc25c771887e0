package com.sun.eras.parsers.explorerDir;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.beans.AttributeValueBean;
import com.sun.eras.parsers.beans.StringValueBean;
import com.sun.eras.parsers.beans.ValueBean;
import com.sun.eras.parsers.beans.lom.LOMEventBean;
import com.sun.eras.parsers.beans.lom.LOMLEDBean;
import com.sun.eras.parsers.beans.lom.LOMStatusBean;
import com.sun.eras.parsers.beans.lom.RemoteManagementDataBean;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;

/**
 * Class for parsing the lom-a.out file in an explorer directory.
 *
 *
 */
public class EDParse_RemoteManagementData extends ExplorerDirEntityParser {

    private static Logger logger = Logger.getLogger(EDParse_RemoteManagementData.class.getName());

    // some regular expressions for different data sections in the LOM file
    private static final String LOMConfigHeadString = "^LOM(?:lite)? configuration settings:";
    /**
     * The key is everything before the first '=', so a value may itself contain '='. A line with
     * no '=', or with nothing after it, ends the configuration section.
     */
    private static final String LOMConfigDataString = "^([^=]+)=(.+)$";

    private static final String LOMEventHeadString = "^LOM(?:lite)? Event Log:";
    // lines look like "timeString level event: description".
    // Group 1 captures LogDate, group 2 captures level, group 3 captures event,
    // group 4 captures description
    private static final String LOMEventDataString = "^(.{20})\\s+(\\S+) (\\S+):\\s+(\\S.*)$";
    // LOM may also write out "timeString event: description".
    // (Group 1 is the timestamp, 2 is the event, and 3 is the description)
    // following records may then have "+(days)d+(hours)h(minutes)m(seconds)s" times
    // relative to the time reference.
    private static final String LOMEventDataTimeString = "^(.+GMT) (\\S+) (\\S.*)$";
    /**
     * Both increment patterns must be tried before the no-time pattern, which would otherwise
     * swallow them. They never both match one line: after the first number the long form needs 'd'
     * and the short form needs 'h'.
     */
    private static final String LOMEventLongTimeIncrementString =
        "^\\s*\\+(\\d+)d\\+(\\d+)h(\\d+)m(\\d+)s (\\S.*)$";
    private static final String LOMEventShortTimeIncrementString =
        "^\\s*\\+(\\d+)h(\\d+)m(\\d+)s (\\S.*)$";
    /**
     * This matches any line with at least one non-blank character, and group 1 excludes leading
     * and trailing blanks. It is the catch-all of the event section, so only an empty or all-blank
     * line ends that section. A header that follows events with no blank line between is recorded
     * as an event.
     */
    private static final String LOMEventNoTimeEventString = "^\\s*(\\S.*?)\\s*$";

    private static final String LOMAlarmHeadString = "^LOM(?:lite)? alarm states:";
    /**
     * Unlike the configuration pattern, the value must start right after '='. A line like 'name=
     * on' does not match and ends the alarm section.
     */
    private static final String LOMAlarmDataString = "^([^=]+)=(\\S.*)$";

    /**
     * A status row is a number, a name, then 'status=' and a value with no blanks. The name may be
     * followed by 'status=' with no space between.
     */
    private static final String StatusHeadString = "^System status flags:";
    // pick up the status entries: name and status value.
    private static final String StatusDataString = "^\\s*\\d+\\s+(\\S+)\\s*status=(\\S+)$";

    private static final String LOMLEDHeadString = "^LOM(?:lite)? led states:";
    // rows start with a reference number followed by whitespace separated fields;
    // the reference number is skipped, groups 1 to 3 capture the next three fields
    // and group 4 captures the rest of the line.
    private static final String LOMLEDDataString = "^\\d+\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S.*)$";

    // the valid states for a state machine to parse the input
    private static final int configData = 1;
    private static final int eventData = 2;
    private static final int alarmData = 3;
    private static final int statusData = 4;
    private static final int LEDData = 5;
    private static final int initial = 0;

    // a table to map the numbers above to a character string, so can put
    // the names in outputs.
    private static final Vector stateName;
    static {
        // Each add puts a name at the index equal to its state number. The states must therefore
        // stay the contiguous values 0 to 5, and the adds must run in ascending order, because
        // Vector.add at an index past the current size throws ArrayIndexOutOfBoundsException.
        stateName = new Vector();
        stateName.add(initial, "initial");
        stateName.add(configData, "configData");
        stateName.add(eventData, "eventData");
        stateName.add(alarmData, "alarmData");
        stateName.add(statusData, "statusData");
        stateName.add(LEDData, "LEDData");
    }

    public EDParse_RemoteManagementData(String pPath) {
        super(pPath);
    }

    /**
     * Procedure to return any LOM data.
     * @returns List with one RemoteManagementDataBean, corresponding to the data found, or empty list if none
     * @throws ParserException at general processing errors
     */
    public List getData() throws ParserException {
        logger.finest("EDParse_RemoteManagementData.getData() called");

        // create return variable
        List returnList = new ArrayList();

        // name of LOM data file
        String LOMFileName = path() + "/sysconfig/lom/lom-a.out";
        inputFile theFile = null;

        // check that the file exists, so don't use FNF exception on missing files.

        if (!(new File(LOMFileName)).isFile()) {
            // A missing file, or a directory with that name, is not an error: the empty list is
            // returned.
            logger.finest("..LOM file " + LOMFileName + " not found");
            return returnList;
        }

       try {
            // open the LOM file for parsing
            theFile = new inputFile(LOMFileName);

            // create an empty rmd object; put it in the return list
            RemoteManagementDataBean rmd = new RemoteManagementDataBean();
            // The bean is added before any parsing, so a file with no recognised section still
            // yields a one-element list. A section list is set only when its header is seen, and a
            // repeated header replaces the earlier list with a new empty one.
            returnList.add(rmd);

            // define the various regular expressions we will be using.
            theFile.defineRegexp("configHead", LOMConfigHeadString);
            theFile.defineRegexp("configData", LOMConfigDataString);
            theFile.defineRegexp("eventHead", LOMEventHeadString);
            theFile.defineRegexp("eventData", LOMEventDataString);
            theFile.defineRegexp("eventDataTime", LOMEventDataTimeString);
            theFile.defineRegexp("eventDataLongTimeIncrement",
                LOMEventLongTimeIncrementString);
            theFile.defineRegexp("eventDataShortTimeIncrement",
                LOMEventShortTimeIncrementString);
            theFile.defineRegexp("eventDataNoTime", LOMEventNoTimeEventString);
            theFile.defineRegexp("alarmHead", LOMAlarmHeadString);
            theFile.defineRegexp("alarmData", LOMAlarmDataString);
            theFile.defineRegexp("statusHead", StatusHeadString);
            theFile.defineRegexp("statusData", StatusDataString);
            theFile.defineRegexp("LEDHead", LOMLEDHeadString);
            theFile.defineRegexp("LEDData", LOMLEDDataString);

            // define various variables that will be used while walking through the file.
            // current time is the reference time for relative log times.
            String line = "";
            // start in the initial state.
            int state = initial;
            // Holds the timestamp text of the latest 'time reference' event, and a later one
            // replaces it. Until one is seen, relative-time events get a null date.
            String curTime = null;

            // open a buffered reader on the file
            // and walk through each line of the file.
            BufferedReader fd = theFile.reader();
            while ((line = fd.readLine()) != null) {
                // Headers are recognised only in the initial state. A section ends at the first
                // line its data patterns reject, and that line is dropped rather than re-tested. A
                // header placed directly after data of a section other than events is therefore
                // missed, and its rows are ignored.
                MatchResult theMatch;
                // see if this is a type of line we recognize, and if so, record it.
                // transition to new state when find the headers.
                if ((initial == state) && ((theMatch = theFile.matchRegexp("configHead", line)) != null)) {
                    state = configData;
                    rmd.setConfiguration(new ArrayList());
                    continue;
                }
                if ((initial == state) && ((theMatch = theFile.matchRegexp("eventHead", line)) != null)) {
                    state = eventData;
                    rmd.setEventLog(new ArrayList());
                    continue;
                }
                if ((initial == state) && ((theMatch = theFile.matchRegexp("alarmHead", line)) != null)) {
                    state = alarmData;
                    rmd.setAlarms(new ArrayList());
                    continue;
                }
                if ((initial == state) && ((theMatch = theFile.matchRegexp("statusHead", line)) != null)) {
                    state = statusData;
                    rmd.setStatus(new ArrayList());
                    continue;
                }
                if ((initial == state) && ((theMatch = theFile.matchRegexp("LEDHead", line)) != null)) {
                    state = LEDData;
                    rmd.setLEDs(new ArrayList());
                    continue;
                }
                if ((configData == state) &&
                        ((theMatch = theFile.matchRegexp("configData", line)) != null)) {
                    // trim the captured parts to get rid of spaces picked up.
                    rmd.getConfiguration().add(
                            new AttributeValueBean("configuration",
                            theMatch.group(1).trim(),
                            new StringValueBean("value", theMatch.group(2).trim())));
                    continue;
                }
                // The event patterns are tried in this order: level/event form, GMT form, the two
                // relative forms, then the catch-all. Moving the catch-all earlier would hide
                // every other form.
                if ((eventData == state) &&
                        ((theMatch = theFile.matchRegexp("eventData", line)) != null)) {
                    // Group 1 is always exactly 20 characters, so the trim removes blanks after a
                    // shorter timestamp. Group 4, the description, is what is compared to 'time
                    // reference' and passed as the event text, and groups 2 and 3 go between.
                    String logDate = theMatch.group(1).trim();
                    String logLevel = theMatch.group(4).trim();
                    String logEvent = logLevel;
                    // if the description is the time reference, set the current time
                    if ("time reference".equals(logLevel)) {
                        // curTime is set before the bean is built, so a reference whose timestamp
                        // fails to parse is still kept. Relative events after it then get a null
                        // date.
                        curTime = logDate;
                    }
                    List eventLog = rmd.getEventLog();
                    try {
                        eventLog.add(new LOMEventBean(logDate,
                                theMatch.group(2).trim(), theMatch.group(3).trim(),
                                logEvent));
                    } catch (ParseException ex) {
                        // An unparsable timestamp drops this event, logged only at FINEST, and
                        // parsing goes on.
                        logger.log(
                                Level.FINEST,
                                "Exception setting LOMEvent timestamp=\""
                                + logDate + "\"",
                                ex);
                    }
                    continue;
                }
                if ((eventData == state) &&
                        ((theMatch = theFile.matchRegexp("eventDataTime", line)) != null)) {
                    // This form has no level, so null is passed for it and group 2 is used as the
                    // event name.
                    String logDate = theMatch.group(1).trim();
                    String logEvent = theMatch.group(3).trim();
                    // if logEvent is really time reference, set the current time
                    if ("time reference".equals(logEvent)) {
                        curTime = logDate;
                    }
                    List eventLog = rmd.getEventLog();
                    try {
                        eventLog.add(new LOMEventBean(logDate,
                                null, theMatch.group(2).trim(),
                                logEvent));
                    } catch (ParseException ex) {
                        logger.log(
                                Level.FINEST,
                                "Exception setting LOMEvent timestamp=\""
                                + logDate + "\"",
                                ex);
                    }
                    continue;
                }
                if ((eventData == state) &&
                        ((theMatch = theFile.matchRegexp("eventDataLongTimeIncrement", line)) != null)) {
                    // The date is null when no time reference has been seen or when it fails to
                    // parse. The event is still added.
                    Date incrementedDate = incrementedLOMDate(curTime,
                            theMatch.group(1), theMatch.group(2),
                            theMatch.group(3), theMatch.group(4));
                    List eventLog = rmd.getEventLog();
                    eventLog.add(new LOMEventBean(incrementedDate,
                            null, null, theMatch.group(5).trim()));
                    continue;
                }
                if ((eventData == state) &&
                        ((theMatch = theFile.matchRegexp("eventDataShortTimeIncrement", line)) != null)) {
                    // The short form has no day count, so zero days is passed. For example,
                    // '+2h3m4s' adds 7,200 + 180 + 4 = 7,384 seconds to the reference.
                    Date incrementedDate = incrementedLOMDate(curTime,
                            "0", theMatch.group(1), theMatch.group(2), theMatch.group(3));
                    List eventLog = rmd.getEventLog();
                    eventLog.add(new LOMEventBean(incrementedDate,
                            null, null, theMatch.group(4).trim()));
                    continue;
                }
                if ((eventData == state) &&
                        (theMatch = theFile.matchRegexp("eventDataNoTime", line)) != null) {
                    List eventLog = rmd.getEventLog();
                    // The cast selects the Date constructor, since a bare null is ambiguous
                    // between the String and Date forms. Group 1 already excludes surrounding
                    // blanks, so it is not trimmed.
                    eventLog.add(new LOMEventBean((Date) null,
                            null, null, theMatch.group(1)));
                    continue;
                }
                if ((alarmData == state) &&
                        ((theMatch = theFile.matchRegexp("alarmData", line)) != null)) {
                    // alarm is just a map; treat it as a StringValue.
                    rmd.getAlarms().add(
                            new AttributeValueBean("alarm state",
                            theMatch.group(1).trim(),
                            new StringValueBean("value", theMatch.group(2).trim())));
                    continue;
                }
                if ((statusData == state) &&
                        ((theMatch = theFile.matchRegexp("statusData", line)) != null)) {
                    rmd.getStatus().add(
                            new LOMStatusBean(theMatch.group(1).trim(),
                            theMatch.group(1).trim(), theMatch.group(2).trim()));
                    continue;
                }
                if ((LEDData == state) &&
                        ((theMatch = theFile.matchRegexp("LEDData", line)) != null)) {
                    rmd.getLEDs().add(
                            new LOMLEDBean(theMatch.group(1).trim(),
                            theMatch.group(2).trim(),
                            theMatch.group(3).trim(),
                            theMatch.group(4).trim()));
                    continue;
                }
                // if not the ones above, then don't parse the line, but reset the state to initial,
                // both when have missed generalized configuration data, and when we have missed
                // the end of a logical break of some sort.
                state = initial;
            }

            // close the files
            fd.close();
        } catch (FileNotFoundException ex) {
            // we should never actually get here, because of the isFile test above.
            logger.finest("..LOM data file " + LOMFileName + " was not found.");
        } catch (IOException ex) {
            // A read failure is rethrown, and the bean built so far is not returned.
            throw new FileIOException(FileIOException.IO_EXCEPTION,
                    "There was an error reading file {0} for {1} data.",
                    new Object[]{LOMFileName, "RemoteManagementData"}, null, ex);
        } catch (MalformedPatternException ex) {
            // if there is a malformed pattern exception in defineRegexp,
            // send new exception message.
            throw new FileParseException(
                    FileParseException.MALFORMED_PATTERN_EXCEPTION,
                    "There was an internal error parsing file {0} for {1} data.",
                    new Object[]{LOMFileName, "RemoteManagementData"}, null, ex);
        }

        logger.finest("EDParse_RemoteManagementData.getData() returns");
        return returnList;
    }

    /**
     * utility procedure to return a date incremented from a date string.
     * Typically this is used when setting logs with relative times,
     * which are given relative to a reference time.
     * @param dateString String containing a reference date to which to length
     *                      another event, if available
     * @param days string containing a number of days since dateString
     * @param hours string containing a remainder number of hours from days
     * @param minutes string containing the remainder number of minutes
     * @param seconds string containing the remainder number of seconds
     * @returns Date converted string containing the new, incremented date,
     * or null if there is a failure when manipulating the input strings
     */
    private static Date incrementedLOMDate(String dateString, String days,
            String hours, String minutes, String seconds) {
        logger.finest("..incrementLOMDate incrementing \"" + dateString + "\" by " + days +
                " days " + hours + " hours " + minutes + " minutes " + seconds + " seconds");
        // Stays null when there is no reference date, so relative events before any 'time
        // reference' are dated null.
        Date returnDate = null;
        if (null != dateString) {
            // The offsets are combined into milliseconds. For example, days 1, hours 2, minutes 3
            // and seconds 4 give 86,400 + 7,200 + 180 + 4 = 93,784 seconds, so 93,784,000 ms are
            // added. The callers' patterns pass digits only, but a digit run too long for a long
            // makes parseLong throw, which also yields null.
            try {
                // get the reference date
                Date referenceDate = ValueBean.StringAsDate(dateString);

                // (ignore possibility of overflow for numerics)
                long dateTime = referenceDate.getTime() + 1000 *
                        (Long.parseLong(seconds) +
                        60 * (Long.parseLong(minutes) +
                        60 * (Long.parseLong(hours) +
                        24 * Long.parseLong(days))));
                returnDate = new Date(dateTime);
                logger.finest("..incremented date string \"" + ValueBean.DateAsString(returnDate) + "\"");
            } catch (NumberFormatException ex) {
                logger.log(Level.FINEST, "Exception incrementing date string", ex);
            } catch (ParseException ex) {
                logger.log(Level.FINEST, "Exception incrementing date string", ex);
            }
        }
        return returnDate;
    }

    /**
     * Returns one ParsedBlock per bean of getData().
     */
    public Vector parse()
	throws ParserException
    {
	return beanBlocks(getData());
    }

    /**
     * mainline for testing RemoteManagementDataBean
     */
    public static void main(String args[]) {
        testExplorerDirEntityParser(
                "EDParse_RemoteManagementData", args);
    }

}
