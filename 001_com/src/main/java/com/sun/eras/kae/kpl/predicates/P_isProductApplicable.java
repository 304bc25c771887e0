package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;

import java.util.TreeMap;
import java.util.Vector;

/**
 * Implements the "isProductApplicable" predicate on top of ProductProcessor, which supplies the
 * patch loading and filtering used below.
 */
public final class P_isProductApplicable extends ProductProcessor
                                         implements IKPLPredicate {

    private static Logger productLogger =
            Logger.getLogger(P_isProductApplicable.class.getName());


    /**
     * Creates a new "isProductApplicable" predicate.
     */
    public P_isProductApplicable() {

    }   // P_isProductApplicable

    /**
     * @return The arity of this predicate.
     */
    public int arity() {
        return (2);
    }   // arity


    /**
     * @return The minimum arity of this predicate.
     */
    public int arityMin() {
        return (2);
    }   // arityMin


    /**
     * @return The maximum arity of this predicate.
     */
    public int arityMax() {
        return (2);
    }   // arityMax


    /**
     * @param position Ordinal argument number.
     * @param arity Arity.
     * @return The value type of the requested argument.
     */
    public int argumentType(int position, int arity) {
        return (KPLObject.STRING);
    }   // argumentType


    /**
     * Evaluates the predicate.
     * @param evaluator Evaluator with rule context. 
     * @return Boolean indicating whether the product has applicable patches.
     * @exception PredicateException Evaluation error.
     */
    public KPLObject evaluate(PredicateContext context,
                              KPLEvaluator evaluator,
                              Vector arguments)
    throws PredicateException {

        try {
            KPLObject     result = null;
            
            // Argument order is platform, then product; loadProductPatches takes them the other
            // way round.
            String platform = ((KPLString)evaluator.evaluateArgument(
                    context, this, arguments, 1)).value();
            String product = ((KPLString)evaluator.evaluateArgument(
                    context, this, arguments, 2)).value();
            
            TreeMap productPatches = this.loadProductPatches(context, product,
                    platform, productLogger);
            
            // There are two checks: the product must have patches at all, and at least one of them
            // must survive filterPatchAssociations for the platform. Each failing check sets
            // ProductCheckFailure with its own message, so the two cases can be told apart.
            if ((productPatches != null) && (productPatches.size() > 0)) {
                TreeMap applicablePatches = this.filterPatchAssociations(
                        context, platform, productPatches);
                
                if ((applicablePatches != null) &&
                        (applicablePatches.size() > 0)) {

                    // A true result leaves ProductCheckFailure untouched, so it may still hold
                    // text from an earlier failed check.
                    result = new KPLBoolean(true);
                } else {
                    String failure = "no applicable patches associated " +
                            "with product " + product;
                    evaluator.setVariable("ProductCheckFailure",
                            new KPLString(failure));
                    result = new KPLBoolean(false);
                }
            } else {
                String failure = "no patches associated with product " +
                        product;
                evaluator.setVariable("ProductCheckFailure",
                        new KPLString(failure));
                result = new KPLBoolean(false);
            }
            
            return (result);
        } catch (Exception ex) {
            throw (new PredicateException(this, ex));
        }

    }   // evaluate

}   // P_isProductApplicable
