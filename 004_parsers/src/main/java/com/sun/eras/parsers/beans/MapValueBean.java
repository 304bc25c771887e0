package com.sun.eras.parsers.beans;

import java.util.Map;
import java.util.Set;

public class MapValueBean extends ValueBean
{
	/**
	 * Instantiates an instance of the class.
	 *
	 * @param type the name that has been assigned to the bean.
	 */
	public MapValueBean(final String type)
	{
		super(type);
		// A null map is allowed and prints as value=null.
		value = null;
	}

	/**
	 * Instantiates an instance of the class for the mapping provided by a <code>Map</code>.
	 *
	 * @param type the name that has been assigned to the bean.
	 * @param value the mapping to assign to the bean.
	 */
	public MapValueBean(final String type, final Map value)
	{
		super(type);

		this.value = value;
	}

	/**
	 * Returns the mapping that has been assigned to the bean.
	 * @return the <code>Map</code> that has been assigned to the bean.
	 */
	public Map getValue()
	{
		return value;
	}

	/**
	 * Assigns a mapping to the bean.
	 * @param value the <code>Map</code> to assign to the bean.
	 */
	public void setValue(final Map value)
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

		final StringBuffer buf = new StringBuffer("MapValueBean{");
		buf.append("type=");
		buf.append(getBeanType());

		buf.append(" value=");
		if (null == value)
			buf.append("null");
		else
		{
			buf.append("{");
			String delimiter = "";
			// Keys must be Strings and values must be ValueBeans, or ClassCastException is thrown;
			// a null value throws NullPointerException. Entries appear in the map's own iteration
			// order.
			for (final String key : (Set<String>) value.keySet())
			{
				final ValueBean bean = (ValueBean) value.get(key);
				buf.append(delimiter);
				buf.append(separator);
				buf.append(key);
				buf.append("=>");
				// Each nesting level adds one space to the separator, as in ListValueBean.
				buf.append(bean.toString(separator + " "));
				delimiter = ",";
			}
			buf.append(separator);
			buf.append("}");
		}

		buf.append("}");

		return buf.toString();
	}

	// instance variables
	private Map value;
}
