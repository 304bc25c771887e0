package com.sun.eras.kae.io.input;

import com.sun.eras.common.util.MessageKey;

public class InputSourceNotExtendedException extends InputSourceException {

  /**
   * iS must not be null, since its toString fills the {0} argument.
   */
  public InputSourceNotExtendedException(InputSource iS) {
    super(new MessageKey("InputSourceExtensionExpected"), "Expected an Extended input source, but {0} is not.", new Object[] { iS.toString() }, null, null);
  }
}
