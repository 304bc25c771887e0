/*
 * Gives check processing the default CML translator to use.
 */
package com.sun.eras.kae.engine.kce;

import com.sun.eras.common.translator.cml.CmlTranslator;

/**
 * The Interface KCECheckCMLContext.<br>
 * 
 */
public interface KCECheckCMLContext {

    public CmlTranslator getDefaultCmlTranslator();
}
