package com.sun.eras.parsers.beans;

/**
 * <code>StringValueBean</code> provides access to a string value.
 */
public class StringValueBean extends ValueBean
{
	/**
	 * Instantiates an instance of the class.
	 *
	 * @param name the name that has been assigned to the bean.
	 * @param value the string value assigned to the bean.
	 */
	public StringValueBean(final String name, final String value)
	{
		super(name);

		this.value = value;
	}

	/**
	 * Returns the string value assigned to the bean, or <code>null</code>
	 * if a value has not been assigned to the bean.
	 * @return the string value assigned to the bean.
	 */
	public String getValue()
	{
		return value;
	}

	/**
	 * Provides a <code>String</code> image of the bean.
	 * @return a <code>String</code> image of the bean.
	 */
	public String toString()
	{
		return toString(null);
	}

	/**
	 * Provides a <code>String</code> image of the bean using
	 * the given separator between elements.
	 * @param separator the <code>String</code> to use for separation elements.
	 * @return a <code>String</code> image of the bean.
	 */
	public String toString(final String separator)
	{
		final StringBuffer buf = new StringBuffer("StringValueBean{");
		buf.append("type=");
		buf.append(getBeanType());

		buf.append(" value=");
		buf.append(value);

		buf.append("}");

		return buf.toString();
	}

	// instance variables
	private String value;
}
