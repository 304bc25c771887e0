package com.sun.eras.parsers.beans;

/**
 * Holds a host variable's type, name and value, all as Strings; the bean type is always
 * "HostVariable".
 */
public class HostVariableBean extends ValueBean
{
	/**
	 * Instantiates an instance of the class.
	 */
	public HostVariableBean()
	{
		super("HostVariable");
	}

	/**
	 * Assigns a value for the type of the variable.
	 * @param variableType the type of the variable.
	 */
	public void setVariableType(final String variableType)
	{
		this.variableType = variableType;
	}

	/**
	 * Returns the reported variable type for the variable.
	 * @return the type of the variable.
	 */
	public String getVariableType()
	{
		return variableType;
	}

	/**
	 * Assigns a value for the name of the variable.
	 * @param variableName the name of the variable.
	 */
	public void setVariableName(final String variableName)
	{
		this.variableName = variableName;
	}

	/**
	 * Returns the reported variable name for the variable.
	 * @return the name of the variable.
	 */
	public String getVariableName()
	{
		return variableName;
	}

	/**
	 * Assigns a value for the variable.
	 * @param value the value of the variable as a String.
	 */
	public void setValue(final String value)
	{
		// The value is kept as text; it is not converted according to variableType.
		this.value = value;
	}

	/**
	 * Returns the reported value for the variable.
	 * @return the value of the variable as a String.
	 */
	public String getValue()
	{
		return value;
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
		// The separator is never appended in this method, so the image is always a single line.
		if (null == separator)
			separator = "";

		final StringBuffer buf = new StringBuffer("HostVariableBean{");

		buf.append("variableType=");
		if (null == variableType)
			buf.append("null");
		else
			buf.append("\"").append(variableType).append("\"");

		buf.append(" variableName=");
		if (null == variableName)
			buf.append("null");
		else
			buf.append("\"").append(variableName).append("\"");

		buf.append(" value=");
		if (null == value)
			buf.append("null");
		else
			buf.append("\"").append(value).append("\"");

		buf.append("}");

		return buf.toString();
	}

	//
	// Bean properties
	//

	/** The type of the variable as reported by the host. */
	private String variableType = null;

	/** The name of the variable as reported by the host. */
	private String variableName = null;

	/** The value of the variable as reported by the host. */
	private String value = null;
}
