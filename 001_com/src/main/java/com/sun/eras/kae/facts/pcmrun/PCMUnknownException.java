/*
 * Fact exception raised when a PCM lookup fails; every constructor ends in a FactException
 * constructor.
 */
package com.sun.eras.kae.facts.pcmrun;

import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.kae.facts.FactException;

import java.text.Format;

public class PCMUnknownException extends FactException {

  public PCMUnknownException(LocalizedString lstr) {
    super(lstr, (Throwable) null);
  }

  public PCMUnknownException(LocalizedString lstr, Throwable cause) {
    super(lstr, cause);
  }

  public PCMUnknownException(MessageKey mkey, String defMesg, Object[] m_args,
      Format[] formats, Throwable cause) {
    super(mkey, defMesg, m_args, formats, cause);
  }


  public PCMUnknownException(MessageKey mkey) {
    this(mkey, "Unknown message", null, null, null);

  }

  public PCMUnknownException(MessageKey mkey, String m1) {

    this(mkey, m1, (Throwable) null);

  }

  /**
   * The one- and two-string forms pass their strings as format arguments with a null default
   * message, so the text comes from the MessageKey; key bugNotInMatrix with "1234" gives arguments
   * ["1234"].
   */
  public PCMUnknownException(MessageKey mkey, String m1, Throwable cause) {

    this(mkey, null, new Object[]{m1}, null, cause);

  }

  public PCMUnknownException(MessageKey mkey, String m1, String m2) {

    this(mkey, m1, m2, (Throwable) null);

  }

  public PCMUnknownException(MessageKey mkey, String m1, String m2, Throwable cause) {

    this(mkey, null, new Object[]{m1, m2}, null, cause);

  }

}
