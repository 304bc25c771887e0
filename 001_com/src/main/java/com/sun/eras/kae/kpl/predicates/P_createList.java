/*
 * Evaluates each argument in order and returns the results as a KPLList, with no type restriction
 * on the elements.
 */
package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLObject;

import java.util.Vector;

public final class P_createList
                                                                                                                                                                implements  IKPLPredicate
{
  public int arity()
  {
    return -1;
  }

  public int arityMin()
  {
    return 0;
  }

  public int arityMax()
  {
    return -1;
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
    // Declarations

    Vector   list;

    // Initialization

    try
    {
      list        = new Vector ();

      // Any number of arguments is accepted, including none, which yields an empty list;
      // evaluateArgument indices are 1-based, so element 0 comes from argument 1.
      for (int i=0; i<arguments.size(); i++)
      {
        KPLObject value = evaluator.evaluateArgument(context,this,arguments,i+1);

        list.add(value);
      }

      return(new KPLList(list));
    }
    catch (Exception x)
    {
      // A failure in any argument aborts the whole list and is wrapped in a PredicateException.
      throw(new PredicateException(this,x));
    }
  }
}
