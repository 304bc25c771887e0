package com.sun.eras.kae.kpl.model.kpl;

/**
 * A quoted literal; value() is the text between the quotes.
 */
public class ASTKPLStringNode extends SimpleNode {

  private String value;

  public ASTKPLStringNode(int id) {
    super(id);
  }

  public void setValue(String value) {
    this.value = value;
  }

  public String value() {
    return value;
  }

  public String toString() {
    return super.toString() + " \"" + value + "\"";
  }
}
