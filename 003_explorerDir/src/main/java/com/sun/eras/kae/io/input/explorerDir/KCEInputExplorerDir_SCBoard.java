/*
 * Answers Host and SCBoard slot requests from Sun Fire system-controller board output, parsing it
 * at most once per host within an input source context. locateFact keeps a Hashtable of per-host
 * SCBoardIdData in the context's own data and fills it on the first request from the board entries
 * of the first SunFirePlatform block. It then answers each slot through getSlot, which reads
 * either the board list or one board's parsed block. Values are converted to KPL objects using the
 * type names in the static supported-slot table.
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactException;
import com.sun.eras.kae.facts.FactKeyUtil;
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
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.explorerDir.EDParse_SunFireSC;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class KCEInputExplorerDir_SCBoard
    implements ExplorerHandoff
{
    private static Logger logger = Logger.getLogger(KCEInputExplorerDir_SCBoard.class.getName());
    private static Logger tracelogger = Logger.getLogger("cdt2client");
    /**
     * Maps a class/slot key to a KPL type name. It gates which requests locateFact accepts and
     * gives the type that getSlot converts SCBoard strings into.
     */
    private static Hashtable m_supportedSlots;

    static
    {
        m_supportedSlots = new Hashtable();
        m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "scBoards"), "list");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "numScBoards"), "integer");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SCBoard", "boardId"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SCBoard", "ground"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SCBoard", "grid"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SCBoard", "power"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SCBoard", "componentType"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SCBoard", "state"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SCBoard", "status"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SCBoard", "domain"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SCBoard", "fwVersion"), "string");
    }

    /**
     * Parsed board data for one host: m_data maps an SCBoard fact key to that board's ParsedBlock,
     * m_boards lists the board ids in parse order, and m_SCBoard_done records that parsing was
     * attempted.
     */
    class SCBoardIdData {
        private InputExplorerDir m_explorer;
        private boolean m_SCBoard_done;

        private String m_mainPlatform;

        private Hashtable m_data;  // data by SCBoard fact key
        private Vector m_boards;   // KPLString values    host|slot

        SCBoardIdData(InputExplorerDir explorer) {
            m_explorer = explorer;
            m_SCBoard_done = false;
            m_data = new Hashtable();
            m_boards = new Vector();
        }
    }
    
    // extract one slot value from the scboard data
    private KPLObject getSlot(SCBoardIdData data, String className, String instanceId, String slotId)
        throws ConversionException
    {
        // Host requests read only the collected list, so an empty parse yields an empty list and
        // count 0 rather than null. A null return in any other case makes locateFact throw
        // NO_VALID_DATA.
        if (className.equals("Host")) {
            if (slotId.equals("scBoards"))
                return new KPLList(data.m_boards);
            if (slotId.equals("numScBoards"))
                return new KPLInteger(data.m_boards.size());
            return null;
        }

        if (className.equals("SCBoard")) {
            ParsedBlock pb = (ParsedBlock) data.m_data.get(FactKeyUtil.factKey(className, instanceId));
            if (pb == null)
                return null;
            String value = (String) pb.get(slotId);
            if (value == null)
                return null;
            //
            // Convert into appropriate KPL value
            //
            String stype = (String) m_supportedSlots.get(FactKeyUtil.classSlotKey(className, slotId));
            // Example: SCBoard "power" is typed "string", so the raw text goes to objectFromString
            // with that type. A slot missing from the table or from the block gives null.
            if (stype == null)
                return null;
            return KPLObject.objectFromString(stype, value);
        }

        return null;
    }

    public Fact locateFact(InputSourceContextExtension incoExt,
        InputExplorerDir explorer, String className, String instanceId,
        String slotId, Fact fact) throws InputSourceException
    {
        boolean TRACE = false;
        if (TRACE)
            logger.log(Level.FINEST, "SCBOARD-> locateFact :: className=" + className + ", instance=" + instanceId + ", slotName=" + slotId);

        String mykey = "KCEInputExplorerDir_SCBoard";

        InputSourceContext incoCon = (InputSourceContext) incoExt;

        // The per-host table is stored under this class's key together with the explorer, so
        // different explorers in the same context keep separate data.
        Hashtable sdataMap = (Hashtable) incoCon.getOwnData(mykey, explorer);
        if (sdataMap == null)
        {
            sdataMap = new Hashtable();
            incoCon.putOwnData(mykey, explorer, sdataMap);
        }

        if (explorer.path() == null) {
            throw new InputSourceFactException(InputSourceFactException.NO_EXPLORER_DIR, "No explorer dir was found for Class {0}, Instance {1} and Slot {2}.", new Object[] {
                className, instanceId, slotId
            }, null, null);
        }
        String hostid = explorer.hostId();

        SCBoardIdData idrec = (SCBoardIdData) sdataMap.get(hostid);
        if (idrec == null)
        {
            idrec = new SCBoardIdData(explorer);
            sdataMap.put(explorer.hostId(), idrec);
        }

        // Unsupported class/slot pairs are rejected before any parsing happens.
        if (m_supportedSlots.get(FactKeyUtil.classSlotKey(className, slotId)) == null) {
            throw new InputSourceFactException(InputSourceFactException.CLASSSLOT_NOT_SUPPORTED, "No class slot was supported for Class {0}, Instance {1} and Slot {2}.", new Object[] {
                className, instanceId, slotId
            }, null, null);
        }

        // parse the SC output only once per host
        while (!idrec.m_SCBoard_done)
        {
            // The done flag is set before parsing, so the loop body runs at most once per host. If
            // parse throws, later calls do not retry and see no boards.
            idrec.m_SCBoard_done = true;
            EDParse_SunFireSC scParser = new EDParse_SunFireSC(explorer.path());
            ParsedBlock pb;
            java.util.List l;
            try
            {
                l = scParser.parse();
            } catch (ParserException pe)
            {
                throw new InputFileParseException(this, "disks/sc/[main platform]/showboards_-v.out", pe);
            }
            
            Iterator iter = l.iterator();

            while(iter.hasNext())
            {
                pb = (ParsedBlock)iter.next();
                String pbname = pb.name();                
                // Only the first SunFirePlatform block is read; the break ends the scan after it
                // even when it has no boards key.
                if ("SunFirePlatform".equals(pbname))
                {
                    if (pb.containsKey("boards")) {
                        Vector b = (Vector) pb.get("boards");
                        Iterator iterB = b.iterator();
                        while (iterB.hasNext())
                        {
                            ParsedBlock bblock = (ParsedBlock) iterB.next();
                            String n = bblock.name();
                            if ("board".equals(n)) {
                                // The slot value is copied into a boardId key on the block so that
                                // getSlot can answer boardId from it. Example: host "h1" and slot
                                // "3" give instance id "h1|3". A duplicate slot replaces the
                                // earlier block in m_data but adds a second list entry.
                                String slotval = (String) bblock.get("slot");
                                bblock.put("boardId", slotval);
                                String bdkey = hostid + "|" + slotval;
                                String fkey = FactKeyUtil.factKey("SCBoard", bdkey);
                                idrec.m_data.put(fkey, bblock);

                                // just name of SCBoard
                                idrec.m_boards.add(new KPLString(bdkey));
                            }
                        }
                    }
                    break;
                }
            }
        }

        Fact retfact = fact;
        KPLObject value = null;

        try {
            // A null incoming fact is replaced by a new one, and the found value is set on it. A
            // missing value throws instead of returning an empty fact.
            if (fact == null)
                retfact = new Fact(className, instanceId);

            value = getSlot(idrec, className, instanceId, slotId);
            if (value == null)
                throw new InputSourceFactException(InputSourceFactException.NO_VALID_DATA, "No valid data were found for Class {0}, Instance {1} and Slot {2}.", new Object[] {
                    className, instanceId, slotId
                }, null, null);
            retfact.set(slotId, value);

            if (TRACE)
                logger.log(Level.FINEST, "SCBOARD->locateFact :: slotName=" + slotId + ", value=" + value);
        }
        catch(ConversionException ce)
        {
            // Conversion failures from objectFromString become CANNOTCREATESLOTKEY, while a
            // FactException from set becomes CANNOTPUTFACTKEY.
            throw new InputSourceFactException(InputSourceFactException.CANNOTCREATESLOTKEY, "There was an error creating Class {0}, Instance {1} and Slot {2}.", new Object[] {
                className, instanceId, slotId
            }, null, ce);
        }
        catch(FactException fe)
        {
            throw new InputSourceFactException(InputSourceFactException.CANNOTPUTFACTKEY, "The Fact for class {0} and instance id {1} could not be put into the fact store.", new Object[] {
                className, instanceId
            }, null, fe);
        }
        return retfact;
    }
}
