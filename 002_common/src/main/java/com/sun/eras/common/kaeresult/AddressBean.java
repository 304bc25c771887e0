package com.sun.eras.common.kaeresult;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageLocalizer;
import com.sun.eras.common.util.StringUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.StringTokenizer;

/** AddressBean contains the address information for field engineering,
 *  customer and partner addresses.
 */
public class AddressBean
implements Address, Cloneable, Serializable, BeanToXml {
    
    ////////////////////////////////////////////////////////////
    // General variables
    ////////////////////////////////////////////////////////////
    
    static final long serialVersionUID = -3697041087632894116L;
    /**
     * Used only to record an exception just before toXML throws it.
     */
    private static final Logger logger = Logger.getLogger(AddressBean.class.getName());
    
    
    ///////////////////////////////////////////////////////////
    // Fields
    ///////////////////////////////////////////////////////////
    
    private String name;
    private String type;
    /**
     * Street address held one line per element. After construction this list is never null,
     * because both constructors end in setStreetAddress.
     */
    private ArrayList address;
    private String city;
    private String state;
    private String zip;
    private String country;
    
    
    
    ///////////////////////////////////////////////////////////
    // Constructors
    ///////////////////////////////////////////////////////////
    
    public AddressBean() {
        // Gives a US field-engineering address with all other fields null. The street address
        // becomes one empty line.
        this(FIELD_ENG_ADDRESS, US_TYPE, null, null, null, null, null);
    }
    
    /** Creates an address with all fields given; multi-line street
     *  addresses are separated by \n.
     */
    public AddressBean(String name, String type, String address, String city,
    String state, String zip, String country) {
        this.name = name;
        this.type = type;
        // setStreetAddress replaces this list at the end of the constructor, so this assignment
        // only covers the fields set in between.
        this.address = new ArrayList();
        this.city = city;
        this.state = state;
        this.zip = zip;
        this.country = country;
        // Called last so that a constructor-given address is split into lines exactly as the
        // setter splits it.
        this.setStreetAddress(address);
    }
    
    ///////////////////////////////////////////////////////////
    // Public methods
    ///////////////////////////////////////////////////////////
    
    /**
     * Getter for property type.
     * @return Value of property type.
     */
    public final String getType() {
        return this.type;
    }
    
    /**
     * Setter for property type.
     * @param type New value of property type.
     */
    public final void setType(String type) {
        this.type = type;
    }
    
    /**
     * Getter for property name.
     * @return Value of property name.
     */
    public final String getName() {
        return this.name;
    }
    
    /**
     * Setter for property name.
     * @param name New value of property name.
     */
    public final void setName(String name) {
        this.name = name;
    }
    
    /**
     * Getter for property address.
     * @return Value of property address.
     */
    public final String getStreetAddress() {
        
        // Joins the String elements with \n and adds no leading or trailing newline. For example,
        // ["1 Main St", "Suite 2"] gives "1 Main St\nSuite 2". An empty list gives "".
        StringBuffer temp = new StringBuffer();
        
        if (null != address) {
            // The separator becomes \n only after a line is appended, so skipped non-String
            // elements never produce blank lines.
            String seperator = "";
            for (int i=0, j=address.size(); i<j; i++) {
                Object elem = address.get(i);
                if (elem instanceof String) {
                    temp.append(seperator);
                    temp.append((String)elem);
                    seperator = "\n";
                }
            }
        }
        
        return temp.toString();
        
    }
    
    /**
     * Setter for property address.
     * @param address New value of property address.
     */
    public final void setStreetAddress(String address) {
        // A new list replaces the old one rather than clearing it, so a list handed out earlier is
        // left untouched.
        this.address = new ArrayList();
        
        if (null != address) {
            // StringTokenizer drops empty tokens, so "a\n\nb" stores two lines and reads back as
            // "a\nb". An empty string stores no lines, while null stores one empty line. Both read
            // back as "" and both write a single <street_address/>.
            StringTokenizer st = new StringTokenizer(address, "\n");
            while (st.hasMoreTokens()) {
                this.address.add(st.nextToken());
            }
            // After this operation, we have an arraylist with some entries.
        } else {
            // We have an arraylist with 1 empty entry.
            this.address.add("");
        }
    }
    
    /**
     * Getter for property city.
     * @return Value of property city.
     */
    public final String getCity() {
        return this.city;
    }
    
    /**
     * Setter for property city.
     * @param city New value of property city.
     */
    public final void setCity(String city) {
        this.city = city;
    }
    
    /**
     * Getter for property state.
     * @return Value of property state.
     */
    public final String getState() {
        return this.state;
    }
    
    /**
     * Setter for property state.
     * @param state New value of property state.
     */
    public final void setState(String state) {
        this.state = state;
    }
    
    /**
     * Getter for property zip.
     * @return Value of property zip.
     */
    public final String getZip() {
        return this.zip;
    }
    
    /**
     * Setter for property zip.
     * @param zip New value of property zip.
     */
    public final void setZip(String zip) {
        this.zip = zip;
    }
    
    /**
     * Getter for property country.
     * @return Value of property country.
     */
    public final String getCountry() {
        return this.country;
    }
    
    /**
     * Setter for property country.
     * @param country New value of property country.
     */
    public final void setCountry(String country) {
        this.country = country;
    }
    
    
    //// XML-handling ///////////////////////////////////////////////////
    /**
     * Converts a given Bean to its XML representation.
     * This method uses the default XML implementation for the given bean.
     *
     * @return The String containing the XML representation
     */
    public final String toXML()
    throws KAEResultConversionException {
        
        // 128 is only the starting capacity; the buffer grows as needed.
        return this.toXML(new StringBuffer(128)).toString();
    }
    
    /**
     * Appends the bean's XML representation to the bottom of a
     * StringBuffer.
     * This method uses the default XML implementation for the given bean.
     * <p>for caller efficiency, assumes the identation level zero</p>
     *
     * @param sb The StringBuffer that the XML representation should be appended to.
     */
    public final StringBuffer toXML(StringBuffer sb)
    throws KAEResultConversionException {
        
        // Indentation level zero.
        this.toXML("", sb);
        
        return sb;
    }
    
    /**
     * Writes the bean's XML representation to an OutputStream.
     * This method uses the default XML implementation for the given bean.
     *
     * @param os The OutputStream to which the XML representation will be written.
     */
    public final boolean toXML(OutputStream os)
    throws KAEResultConversionException {
        
        try {
            // Encodes in CHAR_ENCODING (UTF-8). The stream is neither flushed nor closed here.
            // Failure surfaces as an exception, so false is never returned.
            os.write(this.toXML().getBytes(CHAR_ENCODING));
            return true;
        } catch (IOException e) {
            logger.throwing(this.getClass().getName(),
            "toXML(OutputStream) failed",
            e);
            LocalizedString msg = MessageLocalizer.makeLS(KAEResultConversionException.class,
            KAEResultConversionException.TOXMLOUTPUTSTREAMFAILED, "toXML(OutputStream) failed", null, null);
            throw new KAEResultConversionException(msg, e);
        }
    }
    
    /**
     * Appends the bean's XML representation to the bottom of a
     * StringBuffer.
     * <p>indent represents the current identation level, such that the
     * general ERAS bean style can be maintained.</p>
     */
    public final StringBuffer toXML(String indent, StringBuffer sb)
    throws KAEResultConversionException {
        
        // A null buffer is logged and then reported as a KAEResultConversionException.
        if (sb == null) {
            LocalizedString msg = MessageLocalizer.makeLS(KAEResultConversionException.class,
            KAEResultConversionException.NULLSTRINGBUFFER, "null StringBuffer", null, null);
            KAEResultConversionException ex = new KAEResultConversionException(msg);
            logger.throwing(this.getClass().getName(), "toXML(String, StringBuffer)", ex);
            throw ex;
        }
        
        
        //<address type="us|international" name="field_eng|customer|partner">
        
        //	<street_address/> (repeating)
        //	<city/>
        //	<state/>
        //	<zip/>
        //	<country/>
        
        //</address>
        
        
        sb.append(indent);
        sb.append("<address type=\"");
        // A null type or name still writes the attribute, with an empty value. Values are appended
        // as given.
        if (null != type) {
            sb.append(type);
        }
        sb.append("\" name=\"");
        if (null != name) {
            sb.append(name);
        }
        sb.append("\">\n");
        
        // Child elements sit one tab deeper than the address tags.
        String baseIndent = indent + "\t";
        
        
        // Records whether any street_address line was written, so that the fallback below adds
        // exactly one empty element.
        boolean addrSet = false;
        
        if (null != address) {
            int thisSize = address.size();
            for (int i=0; i<thisSize; i++) {
                Object elem = address.get(i);
                if ((null != elem) && (elem instanceof String)) {
                    sb.append(baseIndent);
                    sb.append(xmlElement("street_address", (String)elem, true));
                    sb.append("\n");
                    addrSet = true;
                }
            }
        }
        
        // Always emit at least one street_address element.
        if (!addrSet) {
            sb.append(baseIndent);
            sb.append("<street_address/>\n");
        }
        
        sb.append(baseIndent);
        // City, state, zip and country are always written, in this order. A null or empty value
        // becomes a self-closing element such as <zip/>.
        sb.append(xmlElement("city", city, false));
        sb.append("\n");
        
        sb.append(baseIndent);
        sb.append(xmlElement("state", state, false));
        sb.append("\n");
        
        sb.append(baseIndent);
        sb.append(xmlElement("zip", zip,false));
        sb.append("\n");
        
        sb.append(baseIndent);
        sb.append(xmlElement("country", country,false));
        sb.append("\n");
        
        //</address>
        sb.append(indent);
        sb.append("</address>\n");
        
        return sb;
    }
    
    
    
    /**
     * Builds one element. A null or empty value gives "<name/>"; any other value gives
     * "<name>value</name>", wrapped in CDATA when isCdata is true. For example, ("city", "Paris",
     * false) gives "<city>Paris</city>".
     */
    private String xmlElement(String name, String value, boolean isCdata) {
        
        StringBuffer sb = new StringBuffer("<");
        sb.append(name);
		if (null != value && value.length() > 0) {
            sb.append(">");
            if (isCdata) {
                sb.append("<![CDATA[");
            }
            sb.append(isCdata ? value : StringUtil.encodeXmlString(value));
            if (isCdata) {
                sb.append("]]>");
            }
            sb.append("</");
            sb.append(name);
        } else {
            sb.append("/");
        }
        sb.append(">");
        return sb.toString();
    }
    
}
