/*
 * Holds a company name and an AddressBean and writes them as a <customer_info> fragment. The
 * parameterless toXML and the OutputStream form both end in toXML(String, StringBuffer), which
 * appends to the caller's buffer and hands the address that same buffer with one extra tab of
 * indent.
 */
package com.sun.eras.common.kaeresult;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageLocalizer;
import com.sun.eras.common.util.StringUtil;
import com.sun.eras.common.util.XMLUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;

public class CustomerInfoBean
implements
		CustomerInfo,
		Serializable,
		BeanToXml {
	
	static final long serialVersionUID = -6436367695188703091L;
	private static final Logger logger =
			Logger.getLogger(CustomerInfoBean.class.getName());
	private String company_name;
	private AddressBean address;
	
	/**
	 * Leaves company_name null and creates an address with setName("customer"); the two-argument
	 * constructor applies no such name and accepts a null address.
	 */
	public CustomerInfoBean() {
		address = new AddressBean();
		address.setName("customer");
	}
	
	public CustomerInfoBean(String company_name, AddressBean address) {
		this.company_name = company_name;
		this.address = address;
	}
	
	public final String getCompanyName() {
		return this.company_name;
	}
	
	public final void setCompanyName(String company_name) {
		this.company_name = company_name;
	}
	
	public final AddressBean getAddress() {
		return this.address;
	}
	
	public final void setAddress(AddressBean address) {
		this.address = address;
	}
	
	public final String toXML() throws KAEResultConversionException {
		final StringBuffer buffer = new StringBuffer(256);
		return (toXML(buffer).toString());
	}
	
	public final StringBuffer toXML(
			final StringBuffer pBuffer)
			throws KAEResultConversionException {
		toXML("", pBuffer);
		return (pBuffer);
	}
	
	/**
	 * Writes the complete fragment as UTF-8 bytes in one write call; an IOException is logged and
	 * rethrown as KAEResultConversionException, so false is never returned.
	 */
	public final boolean toXML(final OutputStream pOutputStream)
	throws KAEResultConversionException {
		try {
			pOutputStream.write(toXML().getBytes("UTF-8"));
		} catch (IOException e) {
			logger.throwing(getClass().getName(), "toXML(OutputStream) failed", e);
			
			final LocalizedString localizedString =
					MessageLocalizer.makeLS(KAEResultConversionException.class,
					KAEResultConversionException.TOXMLOUTPUTSTREAMFAILED,
					"toXML(OutputStream) failed", null, null);
			
			/**
			 * Delegate the exception dealing upstream
			 */
			throw(new KAEResultConversionException(localizedString, e));
		}
		return (true);
	}
	
	public final StringBuffer toXML(
			final String indent,
			final StringBuffer buffer) throws KAEResultConversionException {
		// Thrown before any append, so a null buffer leaves no partial output.
		if (buffer == null) {
			final LocalizedString localizedString =
					MessageLocalizer.makeLS(KAEResultConversionException.class,
					KAEResultConversionException.NULLSTRINGBUFFER, "null StringBuffer",
					null, null);
			final KAEResultConversionException kaeResultConversionException =
					new KAEResultConversionException(localizedString);
			logger.throwing(this.getClass().getName(), "toXML(String, StringBuffer)",
					kaeResultConversionException);
			throw(kaeResultConversionException);
		}
		
		/**
		 * <customer_info>
		 * <company_name>...</company_name>
		 * ...
		 * </customer_info>
		 */
		
		buffer.append(indent + "<customer_info>\n");
		// The company_name element is always present; a null name goes through
		// XMLUtil.makeNonEmpty before StringUtil.encodeXmlString.
		buffer.append(indent + "\t<company_name>"
				+ StringUtil.encodeXmlString(XMLUtil.makeNonEmpty(company_name)) + "</company_name>\n");
		// A null address drops the address element entirely; with indent "" the output is then
		// <customer_info>, a tab-indented company_name line and the closing tag.
		if (this.address != null) {
			this.address.toXML((indent + "\t"), buffer);
		}
		buffer.append(indent + "</customer_info>\n");
		
		return (buffer);
	}
}
