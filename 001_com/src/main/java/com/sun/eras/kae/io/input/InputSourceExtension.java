package com.sun.eras.kae.io.input;

import com.sun.eras.kae.engine.kce2.RunSystemInfoImpl;

import java.io.File;

/**
 * This interface captures an extended level of function
 * supported by some implementations of
 * the {@link InputSource InputSource} interface.
 * These methods are not mandatory for all implementations.
 * <p>
 * An <code>InputSourceNotExtendedException</code>
 * reports an <code>InputSource</code> that
 * was expected to implement this interface and does not.
*/

public interface InputSourceExtension
extends InputSource {

  /**
 * Ask the associated system for its hostname.
  @return the hostname
    @exception UnsupportedOperationException if this
    InputSource cannot implement the operation.
    @exception InputSourceException to report a structural failing
    related to the host of this input source.
 */

    public String hostName()
    throws UnsupportedOperationException, InputSourceException;

      /**
     Maps a configuration file name to a file of this input source.

       @exception UnsupportedOperationException if this
       InputSource cannot implement the operation.
       @exception InputSourceException to report a structural failing
       related to the host of this input source.
    */

       public File mapFileName(String configFileName)
       throws UnsupportedOperationException, InputSourceException;

    /**
     * Maps to a messages directory of this input source.
     * @exception UnsupportedOperationException if this
     *            InputSource cannot implement the operation.
       @exception InputSourceException to report a structural failing
       related to the host of this input source.
     */

    public File mapMessageDirectory(String macroExp)
    throws UnsupportedOperationException, InputSourceException;

    /**
     * Tests the given process against the host of this input source.
     * @exception UnsupportedOperationException if this
    *            InputSource cannot implement the operation.
      @exception InputSourceException to report a structural failing
      related to the host of this input source.
   */


       public boolean isHostProcess(String processOn)
       throws UnsupportedOperationException, InputSourceException;

    /**
     * Returns the serial number as a string.
     * @exception UnsupportedOperationException if this
    *            InputSource cannot implement the operation.
      @exception InputSourceException to report a structural failing
      related to the host of this input source.
   */

public String getSerialNumber()
        throws UnsupportedOperationException, InputSourceException;

    /**
     * Checks the given hosts of the cluster against the present system.
     * @param hosts the hosts to check
     * @exception UnsupportedOperationException if this
    *            InputSource cannot implement the operation.
     @exception InputSourceException to report a structural failing
     related to the host of this input source.
    */

public boolean systemControllerCheck(String[] hosts)
     throws UnsupportedOperationException, InputSourceException;

    /**
     * Collects cluster information into the given
     * <code>RunSystemInfoImpl</code>.
     *
     * @exception UnsupportedOperationException if this
    *            InputSource cannot implement the operation.
     @exception InputSourceException to report a structural failing
     related to the host of this input source.
    */

public void collectClusterInfo(RunSystemInfoImpl _clusters)
     throws UnsupportedOperationException, InputSourceException;

}
