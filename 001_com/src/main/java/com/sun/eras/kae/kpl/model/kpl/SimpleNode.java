package com.sun.eras.kae.kpl.model.kpl;

import java.io.Serializable;

/**
 * Base of the KPL tree nodes. Serializable: KCECheckKPL holds the tree, and LibraryFunction
 * writes an ASTKPLDefine into a library JAR.
 */
public class SimpleNode implements Node, Serializable
{
  protected  Node parent;
  protected  Node[] children;
  protected  int id;
  protected  KPL parser;

  public SimpleNode(int i)
  {
    id = i;
  }

  public SimpleNode(KPL p, int i)
  {
    this(i);
    parser = p;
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

  /**
   * Removes child i; the later children move down one place.
   */
  public void jjtRemoveChild(int i)
  {
    Node c[] = new Node[children.length - 1];
    System.arraycopy(children, 0, c, 0, i);
    System.arraycopy(children, i + 1, c, i, children.length - i - 1);
    children = c;
  }

  public int getId()
  {
    return id;
  }

  public String toString()
  {
    return KPLTreeConstants.jjtNodeName[id];
  }

  public String toString(String prefix)
  {
    return prefix + toString();
  }

  /**
   * The tree as text, one node a line, each child indented two spaces more than its parent.
   */
  public String dump(String prefix)
  {
    StringBuffer sb = new StringBuffer(toString(prefix));
    sb.append('\n');
    if (children != null)
    {
      for (int i = 0; i < children.length; ++i)
      {
        SimpleNode n = (SimpleNode) children[i];
        if (n != null)
        {
          sb.append(n.dump(prefix + "  "));
        }
      }
    }
    return sb.toString();
  }
}
