package com.sun.eras.kae.facts.pcmrun;

import java.util.Vector;

/**
 * Read-only summary of one PCMRunAssociation, built by a subclass from a run entry. The patches
 * and patchRevs lists are parallel: entry i of each describes one patch, and revisions are held as
 * Long.
 */
public abstract class PCMFailure {

    private int kind;
    private Vector patches;
    private Vector patchRevs;
    private int severity;

    public static final int NONE = 0;
    public static final int BUG = 1;
    public static final int FILE = 2;
    public static final int PACKAGE = 3;
    public static final int PRODUCT = 4;

    /**
     * The vectors are kept by reference, not copied, so later addPatch calls on the source entry
     * show up here.
     */
    public PCMFailure(int kind, Vector patches, Vector patchRevs) {
        this.kind = kind;
        this.patches = patches;
        this.patchRevs = patchRevs;
    }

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
    public int getSeverity() {
	return severity;
    }

    /**
     * Returns one of the kind constants. Their values match those in PCMRunAssociation, so a type
     * from either class compares directly.
     */
    public int type() {
        return this.kind;
    }

}
