/*
 * Signals a failure while storing a fact, either with a prebuilt localized message or with one
 * built from a message key, English text, parameters and an optional cause, passed up to
 * FactException.
 */
package com.sun.eras.kae.facts;

import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.kae.facts.store.FactZip;

import java.text.Format;

public class FactPutException extends FactException {

   public FactPutException(LocalizedString msg) {
      super(msg, (Throwable) null);
   }
   public FactPutException(LocalizedString msg,
                           Throwable      rootCause) {
      super(msg, rootCause);
   }
   public FactPutException(MessageKey  messageKey,
                           String      messageInEnglish,
                           Object[]    messageParameters,
                           Format[]    formatTypes,
                           Throwable   rootCause) {
      super(messageKey, messageInEnglish,
            messageParameters, formatTypes,
            rootCause);
   }

   public FactPutException(String factKey, Throwable rootCause) {
      this(
         new MessageKey("putError"),
         "Error while putting Fact",
         new Object[] {factKey},
         null,
         rootCause);
   }

   /**
    * Used when the target store is read-only: the parameters are the fact's key and the store's
    * string form, and no cause is attached.
    */
   public FactPutException(Fact fact, FactZip factStore) {
    this( new MessageKey("putReadOnlyError"),
          "Error while putting fact: store is read-only.",
          new Object[] { fact.key(), factStore.toString() },
          null,
          null );
   }

   /**
    * Takes the message parameter from the fact's own key rather than from a caller-supplied
    * string.
    */
   public FactPutException(Fact fact, Throwable rootCause) {
    this( new MessageKey("putError"),
          "Error while putting Fact",
          new Object[] { fact.key() },
          null,
          rootCause );
   }
}
