package com.sun.eras.parsers.beans;

/**
 * <code>BooleanValueBean</code> provides access to a boolean value.
 */
public class BooleanValueBean extends ValueBean
{
	/**
	 * Instantiates an instance of the class.
	 *
	 * @param name the name that has been assigned to the bean.
	 */
	public BooleanValueBean(final String name)
	{
		super(name);

		// Null means no value has been assigned, which is distinct from false.
		value = null;
	}

	/**
	 * Instantiates an instance of the class.
	 *
	 * @param name the name that has been assigned to the bean.
	 * @param value the boolean value assigned to the bean.
	 */
	public BooleanValueBean(final String name, final boolean value)
	{
		super(name);

		// new Boolean creates a separate object each time, so compare values with equals or
		// booleanValue rather than ==.
		this.value = new Boolean(value);
	}

	/**
	 * Returns the boolean value assigned to the bean, or <code>null</code>
	 * if a value has not been assigned to the bean.
	 * @return the boolean value assigned to the bean.
	 */
	public Boolean getValue()
	{
		return value;
	}

	/**
	 * Assigns a boolean value to the bean.
	 * @param value the boolean value to be assigned.
	 */
	public void setValue(final boolean value)
	{
		this.value = new Boolean(value);
	}

	/**
	 * Assigns a boolean value to the bean.
	 * @param value the boolean value to be assigned.
	 */
	public void setValue(final Boolean value)
	{
		this.value = value;
	}

	/**
	 * Provides a <code>String</code> image of the bean.
	 * @return a <code>String</code> image of the bean.
	 */
	@Override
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
	@Override
	public String toString(final String separator)
	{
		// The separator is not used here because the bean has a single value, so a null separator
		// is harmless.
		final StringBuffer buf = new StringBuffer("BooleanValueBean{");
		buf.append("type=");
		buf.append(getBeanType());

		buf.append(" value=");
		if (null == value)
			buf.append("null");
		else
			buf.append(value.toString());

		buf.append("}");

		return buf.toString();
	}

	// instance variables
	private Boolean value;
}
