package com.sun.eras.kae.engine;

import com.sun.eras.common.exception.LocalizedException;
import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.kae.facts.FactException;
import com.sun.eras.kae.io.input.InputSourceException;

import java.text.Format;

/** Subclass of EngineException for when a Fact class or an Input Source class
    cannot be located or another exception occurs while locating a Fact class.
    */
public class
EngineFactException extends EngineException {
    /** Constructor which takes a MessageKey, a default for that MessageKey, an array
        of parameter objects for that MessageKey, an array of Formats so that this
        exception will know how to format the parameters, and a root cause exception
        that the caller wants to wrap within this exception.
        @param key the MessageKey identifying the problem that causes this exception.
        @param defaultValue the default message for the MessageKey
        @param params parameters to be substituted into the message using MessageFormat
        @param formats Formats to be used for each parameter
        @param rootCause the original exception to be wrapped within this exception
        */
    public EngineFactException(MessageKey key,
                               String defaultValue,
                               Object[] params,
                               Format[] formats,
                               Throwable rootCause) {
        // Null formats means each parameter is formatted the default way when the message is
        // built.
        super(key, defaultValue, params, formats, rootCause);
    }
    
    /** Constructor which takes a LocalizedString giving the problem that caused
        this exception to be thrown.
        @param problem the LocalizedString identifying the problem that causes this exception.
        */
    public EngineFactException(LocalizedString problem) {
        // The cast selects the (LocalizedString, Throwable) constructor, so this exception has no
        // root cause.
        this(problem, (Throwable)null);
    }
    
    /** Constructor which takes a LocalizedString giving the problem that caused
        this exception to be thrown and a root cause exception that the
        caller wants to wrap within this exception.
        @param problem the LocalizedString identifying the problem that causes this exception.
        @param rootCause the original exception to be wrapped within this exception
        */
    public EngineFactException(LocalizedString problem, Throwable rootCause) {
        super(problem, rootCause);
    }
    
    /** Constructor which takes the name of an item that cannot be located, its type,
        its name, and a root cause exception that the caller wants to wrap within this exception.
        @param itemName the name of the item that cannot be located
        @param type the type of thing being searched for
        @param name the name of the class that cannot be found
        @param rootCause the FactException to be wrapped within this exception
        */
    public EngineFactException(String itemName,
                               String type,
                               String name,
                               FactException rootCause) {
        // Java picks among the three String/String/String constructors by the static type of
        // rootCause. A FactException lands here and gets the "factError" key with the "Error
        // locating" default.
        this(new MessageKey("factError"),
             "Error locating Fact class",
             LocalizedException.makeParamArray(itemName, type, name),
             null,
             rootCause);
    }
    
    /** Constructor which takes the name of an item that cannot be located, its type,
        its name, and a root cause exception that the caller wants to wrap within this exception.
        @param itemName the name of the item that cannot be located
        @param type the type of thing being searched for
        @param name the name of the class that cannot be found
        @param rootCause the InputSourceException to be wrapped within this exception
        */
    public EngineFactException(String itemName,
                               String type,
                               String name,
                               InputSourceException rootCause) {
        // An InputSourceException gets its own "inputSourceError" key, so its message can be
        // localized apart from Fact class errors.
        this(new MessageKey("inputSourceError"),
             "Error locating Input Source class",
             LocalizedException.makeParamArray(itemName, type, name),
             null,
             rootCause);
    }
    
    /** Constructor which takes the name of an item that cannot be located, its type,
        its name, and a root cause exception that the caller wants to wrap within this exception.
        @param itemName the name of the item that cannot be located
        @param type the type of thing being searched for
        @param name the name of the class that cannot be found
        @param rootCause the Exception to be wrapped within this exception
        */
    public EngineFactException(String itemName,
                               String type,
                               String name,
                               Exception rootCause) {
        // Any other Exception, including a FactException held in a variable typed Exception,
        // shares the "factError" key but gets the "Exception while locating" default.
        this(new MessageKey("factError"),
             "Exception while locating Fact class",
             LocalizedException.makeParamArray(itemName, type, name),
             null,
             rootCause);
    }
    
}
