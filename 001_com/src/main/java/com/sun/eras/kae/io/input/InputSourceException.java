/*
 * Abstract base for the exceptions raised by input sources and their helpers. Every constructor
 * forwards its arguments unchanged to KaeIOException, and the LocalizedString form without a cause
 * passes null.
 */
package com.sun.eras.kae.io.input;

import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.kae.io.KaeIOException;

import java.text.Format;

/**
Base class for all exceptions raised by
<code>InputSource</code>'s and their helpers.
*/

public abstract class InputSourceException extends KaeIOException {

               public InputSourceException(LocalizedString ls)  { super(ls, null); }
               public InputSourceException(LocalizedString ls, Throwable cause)  { super(ls, cause); }
               public InputSourceException(MessageKey key, String msgTemplate, Object[] arguments, Format[] formats, Throwable cause) { super(key, msgTemplate, arguments, formats, cause); }

    public InputSourceException() {}
    public InputSourceException(Throwable cause) { super(cause); }

}
