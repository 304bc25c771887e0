package com.sun.eras.kae.kpl.model;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class KPLDateTime
  extends KPLObject
  implements Serializable
{

  private final static long serialVersionUID = 2902287726808117426L;

  protected Date m_value;


  /**
   * Constructor for the KPLDateTime object
   */
  public KPLDateTime(kpl.KPLDateTime x)
  {
    super(KPLObject.DATETIME);
    m_value = x.getValue();
  }


  /**
   * Constructor for the KPLDateTime object
   */
  public KPLDateTime()
  {
    super(KPLObject.DATETIME);
    m_value = new Date(0);
  }


  /**
   * Constructor for the KPLDateTime object
   */
  public KPLDateTime(Date value)
  {
    super(KPLObject.DATETIME);
    // The Date is kept as is with no truncation, so time of day and msecs both count in compares.
    m_value = value;
  }


  /**
   * Constructor for the KPLDateTime object
   */
  public KPLDateTime(long value)
  {
    super(KPLObject.DATETIME);
    m_value = new Date(value);
  }


  /**
   * Parses out the format that looks like Jan 01 12:00:00.
   */
  public KPLDateTime(String value)
    throws ConversionException
  {
    super(KPLObject.DATETIME);
    // hh is the 1-12 hour and the pattern has no am/pm marker, so hours read as AM: "12:00:00"
    // parses to 00:00:00. Msecs stay 0, and the missing year is replaced below.
    SimpleDateFormat sdf = new SimpleDateFormat("MMM dd hh:mm:ss");
    Date date = sdf.parse(
      value,
      new ParsePosition(0)
      );
    // A null result means the text did not match. Text after the seconds is ignored.
    if (date != null)
    {
      Calendar cal = Calendar.getInstance();
      cal.setTime(date);
      //set the year
      cal.set(Calendar.YEAR, KPLObject.defaultYear);
      m_value = cal.getTime();
    }
    else {
      throw new ConversionException(
        new KPLString(),
        KPLObject.DATETIME
        );
    }
  }

  protected Object writeReplace()
    throws ObjectStreamException
  {
    return new kpl.KPLDateTime(this);
  }

  /**
   * Converts this to a KPLBoolean.  This will throw a ConversionException.
   */
  public KPLBoolean convertToBoolean()
    throws ConversionException
  {
    throw new ConversionException(
      this,
      KPLObject.BOOLEAN
      );
  }


  /**
   * Converts to a date.
   */
  public KPLDate convertToDate()
  {
    //default is to truncate time of day
    Calendar cal = Calendar.getInstance();
    // Truncation happens in the default time zone, so the same instant can give different dates on
    // machines in different zones.
    cal.setTime(m_value);

    cal.set(Calendar.HOUR_OF_DAY, 0);
    cal.set(Calendar.MINUTE, 0);
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);

    return new KPLDate(cal.getTime());
  }


  /**
   * Returns this as a KPLDateTime.
   */
  public KPLDateTime convertToDateTime()
  {
    return new KPLDateTime(m_value);
  }


  /**
   * Converts to msecs.
   */
  public KPLInteger convertToInteger()
  {
    return new KPLInteger(
      m_value.getTime()
      );
  }


  /**
   * Converts to a KPLList.
   */
  public KPLList convertToList()
  {
    Vector vector = new Vector();
    vector.addElement(
      new KPLDateTime(m_value)
      );
    return new KPLList(vector);
  }


  /**
   * Coverts the date to msecs.
   */
  public KPLReal convertToReal()
  {
    return new KPLReal(
      m_value.getTime()
      );
  }


  /**
   * Converts to a KPLString.
   */
  public KPLString convertToString()
  {
    return new KPLString(toString());
  }


  /**
   * Converts to a KPLTime.
   */
  public KPLTime convertToTime()
  {
    // Keeps the local time of day and moves the date to the first of January 1970. The result's
    // msecs are counted from the epoch, not from local midnight: in a zone at UTC+1, 00:30 gives
    // -1,800,000.
    Calendar cal = Calendar.getInstance();
    cal.setTime(m_value);

    //set date to 1970, Jan 1 
    cal.set(Calendar.YEAR, 1970);
    cal.set(Calendar.MONTH, 0);
    cal.set(Calendar.DAY_OF_MONTH, 1);
    cal.set(Calendar.DATE, 1);

    return new KPLTime(cal.getTime());
  }


  /**
   * Converts this to a String of format EEE MMM dd HH:mm:ss.SSS zzz yyyy if
   * milliseconds are not 0 else is in format EEE MMM dd HH:mm:ss zzz yyyy.
   */

  public String toString()
  {
    SimpleDateFormat sdf;

    Calendar cal = Calendar.getInstance();
    cal.setTime(m_value);
    int msecs = cal.get(Calendar.MILLISECOND);
    // An instant 1,500 msecs past a whole minute prints seconds as "01.500", while 1,000 prints
    // "01" with no fraction. Both formats use the default locale and zone.
    if (msecs != 0)
    {
      sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss.SSS zzz yyyy");
    }
    else {
      sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");
    }
    return sdf.format(m_value);
  }


  /**
   * Returns the value.
   */
  public Date value()
  {
    return m_value;
  }
  
  /**
   * Do arithmetic on the two date times.
   */
  public static KPLDateTime arithmetic(
    KPLDateTime value1,
    String op,
    KPLDateTime value2
    )
  {
    try
    {
      // Does msecs arithmetic with no truncation. An unknown operator gives msecs 0, and any
      // exception also gives the epoch instant.
      return new KPLDateTime(
        KPLInteger.arithmetic(
        value1.convertToInteger(),
        op,
        value2.convertToInteger()
        ).value()
        );
    }
    catch (Exception e)
    {
    }
    return new KPLDateTime(0);
  }

  /**
   * Compare the dates.
   */
  public static boolean compare(
    KPLDateTime value1,
    String op,
    KPLDateTime value2
    )
  {
    try
    {
      // Compares msecs, so instants 1 msec apart are unequal; any exception yields false.
      return KPLInteger.compare(
        value1.convertToInteger(),
        op,
        value2.convertToInteger()
        );
    }
    catch (Exception e)
    {
    }
    return false;
  }

}
