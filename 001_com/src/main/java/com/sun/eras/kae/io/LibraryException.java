/*
 * Exception raised while loading or checking a KPL library. The convenience constructors all
 * funnel into the five-argument form, always passing null formats. Each one that takes a library
 * name or detail wraps it as the only message argument {0}. The message template is either null or
 * the supplied default text.
 */
package com.sun.eras.kae.io;

import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.kae.KaeException;

import java.text.Format;

/**
 * Generic exception related to loading a library.
 */
public class LibraryException extends KaeException {

               public LibraryException(LocalizedString ls)  { super(ls, null); }
               public LibraryException(LocalizedString ls, Throwable cause)  { super(ls, cause); }
               public LibraryException(MessageKey key, String msgTemplate, Object[] arguments, Format[] formats, Throwable cause) { super(key, msgTemplate, arguments, formats, cause); }

    public LibraryException() {}
    public LibraryException(Throwable cause) { super(cause); }


    /**
     * The template is null here, so the message relies on the key, with libName as argument {0}.
     */
    public LibraryException (MessageKey key, String libName, Throwable cause) {
      this(key, null, new Object[] {libName}, null, cause);
    }
    /**
     * defaultMessage is the message template and detail its sole argument.
     */
    public LibraryException (MessageKey key, String defaultMessage, String detail, Throwable cause) {
      this(key, defaultMessage, new Object[] {detail}, null, cause);
    }
    /**
     * Same as the four-argument form but with no cause.
     */
    public LibraryException (MessageKey key, String defaultMessage, String detail) {
      this(key, defaultMessage, new Object[] {detail}, null, null);
    }
    /**
     * defaultMessage is used as the template, with no arguments.
     */
    public LibraryException (MessageKey key, String defaultMessage) {
      // The argument array is null, so the template must not depend on placeholders.
      this(key, defaultMessage, null, null, null);
    }

}
