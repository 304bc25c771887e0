package com.sun.eras.parsers;

/**
 * Provides access to text information that has been retrieved
 * from an adapter.
 */
public interface HostTextStream
{
	/**
	 * Provides the text of a system command.
	 * @param command the system command for which the output will be returned.
	 * @return a reader that provides the output of the command.
	 */
	public java.io.BufferedReader getCommandReader(String command) throws ParserException;

	/**
	 * Provides the text of a file.
	 * @param fileName the name of the file for which the content will be returned.
	 * @return a reader that provides the content of the file.
	 */
	public java.io.BufferedReader getFileReader(String fileName) throws ParserException;
}
