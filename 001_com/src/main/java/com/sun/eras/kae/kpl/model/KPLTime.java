package com.sun.eras.kae.kpl.model;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 * A time of day, held as a Date on January 1 1970.
 */
public class KPLTime
  extends KPLObject
  implements Serializable
{

  private final static long serialVersionUID = -8614849822490568604L;

  protected Date m_value;


  /**
   * Constructor for the KPLTime object
   */
  public KPLTime(kpl.KPLTime x)
  {
    super(KPLObject.TIME);
    m_value = x.getValue();
  }


  /**
   * Constructor for the KPLTime object
   */
  public KPLTime()
  {
    super(KPLObject.TIME);
    m_value = new Date(0);
  }


  /**
   * Constructor for the KPLTime object
   */
  public KPLTime(Date value)
  {
    super(KPLObject.TIME);
    m_value = value;
  }


  /**
   * Constructor for the KPLTime object, from msecs.
   */
  public KPLTime(long value)
  {
    super(KPLObject.TIME);
    m_value = new Date(value);
  }


  /**
   * Parses out the format that looks like 12:00:00.
   */
  public KPLTime(String value)
    throws ConversionException
  {
    super(KPLObject.TIME);
    // The pattern has no date, so the parser fills in January 1 1970 in the default zone.
    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
    Date date = sdf.parse(
      value,
      new ParsePosition(0)
      );
    if (date != null)
    {
      m_value = date;
    }
    else {
      throw new ConversionException(
        new KPLString(),
        KPLObject.TIME
        );
    }
  }

  protected Object writeReplace()
    throws ObjectStreamException
  {
    return new kpl.KPLTime(this);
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
   * Converts this to a KPLDate.  This will throw a ConversionException.
   */
  public KPLDate convertToDate()
    throws ConversionException
  {
    throw new ConversionException(
      this,
      KPLObject.DATE
      );
  }


  /**
   * Converts to a KPLDateTime.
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
      new KPLTime(m_value)
      );
    return new KPLList(vector);
  }


  /**
   * Converts to msecs.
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
   * Returns this as a KPLTime.
   */
  public KPLTime convertToTime()
  {
    return new KPLTime(m_value);
  }


  /**
   * Converts this to a String of format HH:mm:ss.SSS if milliseconds are not 0 else
   * HH:mm:ss.
   */
  public String toString()
  {
    SimpleDateFormat sdf;

    Calendar cal = Calendar.getInstance();
    cal.setTime(m_value);
    if (cal.get(Calendar.MILLISECOND) != 0)
    {
      sdf = new SimpleDateFormat("HH:mm:ss.SSS");
    }
    else {
      sdf = new SimpleDateFormat("HH:mm:ss");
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
   * Compare the times.
   */
  public static boolean compare(
    KPLTime value1,
    String op,
    KPLTime value2
    )
  {
    try
    {
      // Compares msecs; any exception yields false.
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
