/*
 * Node type holding no state beyond what SimpleNode keeps for the given id.
 */
package com.sun.eras.kae.kpl.model.cal;

public class ASTCALRuleFiringAndNode extends SimpleNode
{
  public ASTCALRuleFiringAndNode(int id)
  {
    super(id);
  }
}
