package com.sun.eras.kae.kpl.model.cal;

/**
 * A rule name in a condition, as KPL rule labels set it.
 */
public class ASTCALRulenameNode extends SimpleNode
{
  private String rulename;

  public ASTCALRulenameNode(int id)
  {
    super(id);
  }

  public void setRulename(String rulename)
  {
    this.rulename = rulename;
  }

  public String rulename()
  {
    return rulename;
  }

  public String toString()
  {
    return super.toString() + " " + rulename;
  }
}
