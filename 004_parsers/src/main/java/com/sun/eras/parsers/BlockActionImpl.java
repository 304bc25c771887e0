package com.sun.eras.parsers;

/**
 * # Tool for use with EntityParserImpl.  The parser invokes 'action'
 * # for each ParsedBlock it's detected.  This gives the caller a chance
 * # to immediately use the block ("processing during parsing"), as
 * # opposed to collecting all blocks before using any of them
 * # ("collect all blocks then process").  'action' could do something
 * # trivial like filter out unlikely blocks.
 * #
 * # 'action' returns one of the ParsedBlock constants:
 * INCLUDE_BLOCK                  process block, continue parsing
 * DISCARD_BLOCK                  discard block, continue parsing
 * INCLUDE_BLOCK_TERMINATE_PARSE  process block, stop parsing
 * DISCARD_BLOCK_TERMINATE_PARSE  discard block, stop parsing
 */
public interface BlockActionImpl {

	// Receive a newly parsed block of an entity.  Do something with
	// the block (like put data in a database).  An 
	// int should be returned specifying whether the block should be included
	// in the collection that gets returned by the EntityParserImpl.parse method.
	//
	// ParsedBlock block : the block to process
	// Object context  : an object that makes sense in the
	// context where this block processor is being used.
	//
	// Return values:
	// One of the constants defined in ParsedBlock:
	// ParsedBlock.INCLUDE_BLOCK
	// ParsedBlock.DISCARD_BLOCK
	// ParsedBlock.INCLUDE_BLOCK_TERMINATE_PARSE
	// ParsedBlock.DISCARD_BLOCK_TERMINATE_PARSE
	public int action(ParsedBlock block, Object context);

}
