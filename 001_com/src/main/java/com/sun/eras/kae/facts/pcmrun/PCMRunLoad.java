package com.sun.eras.kae.facts.pcmrun;

import com.sun.eras.common.util.MessageKey;
import com.sun.eras.kae.facts.store.IFactStorage;
import com.sun.eras.kae.facts.util.KCEProductCheck;

import java.util.Vector;

/**
 * Loads the product check for a run's product and variant from the fact store. It then copies the
 * description, notes and patch list into that run.
 */
public class PCMRunLoad {

    private ProductCheckRun run;
    private IFactStorage store;


    public PCMRunLoad(ProductCheckRun run, IFactStorage store) {
        this.run = run;
        this.store = store;
    }


    /*
     * Adds the compliance failures for bug ids.
     *
     * @param run      the run to add the entries to
     * @param variant  the variant, for example,
     *                 "SunOS-5.7-SPARC-Oracle8i"
     * @param blist    the bug ids
     */
    public void addBugs(ProductCheckRun run, String variant, Vector blist)
        throws PCMUnknownException {
        // A null run, null run store or null variant, or an empty list, returns without adding
        // anything.
        if (run == null || run.getStore() == null || variant == null) return;
        if (blist == null || blist.size() <= 0) return;
        String bugid;
        // The entries use the given run's store, not the store field. The run parameter also hides
        // the run field.
        IFactStorage store = run.getStore();

        for (int i = 0; i < blist.size(); i++) {

            bugid = (String) blist.elementAt(i);
            try {
                // A PCMUnknownException from the entry is not caught. It ends the loop and leaves
                // the entries added so far in the run. A duplicate skips only this id.
                run.addElement(new PCMRunBugEntry(bugid, variant, store));
            } catch (PCMDuplicateException pdex) {
                // there's at least one patch file with the same bugid,
                // so skip it
            }
        }
    }

    /*
     * Adds the compliance failures for file paths.
     *
     * @param run      the run to add the entries to
     * @param variant  the variant, for example,
     *                 "SunOS-5.7-SPARC-Oracle8i"
     * @param flist    the file paths
     */
    public void addFiles(ProductCheckRun run, String variant, Vector flist)
        throws PCMUnknownException {
        // A null run, null run store or null variant, or an empty list, returns without adding
        // anything.
        if (run == null || run.getStore() == null || variant == null) return;
        if (flist == null || flist.size() <= 0) return;
        String filePath;
        IFactStorage store = run.getStore();

        for (int i = 0; i < flist.size(); i++) {
            filePath = (String) flist.elementAt(i);
            try {
                // A PCMUnknownException ends the loop and leaves earlier entries in place. A
                // duplicate skips only this path.
                run.addElement(new PCMRunFileEntry(filePath, variant, store));
            } catch (PCMDuplicateException pdex) {
                // there's at least one patch file with the same filePath,
                // so skip it ...
            }
        }
    }

    /**
     * Adds the compliance failures for package names and versions.
     *
     * @param run         the run to add the entries to
     * @param variant     the variant, for example,
     *                    "SunOS-5.7-SPARC-Oracle8i"
     * @param pkglist     the package names
     * @param pkgverlist  the package versions, in the same order
     */
    public void addPackages(
       ProductCheckRun run, String variant,
       Vector pkglist, Vector pkgverlist
    )
        throws PCMUnknownException {
        // Only pkglist is checked for null or empty; pkgverlist is not checked.
        if (run == null || run.getStore() == null || variant == null) return;
        if (pkglist == null || pkglist.size() <= 0) return;
        String p, v;
        IFactStorage store = run.getStore();

        for (int i = 0; i < pkglist.size(); i++) {
            p = (String) pkglist.elementAt(i);
            // pkgverlist is read by the same index, so it must have an entry for every package
            // name.
            v = (String) pkgverlist.elementAt(i);
            try {
            run.addElement(new PCMRunPackageEntry(p, v, variant, store));
            } catch (PCMDuplicateException pdex) {
                // there's at least one patch file with the same
                // package name and version, so skip it ...
            }
        }
    }

    /*
     * Adds the patch entries for a list of patches.
     */
    public void addPatches( ProductCheckRun run, Vector plist )
       throws PCMUnknownException {
        if (run == null || run.getStore() == null) return;
        if (plist == null || plist.size() <= 0) return;
        String p;
        IFactStorage store = run.getStore();

        for (int i = 0; i < plist.size(); i++) {
            p = (String) plist.elementAt(i);
            try{
               // A PCMUnknownException ends the loop and leaves earlier patches in place. A
               // duplicate skips only this patch number.
               run.addPatch (new PCMRunPatchEntry( p, store ) );
            } catch (PCMDuplicateException pdex) {
                // there's at least one patch file with the same patch number,
                // so skip it
            }
        }
    }


    public void load() throws PCMUnknownException {

        String product = run.getProduct();
        String variant = run.getVariant();

        KCEProductCheck kpd = new KCEProductCheck(product, variant, null, null);
        try {
            // Any failure of the lookup is reported as noInstances with "product|variant".
            kpd.get(this.store);
        } catch (Exception _e) {
            throw new PCMUnknownException(
               new MessageKey( "noInstances" ),
               product + "|" + variant, _e
            );
        }

        // The entries are built on a fresh run bound to this.store. All three association lists
        // take kpd.variant(), not run.getVariant().
        ProductCheckRun new_run = new ProductCheckRun(product, variant, this.store);
        new_run.setDescription(kpd.description());
        new_run.setNotes(kpd.notes());

        // add the compliance failures for a given product/variant to the run
        this.addBugs(new_run, kpd.variant(), kpd.bugList());
        this.addFiles(new_run, kpd.variant(), kpd.fileList());
        this.addPackages(new_run, kpd.variant(), kpd.pkgList(), kpd.pkgVerList());

        this.addPatches(new_run, kpd.patchList());

        // Only description, notes and patch list are copied back. The bug, file and package
        // entries stay on new_run.
        this.run.setDescription(new_run.getDescription());
        this.run.setNotes(new_run.getNotes());
        this.run.setPatchList(new_run.patchList());
    }
}
