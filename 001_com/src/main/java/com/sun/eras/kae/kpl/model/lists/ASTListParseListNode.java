/*
 * Unlike the literal nodes beside it, this node stores no value text; it only passes its id to
 * SimpleNode.
 */
package com.sun.eras.kae.kpl.model.lists;

public class ASTListParseListNode extends SimpleNode
{
  public ASTListParseListNode(int id)
  {
    super(id);
  }
}
