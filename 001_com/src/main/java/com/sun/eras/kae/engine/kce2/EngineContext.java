/*
 * Defines what the engine exposes to its helpers during a run: the predicate context, fact
 * locator, input sources, the fact and recommendations stores, and the default CML translator,
 * with the source-backed getters able to fail with EngineException.
 */
package com.sun.eras.kae.engine.kce2;

import com.sun.eras.common.translator.cml.CmlTranslator;
import com.sun.eras.kae.engine.EngineException;
import com.sun.eras.kae.facts.FactLocator;
import com.sun.eras.kae.facts.store.IFactStorage;
import com.sun.eras.kae.io.input.InputSourceVector;
import com.sun.eras.kae.kpl.PredicateContext;

public interface EngineContext
{
    PredicateContext getPredicateContext();
    FactLocator getFactLocator();
    InputSourceVector getInputSources() throws EngineException;
    IFactStorage getFactStore() throws EngineException;
    IFactStorage getRecommendationsFactStore() throws EngineException;
    CmlTranslator getDefaultCmlTranslator();
}
