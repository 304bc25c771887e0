package com.sun.eras.common.kaeresult;

/**
 * Contract for an address that can write itself as XML. The type and name fields take their values
 * from the constants below, not free text.
 */
public interface Address extends BeanToXml {


    ///////////////////////////////////////////////////////////
    // Constants
    ////////////////////////////////////////////////////////////

    public static final String US_TYPE =   "us";
    /**
     * Values for the type field. AddressBean writes type unchanged as the "type" attribute of the
     * address element.
     */
    public static final String INTERNATIONAL_TYPE =  "international";
    

    /**
     * Values for the name field, which AddressBean writes as the "name" attribute. The AddressBean
     * no-arg constructor uses FIELD_ENG_ADDRESS as its name.
     */
    public static final String FIELD_ENG_ADDRESS = "field_eng"; 
    public static final String CUSTOMER_ADDRESS = "customer"; 
    public static final String PARTNER_ADDRESS = "partner"; 




    ///////////////////////////////////////////////////////////
    // Public methods
    ///////////////////////////////////////////////////////////

    /**
     * Returns the type field.  Field value should be &quot;us&quot; or
     * &quot;international&quot;.
     * @return The type field
     */
    public String getType();

    /**
     * Returns the name field.  Field value should be the name.
     * @return The name field
     */
    public String getName();

    /**
     * Returns the street address field.  Multi-line addresses are
     * separated by \n.
     * @return The street address field
     */
    public String getStreetAddress();

    /**
     * Returns the city field.
     * @return The city field
     */
    public String getCity();

    /**
     * Returns the state field.  Field value should not be set for addresses
     * of type international.
     *
     * @return The state field
     */
    public String getState();

    /**
     * Returns the zip field.  Field value should not be set for addresses
     * of type international.
     *
     * @return The zip field
     */
    public String getZip();

    /**
     * Returns the country field.
     *
     * @return The country field
     */
    public String getCountry();


    // Setters

    /**
     * Sets the type field.
     *
     * @param addressType The type field
     */
    public void setType(String addressType);

    /**
     * Sets the city field.
     *
     * @param city The city field
     */
    public void setCity(String city);

    /**
     * Sets the street address field.  Address should be a single
     * string.  Multi-line addresses are separated by \n.
     *
     * @param streetAddress The street address field
     */
    public void setStreetAddress(String streetAddress);


    /**
     * Sets the state field.  This field should be null for
     * international addresses.
     *
     * @param state The state field
     */
    public void setState(String state);


    /**
     * Sets the name field.
     *
     * @param name The name field
     */
    public void setName(String name);


    /**
     * Sets the zip field.  This field should be null for
     * international addresses.
     *
     * @param zip The zip field
     */
    public void setZip(String zip);


    /**
     * Sets the country field.
     *
     * @param country The country field
     */
    public void setCountry(String country);

}
