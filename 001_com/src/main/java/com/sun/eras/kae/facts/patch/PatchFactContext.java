/*
 * Supplies the fact locator that the patch checks query.
 */
package com.sun.eras.kae.facts.patch;

import com.sun.eras.kae.facts.FactLocator;

public interface PatchFactContext {

    public FactLocator getFactLocator();
}
