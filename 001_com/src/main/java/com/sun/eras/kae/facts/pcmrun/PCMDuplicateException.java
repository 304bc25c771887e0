/*
 * Signals that a fact being added is already in the store; PCMRunLoad catches it and skips that
 * entry. Constructors either wrap a ready LocalizedString or build the message from a key, default
 * text and parameters.
 */
package com.sun.eras.kae.facts.pcmrun;

import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.kae.facts.FactException;

import java.text.Format;

/* exception object to indicate the fact is already in the store. */
public class PCMDuplicateException extends FactException {

    public PCMDuplicateException(LocalizedString stringRep)
    {
        super(stringRep, (Throwable)null);
    }

    public PCMDuplicateException(LocalizedString stringRep, Throwable wrap)
    {
        super(stringRep, wrap);
    }

   public PCMDuplicateException( MessageKey key, String mess, Object[] params, Format[] formatters, Throwable rootException ) {
      super( key, mess, params, formatters, rootException );
   }

    public PCMDuplicateException( String product, String variant ) {
       // Uses the fixed key "dup", with product and variant as the two message parameters and no
       // formatters or cause.
       this( new MessageKey( "dup" ), "Fact has already been added.", new Object[]{ product, variant }, null, null );
    }

   public PCMDuplicateException( MessageKey key, String id ) {
      this( key, "Fact has already been added.", new Object[]{ id }, null, null );
    }
}
