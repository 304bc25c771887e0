package com.sun.eras.kae.engine.kce2;

import java.util.Hashtable;

/**
 * Mapping of fired rules.
 *
 *
 *
 */
public class RulesFiredMap extends Hashtable {
}
