package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;

/**
 *
 * KPL predicate <CODE>cmlEncode</CODE>
 * Concatenates the evaluated arguments and XML-encodes the result.
 */
public final class P_cmlEncode implements IKPLPredicate {
	
	public P_cmlEncode() {
		super();
	}
	
  
  /**
   * <code>arity</code>, return number of arguments.
   * @return number of expected arguments, -1 if variable
   */
  public int arity() {
    // The number of expected arguments, if the predicate
    // supports no specific number of arguments (variable)
    // then return -1 here.
    return (-1);
  }

  /**
   * <code>arityMin</code>, return minimum number of arguments.
   * @return minimum number of arguments, -1 if there is no
   *   minimum.
   */
  public int arityMin() {
    return (1);
  }

  /**
   * <code>arityMax</code>, return maximum number of arguments.
   * @return maximum number of arguments, -1 if there is no
   *   maximum.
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
   * @exception PredicateException if the predicate
   * terminated with an exception condition
   */
  public KPLObject evaluate(
    PredicateContext predicateContext,
    KPLEvaluator evaluator,
    java.util.Vector arguments
  )
  throws
  PredicateException {
    try {

      // 256 is only the starting capacity, and the buffer grows as needed.
      StringBuffer buffer = new StringBuffer(256);

      // evaluateArgument numbers arguments from 1, hence i+1. Results are appended through their
      // string form with no separator, so "a<" and "b" become "a<b" before encoding.
      for (int i=0;i<arguments.size();i++) {
        buffer.append(
          evaluator.evaluateArgument(
            predicateContext,
            this,
            arguments,
            i+1));
      }

      // Encoding runs once over the whole concatenated buffer, from 0 to its full length, and
      // modifies the buffer in place.
      com.sun.eras
        .common
        .util
        .StringUtil
        .encodeXmlStringBuffer(
          buffer,
          0,
          buffer.length()
        );

      return (
        new KPLString(
        buffer.toString()));

    } catch (Exception e) {

      // Any evaluation or encoding failure is rethrown wrapped with this predicate, so callers see
      // only PredicateException.
      throw (new PredicateException(this,e));

    }
  }
}
