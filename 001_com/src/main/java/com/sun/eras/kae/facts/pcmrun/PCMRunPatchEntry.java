/*
 * Builds the view of one patch from two fact-store records. The MasterPatch fact supplies the
 * synopsis, latest revision and release date, and the PatchInfo fact supplies the description,
 * notes and severity. The minimum revision and the association list are not loaded here;
 * ProductCheckRun sets them while linking bug, file and package entries to the patch. toString
 * prints the patch line followed by one indented line per association.
 */
package com.sun.eras.kae.facts.pcmrun;

import com.sun.eras.common.util.MessageKey;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.Slot;
import com.sun.eras.kae.facts.store.IFactStorage;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLInteger;
import com.sun.eras.kae.kpl.model.KPLString;

import java.util.Vector;

public class PCMRunPatchEntry {

  private String patchNum;
  private int latestRev;
  /**
   * Zero means no minimum is known; toString prints N/A for it.
   */
  private int minRev = 0;
  private String releaseDate;
  private String description;
  private String notes;
  private boolean userDescription;
  private int severity;
  /**
   * Stays null until setAssociations is called; holds the bug, file and package entries linked to
   * this patch.
   */
  private Vector associations = null;

  public PCMRunPatchEntry(String patchn, IFactStorage store)
    throws PCMUnknownException {
    patchNum = patchn;
    Slot slot;

    // A missing synopsis is thrown as PCMUnknownException and passes through the first catch
    // unchanged; any other failure, such as a null PatchInfo fact or a slot of the wrong KPL type,
    // is replaced by a notInFS exception that carries only the patch number, without the cause.
    try {
      Fact factPatch = store.get("MasterPatch", patchn);
      if (factPatch == null) {
        // This is thrown inside the try, so unless it is itself a PCMUnknownException it is
        // replaced by the notInFS exception below.
        throw new FactStoreInconsistentException(
          FactStoreInconsistentException.MISSING_PATCH_MASTERPATCH,
          "Fact store is inconsistent: master patch entry is missing for patch number " + patchn,
          new Object[]{patchn}, null, null);
      }

      String synopsis = null;
      slot = factPatch.getSlot("synopsis");
      if (slot != null) {
        synopsis = ((KPLString) slot.value()).value();
      } else {
        throw new PCMUnknownException(
          new MessageKey("masterPatchNotInFS"), patchn);
      }

      /* patchRevision */
      slot = factPatch.getSlot("patchRevision");
      if (slot != null) {
        latestRev = (int) ((KPLInteger) slot.value()).value();
      }

      /* releaseDate */
      slot = factPatch.getSlot("releasedDate");
      if (slot != null) {
        releaseDate = ((KPLString) slot.value()).value();
      }


      Fact factInfo = store.get("PatchInfo", patchn);

      /* description */
      slot = factInfo.getSlot("description");
      if (slot != null) {
        description = ((KPLString) slot.value()).value();
      }

      /* description created by user? */
      slot = factInfo.getSlot("isUserDescription");
      // Only an explicit false flag swaps in the master synopsis; when the flag slot is absent the
      // PatchInfo description is kept and userDescription stays false.
      if (slot != null) {
        userDescription = ((KPLBoolean) slot.value()).value();
        if (!userDescription) {
          // not a user description: use the master patch synopsis
          description = synopsis;
        }
      }

      /* notes */
      slot = factInfo.getSlot("notes");
      if (slot != null) {
        notes = ((KPLString) slot.value()).value();
      }

      /* severity */
      slot = factInfo.getSlot("severity");
      if (slot != null) {
        severity = (int) ((KPLInteger) slot.value()).value();
      }
    } catch (PCMUnknownException pce) {
      throw pce;
    } catch (Exception fe) {
      throw new PCMUnknownException(
        new MessageKey("notInFS"),
        patchn);
    }
  }

  public Vector getAssociations() {
    return associations;
  }

  public String getDescription() {
    return (description == null ? "" : description);
  }


  public int getLatestRev() {
    return latestRev;
  }

  public int getMinRev() {
    return minRev;
  }

  public String getNotes() {
    return (notes == null ? "" : notes);
  }

  public String getPatchLatest() {
    // Patch number, a dash, then the latest revision passed to KPLInteger.padInteger with width 2
    // and '0'.
    return getPatchNum() + "-" + KPLInteger.padInteger(getLatestRev(),
      2, '0');
  }

  public String getPatchMin() {
    return getPatchNum() + "-" + KPLInteger.padInteger(getMinRev(),
      2, '0');

  }

  public String getPatchNum() {
    return patchNum;
  }

  public String getReleaseDate() {
    return (releaseDate == null ? "" : releaseDate);
  }

  public int getSeverity() {
    return severity;
  }

  public boolean isDescUser() {
    return userDescription;
  }

  public void setAssociations(Vector assoc) {
    associations = assoc;
  }

  public void setMinRev(int rev) {
    minRev = rev;
  }

  public String toString() {
    StringBuffer sbF = new StringBuffer();

    sbF.append("Patch: ");
    sbF.append(this.getPatchLatest());
    sbF.append(" ");
    sbF.append("Rel: ");
    sbF.append(this.getReleaseDate());
    sbF.append(" ");
    sbF.append("Min: ");
    if (this.getMinRev() == 0) {
      sbF.append("   N/A   ");
    } else {
      sbF.append(this.getPatchMin());
    }
    sbF.append(" ");
    sbF.append("Sev: ");
    try {
      sbF.append(this.getSeverity());
    } catch (Exception e) {
      sbF.append("UNKNOWN");
    }
    sbF.append(" ");
    try {
      // "User" is appended with no space after it, so a user description reads "UserDesc: ...".
      if (this.isDescUser()) {
        sbF.append("User");
      }
    } catch (Exception e) {
    }
    sbF.append("Desc: ");
    try {
      sbF.append(this.getDescription());
    } catch (Exception e) {
      sbF.append("UNKNOWN");
    }
    sbF.append(" ");
    sbF.append("Notes: ");
    try {
      sbF.append(this.getNotes());
    } catch (Exception e) {
      sbF.append("UNKNOWN");
    }

    // The local name hides the field but reads the same list; each association goes on its own
    // line, indented two spaces.
    Vector associations = this.getAssociations();
    if ((associations != null) &&
      (associations.size() > 0)) {
      for (int iSub = 0; iSub < associations.size(); iSub++) {
        PCMRunAssociation assocEntry =
          (PCMRunAssociation) associations.elementAt(iSub);
        sbF.append("\n  ");
        sbF.append(assocEntry.toString());

      }
    }
    return sbF.toString();
  }
}
