package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.common.util.MessageKey;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;

import java.util.Vector;

/**
 *
 * KPL predicate <CODE>classSlot</CODE>. <p>The first
 *        argument is the factClass-name.
 *        Remaining arguments are arguments for 
 *        <CODE>Fact.instanceFull()</CODE> and names the fact
 *        containing the slot. The last argument names the
 *        slot.
 *    </p>
 */
public final class P_classSlot implements IKPLPredicate {
  
  public P_classSlot() {
    super();
  }
  
  /**
   * <code>arity</code>, return number of arguments.
   * @return number of expected arguments, -1 if variable
   */
  public int arity() {
    // The number of expected arguments, if the predicate
    //   supports no specific number of arguments (variable)
    //   then return -1 here.
    return (-1);
  }
  
    /**
     * <code>arityMin</code>, return minimum number of arguments.
     * @return minimum number of arguments, -1
     *   if there is no
     *   minimum.
     */
    public int arityMin() {
        // At least three arguments are needed: class name, at least one instance id part and the
        // slot name.
        return (3);
    }
    
    /**
     * <code>arityMax</code>, return maximum number of arguments.
     * @return maximum number of arguments, -1
     *   if there is no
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
   * @exception PredicateException if the predicate terminated with an
   * exception condition
   */
  public KPLObject evaluate(
    PredicateContext predicateContext,
    KPLEvaluator evaluator,
    java.util.Vector arguments
  )
  throws
  PredicateException {
    try {
      //
      // Arg1: factclass name (String)
      KPLString factClassName=(KPLString)evaluator
      .evaluateArgument(predicateContext,this,arguments,1);
      //
      // Arg2, ..., argn-1, instanceIds:
      Vector metaFactInstanceIds=new Vector();
      // Arguments 2 through size() - 1 form the instance id, and the last argument is left out
      // because it names the slot. For example, with 4 arguments, parts 2 and 3 build the id and
      // argument 4 is the slot.
      for (int i=2;i<arguments.size();i++) {
        metaFactInstanceIds.add(((KPLString)evaluator.
          evaluateArgument(predicateContext,this,arguments,i)).value());
      }
      
      //Move val to new java String instance id obj:
      String ids=Fact.instanceFull(metaFactInstanceIds);
      
      //Get the last arg, the slotname:
      KPLString slotname=(KPLString)evaluator.
        evaluateArgument(predicateContext,this,arguments,arguments.size());
      //
      // Use factlocator to locate the fact:
      Fact fact =
              predicateContext.getFactLocator()
               .locateFact(factClassName.value(),ids,slotname.value());
      
      
      //
      //PHASE: see if we got a match:
      if (fact==null) {
          // A missing fact is reported with its class, id and slot, and is then wrapped in
          // PredicateException like every other failure.
          throw new PredicateFactException(
              new MessageKey("locateFact")
              ,factClassName.value(),ids,slotname.value()
          );
      }
      // Slot exists, return it.
      return (fact.value(slotname.value()));
    } catch (PredicateFactException e) {
        throw (new PredicateException(this,e));
    } catch (Exception e) {
      // throw a PredicateException
      throw (new PredicateException(this,e));
    }
  }
}
