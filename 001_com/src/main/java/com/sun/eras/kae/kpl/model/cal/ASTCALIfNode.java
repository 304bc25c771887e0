/*
 * Node type with no fields or methods of its own; only the id reaches SimpleNode.
 */
package com.sun.eras.kae.kpl.model.cal;

public class ASTCALIfNode extends SimpleNode
{
  public ASTCALIfNode(int id)
  {
    super(id);
  }
}
