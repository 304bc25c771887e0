package com.sun.eras.kae.kpl.model.lists;

/**
 * Holds the boolean literal as written; the caller converts the text.
 */
public class ASTListParseBooleanNode extends SimpleNode
{
  private String value;

  public ASTListParseBooleanNode(int id)
  {
    super(id);
  }

  public void setValue(String image)
  {
    value = image;
  }

  public String value()
  {
    return value;
  }

  public String toString()
  {
    return super.toString() + " " + value;
  }
}
