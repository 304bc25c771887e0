/*
 * Builds SoftwareConfiguration Facts from the explorer directory for one content type. The content
 * type and base are taken from the calling Fact's slots and handed to
 * EDParse_SoftwareConfiguration. Each parsed block whose name equals the content type goes to
 * mergeParsedBlockIntoConfigurationData. That method stores one ConfigurationData Fact per
 * key/value pair and collects their ids. local then wraps those ids in the data slot of a new
 * SoftwareConfiguration Fact, which it returns but does not put in the fact store.
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.facts.store.IFactStorage;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLString;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.explorerDir.EDParse_SoftwareConfiguration;
import com.sun.eras.parsers.explorerDir.FileIOException;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.Vector;

/**
 * KCE for looking for SoftwareConfiguration.
 *
 * Needs to know the contentType and the default contentBase
 *
 * @see com.sun.eras.parsers.explorerDir.EDParse_SoftwareConfiguration
 */
public class KCEInputExplorerDir_SoftwareConfiguration
        extends KCEExplorerHandoffBase
{
    private static Logger logger =
    	Logger.getLogger(KCEInputExplorerDir_SoftwareConfiguration.class.getName());

    @Override
    protected Logger getLogger() {
        return logger;
    }

    /**
     * Constructor
     */
    public KCEInputExplorerDir_SoftwareConfiguration() {
        super.m_supportedSlots.put(
        	FactKeyUtil.classSlotKey("SoftwareConfiguration", "data"),
            "list"
            );

    }

    /**
     * Builds a SoftwareConfiguration Fact for the calling Fact's contentType,
     * with one ConfigurationData Fact per parsed name/value pair.
     */
    public synchronized Fact local(InputSourceContextExtension inputSourceContext,
                                   InputExplorerDir dir,
                                   String factName,
                                   String factId,
                                   String factKey,
                                   Fact callingFact
                                   )
            throws InputSourceException {

        logger.finest("KCEInputExplorerDir_SoftwareConfiguration.local(,,"+factName+","+factId+","+factKey+",) called");

        Fact fact=null;
        IFactStorage factStore = getFactStore(inputSourceContext); 

        //contentType and contentBase come from the calling Fact's slots
        KPLString kplContentType = (KPLString)getSlotValueFromFact(callingFact, "contentType");
        // A missing contentType slot leaves contentType null. Then no block can match below and
        // local returns null.
        String contentType = null !=kplContentType ? kplContentType.value() : null;
        KPLString kplContentBase = (KPLString)getSlotValueFromFact(callingFact, "contentBase");
        String  contentBase= null !=kplContentBase ? kplContentBase.value() : null;

        logger.finest("..contentType="+contentType+" contentBase="+contentBase);

        // Stays null if the parser throws FileIOException, so the loop is skipped and null is
        // returned.
        AbstractList ourBlocks=null;
        try{
            EDParse_SoftwareConfiguration parser = new EDParse_SoftwareConfiguration(dir.path());
            // Both values reach the parser even when null. Only contentType is used afterwards, to
            // pick blocks.
            parser.setContentType(contentType);
            parser.setContentBase(contentBase);

            AbstractList explorerBlocks =
                    getRawDataFromParser(parser, "SoftwareConfiguration contentType=\""+contentType+"\"");

            ourBlocks = explorerBlocks; //all of them

        }catch(FileIOException fioe){
            logger.log(Level.FINEST, "FileIOException from EDParse_SoftwareConfiguration.parse", fioe);
        }

        if(null != ourBlocks){
           Iterator ii = ourBlocks.iterator();
           while (ii.hasNext()) {
                ParsedBlock b = (ParsedBlock) ii.next();

                String bN = b.name();
                logger.finest("..ParsedBlock "+b.toString());


                // Blocks with any other name are logged and ignored.
                if (null != contentType && contentType.equals(bN)){

                    Vector<KPLString> kpls = new Vector();
                    // For example, factId "host1" with contentType "cfgA" gives "host1|cfgA". A
                    // block key "version" then yields ConfigurationData id "host1|cfgA|version".
                    String contentTypePK = factId+"|"+contentType;

                    mergeParsedBlockIntoConfigurationData(kpls, factStore, contentTypePK, b);

                    // An empty block produces no Fact. If no other block matches, the method
                    // returns null.
                    if (0 < kpls.size()) {
                        // When several blocks share the content type, each builds a new Fact under
                        // the same id. Only the last one assigned here is returned.
                        fact = new Fact("SoftwareConfiguration", contentTypePK);
                        logger.finest("..creating new SoftwareConfiguration Fact \""+contentTypePK+"\"");
                        addSlotToFact(fact, "contentType",  new KPLString(contentType));
                        // The list holds ConfigurationData ids, not the name/value data itself.
                        addSlotToFact(fact, "data",  new KPLList(kpls));
                    }else {
                        logger.finest("..no ConfigurationDataInstanceNames found, returning null");
                    }

                }
            }    

        }

        logger.finest("KCEInputExplorerDir_SoftwareConfiguration.local returns");
        return fact;

    } //end of local

    /** merge blocks into output */
    private void mergeParsedBlockIntoConfigurationData(Vector<KPLString> kpls,
                                                       IFactStorage factStore,
                                                        String contentTypePK,
                                                        ParsedBlock ourBlock
                                                        ) throws InputSourceException {
                    logger.finest("..mergeParsedBlockIntoConfigurationData called");
                    //Walk through the data elements and the block
                    Iterator iiK = ourBlock.data().keySet().iterator();
                    // Every key of the block's data map becomes one ConfigurationData Fact. The
                    // order of kpls follows the keySet iteration order.
                    while(iiK.hasNext()){
                        String mK = (String)iiK.next();
                        // Values are cast to String, so a non-String value throws
                        // ClassCastException.
                        String mV = (String)ourBlock.get(mK);
                        String dkey = contentTypePK+"|"+mK ;
                        // A fresh Fact is built each time. Unlike the SharedResource KCE, no
                        // existing Fact is looked up in the store first.
                        Fact dataF = new Fact("ConfigurationData", dkey);

                        putFactInFactStore(factStore, dataF);
                            addSlotToFact(dataF, "name",  new KPLString(mK));
                            addSlotToFact(dataF, "value", new KPLString(mV));
                        // The caller reads kpls.size() after this returns to decide whether to
                        // build the SoftwareConfiguration Fact.
                        kpls.add(new KPLString(dkey));
                    }

                    logger.finest("..mergeParsedBlockIntoConfigurationData returns "+kpls.size()+" ConfigurationData Facts");

    }

}
