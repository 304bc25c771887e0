/*
 * Signals a failure while fetching a fact, carrying either a prebuilt localized message or one
 * assembled from a message key, English text, parameters and an optional root cause, all passed up
 * to FactException.
 */
package com.sun.eras.kae.facts;

import com.sun.eras.common.exception.LocalizedException;
import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageKey;

import java.text.Format;

public class FactGetException extends FactException {

   public FactGetException(LocalizedString msg) {
      super(msg, (Throwable) null);
   }
   public FactGetException(LocalizedString msg,
                           Throwable      rootCause) {
      super(msg, rootCause);
   }
   public FactGetException(MessageKey  messageKey,
                           String      messageInEnglish,
                           Object[]    messageParameters,
                           Format[]    formatTypes,
                           Throwable   rootCause) {
      super(messageKey, messageInEnglish,
            messageParameters, formatTypes,
            rootCause);
   }

   /**
    * Uses the fact key as the only message parameter, under the "getError" message key.
    */
   public FactGetException(String factKey, Throwable rootCause) {
      this(
         new MessageKey("getError"),
         "Error while getting Fact",
         new Object[] {factKey},
         null,
         rootCause);
   }

   /**
    * The class, instance and slot names become the message parameters through makeParamArray; no
    * format types are supplied.
    */
   public FactGetException(String className,
                           String instanceName,
                           String slotName,
                           Throwable rootCause) {
    this( new MessageKey("factGetError"),
          "Error locating Fact class",
          LocalizedException.makeParamArray(className, instanceName, slotName),
          null,
          rootCause );
   }

}
