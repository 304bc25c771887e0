/*
 * Searches a file for its first line matching a Perl5 regular expression and reports whether one
 * was found. A host id, when given, selects the input source; otherwise the first input source is
 * used. The source maps the path to a local File, which is read line by line. On a match, the
 * capture groups and the whole line become evaluator variables. Read and match errors yield false,
 * while argument and host lookup errors become a PredicateException.
 */
package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.kae.engine.kce.KCELogger;
import com.sun.eras.kae.io.input.InputSource;
import com.sun.eras.kae.io.input.InputSourceExtension;
import com.sun.eras.kae.io.input.InputSourceNotExtendedException;
import com.sun.eras.kae.io.input.InputSourceVector;
import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import org.apache.oro.text.perl.Perl5Util;
import org.apache.oro.text.regex.MatchResult;

public final class P_containsLine
                                                                                                                                                                implements  IKPLPredicate
{
  public P_containsLine()
  {
    // One Perl5Util per predicate instance; it keeps the state of its last match, which getMatch
    // later reads back, so match must come first.
    matcher = new Perl5Util ();
  }
  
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
    return 3;
  }

  public int argumentType(int i, int arity)
  {
    return KPLObject.STRING;
  }

  public KPLObject evaluate(   PredicateContext context
                             , KPLEvaluator   evaluator
                             , Vector         arguments
                           )                      
    throws PredicateException
  {
    // Declarations

    boolean            entered;
    String             hostId;
    String             filepath;
    String             regexp;
    KCELogger          logger;
    InputSourceVector  inputSourceVector;
    InputSourceExtension hostInputSource;
    String             matchVariableName;
    KPLString          matchVariableValue;
    String             buffer;

    // Initializations

    try
    {
      logger     = context.logger();
      entered    = false;
      if (entered)
          logger.logTrace("P_containsLine.evaluate called");
    
      inputSourceVector = context.getFactManager().inputSources();
      hostInputSource   = null;

      // Host id explicitely specified ?

      if (arguments.size() != 2)
      {
        // Only 2 or 3 arguments are handled; any other count returns false instead of throwing.
        if (arguments.size() != 3)
        {
          logger.logTrace("P_containsLine.evaluate: Wrong number of arguments "+arguments.size());
          return(new KPLBoolean(false)); 
        }
        
        // In the three-argument form the host id is argument 1 and path and pattern are arguments
        // 2 and 3; each must evaluate to a KPLString.
        filepath = ((KPLString) evaluator.evaluateArgument(context,this,arguments,2)).value();
        regexp   = ((KPLString) evaluator.evaluateArgument(context,this,arguments,3)).value();
        hostId   = ((KPLString) evaluator.evaluateArgument(context,this,arguments,1)).value();
        
        Iterator shs = inputSourceVector.iterator();
        
        while (shs.hasNext())
        {
          InputSource s = (InputSource) shs.next();
          
          // The first source whose hostId equals the argument decides the outcome. It is used if
          // it is an InputSourceExtension; otherwise InputSourceNotExtendedException is thrown,
          // which the outer catch wraps.
          if (hostId.equals(s.hostId()))
          {
            if (s instanceof InputSourceExtension)
            {
              hostInputSource = (InputSourceExtension) s;
              break;
            }
            else
            {
              throw (new InputSourceNotExtendedException(s));
            }
          }
        }
        
        if (hostInputSource == null)
        {
          if (entered)
            logger.logTrace("P_containsLine.evaluate: No explorer found for hostid \""+hostId+"\"");
          
          return(new KPLBoolean(false)); 
        }
      }
      
      // Host id not explicitely specified, use default host
      
      else
      {
        filepath = ((KPLString) evaluator.evaluateArgument(context,this,arguments,1)).value();
        regexp   = ((KPLString) evaluator.evaluateArgument(context,this,arguments,2)).value();
        
        // With no host id the first input source is used; an empty vector makes firstElement
        // throw, which ends as a PredicateException.
        InputSource si = (InputSource) inputSourceVector.firstElement();
        
        if (si instanceof InputSourceExtension)
          hostInputSource = (InputSourceExtension) si;
        else
          throw (new InputSourceNotExtendedException(si));
      }
      
      if (entered)
      {
        logger.logTrace("P_containsLine.evaluate: ...filepath=\""+filepath+"\"\n"+
                           "...hostInputSource=\""+hostInputSource+"\"\n"+
                           "...regexp=\""+regexp+"\"");
      }
      
      // Match return value

      boolean isOk = false;
      BufferedReader bufferedReader = null;
      
      try
      {
        // Scan the file, searching for matching lines
  
        File           file            = hostInputSource.mapFileName (filepath);
        bufferedReader  = new BufferedReader (new FileReader (file));
    
        // Only the first matching line counts: the loop breaks right after storing its variables,
        // so later matching lines are never seen.
        while ((buffer = bufferedReader.readLine()) != null)
        {
          if(matcher.match (regexp,buffer))
          {
            MatchResult match  = matcher.getMatch();
            // groups() counts group 0, the whole match, so nb-1 capture groups are copied; the
            // pattern /(\w+)=(\d+)/ on the line port=80 gives nb 3, setting containsLine1 to port
            // and containsLine2 to 80.
            int         nb     = match.groups();
  
            for (int i=0; i<nb-1; i++)
            {
              // Set the matching value as a variable
  
              matchVariableName  = "containsLine"+(i+1);
              String group       = match.group (i+1);
              // A group that took no part in the match yields null and is stored as an empty
              // string.
              matchVariableValue = new KPLString(group == null ? "" : group);
  
              evaluator.setVariable(matchVariableName,matchVariableValue);
            }
  
            // Set containingLine variable 
                        
            evaluator.setVariable ("containingLine",new KPLString(buffer));
            isOk = true ;
            break;
          }
        }
      }

      // Trace exception(s) but not throw to predicate caller
      
      catch (Exception x)
      { 
        // Errors while mapping, opening, reading or matching, such as a missing file or a bad
        // pattern, are logged and reported as false rather than thrown.
        logger.logException(KCELogger.EXCEPTIONS,"P_containsLine.evaluate",x);
        return(new KPLBoolean(false));
      }        

      finally
      {
        // The reader is closed on every exit from the scan, including the early false return; a
        // failure to close is ignored.
        if (bufferedReader != null)
        {
          try
          {
            bufferedReader.close();
          }
          catch (IOException e)
          {
          }
        }
      }

      return (new KPLBoolean (isOk));
    }
    catch (Exception x)
    {
      throw(new PredicateException(this,x));
    }
  }
  
  // Fields
  
  private  Perl5Util matcher;  
}
