/*
 * Evaluates a three-argument predicate. It passes the first and third argument values, plus the
 * text of the second, to KPLObject.compare and wraps the boolean result in a new KPLBoolean. Any
 * failure during evaluation or comparison surfaces as a PredicateException.
 */
package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;

import java.util.Vector;

public final class P_compare
                                                                                                                                                                implements  IKPLPredicate
{
  public int arity()
  {
    return 3;
  }

  public int arityMin()
  {
    return 3;
  }
  
  public int arityMax()
  {
    return 3;
  }

  /**
   * Only argument 2 carries a type code; arguments 1 and 3 report ANY. Indices are 1-based, as in
   * evaluateArgument.
   */
  public int argumentType(int i, int arity)
  {
    switch (i)
    {
      case 2:
        return KPLObject.STRING;

      default:
        return KPLObject.ANY;
    }
  }

  public KPLObject evaluate(   PredicateContext context
                             , KPLEvaluator   evaluator
                             , Vector         arguments
                           )
    throws  PredicateException
  {
    try
    {
      // Arguments are evaluated strictly in order, 1 then 2 then 3, so side effects of earlier
      // arguments are visible to later ones.
      KPLObject  value1 = evaluator.evaluateArgument(context,this,arguments,1);
      // Argument 2 must evaluate to a KPLString; any other value throws ClassCastException here,
      // which the catch below turns into a PredicateException.
      KPLString value2 = (KPLString) evaluator.evaluateArgument(context,this,arguments,2);
      KPLObject  value3 = evaluator.evaluateArgument(context,this,arguments,3);

      return(new KPLBoolean (KPLObject.compare(value1,value2.value(),value3)));
    }
    catch (Exception x)
    {
      throw(new PredicateException(this,x));
    }
  }  
}
