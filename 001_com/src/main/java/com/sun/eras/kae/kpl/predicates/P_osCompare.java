/*
 * Declares a predicate whose behaviour comes entirely from P_dottedCompare, since it adds no
 * members.
 */
package com.sun.eras.kae.kpl.predicates;

public final class P_osCompare extends P_dottedCompare {
}
