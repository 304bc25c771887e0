package com.sun.eras.parsers.explorerDir;

import com.sun.eras.parsers.EntityParserImpl;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;

/**
 * Reads cluster/config/scrgadm-pv.out and returns ClusterResourceType, ClusterResourceGroup and
 * ClusterResource blocks in the order their headers appear.
 */
public class EDParseScrgadmpvOut extends ExplorerDirEntityParser implements EntityParserImpl {


    public EDParseScrgadmpvOut(String eDPath) {
	super(eDPath);
	return;
    }

    /**
     * Section state: a property line is attributed only to the block of the section it appears in.
     */
    final static int noResource = 0;
    final static int inResType = 1;
    final static int inResGroup = 2;
    final static int inResource = 3;

    // FORMAT:
    //   Cluster resource Type: SUNW.LogicalHostname
    //     ( 1) Res Type name:    SUNW.LogicalHostname
    //     ( 2) Res Type description: None.
    //     ( 3) Res Type base directory: /usr/cluster/lib/rgm/rt/hafoip
    //     ( 4) Res Type single instance: FALSE
    //     ( 5) Res Type initialization timeout: 60
    //     ( 6) Res Type failover:    TRUE
    //     (7-10) Res Type method timeouts for timeout methods
    //     (11) Res Type Packages installed on all nodes: none
    //
    //   Cluster resource group: test-res-grp
    //     ( 1) Res Group name:     test-res-grp
    //     ( 2) Res Group mode:     Failover
    //     ( 3) Res Group RG_dependencies: Unspecified
    //     ( 4) Res Group network dependencies: True
    //     <snip>
    //     (12) Res Group pathprefix: No value
    //
    //   Cluster resource: test-res
    //     ( 1) Res name:          test-res
    //     ( 2) Res resource type: SUNW.LogicalHostname
    //     ( 3) Res resource group name:  test-res-grp
    //     ( 4) Res enabled on node node-a: yes
    //     ( 5) Res enabled on node node-b: yes
    //     ( 6) Res ON_OFF switch on node node-a: ON_OFF_ON
    //     ( 7) Res R_ON_OFF switch on node node-a: ONOFF_ON
    //     ( 8) Res Monitored switch on node node-a: Monitored_ON
    //     ( 9) Res ON_OFF switch on node node-b: ON_OFF_ON
    //     (10) Res R_ON_OFF switch on node node-b: ONOFF_ON
    //     (11) Res Monitored switch on node node-b: Monitored_ON
    //     (12) Res status on node node-a: Online
    //     (13) Res status message on node node-a: Online
    //     (14) Res status on node node-b: Offline
    //     (15) Res status message on node node-b: Offline
    //     (16) Res system deleting: FALSE
    //
    public Vector parse() throws ParserException {

	Vector pBVector = new Vector();
	// Built with "/" rather than File.separator.
	String file = new StringBuffer().append(path()).append("/cluster/config/scrgadm-pv.out").toString();

	ParsedBlock traceBlk = null;
	StringBuffer traceBuf = null;
	// The trace block is added before any parsed block, so when tracing it is always element 0.
	if (trace) {
	    traceBlk = new ParsedBlock("TRACE");
	    pBVector.add(traceBlk);
	    traceBuf = new StringBuffer("EDParseScrgadmpvOut.parse() called for ");
	    traceBuf.append(path()).append("\n");
	}

	try {

	    int context = noResource;
	    inputFile inFile = new inputFile(file);
	    BufferedReader br = inFile.reader();
	    String textLine = "";

	    ParsedBlock currentResourcePB = null;
	    ParsedBlock currentResourceTypePB = null;
	    ParsedBlock currentResourceGroupPB = null;

	    // The type and group name lines may or may not carry a parenthesised prefix.
	    inFile.defineRegexp("resourceType", "^\\s*(?:\\([^)]*\\) )?Res Type name:\\s+(.+)$");
	    inFile.defineRegexp("resourceGroup", "^\\s*(?:\\([^)]*\\) )?Res Group name:\\s+(.*)$");
	    inFile.defineRegexp("resource", "^\\s*\\([^)]*\\) Res name:\\s+(.*)$");
	    // The key group is greedy, so it runs to the last colon that is followed by whitespace.
	    // For example, "( 4) Res enabled on node node-a: yes" gives key "enabled on node node-a"
	    // and value "yes".
	    inFile.defineRegexp("resTypeProp", "^\\s*\\([^)]*\\) Res Type (.+):\\s+(.*)$");
	    inFile.defineRegexp("resGroupProp", "^\\s*\\([^)]*\\) Res Group (.+):\\s+(.*)$");
	    inFile.defineRegexp("resourceProp", "^\\s*\\([^)]*\\) Res (.+):\\s+(.*)$");

	    // The order of the tests matters. Each header test comes before the property test of the
	    // next section. In particular, "resource" is tried before "resourceProp", so "( 1) Res
	    // name: x" starts a new resource instead of being read as a property with key "name".
	    while ((textLine = br.readLine()) != null)  {

		MatchResult match;
		if ((match = inFile.matchRegexp("resourceType", textLine)) != null) {

		    context = inResType;
		    currentResourceTypePB = new ParsedBlock("ClusterResourceType");
		    pBVector.add(currentResourceTypePB);
		    currentResourceTypePB.put("name", match.group(1));

		} else if((context == inResType)
			  && ((match = inFile.matchRegexp("resTypeProp", textLine)) != null)) {

		    String key = match.group(1);
		    // Only the failover property is kept for a resource type.
		    if ("failover".equals(key)) {
			currentResourceTypePB.put(key, match.group(2));
		    }

		} else if ((match = inFile.matchRegexp("resourceGroup", textLine)) != null) {

		    context = inResGroup;
		    currentResourceGroupPB = new ParsedBlock("ClusterResourceGroup");
		    pBVector.add(currentResourceGroupPB);
		    currentResourceGroupPB.put("name", match.group(1));

		} else if((context == inResGroup)
			  && ((match = inFile.matchRegexp("resGroupProp", textLine)) != null)) {

		    String key = match.group(1);
		    // Only the mode property is kept for a resource group.
		    if ("mode".equals(key)) {
			currentResourceGroupPB.put(key, match.group(2));
		    }

		} else if ((match = inFile.matchRegexp("resource", textLine)) != null) {

		    context = inResource;
		    currentResourcePB = new ParsedBlock("ClusterResource");
		    pBVector.add(currentResourcePB);
		    currentResourcePB.put("name", match.group(1));

		} else if((context == inResource)
			  && ((match = inFile.matchRegexp("resourceProp", textLine)) != null)) {

		    String key = match.group(1);
		    if ("resource type".equals(key)) {
			currentResourcePB.put("type", match.group(2));
		    } else if ("resource group name".equals(key)) {
			currentResourcePB.put("group", match.group(2));
		    }

		}

	    } //end: txt = reader.readLine()
	    
	    inFile.close();
	} catch (java.io.FileNotFoundException e) {
	    if (trace) {
		traceBuf.append("FileNotFound exception for /cluster/config/scrgadm-pv.out\n");
		traceBuf.append(ExplorerDirEntityParser.stackTraceToString(e));
	    }
	    
	} catch (IOException e){ //REMIND: what should we do here
	    throw new FileIOException(file,  "EDParseScrgadmpvOut.parse", e);

	} catch (MalformedPatternException mpe) {
	    throw new FileParseException(file, "EDParseScrgadmpvOut.parse", mpe);

	}

	if (trace)
	    traceBlk.put("trace", traceBuf.toString());
	return pBVector;
    } //end parse


    //-------------------------------------------------------------
    // Main used for testing.
    //-------------------------------------------------------------
    public static void main(String[] argv) {

	testExplorerDirEntityParser("EDParseScrgadmpvOut", argv);
	return;
    } //end: main

} //end: EDParseScrgadmpvOut
