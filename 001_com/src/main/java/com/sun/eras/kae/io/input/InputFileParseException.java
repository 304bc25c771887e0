/*
 * Input-source exception for a file that failed to parse. Its two convenience constructors both
 * use the FILEPATH key with a null template, and set argument {0} to the file path. Argument {1}
 * is either the helper's simple class name or caller-supplied details. The other keys are
 * constants for callers to use with the general constructor.
 */
package com.sun.eras.kae.io.input;

import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageKey;

import java.text.Format;

public class InputFileParseException extends InputSourceException {

               public InputFileParseException(LocalizedString ls)  { super(ls, null); }
               public InputFileParseException(LocalizedString ls, Throwable cause)  { super(ls, cause); }
               public InputFileParseException(MessageKey key, String msgTemplate, Object[] arguments, Format[] formats, Throwable cause) { super(key, msgTemplate, arguments, formats, cause); }

    public final static MessageKey FILEPATH = new MessageKey("filepath");
    public final static MessageKey FILENOTFOUNDEXCEPTIONKEY = new MessageKey("FileNotFoundException");
    public final static MessageKey IOEXCEPTIONKEY = new MessageKey("IOException");
    public final static MessageKey ANYEXCEPTIONKEY = new MessageKey("anyException");

    /**
     * Example: a helper of class a.b.ExplorerHelper and path "/x/y" give arguments {"/x/y",
     * "ExplorerHelper"}.
     */
    public InputFileParseException(InputSourceHelper helper, String path, Throwable cause)  { this(FILEPATH, null, new Object[] {path, simpleClassName(helper)}, null, cause); }
    public InputFileParseException(String path, String details, Throwable cause)  { this(FILEPATH, null, new Object[] {path, details}, null, cause); }

    /**
     * Takes the text after the last dot; a class name with no dot is returned whole.
     */
    private static String simpleClassName(InputSourceHelper helper) {
      String classname = helper.getClass().getName();
      int dot = classname.lastIndexOf('.');
      if (dot > -1) classname = classname.substring(dot+1);
      return classname;
    }
}
