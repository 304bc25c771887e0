package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.facts.store.IFactStorage;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLString;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.explorerDir.EDParseSharetab;
import com.sun.eras.parsers.explorerDir.ExplorerDirEntityParser;
import com.sun.eras.parsers.explorerDir.FileIOException;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.Vector;

/**
 * KCE used to find Facts of canonical classes:<br/>
 * <pre>
 * (deftemplate SharedResources "descr" (multislot sharedResources (type STRING)))
 * (deftemplate SharedResource "descr" (slot fstype (type STRING))
 *                                     (slot pathname (type STRING)))
 * </pre>
 * The data is read with the sharetab parser.
 * @see ExplorerHandoff
 */
public class KCEInputExplorerDir_SharedResource
        extends KCEExplorerHandoffBase
        implements ExplorerHandoff {

    private static Logger logger =
            Logger.getLogger(KCEInputExplorerDir_SharedResource.class.getName());

    @Override
    protected Logger getLogger() {
        return logger; 
    }

    /**
     * Constructor
     */
    public KCEInputExplorerDir_SharedResource() {
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("SharedResources", "sharedResources"), "list");
        super.m_supportedSlots.put( FactKeyUtil.classSlotKey("SharedResource", "pathname"), "String");
        super.m_supportedSlots.put( FactKeyUtil.classSlotKey("SharedResource", "fstype"), "String");
    }


    /**
     * Creates the SharedResources Fact for the host and one SharedResource Fact
     * for each shared path found, then returns the Fact matching the request
     * (or the calling Fact if none matches).
     * @param inputSourceContext used to get the fact store
     * @param dir the explorer directory
     * @param factName requested Fact class
     * @param factId requested Fact id
     * @param factKey requested Fact key
     * @param callingFact the calling Fact
     */
    public synchronized Fact local(InputSourceContextExtension inputSourceContext,
                                   InputExplorerDir dir,
                                   String factName,
                                   String factId,
                                   String factKey,
                                   Fact callingFact
                                   )
            throws InputSourceException {

        // Entry point for every SharedResources or SharedResource request; a single parse of the
        // host's sharetab builds all of these Facts at once.
        logger.finest("Called KCEInputExplorerDir_SharedResource.local(,,"+factName+","+factId+","+factKey+",)");

        IFactStorage factStore = getFactStore(inputSourceContext);
        Fact fact=null;
        String hostname = dir.hostId();

        String collectionName = "SharedResources";

        fact = getFactFromFactStore(factStore, collectionName, hostname );
        if (fact != null) {
            // The SharedResource_FactsFound slot marks that a full parse has already run for this
            // host, so later calls skip parsing and return the calling Fact as given.
            if (fact.getSlot("SharedResource_FactsFound") != null ) {
                return callingFact; //this Fact is complete, already returned
            }
        }
        logger.finest("..SharedResource facts have not been found yet.");

        // The collection Fact is stored before parsing, so it exists and gets its marker slot even
        // when parsing fails or finds nothing.
        if (fact == null) {
            fact = new Fact(collectionName, hostname);
            putFactInFactStore(factStore, fact);
            //fact not been given any slots yet
        }

        //If this is the right calling Fact, then return this
        //for the wrong Fact now, the other Fact will be checked for
        if ((collectionName).equals(factName)){
            // When the request names this host's SharedResources Fact, that Fact becomes the
            // result.
            if (hostname.equals(factId)){
                callingFact = fact;
            }
        }

        AbstractList explorerBlocks = null;
        boolean doTrace = false;
        try{
            ExplorerDirEntityParser parser = new EDParseSharetab(dir.path());
            parser.setTrace(doTrace);

            logger.finest("  ..calling EDParseSharetab");
            explorerBlocks = getRawDataFromParser(parser, "SharedResource");
        }catch(FileIOException fioe){
            logger.log(Level.FINEST, "FileIOException from EDParseSharetab.parse", fioe);
        }

        logger.finest("...parsed blocks="+explorerBlocks);
        Vector kpls = new Vector();
        if (explorerBlocks != null) {
            Iterator ii = explorerBlocks.iterator();
            while (ii.hasNext()) {
                ParsedBlock b = (ParsedBlock) ii.next();
                String bN = b.name();
                if (doTrace) {
                    if ("TRACE".equals(bN)) {
                        logger.finest("...EDParseSharetab parse trace log: \n");
                        logger.finest((String) b.get("trace"));
                    }else {
                        logger.finest("..ParsedBlock:"+b);
                    }
                }
                // Only blocks named "sharedResource" produce Facts; all other block names are
                // skipped.
                if("sharedResource".equals(bN)) {
                    logger.finest("...pathname ="+ (String) b.get("pathname"));
                    String pathname = (String) b.get("pathname");
                    // The id joins hostname and pathname with instanceGlue, so one path on two
                    // hosts gives two Facts; a path repeated on one host reuses its Fact but adds
                    // its key to the list again.
                    String pathkey = hostname+instanceGlue+pathname;
                    KPLString k = new KPLString(pathkey);
                    kpls.add(k);

                    Fact f = getFactFromFactStore(factStore, "SharedResource", pathkey);
                    if (f == null) {
                        f = new Fact("SharedResource", pathkey);
                        putFactInFactStore(factStore, f);
                    }

                    if (("SharedResource").equals(factName)){
                        if (pathkey.equals(factId)){
                            callingFact = f;
                        }
                    }

                    addSlotToFact(f, "pathname", new KPLString(pathname));
                    addSlotToFact(f, "fstype", new KPLString((String) b.get("fstype")));
                }
            }
        }
        // sharedResources is set only when at least one path was found; an empty sharetab leaves
        // the slot absent, not an empty list.
        if (kpls.size() >0) {
            addSlotToFact(fact, "sharedResources", new KPLList(kpls));
        }

        // The marker is set last, after every per-path Fact exists.
        addSlotToFact(fact, "SharedResource_FactsFound", new KPLBoolean(true));

       if (callingFact != null) logger.finest("result="+callingFact);

       // This is the input Fact unchanged when the request matched neither the collection nor any
       // parsed path.
       return callingFact;

    }

}
