/*
 * Supplies helpers for product-based predicates. loadProductPatches reads the subject host's SunOS
 * revision and loads that product's patch map from the fact store. filterPatchAssociations then
 * narrows the map to patches whose package associations match the host, asking
 * isPackageInstalledAtVersion for each package. The helpers keep no state between calls; every
 * input arrives through the PredicateContext and the arguments. Missing or unreadable facts
 * surface as PredicateException, except one load path that degrades to an empty map.
 */
package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;
import com.sun.eras.kae.engine.EngineTerminateException;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactException;
import com.sun.eras.kae.facts.FactSlotException;
import com.sun.eras.kae.facts.pcmrun.FactStoreInconsistentException;
import com.sun.eras.kae.facts.pcmrun.PCMRunAssociation;
import com.sun.eras.kae.facts.pcmrun.PCMRunPackageEntry;
import com.sun.eras.kae.facts.pcmrun.PCMRunPatchEntry;
import com.sun.eras.kae.facts.pcmrun.ProductCheckRun;
import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

public abstract class ProductProcessor implements IKPLPredicate {

    /**
     * Returns ProductCheckRun's patch map for productName on the host named by factInstance;
     * filterPatchAssociations treats its keys as String patch IDs and its values as
     * PCMRunPatchEntry.
     */
    protected TreeMap loadProductPatches(PredicateContext context, 
                                         String productName, 
                                         String factInstance,
                                         Logger logger) throws PredicateException {
        // An empty string is rejected the same as null for productName and factInstance, before
        // any fact is touched.
        if (context == null || 
            productName == null || productName.equals("") || 
            factInstance == null || factInstance.equals(""))
            throw new PredicateException(new MessageKey("badArgs"), this);

        // Get the sunOSRevision attribute from the subject Host Fact.
        Fact host = null;
        // A FactException from the locator and a null result both raise noSunOsRevision; only the
        // first keeps the cause.
        try {
            host = context.getFactLocator().locateFact("Host", 
                                                       factInstance, 
                                                       "sunOSRevision");
        } catch (FactException e) {
            // Host fact has no sunOSRevision
            logger.fine("Could not get sunOSRevision from Host Fact.");
            throw new PredicateException(new MessageKey("noSunOsRevision"),
                                         this, e);
        }
        if ( host == null) {
            logger.fine("Could not get sunOSRevision from Host Fact.");
            throw new PredicateException(new MessageKey("noSunOsRevision"),
                                         this);
        }

        
        String sunOS = null;
        try {
            // The slot is cast to KPLString, so the revision must be stored as a string value.
            KPLString s = (KPLString) host.value("sunOSRevision");
            sunOS = s.value();
        } catch (FactSlotException e) {
            
            LocalizedString msg = MessageLocalizer.makeLS(
                                                    this, 
                                                    new MessageKey("noSunOsRevision"),
                                                    "Could not get sunOSRevision from Host Fact.",
                                                    null,
                                                    null);
            logger.log(Level.WARNING, msg.getString(), e);
            throw new PredicateException(msg, e);
        }
        
        // A present slot holding a null string also counts as missing, but it is logged only at
        // FINEST, while a slot read failure is logged at WARNING with its exception.
        if (sunOS == null) {
            LocalizedString msg = MessageLocalizer.makeLS(
                                    this, 
                                    new MessageKey("noSunOsRevision"),
                                    "Could not get sunOSRevision from Host Fact.",
                                    null,
                                    null);
            logger.log(Level.FINEST, msg.getString());
            throw new PredicateException(msg);
        }
        
        // Got sunOSRevision, now load up the list of patches.
        ProductCheckRun run = null;
        // load() runs before patchList() is read at the end, and both work on the fact store of
        // the context's fact manager.
        try {
            run = new ProductCheckRun(productName, sunOS, 
                                      context.getFactManager().factStore() );
            run.load();
        } catch (FactStoreInconsistentException e) {
            // An inconsistent fact store is fatal and is rethrown with a message naming the
            // product and the revision.
            LocalizedString msg = MessageLocalizer.makeLS(
                                    this, 
                                    new MessageKey("failedToLoadProductInfo"),
                                    "Failed to load product info for product = {0} | sunos = {1}.",
                                    new Object[] {productName, sunOS },
                                    null);
            logger.log(Level.WARNING, msg.getString(), e);
            throw new PredicateException(msg, e);
        
        } catch(Exception e) {
        
            // Any other load failure is only logged, and the caller gets an empty TreeMap, so an
            // unloadable product looks the same as one with no patches.
            String msg = MessageLocalizer.makeLMS(
                                    this, 
                                    new MessageKey("failedToLoadProductInfo"),
                                    "Failed to load product info for product = {0} | sunos = {1}.",
                                    new Object[] {productName, sunOS },
                                    null);
            logger.log(Level.WARNING, msg, e);

            //Return an empty list.
            return new TreeMap();
        
        }
        return run.patchList();
        
    }

    /**
     * Tells whether the HostPackage fact reports the package installed at exactly version; version
     * must be non-null because equals is called on it.
     */
    protected boolean isPackageInstalledAtVersion (PredicateContext context, 
                                                   String host, 
                                                   String pkgName, 
                                                   String version) 
                                            throws PredicateException {
        try {
            // The fact instance key joins host and package with a pipe: host "alpha" and package
            // "pkgA" give "alpha|pkgA".
            String instance = host + "|" + pkgName;
            
            // Need to get the "isInstalled" attribute from Fact
            Fact f = context.getFactLocator().locateFact("HostPackage", 
                                                         instance, 
                                                         "isInstalled");
            if (f==null) {
                    throw new PredicateException(new MessageKey("noIsInstalled"), 
                                                      new Object[] {host, pkgName}, 
                                                      null );
            } 
            KPLBoolean isInstalled = (KPLBoolean) f.value("isInstalled");
            // An uninstalled package returns false at once, so the version slot is never read and
            // cannot raise noVersion.
            if (!isInstalled.value()) return false;                        
            
    
            f = context.getFactLocator().locateFact("HostPackage", 
                                                         instance, 
                                                         "version");
            if (f==null) {
                    throw new PredicateException(new MessageKey("noVersion"), 
                                                      new Object[] {host, pkgName}, 
                                                      null );
            }
    
            KPLString foundVersion = (KPLString) f.value("version");
            // This is an exact, case-sensitive string match, so "1.0" against "1.0.0" falls
            // through to false.
            if( version.equals(foundVersion.value()))
                return true;
        } catch (PredicateException exception) {
            throw exception;
        } catch (Exception exception) {
            throw new PredicateException(this, exception);
        }
        
        return false;
    }
    /**
     * Filter the associations in the list into a subset meant for installing.
     * Drop a patch entry if all of its associations are dropped.
     */ 
    protected TreeMap filterPatchAssociations(PredicateContext      context,
                                              String               host,
                                              TreeMap               allPatchesMap) throws PredicateException {
        // Builds a new result map and walks the TreeMap's keys in sorted order, so host package
        // lookups happen in patch-key order.
        TreeMap patchesToReport = new TreeMap();
        
        // need to walk each patch, to examine its associations
        Set patchIDSet = allPatchesMap.keySet();
        for (Iterator patchKeyItr = patchIDSet.iterator() ; patchKeyItr.hasNext() ;) {
            String patchKey = (String) patchKeyItr.next();
            PCMRunPatchEntry pEntry = (PCMRunPatchEntry) allPatchesMap.get(patchKey);

            Vector associations = pEntry.getAssociations();

            // what we need is a list of associations that should be reported to the host
            Vector associationsToReport = new Vector();

            // simple patches have no association list, and those are easy.
            if( associations == null || associations.size() <= 0 ) {
                patchesToReport.put(patchKey, pEntry);
                continue;
            }

            // Process each patch entry here
            for (int i=0 ; i< associations.size() ; i++) {
                PCMRunAssociation assocItemToExamine = (PCMRunAssociation) associations.elementAt(i);
                // Only package associations are filtered; everything else is reported as is
                if( assocItemToExamine.type() != PCMRunAssociation.PACKAGE) {
                    associationsToReport.add(assocItemToExamine);
                    continue;
                }
                
                // Relies on every PACKAGE association being a PCMRunPackageEntry.
                PCMRunPackageEntry pkgAssocItemToExamine = (PCMRunPackageEntry) assocItemToExamine;
                // A package association survives only if its name and version match the host; a
                // PredicateException from that lookup aborts the whole filter instead of dropping
                // one entry.
                String pkgName = pkgAssocItemToExamine.getPkgName();
                String version = pkgAssocItemToExamine.getVersion();
                // do package installation processing
                if( this.isPackageInstalledAtVersion(context, host, pkgName, version))
                    associationsToReport.add(assocItemToExamine);
            }
            
            // if there are still associations, add them to the map
            if( associationsToReport.size() > 0 ) {
                // setAssociations is called on the very entry object held in allPatchesMap, not on
                // a copy. For example, a patch with one non-package association and one package
                // not installed at its version is kept with only the non-package one.
                pEntry.setAssociations(associationsToReport);
                patchesToReport.put(patchKey, pEntry);
            }
        } // end for loop of patch ID set

        return patchesToReport;
    }

    /**
     * Subclasses supply the predicate's argument counts, the type of each argument position, and
     * evaluate, which produces the KPLObject result.
     */
    public abstract int arity();
    public abstract int arityMax();
    public abstract int arityMin();
    public abstract int argumentType(int index, int arity);
    public abstract KPLObject evaluate(PredicateContext context,
                                       KPLEvaluator e,
                                       Vector params) 
                                    throws EngineTerminateException,PredicateException;    
}
