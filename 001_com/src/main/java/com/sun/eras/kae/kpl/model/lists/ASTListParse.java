/*
 * A tree node type that adds no fields or methods; its constructor only passes the id to
 * SimpleNode.
 */
package com.sun.eras.kae.kpl.model.lists;

public class ASTListParse extends SimpleNode
{
  public ASTListParse(int id)
  {
    super(id);
  }
}
