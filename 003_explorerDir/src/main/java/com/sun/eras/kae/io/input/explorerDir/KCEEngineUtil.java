/*
 * Declares an empty subclass that inherits FactKeyUtil's members unchanged and adds nothing.
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.kae.facts.FactKeyUtil;

public class KCEEngineUtil extends FactKeyUtil {

}
