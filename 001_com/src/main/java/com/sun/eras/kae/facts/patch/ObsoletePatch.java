package com.sun.eras.kae.facts.patch;

import com.sun.eras.kae.engine.EngineException;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactException;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLInteger;
import com.sun.eras.kae.kpl.model.KPLString;

/**
 * Checks for obsolete patch, and recommends a revision of a replacement.
 */
public final class ObsoletePatch {

    //
    // Constructors
    //

    /**
     * Constructor.
     */
    public ObsoletePatch() {

        // Nothing to do
    }

    //
    // Accessors
    //

    /**
     * Check for obsolete patch.
     *
     * @param   context   the context.
     * @param   number    the normal patch number.
     * @param   revision  the patch revision.
     * @return  true if a patch revison is obsolete, false otherwise
     */
    public boolean isObsoletePatch(PatchFactContext context, String number, long revision)
        throws EngineException, FactException {

        // Make sure we have valid arguments.
        replacementFact = null;
        // The replacement is cleared first. An empty number, or a revision of zero or below,
        // counts as not obsolete.
        if (context == null || number == null || number.equals("") || revision <= 0) {
            return false;
        }

        // Check to see if there is an obsoletion entry for the number.
        Fact obso = context.getFactLocator().locateFact(MASTERPATCH, number, MASTERPATCH_ISOBSOLETE);
        if (obso == null) {
            return false;
        }

        // Verify that the indication of obsoletion is true.
        if (!((KPLBoolean) obso.value(MASTERPATCH_ISOBSOLETE)).value()) {
            return false;
        }

        // If there is a obsoletion, then we can be assume that the revision
        // in the obsoletion is valid. See if there is a replacement. If
        // a replacement does not exist, then return.
        Fact repl = context.getFactLocator().locateFact(MASTERPATCH, number, MASTERPATCH_OBSOLETEDBY);
        // Obsolete with no obsoletedBy returns true, and replacement() stays null.
        if (repl == null) {
             return true;
        }

        // If there is a replacement, get the suggested replacement.
        // Obtain the release revision for this patch.
        String replacement = ((KPLString) repl.value(MASTERPATCH_OBSOLETEDBY)).value();
        // The suggested revision is the master's revision for the replacing number.
        Fact suggestedrevision = context.getFactLocator().locateFact(MASTERPATCH, replacement, MASTERPATCH_DCRREVISION);

        // If there is no release of this patch, then return true (no replacement).
        if (suggestedrevision == null) {
            // A replacing number with no master revision is treated as having no replacement.
            return true;
        }
        long suggestedrev = ((KPLInteger) suggestedrevision.value(MASTERPATCH_DCRREVISION)).value();

        // Cannot have a bad path replacement. Check to see if suggested
        // replacement is a bad patch. If it is, recommend replacement of
        // this bad replacement.
        BadPatch bad = new BadPatch();
        // Only one level is followed. A bad-patch replacement found here is not itself checked for
        // obsoletion or badness.
        if (bad.isBadPatch(context, replacement, suggestedrev)) {

            // Recommend replacement for this top-level replacement.
            Fact badrepl = bad.replacement();
            if (badrepl == null) {
                // If the replacement is bad and has no good revision, the patch is reported
                // obsolete with no replacement.
                return true;
            }
            replacement = badrepl.instance();
            suggestedrev = ((KPLInteger) badrepl.value(MASTERPATCH_DCRREVISION)).value();
        }

        // Same shape as BadPatch's replacement fact (MasterPatch with patchRevision), so
        // CheckPatch reads both the same way.
        Fact newreplacement = new Fact(MASTERPATCH, replacement);
        newreplacement.set(MASTERPATCH_DCRREVISION, new KPLInteger(suggestedrev));
        replacementFact = newreplacement;
        return true;
    }

    /**
     * Get replacement for obsolete patch.
     *
     * @return replacement patch fact.
     */
    public Fact replacement() {

        return replacementFact;
    }

    private Fact replacementFact = null;
    private static final String MASTERPATCH = "MasterPatch";
    private static final String MASTERPATCH_DCRREVISION = "patchRevision";
    private static final String MASTERPATCH_OBSOLETEDBY = "obsoletedBy";
    private static final String MASTERPATCH_ISOBSOLETE = "isObsolete";
}
