package com.sun.eras.kae.io.input;

import java.util.Vector;

/**
 * A <code>Vector</code> of {@link InputSource InputSource} objects,
 * one per data collector input the engine reads facts from.
 */
public class InputSourceVector extends Vector {

}
