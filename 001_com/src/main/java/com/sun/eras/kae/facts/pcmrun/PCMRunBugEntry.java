/*
 * Loads a bug-kind association from the fact store. The constructor looks up the BugPatch fact for
 * a bug id and variant, then copies its description, severity and patch/revision pairs. equalTo
 * lets a run spot a repeated bug id, and PCMFailureBug later copies this data for reporting.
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

public class PCMRunBugEntry extends PCMRunAssociation {

    private String bugid;
    private String description;
    private int severity;

    public PCMRunBugEntry(String bugid, String variant, IFactStorage store)
        throws PCMUnknownException {

        // BUG is what type() returns; PCMFailurePatch switches on it to cast the association back
        // to this class.
        super(BUG);

        this.bugid = bugid;
        Fact fact = null;
        Slot slot;
        try {
           Vector patches = new Vector();
           Vector patchRevs = new Vector();
           // The lookup key joins bug id and variant with '|'. For example, bug 123 on variant V
           // gives "123|V", and the same string is reported if loading fails.
           fact = store.get( "BugPatch", bugid + "|" + variant );
            slot = fact.getSlot("description");
            // Each slot is optional: a missing one leaves the field null or zero, or the local
            // list empty.
            if (slot != null) {
                this.description = ((KPLString) slot.value())
                    .value();
            }

            // add patches and revisions
            slot = fact.getSlot("patchList");
            if (slot != null) {
                patches = ((KPLList) slot.value())
                    .value();
            }
            slot = fact.getSlot("patchRevisions");
            if (slot != null) {
                patchRevs = ((KPLList) slot.value())
                    .value();
            }
            slot = fact.getSlot("severity");
            if (slot != null) {
                this.severity = (int) ((KPLInteger) slot.value())
                    .value();
            }
            // Revisions are matched to patch numbers by index. If patchRevisions has fewer items
            // than patchList, elementAt throws and the whole entry fails below. addPatch drops
            // null or empty numbers together with their revisions.
            for (int i = 0; i < patches.size(); i++) {
                KPLString pnum = (KPLString) patches.elementAt(i);
                KPLInteger prev = (KPLInteger) patchRevs.elementAt(i);
                this.addPatch(pnum.value(), (int) prev.value());
            }
        } catch (Exception xe) {
            // Any exception from the lookup, a cast or an index becomes a PCMUnknownException with
            // key bugNotInFS and the bugid|variant key.
            throw new PCMUnknownException(new MessageKey("bugNotInFS"),
                bugid + "|" + variant, xe);
        }
    }

    public boolean equalTo(PCMRunAssociation pcm_add) {

        if (!(pcm_add instanceof PCMRunBugEntry)) {
            return false;
        }

        PCMRunBugEntry bug2 = (PCMRunBugEntry) pcm_add;
        // Only the bug id is compared; severity and patches are ignored, and entries of other
        // subclasses never match.
        if (this.bugid.equals(bug2.getBugid())) return true;

        return false;
    }

    public String getBugid() {
        return this.bugid;
    }


    /**
     * Get the failure description.
     *
     * @return the failure description
     */
    public String getDescription() {
        // Returns "" when the fact had no description slot, so toString never prints null here.
        return (this.description == null) ? "" : this.description;
    }

    /**
     * Get the severity.
     *
     * @return the failure severity
     */
    public int getSeverity() {
        return severity;
    }


    public String toString() {

        StringBuffer buf = new StringBuffer();

        buf.append("Bugid: ");
        buf.append(getBugid());
        buf.append(" ");

        buf.append("Sev: ");
        try {
            buf.append(getSeverity());
        } catch (Exception xe) {
            buf.append("UNKNOWN");
        }
        buf.append(" ");

        buf.append("Patch:");
        Vector patchNums = getPatches();
        Vector patchRevs = getPatchRevs();
        if (patchNums != null && patchNums.size() > 0) {
            for (int i = 0; i < patchNums.size(); i++) {
                buf.append(" ");
                buf.append((String) patchNums.elementAt(i));
                buf.append("-");
                // Revisions are cast to Long because addPatch wraps each int revision in a Long.
                buf.append(KPLInteger.padInteger(((Long)
                                                 patchRevs.elementAt(i)).longValue(), 2, '0'));
            }
        } else {
            buf.append(" NONE");
        }

        buf.append(" ");
        buf.append("Desc: ");
        try {
            buf.append(getDescription());
        } catch (Exception xe) {
            buf.append("UNKNOWN");
        }

        return buf.toString();

    }

}
