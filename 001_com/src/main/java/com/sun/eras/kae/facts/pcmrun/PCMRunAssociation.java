package com.sun.eras.kae.facts.pcmrun;

import java.util.Vector;

/**
 * Base class for run entries. Each entry has a kind constant and parallel lists of patch numbers
 * and revisions.
 */
public abstract class PCMRunAssociation {

    private Vector patches;
    private Vector patchRevs;
    private int kind;

    public static final int NONE = 0;
    public static final int BUG = 1;
    public static final int FILE = 2;
    public static final int PACKAGE = 3;
    public static final int PRODUCT = 4;

    public PCMRunAssociation(int type) {
        this.patches = new Vector();
        this.patchRevs = new Vector();
        this.kind = type;
    }

    /**
     * Null or empty patch numbers are ignored, so the two lists always stay the same length.
     * Revisions are boxed as Long, which is what every toString casts them back to.
     */
    public void addPatch(String pnum, int revision) {
        if (pnum == null || pnum.equals("")) {
            return;
        }
        else {
            this.patches.add(pnum);
            this.patchRevs.add(new Long(revision));
        }
    }

    /**
     * This replaces the lists instead of emptying them. Vectors already returned by getPatches, or
     * held by a PCMFailure, keep their old contents.
     */
    public void clearPatches() {

        this.patches = new Vector();
        this.patchRevs = new Vector();

    }

    /**
     * Given a generic PCMRunAssociation make sure the contents are the
     * same.
     *
     * @param pcm_add  the potential duplicate check
     *
     * @return is this pcm check equal to pcm_add
     */
    public abstract boolean equalTo(PCMRunAssociation pcm_add);

    /**
     * Get the failure description.
     *
     * @return the failure description
     */
    public abstract String getDescription();

    /**
     * Returns the patch numbers causing the failure.
     *
     * @return the patch numbers of the patches causing the failure.
     */
    public Vector getPatches() {
	return patches;
    }

    /**
     * Returns the revisions of the patches causing the failure.
     *
     * @return the revisions, in the same order as the patch numbers.
     */
    public Vector getPatchRevs() {
	return patchRevs;
    }

    /**
     * Get the severity.
     *
     * @return the failure severity
     */
    public abstract int getSeverity();

    public int type() {
        return kind;
    }

}
