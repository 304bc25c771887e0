package com.sun.eras.kae.kpl.model;

import com.sun.eras.kae.kpl.model.lists.ASTListParseBooleanNode;
import com.sun.eras.kae.kpl.model.lists.ASTListParseIntegerNode;
import com.sun.eras.kae.kpl.model.lists.ASTListParseListNode;
import com.sun.eras.kae.kpl.model.lists.ASTListParseRealNode;
import com.sun.eras.kae.kpl.model.lists.ASTListParseStringNode;
import com.sun.eras.kae.kpl.model.lists.ListParse;
import com.sun.eras.kae.kpl.model.lists.SimpleNode;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class KPLList
  extends KPLObject
  implements Serializable
{

  private final static long serialVersionUID = -7158875544195445074L;


  /**
   * Elements are KPLObjects; every accessor casts them without checking.
   */
  protected Vector m_value;


  /**
   * Constructor for the KPLList object
   */
  public KPLList(kpl.KPLList x)
  {
    // Takes the Vector from the kpl.KPLList form written by writeReplace. size and toString also
    // accept a null Vector.
    super(KPLObject.LIST);
    m_value = x.getValue();
  }

  /**
   * Constructor for the KPLList object
   */
  public KPLList()
  {
    super(KPLObject.LIST);
    m_value = new Vector();
  }


  /**
   * Adds the objects to the list.  Each object is turned into a KPL object; the given
   * Vector is used as is if no object needed converting.
   *
   * @param objects the objects.
   */
  public KPLList(List objects)
    throws IllegalArgumentException
  {
    super(KPLObject.LIST);
    if (objects != null)
    {
      Vector v = new Vector(objects.size());
      boolean converted = false;
      for (Iterator i = objects.iterator(); i.hasNext();)
      {
        Object object = i.next();
        KPLObject obj = KPLObject.makeInstance(object);
        // An element counts as converted when makeInstance returns a different object; identity is
        // tested, not equality.
        if (object != obj)
        {
          converted = true;
        }
        v.add(obj);
      }
      // When nothing was replaced and the argument is a Vector, that Vector itself becomes the
      // list, so later changes made by the caller show up here. Any other List is copied.
      if ((!converted) && (objects instanceof Vector))
      {
        m_value = (Vector) objects;
      }
      else
      {
        m_value = v;
      }
    }
    else {
      // A null argument gives an empty list.
      m_value = new Vector();
    }

  }


  /**
   * Parses string according to grammar
   */
  public KPLList(String list)
  {
    super(KPLObject.LIST);

    // Null or empty text gives an empty list without parsing.
    if (
      (list != null)
      && !list.equals("")
      )
    {

      //utilize the parser to build out list
      ListParse parser = new ListParse(
        new StringReader(list)
        );

      SimpleNode node = null;
      try
      {
        node = parser.ListParse();
      }
      catch (Exception ex)
      {
      }

      //if an error was encountered create an empty list
      if (null == node)
      {
        m_value = new Vector();
        return;
      }
      else {
        //create up the list
        try
        {
          // The root's first child must be a list node. A bad element anywhere, such as an integer
          // literal out of long range, empties the whole list instead of dropping just that
          // element.
          m_value = createList(
            (ASTListParseListNode) node.jjtGetChild(0)
            );
        }
        catch (Exception ex)
        {
          m_value = new Vector();
        }
      }
    }
    else {
      m_value = new Vector();
    }
  }


  /**
   * Returns a vector from a list.
   */
  private Vector createList(ASTListParseListNode list)
    throws ConversionException
  {
    // Nested list nodes recurse into nested KPLLists. Null children and unknown node types are
    // skipped, so the result can be shorter than the child count.
    Vector vector = new Vector();
    for (int i = 0; i < list.jjtGetNumChildren(); i += 1)
    {
      SimpleNode node = (SimpleNode) list.jjtGetChild(i);
      if (node != null)
      {
        KPLObject object = null;

        if (node instanceof ASTListParseBooleanNode)
        {
          ASTListParseBooleanNode bn = (ASTListParseBooleanNode) node;
          // Literal text is converted through KPLString; a ConversionException there aborts the
          // whole list.
          object =
            new KPLString(
            bn.value()
            ).convertToBoolean();
        }

        else if (node instanceof ASTListParseIntegerNode)
        {
          ASTListParseIntegerNode in = (ASTListParseIntegerNode) node;
          object =
            new KPLString(
            in.value()
            ).convertToInteger();

        }

        else if (node instanceof ASTListParseListNode)
        {
          ASTListParseListNode ln = (ASTListParseListNode) node;
          object = new KPLList(
            createList(ln)
            );
        }

        else if (node instanceof ASTListParseRealNode)
        {
          ASTListParseRealNode rn = (ASTListParseRealNode) node;
          object =
            new KPLString(
            rn.value()
            ).convertToReal();
        }

        else if (node instanceof ASTListParseStringNode)
        {
          ASTListParseStringNode sn = (ASTListParseStringNode) node;
          object =
            new KPLString(
            sn.value()
            );
        }

        if (object != null)
        {
          vector.addElement(object);
        }
      }
    }
    return vector;
  }

  
  protected Object writeReplace()
    throws ObjectStreamException
  {
    return new kpl.KPLList(this);
  }
  
  /**
   * Converts the object at position 0 to a boolean.  Throws a ConversionException if
   * the list does not hold exactly one element.
   */
  public KPLBoolean convertToBoolean()
    throws ConversionException
  {
    // Only a one-element list converts, and it delegates to that element, so nested single lists
    // unwrap: [ [ 5 ] ] gives the integer 5. Empty lists and longer lists throw.
    if (m_value.size() == 1)
    {
      KPLObject object = (KPLObject) m_value.elementAt(0);
      return object.convertToBoolean();
    }
    throw new ConversionException(
      this,
      KPLObject.BOOLEAN
      );
  }


  /**
   * Converts the object at position 0 to a date.  Throws a ConversionException if
   * the list does not hold exactly one element.
   */
  public KPLDate convertToDate()
    throws ConversionException
  {
    if (m_value.size() == 1)
    {
      KPLObject object = (KPLObject) m_value.elementAt(0);
      return object.convertToDate();
    }
    throw new ConversionException(
      this,
      KPLObject.DATE
      );
  }


  /**
   * Converts the object at position 0 to a date time.  Throws a ConversionException if
   * the list does not hold exactly one element.
   */
  public KPLDateTime convertToDateTime()
    throws ConversionException
  {
    if (m_value.size() == 1)
    {
      KPLObject object = (KPLObject) m_value.elementAt(0);
      return object.convertToDateTime();
    }
    throw new ConversionException(
      this,
      KPLObject.DATETIME
      );
  }


  /**
   * Converts the object at position 0 to an long.  Throws a ConversionException if
   * the list does not hold exactly one element.
   */
  public KPLInteger convertToInteger()
    throws ConversionException
  {
    if (m_value.size() == 1)
    {
      KPLObject object = (KPLObject) m_value.elementAt(0);
      return object.convertToInteger();
    }
    throw new ConversionException(
      this,
      KPLObject.INTEGER
      );
  }


  /**
   * Returns this as a list.
   */
  public KPLList convertToList()
  {
    return new KPLList(m_value);
  }


  /**
   * Converts the object at position 0 to an real.  Throws a ConversionException if
   * the list does not hold exactly one element.
   */
  public KPLReal convertToReal()
    throws ConversionException
  {
    if (m_value.size() == 1)
    {
      KPLObject object = (KPLObject) m_value.elementAt(0);
      return object.convertToReal();
    }
    throw new ConversionException(
      this,
      KPLObject.REAL
      );
  }


  /**
   * Converts the whole list to its string representation.
   */
  public KPLString convertToString()
  {
    return new KPLString(toString());
  }


  /**
   * Converts the object at position 0 to an time.  Throws a ConversionException if
   * the list does not hold exactly one element.
   */
  public KPLTime convertToTime()
    throws ConversionException
  {
    if (m_value.size() == 1)
    {
      KPLObject object = (KPLObject) m_value.elementAt(0);
      return object.convertToTime();
    }
    throw new ConversionException(
      this,
      KPLObject.TIME
      );
  }


  /**
   * Convenience method to retrieve an element from this list at position.  It should
   * be noted that this method does not create a new with the object in location, because
   * KPLObject is immutable.  Out of range positions are clamped to the first or last
   * element.
   */
  public KPLObject elementAt(int position)
  {
    // With three elements, -2 gives the first and 7 gives the last. On an empty list the position
    // becomes -1 and Vector throws ArrayIndexOutOfBoundsException.
    if (position <= 0)
    {
      position = 0;
    }
    if (position >= m_value.size())
    {
      position = m_value.size() - 1;
    }
    return (KPLObject) m_value.elementAt(position);
  }


  /**
   * Returns the size of this list.
   */
  public int size()
  {
    if (m_value == null)
    {
      return 0;
    }
    return m_value.size();
  }


  /**
   * Returns the string representation.
   */
  public String toString()
  {
    if (m_value == null)
    {

      return "[ ]";
    }
    else {
      // 256 is only the initial buffer capacity; longer output still fits.
      int len = 256;
      StringBuffer sb = new StringBuffer(len);
      // Brackets appear only for two or more elements: 1 and 2 print as "[ 1 2 ]". A single
      // element prints bare, as "5", and an empty list prints an empty string.
      if (m_value.size() > 1)
      {
        sb.append("[");
      }
      for (int i = 0; i < m_value.size(); i++)
      {
        KPLObject ko = (KPLObject) m_value.elementAt(i);
        if (m_value.size() > 1)
        {
          sb.append(" ");
        }
        sb.append(ko.toString());
      }
      if (m_value.size() > 1)
      {
        sb.append(" ]");
      }
      return sb.toString();
    }
  }


  /**
   * Returns the value.
   */
  public Vector value()
  {
    return m_value;
  }

  /**
   * Compare list objects.
   */
  public static boolean compare(
    KPLList value1,
    String op,
    KPLList value2
    )
  {

    return false;
  }

}
