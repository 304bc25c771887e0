package com.sun.eras.kae.kpl.model.kpl;

/**
 * A boolean literal; value() is "true" or "false".
 */
public class ASTKPLBooleanNode extends SimpleNode {

  private String value;

  public ASTKPLBooleanNode(int id) {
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
