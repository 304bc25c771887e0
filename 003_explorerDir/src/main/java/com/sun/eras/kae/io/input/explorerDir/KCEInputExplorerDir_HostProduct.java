/*
 * Picks which explorer handoff answers a fact lookup and returns its result: hostId goes to its
 * own handler, some HostProduct items to HA handlers, the rest to "products".
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;

public class KCEInputExplorerDir_HostProduct implements ExplorerHandoff{

  public Fact locateFact(
        InputSourceContextExtension ext,
        InputExplorerDir exp, 
        String factGroup, 
        String factItem, 
        String varName,
        Fact parentFact)
        throws InputSourceException
  {
    // Checked before the group, so hostId routes to its handler in any fact group.
    if (varName.equals("hostId")) {
      return exp.callHandOff(ext,"hostId",factGroup,factItem,varName,parentFact);
    }
    if (factGroup.equals("HostProduct")) {
      // Substring matches are tried informix, oracle, sybase, so an item naming two goes to the
      // first.
      if (!varName.equals("isInstalled")) {
	// ha installations have their own handlers
	if (factItem.indexOf("hainformix") >= 0) {
	  return exp.callHandOff(ext,"products_hainformix",factGroup,factItem,varName,parentFact);
	} else if (factItem.indexOf("haoracle") >= 0) {
	  return exp.callHandOff(ext,"products_haoracle",factGroup,factItem,varName,parentFact);
	} else if (factItem.indexOf("hasybase") >= 0) {
	  return exp.callHandOff(ext,"products_hasybase",factGroup,factItem,varName,parentFact);
	}
      }
    }
    return exp.callHandOff(ext,"products",factGroup,factItem,varName,parentFact);
  }

}
