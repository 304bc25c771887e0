package com.sun.eras.kae.kpl.model.lists;

/**
 * Holds a quoted literal without its quotes: "a b" and 'a b' both give a b.
 */
public class ASTListParseStringNode extends SimpleNode
{
  private String value;

  public ASTListParseStringNode(int id)
  {
    super(id);
  }

  /** The token image always starts and ends with the same quote character. */
  public void setValue(String image)
  {
    value = image.substring(1, image.length() - 1);
  }

  public String value()
  {
    return value;
  }

  public String toString()
  {
    return super.toString() + " \"" + value + "\"";
  }
}
