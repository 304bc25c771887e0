package com.sun.eras.common.kaeresult;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageLocalizer;
import com.sun.eras.common.util.StringUtil;

/**
* This class contains and manages the GeneratedByInfo bean values for a 
* specific KAEResult.
*
* @see		com.sun.eras.common.kaeresult.KAEResultBean
*/

public class GeneratedByInfoBean implements Cloneable, java.io.Serializable, BeanToXml{
    
    /**
     * Fixed serialVersionUID, so serialized instances stay readable across builds as long as the
     * field layout stays compatible.
     */
    private static final long serialVersionUID = -6421690558019022395L;

    /** Defined for use with logging and error messages. */
    private static final Logger logger = Logger.getLogger(GeneratedByInfoBean.class.getName());
       
    /**
    *  Constant for the default distribution channel. Specifies that this bean
    *  is for a single application, instead of a suite.
    *
    */
    public static final String DEFAULT_CHANNEL = "single";
    
    private String app_name = null;
    private String app_version = null;
    /**
     * Starts at "single". The constructors only replace it with a non-blank channel.
     */
    private String app_distribution_channel = DEFAULT_CHANNEL;
    
    /**
    *  Default constructor to create a new KAEResult.GeneratedByInfo bean.
    *  Initialize the default distribution channel and leaves null
    *  values for the app name and app version.
    */
    public GeneratedByInfoBean() {
        // All three are null, so name and version stay null and the channel keeps DEFAULT_CHANNEL.
        this(null, null, null);
    }
    
    /**
    *  Creates a new KAEResult.GeneratedByInfo bean and initializes it
    *  with the given values.
    *
    * @param appName       The name of the topmost application
    * @param appVersion    The version of this application
    * @param distChannel   The distribution channel--single or the name of the suite
    */
    public GeneratedByInfoBean(java.lang.String appName, java.lang.String appVersion,
                                java.lang.String distChannel) {                                        
        app_name = appName;
        app_version = appVersion;
        // A null or whitespace-only channel keeps the "single" default, e.g. "  " gives "single".
        // A non-blank value is stored as given, without trimming.
        if ((distChannel != null) && !("".equals(distChannel.trim())) ) {
            app_distribution_channel = distChannel;
        }
    }
    
    public final java.lang.String getAppName() {
        return app_name;
    }
    
    public final void setAppName(java.lang.String appName) {
        app_name = appName;
    }
    
    public final java.lang.String getAppVersion() {
        return app_version;
    }
    
    public final void setAppVersion(java.lang.String version) {
        app_version = version;
    }
    
    public final java.lang.String getAppDistributionChannel() {
        return app_distribution_channel;
    }
    
    public final void setAppDistributionChannel(java.lang.String distChannel) {
        // Unlike the constructor, this setter has no blank check. A null stored here prints as
        // empty text in toString and toXML, not as "single".
        app_distribution_channel = distChannel;
    }
    
    /**
    *  Return a String containing the simple dump of the values in this
    *  class. The format is:
    *  <br> app_name - app_version - app_distribution_channel
    *
    */
    public final java.lang.String toString() {
        // Null fields print as empty text. For example, name "x", version null and the default
        // channel give "x -  - single".
        return notNull(app_name) + " - " +
               notNull(app_version) + " - " +
               notNull(app_distribution_channel);
    }

    /**
    *  Method that returns the GeneratedByInfoBean values as
    * a String, in XML, in the format defined
    * by the KAE Result DTD.
    *
    * @exception KAEResultConversionException   Thrown on any error.
    *      
    */
    public final java.lang.String toXML() 
        throws KAEResultConversionException {
        
        // 128 is only a starting capacity; the buffer grows as needed.
        StringBuffer result = new StringBuffer(128);

        toXML("", result); 
        return result.toString(); 
       
    }

    /**
    *  Method that writes the GeneratedByInfoBean values as
    * a String, in XML, in the format defined
    * by the KAE Result DTD,into the given StringBuffer.
    * It returns the StringBuffer.
    * Short-cut for toXML("", stringBuffer).
    *
    * @exception KAEResultConversionException   Thrown on any error.
    *      
    */
    public final java.lang.StringBuffer toXML(java.lang.StringBuffer stringBuffer)
        throws KAEResultConversionException {
        
        return toXML("", stringBuffer);
    }

    /**
    *  Converts the bean into XML and streams it to the provided OutputStream.
    *  XML will be UTF-8 encoded.
    *
    * @param outputStream   The OutputStream to write to.
    * @return true if the output operation completed without error.
    * @exception KAEResultConversionException    Thrown on any error.
    */
    public final boolean toXML(java.io.OutputStream outputStream) 
    throws KAEResultConversionException
    {
        boolean result = false;
        try {
            // Writes the whole document in one call and leaves flushing and closing to the caller.
            // It returns true or throws, so false is never returned.
            outputStream.write(this.toXML().getBytes("UTF-8"));
            result = true;
        }
        catch (java.io.IOException ioe) {
            logger.throwing(this.getClass().getName(),
                               "toXML(OutputStream) failed",ioe);
            // The IOException is logged first, then wrapped as the cause so the original failure
            // is kept.
            LocalizedString locString =
                                MessageLocalizer.makeLS
                                (  com.sun.eras.common.kaeresult.KAEResultConversionException.class,
                                                KAEResultConversionException.TOXMLOUTPUTSTREAMFAILED,
                                "toXML(OutputStream) failed",
                                null, null
                                );
            throw new com.sun.eras.common.kaeresult.KAEResultConversionException(locString, ioe);
        }
        return result;
    }
    

    /**
    *  Method that appends the GeneratedByInfoBean values as
    * a String, in XML, in the format defined
    * by the KAE Result DTD concatenated to the given prefix,
    * into the given StringBuffer.
    * It returns the StringBuffer.
    *
    * @exception KAEResultConversionException   Thrown on any error.
    *      
    */
    public final java.lang.StringBuffer toXML(java.lang.String prefix, 
                                              java.lang.StringBuffer result)
        throws KAEResultConversionException {
            
            // A null buffer is rejected with a logged KAEResultConversionException before anything
            // is appended.
            if (result == null) {
                LocalizedString locString = MessageLocalizer.makeLS
                                  ( com.sun.eras.common.kaeresult.KAEResultConversionException.class,
                                  KAEResultConversionException.NULLSTRINGBUFFER,
                                  "null StringBuffer",
                                  null, null
                                  )
                                  ;
                KAEResultConversionException kaerconve
                    = new com.sun.eras.common.kaeresult.KAEResultConversionException(locString);
                logger.throwing(this.getClass().getName(),
                            "toXML(String, StringBuffer)", kaerconve);
                throw kaerconve;
                
            }
            
			// The prefix goes before every line and child lines get one extra tab. A null prefix
			// is concatenated as the text "null".
			result.append(prefix + "<generatedBy>\n");
			result.append(prefix + "\t<app_name>" + 
												StringUtil.encodeXmlString(notNull(app_name)) + "</app_name>\n");
			result.append(prefix + "\t<app_version>" + 
												StringUtil.encodeXmlString(notNull(app_version)) + "</app_version>\n");
			result.append(prefix + "\t<app_distribution_channel>" + 
										StringUtil.encodeXmlString(notNull(app_distribution_channel)) +
										"</app_distribution_channel>"+ "\n");
			result.append(prefix + "</generatedBy>\n");    
			return result;
   }
    
    /**
    *   A simple local method to test if a string is null. If it is
    * it returns "" (empty string)
    */
    private java.lang.String notNull(java.lang.String test) {
        // Lets absent values come out as empty elements, e.g. <app_version></app_version>, instead
        // of the text "null".
        if (test == null) {
            return "";
        } else {
            return test;
        }
    }
}
