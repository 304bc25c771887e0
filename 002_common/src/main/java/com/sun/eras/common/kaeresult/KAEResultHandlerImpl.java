/*
 * Turns XML result text into a KAEResultBean by encoding it as UTF-8 bytes and reading them with a
 * new KAEXMLResultReader. Each parse, encoding or I/O failure, and any NumberFormatException from
 * the read, is rethrown as a KAEResultConversionException that carries its own message key and the
 * original cause. The bean held through getKAEResult and setKAEResult is kept apart from the one
 * toKAEResultBean returns.
 */
package com.sun.eras.common.kaeresult;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.util.MessageLocalizer;

/**
 *  This is an implementation of the KAEResultHandler interface. It uses
 * the KAEXMLResultReader to build a KAEResultBean from validated XML.
 *
 * @see KAEResultBean
 * @see KAEXMLResultReader
 */


public class KAEResultHandlerImpl implements KAEResultHandler {

    private static Logger logger = Logger.getLogger(KAEResultHandlerImpl.class.getName());

    /**
     * Changed only through setKAEResult; toKAEResultBean reads into a local of the same name and
     * leaves this field as it was.
     */
    private KAEResultBean kaerb;

    public KAEResultHandlerImpl() {
    }
    public KAEResultBean getKAEResult(){
        return kaerb;
    }

    public void setKAEResult(KAEResultBean result){
        this.kaerb = result;
    }

    /**
     * A null buffer fails at toString with a NullPointerException, which is not wrapped.
     */
    public KAEResultBean toKAEResultBean(java.lang.StringBuffer xmlResultsString)
        throws KAEResultConversionException {
	            
	            // A fresh reader per call, so the flags set below never carry over between calls.
	            KAEXMLResultReader  kaerxmlReader = new KAEXMLResultReader();
	            
	            // read the KAE result method from the reader here.
	            KAEResultBean kaerb= null;

                    kaerxmlReader.debug=false;
                    kaerxmlReader.validate = true;
				
					// SAXParseException must be caught before SAXException, and
					// UnsupportedEncodingException before IOException, because each is a subclass
					// of the later type and Java rejects a catch that can never be reached.
					try{
					    kaerb= kaerxmlReader.
						getKAEResultFromStream(new java.io.ByteArrayInputStream((xmlResultsString.toString()).getBytes("UTF-8")) );   

					}catch(java.io.UnsupportedEncodingException uee){
  						throw new KAEResultConversionException(MessageLocalizer.makeLS
  						    (KAEResultConversionException.class, KAEResultConversionException.ERRORINTOKAERESULTBEAN, "Error in toKAEResultBean", null, null), uee);
  					}catch(org.xml.sax.SAXParseException spe){
  						throw new KAEResultConversionException(MessageLocalizer.makeLS
  						    (KAEResultConversionException.class, KAEResultConversionException.ERRORINTOKAERESULTBEAN44, "Error in toKAEResultBean", null, null), spe);
  					}catch(org.xml.sax.SAXException se){
  						throw new KAEResultConversionException(MessageLocalizer.makeLS
  						    (KAEResultConversionException.class, KAEResultConversionException.ERRORINTOKAERESULTBEAN45, "Error in toKAEResultBean", null, null), se);
  					}catch(java.io.IOException ioe){
  						throw new KAEResultConversionException(MessageLocalizer.makeLS
  						    (KAEResultConversionException.class, KAEResultConversionException.ERRORINTOKAERESULTBEAN46, "Error in toKAEResultBean", null, null), ioe);
  					}catch(NumberFormatException nfe){
  						// It is unchecked, so it is named here to be wrapped the same way as the
  						// checked failures.
  						throw new KAEResultConversionException(MessageLocalizer.makeLS
  						    (KAEResultConversionException.class, KAEResultConversionException.ERRORINTOKAERESULTBEAN47, "Error in toKAEResultBean", null, null), nfe);
  					}
                    
	
        return kaerb;
    }

}
