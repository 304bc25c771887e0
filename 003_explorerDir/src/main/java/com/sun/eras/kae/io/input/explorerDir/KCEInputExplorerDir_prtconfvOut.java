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
import com.sun.eras.kae.kpl.model.KPLString;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;

/**
 * The Kernel Configuration Extension for Explorer Files input data requirement.
 */
public class KCEInputExplorerDir_prtconfvOut implements ExplorerHandoff
{

    /**
     * Used only for the trace output in locateFact, and only when TRACE_ON is set.
     */
    private static Logger logger = Logger.getLogger(KCEInputExplorerDir_prtconfvOut.class.getName());

    /**
     * Constant false, so the trace call in locateFact is never reached unless this is changed.
     */
    private static final boolean TRACE_ON = false;

    /**
     * Maps from (class, slot) to type boolean/list/string.
     */
    private Hashtable m_supportedSlots;

    /**
     * Values read from prtconf-v.out for one host. This lets the file be read at most once per
     * host within one context, not once per slot request.
     */
    class HostIdData {

        // prtconf-v.out variables
        private boolean m_prtconfvOut_done;

        private Hashtable m_data;

        HostIdData() {
            // Starts false, so the first locateFact call for this host reads the file.
            m_prtconfvOut_done = false;
            
            /*
             * Hashtable  (key=data element name  item=String)
             */
            m_data = new Hashtable();
        }
    }


    /**
     * Construct a KCEInputExplorerDir_prtconfvOut instance
     */
    public KCEInputExplorerDir_prtconfvOut() {
        /**
         * Create and populate the list of supported slots.
         */
        m_supportedSlots = new Hashtable();
        // Lookups only test for a non-null entry, so the empty-string value still marks Host.model
        // as supported.
        m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "model"), "");
    }


    /**
     * Locate a fact in the text file storage area.
     * @param extension  the current input source context extension
     * @param explorerDir  the explorer directory in which to read data
     * @param className  the fact class name
     * @param instanceName  the fact instance name
     * @param slotName  the requested slot name
     * @param inputFact  the fact to fill, or null to create one
     * @throws InputSourceFactException
     * @throws InputFileParseException
     * @return the filled fact
     */
    public Fact locateFact(InputSourceContextExtension extension, InputExplorerDir explorerDir, String className, String instanceName, String slotName,
        Fact inputFact) throws InputSourceException
    {
        if (TRACE_ON) {
            logger.fine("KCEInputExplorerDir_prtconfvOut.locateFact(,," + className + "," + instanceName + "," + slotName + ",)");
        }
        /**
         * We are called to create a fact. This say that the caller has given us an empty Fact object. We should fill it with as much
         * valid data is available for this class, and return it to them. To make sure we do not do all this work over and over for each
         * slot that needs to be filled, we will create a private storage area for our own purposes and record whether we used it to fill
         * the current Fact object or not.
         */
        String ownDataKey = "KCEInputExplorerDir_prtconfvOut";
        // The cache is kept in the context under this class name and explorerDir. Calls sharing
        // both reuse the same table.
        Hashtable prtconfvOutDatatable = (Hashtable) ((InputSourceContext) extension).getOwnData(ownDataKey, explorerDir);
        if (prtconfvOutDatatable == null)
        {
            prtconfvOutDatatable = new Hashtable();
            ((InputSourceContext) extension).putOwnData(ownDataKey, explorerDir, prtconfvOutDatatable);
        }

        InputExplorerDir explorerDirectory = explorerDir;
        if (explorerDirectory.path() == null)
        {
            throw new InputSourceFactException(InputSourceFactException.NO_EXPLORER_DIR, "While building fact in {0}, explorer directory is null.", new Object[]
            {
                ownDataKey
            }, null, null);
        }
        // Inside that table, entries are keyed by hostId. Different hosts in one table each get
        // their own HostIdData.
        HostIdData hostIdDataObject = (HostIdData) prtconfvOutDatatable.get(explorerDirectory.hostId());
        if (hostIdDataObject == null)
        {
            hostIdDataObject = new HostIdData();
            prtconfvOutDatatable.put(explorerDirectory.hostId(), hostIdDataObject);
        }
        /**
         * Now we check to see if the requested class/slot is supported.
         */
        if (m_supportedSlots.get(FactKeyUtil.classSlotKey(className, slotName)) == null)
        {
            // Thrown after the per-host entry is created but before any file read, so an
            // unsupported slot never triggers parsing.
            throw new InputSourceFactException(InputSourceFactException.CLASSSLOT_NOT_SUPPORTED, "While building fact in {0}, Slot {2} in class {1} is not supported.", new Object[]
            {
                ownDataKey, className, slotName
            }, null, null);
        }
        /**
         * Here we load data just in case it has not been loaded yet.
         */
        if (hostIdDataObject.m_prtconfvOut_done == false)
        {
            /*
             * populate the data tables
             */
            String fileToRead = explorerDirectory.path() + "/sysconfig/prtconf-v.out";
            try
            {
                // Stops at the first line starting with "SUNW,". For example, "SUNW,abc  " is
                // stored as "SUNW,abc". Later matching lines are ignored.
                BufferedReader input = new BufferedReader(new java.io.FileReader(fileToRead));
                try
                {

                /*
                 * read the prtconf-v.out file up to the first model line
                 */
                while (input.ready())
                {
                    String tmp = input.readLine();
                    // The length check keeps substring(0, 5) in range. The prefix is tested before
                    // trimming, so an indented line never matches.
                    if ((tmp.length() >= 5) && (tmp.substring(0, 5).equals("SUNW,")))
                    {
                        tmp = tmp.trim();
                        hostIdDataObject.m_data.put("model", tmp);
                        break;
                    }
                }
                }
                finally
                {
                    try
                    {
                        input.close();
                    }
                    catch (java.io.IOException ce)
                    {
                    }
                }

            }
            catch (java.io.IOException e)
            {
                // The done flag is not set on this path, so a later call tries the read again.
                throw new InputFileParseException(InputFileParseException.IOEXCEPTIONKEY, "IOException processing file {0}.", new Object[]
                {
                    "sysconfig/prtconf-v.out"
                }, null, e);
            }
            /**
             * Here we set the control data for this file, so that we do not continue trying to read the same file.
             */
            hostIdDataObject.m_prtconfvOut_done = true;
        }
        /**
         * If the inputFact is null, we need to generate it now.
         */
        Fact workingFact = inputFact;
        try
        {
            if (inputFact == null)
            {
                // With a null inputFact a new fact is built. Otherwise the caller's fact is filled
                // in place and returned.
                workingFact = new Fact(className, instanceName);
            }
            /**
             * Finally we get down to adding the data to the fact.
             */
            if (slotName.equals("model"))
            {
                /**
                 * Here we extract the required piece of data from hostIdDataObject's hashtable, m_data.
                 */
                String itemValue = (String) hostIdDataObject.m_data.get(slotName);
                // Also reached when the file had no "SUNW," line. Because the done flag is already
                // set, every later call for this host fails here without rereading.
                if (itemValue == null)
                {
                    /**
                     * WE HAVE NOT COLLECTED DATA, WE ASSUME THE INSTANCE IS NONTHERE IN THIS HOST.
                     */
                    throw new InputSourceFactException(InputSourceFactException.NO_VALID_DATA, "No valid data were found for Class {0}, Instance {1} and Slot {2}.", new Object[]
                    {
                        className, instanceName, slotName
                    }, null, null);
                }
                else
                {
                    // A FactSlotException from set is rethrown below as CANNOTADDSLOTKEY.
                    workingFact.set(slotName, new KPLString(itemValue));
                }
            }

        }
        catch (com.sun.eras.kae.facts.FactSlotException fse)
        {
            throw new InputSourceFactException(InputSourceFactException.CANNOTADDSLOTKEY, "The value for slot {0} could not be added to the fact for class {1} and instance {2}.", new Object[]
            {
                slotName, className, instanceName
            }, null, fse);
        }

        return workingFact;
    }

}
