/*
 * Wraps parser failures in a KPL exception, with one message key for parse errors and another for
 * lexical errors.
 */
package com.sun.eras.kae.kpl;

import com.sun.eras.common.util.MessageKey;
import com.sun.eras.kae.kpl.model.kpl.ParseException;

/**
 * Exception wrapping parser errors as a KPL exception.
 *
 */
public class KPLParseException extends KPLException {
    public KPLParseException(ParseException e) {
        super(new MessageKey("KPLParseException"), 
                "KPL Parse Exception", null, null, e);
    }
    
    /**
     * Lexer failures arrive as an Error rather than a ParseException.
     */
    public KPLParseException(Error e) {
        super(new MessageKey("KPLLexicalError"), 
                "KPL Lexical Error", null, null, e);
    }
}
