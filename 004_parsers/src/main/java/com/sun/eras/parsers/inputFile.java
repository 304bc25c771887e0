package com.sun.eras.parsers;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.Perl5Pattern;

/**
 * Holds one open reader for a file plus a per-instance table of named Perl5 patterns that callers
 * can match against strings.
 */
public class inputFile
{
	//
	//
	// Constructors
	//
	//

	/**
	 * Populates a new inputFile instance with information about a
	 * file that will be used as input to parsers.
	 *
	 * @param fileName a String that contains the pathname of the file.
	 * @exception SecurityException if the file cannot be accessed.
	 * @see java.io.FileInputStream
	 */
	public inputFile(final String fileName) throws java.io.FileNotFoundException
	{
		// A missing file throws FileNotFoundException here, before any reader exists, so a failed
		// construction leaves nothing to close.
		final java.io.FileInputStream fileStream = new java.io.FileInputStream(fileName);
		java.io.InputStreamReader reader = null;

		try
		{
			// Bytes are decoded as US-ASCII; bytes above 0x7F become the replacement character
			// instead of causing an error.
			reader = new java.io.InputStreamReader(fileStream, "US-ASCII");
			sourceReader = new BufferedReader(reader);
		}
		catch (final java.io.UnsupportedEncodingException unse)
		{
			// this should really never happen since US-ASCII is a standard encoding
			// that all Java VMs are required to support
			sourceReader = new BufferedReader(new FileReader(new java.io.File(fileName)));
		}
	}


	//
	//
	// Helper methods
	//
	//

	/**
	 * Returns a BufferedReader, which is the primary value contained
	 * within an inputFile instance.
	 *
	 * @return a BufferedReader that can be used to read information
	 *                                  from a file.
	 */
	public BufferedReader reader()
	{
		return sourceReader;
	}

	/**
	 * Releases resources associated with an inputFile instance.
	 */
	public void close()
	{
		// Calling close more than once does nothing after the first call, and reader() returns
		// null once it has run.
		if (sourceReader != null)
		{
			try
			{
				// Close errors are swallowed so that the reference is still cleared.
				sourceReader.close();
			}
			catch (final Exception e)
			{
				//Ignore and proceed.
			}
			sourceReader = null;
		}
	}

	/**
	 * Defines a regular expression to use for matching operations.
	 *
	 * @param name a String that names the regular expression.
	 * @param pattern a String value that represents the regular
	 *                            expression pattern.
	 * @exception MalformedPatternException if the given String
	 *                            value does not represent a valid regular
	 *                            expression.
	 */
	public void defineRegexp(final String name, final String pattern) throws org.apache.oro.text.regex.MalformedPatternException
	{
		// The pattern is compiled before the put, so a malformed pattern leaves any earlier
		// pattern with the same name in place; a valid one replaces it.
		regexpPatterns.put(name, (Perl5Pattern) p5c.compile(pattern));
	}

	/**
	 * Locates a subsequence of a string that matches a given
	 * regular expression.
	 *
	 * @param name a String that names the regular expression.
	 * @param cmdString a String against which to search for a match.
	 * @return a <code>MatchResult</code> pattern match instance
	 *                                  that provides details about any match that
	 *                                  was made.
	 */
	public MatchResult matchRegexp(final String name, final String cmdString)
	{
		MatchResult match = null;
		final Perl5Pattern p5Pattern = (Perl5Pattern) regexpPatterns.get(name);
		// An unknown name and a failed match both return null. contains succeeds on a match
		// anywhere in the string, not only on the whole string. The matcher keeps the last result
		// as state, so getMatch must follow contains directly, and one instance should not be used
		// from several threads at once.
		if ((p5Pattern != null) && p5m.contains(cmdString, p5Pattern))
			match = p5m.getMatch();

		return match;
	}

	//
	//
	// Instance variable definitions
	//
	//

	// The reader that has been opened for the file.
	private BufferedReader sourceReader = null;

	// Data structure containing all matching patterns defined for the instance.
	private Map regexpPatterns = new HashMap();

	// Instance of a PERL regular expression compiler.
	private Perl5Compiler p5c = new Perl5Compiler();

	// Instance of a PERL regular expression pattern matcher.
	private Perl5Matcher p5m = new Perl5Matcher();
}
