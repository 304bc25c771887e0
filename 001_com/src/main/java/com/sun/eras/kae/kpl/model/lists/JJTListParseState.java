package com.sun.eras.kae.kpl.model.lists;

import java.util.Stack;

/**
 * Tree builder of the parser: a stack of finished nodes, and for every open node scope a mark
 * that tells where the children of that scope begin on the stack.
 */
class JJTListParseState
{
  private Stack nodes;
  private Stack marks;

  /** Number of nodes on the stack. */
  private int sp;
  /** Stack position at which the current node scope began. */
  private int mk;

  JJTListParseState()
  {
    nodes = new Stack();
    marks = new Stack();
    sp = 0;
    mk = 0;
  }

  /* Call this to reinitialize the node stack.  It is called
     automatically by the parser's ReInit() method. */
  void reset()
  {
    nodes.removeAllElements();
    marks.removeAllElements();
    sp = 0;
    mk = 0;
  }

  private void pushNode(Node n)
  {
    nodes.push(n);
    ++sp;
  }

  /* Returns the node on the top of the stack, and remove it from the
     stack.  A pop below the current mark closes that scope's mark. */
  Node popNode()
  {
    if (--sp < mk)
    {
      mk = ((Integer) marks.pop()).intValue();
    }
    return (Node) nodes.pop();
  }

  /* Returns the number of children on the stack in the current node
     scope. */
  int nodeArity()
  {
    return sp - mk;
  }

  /** Drops the children of the scope and the scope itself; n is not pushed. */
  void clearNodeScope(Node n)
  {
    while (sp > mk)
    {
      popNode();
    }
    mk = ((Integer) marks.pop()).intValue();
  }

  void openNodeScope(Node n)
  {
    marks.push(new Integer(mk));
    mk = sp;
    n.jjtOpen();
  }

  /* A definite node is constructed from a specified number of
     children.  That number of nodes are popped from the stack and
     made the children of the definite node.  Then the definite node
     is pushed on to the stack. */
  void closeNodeScope(Node n, int num)
  {
    mk = ((Integer) marks.pop()).intValue();
    while (num-- > 0)
    {
      Node c = popNode();
      c.jjtSetParent(n);
      n.jjtAddChild(c, num);
    }
    n.jjtClose();
    pushNode(n);
  }

  /* A conditional node is constructed if its condition is true.  All
     the nodes that have been pushed since the node was opened are
     made children of the conditional node, which is then pushed
     on to the stack.  If the condition is false the node is not
     constructed and they are left on the stack. */
  void closeNodeScope(Node n, boolean condition)
  {
    if (condition)
    {
      int a = nodeArity();
      mk = ((Integer) marks.pop()).intValue();
      while (a-- > 0)
      {
        Node c = popNode();
        c.jjtSetParent(n);
        n.jjtAddChild(c, a);
      }
      n.jjtClose();
      pushNode(n);
    }
    else
    {
      mk = ((Integer) marks.pop()).intValue();
    }
  }
}
