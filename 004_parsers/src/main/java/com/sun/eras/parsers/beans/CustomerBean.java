package com.sun.eras.parsers.beans;

import java.util.List;

/**
 * <code>CustomerBean</code> defines the basic customer properties
 * for a bean.
 */
public class CustomerBean extends ValueBean
{
	/**
	 * Instantiates an instance of the class.
	 */
	public CustomerBean()
	{
		// The bean type is always "Customer", and every property starts as null.
		super("Customer");
	}

	/**
	* Assigns a name to the customer.
	* @param name the name to assign to the customer.
	*/
	public void setName(final String name)
	{
		this.name = name;
	}

	/**
	* Returns the name that has been assigned to the customer.
	* @return the name for the customer if a name has been assigned; null otherwise.
	*/
	public String getName()
	{
		return name;
	}

	/**
	* Assigns an address to the customer as a List of Lines.
	* @param address A List of Line objects.
	*/
	public void setAddress(final List address)
	{
		// The list is stored by reference, so later changes made by the caller show in the bean.
		this.address = address;
	}

	/**
	* Returns the address for the customer.
	* @return List of Line objects.
	*/
	public List getAddress()
	{
		return address;
	}

	/**
	* Assigns the city to the customer.
	* @param city the name of the city to assign to the customer.
	*/
	public void setCity(final String city)
	{
		this.city = city;
	}

	/**
	* Returns the name of the city that has been assigned to the customer.
	* @return the city for the customer if a city has been assigned; null otherwise.
	*/
	public String getCity()
	{
		return city;
	}

	/**
	* Assigns the state to the customer.
	* @param state the state to assign to the customer.
	*/
	public void setState(final String state)
	{
		this.state = state;
	}

	/**
	* Returns the state that has been assigned to the customer.
	* @return String with the state for the customer, if a state has been assigned; null otherwise.
	*/
	public String getState()
	{
		return state;
	}

	/**
	* Assigns the country to the customer.
	* @param country the country to assign to the customer.
	*/
	public void setCountry(final String country)
	{
		this.country = country;
	}

	/**
	* Returns the country that has been assigned to the customer.
	* @return String with the name of the country for the customer, if a country has been assigned; null otherwise.
	*/
	public String getCountry()
	{
		return country;
	}

	/**
	* Assigns the country code to the customer.
	* @param code the country code to use when referring to the customer.
	*/
	public void setCountryCode(final String code)
	{
		countryCode = code;
	}

	/**
	* Supplies the country code for the customer.
	* @return a String with the country code for the customer, if a country code has been assigned; null otherwise.
	*/
	public String getCountryCode()
	{
		return countryCode;
	}

	/**
	* Assigns the postal code to the customer.
	* @param code the postal code for the customer.
	*/
	public void setPostalCode(final String code)
	{
		postalCode = code;
	}

	/**
	* Supplies the postal code for the customer.
	* @return a String with the postal code for the customer, if a postal code has been assigned; null otherwise.
	*/
	public String getPostalCode()
	{
		return postalCode;
	}

	/**
	* Assigns a geo code to the customer.
	* @param geo the region code that applies to the customer.
	*/
	public void setGeo(final String geo)
	{
		this.geo = geo;
	}

	/**
	* Supplies the region code that applies to the customer.
	* @return the geo code for the customer; null otherwise.
	*/
	public String getGeo()
	{
		return geo;
	}

	/**
	* Assigns a contract ID to the customer.
	* @param id a String with the contract ID for the customer.
	*/
	public void setContractId(final String id)
	{
		this.contractId = id;
	}

	/**
	* Supplies the contract ID for the customer.
	* @return a String with the contract ID for the customer; null otherwise.
	*/
	public String getContractId()
	{
		return contractId;
	}

	/**
	 * Assigns a user name to the customer.
	 * @param name a String with the user name assigned to the customer.
	 */
	public void setUserName(final String name)
	{
		userName = name;
	}

	/**
	 * Returns the user name for the customer, or <code>null</code> if no name has been assigned.
	 * @return a String with the user name assigned to the customer, or <code>null</code> if no name has been assigned.
	 */
	public String getUserName()
	{
		return userName;
	}

	/**
	 * Assigns a phone number to the customer.
	 * @param phone a String that represents the phone number for the customer.
	 */
	public void setUserPhone(final String phone)
	{
		userPhone = phone;
	}

	/**
	 * Returns the phone numbers assigned to the customer, or <code>null</code> if no phone numbers have been assigned.
	 * @return a String that represents the phone number for the customer, or <code>null</code> if no phone numbers have been assigned.
	 */
	public String getUserPhone()
	{
		return userPhone;
	}

	/**
	 * Assigns an email address to the customer.
	 * @param email a String that represents the email address for the customer.
	 */
	public void setUserEmail(final String email)
	{
		userEmail = email;
	}

	/**
	 * Returns the email address assigned to the customer, or <code>null</code> if no email address has been assigned.
	 * @return a String that represents the email address for the customer, or <code>null</code> if no email address has been assigned.
	 */
	public String getUserEmail()
	{
		return userEmail;
	}

	/**
	* Returns a representation of the bean.
	* @return a representation of the bean.
	*/
	@Override
	public String toString()
	{
		return toString(null);
	}

	/**
	* Returns a representation of the bean using the given element separator.
	* @param separator the separator to use between bean elements.
	* @return a representation of the bean.
	*/
	@Override
	public String toString(String separator)
	{
		// A null separator becomes empty, so toString() produces a single line.
		if (null == separator)
			separator = "";

		final StringBuffer buf = new StringBuffer("CustomerBean{");

		// Set values are quoted and unset ones print a bare null, so an unset field can be told
		// apart from the text "null". For example, a name of abc prints name="abc", and an unset
		// name prints name=null.
		buf.append("name=");
		if (null == name)
			buf.append("null");
		else
			buf.append("\"").append(name).append("\"");

		// The separator goes only before address, city and contractId. With "\n" the image spans
		// four lines: name; address; city through geo; and contractId through userEmail.
		buf.append(separator);
		buf.append(" address=");
		// The address lines are rendered by ValueBean.ListToString with the same separator, and
		// the whole result is wrapped in quotes.
		if (null == address)
			buf.append("null");
		else
			buf.append("\"").append(ValueBean.ListToString(address, separator)).append("\"");

		buf.append(separator);
		buf.append(" city=");
		if (null == city)
			buf.append("null");
		else
			buf.append("\"").append(city).append("\"");

		buf.append(" state=");
		if (null == state)
			buf.append("null");
		else
			buf.append("\"").append(state).append("\"");

		buf.append(" country=");
		if (null == country)
			buf.append("null");
		else
			buf.append("\"").append(country).append("\"");

		buf.append(" countryCode=");
		if (null == countryCode)
			buf.append("null");
		else
			buf.append("\"").append(countryCode).append("\"");

		buf.append(" postalCode=");
		if (null == postalCode)
			buf.append("null");
		else
			buf.append("\"").append(postalCode).append("\"");

		buf.append(" geo=");
		if (null == geo)
			buf.append("null");
		else
			buf.append("\"").append(geo).append("\"");

		buf.append(separator);
		buf.append(" contractId=");
		if (null == contractId)
			buf.append("null");
		else
			buf.append("\"").append(contractId).append("\"");

		// The user fields have no explicit initializer, but Java defaults them to null just like
		// the fields above.
		buf.append(" userName=");
		if (null == userName)
			buf.append("null");
		else
			buf.append("\"").append(userName).append("\"");

		buf.append(" userPhone=");
		if (null == userPhone)
			buf.append("null");
		else
			buf.append("\"").append(userPhone).append("\"");

		buf.append(" userEmail=");
		if (null == userEmail)
			buf.append("null");
		else
			buf.append("\"").append(userEmail).append("\"");

		buf.append("}");

		return buf.toString();
	}

	//
	// Bean properties
	//

	/** The name for the customer. */
	private String name = null;
	/** The address lines that have been assigned to the customer. */
	private List address = null;
	/** The city to assign to the customer. */
	private String city = null;
	/** The state for the customer. */
	private String state = null;
	/** The name of the country for the customer. */
	private String country = null;
	/** The country code for the customer. */
	private String countryCode = null;
	/** The postal code for the customer. */
	private String postalCode = null;
	/** The region code that applies to the customer. */
	private String geo = null;

	/** The contract ID for the customer. */
	private String contractId = null;

	/** The user name for the customer. */
	private String userName;
	/** The phone number for the customer. */
	private String userPhone;
	/** The email address for the customer. */
	private String userEmail;
}
