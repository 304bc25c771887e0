package com.sun.eras.common.kaeresult;

import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageKey;

/**
This exception is for problems while converting the KAEResultBean values into
another formate (such as String, with various formating options and the like.).
@see KAEResultBean

*/

public class KAEResultConversionException extends com.sun.eras.common.kaeresult.KAEResultException {
     /**
      * Package-private keys for MessageLocalizer.makeLS with this class. The key strings must
      * match the localized message entries.
      */
     static final MessageKey NULLSTRINGBUFFER = new MessageKey("nullStringBuffer");
  static final MessageKey TOXMLOUTPUTSTREAMFAILED = new MessageKey("toXMLOutputStreamfailed");
  static final MessageKey ERRORINTOKAERESULTBEAN47 = new MessageKey("ErrorintoKAEResultBean47");
  static final MessageKey ERRORINTOKAERESULTBEAN46 = new MessageKey("ErrorintoKAEResultBean46");
  static final MessageKey ERRORINTOKAERESULTBEAN45 = new MessageKey("ErrorintoKAEResultBean45");
  static final MessageKey ERRORINTOKAERESULTBEAN44 = new MessageKey("ErrorintoKAEResultBean44");
  static final MessageKey ERRORINTOKAERESULTBEAN = new MessageKey("ErrorintoKAEResultBean");

    /**
     * Constructs an <code>KAEResultConversionException</code> with the specified detail message
     * and no underlying cause.
     *
     * @param   s   The detail message.
    */
    public KAEResultConversionException(LocalizedString s) {
        // The cast picks the (LocalizedString, Throwable) superclass constructor and passes a null
        // cause.
        super(s, (Throwable) null);
    }
    public KAEResultConversionException(LocalizedString s, Throwable t) {
        super(s,t);
    }
    
    /**
     * Constructs an <code>KAEResultConversionException</code> 
    * with no detail message and no underlying cause.
     */
    public KAEResultConversionException() {
        super();
    }
    
    public KAEResultConversionException(Throwable t) {
        super(t);
    }
    
    /**
     * Takes a plain, unlocalized message string together with the cause.
     */
    public KAEResultConversionException(String theLoggedString, Throwable t) {
        super(theLoggedString, t);
    }

}
