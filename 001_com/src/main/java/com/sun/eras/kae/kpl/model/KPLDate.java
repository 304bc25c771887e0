package com.sun.eras.kae.kpl.model;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class KPLDate
  extends KPLObject
  implements Serializable
{

  private final static long serialVersionUID = 2393743125569609988L;

  protected Date m_value;


  /**
   * Constructor for the KPLDate object
   */
  public KPLDate(kpl.KPLDate x)
  {
    super(KPLObject.DATE);
    m_value = x.getValue();
  }


  /**
   * Constructor for the KPLDate object
   */
  public KPLDate()
  {
    super(KPLObject.DATE);
    m_value = new Date(0);
  }


  /**
   * Truncates the time of day to midnight for consistency of compare and arithmetic
   * operations.
   */
  public KPLDate(Date value)
  {
    // Truncation uses the default time zone: 14:30 local on any day becomes 00:00 local that day,
    // so two KPLDates on the same local day compare equal.
    super(KPLObject.DATE);
    Calendar cal = Calendar.getInstance();
    cal.setTime(
      value
      );
    cal.set(Calendar.HOUR_OF_DAY, 0);
    cal.set(Calendar.MINUTE, 0);
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
    m_value = cal.getTime();
  }


  /**
   * Using msecs, creates a KPLDate.  to be consistent all date times will be set to
   * midnight.
   */

  public KPLDate(long value)
  {
    // This applies the same truncation as the Date constructor, so results of arithmetic and of
    // integer conversion also land on local midnight.
    super(KPLObject.DATE);

    Calendar cal = Calendar.getInstance();
    cal.setTime(new Date(value));
    cal.set(Calendar.HOUR_OF_DAY, 0);
    cal.set(Calendar.MINUTE, 0);
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);

    m_value = cal.getTime();
  }


  /**
   * Can parse out a date in the format Jan 01, etc.
   */
  public KPLDate(String value)
    throws ConversionException
  {
    super(KPLObject.DATE);
    // The pattern has no year or time, so the parser fills in 1970 and midnight in the default
    // zone, and the year is replaced below. Month names follow the default locale, and any text
    // after the day is ignored.
    SimpleDateFormat sdf = new SimpleDateFormat("MMM dd");
    Date date = sdf.parse(
      value,
      new ParsePosition(0)
      );
    // Parsing with a ParsePosition returns null on failure instead of throwing.
    if (date != null)
    {
      Calendar cal = Calendar.getInstance();
      cal.setTime(date);
      //set the year
      cal.set(Calendar.YEAR, KPLObject.defaultYear);
      m_value = cal.getTime();
    }
    else {
      // The source is given as an empty KPLString, so the message names the string type but not
      // the rejected text.
      throw new ConversionException(
        new KPLString(),
        KPLObject.DATE
        );
    }
  }

  protected Object writeReplace()
    throws ObjectStreamException
  {
    return new kpl.KPLDate(this);
  }

  /**
   * Converts this to a boolean.  This will throw a ConversionException.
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
   * Returns this as a KPLDate.
   */
  public KPLDate convertToDate()
  {
    return new KPLDate(m_value);
  }


  /**
   * Converts this to a KPLDateTime.  This will throw a ConversionException.
   */
  public KPLDateTime convertToDateTime()
    throws ConversionException
  {
    throw new ConversionException(
      this,
      KPLObject.DATETIME
      );
  }


  /**
   * Converts this to msecs.
   */
  public KPLInteger convertToInteger()
  {
    // Dates sit on local midnight, so this is a multiple of 86,400,000 only when the default zone
    // has a zero offset.
    return new KPLInteger(
      m_value.getTime()
      );
  }


  /**
   * Converts this to a KPLList.
   */
  public KPLList convertToList()
  {
    Vector vector = new Vector();
    vector.addElement(
      new KPLDate(m_value)
      );
    return new KPLList(vector);
  }


  /**
   * Converts this to a KPLReal.  The date is converted to msecs.
   */
  public KPLReal convertToReal()
  {
    return new KPLReal(
      m_value.getTime()
      );
  }


  /**
   * Converts this to a KPLString.
   */
  public KPLString convertToString()
  {
    return new KPLString(toString());
  }


  /**
   * Converts this to a KPLTime.  This will throw a ConversionException.
   */
  public KPLTime convertToTime()
    throws ConversionException
  {
    throw new ConversionException(
      this,
      KPLObject.TIME
      );
  }


  /**
   * Returns this converted to a String with format EEE MMM dd yyyy.
   */
  public String toString()
  {
    SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd yyyy");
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
   * Do arithmetic on the two dates.
   */
  public static KPLDate arithmetic(
    KPLDate value1,
    String op,
    KPLDate value2
    )
  {
    try
    {
      // Works on msecs and then truncates to local midnight. Date + date adds the two epoch
      // offsets, and an unknown operator yields msecs 0.
      return new KPLDate(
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
    // Any exception, such as division by zero, returns local midnight of the day holding msec 0
    // instead of signalling an error.
    return new KPLDate(0);
  }

  /**
   * Compare the dates.
   */
  public static boolean compare(
    KPLDate value1,
    String op,
    KPLDate value2
    )
  {
    try
    {
      // Compares msecs; any exception, such as a null argument, yields false.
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
