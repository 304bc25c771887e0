package com.sun.eras.parsers.beans;

import java.util.List;

/**
 * <code>HostFileBean</code> provides definitions for a file
 * that resides on a host.
 */
public class HostFileBean extends ValueBean
{
	/**
	 * Instantiates an instance of the class.
	 */
	public HostFileBean()
	{
		// The bean type is always "HostFile", and every property starts as null.
		super("HostFile");
	}

	/**
	 * Supplies the path assigned to the file.
	 * @return the path assigned to the file.
	 */
	public String getFilePath()
	{
		return filePath;
	}

	/**
	 * Assigns a path to the file.
	 * @param filePath the path to be assigned to the file.
	 */
	public void setFilePath(final String filePath)
	{
		this.filePath = filePath;
	}

	/**
	 * Supplies the name assigned to the file.
	 * @return the name assigned to the file.
	 */
	public String getFileName()
	{
		return fileName;
	}

	/**
	 * Assigns a name to the file.
	 * @param fileName the name to assign to the file.
	 */
	public void setFileName(final String fileName)
	{
		this.fileName = fileName;
	}

	/**
	 * Indicates whether the file is present on the host.
	 * @return <code>true</code> if the file is present on the host; <code>false</code> otherwise.
	 */
	public Boolean getIsPresent()
	{
		// This is a Boolean rather than a boolean, so null can mean the presence was never
		// reported, which is separate from false.
		return isPresent;
	}

	/**
	 * Assigns an indication as to whether or not the file is present on the host.
	 * @param present if set to <code>true</code> indicates that the file is present on the host, but if set to <code>false</code> indicates that it is either not present or not seen.
	 */
	public void setIsPresent(final Boolean present)
	{
		isPresent = present;
	}

	/**
	 * Assigns an indication as to whether or not the file is present on the host.
	 * @param present if set to <code>true</code> indicates that the file is present on the host, but if set to <code>false</code> indicates that it is either not present or not seen.
	 */
	public void setIsPresent(final boolean present)
	{
		// The primitive overload wraps the value, and both overloads store into the same field.
		isPresent = new Boolean(present);
	}

	/**
	 * Indicates whether the path is a directory (folder).
	 * @return <code>true</code> if the path identifies a directory (folder); <code>false</code> otherwise.
	 */
	public Boolean getIsDirectory()
	{
		return isDirectory;
	}

	/**
	 * Assigns an indication as to whether or not the path is a directory.
	 * @param isDirectory is set to <code>true</code> if the path is a directory; <code>false</code> otherwise.
	 */
	public void setIsDirectory(final Boolean isDirectory)
	{
		this.isDirectory = isDirectory;
	}

	/**
	 * Assigns an indication as to whether or not the path is a directory.
	 * @param isDirectory is set to <code>true</code> if the path is a directory; <code>false</code> otherwise.
	 */
	public void setIsDirectory(final boolean isDirectory)
	{
		this.isDirectory = new Boolean(isDirectory);
	}

	/**
	 * Returns the number of bytes associated with the file.
	 * @return a Long value that identifies the number of bytes associated with the particular file.
	 */
	public Long getFileLength()
	{
		return fileLength;
	}

	/**
	 * Assigns the file length to the file as a Long value.
	 * @param length the file length to be identified with the file.
	 */
	public void setFileLength(final Long length)
	{
		fileLength = length;
	}

	/**
	 * Assigns the file length to the file as a long value.
	 * @param length the file length to be identified with the file.
	 */
	public void setFileLength(final long length)
	{
		// The primitive overload wraps the value in a Long, and both overloads store into the same
		// field.
		fileLength = new Long(length);
	}

	/**
	 * Provides a list of the files in a directory.
	 * @return a List of files.
	 */
	public List getDirectoryFiles()
	{
		return directoryFiles;
	}

	/**
	 * Provides a list of the files in a directory.
	 * @param directoryFiles is a reference to a List of files.
	 */
	public void setDirectoryFiles(final List directoryFiles)
	{
		// The list is stored by reference, not copied.
		this.directoryFiles = directoryFiles;
	}

	/**
	* Provides a String representation of the bean.
	* @return a String representation of the bean.
	*/
	public String toString()
	{
		return toString(null);
	}

	/**
	* Provides a String representation of the bean using
	* the given prefix as a separator between attributes.
	* @param separator a String to use for separating bean elements.
	*/
	public String toString(String separator)
	{
		// A null separator becomes empty, so toString() produces a single line.
		if (null == separator)
			separator = "";

		// The image starts with "HostFile{", not with the class name.
		final StringBuffer buf = new StringBuffer("HostFile{");

		buf.append("filePath=");
		if (null == filePath)
			buf.append("null");
		else
			buf.append("\"").append(filePath).append("\"");

		buf.append(" fileName=");
		if (null == fileName)
			buf.append("null");
		else
			buf.append("\"").append(fileName).append("\"");

		buf.append(separator);
		buf.append(" fileLength=");
		if (null == fileLength)
			buf.append("null");
		else
			buf.append(fileLength.longValue());

		buf.append(separator);
		buf.append(" isPresent=");
		// The flags are printed unquoted as true or false, or as null when they were never set.
		if (null == isPresent)
			buf.append("null");
		else
			buf.append(isPresent.booleanValue());

		buf.append(" isDirectory=");
		if (null == isDirectory)
			buf.append("null");
		else
			buf.append(isDirectory.booleanValue());

		buf.append(separator);
		buf.append(" directoryFiles=");
		// The directory entries are rendered with the same separator as this bean.
		if (null == directoryFiles)
			buf.append("null");
		else
			buf.append(ListToString(directoryFiles, separator));

		buf.append("}");

		return buf.toString();
	}

	//
	// instance variables
	//

	String filePath = null;
	/**
	 * These fields are package-private, so other classes in this package can read and write them
	 * without going through the setters.
	 */
	String fileName = null;
	Boolean isPresent = null;
	Boolean isDirectory = null;
	Long fileLength = null;
	List directoryFiles = null;
}
