/*
 * Evaluates its single argument and returns whatever that value's convertToDateTime produces, so
 * the conversion rules belong to the value's own type.
 */
package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLObject;

import java.util.Vector;

public final class P_dateTime
                                                                                                                                                                implements IKPLPredicate
{
  public int arity()
  {
    return 1;
  }

  public int arityMin()
  {
    return 1;
  }
  
  public int arityMax()
  {
    return 1;
  }

  public int argumentType(int i, int arity)
  {
    return KPLObject.ANY;
  }

  public KPLObject evaluate(   PredicateContext context
                             , KPLEvaluator   evaluator
                             , Vector         arguments
                           )                   
    throws  PredicateException
  {
    try
    {
      KPLObject value = evaluator.evaluateArgument(context,this,arguments,1);

      // A value that cannot be converted, or an argument that fails to evaluate, raises an
      // exception that the catch wraps in a PredicateException.
      return(value.convertToDateTime());
    }
    catch (Exception x)
    {
      throw(new PredicateException(this,x));
    }
  }  
}
