/*
 * Holds a field engineer's employer, names, employee id and ContactBean and writes them as a
 * <field_eng_info> fragment. employee_of is only ever stored as SUN_EMPLOYEE or through
 * makeValidEmployee, so it always holds "sun" or "partner". As in the other beans, toXML() and
 * toXML(OutputStream) build the whole string and toXML(String, StringBuffer) does the appending,
 * passing the same buffer to the contact with one extra tab.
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

public class FieldEngInfoBean
implements
		FieldEngInfo,
		Cloneable,
		Serializable,
		BeanToXml {
	
	static final long serialVersionUID = -5503618833104446597L;
	/**
	 * Protected, unlike the loggers of the other beans, so subclasses can log through it.
	 */
	protected static final Logger logger =
			Logger.getLogger(FieldEngInfoBean.class.getName());
	private String employee_of = SUN_EMPLOYEE;
	private String first_name;
	private String last_name;
	private String employee_id;
	private ContactBean contact;
	
	/**
	 * Starts with a "sun" employer and an empty ContactBean; the names and id stay null until set.
	 */
	public FieldEngInfoBean() {
		employee_of = SUN_EMPLOYEE;
		contact = new ContactBean();
	}
	
	public FieldEngInfoBean(String employee_of, String first_name,
			String last_name, String employee_id, ContactBean contact) {
		// Routed through the setter so an invalid employer is replaced with "sun" and a warning is
		// logged; the other arguments, including a null contact, are stored unchecked.
		this.setEmployeeOf(employee_of);
		this.first_name = first_name;
		this.last_name = last_name;
		this.employee_id = employee_id;
		this.contact = contact;
	}
	
	public final String getEmployeeOf() {
		return (this.employee_of);
	}
	
	public final void setEmployeeOf(final String employeeOf) {
		this.employee_of = makeValidEmployee(employeeOf);
	}
	
	public final String getFirstName() {
		return (this.first_name);
	}
	
	public final void setFirstName(final String first_name) {
		this.first_name = first_name;
	}
	
	public final String getLastName() {
		return (this.last_name);
	}
	
	public final void setLastName(final String last_name) {
		this.last_name = last_name;
	}
	
	public final String getEmployeeId() {
		return (this.employee_id);
	}
	
	public final void setEmployeeId(final String employee_id) {
		this.employee_id = employee_id;
	}
	
	public final ContactBean getContact() {
		return (this.contact);
	}
	
	public final void setContact(final ContactBean contact) {
		this.contact = contact;
	}
	
	/**
	 * The toXML methods here are not final, so a subclass may override them; the buffer starts
	 * with 512 characters of capacity and grows as needed.
	 */
	public String toXML()
	throws KAEResultConversionException {
		final StringBuffer buffer = new StringBuffer(512);
		return (toXML(buffer).toString());
	}
	
	public StringBuffer toXML(
			final StringBuffer pBuffer)
			throws KAEResultConversionException {
		toXML("", pBuffer);
		return (pBuffer);
	}
	
	public boolean toXML(final OutputStream pOutputStream)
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
	
	public StringBuffer toXML(
			final String indent,
			final StringBuffer buffer) throws KAEResultConversionException {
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
		 * <field_eng_info employee_of="sun" or "partner">
		 * <first_name>...</first_name>
		 * <last_name>...</last_name>
		 * <employee_id>...</employee_id>
		 * <contact>
		 * ...
		 * </contact>
		 * </field_eng_info>
		 */
		final String validEmployeeOf = makeValidEmployee(this.getEmployeeOf());
		// The attribute value is not passed through encodeXmlString; it needs no encoding because
		// it can only be one of the two constants.
		buffer.append(indent + "<field_eng_info employee_of=" + "\"" +
				validEmployeeOf + "\"" + ">\n");
		buffer.append(indent + "\t<first_name>");
		// first_name, last_name and employee_id each always get an element, with null values going
		// through XMLUtil.makeNonEmpty first.
		buffer.append(StringUtil.encodeXmlString(XMLUtil.makeNonEmpty(first_name)));
		buffer.append("</first_name>\n");
		buffer.append(indent + "\t<last_name>");
		buffer.append(StringUtil.encodeXmlString(XMLUtil.makeNonEmpty(last_name)));
		buffer.append("</last_name>\n");
		buffer.append(indent + "\t<employee_id>");
		buffer.append(StringUtil.encodeXmlString(XMLUtil.makeNonEmpty(employee_id)));
		buffer.append("</employee_id>\n");
		// A null contact omits the <contact> element, but the closing tag is still written.
		if (contact != null) {
			contact.toXML((indent + "\t"), buffer);
		}
		buffer.append(indent + "</field_eng_info>\n");
		
		return(buffer);
	}
	
	
	/**
	 * Matching is exact and case-sensitive: "partner" passes, while null, "", "Partner" or
	 * "partner " all become "sun" and log a warning naming the rejected value and the two allowed
	 * ones.
	 */
	private String makeValidEmployee(String employeeOf) {
		String validEmployee;
		if (employeeOf == null || employeeOf.length() == 0 ||
				((employeeOf.equals(PARTNER_EMPLOYEE) || employeeOf.equals(SUN_EMPLOYEE)) == false)) {
			validEmployee = SUN_EMPLOYEE;
			final StringBuffer sb = new StringBuffer();
			sb.append("setEmployeeOf() :: Invalid employee_of passed in ");
			sb.append(employeeOf);
			sb.append(". Only valid values are : ");
			sb.append(SUN_EMPLOYEE);
			sb.append(", and ");
			sb.append(PARTNER_EMPLOYEE);
			logger.warning(sb.toString());
		} else {
			validEmployee = employeeOf;
		}
		return(validEmployee);
	}
	
}
