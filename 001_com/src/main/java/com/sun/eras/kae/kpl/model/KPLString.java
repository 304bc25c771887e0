package com.sun.eras.kae.kpl.model;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Vector;

/**
 * Maps to a String.
 */
public class KPLString
  extends KPLObject
  implements Serializable
{

  private final static long serialVersionUID = -5990756251414258546L;

  protected String m_value;


  /**
   * Constructor for the KPLString object
   */
  public KPLString(kpl.KPLString x)
  {
    super(KPLObject.STRING);
    m_value = x.getValue();
  }


  /**
   * Constructor for the KPLString object
   */
  public KPLString()
  {
    super(KPLObject.STRING);
    m_value = "";
  }


  /**
   * Constructor for the KPLString object
   */
  public KPLString(String value)
  {
    super(KPLObject.STRING);
    m_value = value;
  }

  protected Object writeReplace()
    throws ObjectStreamException
  {
    return new kpl.KPLString(this);
  }

  /**
   * Converts this to a KPLBoolean.  "true" and "t" (any case) give true, anything
   * else gives false.
   */
  public KPLBoolean convertToBoolean()
  {
    return new KPLBoolean(m_value);
  }


  /**
   * Parses this as a date in the format Jan 01.
   */
  public KPLDate convertToDate()
    throws ConversionException
  {
    return new KPLDate(m_value);
  }


  /**
   * Parses this as a date time in the format Jan 01 12:00:00.
   */
  public KPLDateTime convertToDateTime()
    throws ConversionException
  {
    return new KPLDateTime(m_value);
  }


  /**
   * Parses this as an integer, with an optional radix prefix.
   */
  public KPLInteger convertToInteger()
    throws ConversionException
  {
    return new KPLInteger(m_value);
  }


  /**
   * Converts to a KPLList.
   */
  public KPLList convertToList()
  {
    Vector vector = new Vector();
    vector.addElement(
      new KPLString(m_value)
      );
    return new KPLList(vector);
  }


  /**
   * Parses this as a real.
   */
  public KPLReal convertToReal()
    throws ConversionException
  {
    return new KPLReal(m_value);
  }


  /**
   * Returns this as a KPLString.
   */
  public KPLString convertToString()
  {
    return new KPLString(m_value);
  }


  /**
   * Parses this as a time in the format 12:00:00.
   */
  public KPLTime convertToTime()
    throws ConversionException
  {
    return new KPLTime(m_value);
  }


  /**
   * Returns the value.
   */
  public String toString()
  {
    return m_value;
  }


  /**
   * Returns the value.
   */
  public String value()
  {
    return m_value;
  }


  /**
   * Two KPLStrings are equal when their values are.
   */
  public boolean equals(Object o)
  {
    if (!(o instanceof KPLString))
    {
      return false;
    }
    String v = ((KPLString) o).value();
    return (m_value == null) ? (v == null) : m_value.equals(v);
  }


  public int hashCode()
  {
    return (m_value == null) ? 0 : m_value.hashCode();
  }

  /**
   * Compare KPLStrings lexically.
   */
  public static boolean compare(
    KPLString value1,
    String op,
    KPLString value2
    )
  {
    int c = value1.value().compareTo(value2.value());
    if (op.equals("==")
        || op.equals("="))
    {
      return c == 0;
    }
    else {
      if (op.equals("!=")
          || op.equals("<>"))
      {
        return c != 0;
      }
      else {
        if (op.equals("<"))
        {
          return c < 0;
        }
        else {
          if (op.equals("<="))
          {
            return c <= 0;
          }
          else {
            if (op.equals(">"))
            {
              return c > 0;
            }
            else {
              if (op.equals(">="))
              {
                return c >= 0;
              }
            }
          }
        }
      }
    }
    // An unrecognised operator gives false.
    return false;
  }

}
