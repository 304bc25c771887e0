package com.sun.eras.kae.kpl.model.kpl;

/**
 * The label of a rule, "R1:" or, for an optional rule, "R1?:". KPLEvaluator records the rule's
 * result under rulename() in firedRules.
 */
public class ASTKPLRulenameNode extends SimpleNode {

  private String rulename;

  private boolean optional;

  public ASTKPLRulenameNode(int id) {
    super(id);
  }

  public void setRulename(String rulename) {
    this.rulename = rulename;
  }

  public String rulename() {
    return rulename;
  }

  public void setOptional(boolean optional) {
    this.optional = optional;
  }

  public boolean optional() {
    return optional;
  }

  public String toString() {
    return super.toString() + " " + rulename + (optional ? " (optional)" : "");
  }
}
