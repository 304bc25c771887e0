/*
 * Holds an email, phone, fax and nested AddressBean for one contact and writes them as a <contact>
 * XML fragment. All three toXML entry points funnel into toXML(String, StringBuffer): the
 * no-argument form builds a fresh buffer, the buffer form supplies an empty indent, and the
 * OutputStream form writes the no-argument result as UTF-8. The nested address is written by its
 * own toXML with one more tab of indent, so a single buffer is shared down the tree.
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

public class ContactBean
implements
		Contact,
		Cloneable,
		Serializable,
		BeanToXml {
	
	static final long serialVersionUID = 3639606089908008993L;
	private static final Logger logger =
			Logger.getLogger(ContactBean.class.getName());
	private String email;
	private String phone;
	private String fax;
	private AddressBean address;
	
	/**
	 * Starts with empty strings and a new AddressBean rather than nulls, so a default bean emits
	 * every child element.
	 */
	public ContactBean() {
		email = "";
		phone = "";
		fax = "";
		address = new AddressBean();
	}
	
	/**
	 * Stores the arguments as given, so a null phone, fax or address makes toXML skip that
	 * element.
	 */
	public ContactBean(String email, String phone, String fax,
			AddressBean address) {
		this.email = email;
		this.phone = phone;
		this.fax = fax;
		this.address = address;
	}
	
	public final String getEmail() {
		return this.email;
	}
	
	public final void setEmail(String email) {
		this.email = email;
	}
	
	public final String getPhone() {
		return this.phone;
	}
	
	public final void setPhone(String phone) {
		this.phone = phone;
	}
	
	public final String getFax() {
		return this.fax;
	}
	
	public final void setFax(String fax) {
		this.fax = fax;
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
	 * Returns true on success and otherwise throws; the stream is neither flushed nor closed, so
	 * the caller keeps ownership of it.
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
		return(true);
	}
	
	public final StringBuffer toXML(
			final String indent,
			final StringBuffer buffer) throws KAEResultConversionException {
		// A null buffer is rejected with a logged KAEResultConversionException before anything is
		// written.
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
		 * <contact>
		 *   <email>...</email>
		 *   <phone>...</phone>
		 *   <fax>...</fax>
		 *   <address>
		 *     ...
		 *   </address>
		 * </contact>
		 */
		
		buffer.append(indent + "<contact>\n");
		buffer.append(indent + "\t<email>" + StringUtil.encodeXmlString(XMLUtil.makeNonEmpty(email))
		+ "</email>\n");
		// Phone and fax are skipped only when null, and an empty string still yields an empty
		// element; email is written in every case.
		if (phone != null) {
			buffer.append(indent + "\t<phone>" + StringUtil.encodeXmlString(phone) + "</phone>\n");
		}
		if (this.fax != null) {
			buffer.append(indent + "\t<fax>" + StringUtil.encodeXmlString(fax) + "</fax>\n");
		}
		if (this.address != null) {
			this.address.toXML((indent + "\t"), buffer);
		}
		buffer.append(indent + "</contact>\n");
		return(buffer);
	}
	
}
