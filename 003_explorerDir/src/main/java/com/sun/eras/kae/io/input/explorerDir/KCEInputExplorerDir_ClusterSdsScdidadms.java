/*
 * Reads the cluster/sds/scdidadm-L.out listing in an explorer directory and answers slot requests
 * for Host and ClusterSdsScdidadm facts from it. locateFact keeps one HostIdData per host ID
 * inside the context's own data. On the first supported request for a host it parses the file and
 * caches one ParsedBlock per device line, keyed by fact key, together with the instance list, the
 * node list and the devices seen twice on one node. Each request then fills a single slot through
 * getSlot. parseSDSScdidadm does the line matching and returns the raw blocks.
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.facts.FactSlotException;
import com.sun.eras.kae.io.input.InputFileParseException;
import com.sun.eras.kae.io.input.InputSourceContext;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.io.input.InputSourceFactException;
import com.sun.eras.kae.kpl.model.ConversionException;
import com.sun.eras.kae.kpl.model.KPLInteger;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;

public class KCEInputExplorerDir_ClusterSdsScdidadms
    implements ExplorerHandoff
{
    private static Logger logger  = Logger.getLogger ( KCEInputExplorerDir_ClusterSdsScdidadms.class.getName () );

    /**
     * Separator between host ID and per-line ID in instance names; for example host "h1" and ID
     * "n112" give "h1|n112".
     */
    private static String instanceGlue = "|";
    /**
     * Shared by all instances; maps class/slot keys to KPL type names. locateFact rejects any pair
     * not listed here, and getSlot uses the type to convert parsed strings.
     */
    private static Hashtable m_supportedSlots = new Hashtable ();
    static {
        m_supportedSlots.put ( FactKeyUtil.classSlotKey ( "Host",
            "ClusterSdsScdidadms" ), "list" );
        m_supportedSlots.put ( FactKeyUtil.classSlotKey ( "Host",
            "numClusterSdsScdidadms" ), "integer" );

        m_supportedSlots.put ( FactKeyUtil.classSlotKey ( "ClusterSdsScdidadm",
            "id" ), "string" );
        m_supportedSlots.put ( FactKeyUtil.classSlotKey ( "ClusterSdsScdidadm",
            "node" ), "string" );
        m_supportedSlots.put ( FactKeyUtil.classSlotKey ( "ClusterSdsScdidadm",
            "path" ), "string" );
        m_supportedSlots.put ( FactKeyUtil.classSlotKey ( "ClusterSdsScdidadm",
            "device" ), "string" );

        m_supportedSlots.put ( FactKeyUtil.classSlotKey ( "ClusterSdsScdidadm",
            "DupDevices" ), "list" );
        m_supportedSlots.put ( FactKeyUtil.classSlotKey ( "ClusterSdsScdidadm",
            "Nodes" ), "list" );
    }

    public KCEInputExplorerDir_ClusterSdsScdidadms () {
    }

    /**
     * Per-host cache held in the context's own data. m_instances holds instance names as
     * KPLStrings, m_factdata maps fact keys to ParsedBlocks, m_nodes holds each distinct node, and
     * m_devices holds devices found more than once on the same node.
     */
    class HostIdData
    {
        private InputExplorerDir m_explorer;
        private boolean            m_done;
        private Vector              m_instances;
        private Vector               m_devices;
        private Vector                 m_nodes;
        private Hashtable            m_factdata;

        HostIdData ( InputExplorerDir explorer )
        {
            m_explorer  = explorer;
            m_done      = false;
            m_instances = new Vector ();
            m_factdata  = new Hashtable ();

            m_devices   = new Vector ();
            m_nodes   = new Vector ();
        }
    } // class HostIdData

    /**
     * Host slots come from the cached instance list. DupDevices and Nodes return the host-wide
     * lists whatever the instance is. Other ClusterSdsScdidadm slots look up the cached block and
     * convert its string using the registered type. Returns null when the class, block, value or
     * type is missing, which locateFact turns into NO_VALID_DATA.
     */
    private KPLObject getSlot ( HostIdData hid, String classID, String instanceID,
                                String slotID )
                      throws ConversionException {

        if ( classID.equals ( "Host" ) ) {
            if ( slotID.equals ( "ClusterSdsScdidadms" ) ) {
                // Build a KPL list explicitly
                return new KPLList ( hid.m_instances );
            } else if ( slotID.equals ( "numClusterSdsScdidadms" ) ) {
                // Count of matched device lines; for example three matching lines give 3.
                return new KPLInteger ( hid.m_instances.size() );
            } else return null;
        }

        if ( classID.equals ( "ClusterSdsScdidadm" ) ) {
            if ( slotID.equals ( "DupDevices" ) ) {
                return new KPLList ( hid.m_devices);
            } else if ( slotID.equals ( "Nodes" ) ) {
                return new KPLList ( hid.m_nodes);
            } else {

                // Uses the same key that locateFact stored, so instanceID must be host|node+id,
                // e.g. "h1|n112".
                ParsedBlock pb = (ParsedBlock) hid.m_factdata.get ( FactKeyUtil.factKey ( classID, instanceID ) );
                if ( pb == null ) return null;
                // find the value for this slot
                String value = (String) pb.get ( slotID );

                if ( value == null ) return null;

                // The value exists for this slot
                // Find the class and slot type to make the right kind of value

                String type = (String) m_supportedSlots.get ( FactKeyUtil.classSlotKey ( classID, slotID ) );
                if ( type == null ) return null;


                // Conversion can throw ConversionException, which locateFact wraps as
                // CANNOTCREATESLOTKEY.
                return KPLObject.objectFromString ( type, value );
            }
        }
        return null;
    }

    /** Builds a fact of the class and instance specified based on the data in this
        explorer dir. Throws an InputSourceException if there is an error.
     */
    public Fact locateFact (InputSourceContextExtension iseCtx, InputExplorerDir explorer, String classID,
                                         String instanceID, String slotID, Fact fp)
                          throws InputSourceException
    {
        // retrieve Extender's internal data
        String eid = "KCEInputExplorerDir_ClusterSdsScdidadms";
        // Own data is stored per extender name and explorer. The Hashtable inside maps host IDs to
        // HostIdData, so a parse is shared by later calls in the same context.
        Hashtable tableData = (Hashtable) ((InputSourceContext) iseCtx).getOwnData(eid, explorer);
        
	if (tableData == null) {
	    // Create the table and add it as "own data" in the context.
	    tableData = new Hashtable();
	    
	    ((InputSourceContext) iseCtx).putOwnData(eid, explorer, tableData); 
	}

        
        //
        // The config file for each explorer directory contains data for all the keys (host, instance)
        // contained in the directory.  This data should not be duplicated for each instance in
        // this directory.
        //
        
        // get the explorer directory path
        
        String explorerDirPath = explorer.path ();

	// Checked before anything else, since the file path to parse is built from it.
	if (null == explorerDirPath) {
	   throw new InputSourceFactException (InputSourceFactException.NO_EXPLORER_DIR,
		"While building fact in {0}, explorer directory is null.",
		new Object [ ] { eid },
		null, null);
        }
        String explorerHostId = explorer.hostId ();

        //
        // Within the KCEInputExplorerDir_ClusterSdsScdidadms "own data", retrieve
        // the HostIdData object, which acts as a separate table for each explorer dir/host ID.
        //

        HostIdData hid = (HostIdData) tableData.get (explorerHostId);
        
        // for HostIdData, we use the explorer HostID as the key.
        
        if (hid == null)    {
            hid = new HostIdData (explorer);
            tableData.put (explorerHostId, hid);
        }

	// Checked before parsing, so an unsupported class/slot pair throws without reading the file;
	// by this point the HostIdData entry already exists.
	if (null == m_supportedSlots.get ( FactKeyUtil.classSlotKey ( classID, slotID ) ) ) {
	    throw new InputSourceFactException (InputSourceFactException.CLASSSLOT_NOT_SUPPORTED,
		"While building fact in {0}, Slot {2} in class {1} is not supported.",
		new Object [ ] { eid, classID, slotID },
		null, null );
	}

        if ( ! hid.m_done )  { // Parse the file
            // m_done is set before parsing, so if the parse throws, later calls for this host skip
            // parsing and find empty caches.
            hid.m_done = true;

            // Define the file path
            StringBuffer strbuf = new StringBuffer ();
            // Builds the relative path cluster/sds/scdidadm-L.out, which is joined to the
            // directory with the platform separator.
            strbuf.append ( "cluster" );
            strbuf.append ( File.separatorChar );
            strbuf.append ( "sds" );
            strbuf.append ( File.separatorChar );
            strbuf.append ( "scdidadm-L.out" );

            try {
                Vector vpb = parseSDSScdidadm ( explorerDirPath
                    + File.separatorChar + strbuf.toString ()
                );
                
                Hashtable deviceList = new Hashtable();
                Vector deviceListArray = new Vector();
                // nodeList holds plain strings for the duplicate test, while hid.m_nodes receives
                // the matching KPLStrings.
                Vector nodeList = new Vector();

                // Then generate the fact to pass back
                for ( int i = 0; i < vpb.size (); i ++ ) {
                    ParsedBlock pb = (ParsedBlock) vpb.elementAt ( i );
                    Hashtable table = pb.data ();      // Retrieve the SdsScdidadm data
                    String id = (String) table.get ( "id" );
                    String node = (String) table.get ( "node" );
                    String device = (String) table.get ( "device" );
		    
                    // Nodes are added in first-seen order, one entry per distinct node name.
                    if (!nodeList.contains(node))   {
                        nodeList.add(node);
                        KPLString ks = new KPLString (node);
                        hid.m_nodes.add(ks);
                    }
                    //
                    // Check each device being added to confirm it is not a duplicate.
                    //
                    if (deviceList != null)     {


                        Vector tmpDeviceList;
                        // deviceList maps each node to the devices already seen on it.
                        tmpDeviceList = (Vector)deviceList.get(node);

                        // no device list for this node yet
                        if (tmpDeviceList == null)
                            tmpDeviceList = new Vector();


                        // check tmpDeviceList for this device, add to list if not found.
                        if (tmpDeviceList.contains(device))     {
                            // A device seen again on the same node goes into m_devices. For
                            // example, lines "1 n1:/a d5" and "2 n1:/b d5" add d5, while d5
                            // appearing on two different nodes does not.
                            KPLString kdev = new KPLString (device);
                            if (!hid.m_devices.contains(kdev))     {
                                hid.m_devices.add(kdev);
                            }
                        } else     {
                            // On the first sighting, the device is recorded under its node so the
                            // next line can be compared against it.
                            tmpDeviceList.add(device);
                            deviceList.put(node, tmpDeviceList);
                        }
                    }
                    // The node name is prefixed to the numeric ID, e.g. node n1 with id 12 gives
                    // n112. The block's id is overwritten, so the id slot returns this combined
                    // form.
                    String neededID = node + id;    // needed to generate key to the correct fact.
                    table.put ( "id", neededID );
                    StringBuffer sb = new StringBuffer ();
                    sb.append ( explorer.hostId () );
                    sb.append ( instanceGlue );
                    sb.append ( neededID );
                    String instanceKey = sb.toString ();
                    // Stored under the ClusterSdsScdidadm fact key for host|node+id, which getSlot
                    // rebuilds from classID and instanceID.
                    String factKey = FactKeyUtil.factKey ( "ClusterSdsScdidadm", instanceKey );
                    hid.m_factdata.put ( factKey, pb );
                    hid.m_instances.add ( new KPLString ( instanceKey ) );
                }
                vpb = null;

            } catch ( InputFileParseException caught ) {
                // Parse failures are rethrown as PARSERERRORKEY with the cause attached.
                throw new InputSourceFactException ( InputSourceFactException.PARSERERRORKEY,
                    "The parser for {0} content had an unrecoverable error.",
                    new Object[] { "ClusterSdsScdidadm" }, null, caught );
            }
        }

        // Create the Fact if necessary.
        Fact fret = fp;
        FactSlotException fse = null;
        try {
            // A new fact is made only when the caller passed none; otherwise the slot is set on fp
            // itself.
            if ( null == fp ) {
                fret = new Fact ( classID, instanceID );
            }
		
	    KPLObject slotval = getSlot ( hid, classID, instanceID, slotID );
	    // A missing value is raised as an error here rather than returned as null.
	    if ( null == slotval ) {
		throw new InputSourceFactException ( InputSourceFactException.NO_VALID_DATA,
		    "No valid data were found for Class {0}, Instance {1} and Slot {2}.",
		    new Object[] { classID, instanceID, slotID }, null, null );
	    }
	    fret.set ( slotID, slotval );
        } catch ( ConversionException caught ) {
            throw new InputSourceFactException ( InputSourceFactException.CANNOTCREATESLOTKEY,
                "There was an error creating Class {0}, Instance {1} and Slot {2}.",
                new Object[] { classID, instanceID, slotID }, null, caught );
        } catch ( FactSlotException caught ) {
                        throw new InputSourceFactException ( InputSourceFactException.CANNOTADDSLOTKEY,
                            "The value for slot {0} could not be added to the fact for class {1} and instance {2}.",
                                new Object[] { slotID, classID, instanceID }, null, caught );
        }
        return fret;
    }

    /**
     * Reads the file line by line and returns one ParsedBlock named PathStorageDevice for each
     * matching line, with id, node, path and device taken from the regex groups. Lines that do not
     * match are skipped, so an empty file yields an empty Vector. I/O and pattern errors become
     * InputFileParseException, and the reader is closed in every case.
     */
    public Vector parseSDSScdidadm ( String file )
                                            throws InputFileParseException {
        Vector results = new Vector ();
        BufferedReader br = null;
        try {
            inputFile infile = new inputFile ( file );

            // Regex for one scdidadm -L output line
            String reLine =  "^"
                + "(\\d+)"                // the line ID, the digits on start of line
                + "\\s+"                // whitespace
                + "(\\S+):(\\S+)"        // Host/Node name and pathname,  separated by :
                + "\\s+"                // whitespace
                + "(\\S+)"                // Device name
                + "\\s*$"                // optional whitespace
            ;
            // The pattern is registered under the name "line" and looked up by that name in
            // matchRegexp below.
            infile.defineRegexp ( "line", reLine );

            // Read and process the file
            br = infile.reader ();
            String line = "";
            ParsedBlock pb = null;
            MatchResult tmpResult;
            while ( ( line = br.readLine ()) != null ) {
                // For example, "12 n1:/dev/rdsk/c0t0d0 /dev/did/rdsk/d5" gives id 12, node n1,
                // path /dev/rdsk/c0t0d0 and device /dev/did/rdsk/d5.
                if ( null != (tmpResult = infile.matchRegexp ( "line", line )) ) {
                    pb = new ParsedBlock ( "PathStorageDevice" );
                    results.add ( pb );
                    pb.put ( "id", tmpResult.group ( 1 ) );
                    pb.put ( "node", tmpResult.group ( 2 ) );
                    pb.put ( "path", tmpResult.group ( 3 ) );
                    pb.put ( "device", tmpResult.group ( 4 ) );
                }
            }
        } catch ( IOException caught ) {
            throw new InputFileParseException ( InputFileParseException.IOEXCEPTIONKEY,
                "IOException processing file {0}.", new Object[]{ file }, null, caught );
        } catch ( MalformedPatternException caught ) {
            // The regular expression is not valid
            throw new InputFileParseException ( InputFileParseException.ANYEXCEPTIONKEY,
                "Exception processing file {0}.", new Object[]{ file }, null, caught );
        } finally {
            if ( br != null ) {
                try {
                    // Close errors are ignored so that they neither replace the result nor hide an
                    // earlier exception.
                    br.close ();
                } catch ( IOException ignored ) {
                }
            }
        }

        return results;
    }
}
