package com.sun.eras.kae.kpl.model.kpl;

/**
 * An integer literal; value() is its text as written, e.g. "-5" or "0x1f".
 */
public class ASTKPLIntegerNode extends SimpleNode {

  private String value;

  public ASTKPLIntegerNode(int id) {
    super(id);
  }

  public void setValue(String value) {
    this.value = value;
  }

  public String value() {
    return value;
  }

  public String toString() {
    return super.toString() + " " + value;
  }
}
