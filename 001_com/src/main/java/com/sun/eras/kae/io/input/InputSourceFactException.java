/*
 * Input-source exception for failures while locating, creating or storing facts and slots. Most
 * convenience constructors build argument {0} from the simple class name of the input source or
 * helper. Caller options follow it, under a fixed "Exception while looking for" template or the
 * FACT key. The constants list the keys this class expects. The three-option constructor logs a
 * warning when given any other key. That check works through SUPPORTED_KEYS, which is built in the
 * static block at the end of the class.
 */
package com.sun.eras.kae.io.input;

import com.sun.eras.common.exception.LocalizedException;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;

import java.text.Format;

public class InputSourceFactException extends InputSourceException {
    /**
     * Used only for the unsupported-key warning in the three-option constructor.
     */
    private final static Logger logger = Logger.getLogger(InputSourceFactException.class.getName());
               public InputSourceFactException(LocalizedString ls)  { super(ls, null); }
               public InputSourceFactException(LocalizedString ls, Throwable cause)  { super(ls, cause); }

    public final static MessageKey NOFACTSTOREKEY =  new MessageKey("NoFactStore");
    public final static MessageKey CANNOTGETFACTKEY = new MessageKey("CannotGetFact");
    public final static MessageKey CANNOTADDSLOTKEY = new MessageKey("CannotAddSlot");
    public final static MessageKey CANNOTPUTFACTKEY = new MessageKey("CannotPutFact");
    public final static MessageKey PARSERERRORKEY = new MessageKey("ParserError");
    public final static MessageKey NO_EXPLORER_DIR = new MessageKey("noExplorerDir");
    public final static MessageKey CLASSSLOT_NOT_SUPPORTED = new MessageKey("classSlotNotSupported");
    public final static MessageKey SLOT_NOT_SUPPORTED = new MessageKey("slotNotSupported");
    public final static MessageKey EMPTY_HANDOFF_NAME = new MessageKey("emptyHandoffName");
    public final static MessageKey HANDOFFEXCEPTIONKEY = new MessageKey("handoffException");
    public final static MessageKey NO_VALID_DATA = new MessageKey("noValidData");
    public final static MessageKey CANNOTCREATESLOTKEY = new MessageKey("CannotCreateSlot");
    public final static MessageKey KEYNOTSUPPORTEDKEY = new MessageKey("keyNotSupported");
    public final static MessageKey FACT = new MessageKey("fact");
    public final static MessageKey INVALID_SLOT_TYPE = new MessageKey("InvalidSlotTypeException");

    /**
     * Compares by identity, so only the shared constants match; a new MessageKey with the same
     * text counts as unsupported.
     */
    private boolean isSupportedKey(MessageKey _key) {
        boolean result = false;
        for (int _i = 0; _i < SUPPORTED_KEYS.length; _i++) {
            if (SUPPORTED_KEYS[_i] == _key) {
                result = true;
                break;
            }
        }

        return result;
    }

    public InputSourceFactException(MessageKey key, String msgTemplate, Object[] arguments, Format[] formats, Throwable cause) {
        super(key, msgTemplate, arguments, formats, cause);
    }

    public InputSourceFactException(MessageKey key, InputSourceHelper source)  { this(key, source, (Object[])null); }
    /**
     * The single option is wrapped into an array, and the helper's class name is then placed in
     * front of it.
     */
    public InputSourceFactException(MessageKey key, InputSourceHelper source, String option)  { this(key, source, LocalizedException.makeParamArray( option)); }
    public InputSourceFactException(MessageKey key, InputSourceHelper source, String option1, String option2)  { this(key, source, LocalizedException.makeParamArray( option1, option2)); }
    /**
     * Only this constructor checks the key; the warning is logged after the exception has been
     * fully built, and the exception is still created.
     */
    public InputSourceFactException(MessageKey key, InputSourceHelper source, String option1, String option2, String option3)  {
        this(key, source, LocalizedException.makeParamArray( option1, option2, option3));
        if (!isSupportedKey(key)) {
            logger.warning(MessageLocalizer.makeLMS(this, KEYNOTSUPPORTEDKEY, "Key {0} is not supported in InputSourceFactException.", new Object[] {key.getKey()}, null));
        }
    }

    /**
     * Example: a source of class a.b.FooSource with options {"x", "y"} gives {"FooSource", "x",
     * "y"}; null options give just {"FooSource"}.
     */
    private static Object[] prependHelperName(InputSourceHelper source, Object[] options) {
      int N = 0;
      if (options == null) {  N = 0; }
      else {                  N = options.length; }
      Object[] newOptions = new Object[N+1];
      String classname = source.getClass().getName();
      int dot = classname.lastIndexOf('.');
      if (dot > -1) classname = classname.substring(dot+1);
      newOptions[0] = classname;
      for (int ii = 0; ii<N; ii++) { newOptions[ii+1] = options[ii]; }
      return newOptions;
    }

    /**
     * No cause is recorded, and the template is the fixed text, with the helper name as {0}.
     */
    private InputSourceFactException(MessageKey key, InputSourceHelper source, Object[] options)  { this(key, "Exception while looking for", prependHelperName(source, options), null, null); }
    /**
     * FACT key with a null template; argument {0} is the source's simple class name.
     */
    public InputSourceFactException(InputSourceHelper source, Throwable cause)  { this(FACT, null, new Object[] {simpleClassName(source)}, null, cause); }
    private static String simpleClassName(InputSourceHelper source) {
      String classname = source.getClass().getName();
      int dot = classname.lastIndexOf('.');
      if (dot > -1) classname = classname.substring(dot+1);
      return classname;
    }
    /**
     * Here argument {0} is the slot name rather than a class name.
     */
    public InputSourceFactException(String slotName, Throwable cause)  { this(FACT, null, new Object[] {slotName}, null, cause); }
    /**
     * No cause; arguments are the slot name followed by the template name.
     */
    public InputSourceFactException(String slotName, String templateName)  { this(FACT, null, new Object[] {slotName, templateName}, null, null); }

    /**
     * Filled by the static block below; static initializers run in textual order, so the key
     * constants above already hold their objects when the array is built.
     */
    private static MessageKey[] SUPPORTED_KEYS;

    static
    {

        SUPPORTED_KEYS =
            new MessageKey[]{CANNOTADDSLOTKEY, CANNOTCREATESLOTKEY, CANNOTGETFACTKEY, CANNOTPUTFACTKEY, CLASSSLOT_NOT_SUPPORTED, EMPTY_HANDOFF_NAME, FACT, HANDOFFEXCEPTIONKEY, KEYNOTSUPPORTEDKEY, NO_EXPLORER_DIR, NO_VALID_DATA, NOFACTSTOREKEY, PARSERERRORKEY, SLOT_NOT_SUPPORTED, INVALID_SLOT_TYPE};
    }
}
