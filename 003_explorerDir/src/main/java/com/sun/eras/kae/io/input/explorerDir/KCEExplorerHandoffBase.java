/*
 * Routes a request for one slot of a fact either to the subclass's own local code or to a chain of
 * handoff classes. It also gives subclasses helpers to reach the fact store, read and write slots,
 * run parsers and merge parsed blocks into facts. Subclasses fill m_supportedSlots (class/slot key
 * to type name) and m_slots (slot name to handoff names) in their constructors, and locateFact
 * reads both tables on every call. Errors from store writes, slot writes and parsers are wrapped
 * in InputSourceFactException. Fact lookups and slot reads instead return null on failure.
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactException;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.facts.FactSlotException;
import com.sun.eras.kae.facts.store.IFactStorage;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.io.input.InputSourceFactException;
import com.sun.eras.kae.kpl.model.ConversionException;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.explorerDir.ExplorerDirEntityParser;
import com.sun.eras.parsers.explorerDir.FileIOException;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Subclasses must supply a logger and local(), and register their slots in the two tables before
 * locateFact is used.
 */
public abstract class KCEExplorerHandoffBase implements ExplorerHandoff
{
  
  /**
   * Used by handoff and getFactFromFactStore for their log output, so it must not return null.
   */
  protected abstract Logger getLogger();
  
  /* slot name -> ':'-separated handoff class names */
  protected Hashtable m_slots = new Hashtable();
  /* class/slot key -> slot type handled locally */
  protected Hashtable m_supportedSlots = new Hashtable();
  
  /**
   * Separator between the parts of composite instance names, so host "h1" and client "c1" give the
   * instance "h1|c1".
   */
  protected static String instanceGlue = "|";
  
  
  /**
   * A slot registered for this class in m_supportedSlots is built by local(). Otherwise, a slot
   * name present in m_slots is handed off. Anything else is rejected with SLOT_NOT_SUPPORTED.
   */
  public Fact locateFact(InputSourceContextExtension context, InputExplorerDir inputExplorerDir,
      String className, String instanceName, String slotName, Fact existingFact) throws InputSourceException
  {
    Fact fact = null;
    // Class and slot are combined so one slot name can be local for one class and unsupported for
    // another, while m_slots is keyed by slot name alone.
    String classSlotKey = FactKeyUtil.classSlotKey(className, slotName);
    String internalHandOffClassName = (String) m_slots.get(slotName);
    
    // Checked first, so local handling wins when a slot is registered in both tables.
    if ( m_supportedSlots.get(classSlotKey) != null )
    {
      fact = local(context, inputExplorerDir,
        className, instanceName, slotName, existingFact);
    }
    else if ( internalHandOffClassName != null )
    {
      fact  = handoff(context, inputExplorerDir,
         className, instanceName, slotName, existingFact );
    }
    else
    {
       String errStr = "While building fact in {0}, Slot {1} is not supported.";
       throw new InputSourceFactException(InputSourceFactException.SLOT_NOT_SUPPORTED,
          errStr, new Object[] {getClass().getName(), slotName}, null, null );
    }
    
    return fact;
  }
  
  /**
   * Receives the caller's existing fact untouched and returns whatever fact satisfies the request.
   */
  protected abstract Fact local(InputSourceContextExtension context, InputExplorerDir inputExplorerDir,
      String className, String instanceName, String slotName, Fact fact) throws InputSourceException;
  
  
  /**
   * Precondition: m_slots holds slotName. locateFact guarantees this, and without it the trim
   * below would throw a NullPointerException.
   */
  private Fact handoff(InputSourceContextExtension context, InputExplorerDir inputExplorerDir,
      String className, String instanceName, String slotName, Fact problemFact) throws InputSourceException
  {
      Logger l = getLogger();
      l.fine("Called " + getClass().getName() + ".locateFact(,,," + instanceName + "," + slotName + ",)");
      String internalHandOffClassName = (String) m_slots.get(slotName);
      // A name of only whitespace is an error, while surrounding spaces on a real name are not
      // trimmed before use.
      if ( internalHandOffClassName.trim().equals("") )
      {
        String errStr = "While building fact in {0}, Empty handoff class name found for slot {1}.";
        throw new InputSourceFactException(InputSourceFactException.EMPTY_HANDOFF_NAME,
            errStr, new Object[] {getClass().getName(), slotName}, null, null );
      }
      Fact handOffFact = null;
      // StringTokenizer skips empty tokens, so "A::B" tries A then B, and a value of only colons
      // tries nothing and ends in NO_VALID_DATA.
      StringTokenizer st = new StringTokenizer( internalHandOffClassName, ":" );
      InputSourceException lastIse = null;
      
      while ( st.hasMoreTokens() )
      {
        String handOffClassName = st.nextToken();
        try
        {
          // A handoff that throws leaves handOffFact null here, because any earlier non-null
          // result would already have returned.
          handOffFact = inputExplorerDir.callHandOff( context, handOffClassName,
              className, instanceName, slotName, problemFact );
        }
        catch ( InputSourceException ise )
        {
          l.log(Level.WARNING, 
               MessageLocalizer.makeLMS(InputSourceFactException.class,
                                        InputSourceFactException.HANDOFFEXCEPTIONKEY,
                                        "Handoff to {0} caused an exception for slot {1}.",
                                        new Object[] {handOffClassName, slotName}, null), ise);
          // Only the last failure becomes the cause of the final exception; earlier ones are only
          // logged.
          lastIse = ise;
        }
        
        // A null result without an exception also moves on to the next name.
        if ( handOffFact != null )
        {
          return( handOffFact );
        }
      }
      
      // Reached when every listed handoff returned null or threw.
      String errorStr = "No valid data were found for Class {0}, Instance {1} and Slot {2}.";
      throw new InputSourceFactException(InputSourceFactException.NO_VALID_DATA,
        errorStr, new Object[] {className, instanceName, slotName}, null, lastIse);
  }
  
  /**
   * BOOLEAN, DATE, DATETIME, INTEGER, REAL, STRING and TIME require a String value, which is
   * converted through the type's name. LIST requires a List. Any other type code throws
   * INVALID_SLOT_TYPE before the fact is touched.
   */
  protected void saveSlot(Fact fact, String slotName, int type, Object value)
      throws ConversionException, FactSlotException, InputSourceFactException
  {
    KPLObject obj = null;
    
    switch ( type )
    {
      // types built from their string form
      case KPLObject.BOOLEAN:
      case KPLObject.DATE:
      case KPLObject.DATETIME:
      case KPLObject.INTEGER:
      case KPLObject.REAL:
      case KPLObject.STRING:
      case KPLObject.TIME:
      {
        // The value must be a String, or the cast throws ClassCastException; typeToString supplies
        // the type name that objectFromString parses against.
        obj = KPLObject.objectFromString( KPLObject.typeToString(type), (String) value );
        break;
      }
      // list type
      case KPLObject.LIST:
      {
        // The value must be a List; it is wrapped as given.
        obj = new KPLList( (List) value );
        break;
      }
      default:
      {
        MessageKey errStr = InputSourceFactException.INVALID_SLOT_TYPE;
        throw new InputSourceFactException( errStr, "Invalid slot type passed in - {0}",
                                           new Object[] { new Integer(type) }, null, null );
      }
    }
    // The slot is set only after conversion succeeds, so a bad value or type leaves the fact
    // unchanged.
    fact.set(slotName, obj);
  }
  
  /*------------------------------------------------------------------------
   *
   * getFactStore
   *
   *------------------------------------------------------------------------
   */
  protected IFactStorage getFactStore( InputSourceContextExtension context )
      throws InputSourceFactException
  {
     // Determine fact store.
     //
     IFactStorage fact_store = context.inputSourceFactStore();
     
     // fail if there is no fact store.
     if ( null == fact_store )
     {
        // A missing store is fatal here, while the lookup and put helpers below quietly skip or
        // swallow problems.
        MessageKey errStr = InputSourceFactException.NOFACTSTOREKEY;
        throw new InputSourceFactException
           ( errStr, "The fact store is not accessible.", null, null, null );
     }
     
     return fact_store;
  }
  
  /**
   * get a Fact from FactStore.
   * @param store
   * @param factClass
   * @param id
   * @return the fact, or null if it could not be retrieved
   */
  protected Fact getFactFromFactStore( IFactStorage store, String factClass, String id )
  {
      Fact fact = null; /* quiet compiler */
      
      try
      {
          // A FactException is logged at finest and turned into null, so callers cannot tell a
          // failed lookup from a missing fact.
          fact = store.get(factClass, id);
      }
      catch (FactException e)
      {
         getLogger()
         .finest("Exception getting " + factClass + " Fact " + id + " from fact store.");
          fact = null;
      }
      return fact;
  }
  
  /**
   * @param parser
   * @param parseTargetText
   * @throws InputSourceFactException
   * @return the parsed blocks, or null if there is no parser
   */
  protected Vector getRawDataFromParser
   ( ExplorerDirEntityParser parser, String parseTargetText )
   throws InputSourceFactException, FileIOException
  {
     // No parser yields null rather than an empty vector, so callers must check for null;
     // parseTargetText only feeds the error message.
     if ( null == parser )
     {
         return null;
     }
     try
     {
        return parser.parse();
     }
     catch ( ParserException e )
     {
        // FileIOException passes through unwrapped so callers can handle missing files apart from
        // other parser errors, which become PARSERERRORKEY.
        if(e instanceof FileIOException)
           throw(FileIOException) e;
        
        String msg = "The parser for {0} content had an unrecoverable error.";
        throw new InputSourceFactException
           ( InputSourceFactException.PARSERERRORKEY,
             msg, new Object[] { parseTargetText },
             null, e
           );
     }
  }
  
  /**
   * Returns the slot value, or null if the fact or slot is missing.
   * @param fact
   * @param slot
   * @return KPLObject
   */
  protected KPLObject getSlotValueFromFact(Fact fact, String slot)
  {
     // A null fact, a null slot and a FactSlotException all give the same null result.
     if ( null != fact && null != slot )
     {
        try
        {
           return fact.value(slot);
        }
        catch ( FactSlotException fse )
        {
           return null;
        }
     }
     return null;             
  }
  /**
   * Add slot to fact.
   * @param fact
   * @param slot
   * @param value
   * @throws InputSourceFactException
   */
  protected void addSlotToFact( Fact fact, String slot, String value )
   throws InputSourceFactException
  {
     // Any null argument makes this a silent no-op.
     if ( null != fact && null != slot && null != value )
     {
        try
        {
          String className = fact.className();
          
          // The string is converted using the type name registered in m_supportedSlots for this
          // fact's class and slot. For example, BootParamEntry.key is registered as "string".
          fact.set( slot,
             KPLObject.objectFromString
                ( (String) m_supportedSlots.get(FactKeyUtil.classSlotKey(className, slot)), value
                )
              );           
        }
        catch ( FactSlotException fse )
        {
           String instance = ( null != fact? fact.instance(): "UNKNOWN" );
           String otherParams[] = { slot, fact.className(), instance };
           // Both failure kinds are reported with the same key and message, keeping the original
           // exception as the cause.
           throw new InputSourceFactException
           ( InputSourceFactException.CANNOTADDSLOTKEY,
             "The value for slot {0} could not be added to the fact for class {1} and instance {2}.",
             otherParams, null, fse );
        }
        catch( ConversionException ce )
        {
           String instance = ( null != fact? fact.instance(): "UNKNOWN" );
           String otherParams[] = { slot, fact.className(), instance };
           throw new InputSourceFactException
           ( InputSourceFactException.CANNOTADDSLOTKEY,
             "The value for slot {0} could not be added to the fact for class {1} and instance {2}.",
             otherParams, null, ce );
        }
     }
  }
  
  /**
   * Add slot to fact.
   * @param fact
   * @param slot
   * @param value
   * @throws InputSourceFactException
   */
  protected void addSlotToFact( Fact fact, String slot, KPLObject value )
   throws InputSourceFactException
  {
     // Same null rule as the String overload, but the value is stored as given with no type
     // lookup.
     if ( null != fact && null != slot && null != value )
     {
        try
        {
          fact.className();

          fact.set( slot, value );          
        }
        catch ( FactSlotException fse )
        {
           String instance = ( null != fact? fact.instance(): "UNKNOWN" );
           String otherParams[] = { slot, fact.className(), instance };
           throw new InputSourceFactException
           ( InputSourceFactException.CANNOTADDSLOTKEY,
             "The value for slot {0} could not be added to the fact for class {1} and instance {2}.",
             otherParams, null, fse );
        }
     }
  }
  
  /**
   * put fact into FactStorage.
   * @param store
   * @param fact
   * @throws InputSourceFactException
   */
  protected void putFactInFactStore( IFactStorage store, Fact fact )
   throws InputSourceFactException
  {
     // Null store or fact is a silent no-op; a FactException is wrapped with the fact's class and
     // instance.
     if ( null != store && null != fact )
     {
        try
        {
           store.put(fact);
        }
        catch (FactException e)
        {
           String factClass = fact.className();
           String instance = fact.instance();
           String otherParams[] = { factClass, instance };
           String errMsg = "The Fact for class {0} and instance id {1} could not be put into the fact store.";
           throw
            new InputSourceFactException
            ( InputSourceFactException.CANNOTPUTFACTKEY, errMsg, otherParams, null, e );
        }
     }
  }
  
  
  /**
   * merge parsed block into fact.
   * @param fact
   * @param pb
   * @throws InputSourceFactException
   */
  protected void mergeParsedBlockIntoFact(Fact fact, ParsedBlock pb )
   throws InputSourceFactException
  {
      // Only String keys are copied. A key is copied only when the slot is not yet present and is
      // registered for this fact's class, so existing values are never overwritten. For data
      // {key:"root", extra:"x"} with only key registered, key is set and extra skipped.
      if ( null != fact && null != pb )
      {
         String factClass = fact.className();
         Iterator iter = pb.data().keySet().iterator();
         Object nxtObjKey = null;
         Object valueObj = null;
         while(iter.hasNext())
         {
            nxtObjKey = iter.next();
            if(nxtObjKey instanceof String)
            {
               String nxtKey = (String) nxtObjKey;
               // Skipping present slots keeps values from earlier merges or direct sets.
               if(!fact.isSlotPresent(nxtKey))
               {
                  if(m_supportedSlots.get(FactKeyUtil.classSlotKey(factClass, nxtKey)) == null)
                     continue;

                  valueObj = pb.get(nxtKey);
                  
                  if(valueObj instanceof List)
                  {
                     List valueList = (List) valueObj;
                     Vector kplObjs = new Vector();
                     Object obj = null;
                     Iterator objIter = valueList.iterator();
                     while(objIter.hasNext())
                     {
                        obj = objIter.next();
                        // Each list element must be a String or the cast throws
                        // ClassCastException.
                        kplObjs.add(new KPLString((String)obj));
                     }
                     // List values bypass the registered type name and are stored as a list of
                     // strings.
                     this.addSlotToFact(fact, nxtKey, new KPLList(kplObjs));
                  }
                  else
                  {
                     if(valueObj instanceof String)
                     {
                        // Scalar values go through the String overload, which converts them using
                        // the registered type name.
                        this.addSlotToFact(fact, nxtKey, (String)valueObj);
                     }
                     else
                     {
                        // Non-String scalars are converted through their toString() text first.
                        this.addSlotToFact(fact, nxtKey, valueObj.toString());
                     }
                  }
               }
            }
         }
      }
  }
  
  /**
   * Prints stack trace to a string.
   * @param e
   * @return the stack trace text
   */
  public final String stackTraceAsString( Exception e )
  {
    // Captures the full printed trace, causes included, into an in-memory buffer and returns it as
    // one string.
    StringWriter stringWriter = new StringWriter();
    PrintWriter pw = new PrintWriter(stringWriter);
    e.printStackTrace(pw);
    return(stringWriter.toString());
  }
  
}
