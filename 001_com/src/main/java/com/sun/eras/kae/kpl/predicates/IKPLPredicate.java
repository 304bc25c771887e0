package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.kae.engine.EngineTerminateException;
import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLObject;

import java.util.Vector;

/**
 * Kpl predicates should implement this interface.
 * 
 */
public interface IKPLPredicate {

  /* ------ Predicate arity  ------ */

/**
 * This is a fixed data of a Predicate defining the arity.
 * @return	The arity of the predicate.
 */
  public int arity();

/**
 * This is a value of a Predicate indicating the minimum arity allowed.
 * @return	The minimum arity of the predicate.
 */
  public int arityMin(); 

/**
 * This is a value of a Predicate indicating the maximum arity allowed.
 * @return	The maximum arity of the predicate.
 */
  public int arityMax(); 

  /* ------ Argument types ------ */

/**
 * Retrieves the required type of any of the predicate's arguments.
 *
 * @param arg	The argument number.
 * @param arity	The number of arguments in the call.
 * @return	the type associated with this argument.
 */
 public int argumentType(int arg, int arity);

  /* ------ Predicate evaluation ------ */


/**
 * Executes this predicate.
 * 
 * @param pc The Predicate's context.
 * @param ev The Evaluator used to evaluate the arguments.
 * @param args The predicate's arguments.
 * @return The result of the evaluation.
 */
  public KPLObject evaluate (PredicateContext pc, KPLEvaluator ev, Vector args)
	throws EngineTerminateException, PredicateException;

}
