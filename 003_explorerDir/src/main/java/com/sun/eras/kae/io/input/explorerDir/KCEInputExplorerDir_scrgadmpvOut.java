/*
 * Turns the blocks EDParseScrgadmpvOut produces for an explorer directory into cluster facts,
 * which are written straight into the context's fact store. The Host fact then records lists of
 * those facts. Each call parses the whole file again and stores one fact per ClusterResource,
 * ClusterResourceType and ClusterResourceGroup block through BuildFact. It then rewrites the
 * Host's three cluster list slots and its resource count. Instance names join the host id and the
 * block's name with instanceGlue, so the Host lists and the stored facts use the same keys. The
 * Host fact is returned whatever className or slotName was requested.
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactException;
import com.sun.eras.kae.facts.store.IFactStorage;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.io.input.InputSourceFactException;
import com.sun.eras.kae.kpl.model.KPLInteger;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLString;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.explorerDir.EDParseScrgadmpvOut;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * Fill in the objects from this input source.
 */
@SuppressWarnings("unchecked")
public class KCEInputExplorerDir_scrgadmpvOut
     implements ExplorerHandoff {

  private static Logger logger =
      Logger.getLogger(KCEInputExplorerDir_scrgadmpvOut.class.getName());

  /**
   * Separator for instance names; host "h1" and resource "rs-a" give the instance "h1|rs-a".
   */
  private static String instanceGlue = "|";

  /**
   * Build a fact from the input source.
   *
   * @param fact the empty fact to fill with values
   * @param className  the class identifier
   * @param instanceName the instance identifier
   * @param slotName slot name
   * @return a Fact structure or null if fact couldn't be built.
   * @throws InputSourceException if file can't be read or parsed, or conversion errors.
   */
  public Fact locateFact(
      InputSourceContextExtension ctx,
      InputExplorerDir sourceData,
      String          className,
      String          instanceName,
      String          slotName,
      Fact             fact
      )  throws InputSourceException
  {
      boolean trace = false;

      if (trace)
          logger.fine("KCEInputExplorerDir_iPlanetHostPackage.locateFact(,,"
                 +className+","
                 +instanceName+","
                 +slotName+",) called\n");

      Fact resultFact = null;
      String dirPath = sourceData.path();
      // A missing explorer directory returns null here rather than raising an exception as the
      // other explorer sources do.
      if (dirPath == null)
          return resultFact;
      String hostId = sourceData.hostId();

      // The InputSourceContextExtension provides the FactStore we return into.
      Object stor = null;
      IFactStorage factStore = null;
      try
      {
          // Any failure to obtain the store is wrapped as NOFACTSTOREKEY, because all results are
          // written into that store.
          factStore = ctx.inputSourceFactStore();
      }
      catch (Exception e)
      {
          throw new InputSourceFactException(
              InputSourceFactException.NOFACTSTOREKEY,
              "The fact store is not accessible." ,
              null, null, e);
      }

      // Load up data and collect the resource, type and group names.
      ArrayList rtNames = new ArrayList();
      ArrayList rgNames = new ArrayList();
      ArrayList rNames = new ArrayList();
      EDParseScrgadmpvOut parser =
          new EDParseScrgadmpvOut(dirPath);
      parser.setTrace(trace);

      ParsedBlock blockData;
      try
      {
          Vector parsedBlocks = parser.parse();
          Iterator blockIterator = parsedBlocks.iterator();
          while (blockIterator.hasNext())
          {
              blockData = (ParsedBlock)blockIterator.next();
              if (trace)
                  logger.fine("ParsedBlock "+blockData.toString());

              String blockName = blockData.name();
              // The name is collected before BuildFact runs, so a block whose fact fails to build
              // is still listed on the Host.
              String name = (String) blockData.data().get("name");

              if ("ClusterResource".equals(blockName))
                  rNames.add(name);
              else if ("ClusterResourceType".equals(blockName))
                  rtNames.add(name);
              else if ("ClusterResourceGroup".equals(blockName))
                  rgNames.add(name);

              try
              {
                  // A FactException on one block is swallowed so the remaining blocks are still
                  // stored.
                  BuildFact(blockData, hostId, factStore);
              }
              catch (FactException e)
              {
                  if (trace)
                      logger.log(Level.FINE,"KCEException in BuildFact(,,):", e);
                  // A failure on one block does not stop the others.
              }
          }
      }
      catch (ParserException parserEx)
      {
          throw new InputSourceFactException(
              InputSourceFactException.PARSERERRORKEY,
              "The parser for {0} content had an unrecoverable error." ,
              new Object[] { className }, null,
              parserEx);
      }

      // NOW GET THE Host, ADDING OUR ARRAYS...
      Fact hostFact = null;
      Fact myFact = null;
      KPLList kplList = null;
      try
      {
          myFact = null;
          // The Host fact is taken from the store first, then from the argument if it is a Host,
          // and otherwise created and stored.
          myFact = factStore.get("Host",hostId);
          if (myFact == null)
          {
              // A passed fact of any other class is neither filled nor returned.
              if ((fact != null) && "Host".equals(fact.className()))
                  myFact = fact;
              else
              {
                  myFact = new Fact("Host", hostId);
                  factStore.put(myFact);
              }
          }

          Vector vec;
          Iterator it;

          vec = new Vector();
          it = rNames.iterator();
          while (it.hasNext())
          {
              // Create a glued instance key: hostId|name

              vec.add(new KPLString(hostId + instanceGlue + (String)it.next()));
          }
          // numResources counts only resources; with 2 resources, 1 type and 3 groups it is 2.
          myFact.set("clusterResources", new KPLList(vec));
          myFact.set("numResources", new KPLInteger(vec.size()));

          vec = new Vector();
          it = rtNames.iterator();
          while (it.hasNext())
              vec.add(new KPLString(hostId + instanceGlue + (String)it.next()));
          myFact.set("clusterResourceTypes", new KPLList(vec));

          vec = new Vector();
          it = rgNames.iterator();
          while (it.hasNext())
              vec.add(new KPLString(hostId + instanceGlue + (String)it.next()));
          myFact.set("clusterResourceGroups", new KPLList(vec));

          // Putting the fact again makes sure the store holds the updated Host, including one
          // taken from the argument that was never stored.
          factStore.put(myFact);
          resultFact = myFact;
      }
      catch (FactException e)
      {
          throw new InputSourceFactException(
              InputSourceFactException.CANNOTCREATESLOTKEY,
              "There was an error creating Class {0}, Instance {1} and Slot {2}." ,
              new Object[] { className, instanceName, slotName }, null,
              e );
      }
      return resultFact;
  }


  /**
   * Creates one fact per cluster block, named hostId plus instanceGlue plus the block's name
   * field, and puts it into the store; blocks of any other name are ignored.
   */
  private void BuildFact (ParsedBlock blockData, String hostId, IFactStorage factStore)
    throws FactException
  {

      String blockName = blockData.name();
      String name = (String) blockData.get("name");
      String instanceName = hostId + instanceGlue + name;

      if ("ClusterResource".equals(blockName) ||
          "ClusterResourceType".equals(blockName) ||
          "ClusterResourceGroup".equals(blockName))
      {
          Fact myFact = new Fact(blockName, instanceName);
          // Every field of the block, including name, becomes a KPLString slot with the same key,
          // so no type conversion happens.
          Iterator it = blockData.data().keySet().iterator();
          while (it.hasNext())
          {
              String key = (String) it.next();
              String value = (String) blockData.data().get(key);
              myFact.set(key, new KPLString(value));
          }
          // The fact is put even when it has no slots besides those copied, and a FactException
          // from set or put reaches locateFact's per-block handler.
          factStore.put(myFact);
      }
  }
}
