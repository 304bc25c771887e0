/*
 * Builds a fact whose instance name is assembled from several string parts, gives it one slot
 * holding the last argument's value, and hands it to KCERFA.consolidate with the fact analyzer
 * context. Argument 1 is the class name, the last two are slot name and value, and every argument
 * between them is an instance part. A CreatedBy slot is added when a running id is present. A
 * hostId slot is added when the known class fact has one.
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

public final class P_createClassSlot
                                                                                                                                                                implements  IKPLPredicate
{  
  public int arity()
  {
    return -1;
  }

  public int arityMin()
  {
    return 4;
  }

  public int arityMax()
  {
    return -1;
  }

  /**
   * The last argument is the slot value, and the slot's type is taken from the value itself, so
   * only it reports ANY. All others report STRING.
   */
  public int argumentType(int i, int arity)
  {
    return ((i == arity) ? KPLObject.ANY : KPLObject.STRING);
  }

  public KPLObject evaluate(   PredicateContext context
                             , KPLEvaluator   evaluator
                             , Vector         arguments
                           )
    throws PredicateException
  {
    try
    {
      KPLString className     = (KPLString) evaluator.evaluateArgument(context,this,arguments,1);
      Vector    instanceParts = new Vector ();
      
      // The loop stops before the last two arguments; with 5 arguments it reads parts from
      // arguments 2 and 3, and with the minimum of 4 only argument 2.
      for (int i=2; i<arguments.size()-1; i++)
          instanceParts.add(((KPLString) evaluator.evaluateArgument(context,this,arguments,i)).value());
      
      KPLString  slotName  = (KPLString) evaluator.evaluateArgument(context,this,arguments,arguments.size()-1);
      KPLObject  slotValue = evaluator.evaluateArgument(context,this,arguments,arguments.size());

      // Create fact

      String instance = Fact.instanceFull (instanceParts);
      Fact   fact     = new Fact (className.value(),instance);

      // Create slot
      
      Slot   slot       = new Slot (slotName.value(),slotValue.type(),false,null); 
      
      slot.set(slotValue);      
      fact.addSlot     (slot);
      
      // A null running id leaves the fact without a CreatedBy slot.
      String createdBy = context.checkRunningId (); 
      
      if (createdBy != null)
      {
        slot = new Slot ("CreatedBy",KPLObject.STRING,false,null);
        
        slot.set (new KPLString (createdBy));
        fact.addSlot (slot);
      }
      
      // Set hostId attribute
      
      Fact factClass = context.getFactManager().getFactClass (className.value());
      
      // The hostId slot takes the first instance part, argument 2, which always exists because at
      // least 4 arguments are required; an unknown class gets no hostId slot.
      if ((factClass != null) && (factClass.getSlot("hostId") != null))
      {
        slot = new Slot ("hostId",KPLObject.STRING,false,null);
        
        slot.set (new KPLString ((String) instanceParts.elementAt(0)));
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
