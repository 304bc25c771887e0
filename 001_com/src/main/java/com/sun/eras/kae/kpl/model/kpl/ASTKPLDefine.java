package com.sun.eras.kae.kpl.model.kpl;

/**
 * A define: value() is the function name, the children its parameters and then its body.
 */
public class ASTKPLDefine extends SimpleNode {

  private String value;

  public ASTKPLDefine(int id) {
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
