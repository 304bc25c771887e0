package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.common.util.MessageKey;
import com.sun.eras.kae.engine.EngineTerminateException;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.patch.CheckPatch;
import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;

import java.util.Hashtable;
import java.util.Vector;

/**
 * KPL predicate <CODE>bugPatchCheck</CODE>.
 * @see com.sun.eras.kae.facts.patch.CheckPatch
 */
public final class P_bugPatchCheck implements IKPLPredicate {

/**
 * <code>arity</code>, return number of arguments.
 * @return number of expected arguments, -1 if variable
 */
public int arity() {
    // The number of expected arguments.
    return (-1);
}

/**
 * <code>arityMin</code>, return minimum number of arguments.
 * @return minimum number of arguments, -1 if there is no minimum
 */
public int arityMin() {
    // At least three arguments are needed: host id, OS class and one or more OS versions. arityMax
    // of -1 allows any number of further versions.
    return (3);
}

/**
 * <code>arityMax</code>, return maximum number of arguments.
 * @return maximum number of arguments, -1 if there is no maximum
 */
public int arityMax() {
    return (-1);
}

/**
 * <code>argumentType</code>, returns the argument "type" of
 * the indicated argument.
 * @param n the argument index, zero-relative
 * @param arity the arity for this instance
 * @return argument type
 */
public int argumentType(
        int n,
        int arity
) {
    return (KPLObject.STRING);
}

/**
 * <code>evaluate</code>, run the predicate. See the KPL
 * language specification for details.
 * @param predicateContext the predicate context
 * @param evaluator the KPL evaluator instance
 * @param arguments the predicate's arguments
 * @return KPL object result of the predicate
 * @exception PredicateException if the predicate terminated with an
 * exception condition
 */
public KPLObject evaluate(
        PredicateContext predicateContext,
        KPLEvaluator evaluator,
        java.util.Vector arguments
) throws EngineTerminateException, PredicateException {
    try {
        // Arguments 1 and 2 must evaluate to KPLString. Any other type fails the cast, and the
        // catch below rethrows it as PredicateException.
        KPLString hostId =
                ((KPLString)
                        evaluator
                                .evaluateArgument(
                                        predicateContext,
                                        this,
                                        arguments,
                                        1));
        KPLString osClass =
                ((KPLString)
                        evaluator
                                .evaluateArgument(
                                        predicateContext,
                                        this,
                                        arguments,
                                        2));
        Vector osVersions = new Vector();
        // Arguments 3 through size() inclusive are OS versions, kept in argument order. For
        // example, with 5 arguments the versions are arguments 3, 4 and 5. Their order decides
        // which version's facts are used below.
        for (
                int i = 3;
                i <= arguments.size();
                i++
        ) {
            osVersions
                    .add(
                            ((KPLString)
                                    evaluator
                                            .evaluateArgument(
                                                    predicateContext,
                                                    this,
                                                    arguments,
                                                    i))
                                    .value());
        }
        // Initialize output (should the facts not
        // be found):
        evaluator
                .setVariable(
                        "BugPatchAnalysis",
                        new KPLString(""));
        evaluator
                .setVariable(
                        "BugPatchRecommendation",
                        new KPLString(""));
        // Search the osVersions in order for a BugPatch fact of
        // osClass and osVersion that has both a patchList and a
        // patchRevisions slot.
        Vector paths = new Vector();
        // Declare the fact:
        Fact factBugPatch = null;
        // Declare the fact:
        Fact factPatchRevs = null;
        // factPatchRevs is assigned only after patchList was found, and the loop breaks as soon as
        // it is non-null. Both facts are therefore non-null after the loop only when it broke, and
        // then they come from the same instance. A version with patchList but no patchRevisions
        // does not stop the search.
        for (int i = 0; i < osVersions.size(); i++) {
            String osVersion = (String) osVersions.elementAt(i);
            Vector instances = new Vector();
            // osClass:
            instances.add(osClass.value());
            // osVersion:
            instances.add(osVersion);
            // The instance id is built from osClass followed by osVersion, in that order.
            String instanceId = Fact.instanceFull(instances);
            factBugPatch =
                    predicateContext
                            .getFactLocator()
                            .locateFact(
                                    "BugPatch",
                                    instanceId,
                                    "patchList");
            if (factBugPatch != null) {
                factPatchRevs =
                        predicateContext
                                .getFactLocator()
                                .locateFact(
                                        "BugPatch",
                                        instanceId,
                                        "patchRevisions");
                if (factPatchRevs != null) {
                    // Both facts found, stop the search.
                    break;
                }
            }
        }
        // Determine if we have both facts:
        if (
                (factBugPatch != null)
                        && (factPatchRevs != null)
        ) {
            // Have the fact:
            com.sun.eras.kae.kpl.model.KPLList plist;
            com.sun.eras.kae.kpl.model.KPLList prevs;
            String badAnalysis = "";
            String analysis =
                    "Analysis indicates the following patch conditions are present:";
            String recommendations = "";
            Vector analysisPatchNbrs = new Vector();
            Vector analysisPatchRevs = new Vector();
            // Both slots must hold KPLList values. Any other type fails the cast and is rethrown
            // as PredicateException.
            plist =
                    (
                            (KPLList)
                                    factBugPatch
                                            .value("patchList"));
            prevs =
                    (
                            (KPLList)
                                    factPatchRevs
                                            .value("patchRevisions"));
            CheckPatch checkPatch =
                    new CheckPatch(
                            predicateContext
                                    .getPatchFactContext());
            Hashtable imagePatches = new Hashtable();
            // Checks each patch and the revision:
            boolean patchCheckStatus =
                    checkPatch
                            .checkInstalledPatchList(
                                    predicateContext
                                            .getPatchFactContext(),
                                    hostId.value(),
                                    predicateContext.checkRunningId(),
                                    osClass.value(),
                                    plist.value(),
                                    prevs.value(),
                                    analysisPatchNbrs,
                                    analysisPatchRevs,
                                    imagePatches);
            if (!patchCheckStatus) {
                // This status (false) means we've got one or
                // more conditions to report.
                badAnalysis += checkPatch.execution();
                analysis += ("\n" + checkPatch.analysis());
                recommendations +=
                        ("\n" + checkPatch.recommendation());
            }
            // badAnalysis can be non-empty only when the check failed and execution() returned
            // text. The engine then terminates, and none of the output variables below are
            // written.
            if (!badAnalysis.equals("")) {
                // Execution notes were reported; terminate
                // the engine with them.
                throw (new EngineTerminateException(
                        new MessageKey(
                                "executionTerminatingWithNotes"),
                        badAnalysis,
                        new String[]{badAnalysis},
                        null,
                        null));
            }
            // On success only BugPatchAnalysis and BugPatchRecommendation have been set, both to
            // the empty strings written earlier. BugPatchNumbers and BugPatchRevisions keep
            // whatever value they had before this call.
            if (!patchCheckStatus) {
                // Only if we need to display anything.
                evaluator
                        .setVariable(
                                "BugPatchAnalysis",
                                new KPLString(analysis));
                evaluator
                        .setVariable(
                                "BugPatchNumbers",
                                new KPLList(analysisPatchNbrs));
                evaluator
                        .setVariable(
                                "BugPatchRecommendation",
                                new KPLString(recommendations));
                evaluator
                        .setVariable(
                                "BugPatchRevisions",
                                new KPLList(analysisPatchRevs));
            }
            // false means conditions were found and reported through the variables above. true
            // means the patches passed the check.
            return (new KPLBoolean(patchCheckStatus));
        }
        // Facts did not exist. Return successful test.
        return (new KPLBoolean(true));
    } catch (EngineTerminateException e) {
        throw e;
    } catch (Exception e) {
        throw (
                new PredicateException(
                        this,
                        e));
    }
}
}
