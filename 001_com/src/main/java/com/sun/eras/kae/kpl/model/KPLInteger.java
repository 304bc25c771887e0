package com.sun.eras.kae.kpl.model;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Vector;

/**
 * Maps to a long.
 */
public class KPLInteger
  extends KPLObject
  implements Serializable
{

  private final static long serialVersionUID = 7124911062557035143L;

  protected long m_value;


  /**
   * Constructor for the KPLInteger object
   */
  public KPLInteger(kpl.KPLInteger x)
  {
    super(KPLObject.INTEGER);
    m_value = x.getValue();
  }

  /**
   * Constructor for the KPLInteger object
   */
  public KPLInteger()
  {
    super(KPLObject.INTEGER);
    m_value = 0;
  }


  /**
   * Constructor for the KPLInteger object
   */
  public KPLInteger(long value)
  {
    super(KPLObject.INTEGER);
    m_value = value;
  }


  /**
   * Parses a number with an optional "0b", "0o", "0t" or "0x" radix prefix.
   */
  public KPLInteger(String value)
    throws ConversionException
  {
    super(KPLObject.INTEGER);

    int radix = 10;

    try
    {

      // A prefix is stripped only when at least one character follows it, so "0x" alone reaches
      // parseLong unchanged and fails. The sign goes after the prefix: "0x-10" gives -16, while
      // "-0x10" fails. "0t12" gives 12, "0b101" gives 5 and "0X1f" gives 31.
      if ((value.length() >= 3) && value.substring(0, 2).equalsIgnoreCase("0b"))
      {
        radix = 2;
        value = value.substring(2);
      }
      else if ((value.length() >= 3) && value.substring(0, 2).equalsIgnoreCase("0o"))
      {
        radix = 8;
        value = value.substring(2);
      }
      else if ((value.length() >= 3) && value.substring(0, 2).equalsIgnoreCase("0t"))
      {
        radix = 10;
        value = value.substring(2);
      }
      else if ((value.length() >= 3) && value.substring(0, 2).equalsIgnoreCase("0x"))
      {
        radix = 16;
        value = value.substring(2);
      }

      m_value = Long.parseLong(value, radix);
    }
    catch (Exception ex)
    {
      // Any failure becomes a ConversionException, including null input, values out of long range
      // and bad digits. Its source is an empty KPLString, so the text is not reported.
      throw new ConversionException(
        new KPLString(),
        KPLObject.INTEGER
        );
    }
  }

  protected Object writeReplace()
    throws ObjectStreamException
  {
    return new kpl.KPLInteger(this);
  }

  /**
   * Converts this to a KPLBoolean.
   */
  public KPLBoolean convertToBoolean()
  {
    // Any nonzero value, negative included, is true.
    return new KPLBoolean(
       m_value != 0
       );
  }


  /**
   * Converts to a KPLDate.  This inteprets as building a date from msecs.
   */
  public KPLDate convertToDate()
  {
    // KPLDate truncates the msecs to local midnight, so any two values within the same local day
    // give the same date.
    return new KPLDate(m_value);
  }


  /**
   * Converts to a KPLDateTime.
   */
  public KPLDateTime convertToDateTime()
  {
    return new KPLDateTime(m_value);
  }


  /**
   * Returns this as a KPLInteger
   */
  public KPLInteger convertToInteger()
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
      new KPLInteger(m_value)
      );
    return new KPLList(vector);
  }


  /**
   * Converts to a KPLReal.
   */
  public KPLReal convertToReal()
  {
    // Values beyond 2^53 lose precision as a double: 9,007,199,254,740,993 becomes
    // 9,007,199,254,740,992.
    return new KPLReal(m_value);
  }


  /**
   * Converts to a KPLString.
   */
  public KPLString convertToString()
  {
    return new KPLString(Long.toString(m_value));
  }


  /**
   * Converts to a KPLTime, interpreting the value as msecs.
   */
  public KPLTime convertToTime()
  {
    return new KPLTime(m_value);
  }


  /**
   * Converts to a String.
   */
  public String toString()
  {
    return Long.toString(m_value);
  }


  /**
   * Returns the value.
   */
  public long value()
  {
    return m_value;
  }


  /**
   * Do arithmetic on the numbers.  Supports "+", "-", "*", "/" and "\%".
   */
  public static KPLInteger arithmetic(
    KPLInteger value1,
    String op,
    KPLInteger value2
    )
  {
    long v1 = value1.value();
    long v2 = value2.value();

    // Long arithmetic wraps on overflow without error: Long.MAX_VALUE + 1 gives Long.MIN_VALUE.
    // "/" truncates toward zero, so -7 / 2 is -3 and -7 % 2 is -1. "/" or "%" by zero throws
    // ArithmeticException.
    if (op.equals("+"))
    {
      return new KPLInteger(v1 + v2);
    }
    else {
      if (op.equals("-"))
      {
        return new KPLInteger(v1 - v2);
      }
      else {
        if (op.equals("*"))
        {
          return new KPLInteger(v1 * v2);
        }
        else {
          if (op.equals("/"))
          {
            return new KPLInteger(v1 / v2);
          }
          else {
            if (op.equals("%"))
            {
              return new KPLInteger(v1 % v2);
            }
          }
        }
      }
    }

    //unknown operator
    return new KPLInteger(0);
  }


  /**
   * Do bit operations on the integers: &, |, ^, ~, << and >>.
   */
  public static KPLInteger bitop(
    KPLInteger value1,
    String op,
    KPLInteger value2
    )
  {
    long v1 = value1.value();
    long v2 = value2.value();

    // value2 is read even for "~", which ignores it, so it must still be non-null.
    if (op.equals("&"))
    {
      return new KPLInteger(v1 & v2);
    }
    else {
      if (op.equals("|"))
      {
        return new KPLInteger(v1 | v2);
      }
      else {
        if (op.equals("^"))
        {
          return new KPLInteger(v1 ^ v2);
        }
        else {
          if (op.equals("~"))
          {
            return new KPLInteger(~v1);
          }
          else {
            if (op.equals("<<"))
            {
              // Java uses only the low 6 bits of a long shift count, so 1 << 65 gives 2 and a
              // count of 64 leaves v1 unchanged. ">>" keeps the sign bit.
              return new KPLInteger(v1 << (int) v2);
            }
            else {
              if (op.equals(">>"))
              {
                return new KPLInteger(v1 >> (int) v2);
              }
            }
          }
        }
      }
    }
    //if all else fails
    return new KPLInteger(0);
  }

  /**
   * Compare KPLInteger
   */
  public static boolean compare(
    KPLInteger value1,
    String op,
    KPLInteger value2
    )
  {
    long v1 = value1.value();
    long v2 = value2.value();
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
  
  /** Pads out a long to a string of size size.
   * @param value long to pad out.
   * @param size number of places to pad out.
   * @param pad character to use.
   * @return string containing the number with padding.
   */
  public static String padInteger(long value, int size, char pad){
    return  padInteger(Long.toString(value), size, pad);
  }

  /** Pads out a string with leading pads prior to reaching word of size size.
   * @param aString string to pad out
   * @param size number of places to pad out.
   * @param pad character to use for the padding.
   * @return string of size word containing pads and string.
   */
  public static String padInteger(String aString, int size, char pad){
    // Null stays null, and a string already size characters or longer is returned unchanged. For
    // example, "42" with size 5 and pad '0' gives "00042".
    if (aString == null) {
      return null;
    } else {
      if (size <= aString.length()){
        return aString;
      } else {
        StringBuffer sb = new StringBuffer();
        int delta = size - aString.length();
        for (int i = 0; i < delta; i++){
          sb.append(pad);
        }
        //now append the string
        sb.append(aString);
        return sb.toString();
      }
    }
  }

}
