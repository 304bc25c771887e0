package com.sun.eras.kae.kpl.model.kpl;

/**
 * A variable; name() is written without its leading "?".
 */
public class ASTKPLVariableNode extends SimpleNode {

  private String name;

  public ASTKPLVariableNode(int id) {
    super(id);
  }

  public void setName(String name) {
    this.name = name;
  }

  public String name() {
    return name;
  }

  public String toString() {
    return super.toString() + " ?" + name;
  }
}
