package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.common.util.MessageKey;
import com.sun.eras.kae.engine.EngineTerminateException;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.patch.ObsoletePatch;
import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLInteger;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;

import java.util.Vector;

/**
 * Looks up the latest revision of a patch and binds the
 * PatchLatest and PatchMin variables.
 */
public final class P_patchCheck implements IKPLPredicate {
    /**
     * Creates a <code>P_patchCheck</code>.
     */
    public P_patchCheck() {
        super();
    }

    /**
     * Returns the arity of this predicate.
     * @return  the arity of this predicate.
     */
    public int arity() {
        return -1;
    }

    /**
     * The minimum arity of this predicate.
     * For predicates with fixed arity, the returned value
     * will be the same as <code>arity()</code>.
     * @return  the minimum arity of this predicate.
     */
    public int arityMin() {
        return 1;
    }

    /**
     * The maximum arity of this predicate.
     * For predicates with fixed arity, the returned value
     * will be the same as <code>arity()</code>.
     * @return  the maximum arity of this predicate.
     */
    public int arityMax() {
        return 2;
    }

    /**
     * A hint as to the desired return type of each argument of this predicate.
     * @param    argument  the one-based argument position.
     * @param    arity     the arity of this predicate
     *                     instantiation, which will be less than or equal
     *                     to arityMax() and greater than or equal to
     *                     arityMin().
     * @return   the desired argument type code.
     */
    public int argumentType(int argument, int arity) {
        // Position 2, the optional minimum revision, gets a different type code from position 1,
        // the patch number.
        return argument == 2 ? KPLObject.INTEGER : KPLObject.STRING;
    }

    /**
     * Evaluate this predicate.
     * Throw a <code>PredicateException</code> on error.
     * See <code>KPLObject.getExceptionReason</code>.
     *
     * @param ctx           the execution context the predicate is executed under.
     * @param evaluator     the evaluator used.
     * @param arguments     the actual arguments of the predicate in this instance
     *                      in an appropriate evaluation form.
     * @return  a non-null result.
     */
    public KPLObject evaluate(
            PredicateContext  ctx,
            KPLEvaluator      evaluator,
            Vector            arguments
            ) throws PredicateException {

        // Get the latest version of the patch
        //
        // If fact not present
        //    terminate execution
        // else
        //    Set variables to result values.
        //      Bind PatchLatestNum,  = this value.
        //      Bind PatchLatestRev,  = this value.
        //      Bind PatchLatest,     = return 'value'-'revision'
        //
        // If a minimum revision has been provided
        //    Bind PatchMinNum, PatchMinRev, PatchMin
        // else
        //    Bind PatchMinNum, PatchMinRev, PatchMin to latest value/revision
        //

        try {
            KPLString           version;
            long                minimumRevision = 0L;
            Fact                theFact;
            KPLObject           factValue;
            KPLInteger          factLongValue;
            String              minimumValue, latestValue;
            ObsoletePatch       obsoletePatch;

            version = (KPLString) evaluator.evaluateArgument(ctx,this,arguments,1);

            // The minimum revision is optional; when absent it stays 0.
            if (arguments.size() > 1) {
                minimumRevision = ((KPLInteger) evaluator.evaluateArgument(ctx,this,arguments,2)).value();
            }

            theFact = null;
            // Any exception from the lookup is treated the same as a missing fact.
            try {
                theFact = ctx.getFactLocator().locateFact("MasterPatch",version.value(),"patchRevision");
            } catch (Exception e) {
                theFact = null;
            }

            // A missing MasterPatch fact stops the whole run instead of answering false. The
            // message carries the patch number.
            if (theFact == null) {
                String detailMessage = "There is no MasterPatch Fact present for patch number " + version.value();
                throw new EngineTerminateException(
                    new MessageKey("executionTerminatingWithNotes"),detailMessage,new String[] {detailMessage},
                    null,null);
            }
            else {
                factValue = theFact.value("patchRevision");

                // The patchRevision value must be a KPLInteger. Any other type fails the cast and
                // is wrapped in a PredicateException.
                factLongValue = (KPLInteger) factValue;
                long latestRevision = factLongValue.value();
                
                // Compare against the set of obsolete patches
                obsoletePatch = new ObsoletePatch();
                // An obsolete patch only adds a note to the check; the variables are still bound
                // and the result is still true.
                if (obsoletePatch.isObsoletePatch(ctx.getPatchFactContext(), version.value(), latestRevision)) {
                    // Add a note and go on
                    ctx.addCheckNote("This check is referencing an obsolete patch, " + version.value() + ".");
                }

                latestValue = KPLInteger.padInteger(latestRevision,2,'0');

                // PatchLatest is the patch number, a hyphen and the padded latest revision.
                // PatchLatestNum and PatchMinNum hold the argument object itself, and
                // PatchLatestRev holds the fact's value object.
                evaluator.setVariable("PatchLatest", new KPLString(version.value() + "-" + latestValue));
                evaluator.setVariable("PatchLatestNum", version);
                evaluator.setVariable("PatchLatestRev", factLongValue);

                // Only a positive minimum is used. An absent, zero or negative minimum makes the
                // PatchMin variables equal to the latest ones.
                if (minimumRevision > 0L) {
                    minimumValue = KPLInteger.padInteger(minimumRevision,2,'0');
                    evaluator.setVariable("PatchMin", new KPLString(version.value() + "-" + minimumValue));
                    evaluator.setVariable("PatchMinNum", version);
                    evaluator.setVariable("PatchMinRev", new KPLInteger(minimumRevision));
                }
                else {
                    evaluator.setVariable("PatchMin", new KPLString(version.value() + "-" + latestValue));
                    evaluator.setVariable("PatchMinNum", version);
                    evaluator.setVariable("PatchMinRev", factLongValue);
                }

                // true is returned on every path that does not throw.
                return new KPLBoolean(true);
            }

        }
        catch( Exception e ) {
            throw new PredicateException( this, e );
        }
    }
}
