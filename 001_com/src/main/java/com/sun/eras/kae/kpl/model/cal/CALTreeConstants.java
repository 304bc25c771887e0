package com.sun.eras.kae.kpl.model.cal;

public interface CALTreeConstants
{
  public int JJTCAL = 0;
  public int JJTCALIFNODE = 1;
  public int JJTVOID = 2;
  public int JJTCALRULEFIRINGORNODE = 3;
  public int JJTCALRULEFIRINGANDNODE = 4;
  public int JJTCALRULEFIRINGNOTNODE = 5;
  public int JJTCALRULENAMENODE = 6;
  public int JJTCALTEXTNODE = 7;
  public int JJTCALFACTNODE = 8;
  public int JJTCALWORDNODE = 9;
  public int JJTCALVARIABLENODE = 10;


  /**
   * Entry order must match the JJT ids above, because SimpleNode.toString looks a name up by its
   * id. Id 2 belongs to no node class.
   */
  public String[] jjtNodeName = {
    "CAL",
    "CALIfNode",
    "void",
    "CALRuleFiringOrNode",
    "CALRuleFiringAndNode",
    "CALRuleFiringNotNode",
    "CALRulenameNode",
    "CALTextNode",
    "CALFactNode",
    "CALWordNode",
    "CALVariableNode",
  };
}
