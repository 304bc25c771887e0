package com.sun.eras.parsers.beans;

public class ClassTemplateBean extends ValueBean
{
	/**
	 * Instantiates an instance of the class.
	 */
	public ClassTemplateBean()
	{
		// The bean type is always "ClassTemplate", and firstAttribute starts as null until the
		// setter is called.
		super("ClassTemplate");
	}

	/**
	 * Returns the first attribute that is associated with class.
	 * @return a String naming the first attribute that is associated with class.
	 */
	public String getFirstAttribute()
	{
		return firstAttribute;
	}

	/**
	 * Assigns a name to the first attribute for the class.
	 * @param firstAttribute the String to use for naming the first attribute for the class.
	 */
	public void setFirstAttribute(final String firstAttribute)
	{
		this.firstAttribute = firstAttribute;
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
		// A null separator is treated as empty, matching the other beans.
		if (null == separator)
			separator = "";

		final StringBuffer buf = new StringBuffer("ClassTemplateBean{");

		buf.append("}");

		return buf.toString();
	}

	//
	// bean properties
	//

	/** The first attribute for the class. */
	String firstAttribute = null;
}
