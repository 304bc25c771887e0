/*
 * Creates a fact of a given class and instance carrying one slot set to the fourth argument's
 * value, then passes it to KCERFA.consolidate with the fact analyzer context and returns true.
 * Arguments 1 to 3 are class name, instance name and slot name. Each must evaluate to a KPLString,
 * or the cast fails and is wrapped in a PredicateException.
 */
package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.Slot;
import com.sun.eras.kae.facts.rfa.KCERFA;
import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;

import java.util.Vector;

public final class P_createFactSlot
                                                                                                                                                                implements  IKPLPredicate
{  
  public int arity()
  {
    return 4;
  }

  public int arityMin()
  {
    return 4;
  }

  public int arityMax()
  {
    return 4;
  }

  public int argumentType(int i, int arity)
  {
    // Argument 4 is the slot value, typed from the value itself, so it alone reports ANY.
    return ((i == arity) ? KPLObject.ANY : KPLObject.STRING);
  }

  public KPLObject  evaluate(   PredicateContext context
                             , KPLEvaluator   evaluator
                             , Vector         arguments
                           )
    throws PredicateException
  {
    try
    {
      KPLString className = (KPLString) evaluator.evaluateArgument(context,this,arguments,1);
      KPLString instance  = (KPLString) evaluator.evaluateArgument(context,this,arguments,2);
      KPLString slotName  = (KPLString) evaluator.evaluateArgument(context,this,arguments,3);
      KPLObject slotValue = evaluator.evaluateArgument(context,this,arguments,4);

      // Create fact
      
      Fact fact = new Fact (className.value(),instance.value());

      // Create slot
      
      Slot   slot       = new Slot (slotName.value(),slotValue.type(),false,null); 
      
      slot.set(slotValue);      
      // The slot is filled before it is added; unlike the variant taking instance parts, no hostId
      // slot is set here.
      fact.addSlot     (slot);
      
      String createdBy = context.checkRunningId (); 
      
      // When checkRunningId returns a string, a CreatedBy slot records it on the fact; when it
      // returns null, the fact carries only the one slot.
      if (createdBy != null)
      {
        slot = new Slot ("CreatedBy",KPLObject.STRING,false,null);
        
        slot.set (new KPLString (createdBy));
        fact.addSlot (slot);
      }
      
      // Consolidate fact

      new KCERFA ().
      consolidate (context.getFactAnalyzerContext(), fact);
      
      // Return OK
      
      return (new KPLBoolean(true));
    }
    catch (Exception x)
    {
      throw(new PredicateException(this,x));
    }
  }
}
