package com.sun.eras.kae.facts.pcmrun;

import com.sun.eras.common.util.MessageKey;

import java.text.Format;

/**
 * FactStoreInconsistentException is a fatal error thrown by a PCM utility and indicates
 * that the fact store is inconsistent with the data being stored.  For example,
 * a master patch is missing when its associated patch is added.
 */
public class FactStoreInconsistentException extends PCMUnknownException {

   /**
    * Key for the case where a patch is being added but its master patch is not in the fact store.
    */
   static public final  MessageKey MISSING_PATCH_MASTERPATCH = new MessageKey( "missingPatchMasterPatch" );

   /**
    * Passes every argument unchanged to PCMUnknownException.
    */
   public FactStoreInconsistentException( MessageKey key, String mess, Object[] params, Format[] formatters, Throwable rootException ) {
      super( key, mess, params, formatters, rootException );
   }


}
