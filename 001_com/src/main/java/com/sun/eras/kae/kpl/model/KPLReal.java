package com.sun.eras.kae.kpl.model;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Vector;

/**
 * Maps to a double.
 */
public class KPLReal
  extends KPLObject
  implements Serializable
{

  private final static long serialVersionUID = 3708330421526722298L;

  protected double m_value;


  /**
   * Constructor for the KPLReal object
   */
  public KPLReal(kpl.KPLReal x)
  {
    super(KPLObject.REAL);
    m_value = x.getValue();
  }


  /**
   * Constructor for the KPLReal object
   */
  public KPLReal()
  {
    super(KPLObject.REAL);
    m_value = 0.0;
  }


  /**
   * Constructor for the KPLReal object
   */
  public KPLReal(double value)
  {
    super(KPLObject.REAL);
    m_value = value;
  }


  /**
   * Parses a real number.
   */
  public KPLReal(String value)
    throws ConversionException
  {
    super(KPLObject.REAL);
    try
    {
      m_value = Double.parseDouble(value);
    }
    catch (Exception ex)
    {
      throw new ConversionException(
        new KPLString(),
        KPLObject.REAL
        );
    }
  }

  protected Object writeReplace()
    throws ObjectStreamException
  {
    return new kpl.KPLReal(this);
  }

  /**
   * Converts this to a KPLBoolean.  Any nonzero value is true.
   */
  public KPLBoolean convertToBoolean()
  {
    return new KPLBoolean(
       m_value != 0
       );
  }


  /**
   * Converts to a KPLDate, interpreting the value as msecs.
   */
  public KPLDate convertToDate()
  {
    return new KPLDate((long) m_value);
  }


  /**
   * Converts to a KPLDateTime, interpreting the value as msecs.
   */
  public KPLDateTime convertToDateTime()
  {
    return new KPLDateTime((long) m_value);
  }


  /**
   * Converts to a KPLInteger, truncating toward zero.
   */
  public KPLInteger convertToInteger()
  {
    return new KPLInteger((long) m_value);
  }


  /**
   * Converts to a KPLList.
   */
  public KPLList convertToList()
  {
    Vector vector = new Vector();
    vector.addElement(
      new KPLReal(m_value)
      );
    return new KPLList(vector);
  }


  /**
   * Returns this as a KPLReal.
   */
  public KPLReal convertToReal()
  {
    return new KPLReal(m_value);
  }


  /**
   * Converts to a KPLString.
   */
  public KPLString convertToString()
  {
    return new KPLString(toString());
  }


  /**
   * Converts to a KPLTime, interpreting the value as msecs.
   */
  public KPLTime convertToTime()
  {
    return new KPLTime((long) m_value);
  }


  /**
   * Converts to a String.
   */
  public String toString()
  {
    return Double.toString(m_value);
  }


  /**
   * Returns the value.
   */
  public double value()
  {
    return m_value;
  }


  /**
   * Do arithmetic on the numbers.  Supports "+", "-", "*", "/" and "\%".
   */
  public static KPLReal arithmetic(
    KPLReal value1,
    String op,
    KPLReal value2
    )
  {
    double v1 = value1.value();
    double v2 = value2.value();

    if (op.equals("+"))
    {
      return new KPLReal(v1 + v2);
    }
    else {
      if (op.equals("-"))
      {
        return new KPLReal(v1 - v2);
      }
      else {
        if (op.equals("*"))
        {
          return new KPLReal(v1 * v2);
        }
        else {
          if (op.equals("/"))
          {
            return new KPLReal(v1 / v2);
          }
          else {
            if (op.equals("%"))
            {
              return new KPLReal(v1 % v2);
            }
          }
        }
      }
    }

    //unknown operator
    return new KPLReal(0);
  }

  /**
   * Compare KPLReal
   */
  public static boolean compare(
    KPLReal value1,
    String op,
    KPLReal value2
    )
  {
    double v1 = value1.value();
    double v2 = value2.value();
    if (op.equals("==")
        || op.equals("="))
    {
      return v1 == v2;
    }
    else {
      if (op.equals("!=")
          || op.equals("<>"))
      {
        return v1 != v2;
      }
      else {
        if (op.equals("<"))
        {
          return v1 < v2;
        }
        else {
          if (op.equals("<="))
          {
            return v1 <= v2;
          }
          else {
            if (op.equals(">"))
            {
              return v1 > v2;
            }
            else {
              if (op.equals(">="))
              {
                return v1 >= v2;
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
