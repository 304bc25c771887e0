package com.sun.eras.kae.kpl.model.cal;

/**
 * A variable reference ?Name.
 */
public class ASTCALVariableNode extends SimpleNode
{
  private String name;

  public ASTCALVariableNode(int id)
  {
    super(id);
  }

  /** Takes the token image; the leading "?" is dropped. */
  public void setName(String image)
  {
    name = image.substring(1);
  }

  /** The name without the "?". */
  public String name()
  {
    return name;
  }

  public String toString()
  {
    return super.toString() + " " + name;
  }
}
