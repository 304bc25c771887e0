package com.sun.eras.kae.facts.patch;

import com.sun.eras.kae.engine.EngineException;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactException;
import com.sun.eras.kae.kpl.model.KPLInteger;
import com.sun.eras.kae.kpl.model.KPLString;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Contains methods to perform patch checks as part of a PCM check implementation.
 */
public final class CheckPatch {

    //
    // Constructors
    //

    /**
     * Contructor.
     */
    public CheckPatch(PatchFactContext patchFactContext) {

        // Holds the results of every patch checked through this object, keyed by the requested
        // patch number.
        resultsByPatch = new HashMap();
    }

    //
    // Accessors
    //

    /**
     * Get the analysis of the most recent checkInstalledPatch() call.
     *
     * @return the analysis of the most recent call.
     */
    public String analysis() {

        return analysisText;
    }

    /**
     * Check for a specific patch revision on a specifc host.
     *
     * @param   context             the context.
     * @param   hostId              the host identifier.
     * @param   checkId             the check identifier.
     * @param   pcmId               the PCM identifier.
     * @param   patchNumber         the common patch base number.
     * @param   minRevision         the minimum acceptable patch revision,
     *                              pass in a value of zero (0) to use the
     *                              recommended revision from the patch master.
     * @param   recommendedPatches  the recommended patch to install.
     * @param   recommendedRevisions   revisions corresponding to recommended.
     * @param   resultsByPatch      results indexed by patch number
     * @return  true if the minimum revision of the specified patch is installed,
     *          false otherwise
     */
    public boolean checkInstalledPatch(
        PatchFactContext context, String hostId, String checkId, String pcmId,
        String patchNumber, long minRevision,
        Vector recommendedPatches, Vector recommendedRevisions,
        Hashtable resultsByPatch)
        throws EngineException, FactException {

        // A missing context, host or patch number counts as a pass. The text fields keep whatever
        // the previous call left in them.
        if (context == null || hostId == null || hostId.equals("") ||
            patchNumber == null || patchNumber.equals("")) {
                return true;
        }

        // Cleared here so that analysis(), execution() and recommendation() describe only this
        // call.
        executionLog = "";
        analysisText = "";
        recommendationText = "";

        CheckPatchResults results =
            new CheckPatchResults(hostId, checkId, pcmId, patchNumber, minRevision);
        // Keyed by the number as requested, before any bad-patch or obsolete replacement changes
        // patchNumber below.
        this.resultsByPatch.put(patchNumber, results);

        results.setCheckedPatchNumber(patchNumber);
        results.setCheckedPatchMinRev(minRevision);

        //
        //  Check the master for this patch number.
        //

        Fact master = context.getFactLocator().locateFact(
              MASTERPATCH, patchNumber, MASTERPATCH_DCRREVISION);

        // Without a master fact nothing else can be judged, so the patch fails. Only the execution
        // log says why, and analysis and recommendation stay empty.
        if (master == null) {
            executionLog = executionLog
                + "There is no " + MASTERPATCH + " " + MASTERPATCH_DCRREVISION
                + " Fact for patch " + patchNumber + ".\n";
            results.setGoodPatch(false);
            results.setExecution(executionLog);
            return false;
        }

        //
        //  If there is a master entry for the patch number, get the release
        //  date and the latest patch revision from the master.
        //

        String releaseDate = ((KPLString) master.value(MASTERPATCH_RELEASEDDATE)).value();
        results.setCheckedPatchReleaseDate(releaseDate);

        long latestRev = ((KPLInteger) master.value(MASTERPATCH_DCRREVISION)).value();
        results.setCheckedPatchLatestRev(latestRev);

        BadPatch bad = new BadPatch();
        // Only the master's latest revision is tested here. The installed revision is tested
        // separately further down.
        boolean isBad = bad.isBadPatch(context, patchNumber, latestRev);

        long recommendedRev = latestRev;
        long replacementRev = 0l;
        if (isBad) {
            Fact replacement = bad.replacement();
            if (replacement != null) {
                // From here on, every step, including the host lookup, uses the replacement's
                // number instead of the requested one.
                patchNumber = replacement.instance();
                replacementRev = recommendedRev
                    = ((KPLInteger) replacement.value(MASTERPATCH_DCRREVISION)).value();
                results.setCheckedPatchNumber(patchNumber);
                results.setCheckedPatchMinRev(recommendedRev);
                results.setCheckedPatchLatestRev(recommendedRev);
            }
        }

        //
        //  Check to see if the patch has an obsoletion. Obsoletion
        //  supersedes bad patch.
        //

        ObsoletePatch obsolete = new ObsoletePatch();
        // This runs on the number and revision left after any bad-patch replacement. If the bad
        // patch had no replacement, it still tests latestRev.
        boolean isObsolete = obsolete.isObsoletePatch(context, patchNumber, recommendedRev);
        if (isObsolete) {
            Fact replacement = obsolete.replacement();
            if (replacement != null) {
                patchNumber = replacement.instance();
                replacementRev = recommendedRev
                    = ((KPLInteger) replacement.value(MASTERPATCH_DCRREVISION)).value();
                // Only an obsolete replacement overrides the caller's minimum. A bad-patch
                // replacement leaves minRevision as it was passed in.
                minRevision = recommendedRev;
                results.setCheckedPatchNumber(patchNumber);
                results.setCheckedPatchMinRev(recommendedRev);
                results.setCheckedPatchLatestRev(recommendedRev);
            }
        }

        //
        //  Check for the patch on the host. If the patch is not on the host,
        //  then install. If the patch revision on the host is below the min
        //  revision required, then   install.
        //

        long patchRev = 0l;
        Vector parts = new Vector();
        parts.add(hostId);
        parts.add(patchNumber);
        // Host patch facts are keyed by host and patch number together. When no fact is found,
        // patchRev stays 0, meaning not installed.
        String hostPatchInstance = Fact.instanceFull(parts);
        Fact hostPatch = context.getFactLocator().locateFact(HOSTPATCH, hostPatchInstance, HOSTPATCH_DCRREVISION);
        if (hostPatch != null) {
            patchRev = ((KPLInteger) hostPatch.value(HOSTPATCH_DCRREVISION)).value();
        }
        results.setInstalledPatchRev(patchRev);

        //
        //  Check if installed revision is a bad patch.
        //

        boolean isInstalledBad = false;
        // A patchRev of 0 always gives false here, because isBadPatch rejects revisions of zero or
        // below.
        isInstalledBad = new BadPatch().isBadPatch(context, patchNumber, patchRev);

        //
        //  If the host's patch revision is below the recommended or min revision,
        //  then the patch needs to be installed. But if the host's patch revision
        //  is above the recommended or min revision and the present revision is
        //  a bad patch, then we need to remove this revision and reinstall the
        //  latest revision.
        //

        boolean goodPatch = true;

        String patchInstance = patchNumber + "-"
            + KPLInteger.padInteger(patchRev, 2, '0');

        // A minimum of zero or below means the master's latest revision is used when there is no
        // replacement. The list check passes -1 when it has no minimum list.
        if (minRevision <= 0 && replacementRev <= 0) {
            minRevision = latestRev;
        }
        // After the step above, minRevision is only still zero or below when a replacement exists
        // or the master's latest revision is itself not positive.
        if (minRevision <= 0 && (isBad || isObsolete)) {
            if (replacementRev > 0) {
                minRevision = replacementRev;
            }
        }
        results.setCheckedPatchMinRev(minRevision);
        // There are three outcomes. Below the minimum means install. Above it with a bad installed
        // revision means remove and reinstall. An equal revision, or a higher one that is not bad,
        // passes.
        if (patchRev < minRevision) {

            if (patchRev == 0) {
                analysisText = "Patch " + patchNumber + " is not installed.";
            } else {
                analysisText = "Patch " + patchInstance + " is below the current revision";
                if (isInstalledBad) {
                    analysisText = analysisText + ", and it is a bad patch";
                }
                analysisText = analysisText + ".";
            }

            // No replacement exists here, so the warning names the master's latest revision.
            if (isBad && replacementRev <= 0) {
                recommendationText = "WARNING: cannot recommend installing "
                    + patchNumber + "-"
                    + KPLInteger.padInteger(latestRev, 2, '0')
                    + " at this time as it is a bad patch, and there is no "
                    + "replacement.";
            } else if (isObsolete && replacementRev <= 0) {
                recommendationText = "WARNING: cannot recommend installing "
                    + patchNumber + "-"
                    + KPLInteger.padInteger(latestRev, 2, '0')
                    + " at this time as it is an obsolete patch, and there is no "
                    + "replacement.";
            } else {
                recommendationText = "Install the latest revision of patch "
                    + patchNumber + ".";
            }

            // The patch number is added whenever installing is advised. A revision is added only
            // when a usable one is known, so the two vectors can differ in length.
            if (recommendedPatches != null) {
                recommendedPatches.add(new KPLString(patchNumber));
            }

            if (recommendedRevisions != null &&
                ((!isBad && !isObsolete) || replacementRev > 0)) {
                    recommendedRevisions.add(new KPLInteger(recommendedRev));
            }
            goodPatch = false;
        } else if (patchRev > minRevision) {

            // Only reached above the minimum. A higher installed revision that is not bad passes
            // unchanged.
            if (isInstalledBad) {
                analysisText = "Patch " + patchInstance
                    + " is installed and it is a bad patch.";

                if (isBad && replacementRev <= 0) {
                    recommendationText = "WARNING: cannot recommend installing "
                        + patchNumber + "-"
                        + KPLInteger.padInteger(latestRev, 2, '0')
                        + " at this time as it is a bad patch, and there is no "
                        + "replacement.";
                } else if (isObsolete && replacementRev <= 0) {
                    recommendationText = "WARNING: cannot recommend installing "
                        + patchNumber + "-"
                        + KPLInteger.padInteger(latestRev, 2, '0')
                        + " at this time as it is an obsolete patch, and there is no "
                        + "replacement.";
                } else {
                    recommendationText = "Remove patch " + patchInstance
                        + " and install the latest revision of patch "
                        + patchNumber + ".";
                }

                if (recommendedPatches != null) {
                    recommendedPatches.add(new KPLString(patchNumber));
                }

                if (recommendedRevisions != null &&
                    ((!isBad && !isObsolete) || replacementRev > 0)) {
                        recommendedRevisions.add(new KPLInteger(recommendedRev));
                }
                goodPatch = false;
            }
        }

        results.setGoodPatch(goodPatch);
        // Stored in the caller's table under the number finally checked, which may be a
        // replacement's number.
        resultsByPatch.put(patchNumber, results);
        return goodPatch;
    }

    /**
     * Check for the minimum revisions of a certain list of patches on a host.
     *
     * @param   context                 the context.
     * @param   hostId                  the host identifier.
     * @param   checkId                 the check identifier.
     * @param   pcmId                   the PCM identifier.
     * @param   patchList               the common patch base numbers.
     * @param   minRevisionList         the minimum acceptable revisions.
     * @param   outRecommendedList      list of patches to install, or revisions to upgrade to.
     * @param   outRecommendedRevisions corresponding list of patch revisions to upgrade to.
     * @param   resultsByPatch          results indexed by the patch number
     * @return  true if the minimum revision of all of the specified patches is installed,
     *          false otherwise
     */
    public boolean checkInstalledPatchList(PatchFactContext context, String hostId,
        String checkId, String pcmId, Vector patchList, Vector minRevisionList,
        Vector outRecommendedList, Vector outRecommendedRevisions,
        Hashtable resultsByPatch)
        throws EngineException, FactException {

        // A null patch list counts as a pass.
        if (context == null || hostId == null || hostId.equals("") || patchList == null) {
            return true;
        }

        boolean goodPatchList = true;
        String executionAll = "";
        String analysisAll = "";
        String recommendationAll = "";
        for (int i = 0; i < patchList.size(); i++) {
            KPLString patchNumber = (KPLString) patchList.elementAt(i);
            KPLInteger minRev;
            // Without a minimum list, every patch uses -1, meaning the master's latest revision.
            // With a list, it needs at least as many entries as patchList.
            if (minRevisionList == null) {
                minRev = new KPLInteger(-1L);
            } else {
                minRev = (KPLInteger) minRevisionList.elementAt(i);
            }

            // Each call resets the text fields, so failing patches' texts are collected here
            // before the next call overwrites them. Passing patches add nothing.
            if (!checkInstalledPatch(context, hostId, checkId, pcmId,
                patchNumber.value(), minRev.value(), outRecommendedList,
                outRecommendedRevisions, resultsByPatch)) {
                    goodPatchList = false;
                    executionAll = executionAll + execution();
                    analysisAll = analysisAll + "\n" + analysis();
                    recommendationAll = recommendationAll + "\n" + recommendation();
            }
        }

        // After the loop, the getters return the combined text. Each analysis and recommendation
        // is preceded by a newline.
        executionLog = executionAll;
        analysisText = analysisAll;
        recommendationText = recommendationAll;
        return goodPatchList;
    }

    /**
     * Get the execution of the most recent checkInstalledPatch() call.
     *
     * @return the execution of the most recent call.
     */
    public String execution() {

        return executionLog;
    }

    /**
     * Get the recommendation of the most recent checkInstalledPatch() call.
     *
     * @return the recommendation of the most recent call.
     */
    public String recommendation() {

        return recommendationText;
    }

    /**
     * Get the results of check patch.
     *
     * @return PCM CheckPatchResults.
     */
    public HashMap getCheckPatchResults() {

        return resultsByPatch;
    }

    private String analysisText;
    private String executionLog;
    private String recommendationText;
    private HashMap resultsByPatch;

    private static final String MASTERPATCH = "MasterPatch";
    private static final String MASTERPATCH_DCRREVISION = "patchRevision";
    private static final String MASTERPATCH_RELEASEDDATE = "releasedDate";
    private static final String HOSTPATCH = "HostPatch";
    private static final String HOSTPATCH_DCRREVISION = "patchRevision";
}
