package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;
import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.SimpleTimeZone;
import java.util.Vector;

import org.apache.oro.text.perl.Perl5Util;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.Perl5Pattern;

/**	<p><b>Purpose:</b>
	The P_dateUtil class allows a KPL script to manipulate
	a date and time object via arguments that can represent a Date
	and a Duration of time.
<p><b>Description:</b>
	<pre>
	[DateUtil(add, Date: yyyy:mm:dd:hh:mm:ss, Duration: yyyy:dd:hh:mm):Date]
	[DateUtil(add, Duration: yyyy:dd:hh:mm, Duration: yyyy:dd:hh:mm):Duration]
	[DateUtil(sub, Date: yyyy:mm:dd:hh:mm:ss, Duration: yyyy:dd:hh:mm):Date]
	[DateUtil(sub, Date: yyyy:mm:dd:hh:mm:ss, Date: yyyy:mm:dd:hh:mm:ss):Duration]
	[DateUtil(sub, Duration: yyyy:dd:hh:mm, Duration: yyyy:dd:hh:mm):Duration]
	</pre>
			<ul>
			<li>Possible actions are add and sub(opposite of add). There are no actions such
			as mul or div between the value of time (or date) and duration objects.</li>
			<li>[DateUtil(sub, Duration: :::, Date: yyyy:mm:dd:hh:mm:ss)] is not implemented.</li>
			<li>[DateUtil(add, Date: yyyy:mm:dd:hh:mm:ss, Date: yyyy:mm:dd:hh:mm:ss)] is not implemented.</li>
			<li>A Date result is returned as "date: yyyyy.MM.dd.hh:mm:ss aaa" (GMT), a Duration
			result as "duration: years:days:hours:minutes:seconds", and "Invalid" for a negative duration.</li>
			</ul>
-*/

public final class P_dateUtil implements IKPLPredicate
{
    static Class dateUtilClass;
    /**
     * Resolves the logger name through classForName and caches the Class in dateUtilClass.
     */
    private static Logger logger = Logger.getLogger(
	((dateUtilClass == null) ?
	    (dateUtilClass=classForName("com.sun.eras.kae.kpl.predicates.P_dateUtil")) :
	    dateUtilClass).getName());
    private static Logger clientLogger = Logger.getLogger("cdt2client");

/** Arity.
 ** @return arity */
public  int  arity()  {  return 4;  }


/** ArityMin.
 ** @return arityMin */
public  int  arityMin()  {  return 4;  }


/** ArityMax.
 ** @return arityMax */
public  int  arityMax()  {  return 4;  }


/** ArgumentType.
 ** @param arg the argument of the predicate
 ** @param cnt the order of arg.
 ** @return argument type */
public  int  argumentType(int arg, int cnt)  {  return KPLObject.STRING;  }


/** Runs this predicate.
 ** @param fr      PredicateContext
 ** @param ek      KPLEvaluator
 ** @param argList an arguments list from the KPL script.
 ** [DateUtil(add, Date: yyyy:mm:dd:hh:mm:ss, Duration: yyyy:dd:hh:mm):Date]
 ** [DateUtil(add, Duration: yyyy:dd:hh:mm, Duration: yyyy:dd:hh:mm):Duration]
 ** [DateUtil(sub, Date: yyyy:mm:dd:hh:mm:ss, Duration: yyyy:dd:hh:mm):Date]
 ** [DateUtil(sub, Date: yyyy:mm:dd:hh:mm:ss, Date: yyyy:mm:dd:hh:mm:ss):Duration]
 ** [DateUtil(sub, Duration: yyyy:dd:hh:mm, Duration: yyyy:dd:hh:mm):Duration]
 ** @return KPLObject any type of KPL Object
 ** @throws PredicateException on errors */
public  KPLObject  evaluate(
				PredicateContext  fr,
				KPLEvaluator      ek,
				Vector            argList)
				throws PredicateException  {
    // True only when the cdt2client logger has handlers, so the debug strings are built only then.
    boolean debug = clientLogger.getHandlers().length > 0;
    int ix      = 1;   // index position of evaluateArgument()
    int args    = argList.size();
    // Returned when calculate yields null.
    String calculateResult = "Invalid";
    try  {
	String action  = ((KPLString)ek.evaluateArgument(fr,this,argList, ix++)).value();
	String param1  = ((KPLString)ek.evaluateArgument(fr,this,argList, ix++)).value();
	String param2  = ((KPLString)ek.evaluateArgument(fr,this,argList, ix++)).value();
	String formatstr  = ((KPLString)ek.evaluateArgument(fr,this,argList, ix++)).value();
        if (debug) clientLogger.fine(new StringBuffer(
	"Called P_dateUtil.evaluate: action=").append(action).append(
	", param1=").append(param1).append(", param2=").append(param2).append(
	", formatStr=").append(formatstr).toString());
	calculateResult = calculate(action, param1, param2, formatstr);
	if (calculateResult == null) calculateResult = "Invalid";
    }
    catch(Exception e) {  throw new PredicateException(this, e);  }
    return  new KPLString(calculateResult);
}


/** Applies the action to both operands and formats the result.
 */
private String calculate(String action, String param1, String param2, String formatstr) throws Exception {
    boolean debug = clientLogger.getHandlers().length > 0;
    Vector timeParts = null;	// time operand parts: yyyy:dd:hh:mm:ss
    String title     = null;	// time operand name: Date:/Duration:
    Date dateResult  = null;
    String rtn       = null;
    long fir     = 0;
    long sec     = 0;
    long DateRange  = 0;    // storage a range of date, millisecond.
    DateOperand fOpnd = new DateOperand();
    DateOperand sOpnd = new DateOperand();
    String firTitle = null; // time operand name: Date:/Duration:
    String secTitle = null;
    // Must run before parseOperands, which reads the title and time strings set here.
    parseArguments(action, param1, param2, fOpnd, sOpnd);
    parseOperands(fOpnd, sOpnd);

    // Calendars and output both use GMT with zero offset, so results do not depend on the host
    // time zone.
    SimpleTimeZone gmt = new SimpleTimeZone(0, "GMT");
    Calendar calendar1= new GregorianCalendar(gmt);
    Calendar calendar2 = new GregorianCalendar(gmt);
    firTitle = fOpnd.getTitle();
    secTitle = sOpnd.getTitle();
    if (firTitle.equalsIgnoreCase("Date")) {
	// Month is zero-based, as set by parseOperands. GregorianCalendar is lenient by default, so
	// out-of-range fields roll over; for example, day 32 of January becomes February 1.
	calendar1.set(fOpnd.getYear(),fOpnd.getMonth(),fOpnd.getDay(),
                       fOpnd.getHour(),fOpnd.getMinute(),fOpnd.getSecond());
	// Clears the milliseconds the calendar took from the current time, which would otherwise shift
	// each result by up to 999 ms.
	calendar1.set(Calendar.MILLISECOND, 0);
	fir = calendar1.getTime().getTime();
	Date date = new Date(fir);
    }
    else {
        // A Duration ignores month and second, and a year counts as 365 days.
        fir = toMillis(fOpnd.getYear(),fOpnd.getDay(),
		fOpnd.getHour(),fOpnd.getMinute());
    }
    if (secTitle.equalsIgnoreCase("Date")) {
	calendar2.set(sOpnd.getYear(),sOpnd.getMonth(),sOpnd.getDay(),
                       sOpnd.getHour(),sOpnd.getMinute(),sOpnd.getSecond());
	calendar2.set(Calendar.MILLISECOND, 0);
	sec = calendar2.getTime().getTime();
    }
    else {
	sec = toMillis(sOpnd.getYear(),sOpnd.getDay(),
                       sOpnd.getHour(),sOpnd.getMinute());
    }

    // Any action other than add or sub leaves DateRange at 0.
    if (action.equalsIgnoreCase("add")) {
        DateRange = fir + sec;
    }
    else if (action.equalsIgnoreCase("sub")) {
        DateRange = fir - sec;
    }

    // Only Date with Duration yields a Date. Date minus Date and Duration with Duration yield a
    // duration.
    if (firTitle.equalsIgnoreCase("Date") && secTitle.equalsIgnoreCase("Duration")) {
        dateResult = new Date(DateRange);
    }
    else rtn = formatDuration(DateRange);
    if (dateResult != null) {
	// yyyyy pads the year to five digits, hh is the 12-hour clock and aaa is AM/PM. For example,
	// 2004-03-05 14:07:09 prints as "date: 02004.03.05.02:07:09 PM".
	DateFormat dateformat = new SimpleDateFormat("yyyyy.MM.dd.hh:mm:ss aaa");
	dateformat.setTimeZone(gmt);
	rtn = new StringBuffer().append("date: ").append(dateformat.format(dateResult)).toString();
    }
    return rtn;
}


/** Converts a duration of years, days, hours and minutes to milliseconds.
 */
private long toMillis(int y, int d, int h, int m ) {
    // Example: 1:2:3:4 gives 31536000000 + 172800000 + 10800000 + 240000 = 31719840000 ms.
    return (long)y*365*24*60*60*1000l +
           (long)d*24*60*60*1000l     +
	   (long)h*60*60*1000l        +
	   (long)m*60*1000l;
}


/** Parse the arguments into two operands and an action
 *  @throws Exception when errors occur happen. 
 */
private void parseArguments(String action, String param1, String param2, DateOperand o1, DateOperand o2) throws Exception {
    boolean debug = clientLogger.getHandlers().length > 0;
    Vector timeParts = null;	// time operand parts: yyyy:mm:dd:hh:mm:ss
    String firTitle = null;
    String fTime    = null;	// time operand: yyyy:mm:dd:hh:mm:ss
    String secTitle = null;
    String sTime    = null;
    // The title is case-sensitive here and must be followed by a colon. Group 2 takes the rest of
    // the string.
    String p        = "(Date|Duration):\\s*(.+)\\s*$";
    Perl5Compiler compiler  = new Perl5Compiler ();
    Perl5Matcher  matcher   = new Perl5Matcher  ();
    Perl5Pattern  pattern   = (Perl5Pattern)compiler.compile(p);
    // Without a match the title stays null, and the checks below throw.
    if (matcher.contains(param1, pattern)) {
        MatchResult mr = matcher.getMatch();
        firTitle = mr.group(1);
        fTime    = mr.group(2);
    }
    if (matcher.contains(param2, pattern)) {
        MatchResult mr = matcher.getMatch();
        secTitle = mr.group(1);
        sTime    = mr.group(2);
    }
    if (debug) clientLogger.fine(new StringBuffer(
	"P_dateUtil.checkPara: firTitle=").append(firTitle).append(
	", firTime=").append(fTime).append(", secTitle=").append(
	secTitle).append(", secTime=").append(sTime).append(
	", action=").append(action).toString());
    // Allowed pairs are Date with Duration, Duration with Duration, and Date with Date for sub
    // only.
    if (!(firTitle.equalsIgnoreCase("Duration") || firTitle.equalsIgnoreCase("Date"))) {
	String errStr = MessageLocalizer.makeLMS(this,new MessageKey("wrongArgsA"),
		"Parameter must begin with 'Duration:' or 'Date:'.", null, null);
	throw new IllegalArgumentException(errStr);
    }
    else if (!(secTitle.equalsIgnoreCase("Duration") || secTitle.equalsIgnoreCase("Date"))) {
	String errStr = MessageLocalizer.makeLMS(this,new MessageKey("wrongArgsA"),
		"Parameter must begin with 'Duration:' or 'Date:'.", null, null);
	throw new IllegalArgumentException(errStr);
    }
    else if (firTitle.equalsIgnoreCase("Duration") && secTitle.equalsIgnoreCase("Date")) {
	String errStr = MessageLocalizer.makeLMS(this,new MessageKey("wrongArgsB"),
		"'Duration:' must be the second one, otherwise both must be 'Duration:'.", null, null);
	throw new IllegalArgumentException(errStr);
    }
    else if (action.equalsIgnoreCase("add") && secTitle.equalsIgnoreCase("Date") ) {
	String errStr = MessageLocalizer.makeLMS(this,new MessageKey("wrongArgsC"),
		"Action 'add' is not implemented.", null, null);
	throw new IllegalArgumentException(errStr);
    }
    o1.setTitle(firTitle);
    o1.setTime(fTime);
    o2.setTitle(secTitle);
    o2.setTime(sTime);
}


/** Splits the time strings of both operands into their numeric parts.
 */
private void parseOperands(DateOperand o1, DateOperand o2) throws Exception {
    Vector fTimeParts = new Vector();
    Vector sTimeParts = new Vector();
    String p1 = null;
    String p2 = null;
    String firTitle  = o1.getTitle();
    String secTitle  = o2.getTitle();
    String fTime     = o1.getTime();
    String sTime     = o2.getTime();
    Perl5Compiler     compiler  = new Perl5Compiler ();
    Perl5Matcher      matcher   = new Perl5Matcher  ();
    Perl5Pattern      pattern   = null;
    Perl5Util util = new Perl5Util(); // use split() method
    // Fields are split on colons. A Date needs 6 fields and a Duration 4, and an empty field
    // parses as 0.
    util.split(fTimeParts,"/:/",fTime);
    util.split(sTimeParts,"/:/",sTime);
    int f = fTimeParts.size();
    int s = sTimeParts.size();
    if (firTitle.equalsIgnoreCase("Date") && f != 6) {
	String errStr = MessageLocalizer.makeLMS(this, new MessageKey("date"),
		       "Date: yyyy:mm:dd:hh:mm:ss or Date: :::::", null, null);
	throw new IllegalArgumentException(errStr);
    }
    else if (firTitle.equalsIgnoreCase("Duration") && f != 4) {
	String errStr = MessageLocalizer.makeLMS(this, new MessageKey("duration"),
		       "Duration: yyyy:dd:hh:mm or Duration: :::", null, null);
	throw new IllegalArgumentException(errStr);
    }
    else if (secTitle.equalsIgnoreCase("Date") && s != 6) {
	String errStr = MessageLocalizer.makeLMS(this, new MessageKey("date"),
		       "Date: yyyy:mm:dd:hh:mm:ss or Date: :::::", null, null);
	throw new IllegalArgumentException(errStr);
    }
    else if (secTitle.equalsIgnoreCase("Duration") && s != 4) {
	String errStr = MessageLocalizer.makeLMS(this, new MessageKey("duration"),
		       "Duration: yyyy:dd:hh:mm or Duration: :::", null, null);
	throw new IllegalArgumentException(errStr);
    }

    if (firTitle.equalsIgnoreCase("Date") ) {
	o1.setYear  (parseInteger((String)fTimeParts.elementAt(0)));
	// Month is kept as a string because it may be a number or a name.
	p1 =          (String)fTimeParts.elementAt(1);
	o1.setDay   (parseInteger((String)fTimeParts.elementAt(2)));
	o1.setHour  (parseInteger((String)fTimeParts.elementAt(3)));
	o1.setMinute(parseInteger((String)fTimeParts.elementAt(4)));
	o1.setSecond(parseInteger((String)fTimeParts.elementAt(5)));
    }
    else {
        o1.setYear  (parseInteger((String)fTimeParts.elementAt(0))); 
        o1.setDay   (parseInteger((String)fTimeParts.elementAt(1))); 
        o1.setHour  (parseInteger((String)fTimeParts.elementAt(2))); 
        o1.setMinute(parseInteger((String)fTimeParts.elementAt(3))); 
    }
    if (secTitle.equalsIgnoreCase("Date") ) {
	o2.setYear  (parseInteger((String)sTimeParts.elementAt(0)));
	p2 =	      (String)sTimeParts.elementAt(1);
	o2.setDay   (parseInteger((String)sTimeParts.elementAt(2))); 
	o2.setHour  (parseInteger((String)sTimeParts.elementAt(3))); 
	o2.setMinute(parseInteger((String)sTimeParts.elementAt(4))); 
	o2.setSecond(parseInteger((String)sTimeParts.elementAt(5)));
    }
    else {
        o2.setYear  (parseInteger((String)sTimeParts.elementAt(0)));
        o2.setDay   (parseInteger((String)sTimeParts.elementAt(1)));
        o2.setHour  (parseInteger((String)sTimeParts.elementAt(2)));
        o2.setMinute(parseInteger((String)sTimeParts.elementAt(3)));
    }
    // A month containing a digit is read as a 1-based number, for example "3" becomes 2. Otherwise
    // it is read as a name.
    pattern = (Perl5Pattern)compiler.compile("\\d+");
    if (p1 != null) {
	if (matcher.contains(p1,pattern)) {
	    // 0 is rejected here. Values above 12 are not checked and roll over in the lenient
	    // calendar.
	    o1.setMonth(parseInteger(p1) - 1);
	    if (o1.getMonth() < 0) {
		String errStr = MessageLocalizer.makeLMS(this,
		    new MessageKey("month"), "Month must be greater than 0.", null,null);
		throw new IllegalArgumentException(errStr);
	    }
	}
	else o1.setMonth(parseMonth(p1));
    }
    if (p2 != null) {
	if (matcher.contains(p2,pattern)) {
	    o2.setMonth(parseInteger(p2) -1);
	    if (o2.getMonth() < 0 ) {
		String errStr = MessageLocalizer.makeLMS(this,
		    new MessageKey("month"),
		    "Month must be greater than 0.", null, null);
		throw new IllegalArgumentException(errStr);
	    }
	}
	else o2.setMonth(parseMonth(p2));
    }
}  // end parseOperands()


/** Formats a range of milliseconds as "duration: years:days:hours:minutes:seconds".
 */
private String formatDuration(long range ) {
    long n = 0;
    String rtn = null;
    // A negative range, such as an earlier date minus a later one, gives "Invalid".
    if (range < 0) {
        String errStr = "Invalid";
        rtn = errStr;
    }
    else {
        // Adding 100 rounds values within 100 ms of the next second up; for example, 59950 ms
        // becomes 60 s.
        n        = ( range + 100 ) / 1000;                                     // second
        long sec    = n % 60 ;                                                  // second
        n        = n / 60;                                                     // mininute
        long min    = n % 60 ;                                                  // mininue
        n        = n / 60;                                                     // hour
        long hour   = n % 24 ;                                                  // hour
        n        = n / 24;                                                     // day (days)
        long day= 0;
        // fold each 4-year block of 1461 days into 1460 days
        if (n > 365 * 4 ) {
            // Example: 1500 days becomes 1460 + 39 = 1499, which prints as 4 years 39 days.
            n = n / 1461 * 1460 + n % 1461;
        }
        // Years are whole 365-day blocks; for example, 400 days gives 1 year 35 days.
        if (n >= 365 ) {
            day = n / 365;                                                      // year
            n        = n % 365;                                                 // day
        }
        else day = 0;
        rtn = new StringBuffer().append("duration: ").append(
        day ).append( ":" ).append( n ).append( ":" ).append( hour )
        .append( ":" ).append( min ).append( ":" ).append(sec).toString();
    }
    return rtn;
}


// Wrapper functions to convert String to int
/** Parses an integer; an empty string gives 0.
 */
private int parseInteger(String s) {
    int rtn = 0;
    // Non-numeric text throws NumberFormatException to the caller.
    if (!s.equals("")) rtn = new Integer(s).intValue();
    else rtn = 0;
    return rtn;

}

/** Converts a month name to a zero-based month index.
 */
private int parseMonth(String s) {
    // Only the first three letters count, case-insensitively, so "march" gives 2. A name shorter
    // than three letters or unknown is logged and gives 0 (January).
    int rtn = 0;
    try {
        Hashtable monthHash   = new Hashtable();
        monthHash.put("JAN",new Integer(1));
        monthHash.put("FEB",new Integer(2));
        monthHash.put("MAR",new Integer(3));
        monthHash.put("APR",new Integer(4));
        monthHash.put("MAY",new Integer(5));
        monthHash.put("JUN",new Integer(6));
        monthHash.put("JUL",new Integer(7));
        monthHash.put("AUG",new Integer(8));
        monthHash.put("SEP",new Integer(9));
        monthHash.put("OCT",new Integer(10));
        monthHash.put("NOV",new Integer(11));
        monthHash.put("DEC",new Integer(12));
        int t = ((Integer)monthHash.get(s.substring(0,3)
                .toUpperCase())).intValue();
        switch (t) {
            case  1 : rtn = 0; break;
            case  2 : rtn = 1; break;
            case  3 : rtn = 2; break;
            case  4 : rtn = 3; break;
            case  5 : rtn = 4; break;
            case  6 : rtn = 5; break;
            case  7 : rtn = 6; break;
            case  8 : rtn = 7; break;
            case  9 : rtn = 8; break;
            case 10 : rtn = 9; break;
            case 11 : rtn = 10; break;
            case 12 : rtn = 11; break;
        }
    } catch (Exception e ) {
	String errStr = MessageLocalizer.makeLMS(this, new MessageKey("severe"),
		       "!!!!", null, null);
	logger.log(Level.SEVERE, errStr, e);
    }
    return rtn;
}


/** Loads a class by name.
 */
static Class classForName(String className)
{
    // A missing class is reported as an Error rather than a checked exception.
    try  { return Class.forName(className); }
    catch(ClassNotFoundException cnfe)  { throw new NoClassDefFoundError(cnfe.getMessage()); }
}


/**
 * This class is used to store the value of Duration/Date parts.
 */
class DateOperand {
    /**
     * Month is zero-based and only set for Date operands. Seconds are unused for Duration.
     */
    private int   year;
    private int   month;
    private int   day;
    private int   hour;
    private int   minute;
    private int   second;
    private String title   = null;
    private String time    = null;

    public DateOperand() { }

    public void setYear   ( int y ) { year   = y ; }
    public void setMonth  ( int m ) { month  = m ; }
    public void setDay    ( int d ) { day    = d ; }
    public void setHour   ( int h ) { hour   = h ; }
    public void setMinute ( int m ) { minute = m ; }
    public void setSecond ( int s ) { second = s ; }
    public void setTitle  ( String t ) { title  = t ; }
    public void setTime   ( String t ) { time   = t ; }

    public int    getYear   (      ) { return year  ; }
    public int    getMonth  (      ) { return month ; }
    public int    getDay    (      ) { return day   ; }
    public int    getHour   (      ) { return hour  ; }
    public int    getMinute (      ) { return minute; }
    public int    getSecond (      ) { return second; }
    public String getTitle   (      ) { return title ; }
    public String getTime    (      ) { return time  ; }

} // end of class DateOperand.

}
