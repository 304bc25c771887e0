/*
 * Declares contact details (email, phone, fax and a postal AddressBean) that implementations read,
 * set and, through BeanToXml, write out as XML.
 */
package com.sun.eras.common.kaeresult;

public interface Contact extends BeanToXml {

    ///////////////////////////////////////////////////////////
    // Public methods
    ///////////////////////////////////////////////////////////

    public String getEmail();

    public String getPhone();

    public String getFax();

    /**
     * Typed as the concrete AddressBean rather than the Address interface, so implementations must
     * use that class.
     */
    public AddressBean getAddress();

    public void setEmail(String emailAddress);

    public void setPhone(String phoneNumber);

    public void setFax(String faxNumber);

    public void setAddress(AddressBean address);

}
