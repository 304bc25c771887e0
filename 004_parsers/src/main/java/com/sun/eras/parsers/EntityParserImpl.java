package com.sun.eras.parsers;

import java.util.Vector;

/**
 * # Tool for parsing an entity and returning a vector of ParsedBlock's.
 * # A parser calls BlockActionImpl's "action" method each time it parses
 * # an individual ParsedBlock, and keeps or discards the block as directed
 * # by the return value.
 */
public interface EntityParserImpl {

	/**
	 * Parse form that takes no BlockActionImpl; each implementation decides which blocks it
	 * returns.
	 */
	public Vector parse	()	throws ParserException;

	/**
	 * Parse form that takes a block action but no context object to pass to it.
	 */
	public Vector parse	(BlockActionImpl blockAction)	throws ParserException;

	// 'context' is an arbitrary object (anything) that the parser will
	// pass to 'action'.  This needs to be some sort of object that's 
	// meaningful to the context invoking the parser and the action
	//
	// Parser invokes "int blockAction.action(block, context)" each
	// time it detects a new block.  It's up to the 
	// caller to define what 'context' actually does.
	//
	// See ParsedBlock class for description of return
	// values from the 'action' method.
	public Vector parse	(BlockActionImpl blockAction, Object context)	throws ParserException;
}
