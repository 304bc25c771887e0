package com.sun.eras.common.kaeresult;

import com.sun.eras.common.util.LocalizedString;

/**
 * Parent of all KAE Result generated exceptions.
 *
 */

 public class KAEResultException extends com.sun.eras.common.exception.NestedException {

     /**
      * Constructs an <code>KAEResultException</code> with the specified detail message
     * and no underlying cause.
    *
    * @param   s   The detail message.
     */
     public KAEResultException(LocalizedString s) {
         // The cast selects the two-argument NestedException constructor, with no cause.
         super(s, (Throwable) null);
     }
     
     public KAEResultException(LocalizedString s, Throwable t) {
         super(s, t);
     }
     
     /**
    * Constructs an <code>KAEResultException</code> with no detail message and
    * no Throwable.
     */
     public KAEResultException() {
         super();
     }
     
     
     public KAEResultException(Throwable t) {
         super(t);
     }
     
     
      /**
       * For a plain, unlocalized message string with a cause.
       */
      public KAEResultException(String theLoggedString, Throwable t) {
         super(theLoggedString, t);
     }

}
