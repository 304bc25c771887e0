package com.sun.eras.common.kaeresult;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageLocalizer;

/**
 *  This class describes the bean the collects the KAE results up for
 * outputting as data in XML format. <br>
 * General usage is by calling the setXXX and addRunResult methods to add
 * the result specifics, then 'toXML()' as needed.
 *
 * @see        com.sun.eras.common.kaeresult.CustomerInfoBean 
 * @see        com.sun.eras.common.kaeresult.GeneralInfoBean 
 * @see        com.sun.eras.common.kaeresult.RunResultBean 
 */
public class KAEResultBean implements KAEResult, java.io.Serializable, Cloneable, BeanToXml {
    
    /** Defined for use with logging and error messages. */
    private static final Logger logger = Logger.getLogger(KAEResultBean.class.getName());
           
    
    /**
     * Written before the <kaeresult> root element so validating readers know which DTD the
     * document claims.
     */
    private final String doctype = "<!DOCTYPE kaeresult PUBLIC \"-//Sun Microsystems, Inc.//DTD eRAS Result 1.1//EN\" \"Entity-Resolver-Required:eras-common.jar!1.1/kaeresult.dtd\">";
    private GeneralInfoBean gib = null;
    private CustomerInfoBean cib = null;
    private FieldEngInfoBean feib = null;
    private java.util.List rrl = null;
    private String generatedBy = null;
    private GeneratedByInfoBean gbib = null;
    private PartnerInfoBean pib = null;
    
    
    /**
    *  Default constructor that initializes the internal values to the
    * appropriate KAEI defaults.
    *
    */
    public KAEResultBean() {
        // gbib and gib are created here because toXML and getGeneratedBy call them without null
        // checks. cib, pib and feib start null and are optional.
        gbib = new GeneratedByInfoBean();
        gib = new GeneralInfoBean();
        // Each list call is synchronized. getRunResults hands out this same live list, so changes
        // made through it appear in later output.
        rrl = java.util.Collections.synchronizedList(new java.util.ArrayList());
    }
    
    /**
    *  Return the GeneralInfoBean.
    *
    */
    public final GeneralInfoBean getGeneralInfo() {
        return gib;
    }
    
    /**
    *  Sets the GeneralInfo bean
    *
    * @param gib    the GeneralInfoBean to set.
    */
    public final void setGeneralInfo (GeneralInfoBean gib) {
        // Must not be null: toXML calls gib.toXML without checking.
        this.gib = gib;
    }
    
    /**
     * Return the CustomerInfoBean.
     */
    public CustomerInfoBean getCustomerInfo() {
        return cib;
    }
    
    /**
     * Sets the CustomerInfo bean.
     *
     * @param cib   the CustomerInfoBean to set.
     */
    public void setCustomerInfo(CustomerInfoBean cib) {
        this.cib = cib;
    }
    
    public FieldEngInfoBean getFieldEngInfo(){
        return feib;
    }
    public void setFieldEngInfo(FieldEngInfoBean feib){
        this.feib = feib;
    }
    
    public final java.util.List getRunResults() {
        return rrl;
    }
    
    public final void addRunResult(RunResultBean result) {
        // Null results are ignored, so this method never adds a null. toXML still skips nulls that
        // arrive through the list returned by getRunResults.
        if (result != null) {
            rrl.add(result);
        }
    }
    
    public String getGeneratedBy(){
        // With no explicit string set, the value is derived from gbib, e.g. "app - 1.0 - single".
        // In that case gbib must not be null.
        if(generatedBy == null){
            return this.getGeneratedByInfo().toString();
        }else{
            return generatedBy;
        }
    }
    public void setGeneratedBy(String generatedBy){
        this.generatedBy = generatedBy;
    }
    
    public GeneratedByInfoBean getGeneratedByInfo(){
        return gbib;
    }
    public void setGeneratedByInfo(GeneratedByInfoBean generatedByInfo){
        // Must not be null: toXML and getGeneratedBy use gbib without checking.
        this.gbib = generatedByInfo;
    }
    /**
    * Return the PartnerInfoBean.
    */
    public PartnerInfoBean getPartnerInfo() {
        return pib;
    }
    
    /**
    * Sets the PartnerInfo bean
    *
    * @param partnerInfo the PartnerInfoBean to set.
    */
    public void setPartnerInfo(PartnerInfoBean partnerInfo) {
        this.pib = partnerInfo;
    }

    
 

    /**
    *  Method that returns the KAEResultBean values as
    * a String, in XML, in the format defined
    * by the KAE Result DTD.
    *
    * @exception KAEResultConversionException   Thrown on any error.
    *      
    */
    public final java.lang.String toXML() 
        throws KAEResultConversionException {
        
        StringBuffer result = new StringBuffer(256);

        toXML("", result); 
        return result.toString(); 
       
    }

    /**
    *  Method that writes the KAEResultBean values as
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
            // Same contract as the other stream variant: the caller owns the stream, and the
            // method returns true or throws.
            outputStream.write(this.toXML().getBytes("UTF-8"));
            result = true;
        }
        catch (java.io.IOException ioe) {
            logger.throwing(this.getClass().getName(),
                               "toXML(OutputStream) failed",ioe);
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
    *  Method that appends the KAEResultBean values as
    * a String, in XML, in the format defined
    * by the KAE Result DTD concatenated to the given prefix,
    * into the given StringBuffer.
    * It returns the StringBuffer.
    *
    * @exception KAEResultConversionException   Thrown on any error.
    */

   public final java.lang.StringBuffer toXML(java.lang.String prefix, java.lang.StringBuffer result)
        throws KAEResultConversionException {
        
            if (result == null) {
                LocalizedString locString = MessageLocalizer.makeLS
                                    ( com.sun.eras.common.kaeresult.KAEResultConversionException.class,
                                    KAEResultConversionException.NULLSTRINGBUFFER,
                                    "null StringBuffer",
                                    null, null
                                    );
                KAEResultConversionException kaerconve
                    = new com.sun.eras.common.kaeresult.KAEResultConversionException(locString);
                logger.throwing(this.getClass().getName(),
                            "toXML(String, StringBuffer)", kaerconve);
                throw kaerconve;
                
            }
            int count = 0;
           // The XML declaration also gets the prefix. Since a declaration must open the document,
           // only an empty prefix, as toXML() passes, yields a well-formed document.
           result.append(prefix + "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
           result.append(prefix + doctype + "\n");//doctype declaration of DTD
           result.append(prefix + "<kaeresult>\n");
            
           // Child elements are always written in this order: generatedBy, general, customer,
           // partner, field engineering, runs, CRC. Reordering changes the document that readers
           // validate.
           gbib.toXML( (prefix + "\t"), result);
            
           gib.toXML( (prefix + "\t"), result);

            // cib is allowed to be null, do not create one
            if (cib != null) {
               cib.toXML( (prefix + "\t"), result);
            }
            // pib is allowed to be null, do not create one
            if (pib != null) {
               pib.toXML( (prefix + "\t"), result);
            }
           //FieldEngInfoBean
           if (feib != null) {
               feib.toXML( (prefix + "\t"), result);
            }
            
           // Run results are written in list order, and null entries are skipped.
           for (java.util.Iterator iterRun = rrl.iterator();
                            iterRun.hasNext();){
				   RunResultBean singleResultBean = (RunResultBean) iterRun.next();
   					if (singleResultBean != null) {
                        singleResultBean.toXML( (prefix + "\t"), result);
			        }
           }
                           // The CRC element is always written with this fixed text; no checksum
                           // is computed.
                           result.append(prefix + "\t" + "<CRC>no CRC present</CRC>\n");
           result.append(prefix + "</kaeresult>\n");
            return result;
    }
    
}
