package com.sun.eras.kae.engine.kce2;

import java.util.Hashtable;

/**
 * Mapping of variables.
 *
 *
 *
 */
public class VariableMap extends Hashtable {

}
