/*
 * Loads one package's record from the fact store and turns it into a package association. The
 * constructor looks up the PackagePatch fact keyed by name, version and patch level, copies its
 * description and severity, and registers each listed patch and revision through the inherited
 * addPatch. Two entries compare equal on name and version only, and toString renders the package
 * together with the patches kept by the base class.
 */
package com.sun.eras.kae.facts.pcmrun;

import com.sun.eras.common.util.MessageKey;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.Slot;
import com.sun.eras.kae.facts.store.IFactStorage;
import com.sun.eras.kae.kpl.model.KPLInteger;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLString;

import java.util.Vector;

public class PCMRunPackageEntry extends PCMRunAssociation {

  private String pkgName;
  private String version;
  private String description;
  private int severity;

  /**
   * Any failure inside the lookup is rethrown as a PCMUnknownException with key packageNotInFS,
   * the joined lookup key and the original cause; this covers no fact from the store (getSlot then
   * runs on null), a slot of an unexpected KPL type, and patchRevisions shorter than patchList.
   */
  public PCMRunPackageEntry(String pNm, String ver, String patLvl, IFactStorage store)
    throws PCMUnknownException {

    // association type 3: package
    super(PACKAGE);

    pkgName = pNm;
    version = ver;
    Slot slot;

    try {
      Vector patchList = new Vector();
      Vector patchRevs = new Vector();
      Fact factPckg = store.get(
        "PackagePatch",
        pNm + "|" + ver + "|" + patLvl);

      // Description
      slot = factPckg.getSlot("description");
      // Absent slots keep the defaults: description null, which getDescription reports as "",
      // severity 0, and no patches.
      if (slot != null)
        description = ((KPLString) slot.value()).value();

      /* patches with package */
      slot = factPckg.getSlot("patchList");
      if (slot != null) {
        patchList = ((KPLList) slot.value()).value();
      }

      /* patchRevision with package */
      slot = factPckg.getSlot("patchRevisions");
      if (slot != null) {
        patchRevs = ((KPLList) slot.value()).value();
      }


      /* severity */
      slot = factPckg.getSlot("severity");
      if (slot != null) {
        severity = (int) ((KPLInteger) slot.value()).value();
      }

      // patchList and patchRevisions are parallel, so a patch at index 0 with revision 4 is
      // registered as that patch at revision 4; revisions beyond the patch list are ignored.
      for (int i = 0; i < patchList.size(); i++) {
        KPLString patchKPL = (KPLString) patchList.elementAt(i);
        KPLInteger revKPL = (KPLInteger) patchRevs.elementAt(i);
        super.addPatch(patchKPL.value(), (int) revKPL.value());
      }

    } catch (Exception fe) {
      throw new PCMUnknownException(
        new MessageKey("packageNotInFS"),
        pNm + "|" + ver + "|" + patLvl, fe);
    }
  }

  public boolean equalTo(PCMRunAssociation entry) {
    // Patch level is not compared, so one name and version loaded at two patch levels counts as
    // equal; any other association type never does.
    if (!(entry instanceof PCMRunPackageEntry))
      return false;

    PCMRunPackageEntry other = (PCMRunPackageEntry) entry;

    if (pkgName.equals(other.getPkgName()) &&
      version.equals(other.getVersion()))

      return true;
    else
      return false;
  }

  public String getDescription() {
    return (description == null ? "" : description);

  }

  public String getPkgName() {
    return pkgName;
  }

  public int getSeverity() {
    return severity;
  }



  public String getVersion() {
    return version;
  }

  public String toString() {
    StringBuffer sbF = new StringBuffer();

    sbF.append("Package: ");
    sbF.append(this.getPkgName());
    sbF.append(":");
    sbF.append(this.getVersion());
    sbF.append(" ");
    sbF.append("Sev: ");
    try {
      sbF.append(this.getSeverity());
    } catch (Exception e) {
      sbF.append("UNKNOWN");
    }
    sbF.append(" ");
    sbF.append("Patch:");

    // Revisions are read back as Long and passed to KPLInteger.padInteger with width 2 and '0',
    // giving one " number-revision" item per patch, or " NONE" when there are none.
    Vector patches = this.getPatches();
    Vector patchRevs = this.getPatchRevs();
    if ((patches != null) && (patches.size() > 0)) {
      for (int iSub = 0; iSub < patches.size(); iSub++) {
        sbF.append(" ");
        sbF.append((String) patches.elementAt(iSub));
        sbF.append("-");
        sbF.append(KPLInteger.padInteger(
          ((Long) patchRevs.elementAt(iSub)).longValue(),
          2, '0'));
      }
    } else {
      sbF.append(" NONE");
    }

    sbF.append(" ");
    sbF.append("Desc: ");
    try {
      sbF.append(this.getDescription());
    } catch (Exception e) {
      sbF.append("UNKNOWN");
    }

    return sbF.toString();
  }
}
