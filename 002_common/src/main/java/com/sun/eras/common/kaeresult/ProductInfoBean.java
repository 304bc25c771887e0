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
 * The Product Info section contains the name of the product 
 * and other identifying information.
 */
public class ProductInfoBean implements ProductInfo, 
    Cloneable, Serializable, BeanToXml {

    /** logging */
    private static final Logger logger = 
               Logger.getLogger(ProductInfoBean.class.getName());

    /** serialization version */
    static final long serialVersionUID = -4527686926780450238L;

    /** internal state */
    private String product_id;
    private String product_name;
    private String product_category;
    private String product_desc;

    /** 
     * Construct an uninitialized ProductInfoBean.
     */
    public ProductInfoBean() {
    }

    /** 
     * Construct a ProductInfoBean with specified attributes.
     *
     * @param id
     * @param name
     * @param category
     * @param description
     */
    public ProductInfoBean(String id, String name, 
                           String category, String description) {
        // Arguments are stored as given and any of them may be null, since toXML writes every
        // element regardless.
        this.product_id = id;
        this.product_name = name;
        this.product_category = category;
        this.product_desc = description;
    }

    /** 
     * Return the product category.
     *
     * @return category
     */
    public final String getProductCategory() {
        return this.product_category;
    }

    /** 
     * Set the product category attribute.
     *
     * @param category to set property to
     */
    public final void setProductCategory(String category) {
        this.product_category = category;
    }

    /** 
     * Return the product name.
     *
     * @return name
     */
    public final String getProductName() {
        return this.product_name;
    }

    /** 
     * Set the product name attribute.
     *
     * @param name to set property to
     */
    public final void setProductName(String name) {
        this.product_name = name;
    }

    /** 
     * Return the product id.
     *
     * @return product_id
     */
    public final String getProductId() {
        return this.product_id;
    }

    /** 
     * Set the product_id attribute.
     *
     * @param product_id to set property to
     */
    public final void setProductId(String product_id) {
        this.product_id = product_id;
    }

    /** 
     * Return the product description.
     *
     * @return product_desc
     */
    public final String getProductDesc() {
        return (this.product_desc);
    }

    /** 
     * Set the customer's product description.
     *
     * @param desc to set property to
     */
    public final void setProductDesc(String desc) {
        this.product_desc = desc;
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
        // 256 is only a starting capacity for the buffer.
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
        // Top-level call: the product element gets no prefix and each child gets one tab.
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
            // Builds the full segment in memory, encodes it as UTF-8 and writes it in one call.
            // Flushing is left to the caller.
            out.write(toXML().getBytes("UTF-8"));
            return true;
        } catch (IOException ioe) {
            logger.throwing(getClass().getName(),
                            "toXML(OutputStream) failed", ioe);
            LocalizedString ls = MessageLocalizer.makeLS(
                          KAEResultConversionException.class,
                        KAEResultConversionException.TOXMLOUTPUTSTREAMFAILED,
                        "toXML(OutputStream) failed", null, null);
            // The IOException is logged and then kept as the cause of the conversion exception.
            throw new KAEResultConversionException(ls, ioe);
        }
    }

    /**
     * Serialize this object into a String that represents this object 
     * as an XML segment.
     *
     * @param leadIn the String to prefix to each line of the segment
     * @return The given StringBuffer with the XML string representing
     *         the object appended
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

        // product
        sb.append(leadIn + "<product>" + "\n");

        // product category
        sb.append(leadIn + "\t" + "<product_category>");
        // Category is the only field passed through XMLUtil.makeNonEmpty. The other three fall
        // back to an empty string when null.
        sb.append(StringUtil.encodeXmlString(XMLUtil.makeNonEmpty(this.product_category)));
        sb.append("</product_category>" + "\n");

        // product name
        sb.append(leadIn + "\t" + "<product_name><![CDATA["); 
        // Name and description go inside CDATA sections, so characters such as < and & in them
        // need no escaping. product_id is written as plain text, escaped.
        sb.append(this.product_name != null ? this.product_name : "");
        sb.append("]]></product_name>" + "\n");

        // product id
        sb.append(leadIn + "\t" + "<product_id>"); 
        // All four child elements are always written, in the order category, name, id,
        // description, even when the fields are null.
        sb.append(this.product_id != null ? StringUtil.encodeXmlString(this.product_id) : "");
        sb.append("</product_id>" + "\n");

        // product description
        sb.append(leadIn + "\t" + "<product_desc><![CDATA["); 
        // A null description yields an empty section, <product_desc><![CDATA[]]></product_desc>.
        sb.append(this.product_desc != null ? this.product_desc : "");
        sb.append("]]></product_desc>" + "\n");

        // end product
        sb.append(leadIn + "</product>" + "\n");

        // The caller's buffer is returned so calls can be chained.
        return sb;
    }
}
