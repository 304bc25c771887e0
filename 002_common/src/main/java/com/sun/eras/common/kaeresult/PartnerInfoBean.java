package com.sun.eras.common.kaeresult;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageLocalizer;
import com.sun.eras.common.util.StringUtil;
import com.sun.eras.common.util.XMLUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * The Partner Info section contains the partner's company name,
 * contract id and address.
 */
public class PartnerInfoBean implements PartnerInfo, Cloneable, 
                                        Serializable, BeanToXml {

    /** logging */
    private static final Logger logger = 
               Logger.getLogger(PartnerInfoBean.class.getName());

    /** serialization version */
    static final long serialVersionUID = 28458324874103846L;

    /** internal state */
    private String company_name;
    private String smi_contract_id; 
    private AddressBean address;

    /** 
     * Construct an uninitialized PartnerInfoBean.
     */
    public PartnerInfoBean() {
    }

    /** 
     * Construct a PartnerInfoBean with the specified attributes.
     */
    public PartnerInfoBean(String companyName, String contractId, 
        AddressBean address) {
        // Values are stored as given, with no null checks. toXML copes with a null in any field.
        this.company_name = companyName;
        this.smi_contract_id = contractId;
        this.address = address;
    }

    /** 
     * Return the customer's company name.
     *
     * @return company_name
     */
    public final String getCompanyName() {
        return (this.company_name);
    }

    /** 
     * Set the customer's company name.
     *
     * @param companyName to set property to
     */
    public final void setCompanyName(String companyName) {
        this.company_name = companyName;
    }

    /** 
     * Return the customer's SMI contract id.
     *
     * @return smi_contract_id
     */
    public final String getSMIContractId() {
        return (this.smi_contract_id);
    }

    /** 
     * Set the customer's SMI contract id.
     *
     * @param contractId to set property to
     */
    public final void setSMIContractId(String contractId) {
        this.smi_contract_id = contractId;
    }

    /** 
     * Return the customer's address as an AddressBean.
     *
     * @return address
     */
    public final AddressBean getAddress() {
        return (this.address);
    }

    /** 
     * Set the customer's address from an AddressBean.
     *
     * @param address to set property to
     */
    public final void setAddress(AddressBean address) {
        this.address = address;
    }

    /**
     * Serialize this object into a String that represents this object 
     * as an XML segment.
     *
     * @return An XML string representing the object.
     * @throws KAEResultConversionException if an error occurs in the
     *         serialization.
     */
    public final String toXML() throws KAEResultConversionException {
        // The 256 is only an initial capacity; the buffer grows as needed.
        return toXML((new StringBuffer(256))).toString();
    }

    /**
     * Serialize this object into a String that represents this object 
     * as an XML segment.
     *
     * @return A StringBuffer with an XML string representing the object.
     * @throws KAEResultConversionException if an error occurs in the
     *         serialization.
     */
    public final StringBuffer toXML(StringBuffer sb) 
                                   throws KAEResultConversionException {
        // An empty leadIn puts the partner_info element at the left margin, and each nested
        // element still gets one tab.
        toXML("", sb);
        return (sb);
    }

    /** 
     * Same semantics as toXML(), but write to the specified OutputStream.
     * Caller must call flush() 
     * @param out A stream to write XML to
     * @return <code>true</code> if successful
     * @throws KAEResultConversionException if an error occurs in the
     *         serialization.
     */
    public final boolean toXML(OutputStream out) 
                               throws KAEResultConversionException {
        try {
            // The whole segment is built as a String and encoded as UTF-8 before anything is
            // written. Nothing is flushed here, so the caller must flush.
            out.write(toXML().getBytes("UTF-8"));
            return true;
        } catch (IOException ioe) {
            logger.throwing(getClass().getName(),
                            "toXML(OutputStream) failed", ioe);
            LocalizedString ls = MessageLocalizer.makeLS(
                          KAEResultConversionException.class,
                          KAEResultConversionException.TOXMLOUTPUTSTREAMFAILED,
                          "toXML(OutputStream) failed", null, null);
            // A write failure is logged and rethrown as KAEResultConversionException with the
            // IOException as its cause, so callers see a single exception type.
            throw new KAEResultConversionException(ls, ioe);
        }
    }

    /**
     * Serialize this object into a String that represents this object 
     * as an XML segment.
     *
     * @param leadIn the String to prefix to each line of the segment
     * @return The given StringBuffer with the XML string representing
     *         the object appended.
     * @throws KAEResultConversionException if an error occurs in the
     *         serialization.
     */
    public final StringBuffer  toXML(String leadIn, StringBuffer sb) 
                                     throws KAEResultConversionException {
        // A null buffer is reported as a logged KAEResultConversionException rather than a
        // NullPointerException.
        if (sb == null) {
            LocalizedString ls = MessageLocalizer.makeLS(
                KAEResultConversionException.class, 
                KAEResultConversionException.NULLSTRINGBUFFER,
                "null StringBuffer", null, null);
            KAEResultConversionException kre =
                new KAEResultConversionException(ls);
            logger.throwing(getClass().getName(), 
                   "toXML(String, StringBuffer)", kre);
            throw kre;
        }

        // partner_info start 
        sb.append(leadIn + "<partner_info>" + "\n");

        // company_name
        sb.append(new StringBuffer(leadIn + "\t")).append("<company_name>").
        append(StringUtil.encodeXmlString(XMLUtil.makeNonEmpty(this.company_name))).
        append("</company_name>"). 
        append("\n");

        // smi_contract_id
        if (this.smi_contract_id != null) {
            // The contract id element is left out entirely when the field is null, while
            // company_name is always written.
            sb.append(new StringBuffer(leadIn + "\t")).
               append("<smi_contract_id>").
               append(StringUtil.encodeXmlString(this.smi_contract_id)).append("</smi_contract_id>").
               append("\n");
        }

        // address
        if (this.address != null) {
            // The address writes itself into the same buffer, one tab deeper than partner_info, so
            // it must come before the closing tag below.
            this.address.toXML((new StringBuffer(leadIn + "\t")).toString(), sb);
        }

        // partner_info end
        sb.append(leadIn + "</partner_info>\n");

        // Returns the same buffer it was given, so calls can be chained.
        return sb;
    }
}
