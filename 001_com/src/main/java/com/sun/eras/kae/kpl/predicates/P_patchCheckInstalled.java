package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.patch.ObsoletePatch;
import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLInteger;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;

import java.util.Vector;

/**
 * Determines whether a given patch is installed.  It does this by looking at 
 * the <em>HostPatch</em> facts.
 */
public final class P_patchCheckInstalled
  implements IKPLPredicate
{
  // ---- BEGIN: com.sun.eras.kae.kpl.predicates.IKPLPredicate interface ----

  /**
   * Returns the number of Predicate arguments.
   *
   * @return Number of Predicate arguments.
   */
  public int arity()
  {
    return 4;
  }

  /**
   * Returns the minimum number of Predicate arguments.
   *
   * @return Minimum Predicate arguments.
   */
  public int arityMin()
  {
    return 4;
  }

  /**
   * Returns the maximum number of Predicate arguments.
   *
   * @return Maximum Predicate arguments.
   */
  public int arityMax()
  {
    return 4;
  }

  /**
   * Returns the type of KPL argument required by this predicate.
   *
   * @param argument Argument position.
   * @param arity    Arity in effect for an argument.
   * @return KPL argument type.
   */
  public int argumentType(int argument,
                          int arity)
  {
    // Positions are 1-based: the fourth argument (revision) has its own type code, and positions 1
    // to 3 share the other one.
    return argument > 3
      ? KPLObject.INTEGER : KPLObject.STRING;
  }

  /**
   * Evaluates a patchCheckInstalled predicate containing the specified list of 
   * arguments.
   *
   * @param context   Predicate Context information.
   * @param engine    Associated KPL Evaluator.
   * @param arguments Predicate arguments.
   * @return Result of comparing the installed revision with the given revision.
   */
  public KPLObject evaluate(PredicateContext context,
                            KPLEvaluator     engine,
                            Vector           arguments)
    throws PredicateException
  {
    // These are declared outside the try so the final catch can report them. Any that had not been
    // evaluated when the failure happened are still null there.
    KPLString   hostName   = null;
    KPLString   patchId    = null;
    KPLString   operator   = null;
    KPLInteger  revision   = null;
    
    try
    {
      // .............................................
      // Evaluate the predicate arguments.
      // .............................................

      hostName = (KPLString)engine.evaluateArgument(context, this, arguments,1);
      patchId  = (KPLString)engine.evaluateArgument(context, this, arguments,2);
      operator = (KPLString)engine.evaluateArgument(context, this, arguments,3);
      revision = (KPLInteger)engine.evaluateArgument(context, this, arguments,4);

      
      // .............................................
      // Reset the installed flag.
      // .............................................
      
      engine.setVariable("PatchIsInstalled", new KPLBoolean(false));
      
      
      // .............................................
      // Create the hash key that we use to locate 
      // HostPatch facts.
      // .............................................
      
      Vector            keys       = new Vector();

      // The key is built from host name first and patch id second. Changing this order produces a
      // different key.
      keys.add(hostName.value());
      keys.add(patchId.value());
      
      String            hashKey  = Fact.instanceFull(keys), 
                        hashAttr= "patchRevision";
      Fact              fact    = null;
      
      
      // .............................................
      // Locate the HostPatch fact from which we get
      // the revision number.
      // .............................................
      

      try {
    	  // A failed lookup is rethrown with the host and patch, so the report names what was
    	  // being searched for.
    	  fact = context.getFactLocator().locateFact("HostPatch", hashKey, hashAttr);
      }
      catch (Exception e) {
          throw new PredicateFactException(this, hostName, patchId, e);
      }
      
      // A missing HostPatch fact is an error, not "not installed". PatchIsInstalled keeps the
      // false value set above.
      if (fact == null)
      {
        throw new PredicateFactException(this, hostName, patchId);
      }
      
      // If patchRevision does not hold a KPLInteger, the cast fails and the general catch reports
      // all four arguments.
      KPLInteger         result  = (KPLInteger)fact.value(hashAttr);
      long               revisionNumber = result.value();
      
      
      // .............................................
      // Now check if  patch is obsolete.
      // .............................................
      
      ObsoletePatch      obsoletePatch  = new ObsoletePatch();
      String             objectId       = patchId.value();
      
      
      // An obsolete patch only adds a check note. Evaluation carries on as normal.
      if( obsoletePatch.isObsoletePatch(context.getPatchFactContext(), objectId, 1L) )
      {
        context.addCheckNote("This check is referencing an obsolete patch, " + objectId + ".");
      }
      
      
      // .............................................
      // Store just the patch number.
      // .............................................
      
      engine.setVariable("PatchInstalledNum", patchId);
      
      
      // .............................................
      // Build the installed patch version from the
      // revision number.
      // .............................................
      
      if ( revisionNumber > 0 )
      {
        // The revision is padded to width 2 with '0', so revision 3 of patch "123456" yields
        // "123456-03".
        String           tempRev = KPLInteger.padInteger(revisionNumber, 2, '0');

        engine.setVariable("PatchInstalled",new KPLString(patchId.value() + "-" + tempRev));        
        engine.setVariable("PatchInstalledRev", new KPLInteger(revisionNumber));        
        engine.setVariable("PatchIsInstalled", new KPLBoolean(true));
      }
      else
      {
        // A revision of zero or less counts as not installed.
        engine.setVariable("PatchIsInstalled", new KPLBoolean(false));
      }
      // The result comes only from comparing the stored revision with the given one, whatever
      // PatchIsInstalled says. A revision of 0 still takes part in the comparison.
      return new KPLBoolean(KPLInteger.compare(result, operator.value(), revision));
    }
    catch (PredicateException e)
    {
      // Predicate failures are wrapped again with this predicate. Other exceptions also carry the
      // four arguments, which may be null.
      throw new PredicateException(this, e);
    }    
    catch (Exception exception)
    {
      throw new PredicateFactException(this, hostName, patchId, operator, 
        revision, exception);
    }
  } // evaluate()

  // ---- END: com.sun.eras.kae.kpl.predicates.IKPLPredicate interface ----
 
} // class P_patchCheckInstalled
