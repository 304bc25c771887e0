package com.sun.eras.parsers;

import com.sun.eras.common.exception.NestedException;
import com.sun.eras.common.util.MessageKey;

import java.text.Format;

/**
 * The ParserException structure implements logic that provides an
 * exception condition to an adapter parser.
 */
public abstract class ParserException extends NestedException
{
	/**
	 * Create the initial base instance of the exception.
	 */
	public ParserException()
	{
		// The class is abstract, so only subclasses can be thrown; each constructor just forwards
		// to NestedException.
		super();
	}

	/**
	 * Creates a nested exception that wraps the given exception.
	 * This constructor can be used to return the exception and the
	 * "as-thrown" contents of its stack trace in a single object.
	 *
	 * @param wrappedException the exception to wrap.
	 */
	public ParserException(final Throwable wrappedException)
	{
		// The wrapped exception keeps its own stack trace, so the original failure point stays
		// visible.
		super(wrappedException);
	}

	/**
	 * Creates a nested exception that wraps the given exception.
	 * The exception can then be enhanced with a prefixed message.
	 *
	 * @param message the key of a message to display before the wrapped exception.
	 * @param tag the text associated with the message.
	 * @param values the values to insert into the message.
	 * @param formatters the formatters to apply to the values.
	 * @param wrappedException the exception to wrap.
	 */
	public ParserException(final MessageKey message, final String tag, final Object[] values, final Format[] formatters, final Throwable wrappedException)
	{
		// The message key, values and formatters are handed to NestedException as given.
		super(message, tag, values, formatters, wrappedException);
	}
}
