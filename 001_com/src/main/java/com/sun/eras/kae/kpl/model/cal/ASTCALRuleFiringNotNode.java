/*
 * Node type whose whole behaviour comes from SimpleNode; the constructor forwards id.
 */
package com.sun.eras.kae.kpl.model.cal;

public class ASTCALRuleFiringNotNode extends SimpleNode
{
  public ASTCALRuleFiringNotNode(int id)
  {
    super(id);
  }
}
