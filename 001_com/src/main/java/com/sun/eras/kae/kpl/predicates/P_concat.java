/*
 * Joins the evaluated values of two or more arguments, in order, into one KPLString.
 */
package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;

import java.util.Vector;

public final class P_concat
                                                                                                                                                                implements  IKPLPredicate
{
  public int arity()
  {
    return -1;
  }

  public int arityMin()
  {
    return 2;
  }
  
  public int arityMax()
  {
    return -1;
  }

  public int argumentType(int i, int arity)
  {
    return KPLObject.STRING;
  }

  public KPLObject evaluate(   PredicateContext context
                             , KPLEvaluator   evaluator
                             , Vector         arguments
                           )                   
    throws      PredicateException
  {
    try
    {
      // 256 is only the starting capacity; the buffer grows as needed for longer results.
      StringBuffer buffer = new StringBuffer(256);
      
      // Indices passed to evaluateArgument are 1-based, hence i+1; append(Object) uses each
      // value's string form, so arguments "ab" and "cd" give "abcd".
      for (int i=0; i<arguments.size(); i++)
          buffer.append(evaluator.evaluateArgument(context,this,arguments,i+1));
  
      // Return result
  
      return(new KPLString(buffer.toString()));
    }
    catch (Exception x)
    {
      // An error in any argument abandons the partial result and reaches the caller only as a
      // PredicateException.
      throw(new PredicateException(this,x));
    }
  }  
}
