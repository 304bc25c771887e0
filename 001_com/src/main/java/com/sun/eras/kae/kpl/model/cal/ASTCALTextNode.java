/*
 * Node type identical to SimpleNode except for its class; id passes straight through.
 */
package com.sun.eras.kae.kpl.model.cal;

public class ASTCALTextNode extends SimpleNode
{
  public ASTCALTextNode(int id)
  {
    super(id);
  }
}
