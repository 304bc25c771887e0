package com.sun.eras.kae.io.input.explorerDir;

/**
 * Alternative spelling of the class name that we need to support; it is
 * handled exactly like KCEInputExplorerDir_SapParameter.
 */
public class KCEInputExplorerDir_SapPararmeter extends KCEInputExplorerDir_SapParameter
  implements ExplorerHandoff {
}
