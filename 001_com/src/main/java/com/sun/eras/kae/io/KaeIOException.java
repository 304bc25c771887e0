/*
 * Abstract base for the I/O-related KaeException types. Every constructor forwards its arguments
 * unchanged to the matching KaeException constructor, and the one-argument LocalizedString form
 * passes null as the cause.
 */
package com.sun.eras.kae.io;

import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.kae.KaeException;

import java.text.Format;

public abstract class KaeIOException extends KaeException {

               public KaeIOException(LocalizedString ls)  { super(ls, null); }
               public KaeIOException(LocalizedString ls, Throwable cause)  { super(ls, cause); }
               public KaeIOException(MessageKey key, String msgTemplate, Object[] arguments, Format[] formats, Throwable cause) { super(key, msgTemplate, arguments, formats, cause); }

    public KaeIOException() {}
    public KaeIOException(Throwable cause) { super(cause); }
}
