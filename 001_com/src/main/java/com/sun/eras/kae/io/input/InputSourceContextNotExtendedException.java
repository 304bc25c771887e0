/*
 * Raised when a context is not an InputSourceContextExtension; the context's toString fills {0},
 * so the context must be non-null.
 */
package com.sun.eras.kae.io.input;

import com.sun.eras.common.util.MessageKey;

public class InputSourceContextNotExtendedException extends InputSourceException {

  public InputSourceContextNotExtendedException(InputSourceContext iSC) {
    super(new MessageKey("InputSourceContextExtensionExpected"), "Expected an Extended input source context, but {0} is not.", new Object[] { iSC.toString() }, null, null);
  }
}
