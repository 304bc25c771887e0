package com.sun.eras.kae.kpl.model;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Vector;

public class KPLBoolean
  extends KPLObject
  implements Serializable
{

  private final static long serialVersionUID = 5993814761705951151L;

  protected boolean m_value;

  /**
   * Constructor for the KPLBoolean object
   */
  public KPLBoolean(kpl.KPLBoolean x)
  {
    // Rebuilds this from the kpl.KPLBoolean form that writeReplace writes. That form's type code
    // is never set, so the type is set to BOOLEAN here.
    super(KPLObject.BOOLEAN);
    m_value = x.getValue();
  }


  /**
   * Constructor for the KPLBoolean object
   */
  public KPLBoolean()
  {
    super(KPLObject.BOOLEAN);
    m_value = false;
  }


  /**
   * Constructor for the KPLBoolean object
   */
  public KPLBoolean(boolean value)
  {
    super(KPLObject.BOOLEAN);
    m_value = value;
  }


  /**
   * Constructor for the KPLBoolean object.  "true" and "t" (any case) give true,
   * anything else gives false.
   */
  public KPLBoolean(String value)
  {
    super(KPLObject.BOOLEAN);
    // Null, "yes", "1" and " true" all give false. Only an exact, case-insensitive "true" or "t"
    // gives true.
    if (
      (value != null)
      && (value.equalsIgnoreCase("true")
      || value.equalsIgnoreCase("t")))
    {
      m_value = true;
    }
    else
    {
      m_value = false;
    }
  }

  /**
   * Java serialization writes the returned kpl.KPLBoolean in place of this object, so the stream
   * carries that class's form.
   */
  protected Object writeReplace()
    throws ObjectStreamException
  {
    return new kpl.KPLBoolean(this);
  }

  /**
   * Returns this as a KPLBoolean.
   */
  public KPLBoolean convertToBoolean()
  {
    return new KPLBoolean(m_value);
  }


  /**
   * Converts this to a KPLDate.  This will throw a ConversionException.
   */
  public KPLDate convertToDate()
    throws ConversionException
  {
    // A boolean has no date or time form, so this always throws.
    throw new ConversionException(
      this,
      KPLObject.DATE
      );
  }


  /**
   * Converts this to a KPLDateTime.   This will throw a ConversionException.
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
   * Converts this to a KPLInteger.  A true is converted to 1, and false is converted to
   * 0.
   */
  public KPLInteger convertToInteger()
  {
    return new KPLInteger(m_value ? 1 : 0);
  }


  /**
   * Converts this to a KPLList.
   */
  public KPLList convertToList()
  {
    Vector vector = new Vector();
    vector.addElement(
      new KPLBoolean(m_value)
      );
    return new KPLList(vector);
  }


  /**
   * Converts this to a KPLReal.  A true is converted to 1.0, and false is converted
   * to 0.0.
   */
  public KPLReal convertToReal()
  {
    return new KPLReal(m_value ? 1.0 : 0.0);
  }


  /**
   * Converts this to a KPLString.  A true is converted to "true", and false is converted
   * to "false".
   */
  public KPLString convertToString()
  {
    return new KPLString(toString());
  }


  /**
   * Converts this to a KPLTime.   This will throw a ConversionException.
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
   * Returns this converted to a String.
   */
  public String toString()
  {
    String result = "false";
    if (m_value)
    {
      result = "true";
    }
    return result;
  }


  /**
   * Returns the value.
   */
  public boolean value()
  {
    return m_value;
  }

  /**
   * Compare KPLBooleans
   */
  public static boolean compare(
    KPLBoolean value1,
    String op,
    KPLBoolean value2
    )
  {
    boolean v1 = value1.value();
    boolean v2 = value2.value();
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
          // False is ordered before true, so "<" holds only for false < true.
          return (!v1 && v2);
        }
        else {
          if (op.equals("<="))
          {
            return (!v1 || v2);
          }
          else {
            if (op.equals(">"))
            {
              // Holds only for true > false.
              return (v1 && !v2);
            }
            else {
              if (op.equals(">="))
              {
                return (v1 || !v2);
              }
            }
          }
        }
      }
    }
    // An unrecognised operator gives false. A null op or value throws NullPointerException before
    // any test.
    return false;
  }

}
