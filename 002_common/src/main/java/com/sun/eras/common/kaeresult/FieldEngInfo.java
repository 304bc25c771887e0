/*
 * Accessors for a field engineer's employer, name, id and contact; the two constants are the only
 * employer values FieldEngInfoBean keeps.
 */
package com.sun.eras.common.kaeresult;

public interface FieldEngInfo
		extends
		BeanToXml {
	static final String SUN_EMPLOYEE = "sun";
	
	static final String PARTNER_EMPLOYEE = "partner";
	
	String getEmployeeOf();
	
	String getFirstName();
	
	String getLastName();
	
	String getEmployeeId();
	
	ContactBean getContact();
	
	void setEmployeeOf(String pEmployeeOf);
	
	void setFirstName(String pFirstName);
	
	void setLastName(String pLastName);
	
	void setEmployeeId(String pEmployeeId);
	
	void setContact(ContactBean pContactBean);
	
}
