package com.sun.eras.kae.kpl.model.cal;

import java.io.Serializable;

/**
 * Serializable, so that a check keeps its parsed text (KCECheckCAL holds the tree).
 */
public class SimpleNode implements Node, Serializable
{
  protected  Node parent;
  protected  Node[] children;
  protected  int id;

  public SimpleNode(int i)
  {
    id = i;
  }

  public void jjtOpen()
  {
  }

  public void jjtClose()
  {
  }

  public void jjtSetParent(Node n)
  {
    parent = n;
  }

  public Node jjtGetParent()
  {
    return parent;
  }

  /**
   * Grows the array to exactly i+1 slots, so children may arrive out of order. Skipped slots stay
   * null but still count in jjtGetNumChildren.
   */
  public void jjtAddChild(Node n, int i)
  {
    if (children == null)
    {
      children = new Node[i + 1];
    }
    else if (i >= children.length)
    {
      Node c[] = new Node[i + 1];
      System.arraycopy(children, 0, c, 0, children.length);
      children = c;
    }
    children[i] = n;
  }

  public Node jjtGetChild(int i)
  {
    return children[i];
  }

  public int jjtGetNumChildren()
  {
    return (children == null) ? 0 : children.length;
  }

  /* You can override these two methods in subclasses of SimpleNode to
     customize the way the node appears when the tree is dumped.  If
     your output uses more than one line you should override
     toString(String), otherwise overriding toString() is probably all
     you need to do. */

  public String toString()
  {
    // id must be a valid index into jjtNodeName, or this throws.
    return CALTreeConstants.jjtNodeName[id];
  }

  public String toString(String prefix)
  {
    return prefix + toString();
  }

  /* Override this method if you want to customize how the node dumps
     out its children. */

  public void dump(String prefix)
  {
    System.out.println(toString(prefix));
    if (children != null)
    {
      for (int i = 0; i < children.length; ++i)
      {
        // Every child must be a SimpleNode. Null slots left by out-of-order adds are skipped.
        SimpleNode n = (SimpleNode) children[i];
        if (n != null)
        {
          n.dump(prefix + "  ");
        }
      }
    }
  }
}
