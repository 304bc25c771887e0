/*
 * Turns a PCMRunBugEntry into a bug-kind PCMFailure for reporting. It keeps the bug id and the
 * entry's own patch and revision vectors, the same objects rather than copies, and prints them as
 * one report line.
 */
package com.sun.eras.kae.facts.pcmrun;

import com.sun.eras.kae.kpl.model.KPLInteger;

import java.util.Vector;

public class PCMFailureBug extends PCMFailure {

    private String bugid;

    public PCMFailureBug(PCMRunBugEntry run_entry) {
        // BUG is the value type() returns, so callers can tell this failure apart from file and
        // package failures.
        super(BUG, run_entry.getPatches(), run_entry.getPatchRevs());
        this.bugid = run_entry.getBugid();
    }

    /**
     * Get the failure bug identifier.
     *
     * @return the failure bug identifier
     */
    public String getBugid() {
	return bugid;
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
                // Numbers and revisions are read by the same index. Revisions are the Long values
                // that PCMRunAssociation.addPatch stored, formatted by padInteger with width 2 and
                // fill '0'.
                buf.append((String) patchNums.elementAt(i));
                buf.append("-");
                buf.append(KPLInteger.padInteger(((Long)
                                                 patchRevs.elementAt(i)).longValue(), 2, '0'));
            }
        } else {
            buf.append(" NONE");
        }

        return buf.toString();
    }

}
