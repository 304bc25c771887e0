package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.facts.store.IFactStorage;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLInteger;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLString;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.explorerDir.EDParsePkginfol;
import com.sun.eras.parsers.explorerDir.FileIOException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.Perl5Pattern;

//-------------------------------------------------
/**
 * Implements post-processing logic
 *  for explorer dir package information, which is to
 *  populate HostPackage and PackageInstance facts,
 *  and the Host slots:
 *   Host:packageInstances
 *   Host:numPackages
 */
 

public class KCEInputExplorerDir_HostPackage extends KCEExplorerHandoffBase { 

 
    /** logger. */
    private static Logger logger = 
      Logger.getLogger( KCEInputExplorerDir_HostPackage.class.getName());
    

    
    /** called by KCEExplorerHandoffBase.
     */
    protected Logger getLogger() { return logger; }
    
      
      
    
    //-------------------------------------------------
    /**
     *  Constructor. 
     */

    public KCEInputExplorerDir_HostPackage ()  { 

        // currently-supported slots:
        m_supportedSlots.put( FactKeyUtil.classSlotKey("Host","numPackages"), "integer" );
        m_supportedSlots.put( FactKeyUtil.classSlotKey("Host","packageInstances"), "list" );
        
        // A Host has many HostPackages (from info/pkginfo):
        m_supportedSlots.put( FactKeyUtil.classSlotKey("HostPackage","approximateBlocks"), "integer" );
        m_supportedSlots.put( FactKeyUtil.classSlotKey("HostPackage","arch"), "string" );
        m_supportedSlots.put( FactKeyUtil.classSlotKey("HostPackage","category"), "string" );
        m_supportedSlots.put( FactKeyUtil.classSlotKey("HostPackage","description"), "string" );
        m_supportedSlots.put( FactKeyUtil.classSlotKey("HostPackage","directories"), "integer" );
        m_supportedSlots.put( FactKeyUtil.classSlotKey("HostPackage","executables"), "integer" );
        m_supportedSlots.put( FactKeyUtil.classSlotKey("HostPackage","installDate"), "string" );
        m_supportedSlots.put( FactKeyUtil.classSlotKey("HostPackage","installDirectory"), "string" );
        m_supportedSlots.put( FactKeyUtil.classSlotKey("HostPackage","installedPathnames"), "integer" );
        m_supportedSlots.put( FactKeyUtil.classSlotKey("HostPackage","partiallyInstalledPathnames"), "integer" );
        m_supportedSlots.put( FactKeyUtil.classSlotKey("HostPackage","isInstalled"), "boolean" );
        m_supportedSlots.put( FactKeyUtil.classSlotKey("HostPackage","linkedFiles"), "integer" );
        m_supportedSlots.put( FactKeyUtil.classSlotKey("HostPackage","name"), "string" );
        m_supportedSlots.put( FactKeyUtil.classSlotKey("HostPackage","packageId"), "string" );
        m_supportedSlots.put( FactKeyUtil.classSlotKey("HostPackage","pstamp"), "string" );
        m_supportedSlots.put( FactKeyUtil.classSlotKey("HostPackage","setuidExecutables"), "integer" );
        m_supportedSlots.put( FactKeyUtil.classSlotKey("HostPackage","sharedPathnames"), "integer" );
        m_supportedSlots.put( FactKeyUtil.classSlotKey("HostPackage","status"), "string" );
        m_supportedSlots.put( FactKeyUtil.classSlotKey("HostPackage","vendor"), "string" );
        m_supportedSlots.put( FactKeyUtil.classSlotKey("HostPackage","version"), "string" );
        // A HostPackage has multiple PackageInstances:
        m_supportedSlots.put( FactKeyUtil.classSlotKey("HostPackage","packageInstances"), "list" );
        m_supportedSlots.put( FactKeyUtil.classSlotKey("PackageInstance","packageId"), "string" );
        m_supportedSlots.put( FactKeyUtil.classSlotKey("PackageInstance","PKGINST"), "string" );
        m_supportedSlots.put( FactKeyUtil.classSlotKey("PackageInstance","name"), "string" );
        m_supportedSlots.put( FactKeyUtil.classSlotKey("PackageInstance","version"), "string" );
        m_supportedSlots.put( FactKeyUtil.classSlotKey("PackageInstance","status"), "string" );
        m_supportedSlots.put( FactKeyUtil.classSlotKey("PackageInstance","isInstalled"), "boolean" );
        m_supportedSlots.put( FactKeyUtil.classSlotKey("PackageInstance","servicePack"), "string" );
        m_supportedSlots.put( FactKeyUtil.classSlotKey("PackageInstance","instanceName"), "string" );
        m_supportedSlots.put( FactKeyUtil.classSlotKey("PackageInstance","instancePath"), "string" );
        m_supportedSlots.put( FactKeyUtil.classSlotKey("PackageInstance","installDirectory"), "string" );
        m_supportedSlots.put( FactKeyUtil.classSlotKey("PackageInstance","baseDirectory"), "string" );
        m_supportedSlots.put( FactKeyUtil.classSlotKey("PackageInstance","configuration"), "list" );

    }



    //-------------------------------------------------
    /**
     *   Builds the Host, HostPackage and PackageInstance facts for the
     *   explorer dir's host on the first call and stores them in the
     *   fact store; later calls look them up there.
     *
     *   Returns the fact matching factClass and instance, if one was built.
     *   For the "isInstalled" slot a fact is always returned, with
     *   isInstalled set to false if it was not otherwise known.
     */       
      
    synchronized public Fact local(
                   InputSourceContextExtension  inputSource,
                   InputExplorerDir explorerDir,   // ExplorerDir source-of-truth adapter.
                   String factClass,      //  Fact type
                   String instance,       //  Fact Key; must be unique in Fact Store
                   String slot,
                   Fact   parentFact
        ) throws InputSourceException   {

        logger.finest( "KCEInputExplorerDir_HostPackage.local(,,"+factClass+","+instance +","+slot+",) called" );

        IFactStorage factStore = getFactStore(inputSource);
        String hostId = explorerDir.hostId();
        Fact  retFact = null;


        // The HostPackageFactsFound fact is only stored at the end of a complete first pass, so
        // its presence means every fact for this host is already in the store. If an exception is
        // thrown before that point, the marker is absent and the next call rebuilds everything.
        if (null != getFactFromFactStore(factStore,"HostPackageFactsFound", hostId)) {
            // this is NOT the first-time call to this method for this host; that work is already done...
            // factClass and instance must be the Fact's class and instance, which was also the key into
            // the fact storage, so we can try to recover that fact:

            logger.finest("..KCEInputExplorerDir_HostPackage Facts were already found.");

            // For the isInstalled slot the stored fact is returned if it carries that slot.
            // Otherwise the caller gets parentFact, or a new fact if parentFact does not match
            // factClass and instance, with isInstalled set to false.
            if ("isInstalled".equals(slot)) {
                Fact storedFact = getFactFromFactStore(factStore,factClass, instance);
                if ((null != storedFact) && (null != getSlotValueFromFact(storedFact,"isInstalled"))) {
                    return storedFact;
                }
                // Ensure that the returned Fact has an isInstalled slot.
                if ((null == parentFact) || !factClass.equals(parentFact.className()) || !instance.equals(parentFact.instance()) ) {
                    parentFact = new Fact( factClass, instance  );
                } 
                addSlotToFact(parentFact, "isInstalled", new KPLBoolean(false));
                return parentFact;
            } else {
                return getFactFromFactStore(factStore,factClass, instance);
            }
        }

        logger.finest("..KCEInputExplorerDir_HostPackage Facts not found yet.");

        // We record both the packages found by Explorer and those from the iPlanet hand-off.
        // We return the one whose name matches the class-instance arguments we received.


        // First we will record the results of Explorer's info/pkginfo
        EDParsePkginfol parser;
        Vector  parserRes;  
        try {
            parser = new EDParsePkginfol(explorerDir.path());
            logger.finest("..calling EDParsePkginfol.parse");
            parserRes = getRawDataFromParser(parser,"HostPackage");
            logger.finest("..EDParsePkginfol.parse returns " +parserRes.size() + " blocks");
        } catch (FileIOException ioe) {
            logger.log( Level.FINEST, "FileIOException from EDParsePkginfol.parse()", ioe);
            // A missing or unreadable pkginfo yields no Explorer packages. The iPlanet hand-off
            // and the Host slots below are still processed.
            parserRes = new Vector();
        }
        // iterate over HostPackage blocks, grouping them by packageId;
        //  each package's blocks are sorted so that the highest version comes first.
        Vector hostPackageIds = new Vector();


        Perl5Compiler compiler = new Perl5Compiler();
        Perl5Matcher matcher = new Perl5Matcher();

        // Matches a packageId with a numeric instance suffix, e.g. "PKGname.2".
        Perl5Pattern dotNumberSuffix = null;
        try {
            // The lazy group with the anchored digit run strips only the last numeric suffix. For
            // example, "PKG.1.2" gives group 1 "PKG.1" and group 2 "2"; "PKG" does not match.
            dotNumberSuffix = (Perl5Pattern)compiler.compile("^(.+?)\\.(\\d+)$");
        } catch (MalformedPatternException me) {
            logger.finest("MalformedPatternException from dotNumberSuffix pattern!");
        }

        Map blocksByPackageId = new Hashtable();
        
        Enumeration pblocks = parserRes.elements();
        while (pblocks.hasMoreElements()) {
            ParsedBlock pblock = (ParsedBlock) pblocks.nextElement();
            if (!pblock.name().equals("HostPackage")) {
                continue;
            }
            String pid = (String)pblock.get("packageId");
            // PKGINST keeps the full id, suffix included, before packageId is overwritten with the
            // stripped form.
            pblock.put("PKGINST", pid);

            if (matcher.matches(pid, dotNumberSuffix)) {
                MatchResult result = matcher.getMatch();
                pid = result.group(1);
                pblock.put("packageId", pid);
                logger.finest("Found packageId " + pid +" suffix ."+result.group(2));
            }

            // Blocks are grouped by the stripped id, so "PKG" and "PKG.2" land in the same group.
            Vector pidBlocks = (Vector)blocksByPackageId.get(pid);
            if (null == pidBlocks) {
                pidBlocks = new Vector();
                blocksByPackageId.put(pid, pidBlocks);
            }
            int n = pidBlocks.size();

            String version = (String)pblock.get("version");
            boolean inserted = false;
            // This is an insertion sort that keeps each group in descending version order. The new
            // block goes before the first block whose version is lower than or equal to its own.
            // With equal versions, the block parsed later ends up first.
            for (int i=0;i<n;i++) {
                ParsedBlock other = (ParsedBlock)pidBlocks.elementAt(i);
                int comparison = dottedCompare((String)other.get("version"),
                                    version);
                if (comparison >= 0) {
                    // The other block is earlier. Insert the block before
                    // the other one.
                    pidBlocks.insertElementAt(pblock,i);
                    inserted = true;
                    break;
                }
            }
            if (!inserted) {
                pidBlocks.add(pblock);
            }

        }

        // Now that we've classified all of the entries, process each packageId
        Iterator iPid = blocksByPackageId.keySet().iterator();
        while (iPid.hasNext()) {
            String packageId = (String)iPid.next();
            Vector pidBlocks = (Vector)blocksByPackageId.get(packageId);
            
            //The first element in the list has the latest version.
            ParsedBlock pblock = (ParsedBlock)pidBlocks.firstElement();


            // A lone block keeps its suffixed PKGINST in the HostPackage id, e.g. "host|PKG.2". A
            // group of several blocks uses the stripped id, "host|PKG".
            if (pidBlocks.size() == 1) {
                // If it's the only block, then use the PKGINST of this.
                packageId = (String) pblock.get("PKGINST");
            }


            Vector packageInstanceIds = new Vector();
            Iterator iPblocks = pidBlocks.iterator();
            while (iPblocks.hasNext()) {
                ParsedBlock thisPblock = (ParsedBlock)iPblocks.next();
                // Every block in the group becomes a PackageInstance fact, not just the latest
                // one.
                Fact f = PackageInstanceFactFromHostPackageParsedBlock(hostId, thisPblock); 
                putFactInFactStore(factStore,f);
                String instanceId = f.instance();
                // retFact keeps the last match. Matches found later in this method, for
                // HostPackage or Host, replace it.
                if ( "PackageInstance".equals(factClass) && instanceId.equals(instance) ) {
                    retFact = f;
                }
                packageInstanceIds.add(new KPLString(instanceId));
            }

            // Now, create the corresponding HostPackage
            String hostPackageId = new StringBuffer()
                .append(hostId)
                .append("|")
                .append(packageId)
                .toString();

            Fact fact = new Fact( "HostPackage", hostPackageId );
            putFactInFactStore(factStore,fact);

            if ( "HostPackage".equals(factClass) && hostPackageId.equals(instance) ) {
                retFact = fact;
            }

            hostPackageIds.add(new KPLString(hostPackageId));

            // Now, add slots to the HostPackage based on the most recent PackageInstance.
            String status = (String)pblock.get("status");
            // isInstalled is stored as a string in the block so that the copy loop below turns it
            // into a slot like any other key.
            pblock.put("isInstalled",
                (status != null && status.equals("completely installed"))
                    ? "true"
                    : "false");

            // The HostPackage gets every non-empty value of the latest block, including the
            // stripped packageId and its version. PKGINST and servicePack are per-instance values,
            // so they are left out.
            Iterator ikeys = pblock.data().keySet().iterator();
            while (ikeys.hasNext()) {
                String key = (String)ikeys.next();
                // Skip PKGINST and servicePack
                if ("PKGINST".equals(key) || "servicePack".equals(key)) {
                    continue;
                }
                String value = (String)pblock.get(key);
                if (null != value && value.length() > 0) {
                    addSlotToFact(fact,key,value);
                }
            }

            // This lists the ids of all PackageInstance facts in this group, in descending version
            // order.
            addSlotToFact(
                fact,
                "packageInstances",
                new KPLList(packageInstanceIds));

            if (pidBlocks.size() > 1) {
                logger.finest("Putting new mutliple-instance HostPackage Fact "+fact.toString());
            }
       
        }


        // Second, we ask our grammar-plugin to input facts for iPlanet host packages:
        logger.finest( "..calling inputSource.callHandoff(,iPlanetHostPackage,iPlanetHostPackage,,,)" );
        // The iPlanet hand-off supplies a list of PackageInstance ids. Each id is then looked up
        // in the fact store.
        Fact iPlanetHostPackageFact = explorerDir.callHandOff( inputSource, "iPlanetHostPackage", "iPlanetHostPackage", hostId, "iPlanetHostPackageInstances", null );

        KPLList pil = (KPLList) getSlotValueFromFact(iPlanetHostPackageFact,"iPlanetHostPackageInstances");

        for (Iterator iter = pil.value().iterator();  iter.hasNext();  ) {

            // for each PackageInstance, create or update its HostPackage:
            String hostPackageInstanceId =  ((KPLString) iter.next()).value();
            Fact piFact = getFactFromFactStore(factStore,"PackageInstance", hostPackageInstanceId);
            String pkgId = ((KPLString) getSlotValueFromFact(piFact,"packageId")).value();

            String hostPackageId = new StringBuffer()
                .append(hostId)
                .append("|")
                .append(pkgId)
                .toString();

            Fact normalHostPackageFact = getFactFromFactStore(factStore,"HostPackage",hostPackageId);

            // An iPlanet package with no pkginfo counterpart gets a new HostPackage that is marked
            // completely installed. It is added to hostPackageIds so numPackages counts it.
            if (null == normalHostPackageFact) {
                normalHostPackageFact = new Fact("HostPackage", hostPackageId);
                putFactInFactStore(factStore,normalHostPackageFact);
                hostPackageIds.addElement(new KPLString(hostPackageId));
                addSlotToFact( normalHostPackageFact, "packageId", new KPLString(pkgId));
                addSlotToFact( normalHostPackageFact, "vendor",  new KPLString((String) piFact.getValue("vendor") ));
                addSlotToFact( normalHostPackageFact, "name",  new KPLString((String) piFact.getValue("name") ));
                addSlotToFact( normalHostPackageFact, "description",  new KPLString((String) piFact.getValue("name") ));
                addSlotToFact( normalHostPackageFact, "isInstalled",  new KPLBoolean(true));
                addSlotToFact( normalHostPackageFact, "status", new KPLString("completely installed") );
            }

            if ( factClass.equals("HostPackage") && instance.equals(hostPackageId) ) {
                retFact = normalHostPackageFact;
            }


            // The iPlanet instance is appended to any instances already listed from pkginfo for
            // the same HostPackage.
            KPLList packageInstances =  (KPLList) getSlotValueFromFact(normalHostPackageFact,"packageInstances");
            Vector packageInstanceIds = (null == packageInstances) ? new Vector() : packageInstances.value();
            packageInstanceIds.addElement(new KPLString(hostPackageInstanceId));
            addSlotToFact(  normalHostPackageFact,
                            "packageInstances",
                            new KPLList(packageInstanceIds));
        }

        // On the first pass the returned fact always carries isInstalled. It is false unless one
        // of the facts built above set it.
        if ( "isInstalled".equals(slot) ) {
            if (null == retFact) {
                retFact =  new Fact(factClass,instance);
            }
            KPLBoolean isInstalled =  (KPLBoolean) getSlotValueFromFact(retFact,"isInstalled");
            if (null == isInstalled) {
                addSlotToFact( retFact, "isInstalled", new KPLBoolean(false));
            }

        }

        Fact hostFact = getFactFromFactStore(factStore,"Host",hostId);
        if (null == hostFact) {
            hostFact = new Fact("Host",hostId);
            putFactInFactStore(factStore,hostFact);
        }

        if ( "Host".equals(factClass) && hostId.equals(instance) ) {
            retFact = hostFact;
        }

        // numPackages counts HostPackage ids from both pkginfo and iPlanet. The Host
        // packageInstances slot holds HostPackage ids, not PackageInstance ids.
        addSlotToFact( hostFact,
                        "numPackages",
                        new KPLInteger(hostPackageIds.size()));

        addSlotToFact( hostFact,
                        "packageInstances",
                        new KPLList(hostPackageIds));

        addSlotToFact(  hostFact,
                        "HostPackage_found",
                        new KPLBoolean(true));

        logger.finest("..creating the HostPackageFactsFound Fact");
        // This must stay the last store write, because it switches later calls to plain lookups.
        putFactInFactStore(factStore,new Fact("HostPackageFactsFound",hostId));


        // This is null when nothing matched factClass and instance and the slot is not
        // isInstalled.
        return retFact;
    }

    /**
     * Builds one PackageInstance fact from a parsed pkginfo block, or returns null if the block
     * has no packageId. The instance id is hostId, "|", PKGINST and, if a version is known, "-V"
     * plus the version. For example, host "h1", PKGINST "PKG.2" and version "1.0" give
     * "h1|PKG.2-V1.0".
     */
    public Fact PackageInstanceFactFromHostPackageParsedBlock(
            String hostId, ParsedBlock ppb) throws InputSourceException  {

        String vendor =     (String) ppb.get("vendor");
        String name =       (String) ppb.get("name");
        String installDir = (String) ppb.get("baseDirectory");
        String version =    (String) ppb.get("version");
        String servicePack= (String) ppb.get("servicePack");
        String packageId =  (String) ppb.get("packageId");
        String pkginst =    (String) ppb.get("PKGINST");
        String status =     (String) ppb.get("status");

        if (packageId == null) {
            logger.finest("KCEInputExplorerDir_HostPackage.PackageInstanceFactFromHostPackageParsedBlock: null packageId\n"+ppb.toString());
            return null;
        }

        // When PKGINST is absent, the packageId is used in the instance id and in the PKGINST
        // slot.
        if (null == pkginst) {
            pkginst = packageId;
        }
        String pkginstPart = (null != pkginst) ? pkginst : packageId;

        String pkginstId = new StringBuffer()
            .append(hostId)
            .append("|")
            .append(pkginstPart)
            .toString();
        if (version != null) {
            pkginstId = new StringBuffer()
                .append(pkginstId)
                .append("-V")
                .append(version)
                .toString();
        }

        Fact packageInstance = new Fact( "PackageInstance", pkginstId );

        addSlotToFact( packageInstance,"packageId", new KPLString(packageId));
        addSlotToFact( packageInstance, "PKGINST", new KPLString((null != pkginst) ? pkginst : "" ));
        // Missing values become empty strings, so every listed slot is always present on the fact.
        addSlotToFact( packageInstance, "name", new KPLString((null != name) ? name : "" ));
        addSlotToFact( packageInstance, "vendor", new KPLString((null != vendor) ? vendor : "" ));
        addSlotToFact( packageInstance, "version", new KPLString((null != version) ? version : "" ));
        addSlotToFact( packageInstance, "status", new KPLString((null != status) ? status : ""));
        addSlotToFact( packageInstance, "isInstalled",  new KPLBoolean(null != status && status.equals("completely installed")));
        addSlotToFact( packageInstance, "baseDirectory", new KPLString((null != installDir) ? installDir : "" ));
        addSlotToFact( packageInstance, "servicePack", new KPLString((null != servicePack) ? servicePack : "" ));

        // Starts as unknown
        addSlotToFact( packageInstance, "instanceName", new KPLString(""));
        addSlotToFact( packageInstance, "instancePath", new KPLString(""));
        addSlotToFact( packageInstance, "installDirectory", new KPLString(""));

        return packageInstance;
    }


    /**
     * Return 1 if firstVersion is earlier than secondVersion,
     * 0 if they are the same, and -1 if firstVersion is later than
     * secondVersion. The version numbers are parsed into dot-separated
     * numeric pieces and compared hierarchically (i.e.,
     * 1.3 > 1.2.3.4). If a piece cannot be parsed as a number, the
     * pieces parsed so far are compared. null is compared as
     * earlier than any non-null version.
     * @param firstVersion the first version to check
     * @param secondVersion the second version to compare to
     * @return 1 if firstVersion is earlier than secondVersion, 0 if they are
     *		the same, and -1 if firstVersion is later than secondVersion.
     */
    public int dottedCompare(String firstVersion, String secondVersion) {
        if (null == firstVersion) {
            return (null == secondVersion) ? 0 : 1;
        } else if (null == secondVersion) {
            return -1;
        }
        // StringTokenizer skips empty pieces, so "1..2" compares like "1.2".
        StringTokenizer firstParts = new StringTokenizer(firstVersion, ".");
        StringTokenizer secondParts = new StringTokenizer(secondVersion, ".");
        // A side with no piece left counts as -1, so a shorter version is earlier. For example,
        // "1.2" against "1.2.0" compares -1 with 0 in the third round and returns 1.
        int first = -1;
        int second = -1;
        try {
            while (firstParts.hasMoreTokens() || secondParts.hasMoreTokens()) {
                // compare values and return difference, if one:
                first = -1;
                second = -1;
                if (firstParts.hasMoreTokens()) {
                    first = Integer.parseInt(firstParts.nextToken());
                }
                if (secondParts.hasMoreTokens()) {
                    second = Integer.parseInt(secondParts.nextToken());
                }
                if (first < second) {
                    return 1;
                } else if (first > second) {
                    return -1;
                }
            }
        } catch (NumberFormatException e) {
            // A piece is not numeric; compare the pieces parsed so far.
            return (first < second) ? 1 : (first > second) ? -1 : 0;
        } catch (NoSuchElementException e) {
            // We should never get this
            // But if we do, compare the pieces parsed so far.
            return (first < second) ? 1 : (first > second) ? -1 : 0;
        }
        // Both versions ran out of pieces with every pair equal.
        return 0;
     }

}
