package com.sun.eras.kae.kpl.model.kpl;

/**
 * The name of the predicate or defined function a call names.
 */
public class ASTKPLPredicateNode extends SimpleNode {

  private String name;

  public ASTKPLPredicateNode(int id) {
    super(id);
  }

  public void setName(String name) {
    this.name = name;
  }

  public String name() {
    return name;
  }

  public String toString() {
    return super.toString() + " " + name;
  }
}
