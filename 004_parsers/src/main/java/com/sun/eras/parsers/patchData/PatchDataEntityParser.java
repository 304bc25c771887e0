package com.sun.eras.parsers.patchData;

import com.sun.eras.parsers.BlockActionImpl;
import com.sun.eras.parsers.EntityParserImpl;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;

import java.util.Vector;


public abstract class PatchDataEntityParser implements EntityParserImpl
{
    public Vector parse() throws ParserException
    {
	return parse(null, null);
    }

    public Vector parse(BlockActionImpl action) throws ParserException
    {
	return parse(action, null);
    }

    public Vector parse(BlockActionImpl action, Object data)
	    throws ParserException
    {
	// Subclasses override this form; the other two overloads pass null for the missing action and
	// data.
	return null;
    }

    // Action results INCLUDE_BLOCK and INCLUDE_BLOCK_TERMINATE_PARSE keep the block;
    // INCLUDE_BLOCK_TERMINATE_PARSE and DISCARD_BLOCK_TERMINATE_PARSE stop the parse.
    public static boolean
    doBlockAction(ParsedBlock parsedData, Vector results,
		  BlockActionImpl action, Object userData)
    {
	// With no action, every block is kept and parsing continues. Other action results, such as
	// DISCARD_BLOCK, drop the block but continue. A false return tells the caller to stop.
	if (action == null) {
	    results.add(parsedData);
	    return true;
	} else {
	    int actionResult = action.action(parsedData, userData);
	    if (actionResult == ParsedBlock.INCLUDE_BLOCK
		||  actionResult == ParsedBlock.INCLUDE_BLOCK_TERMINATE_PARSE) {
		results.add(parsedData);
	    }
	    if (actionResult != ParsedBlock.INCLUDE_BLOCK_TERMINATE_PARSE
		    &&  actionResult != ParsedBlock.DISCARD_BLOCK_TERMINATE_PARSE) {
		return true;
	    } else {
		return false;
	    }
	}
    }
}
