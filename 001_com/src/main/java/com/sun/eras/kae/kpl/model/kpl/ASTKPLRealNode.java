package com.sun.eras.kae.kpl.model.kpl;

/**
 * A real literal; value() is its text as written, e.g. "2.5".
 */
public class ASTKPLRealNode extends SimpleNode {

  private String value;

  public ASTKPLRealNode(int id) {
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
