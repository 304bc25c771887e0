package com.sun.eras.parsers.beans;

import com.sun.eras.common.logging4.Logger;

import java.util.Date;
import java.util.List;

/**
 * <code>DataCollectorBean</code> provides information that is
 * associated with a data collection process.
 */
public class DataCollectorBean extends ValueBean
{
	//
	// logging facilities
	//
	private static Logger logger = Logger.getLogger(DataCollectorBean.class.getName());

	/**
	 * Instantiates an instance of the class.
	 */
	public DataCollectorBean()
	{
		// The bean type is always "DataCollector", and every property starts as null.
		super("DataCollector");
	}

	/**
	* Assigns a name to the DataCollectorBean.
	* @param name an alternate name to use when referring to the DataCollectorBean.
	*/
	public void setName(final String name)
	{
		this.name = name;
	}

	/**
	* Returns the alternate name assigned to the DataCollectorBean, or <code>null</code>
	* if an alternate name has not been assigned to the DataCollectorBean.
	* @return the alternate name assigned to the DataCollectorBean.
	*/
	public String getName()
	{
		return name;
	}

	/**
	* Assigns a package ID to the DataCollectorBean.
	* @param packageId a String that names the package ID for the collection.
	*/
	public void setPackageId(final String packageId)
	{
		this.packageId = packageId;
	}

	/**
	* Returns the package ID assigned to the DataCollectorBean, or <code>null</code>
	* if a package ID has not been assigned to the DataCollectorBean.
	* @return the package ID assigned to the DataCollectorBean.
	*/
	public String getPackageId()
	{
		return packageId;
	}

	/**
	* Assigns a version string to the DataCollectorBean.
	* @param versionString a String that describes the collector version.
	*/
	public void setVersionString(final String versionString)
	{
		this.versionString = versionString;
	}

	/**
	* Returns the version string assigned to the DataCollectorBean, or <code>null</code>
	* if a version string has not been assigned to the DataCollectorBean.
	* @return the version string assigned to the DataCollectorBean.
	*/
	public String getVersionString()
	{
		return versionString;
	}

	/**
	* Assigns a version number to the DataCollectorBean.
	* @param versionNumber a String that identifies the collector version.
	*/
	public void setVersionNumber(final String versionNumber)
	{
		this.versionNumber = versionNumber;
	}

	/**
	* Returns the version number assigned to the DataCollectorBean, or <code>null</code>
	* if a version number has not been assigned to the DataCollectorBean.
	* @return the version number assigned to the DataCollectorBean.
	*/
	public String getVersionNumber()
	{
		return versionNumber;
	}

	/**
	* Assigns an uptime reference to the DataCollectorBean.
	* @param uptime a String that specifies the collector uptime.
	*/
	public void setUptime(final String uptime)
	{
		this.uptime = uptime;
	}

	/**
	* Returns the uptime reference assigned to the DataCollectorBean, or <code>null</code>
	* if an uptime reference has not been assigned to the DataCollectorBean.
	* @return the uptime reference assigned to the DataCollectorBean.
	*/
	public String getUptime()
	{
		return uptime;
	}

	/**
	* Assigns a license time reference to the DataCollectorBean.
	* @param time the time to assign to the license.
	*/
	public void setLicenseTime(final Date time)
	{
		// The Date is stored by reference, so changing it afterwards also changes the bean's
		// license time.
		licenseTime = time;
	}

	/**
	* Assigns a license time reference to the DataCollectorBean.
	* @param time a String that represents the time to assign to the license.
	* @throws ParseException if a failure occurs while assigning the time reference.
	*/
	public void setLicenseTime(final String time) throws java.text.ParseException
	{
		// The field is assigned only after StringAsDate returns, so a ParseException leaves the
		// previous licenseTime unchanged.
		licenseTime = StringAsDate(time);
	}

	/**
	* Returns the License Time reference that has been assigned to the DataCollectorBean,
	* or <code>null</code> if a License Time reference has not been assigned to the DataCollectorBean.
	* @return the most recently License Time reference assigned to the DataCollectorBean.
	*/
	public Date getLicenseTime()
	{
		return licenseTime;
	}

	/**
	* Assigns a begin time reference to the DataCollectorBean.
	* @param time the time to assign to the begin time reference.
	*/
	public void setBeginTime(final Date time)
	{
		beginTime = time;
	}

	/**
	* Assigns a begin time reference to the DataCollectorBean.
	* @param time a String that represents the time to assign to the begin time reference.
	* @throws ParseException if a failure occurs while assigning the time reference.
	*/
	public void setBeginTime(final String time) throws java.text.ParseException
	{
		// A ParseException leaves the previous beginTime unchanged, because the assignment is
		// never reached.
		beginTime = StringAsDate(time);
	}

	/**
	* Returns the begin time reference that has been assigned to the DataCollectorBean,
	* or <code>null</code> if a begin time reference has not been assigned to the DataCollectorBean.
	* @return the begin time reference assigned to the DataCollectorBean.
	*/
	public Date getBeginTime()
	{
		return beginTime;
	}

	/**
	* Assigns an end time reference to the DataCollectorBean.
	* @param time the time to assign to the end time reference.
	*/
	public void setEndTime(final Date time)
	{
		endTime = time;
	}

	/**
	* Assigns an end time reference to the DataCollectorBean.
	* @param time a String that represents the time to assign to the end time reference.
	* @throws ParseException if a failure occurs while assigning the time reference.
	*/
	public void setEndTime(final String time) throws java.text.ParseException
	{
		// A ParseException leaves the previous endTime unchanged, because the assignment is never
		// reached.
		endTime = StringAsDate(time);
	}

	/**
	* Returns the end time reference that has been assigned to the DataCollectorBean,
	* or <code>null</code> if an end time reference has not been assigned to the DataCollectorBean.
	* @return the end time reference assigned to the DataCollectorBean.
	*/
	public Date getEndTime()
	{
		return endTime;
	}

	/**
	* Assigns the applicable options to the DataCollectorBean.
	* @param option a List of OptionBeans that apply to the DataCollectorBean.
	*/
	public void setOptions(final List option)
	{
		// The list is stored by reference, not copied.
		options = option;
	}

	/**
	* Returns the options that have been assigned to the DataCollectorBean,
	* or <code>null</code> if no options have been assigned to the DataCollectorBean.
	* @return the options that apply to the DataCollectorBean.
	*/
	public List getOptions()
	{
		return options;
	}

	/**
	* Assigns the applicable collections to the DataCollectorBean.
	* @param collection a List of collectionBeans that apply to the DataCollectorBean.
	*/
	public void setCollections(final List collection)
	{
		// The list is stored by reference, not copied.
		collections = collection;
	}

	/**
	* Returns the collections that have been assigned to the DataCollectorBean,
	* or <code>null</code> if no collections have been assigned to the DataCollectorBean.
	* @return a List of collectionBeans that applies to the DataCollectorBean.
	*/
	public List getCollections()
	{
		return collections;
	}

	/**
	* Returns a String representation of the bean.
	* @return a String representation of the bean.
	*/
	@Override
	public String toString()
	{
		return toString(null);
	}

	/**
	* Returns a String representation of the bean that uses the
	* given separator between bean properties.
	* @param separator a String to use between properties.
	* @return a String representation of the bean.
	*/
	@Override
	public String toString(String separator)
	{
		// A null separator becomes empty, so toString() produces a single line.
		if (null == separator)
			separator = "";

		final StringBuffer buf = new StringBuffer("DataCollectorBean{");

		buf.append("name=");
		if (null == name)
			buf.append("null");
		else
			buf.append("\"").append(name).append("\"");

		buf.append(" packageId=");
		if (null == packageId)
			buf.append("null");
		else
			buf.append("\"").append(packageId).append("\"");

		buf.append(" versionString=");
		if (null == versionString)
			buf.append("null");
		else
			buf.append("\"").append(versionString).append("\"");

		buf.append(" versionNumber=");
		if (null == versionNumber)
			buf.append("null");
		else
			buf.append("\"").append(versionNumber).append("\"");

		buf.append(" uptime=");
		if (null == uptime)
			buf.append("null");
		else
			buf.append("\"").append(uptime).append("\"");

		// The separator goes only before licenseTime, beginTime, options and collections. With
		// "\n" the groups are: the identity strings; licenseTime; begin and end time; options; and
		// collections.
		buf.append(separator);
		buf.append(" licenseTime=");
		// Dates are rendered through DateAsString and quoted; unset dates print a bare null.
		if (null == licenseTime)
			buf.append("null");
		else
			buf.append("\"").append(DateAsString(licenseTime)).append("\"");

		buf.append(separator);
		buf.append(" beginTime=");
		if (null == beginTime)
			buf.append("null");
		else
			buf.append("\"").append(DateAsString(beginTime)).append("\"");

		buf.append(" endTime=");
		if (null == endTime)
			buf.append("null");
		else
			buf.append("\"").append(DateAsString(endTime)).append("\"");

		buf.append(separator);
		buf.append(" options=");
		// Options and collections use the one-argument ListToString, so the separator is not
		// passed down to their elements and the lists are not quoted.
		if (null == options)
			buf.append("null");
		else
			buf.append(ListToString(options));

		buf.append(separator);
		buf.append(" collections=");
		if (null == collections)
			buf.append("null");
		else
			buf.append(ListToString(collections));

		buf.append("}");

		return buf.toString();
	}

	//
	// Bean properties
	//
	private String name = null;
	private String packageId = null;
	private String versionString = null;
	private String versionNumber = null;
	private String uptime = null;
	private Date licenseTime = null;
	private Date beginTime = null;
	private Date endTime = null;
	private List options = null;
	private List collections = null;
}
