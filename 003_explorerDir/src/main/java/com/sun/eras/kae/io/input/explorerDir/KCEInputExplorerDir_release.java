/*
 * Answers requests for the Host slots osRelease and solarisRevision by reading etc/release under
 * the explorer directory. locateFact keeps a per-host HostIdData in the context's own data. It
 * reads the file once per host, stores both values from the first line matching the release
 * pattern, and then copies the requested value into the given fact, or a new one, as a KPLString.
 * Later calls for the same context and host read only the cached values.
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactException;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.io.input.InputFileParseException;
import com.sun.eras.kae.io.input.InputSourceContext;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.io.input.InputSourceFactException;
import com.sun.eras.kae.kpl.model.KPLString;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Hashtable;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;

/**
 * Fill in the objects from this input source.
 */
@SuppressWarnings("unchecked")
public class KCEInputExplorerDir_release
     implements ExplorerHandoff {

  private static Logger logger =
      Logger.getLogger(KCEInputExplorerDir_release.class.getName());

  /**
   * Per-host cache: the flag marks that etc/release was read, and m_data maps the slot names
   * osRelease and solarisRevision to the captured strings.
   */
  class HostIdData {
      private boolean m_release_done = false;

      private Hashtable m_data = new Hashtable();
  }

  /**
   * Only the presence of a key matters here; the values are empty because both slots are always
   * stored as KPLString without conversion.
   */
  private Hashtable m_supportedSlots = new Hashtable();

  public KCEInputExplorerDir_release()
  {
      // Slots supported
      m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "osRelease"), "");
      m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "solarisRevision"), "");
  }

  /**
   * Build a fact from the input source.
   *
   * @param fact the empty fact to fill with values
   * @param className  the class identifier
   * @param instanceName the instance identifier
   * @param slotName slot name
   * @return the Fact, with the slot set when it is one of the release slots.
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
      final String INPUTSOURCE = "KCEInputExplorerDir_release";
      // A compile-time false flag, so the logging below does not run unless this constant is
      // changed.
      final boolean trace = false;

      if (trace) {
          logger.fine(INPUTSOURCE+".locateFact(,,"+className+","+instanceName+","+slotName+",) called");
      }

      // The host table is kept in the context under this source name and the explorer directory,
      // so the file is read at most once per host for the life of that context.
      Hashtable m_systemHostIdData = (Hashtable)
          ((InputSourceContext) ctx).getOwnData(
              INPUTSOURCE,
              sourceData
              );
      if (m_systemHostIdData == null)
      {
          m_systemHostIdData = new Hashtable();
          ((InputSourceContext) ctx).putOwnData( INPUTSOURCE,
                          sourceData,
                          m_systemHostIdData
                        );
      }

      if (sourceData.path() == null)
          throw new InputSourceFactException(
              InputSourceFactException.NO_EXPLORER_DIR,
              "While building fact in {0}, explorer directory is null." ,
              new Object[] { INPUTSOURCE }, null, null);

      // Identify the hostId setup structure.
      HostIdData hostData = (HostIdData) m_systemHostIdData.get(sourceData.hostId());

      if (hostData == null)
      {
          hostData = new HostIdData();
          m_systemHostIdData.put(sourceData.hostId(), hostData);
      }

      // Only Host/osRelease and Host/solarisRevision pass this check, and both are rejected before
      // the file is touched.
      if ( m_supportedSlots.get(FactKeyUtil.classSlotKey(className, slotName)) == null)
          throw new InputSourceFactException(
              InputSourceFactException.CLASSSLOT_NOT_SUPPORTED,
              "While building fact in {0}, Slot {2} in class {1} is not supported." ,
              new Object[] { INPUTSOURCE, className, slotName }, null, null);

      //
      // LOAD ALL DATA.
      //
      if (!hostData.m_release_done)
      {
          try
          {
              // The file path is the explorer directory joined with etc/release.
              inputFile fin = new inputFile(sourceData.path()+"/etc/release");
              BufferedReader br = fin.reader();
              String line = "";

              // Captures the whole release line and the Solaris version number.
              fin.defineRegexp("System Configuration", "^\\s*(.*Solaris ([\\d.]+) .*?)\\s*$");
              MatchResult results;

              // For a line "Solaris 10 SPARC" the pattern captures group 1 as "Solaris 10 SPARC",
              // the trimmed line, and group 2 as "10"; lines without "Solaris" followed by a
              // number and a space do not match.
              while ( (line = br.readLine()) != null)
              {
                  // First line naming the Solaris release
                  if ( (results = fin.matchRegexp("System Configuration",line)) != null)
                  {
                      hostData.m_data.put("osRelease", results.group(1));
                      hostData.m_data.put("solarisRevision", results.group(2));
                      // Only the first matching line counts; reading stops so later lines cannot
                      // overwrite the values.
                      break;
                  }
              }

              br.close();
          }
          catch (MalformedPatternException f)
          {
              // defineRegexp raises this when the pattern cannot compile; it is reported against
              // etc/release like a read failure.
              throw new InputFileParseException(
                  InputFileParseException.ANYEXCEPTIONKEY,
                  "Exception processing file {0}." ,
                  new Object[] { "etc/release" }, null,
                  f);
          }
          catch (java.io.IOException e)
          {
              throw new InputFileParseException(
                  InputFileParseException.IOEXCEPTIONKEY,
                  "IOException processing file {0}." ,
                  new Object[] { "etc/release" }, null,
                  e);
          }

          // The flag is also set when no line matched, so the file is not reread, and later
          // requests for these slots get NO_VALID_DATA.
          hostData.m_release_done = true;
      }

      //
      // PUT DATA INTO FACT.
      //
      Fact retFact = fact;
      try
      {
          if (retFact == null)
              retFact = new Fact(className, instanceName);

          // After the supported-slot check this condition always holds, so the requested slot is
          // always set when a value exists.
          if (slotName.equals("osRelease") || slotName.equals("solarisRevision"))
          {
              String value =  (String) hostData.m_data.get(slotName);
              if (value == null)
                  throw new InputSourceFactException(
                      InputSourceFactException.NO_VALID_DATA,
                      "No valid data were found for Class {0}, Instance {1} and Slot {2}." ,
                      new Object[] { className, instanceName, slotName }, null, null);

              retFact.set(slotName, new KPLString(value));
          }
      }
      catch (FactException factException)
      {
          throw new InputSourceFactException(
              InputSourceFactException.CANNOTCREATESLOTKEY,
              "There was an error creating Class {0}, Instance {1} and Slot {2}." ,
              new Object[] { className, instanceName, slotName }, null,
              factException );
      }
      return retFact;
  }
}
