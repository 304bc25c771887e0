/*
 * Signals that a fact has no slot of a given name, or wraps another slot-related message for
 * FactException.
 */
package com.sun.eras.kae.facts;

import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageKey;

import java.text.Format;

public class FactSlotException extends FactException {

   public FactSlotException(LocalizedString msg) {
      super(msg, (Throwable) null);
   }
   public FactSlotException(LocalizedString msg,
                           Throwable      rootCause) {
      super(msg, rootCause);
   }
   public FactSlotException(MessageKey  messageKey,
                           String      messageInEnglish,
                           Object[]    messageParameters,
                           Format[]    formatTypes,
                           Throwable   rootCause) {
      super(messageKey, messageInEnglish, messageParameters, formatTypes,
            rootCause);
   }
   public FactSlotException(Fact fact, String slotName) {
    // The English text is null, so the message depends entirely on the "noSlot" key; its
    // parameters are the fact's key and the slot name.
    this (new MessageKey("noSlot"), null, new Object[] {fact.key(), slotName}, null, null);
   }
}
