/*
 * Node type that only hands its id to the SimpleNode constructor.
 */
package com.sun.eras.kae.kpl.model.cal;

public class ASTCALRuleFiringOrNode extends SimpleNode
{
  public ASTCALRuleFiringOrNode(int id)
  {
    super(id);
  }
}
