package com.sun.eras.kae.facts.pcmrun;

import com.sun.eras.kae.kpl.model.KPLInteger;

import java.util.Vector;

/**
 * Report for one patch: its latest revision, its minimum fixing revision, its severity, and the
 * bug, file and package failures tied to it. It is not a PCMFailure subclass.
 */
public class PCMFailurePatch {

    private String patchNum;
    private int latestRev;
    private int minRev;
    private int severity;

    private Vector associations;


    /**
     * Copies the scalar fields, then turns each association into the matching PCMFailure subclass.
     */
    public PCMFailurePatch(PCMRunPatchEntry run_entry) {

        //  We get a PCMRunPatchEntry and convert it into a more useful format.

        this.latestRev = run_entry.getLatestRev();
        this.minRev = run_entry.getMinRev();
        this.patchNum = run_entry.getPatchNum();
        this.severity = run_entry.getSeverity();

        // This list is never null. It stays empty when the entry has no associations.
        this.associations = new Vector();

        Vector run_entry_associations = run_entry.getAssociations();
        if (run_entry_associations != null && run_entry_associations.size() > 0) {

            for (int i = 0; i < run_entry_associations.size(); i++) {

                PCMRunAssociation assoc = (PCMRunAssociation)
                    run_entry_associations.elementAt(i);

                PCMFailure failure = null;

                // Each cast relies on type() agreeing with the concrete class. NONE, PRODUCT and
                // any other type leave failure null, so that association is dropped.
                switch (assoc.type()) {
                case PCMRunAssociation.BUG:
                    PCMRunBugEntry bug_entry = (PCMRunBugEntry) assoc;
                    failure = new PCMFailureBug(bug_entry);
                    break;
                case PCMRunAssociation.FILE:
                    PCMRunFileEntry file_entry = (PCMRunFileEntry) assoc;
                    failure = new PCMFailureFile(file_entry);
                    break;
                case PCMRunAssociation.PACKAGE:
                    PCMRunPackageEntry pkg_entry = (PCMRunPackageEntry) assoc;
                    failure = new PCMFailurePackage(pkg_entry);
                    break;
                }

                if (failure != null) {
                    this.associations.add(failure);
                }

            }
        }

    }

    public Vector getAssociations(){
        return associations;
    }


    /**
     * Returns the latest revision number for the patch.
     *
     * @return the latest revision number for the patch
     */
    public int getLatestRev() {
	return latestRev;
    }

    /**
     * Returns the minimum revision number that fixes the
     * conflict. If no revision is known then the minimum revision will
     * be zero.
     *
     * @return the minimum revision number that fixes the conflict
     * if the value is zero no fix is known to exist
     */
    public int getMinRev() {
	return minRev;
    }

    /**
     * Get the patch number and the latest patch revision.
     *
     * @return the patch number and the latest revision
     * separated by a '-'
     */
    public String getPatchLatest() {
	// For example, patch "P1" with latest revision 7 gives "P1-07".
	return getPatchNum() + "-"  +
	    KPLInteger.padInteger(getLatestRev(), 2, '0');
    }

    /**
     * Get the patch number and the minimum patch revision
     *
     * @return the patch number and the minimum revision
     * separated by a '-'
     */
    public String getPatchMin() {
	return getPatchNum() + "-"  +
	    KPLInteger.padInteger(getMinRev(), 2, '0');
    }

    /**
     * Returns the patch number.
     *
     * @return the patch number
     */
    public String getPatchNum() {
	return patchNum;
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

        buf.append("Patch: ");
        buf.append(getPatchLatest());
        buf.append(" ");
        buf.append("Min: ");
        // Zero means no fixing revision is known, so N/A is shown instead of a string like
        // "P1-00".
        if (getMinRev() == 0) {
            buf.append("   N/A   ");
        }
        else {
            buf.append(getPatchMin());
        }
        buf.append(" ");
        buf.append("Sev: ");
        try {
            buf.append(getSeverity());
        } catch (Exception xe) {
            buf.append("UNKNOWN");
        }

        Vector assoc = getAssociations();
        if (assoc != null && assoc.size() > 0) {
            for (int j = 0; j < assoc.size(); j++) {
                PCMFailure pcma = (PCMFailure) assoc.elementAt(j);
                // Each association goes on its own line, indented two spaces under the patch line.
                buf.append("\n  ");
                buf.append(pcma.toString());
            }
        }
        return buf.toString();
    }

}
