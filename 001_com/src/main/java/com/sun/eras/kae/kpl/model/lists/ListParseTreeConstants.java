/*
 * Numbers each parse-tree node kind and names it; jjtNodeName is indexed by those numbers, so each
 * constant must equal its name's position in the array.
 */
package com.sun.eras.kae.kpl.model.lists;

public interface ListParseTreeConstants
{
  public int JJTLISTPARSE = 0;
  public int JJTLISTPARSELISTNODE = 1;
  public int JJTLISTPARSEBOOLEANNODE = 2;
  public int JJTLISTPARSEINTEGERNODE = 3;
  public int JJTLISTPARSEREALNODE = 4;
  public int JJTLISTPARSESTRINGNODE = 5;


  public String[] jjtNodeName = {
    "ListParse",
    "ListParseListNode",
    "ListParseBooleanNode",
    "ListParseIntegerNode",
    "ListParseRealNode",
    "ListParseStringNode",
  };
}
