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

    // Action results 1 and 3 keep the block; 3 and 4 stop the parse.
    public static boolean
    doBlockAction(ParsedBlock parsedData, Vector results,
		  BlockActionImpl action, Object userData)
    {
	// With no action, every block is kept and parsing continues. Other action results, such as 2,
	// drop the block but continue. A false return tells the caller to stop.
	if (action == null) {
	    results.add(parsedData);
	    return true;
	} else {
	    int actionResult = action.action(parsedData, userData);
	    if (actionResult == 1
		||  actionResult == 3) {
		results.add(parsedData);
	    }
	    if (actionResult != 3
		    &&  actionResult != 4) {
		return true;
	    } else {
		return false;
	    }
	}
    }
}
