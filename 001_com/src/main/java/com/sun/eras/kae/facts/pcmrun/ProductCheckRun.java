/*
 * Holds the result of one product check as a patch-centred graph: patches sit in a TreeMap keyed
 * by patch number, so iteration follows the keys' string order, and each patch lists the bug, file
 * and package associations that refer to it. A Hashtable indexes those associations under typed
 * keys such as "Bug|id", "File|path" and "Pkg|name|version" for the get methods. addElement
 * indexes a new association, rejects duplicates and links it into each patch it names, loading
 * unknown patches from the store; setPatchList works the other way and rebuilds the index from the
 * patches.
 */
package com.sun.eras.kae.facts.pcmrun;

import com.sun.eras.common.util.MessageKey;
import com.sun.eras.kae.facts.store.IFactStorage;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

public class ProductCheckRun {

  private String product;
  private String variant;
  private String description = "";
  private TreeMap patches;
  private String notes = "";
  /**
   * addElement and setPatchList put each linked association here under its typed key; addPatch
   * does not touch this index.
   */
  private Hashtable entriesByKey;
  private IFactStorage store;

  public ProductCheckRun(String product, String variant, IFactStorage store) {
    this.patches = new TreeMap();
    this.entriesByKey = new Hashtable();
    this.product = product;
    this.store = store;
    this.variant = variant;
  }

  private void registerBug(PCMRunBugEntry entry)
    throws PCMDuplicateException, PCMUnknownException {

    String bugid = entry.getBugid();
    String key = "Bug|" + bugid;
    if (((PCMRunAssociation) entriesByKey.get(key)) != null)
      throw new PCMDuplicateException(
        new MessageKey("bugDup"),
        bugid);

    // The entry is indexed before its patches are linked, so if loading a patch fails, the entry
    // stays indexed and the patches linked so far keep it.
    entriesByKey.put(key, entry);
    linkPatches(entry, entry.getPatches(), entry.getPatchRevs());
  }

  private void registerFile(PCMRunFileEntry entry)
    throws PCMDuplicateException, PCMUnknownException {

    String filePath = entry.getFilePath();
    String key = "File|" + filePath;
    if (((PCMRunAssociation) entriesByKey.get(key)) != null)
      throw new PCMDuplicateException(
        new MessageKey("fileDup"),
        filePath);

    entriesByKey.put(key, entry);
    linkPatches(entry, entry.getPatches(), entry.getPatchRevs());
  }

  private void registerPackage(PCMRunPackageEntry entry)
    throws PCMDuplicateException, PCMUnknownException {

    String pkgName = entry.getPkgName();
    String pkgVersion = entry.getVersion();
    String nameVersion = pkgName + ":" + pkgVersion;

    // The index key separates name and version with '|', while the duplicate message shows them as
    // name:version.
    String key = "Pkg|" + pkgName + "|" + pkgVersion;
    if (((PCMRunAssociation) entriesByKey.get(key)) != null)
      throw new PCMDuplicateException(
        new MessageKey("pkgDup"),
        nameVersion);

    entriesByKey.put(key, entry);
    linkPatches(entry, entry.getPatches(), entry.getPatchRevs());
  }

  /**
   * patches and revisions are parallel vectors, with each revision read as a Long. Here only bug
   * entries move a patch's minimum revision, and only upward: bugs needing revisions 3, 5 and then
   * 2 of one patch leave its minimum at 5.
   */
  private void linkPatches(PCMRunAssociation entry,
    Vector patches, Vector revisions)
    throws PCMUnknownException {

    /* link the association entry to each patch
      and add the patch, if necessary */

    for (int i = 0; i < patches.size(); i++) {
      String patchnum = (String) patches.elementAt(i);
      int rev = ((Long) revisions.elementAt(i)).intValue();
      PCMRunPatchEntry patch = (PCMRunPatchEntry) this.patches.get(patchnum);

      // A patch first reached here is built from the store, which throws PCMUnknownException when
      // its facts are missing, and is added to the map by the put at the end of the loop.
      if (patch == null) {
        // patch not listed yet: load it from the fact store
        patch = new PCMRunPatchEntry(patchnum, store);
      }

      // type 1: bug association raises the minimum revision
      if ((entry.type() == PCMRunAssociation.BUG) &&
        (rev > patch.getMinRev())) {
        patch.setMinRev(rev);
      }

      Vector ploVector = patch.getAssociations();
      if (ploVector == null) {
        ploVector = new Vector();
      }

      // The entry is appended once per listing, so a patch named twice in one entry's list holds
      // that entry twice.
      ploVector.add(entry);
      patch.setAssociations(ploVector);
      this.patches.put(patchnum, patch);
    }
  }

  /**
   * Dispatch is by type() alone, so an entry whose type disagrees with its class fails its cast
   * with ClassCastException; a type other than bug, file or package raises unknownElement.
   */
  public void addElement(PCMRunAssociation entry)
    throws PCMDuplicateException, PCMUnknownException {

    if (entry == null) {
      throw new PCMUnknownException(
        new MessageKey("PCMRunAssnullEmpty"));
    }

    int pType = entry.type();
    switch (pType) {
      case PCMRunAssociation.BUG:
        this.registerBug((PCMRunBugEntry) entry);
        break;
      case PCMRunAssociation.FILE:
        this.registerFile((PCMRunFileEntry) entry);
        break;
      case PCMRunAssociation.PACKAGE:
        this.registerPackage((PCMRunPackageEntry) entry);
        break;
      default:
        throw new PCMUnknownException(
          new MessageKey("unknownElement"));
    }
  }

  /**
   * Adds a patch with no links; its own association list is not indexed, so the get methods cannot
   * find those entries until setPatchList runs.
   */
  public void addPatch(PCMRunPatchEntry entry)
    throws PCMDuplicateException, PCMUnknownException {

    if (entry == null) {
      throw new PCMUnknownException(
        new MessageKey("PCMRunPatnullEmpty"));
    }

    String patchnum = entry.getPatchNum();
    if (((PCMRunPatchEntry) patches.get(patchnum)) != null)
      throw new PCMDuplicateException(
        new MessageKey("patchDup"),
        patchnum);

    patches.put(patchnum, entry);

  }

  public PCMRunBugEntry getBug(String bugid)
    throws PCMUnknownException {
    // Null and empty ids are refused before the lookup, which uses the same typed key that
    // registerBug stored.
    if ((bugid == null) ||
      (bugid.equals(""))) {

      throw new PCMUnknownException(
        new MessageKey("bugNullEmpty"), bugid);
    }

    String key = "Bug|" + bugid;
    PCMRunAssociation entry = (PCMRunAssociation) entriesByKey.get(key);
    if (entry == null) {
      throw new PCMUnknownException(
        new MessageKey("bugNotInMatrix"), bugid);
    }

    return ((PCMRunBugEntry) entry);
  }


  public String getDescription() {
    return description;
  }

  public PCMRunFileEntry getFile(String filePath)
    throws PCMUnknownException {

    if ((filePath == null) ||
      (filePath.equals(""))) {

      throw new PCMUnknownException(
        new MessageKey("fileNullEmpty"), filePath);
    }

    String key = "File|" + filePath;
    PCMRunAssociation entry = (PCMRunAssociation) entriesByKey.get(key);
    if (entry == null) {
      throw new PCMUnknownException(
        new MessageKey("fileNotInMatrix"), filePath);
    }

    return ((PCMRunFileEntry) entry);
  }

  public String getNotes() {
    return notes;
  }

  public PCMRunPackageEntry getPackage(String pkgName, String pkgVersion)
    throws PCMUnknownException {

    if ((pkgName == null) ||
      (pkgName.equals(""))) {

      throw new PCMUnknownException(
        new MessageKey("pkgNameNullEmpty"), pkgName);
    }

    if ((pkgVersion == null) ||
      (pkgVersion.equals(""))) {

      throw new PCMUnknownException(
        new MessageKey("pkgVerNullEmpty"), pkgVersion);
    }

    String nameVersion = pkgName + ":" + pkgVersion;
    String key = "Pkg|" + pkgName + "|" + pkgVersion;
    PCMRunAssociation entry = (PCMRunAssociation) entriesByKey.get(key);
    if (entry == null) {
      throw new PCMUnknownException(
        new MessageKey("pkgVerNotInMatrix"), nameVersion);
    }

    return ((PCMRunPackageEntry) entry);
  }

  public PCMRunPatchEntry getPatch(String patchnum)
    throws PCMUnknownException {

    if ((patchnum == null) ||
      (patchnum.equals(""))) {

      throw new PCMUnknownException(
        new MessageKey("patchnumNullEmpty"), patchnum);
    }

    PCMRunPatchEntry entry = (PCMRunPatchEntry) patches.get(patchnum);
    if (entry == null) {
      throw new PCMUnknownException(new MessageKey("patchNotInMatrix"), patchnum);
    }

    return entry;
  }

  public String getProduct() {
    return product;
  }

  public IFactStorage getStore() {
    return this.store;
  }

  public String getVariant() {
    return variant;
  }

  public void load() throws PCMUnknownException {
    PCMRunLoad loader = new PCMRunLoad(this, store);
    loader.load();
  }

  /**
   * Returns the field itself, so changes made through it bypass the index.
   */
  public TreeMap patchList() {
    return patches;
  }

  public void setDescription(String desc) {
    description = desc;
  }

  public void setNotes(String notes) {
    this.notes = notes;
  }

  public void setPatchList(TreeMap patchlist) {
    // A null list becomes an empty map, and the index is replaced outright. The given map is kept
    // as it is, not copied. An association linked to several patches is put once per patch under
    // the same key, so the index ends with one entry per key, the last one met.
    patches = (patchlist == null ? new TreeMap() : patchlist);
    entriesByKey = new Hashtable();

    Iterator iter = patches.keySet().iterator();

    while (iter.hasNext()) {
      String patchNum = (String) iter.next();
      Vector assovector = ((PCMRunPatchEntry) patches.get(patchNum)).getAssociations();

      if ((assovector != null) &&
        (assovector.size() > 0)) {
        for (int j = 0; j < assovector.size(); j++) {
          PCMRunAssociation entry = (PCMRunAssociation)
            assovector.elementAt(j);
          String key = null;

          switch (entry.type()) {
            case PCMRunAssociation.BUG:
              PCMRunBugEntry bugentry = (PCMRunBugEntry) entry;
              key = "Bug|" + bugentry.getBugid();
              break;
            case PCMRunAssociation.FILE:
              PCMRunFileEntry fileentry = (PCMRunFileEntry) entry;
              key = "File|" + fileentry.getFilePath();
              break;
            case PCMRunAssociation.PACKAGE:
              PCMRunPackageEntry pkgentry = (PCMRunPackageEntry) entry;
              key = "Pkg|" + pkgentry.getPkgName() + "|" + pkgentry.getVersion();
          }
          // Types other than bug, file or package leave key null and are skipped.
          if (key != null)
            entriesByKey.put(key, entry);
        }
      }
    }
  }

  public String toString() {
    StringBuffer sbF = new StringBuffer();
    String desc = this.getDescription();
    sbF.append("Desc: ");
    sbF.append(desc == null ? "" : desc);
    sbF.append("\n");
    String notes = this.getNotes();
    sbF.append("Notes: ");
    sbF.append(notes == null ? "" : notes);
    sbF.append("\n");

    // Patches print in key order, separated by newlines with none after the last, and each patch
    // adds its own association lines.
    Set patchsets = patches.keySet();
    Iterator iter = patchsets.iterator();
    int iCtr = 0;
    while (iter.hasNext()) {
      String patchNumber = (String) iter.next();
      PCMRunPatchEntry patchEntry =
        (PCMRunPatchEntry) patches.get(patchNumber);
      if (iCtr > 0) {
        sbF.append("\n");
      }
      sbF.append(patchEntry.toString());
      iCtr++;
    }
    return sbF.toString();
  }
}
