/*
 * Accessors for a company name and address, serializable through BeanToXml.
 */
package com.sun.eras.common.kaeresult;

public interface CustomerInfo
		extends
		BeanToXml {
	String getCompanyName();
	
	AddressBean getAddress();
	
	void setCompanyName(String pCompanyName);
	
	void setAddress(AddressBean pAddressBean);
}
