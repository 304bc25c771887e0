package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.common.util.MessageKey;
import com.sun.eras.kae.engine.EngineTerminateException;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.patch.CheckPatch;
import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Determines whether some number of patches should be applied to a Package.
 */
public final class P_pkgPatchCheck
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
    // Together with arityMin of 4 and arityMax of -1, this lets callers pass any number of patch
    // ids after host, package and version.
    return -1;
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
    return -1;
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
    // Every position uses the same type code, because each argument, patch ids included, is cast
    // to KPLString.
    return KPLObject.STRING;
  }

  /**
   * Evaluates a pkgPatchCheck predicate containing the specified list of 
   * arguments.
   *
   * @param context   Predicate Context information.
   * @param engine    Associated KPL Evaluator.
   * @param arguments Predicate arguments.
   * @return Result of the patch check.
   */
  public KPLObject evaluate(PredicateContext context,
                            KPLEvaluator     engine,
                            Vector           arguments)
    throws PredicateException
  {
    KPLString          hostName     = null;
    KPLString          pkgName      = null;    
    KPLString          pkgVersion   = null;        
    
    try
    {
      // .............................................
      // Evaluate the predicate arguments.
      // .............................................

      hostName = (KPLString)engine.evaluateArgument(context, this, arguments,1);
      pkgName  = (KPLString)engine.evaluateArgument(context, this, arguments,2);
      pkgVersion = (KPLString)engine.evaluateArgument(context, this, arguments,3);


      // .............................................
      // Read the rest of the Strings provided as 
      // arguments.
      // .............................................

      Vector             patchList = new Vector();
      
      // Positions are 1-based and the upper bound is inclusive, so every argument from the fourth
      // onward is read as a patch id. With 5 arguments, positions 4 and 5 are read.
      for (int i = 4; i <= arguments.size(); i++)
      {
        patchList.add(((KPLString)engine.evaluateArgument(context, this, arguments, i)).value());
      }
        
      // .............................................
      // Reset the analysis and recommendation
      // variables.
      // .............................................
      
      engine.setVariable("PkgPatchAnalysis", new KPLString(""));
      engine.setVariable("PkgPatchRecommendation", new KPLString(""));
      
      Vector             keys = new Vector();
      Fact               localFact = null;
      
      // Patch ids are tried in argument order, and the first PackagePatch fact found is used.
      // Later ids are not looked up. A lookup error counts as not found, so the next id is tried.
      for(int a = 0; a < patchList.size(); a++ )
      {
        String           patchAttrib = (String)patchList.elementAt(a);
        
        keys    = new Vector();      
        
        keys.add(pkgName.value()); 
        keys.add(pkgVersion.value());                 
        keys.add(patchAttrib);
        
        String         hashKey = Fact.instanceFull(keys);
        String         hashAttr = "patchList";
        
        try
        {
          localFact =  context.getFactLocator().locateFact("PackagePatch", hashKey, hashAttr) ;
        }
        catch( Exception e )
        {
          // Ignore this exception if any.
          localFact = null;
        }
        if( localFact != null )
          break;
      }
      
      // When none of the ids match, the result is true. PkgPatchAnalysis and
      // PkgPatchRecommendation stay empty, and the number and revision lists are not set.
      if(localFact == null)
      {
        // No package patch fact found - nothing to check.
        return new KPLBoolean(true);
      }
      
      
      int                iPatchInventoryIndex = 1;
                         
      // .............................................
      // Get the list of patches - if present.
      // .............................................
      Vector             value    = null;
      // The patchList attribute must hold a KPLList, or the cast fails and is rethrown as a
      // PredicateException.
      value    = ((KPLList)localFact.value("patchList")).value();
      
      
      String             patchEngineNote          = "";
      String             patchAnalysis            = "";
      String             patchRecommendation      = "";
      
      boolean            patchResult              = true;


      // These vectors go to checkInstalledPatchList, and whatever it leaves in patchNumbers and
      // patchRevisions is published when the check fails.
      Vector             patchNumbers             = new Vector();
      Vector             patchRevisions           = new Vector();
      Hashtable          systemValues             = new Hashtable();


      
      
      // ....................................
      // Setup the analysis recommendation text.
      // ....................................
      
      patchAnalysis =  "Analysis indicates the following patch conditions are present:";      
      
      CheckPatch         checkPatch = null;
      checkPatch = new CheckPatch(context.getPatchFactContext());

      // ....................................
      // Check the installed patch list.
      // ....................................
      
      patchResult = checkPatch.checkInstalledPatchList(context.getPatchFactContext(), 
				hostName.value(), 
				context.checkRunningId(),
				pkgName.value(), 
				value, 
				null,
				patchNumbers, 
				patchRevisions, 
				systemValues);

      if(!patchResult)
      {
        patchEngineNote     += checkPatch.execution();
        // Each part begins with a newline so it appears under the heading line set above.
        patchAnalysis       += "\n" + checkPatch.analysis();
        patchRecommendation += "\n" + checkPatch.recommendation();
      }
      
      // patchEngineNote starts empty and is appended to only when the check fails. So only a
      // failed check that produced execution text stops the run instead of returning false.
      if( !patchEngineNote.equals("") )
      {
        throw new EngineTerminateException(
          new MessageKey("executionTerminatingWithNotes"),patchEngineNote,
          new String[] { patchEngineNote }, null, null);
      }
      
      // If no patch failures occurred, then do not update the patch information.
      if(!patchResult)
      {
        // These are set only on failure. On success the analysis and recommendation keep the empty
        // values set above.
        engine.setVariable("PkgPatchAnalysis", new KPLString(patchAnalysis));
        engine.setVariable("PkgPatchNumbers", new KPLList(patchNumbers));
        engine.setVariable("PkgPatchRecommendation", new KPLString(patchRecommendation));
        engine.setVariable("PkgPatchRevisions", new KPLList(patchRevisions));
      }
      
      // .............................................
      // Return the result of the patch check.
      // .............................................

      return new KPLBoolean(patchResult);
    }
    catch (Exception exception)
    {
      throw new PredicateException(this, exception);
    }
  } // evaluate()

  // ---- END: com.sun.eras.kae.kpl.predicates.IKPLPredicate interface ----
 
} // class P_pkgPatchCheck
