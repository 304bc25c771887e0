/*
 * Context variant that also offers input sources a fact store and a KCE logger.
 */
package com.sun.eras.kae.io.input;

import com.sun.eras.kae.engine.kce.KCELogger;
import com.sun.eras.kae.facts.store.IFactStorage;

public interface InputSourceContextExtension
extends InputSourceContext {

  public IFactStorage inputSourceFactStore();
  
  public KCELogger logger();

}
