package com.sun.eras.parsers.beans;

import java.util.List;

/**
 * <code>ListValueBean</code> provides access to a {@link List}
 */
public class ListValueBean extends ValueBean
{
	/**
	 * Instantiates an instance of the class.
	 */
	public ListValueBean()
	{
		// The bean type defaults to "List" and the value starts as null.
		this("List");
	}

	/**
	 * Instantiates an instance of the class for the given list.
	 *
	 * @param value the value to be assigned to the bean.
	 */
	public ListValueBean(final List value)
	{
		this("List", value);
	}

	/**
	 * Instantiates an instance of the class for the given type.
	 *
	 * @param type the name that has been assigned to the bean.
	 */
	public ListValueBean(final String type)
	{
		this(type, null);
	}

	/**
	 * Instantiates an instance of the class for the given list and type.
	 *
	 * @param type the name that has been assigned to the bean.
	 * @param value the value to be assigned to the bean.
	 */
	public ListValueBean(final String type, final List value)
	{
		super(type);

		this.value = value;
	}

	/**
	 * Returns the list value assigned to the bean, or <code>null</code> if the value has not been assigned.
	 * @return the list value assigned to the bean.
	 */
	public List getValue()
	{
		return value;
	}

	/**
	 * Assigns a list to the bean.
	 * @param value the value to be assigned to the bean.
	 */
	public void setValue(final List value)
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
	public String toString(String separator)
	{
		if (null == separator)
			separator = "";

		final StringBuffer buf = new StringBuffer("ListValueBean{");
		buf.append("type=");
		buf.append(getBeanType());

		buf.append(" value=");
		if (null == value)
			buf.append("null");
		else
		{
			buf.append("[");
			// The comma is written before every element except the first. An empty list prints
			// "[", the separator, then "]".
			String delimiter = "";
			// Every element must be a ValueBean. Any other type throws ClassCastException, and a
			// null element throws NullPointerException.
			for (final ValueBean bean : (List<ValueBean>) value)
			{
				buf.append(delimiter);
				buf.append(separator);
				// Each nesting level adds one space to the separator. With "\n", elements follow
				// "\n", their fields follow "\n ", and a list nested inside them uses "\n  ".
				buf.append(bean.toString(separator + " "));
				delimiter = ",";
			}
			buf.append(separator);
			buf.append("]");
		}

		buf.append("}");

		return buf.toString();
	}

	// instance variables
	private List value;
}
