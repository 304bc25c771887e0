package com.sun.eras.parsers.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.parsers.EntityParserImpl;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;

import java.util.Vector;

/**
 * Parses explorer files holding attribute/value data into parsed blocks,
 * selected by the content type set before calling <code>parse()</code>.
 */

public class EDParse_SoftwareConfiguration extends ExplorerDirEntityParser implements EntityParserImpl {
    private static Logger logger;

    /**
     * Null until setContentType is called. While null, parse returns an empty vector.
     */
    private String contentType = null; // cache content type

    private String contentBase = null; // cache content base

    /**
     * Construct the parser.
     */
    public EDParse_SoftwareConfiguration(String path) {
	super(path);
    }

    /**
     * Set the specific content type for the <code>parse()</code> method.
     * This must be set prior to calling the parse() method.
     */
    public void setContentType(String x) { contentType = x; }
    /**
     * Set the base or root from which content type is derived.
     * This can be set optionally prior to calling the <code>parse()</code> method.
     */
    public void setContentBase(String x) { contentBase = x; }

    /**
     * Parse explorer for a specific type of block based
     * on content type the content type is determined by
     * setting the parser parameters <code> contentType </code>
     */
    public Vector/*<ParsedBlock>*/ parse() throws ParserException {
	logger.finest("EDParse_SoftwareConfiguration.parse() called: contentType=" + contentType + " contentBase=" + contentBase);
	Vector ret = new Vector/*<ParsedBlock>*/();
	if ( null == contentType ) {
	    // don't do anything and return empty ret
	    logger.finest("..contentType is null, returning");
	} else {
	    ParsedBlock pb = null;
	    // Both types read the same README with ":" as separator. The block is renamed to the
	    // requested type so the caller gets it under its own key.
	    if ( "Host|README".equals(contentType) || "Host|System Serial number".equals(contentType) ) {
		// A null result adds nothing, so the returned vector holds at most one block.
		pb = ExplorerDirEntityParser.attributeValueFileToParsedBlock(path() + "/README", ":", null);
		if ( null != pb ) {
		    pb.setName(contentType);
		    ret.add(pb);
		}
	    } else if ( "Host|CLUSTER".equals(contentType) ) {
		pb = ExplorerDirEntityParser.attributeValueFileToParsedBlock(path() + "/var/CLUSTER", "=", null);
		if ( null != pb ) {
		    pb.setName(contentType);
		    ret.add(pb);
		}
	    } else if ( "Host|remoteManagement".equals(contentType) ) {
		pb = ExplorerDirEntityParser.attributeValueFileToParsedBlock(path() + "/sysconfig/lom/lom-a.out", "=", "^ *[0-9]+ ");
		if ( null != pb ) {
		    pb.setName(contentType);
		    ret.add(pb);
		}
	    } else if ( "SunONEMessaging".equals(contentType) ) {
		// This is the only type resolved against contentBase rather than path(), so contentBase
		// must be set before parse for it.
		pb = ExplorerDirEntityParser.attributeValueFileToParsedBlock(contentBase + "/imta/config/imta.cnf", " ", "(?:^[!$*])|(?:\\$)");
		if ( null != pb ) {
		    pb.setName(contentType);
		    ret.add(pb);
		}
	    } else {
		// unrecognised or NOT YET implemented type
		logger.finest("..UNEXPECTED contentType " + contentType + " NOT IMPLEMENTED");
	    }
	}
	logger.finest("EDParse_SoftwareConfiguration.parse() returns");
	// The vector is empty for a null type, an unrecognised type or a file that yielded no block.
	// No exception is raised in those cases.
	return ret;
    }




    /*----------------------------------------------------------------------*/
    private static Class softwareConfigurationClass;

    static Class classForName(String name) {
	try {
	    return Class.forName(name);
	} catch (java.lang.ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }


    // logger channel
    static {
	// Runs at class initialisation, so the logger exists before any parse call. The Class object
	// is cached in softwareConfigurationClass.
	logger = Logger.getLogger((softwareConfigurationClass != null ? softwareConfigurationClass : (softwareConfigurationClass = classForName("com.sun.eras.parsers.explorerDir.EDParse_SoftwareConfiguration"))).getName());
    }



}
