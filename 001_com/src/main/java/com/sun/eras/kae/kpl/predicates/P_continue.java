/*
 * Zero-argument predicate that raises the evaluator's continue flag through setContinue(true) and
 * returns true.
 */
package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLObject;

import java.util.Vector;

public final class P_continue 
                                                                                                                                                                implements IKPLPredicate
{
  public int arity()
  {
    return 0;
  }

  public int arityMin()
  {
    return 0;
  }
  
  public int arityMax()
  {
    return 0;
  }

  public int argumentType(int i, int arity)
  {
    return KPLObject.ANY;
  }

  public KPLObject evaluate(   PredicateContext context
                             , KPLEvaluator   evaluator
                             , Vector         arguments
                           )                   
    throws PredicateException
  {
    try
    {
      // The flag is set before the result is built, so the result is always true unless
      // setContinue throws, in which case the error is wrapped in a PredicateException.
      evaluator.setContinue (true);
      return(new KPLBoolean(true)); 
    }
    catch (Exception x)
    {
      throw(new PredicateException(this,x));
    }
  }  
}
