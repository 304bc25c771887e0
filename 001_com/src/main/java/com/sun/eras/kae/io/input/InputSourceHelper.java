package com.sun.eras.kae.io.input;

/**
Common interface for KAE <code>InputSource</code>
related helper classes, such as
{@link InputSource InputSource} implementations.
*/


public interface InputSourceHelper {

  /**
  Returns a <code>String</code> reference
  to the name of the object.
  */

    public String toString();

}
