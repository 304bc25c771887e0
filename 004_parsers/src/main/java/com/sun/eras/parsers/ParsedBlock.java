package com.sun.eras.parsers;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The ParsedBlock class provides the structure for an instance of data
 * that has been parsed from a text stream.
 */
public class ParsedBlock
{
  /**
   * The <code>INCLUDE_BLOCK</code> constant indicates that the parsed
   * data should be included in the parse results.
   */
  public static final int INCLUDE_BLOCK = 1;

  /**
   * The <code>DISCARD_BLOCK</code> constant indicates that the parsed
   * data should not be included in the parse results.
   */
  public static final int DISCARD_BLOCK = 2;

  /**
   * The <code>INCLUDE_BLOCK_TERMINATE_PARSE</code> constant indicates that the parsed
   * data should be included in the parse results, and that the parse
   * operation should be terminated.
   */
  public static final int INCLUDE_BLOCK_TERMINATE_PARSE = 3;

  /**
   * The <code>DISCARD_BLOCK_TERMINATE_PARSE</code> constant indicates that the parsed
   * data should not be included in the parse results, and that the parse
   * operation should be terminated.
   */
  public static final int DISCARD_BLOCK_TERMINATE_PARSE = 4;

	/** The name that has been assigned to the block. */
	private String m_name;

	/** The data that has been assigned to the named block. */
	private Hashtable m_data;

	/**
	 * Creates a parse block that can hold the names and values that result
	 * from parsing a block of text data.
	 *
	 * @param name the name assigned to the block.
	 */
	public ParsedBlock(final String name)
	{
		// A null name is allowed; toString then prints the data without a name prefix.
		m_name = name;
		// Hashtable rejects null keys and null values, so every stored value is non-null, which
		// toString relies on when it calls value.toString().
		m_data = new Hashtable();
	}

	/**
	 * Returns all data that has been assigned to the block.
	 *
	 * @return all data that has been assigned to the block,
	 *                          organized as a <code>Hashtable</code>.
	 */
	public Hashtable data()
  {
    // This is the live table, not a copy, so changes made through it show up in the block.
    return m_data;
  }

  /**
   * Retrieves the data that was assigned to the block using the given tag.
   *
   * @param tag the <code>String</code> that was assigned to the data.
   * @return the data that was previously assigned to the block.
   */
  public Object get(final String tag)
  {
    return m_data.get(tag);
  }

  /**
   * Indicates whether or not a given <code>String</code> tag is in use.
   *
   * @param tag the <code>String</code> for which to check associated data.
   * @return <code>true</code> if an object has been assigned to the given
   *                          <code>String</code>; <code>false</code>
   *                          otherwise.
   */
  public boolean containsKey(final String tag)
  {
    return m_data.containsKey(tag);
  }

	/**
	 * Retrieves an <code>Enumeration</code> of the <code>String</code>
	 * tags associated with the block.
	 *
	 * @return an <code>Enumeration</code> of the <code>String</code>
	 *                   tags associated with the block.
	 */
	public Enumeration keys()
	{
		return m_data.keys();
	}

	/**
	 * Provides the name that has been assigned to the block, or <code>null</code>
	 * if no name has been assigned.
	 *
	 * @return the name that has been assigned to the block.
	 */
	public String name()
	{
		return m_name;
	}

	/**
	 * Assigns data to the block with the given <code>String</code> tag.
	 *
	 * @param tag    the <code>String</code> tag to use for the assignment.
	 * @param value the data to assign to the tag.
	 */
	public void put (final String tag, final Object value)
	{
		// A tag that is already present has its value replaced. A null tag or null value throws
		// NullPointerException.
		m_data.put(tag, value);
	}

	/**
	 * Removes data that has been assigned to the block with the
	 * given <code>String</code> tag.
	 *
	 * @param tag the <code>String</code> tag to use for removing data.
	 * @return the data that was removed.
	 */
	public Object remove(final String tag)
	{
		return m_data.remove(tag);
	}

	/**
	 * Set the name that has been assigned to the block.
	 * A <code>null</code> name leaves the current name unchanged.
	 *
	 * @param name then name to assign to the block.
	 */
	public void setName(final String name)
	{
		// Ignoring null means a named block cannot be reset to unnamed through this method.
		if (name == null)
			return;

		m_name = name;
	}

	/**
	 * Provides a <code>String</code> image of the block.
	 *
	 * @return a <code>String</code> image of the block.
	 */
	@Override
	public String toString()
	{
		final StringBuffer sb = new StringBuffer(256);

		if (m_name != null)
			sb.append(m_name).append(": ");
		sb.append("{");
		if (m_data != null)
		{
			// Hashtable enumeration order is not insertion order, so the order of entries in the
			// image can vary.
			final Enumeration hashKeys = m_data.keys();
			while (hashKeys.hasMoreElements())
			{
				// put only accepts String tags; an entry added through data() with any other key
				// type would fail this cast.
				final String key = (String) hashKeys.nextElement();
				final Object value = m_data.get(key);
				sb.append(" ").append(key).append("='").append(value.toString()).append("'");
			}
		}
		sb.append(" }");

		return sb.toString();
	}

	/**
	 * Prints the contents of a <code>Vector</code> of parsed blocks.
	 *
	 * @param blocks a <code>Vector</code> populated with
	 *                             individual parsed blocks.
	 */
	public static void printBlocks(final Vector blocks)
	{
		// A null Vector and an empty one print the same message.
		if ((blocks == null) || blocks.size() == 0)
		{
			System.out.println("No blocks!");
			return;
		}
		System.out.println(blocks.size() + " blocks parsed.");
		for (int pos = 0; pos < blocks.size(); pos++)
		{
			// Every element must be a ParsedBlock, or this cast throws ClassCastException.
			final ParsedBlock block = (ParsedBlock) blocks.elementAt(pos);
			System.out.println(block.toString());
		}
	}
}
