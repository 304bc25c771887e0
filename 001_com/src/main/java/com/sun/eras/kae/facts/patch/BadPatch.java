package com.sun.eras.kae.facts.patch;

import com.sun.eras.kae.engine.EngineException;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactException;
import com.sun.eras.kae.kpl.model.KPLInteger;
import com.sun.eras.kae.kpl.model.KPLList;

import java.util.Vector;

/**
 * Checks for a bad patch, and recommends a revision of a replacement.
 */
public final class BadPatch {

    //
    // Constructors
    //

    /**
     * Constructor.
     */
    public BadPatch() {

        // Nothing to do
    }

    //
    // Accessors
    //

    /**
     * Check for bad patch.
     *
     * @param   context   the context.
     * @param   number    the base patch number.
     * @param   revision  the patch revision.
     * @return  true if the patch revison is bad, false otherwise
     */
    public boolean isBadPatch(PatchFactContext context, String number, long revision)
        throws EngineException, FactException {

        // Make sure we have valid arguments.
        replacementFact = null;
        // The replacement is cleared before any check, so replacement() never returns a fact from
        // an earlier call. An empty number, or a revision of zero or below, counts as not bad.
        if (context == null || number == null || number.equals("") || revision <= 0) {
            return false;
        }

        // Check to see if there is a BadPatch Fact.
        Fact bad = context.getFactLocator().locateFact(BADPATCH, number, BADPATCH_REVISIONS);
        // With no BadPatch fact for this number, no revision of it is listed as bad.
        if (bad == null) {
            return false;
        }

        // If there is a BadPatch Fact, then scan to see if the revision present is bad.
        Vector badRevisionsVector = ((KPLList) bad.value(BADPATCH_REVISIONS)).value();
        boolean isBad = false;
        // The scan stops at the first listed revision equal to the one given, so a duplicate entry
        // changes nothing.
        for (int i = 0; i < badRevisionsVector.size(); i++) {
            if (revision != ((KPLInteger) badRevisionsVector.elementAt(i)).value()) {
               continue;
            } else {
                isBad = true;
                break;
            }
        }

        // If the patch revision is not a bad revision, then return false.
        if (!isBad) {
            return false;
        }

        // If the patch is bad, then see if there is a replacement.
        Fact goodRev = context.getFactLocator().locateFact(BADPATCH, number, BADPATCH_GOODREV);
        // A bad revision with no goodRevision still counts as bad, but replacement() stays null.
        if (goodRev == null) {
            return true;
        }

        // If there is a replacement, get the suggested replacement revision.
        KPLInteger replacementRevision = (KPLInteger) goodRev.value(BADPATCH_GOODREV);

        // Build a MasterPatch fact carrying the suggested replacement revision.
        Fact replacement = new Fact(MASTERPATCH, number);
        try {
            replacement.set(MASTERPATCH_DCRREVISION, replacementRevision);
        } catch (Exception e) { }
        // The replacement keeps the same patch number and carries only the new revision. It is set
        // only on this true path.
        replacementFact = replacement;
        return true;
    }

    /**
     * Get replacement for bad patch.
     *
     * @return replacement patch fact.
     */
    public Fact replacement() {

        return replacementFact;
    }

    private Fact replacementFact = null;
    private static final String BADPATCH = "BadPatch";
    private static final String BADPATCH_REVISIONS = "revisions";
    private static final String BADPATCH_GOODREV = "goodRevision";
    private static final String MASTERPATCH = "MasterPatch";
    private static final String MASTERPATCH_DCRREVISION = "patchRevision";
}
