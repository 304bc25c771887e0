package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.facts.FactSlotException;
import com.sun.eras.kae.io.input.InputSourceContext;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.io.input.InputSourceFactException;
import com.sun.eras.kae.io.input.KCEHostVariable;
import com.sun.eras.kae.kpl.model.ConversionException;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.parsers.BlockActionImpl;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.explorerDir.EDParseEtcSystem;

import java.util.Hashtable;

/** 
 * Populates facts of class HostVariable from etc/system
 */

public class KCEInputExplorerDir_variable_system
    implements ExplorerHandoff {

    /**
     * Overwritten from the context on every locateFact call; the context entry is the lasting
     * store.
     */
    private Hashtable m_hostIdData = null;

    /**
     * Map of class/slot keys to the kpl type used for each supported slot.
     */
    private static Hashtable m_supportedSlots = new Hashtable();


    // Memory of what we have done in the past
    class HostIdData {
        private InputExplorerDir m_explorer;
        private boolean m_system_done;
        private Hashtable m_data;

        HostIdData(InputExplorerDir explorer) {
            m_explorer = explorer;
            m_system_done = false;
            m_data = new Hashtable();
        }
    }

    static {
        m_supportedSlots.put(
            FactKeyUtil.classSlotKey("HostVariable",
                                     "value"),
                                     "string" );
        m_supportedSlots.put(
            FactKeyUtil.classSlotKey("HostVariable",
                                     "variable" ),
            "string" );
        m_supportedSlots.put(
            FactKeyUtil.classSlotKey("HostVariable",
                                     "variableClass" ),
            "string" );

    }

    private KPLObject getSlot( HostIdData hid,
                               String className, String instanceName, String slotName )
    throws ConversionException {

        if( !className.equals("HostVariable") )
            return null;

        final ParsedBlock block =
            (ParsedBlock)hid.m_data.get( FactKeyUtil.factKey( className, instanceName ) );

        if( block==null )
            return null;

        String valstr = (String)block.get( slotName );

        if( valstr==null )
            return null;

        String vartype =
            (String)(m_supportedSlots.get( FactKeyUtil.classSlotKey( className, slotName ) ));


        if( vartype==null )
            return null;

        return KPLObject.objectFromString( vartype, valstr );

    }

    /** Locate a fact that matches the class, instance, and slot name.
     *  This is a simplified version of matching/constructing that allows
     *  the input to be optimized.
     *  @param extension The context holding per-source data.
     *  @param explorer The explorer directory to get data from.
     *  @param className The kpl class of the object requested.
     *  @param instanceName The instance of the object requested.
     *  @param slotName The slot requested.
     *  @param existingFact A fact to fill in, or null to create one.
     *  @return A fact block that was created from data obtained, or null.
     */
    public Fact locateFact( InputSourceContextExtension extension, InputExplorerDir explorer,
                             String className,
                             String instanceName,
                             String slotName,
                             Fact existingFact )
    throws InputSourceException {
        String srcName = "KCEInputExplorerDir_variable_system";
        // The state is kept in the context under this source name and explorer, and is created and
        // stored on the first call.
        m_hostIdData= (Hashtable)(((InputSourceContext)extension).getOwnData( srcName, explorer ));
        if( m_hostIdData==null ) {
            m_hostIdData = new Hashtable();
            ((InputSourceContext)extension).putOwnData( srcName, explorer, m_hostIdData );
        }
        // Handoffs expect an explorer dir
        InputExplorerDir ied = explorer;
        // A null path yields no fact here instead of throwing.
        if ( ied.path() == null ) { return null; }

        // One HostIdData per host id, so etc/system is parsed once for all instances and slots of
        // that host.
        HostIdData hd = (HostIdData)m_hostIdData.get(ied.hostId());
        if( hd==null ) {
            hd = new HostIdData( ied );
            m_hostIdData.put( ied.hostId(), hd );
        }

        // Unsupported slots yield no fact
        if( m_supportedSlots.get(
            FactKeyUtil.classSlotKey( className, slotName ) )==null ) {
            return null;
        }

        // Parse etc/system once per host
        while( !hd.m_system_done ) {
            // The flag is set before parsing. A parse that throws is not retried, and later calls
            // for the host return null from getSlot.
            hd.m_system_done = true;
            EDParseEtcSystem kexp =
                new EDParseEtcSystem( ied.path() );
            try {
                BlockActionImpl rh = new BlockAction();
                kexp.parse( rh, hd );
            } catch( ParserException pe ) {
                throw new InputSourceFactException(
                    InputSourceFactException.PARSERERRORKEY,
                    "The parser for {0} content had an unrecoverable error.",
                    new Object[] { "etc/system" },
                    null, pe );
            }
        }
        Fact retfact = existingFact;
        KPLObject obj = null;
        try {
            if( retfact==null )
                retfact = new Fact( className, instanceName );

            // Null when the class is not HostVariable, the instance has no stored block, or the
            // block lacks the slot.
            obj = getSlot( hd, className, instanceName, slotName );

            if( obj!=null )
                retfact.set( slotName, obj );
            else {
                // No slot is set. A fact created just above for a null existingFact is dropped,
                // while a supplied fact is left untouched.
                return null;
            }

        } catch( ConversionException ce ) {
            throw new InputSourceFactException(
                InputSourceFactException.CANNOTCREATESLOTKEY,
                "There was an error creating Class {0}, Instance {1} and Slot {2}.",
                new Object[] { className, instanceName, slotName },
                null, ce );
        } catch( FactSlotException fse ) {
            throw new InputSourceFactException(
                InputSourceFactException.CANNOTADDSLOTKEY,
                "The value for slot {0} could not be added to the fact for class {1} and instance {2}.",
                new Object[] { slotName, className, instanceName },
                null, fse );
        }


        return retfact;
    }

    // --- BlockActionImpl ---
    class BlockAction implements BlockActionImpl {
        /**
         * Returns DISCARD_BLOCK_TERMINATE_PARSE when the data or its explorer is missing, and
         * DISCARD_BLOCK for every block, including the ones it skips.
         */
        public int action( ParsedBlock block, Object data ) {

            if( data==null )
                return ParsedBlock.DISCARD_BLOCK_TERMINATE_PARSE;

            HostIdData hd = (HostIdData) data;
            InputExplorerDir explorer = hd.m_explorer;
            if( explorer==null )
                return ParsedBlock.DISCARD_BLOCK_TERMINATE_PARSE;

            String blocktype = block.name();

            // Only EtcSystem blocks carrying both variableClass and variable are kept. A later
            // block mapping to the same host variable key replaces the earlier one.
            if( blocktype!=null && blocktype.equals("EtcSystem") ) {
                String vclass = (String)block.get( "variableClass" );
                String vname = (String)block.get( "variable" );
                if( vclass!=null && vname!=null ) {
                    String hostvar = KCEHostVariable.VarClassNameToHostVariable(
                         explorer.hostId(), vclass, vname );

                    hd.m_data.put( FactKeyUtil.factKey( "HostVariable",
                        hostvar ), block );
                }
            }
            return ParsedBlock.DISCARD_BLOCK;
        }
    }
}
