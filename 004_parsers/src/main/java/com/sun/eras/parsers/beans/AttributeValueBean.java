package com.sun.eras.parsers.beans;

/**
 * <code>AttributeValueBean</code> provides access to values assigned
 * to an attribute/value pair.
 */
public class AttributeValueBean extends ValueBean
{
	/**
	 * Instantiates an instance of the class.
	 *
	 * @param attribute the initial name to assign to the attribute.
	 */
	public AttributeValueBean(final String attribute)
	{
		// The bean type defaults to "AttributeValue" and the value starts as null.
		this("AttributeValue", attribute);
	}

	/**
	 * Instantiates an instance of the class with the given attribute and
	 * initial value.
	 *
	 * @param attribute the initial name to assign to the attribute.
	 * @param value the initial value to assign to the bean.
	 */
	public AttributeValueBean(final String attribute, final ValueBean value)
	{
		this("AttributeValue", attribute, value);
	}

	/**
	 * Instantiates an instance of the class with the given type and
	 * initial value.
	 *
	 * @param bean the name that has been assigned to the bean.
	 * @param attribute the initial name to assign to the attribute.
	 */
	public AttributeValueBean(final String bean, final String attribute)
	{
		// All constructors end in the three-argument one, so the fields are set in one place.
		this(bean, attribute, null);
	}

	/**
	 * Instantiates an instance of the class with the given type and
	 * initial value.
	 *
	 * @param beanType the name that has been assigned to the bean.
	 * @param attribute the initial name to assign to the attribute.
	 * @param value the initial value to assign to the bean.
	 */
	public AttributeValueBean(final String beanType, final String attribute, final ValueBean value)
	{
		super(beanType);
		this.attribute = attribute;
		this.value = value;
	}

	/**
	 * Assigns an attribute name to the bean.
	 * @param attribute the name to assign to the attribute.
	 */
	public void setAttribute(final String attribute)
	{
		this.attribute = attribute;
	}

	/**
	 * Supplies the attribute name for the bean.
	 * @return the name that has been assigned to the attribute.
	 */
	public String getAttribute() {
		return attribute;
	}

	/**
	 * Assigns a value to be associated with the attribute.
	 * @param value the value to be associated with the attribute.
	 */
	public void setValue(final ValueBean value)
	{
		this.value = value;
	}

	/**
	 * Returns the value associated with the attribute.
	 * @return a bean that contains the value associated with the attribute.
	 */
	public ValueBean getValue()
	{
		return value;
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
	public String toString(String separator)
	{
		// A null separator is treated as empty so that it can be passed on to the nested value.
		if (null == separator)
			separator = "";

		final StringBuffer buf = new StringBuffer("AttributeValueBean{");
		buf.append("type=");
		// This is the type given to the constructor, "AttributeValue" unless a caller chose
		// another.
		buf.append(getBeanType());

		buf.append(" attribute=");
		buf.append(attribute);

		buf.append(" value=");
		// The nested value gets the same separator, without the extra space that ListValueBean and
		// MapValueBean add for nesting.
		if (null == value)
			buf.append("null");
		else
			buf.append(value.toString(separator));

		buf.append("}");

		return buf.toString();
	}

	// instance variables
	private String attribute;
	private ValueBean value;
}
