/*
 * Node type adding nothing to SimpleNode; its constructor only passes the id.
 */
package com.sun.eras.kae.kpl.model.cal;

public class ASTCAL extends SimpleNode
{
  public ASTCAL(int id)
  {
    super(id);
  }
}
