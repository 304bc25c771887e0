package com.sun.eras.common.kaeresult;

import java.io.OutputStream;

/**
 * Beans that write themselves as XML: to a String, appended to a StringBuffer at indent zero or at
 * a given indent, or to an OutputStream. The implementations shown return the same buffer they
 * were given, and encode the OutputStream form with CHAR_ENCODING.
 */
public interface BeanToXml {

    /**
     * The character encoding to use when converting
     * a bean to an XML-formatted byte array.
     */
    static final public String CHAR_ENCODING = "UTF-8";


    ///////////////////////////////////////////////////////////
    // Public methods
    ///////////////////////////////////////////////////////////

    /**
     * Converts a given Bean to its XML representation.
     * This method uses the default XML implementation for the given bean.
     *
     * @return The String containing the XML representation
     */
    public String toXML()
        throws KAEResultConversionException;


    /**
     * Appends the bean's XML representation to the bottom of a
     * StringBuffer.
     * This method uses the default XML implementation for the given bean.
     * <p>for caller efficiency, assumes the identation level zero</p>
     *
     * @param sb The StringBuffer that the XML representation should be appended to.
     */
    public StringBuffer toXML(StringBuffer sb)
        throws KAEResultConversionException;

    /**
     * Appends the bean's XML representation to the bottom of a
     * StringBuffer.
     * <p>indent represents the current identation level, such that the
     * general ERAS bean style can be maintained.</p>
     */
    public StringBuffer toXML(String indent, StringBuffer sb)
        throws KAEResultConversionException;


    /**
     * Writes the bean's XML representation to an OutputStream.
     * This method uses the default XML implementation for the given bean.
     *
     * @param os The OutputStream to which the XML representation will be written.
     */
    public boolean toXML(OutputStream os)
        throws KAEResultConversionException;
    
}
