/*
 * Answers requests for HostVariable facts by parsing one ndd variable listing from the explorer
 * directory and caching the parsed blocks per host. locateFact finds or creates a per-source table
 * in the context, then a HostIdData entry for the host id. On the first request for a host it runs
 * EDParseNDDVars with a BlockAction, which stores each NDDVar block under the HostVariable fact
 * key that the block names. getSlot then reads the requested slot from the stored block and
 * converts it to the type listed in m_supportedSlots. A host is parsed at most once, using the ndd
 * name taken from the first instance requested for it.
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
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
import com.sun.eras.parsers.explorerDir.EDParseNDDVars;
import com.sun.eras.parsers.explorerDir.ExplorerDirEntityParser;

import java.util.Hashtable;

/** 
 * Populates facts of class HostVariable from netinfo/ndd
 */
public class KCEInputExplorerDir_variable_ndd implements ExplorerHandoff {
    private static Logger logger = Logger.getLogger(KCEInputExplorerDir_variable_ndd.class.getName());
	/**
	 * Maps class/slot keys to the kpl type name used for conversion; a key missing here marks that
	 * slot as unsupported, and all three HostVariable slots are typed "string".
	 */
	private static Hashtable m_supportedSlots = new Hashtable();

    // Memory of what we have done in the past
    class HostIdData {
        private InputExplorerDir m_explorer;
        /**
         * Set before the parse starts, so a parse that throws is not retried for this host.
         */
        private boolean m_ndd_done;
        /**
         * Maps HostVariable fact keys to the ParsedBlock that BlockAction stored for each one.
         */
        private Hashtable m_data;
        

        HostIdData( InputExplorerDir explorer)
        {
            m_explorer = explorer;
            m_ndd_done = false;
            m_data = new Hashtable();
        }
    }
    static {
        m_supportedSlots.put( FactKeyUtil.classSlotKey( "HostVariable", "value" ), "string" );
        m_supportedSlots.put( FactKeyUtil.classSlotKey( "HostVariable", "variable" ), "string" );
        m_supportedSlots.put( FactKeyUtil.classSlotKey( "HostVariable", "variableClass" ), "string" );
    }
    
    
    /**
     * Returns null for a class other than HostVariable, for an instance with no stored block, for
     * a slot absent from the block, or for a slot with no listed type; otherwise it converts the
     * block's string by that type, which may throw ConversionException.
     */
    private KPLObject getSlot( HostIdData data, String className, String instanceName, String slotName )
        throws ConversionException {
        
        if( !className.equals("HostVariable") )
            return null;
        final ParsedBlock block =
            (ParsedBlock)data.m_data.get( FactKeyUtil.factKey( className, instanceName ) );
            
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
     *  @return A fact block that was created from data obtained.
     */
    public Fact locateFact( InputSourceContextExtension extension,
                             InputExplorerDir explorer,
                             String className,
                             String instanceName,
                             String slotName,
                             Fact existingFact )
        throws InputSourceException {
        String srcName = "KCEInputExplorerDir_variable_ndd";
        // The state is keyed by this source name and the explorer, so every call for the same
        // explorer in this context shares one table of hosts.
        Hashtable m_currentState =
            (Hashtable)(((InputSourceContext)extension).getOwnData( srcName, explorer ));
        if( m_currentState==null ) {
            m_currentState = new Hashtable();
            ((InputSourceContext)extension).putOwnData( srcName, explorer, m_currentState );
        }
        // Handoffs expect an explorer dir
        InputExplorerDir ied = explorer;
        // With no path there is nothing to parse, so this source fails with NO_EXPLORER_DIR
        // instead of returning null.
        if ( ied.path() == null ) {
            throw new InputSourceFactException(
                InputSourceFactException.NO_EXPLORER_DIR,
                "While building fact in {0}, explorer directory is null.",
                new Object[] { "KCEInputExplorerDir_variable_ndd" },
                null, null);
        }
        
        HostIdData file_data =
            (HostIdData)m_currentState.get( ied.hostId() );
            
        if( file_data==null ) {
            file_data = new HostIdData(  ied );
            m_currentState.put( ied.hostId(), file_data );
            
        }
        
        // Unsupported class/slot pairs are rejected before any parsing, so they never trigger the
        // one-time parse.
        if( m_supportedSlots.get(	
            FactKeyUtil.classSlotKey( className, slotName ) )==null ) {
            throw new InputSourceFactException(
                InputSourceFactException.CLASSSLOT_NOT_SUPPORTED,
                "While building fact in {0}, Slot {2} in class {1} is not supported.",
                new Object[] { "KCEInputExplorerDir_variable_ndd", className, slotName },
                null, null);
            
        }

	// first check for ndd data
	while( !file_data.m_ndd_done ) {
	    // Setting the flag first makes this loop run at most one pass, even when parsing throws.
	    file_data.m_ndd_done = true;

	    // Drop the first four characters of the variable class
	    String nddName = KCEHostVariable.HostVariableToVarClass(instanceName).substring(4);

	    // The ndd name comes only from this first request's instance name, so later requests for
	    // the same host see only the blocks stored by that one parse, whatever ndd variable class
	    // they name.
	    ExplorerDirEntityParser kexp = new EDParseNDDVars( ied.path(), nddName );
	    try {
		BlockActionImpl rh = new BlockAction();
		// file_data reaches BlockAction.action as its data argument, which is how parsed blocks
		// land in this host's cache.
		kexp.parse( rh, file_data );
	    } catch( ParserException pe ) {
		// After a parser failure the flag stays set, so the host keeps whatever blocks were stored
		// before the error.
		throw new InputSourceFactException(
						   InputSourceFactException.PARSERERRORKEY,
						   "The parser for {0} content had an unrecoverable error.",
						   new Object[] { "netinfo/ndd/ndd.out" },
						   null, pe );
	    }

	}
        // A given fact is filled in place; otherwise a new fact is made for the requested class
        // and instance.
        Fact retfact = existingFact;
        KPLObject obj = null;
        try {
            if( retfact==null )
                retfact = new Fact( className, instanceName );
                
            obj = getSlot( file_data, className, instanceName, slotName );
            
            if( obj!=null )
                retfact.set( slotName, obj );
            else {
                // A missing value is reported as an error here rather than by returning null.
                throw new InputSourceFactException(
                    InputSourceFactException.NO_VALID_DATA,
                    "No valid data were found for Class {0}, Instance {1} and Slot {2}.",
                    new Object[] { className, instanceName, slotName },
                    null, null);
            }
            
        } catch( ConversionException ce ) {
            // Raised when the stored string cannot be converted to the slot's listed type.
            throw new InputSourceFactException(
                InputSourceFactException.CANNOTCREATESLOTKEY,
                "There was an error creating Class {0}, Instance {1} and Slot {2}.",
                new Object[] { className, instanceName, slotName },
                null, ce );
        } catch( FactSlotException fse ) {
            // Raised when the converted value cannot be set on the fact.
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
                
            HostIdData file_data = (HostIdData) data;
            InputExplorerDir explorer = file_data.m_explorer;
            if( explorer==null )
                return ParsedBlock.DISCARD_BLOCK_TERMINATE_PARSE;
                
            String blocktype = block.name();
            
            // Only NDDVar blocks that carry both a variableClass and a variable are stored; any
            // other block is passed over.
            if( blocktype!=null && blocktype.equals("NDDVar") ) {
                String vclass = (String)block.get("variableClass");
                String vname = (String)block.get("variable");
                if( vclass!=null && vname!=null ) {
                    // The key is built from the explorer's host id, the class and the name, the
                    // same form that locateFact is asked for as instanceName.
                    String hostvar = KCEHostVariable.VarClassNameToHostVariable(
                        explorer.hostId(), vclass, vname );
                        
                    // A later block with the same key replaces the earlier one, so the last block
                    // in the listing wins.
                    file_data.m_data.put( FactKeyUtil.factKey( "HostVariable",
                        hostvar ), block );
                }
            }
            // The stored block stays reachable through m_data, whatever the parser does with the
            // returned code.
            return ParsedBlock.DISCARD_BLOCK;
        }
    }
}
