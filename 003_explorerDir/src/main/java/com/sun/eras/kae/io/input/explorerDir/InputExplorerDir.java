package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.engine.kce.KCELogger;
import com.sun.eras.kae.engine.kce2.RunSystemInfoImpl;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.io.input.InputFileParseException;
import com.sun.eras.kae.io.input.InputSource;
import com.sun.eras.kae.io.input.InputSourceConfigException;
import com.sun.eras.kae.io.input.InputSourceContext;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceContextNotExtendedException;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.io.input.InputSourceExtension;
import com.sun.eras.kae.io.input.InputSourceFactException;
import com.sun.eras.kae.io.loaders.KCELoadObject;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.explorerDir.EDParsePsaceflOut;
import com.sun.eras.parsers.explorerDir.EDParse_SunFireSC;
import com.sun.eras.parsers.explorerDir.ExplorerDirEntityParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.apache.oro.text.perl.Perl5Util;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.Perl5Pattern;

public class InputExplorerDir extends Object implements InputSource, InputSourceExtension {
  private static Logger logger = Logger.getLogger(InputExplorerDir.class.getName());

private static Logger tracelogger = Logger.getLogger ("cdt2client"); 

  /** local name. */
  private String m_name = null;

  /** load package. */
  private String m_loadPackage = null;

  /** Explorer host id. */
  private String m_hostId = null;

  /** Explorer path. */
  private String m_path = null;

  /** Explorer directory. */
  private File m_file = null;

  /** loaded handoff objects, keyed by class name. */
  private static Hashtable m_loadedObjects = new Hashtable();

  /**
   * @param logger the KCE logger
   * @param path path to the explorer file
   * @exception InputSourceConfigException error during processing.
   */
  public InputExplorerDir ( final KCELogger logger, final String path)
  throws InputSourceConfigException {
    // The KCELogger argument is not used.
    this (path);
  }
  /**
   * @param path path to the explorer file
   * @exception InputSourceConfigException error during processing.
   */
  public InputExplorerDir ( final String path)
  throws InputSourceConfigException {
                   // Trace output is produced only when the "cdt2client" logger has handlers
                   // attached.
                   boolean debugging =
                                (tracelogger.getHandlers().length > 0);

                   // SDEBUG
      if (debugging)
        tracelogger.fine("Called InputExplorerDir(,"+
                                ((path == null) ? "null" : path)+")");

    // Capture the values we need from this file.
    m_path = path;

    // m_name and m_loadPackage go into prefix() and prefixPackage(). Changing either changes every
    // handoff class name that is looked up.
    m_name = "ExplorerDir";

    m_loadPackage = "explorerDir";

    if (path == null) {
      throw new InputSourceConfigException(
        InputSourceConfigException.NULLEXPLORERKEY,
        "Configuration error: The explorer path is null.",
        null,
        null,
        null);
    }
    m_file = new File (path);

    // Only existence is checked here. A path lacking the hostid files is rejected below instead.
    if (! m_file.exists()) {
      throw new InputSourceConfigException(
        InputSourceConfigException.NODIRECTORYKEY,
        "Directory {0} does not exist.",
        new Object [] {path},
        null,
        null);
    }


                logger.info ("Using Explorer path: " + this.m_path);

                // SDEBUG
        if (debugging)
                tracelogger.info ("Using Explorer path: " + this.m_path);


	// README is tried first and showrev.out only if README gives no hostid. Both paths are built
	// with "/" on m_path.
	String hostId = getHostIdFromFile( m_path +"/README");

	if( null == hostId )
		hostId = getHostIdFromFile( m_path + "/patch+pkg/showrev.out");

    // Construction fails unless one of the two files gives a hostid, so a built instance never has
    // a null m_hostId.
    if (hostId == null) {
      throw new InputSourceConfigException(
        InputSourceConfigException.NOHOSTIDKEY,
        "The hostid could not be found in explorer {0}.",
        new Object [] {path},
        null,
        null);
    }

    // Stored lowercased, so hostId() and the check in locateFact always compare against lowercase.
    m_hostId = hostId.toLowerCase();

    logger.info ("hostId: " + m_hostId);

  } // InputExplorerDir(path)

    private
    String
getHostIdFromFile( String fileName )
{
    boolean debugging =
                         (tracelogger.getHandlers().length > 0);

    if( null == fileName )
        return null;

            String tokenize = null;
            String retVal = null;

    // Read the file until a line starting with "Hostid:" is found.
    try {
        FileReader file = new FileReader(new File(fileName));
        BufferedReader reader = new BufferedReader(file);

        while (reader.ready()) {
            String line = reader.readLine();
            if (line == null) break;

            StringTokenizer tokens = new StringTokenizer(line);

            try
            {
                // A blank line makes nextToken throw, and so does a line whose only token is
                // "Hostid:". Both are swallowed and scanning goes on. The first line with a value
                // wins.
                tokenize  = tokens.nextToken();
                if(tokenize.equals("Hostid:"))
                    {
                        retVal = tokens.nextToken();
                        if (debugging)
                            tracelogger.fine("..getHostIdFromFile("+fileName+") returns " + retVal);

                        break;
                    }

            }catch(NoSuchElementException e)
            {
            }

        }
        reader.close();
    }
    catch (FileNotFoundException e) {  }
    catch (IOException e) {  }

    // Null when the file is missing, unreadable or has no "Hostid:" line, which lets the
    // constructor fall through to the next file.
    return retVal;
}

  /**
   * Method which finds a file that is not of the normal processing format.
   */

  public Fact  callHandOff (
    final InputSourceContextExtension context,
    final String name,
    final String factClass,
    final String instance,
    final String slot,
    final Fact fact)
  throws InputSourceException {
    // Check to see if this is in the hash table.
    String cachedName = prefix() + name;
    // Same name under the "explorerDir" sub-package. The flat name is tried first, in the cache
    // and when loading, so a flat class hides a package class of the same name.
    String cachedPackage = prefixPackage() + name;
    ExplorerHandoff class1 =
      (ExplorerHandoff) m_loadedObjects.get(cachedName);
    if (class1 != null) {
       return class1.locateFact(context, this, factClass, instance, slot,
         fact);
    }
    ExplorerHandoff class2 =
      (ExplorerHandoff) m_loadedObjects.get(cachedPackage);
    if (class2 != null) {
       return class2.locateFact(context, this, factClass, instance, slot,
         fact);
    }

    // Look for a loadable class file to match the requested input.
    KCELoadObject loader = new KCELoadObject();
    class1 = (ExplorerHandoff)
      loader.loadObject(((InputSourceContext) context).getKCELoaderContext(), cachedName);
      if (class1 != null) {
      m_loadedObjects.put(cachedName, class1);
      return class1.locateFact(context, this, factClass, instance, slot,
        fact);
    }

    // Look for a loadable class file to match the requested input.
    class2 = (ExplorerHandoff)
      loader.loadObject(((InputSourceContext) context).getKCELoaderContext(), cachedPackage);
      if (class2 != null) {
      m_loadedObjects.put(cachedPackage, class2);
      return class2.locateFact(context, this, factClass, instance, slot,
        fact);
    }

    // No mapping found so return null.
    context.logger().log (KCELogger.INPUTSOURCE_ERRORS,
      "callHandOff",
      "Unknown InputSource handoff: "+name,
      false);
    // No handler under either name; this is logged and the caller gets null.
    return null;

  } // callHandOff

  /**
   * @return the hostId associated with this source.  Note that a single source can have but One.
   */
  public String hostId() {
    return m_hostId;

  } // hostId

  /**
   * @return the classLoadPackage the package name where classes should be loaded
   * as a default.
   */
  public String loadPackage() {
    return m_loadPackage;
  } // loadPackage


  /**
   * Method which finds a Source Key and returns a fact based on the instance information from
   * the line.
   */

  public Fact locateFact (
    final InputSourceContext inputSourceContext,
    final String factClass,
    final String instance,
    final String slot,
    final Fact fact)
  throws InputSourceException {

                   // SDEBUG
  if (tracelogger.getHandlers().length > 0)
      tracelogger.fine ("InputExplorerDir.locateFact(,"+
                        factClass+","+instance+","+slot+",) called");

    // Check the type of input source this is.
    if (! (inputSourceContext instanceof InputSourceContextExtension)) {
      throw new InputSourceContextNotExtendedException (inputSourceContext);
    }
    InputSourceContextExtension context =
      (InputSourceContextExtension) inputSourceContext;

    // Only fact classes whose name starts with "Host" are checked against this source's hostid.
    // Part 1 of the instance must equal the lowercased m_hostId exactly, and a mismatch returns
    // null so another source can answer.
    if (factClass.indexOf("Host") == 0) {
      // First we verify that the host id is correct for this processing.
      String hostId = Fact.instancePart(instance, 1);
      if (!hostId.equals(hostId())) {
        return null;
      }
    }

    // Check to see if there is something to load this object.

    // Define cache of classes already loaded.
    String cachedName = prefix() + factClass + "_" + slot;
    // Four class names are tried, most specific first: factClass "HostCpu" with slot "cpuType"
    // gives "com.sun.eras.kae.io.input.KCEInputExplorerDir_HostCpu_cpuType", then the same under
    // the "explorerDir." package, then both without "_cpuType". All four cache probes run before
    // any load, so a cached class-wide handler wins over a slot-specific one that has not been
    // loaded yet.
    String cachedPackage = prefixPackage() + factClass + "_" + slot;
    String cachedClass = prefix() + factClass;
    String cachedPackageClass = prefixPackage() + factClass;

    // Check to see if this is in the hash table.
     ExplorerHandoff class1 =
           (ExplorerHandoff)m_loadedObjects.get(cachedName);
    if (class1 != null) {
       return class1.locateFact(context,this,factClass, instance,
                slot, fact);
    }

    // Check to see if this is in the hash table.
    ExplorerHandoff class2 =
           (ExplorerHandoff)m_loadedObjects.get(cachedPackage);
    if (class2 != null) {
       return class2.locateFact(context,this,factClass,instance,
         slot,fact);
    }

    // Check to see if this is in the hash table.
     ExplorerHandoff class2a =
           (ExplorerHandoff)m_loadedObjects.get(cachedClass);
    if (class2a != null) {
       return class2a.locateFact(context,this,factClass, instance,
                slot, fact);
    }

    // Check to see if this is in the hash table.
    ExplorerHandoff class2b =
           (ExplorerHandoff)m_loadedObjects.get(cachedPackageClass);
    if (class2b != null) {
       return class2b.locateFact(context,this,factClass,instance,
         slot,fact);
    }

    // Look for a loadable class file to match the requested input.
    KCELoadObject loader = new KCELoadObject();
    class1 = (ExplorerHandoff)
      loader.loadObject(((InputSourceContext) context).getKCELoaderContext(), cachedName);
    if (class1 != null) {
      m_loadedObjects.put(cachedName, class1);
      return class1.locateFact(context, this,
        factClass, instance, slot, fact);
    }

    // Look for a loadable class file to match the requested input.
    class2 = (ExplorerHandoff)
      loader.loadObject(((InputSourceContext) context).getKCELoaderContext(), cachedPackage);
    if (class2 != null) {
      m_loadedObjects.put(cachedPackage, class2);
      return class2.locateFact(context, this,
        factClass, instance, slot, fact);
    }

    // Look for a loadable class file to match the requested input.
    ExplorerHandoff class2c = (ExplorerHandoff)
      loader.loadObject(((InputSourceContext) context).getKCELoaderContext(), cachedClass);
    if (class2c != null) {
      m_loadedObjects.put(cachedClass, class2c);
      return class2c.locateFact(context, this,
        factClass, instance, slot, fact);
    }

    // Look for a loadable class file to match the requested input.
    ExplorerHandoff class2d = (ExplorerHandoff)
      loader.loadObject(((InputSourceContext) context).getKCELoaderContext(), cachedPackageClass);
    if (class2d != null) {
      m_loadedObjects.put(cachedPackageClass, class2d);
      return class2d.locateFact(context, this,
        factClass, instance, slot, fact);
    }

    return null; // We're done
  } // locateFact

  /**
   * @return the name associated with this source for matching
   *  lines to source.
   */
  public String name() {
    return m_name;
  } // name


  public String path () {
    return m_path;
  }

  /**
   * @return the prefix for this class manager.
   */
  public String prefix() {
    // Gives "com.sun.eras.kae.io.input.KCEInputExplorerDir_".
    return "com.sun.eras.kae.io.input." + "KCEInput" +
    m_name + "_";
  } // prefix

  /**
   * @return the prefix for this class manager.
   */
  public String prefixPackage() {
    // Gives "com.sun.eras.kae.io.input.explorerDir.KCEInputExplorerDir_".
    return "com.sun.eras.kae.io.input." + m_loadPackage +
    "." + "KCEInput" +
    m_name + "_";
  } // prefixPackage

  /**
   * Is the this command present in the ps acflx file
   * @param 		command the command pattern to look for
   * @return              Returns true if ps -acflx shows the command is running in the system, else false
   */
  public boolean isHostProcess(String command) throws InputSourceException {

	// find the ps -acflx file
	path();    
	ExplorerDirEntityParser edEPEDE = new EDParsePsaceflOut( path() );

       	// Parse the file - returns a list of parsed blocks
      	AbstractList psaCflxParsedEntities = null;
      	try {
        	// Parser failures surface as InputSourceFactException, not as false.
        	psaCflxParsedEntities = edEPEDE.parse();
      	} catch (ParserException e) {
        	// Map exceptions to input source exceptions.
        	throw
        	new InputSourceFactException(
                InputSourceFactException.PARSERERRORKEY,
                "The parser for {0} content had an unrecoverable error.",
                new Object [] {"FACTCLASSNAME"},
                null,
                e);
      	}

    	Perl5Util p5util = new Perl5Util();

	Iterator it = psaCflxParsedEntities.iterator();
	while( it.hasNext() )
	{
		ParsedBlock parsedblk = (ParsedBlock) it.next();
		// command is passed to Perl5Util.match, so it must be a delimited Perl expression such as
		// "/sshd/". The first block whose CMD matches gives true.
		if (p5util.match(command, (String)parsedblk.get("CMD")) )
			return true;
	}

	return false;

  } // isHostProcess


  public String getSerialNumber() throws InputSourceException {
        return ExplorerUtil.getValue("System Serial number", ":",
fileNameToFile("README")).trim();
  }

  private File fileNameToFile (String fileName) {
          return new File (path(), fileName);
  }

  public File mapMessageDirectory(String messageName) throws
UnsupportedOperationException, InputSourceException {
        return fileNameToFile(messageName);
  }

  public File mapFileName(String fileName) throws UnsupportedOperationException, InputSourceException {
        return fileNameToFile(fileName);
  }

  public String hostName() throws InputSourceException {
        // Looks for a "Hostname: <name>" line in the README file.
        String path = path();
        String rc = null;
        // The first README line starting with "Hostname:" and whitespace wins. Group 1 is the next
        // non-blank run: "Hostname:  web01 x" gives "web01". Without such a line the result is
        // null.
        String HN_REGEX = "^Hostname:\\s+(\\S+)";
        String file = null;

        try {

                Perl5Pattern hostnamePattern = (Perl5Pattern) new Perl5Compiler().compile(HN_REGEX);
                Perl5Matcher pm = new Perl5Matcher();

                file = path+File.separatorChar+"README";
                BufferedReader brFile =  new BufferedReader(new FileReader(new File(file)));
                String line;

                while ( (line = brFile.readLine()) != null ) {
                        if (pm.contains(line, hostnamePattern)) {
                                rc = pm.getMatch().group(1);
                                break;
                        }
                }
                brFile.close();
        } catch (Exception e) {
          // Any failure, including a missing README, is rethrown with the README path as the
          // argument.
          throw
          new InputFileParseException(
            InputFileParseException.ANYEXCEPTIONKEY,
                "Cannot get hostname from README",
            new Object [] {file},
            null,
            e);
        }

        return rc;
  }//end method

  /**
   * scList needs at least two slots. Slot 0 gets the SSC0 name and slot 1 the SSC1 name, or the
   * literal string "null" when there is no SSC1. A parse failure means no controller data and
   * returns false.
   */
  public boolean systemControllerCheck(String[] scList) throws UnsupportedOperationException, InputSourceException {
        //yes, if we have any SC messages -- and, if so, then fetch from date stamp the sc1
        boolean rc = false;
        String sc0 = null;
        String sc1 = null;

        EDParse_SunFireSC edSC = new EDParse_SunFireSC(path());
        AbstractList sfscParsedEntity = null;
        try {

                sfscParsedEntity = edSC.parse();

        } catch (ParserException pe) {
                // no system controller configuration available
                return false;
        }

        //SunFirePlatform        System Controller Configuration -- EDParse_SunFireSC.parseSfSCConfiguration
        for (Iterator it = sfscParsedEntity.iterator() ; (it.hasNext()) ; ) {
                ParsedBlock componentBlk = (ParsedBlock) it.next();
                if (!"SunFirePlatform".equals(componentBlk.name())) {
                        continue;
                }

                if (!componentBlk.containsKey("SSC0")) {
                        // The loop stops at the first SunFirePlatform block without SSC0. Later
                        // blocks with SSC0 overwrite the slots filled by earlier ones.
                        break;
                }
                sc0 = (String) ((ParsedBlock) componentBlk.get("SSC0")).get("scname");
                if (null != sc0) {
                        rc = true;
                        scList[0] = sc0;
                        if (componentBlk.containsKey("SSC1")) {
                                sc1 = (String) ((ParsedBlock) componentBlk.get("SSC1")).get("scname");
                        } else {
                                sc1 = "null";
                        }
                        scList[1] = sc1;
                }
        }

        return rc;
  }//end method

  public void collectClusterInfo(RunSystemInfoImpl node) {
      String path = path();
      // Any exception below is only logged. node may then keep setIsCluster(true) with its later
      // fields unset.
      try {
        Hashtable pkgInfo = null;

        // make sure path ends in a "/"
        if (path.charAt(path.length() - 1) != File.separatorChar) {
          path = path + File.separatorChar;
        }

        // The SUNWscr package is checked before SUNWccd. Its VERSION string ("3." or "2." prefix)
        // picks which files are read below.
        pkgInfo = ExplorerUtil.getPkgInfo(path, "SUNWscr");
        if (pkgInfo != null) {
          logger.fine("Found cluster 3.x");
        } else {
          pkgInfo = ExplorerUtil.getPkgInfo(path, "SUNWccd");
          if (pkgInfo != null) {
            logger.fine("Found cluster 2.x");
          } else {
            logger.fine(path + " is not clustered.");
            return;
          }
        }
        logger.fine("pkgInfo :: " + pkgInfo);

        if (pkgInfo != null) {
          String clusterType = (String)pkgInfo.get("VERSION");
          String clusterNodeName = getClusterNodeName(path);
          node.setIsCluster(true);
          node.setClusterType(clusterType);
          node.setClusterNodeName(clusterNodeName);
          if (clusterType.startsWith("3.")) {
            File scconfFile =
                new File(new File(path),
                         "cluster/config/scconf-pv.out");

            node.setClusterName(ExplorerUtil.getValue("Cluster name", ":",
                                                      scconfFile));
          } else if (clusterType.startsWith("2.")) {
            String dcn = path + "cluster/etc/opt/SUNWcluster/conf/" +
                "default_clustername";
            BufferedReader reader = new BufferedReader(new FileReader(dcn));
            try {
             // The cluster name is the first line of default_clustername, trimmed.
             node.setClusterName(reader.readLine().trim());
            } finally {
              reader.close();
            }
          }
          // Must come after setClusterType and setClusterName, because getClusterNodes reads both
          // back from node.
          node.setNodeNames(getClusterNodes(path, node));
          node.setConfiguredServices(readConfiguredServices(path, node));
          logger.fine("NodeResult-> " + node.toString());
        }
      } catch (Exception e) {
        logger.severe(e.getLocalizedMessage());
      }
    }

    /**
     * @return cluster node name
     */
    private String getClusterNodeName(String path) {
      // An empty string, not null, when /etc/nodename cannot be read.
      String rc = "";
      try {
        BufferedReader br = null;
        String filename = path + "/etc/nodename";

        try {
          br = new BufferedReader(new FileReader(filename));
          rc = br.readLine().trim();
        } catch (Exception e) {
          logger.severe(e.getLocalizedMessage());
          rc = "";
        } finally {
          if (br != null) {
            br.close();
          }
        }
      } catch (Throwable pt) {
      }

      return rc;
    }

    private ArrayList getClusterNodes(String path, RunSystemInfoImpl node) {
      ArrayList rc = new ArrayList();

      try {
        String nodes = "";

        try {
          if (node.getClusterType().startsWith("3.")) {

            File scconfFile =
                new File(new File(path), "cluster/config/scconf-pv.out");
            nodes = ExplorerUtil.getValue("Cluster nodes", ":",
                                          scconfFile).trim();
          } else if (node.getClusterType().startsWith("2.")) {
            String cdb = path + "/" + "cluster/etc/opt/SUNWcluster/conf/" +
                node.getClusterName() + ".cdb";
            File f = new File(cdb);
            // Slots cluster.node.0.hostname to cluster.node.63.hostname are probed. Non-empty
            // values are joined with spaces, for example " a b", and split again below.
            for (int i = 0; i < 64; i++) {
              String val1 = ExplorerUtil.getValue("cluster.node." + i +
                                                  ".hostname", ":", f).trim();
              if (val1.length() > 0) {
                nodes += " " + val1;
              }
            }
          }

          if (nodes.length() > 0) {
            StringTokenizer st = new StringTokenizer(nodes);
            while (st.hasMoreTokens() == true) {
              rc.add(st.nextToken());
            }
          }

        } catch (Exception e) {
          logger.severe(e.getLocalizedMessage());
          rc = null;
        }
      } catch (Throwable pt) {
      } finally {
        // Callers get null, never an empty list, both when no nodes are found and after an
        // exception.
        if (rc != null && rc.size() == 0) {
          rc = null; //avoid NPE's and other anomalies
        }
      }

      return rc;
    }

    /**
     * @param node cluster information supplying the cluster type
     * @return map of resource strings (key) to resource types (val)
     */
    private Hashtable readConfiguredServices(String path, RunSystemInfoImpl node) {
      Hashtable rc = new Hashtable();

      try {
        BufferedReader br = null;
        try {
          String clusterType = node.getClusterType();
          if (clusterType.startsWith("2.")) {
            StringTokenizer st = null;
            // Each non-blank hareg.out line maps its first token to the second token, or to "" if
            // there is none: "nfs-rs on" gives nfs-rs -> on. A repeated resource keeps its last
            // type.
            String filename = path + "cluster/config/hareg.out";
            FileReader fr = new FileReader(filename);
            br = new BufferedReader(fr);
            String s = "";
            String resource = "";
            String type = "";
            while ( (s = br.readLine()) != null) {
              s = s.trim();
              st = new StringTokenizer(s);
              if (st.hasMoreTokens()) {
                resource = st.nextToken();
              } else {
                continue; //again
              }
              if (st.hasMoreTokens()) {
                type = st.nextToken();
              } else {
                type = "";
              }
              rc.put(resource, type);
            }
          } else if (clusterType.startsWith("3.")) {
            String filename = path + "cluster/config/scrgadm-pv.out";
            FileReader fr = new FileReader(filename);
            br = new BufferedReader(fr);
            String s = "";
            int index = -1;
            String prefix = "Res Type description:";
            String resource = "";
            while ( (s = br.readLine()) != null) {
              s = s.trim();
              // Lines naming Logical Hostname, Shared Address or HAStorage are skipped. For the
              // others, the text after the prefix becomes a key with an empty type: "Res Type
              // description: Oracle Server" gives "Oracle Server".
              if ( (index = s.indexOf(prefix)) != -1 &&
                  (s.indexOf("Logical Hostname") == -1 &&
                   s.indexOf("Shared Address") == -1 &&
                   s.indexOf("HAStorage") == -1)) {
                resource = s.substring(index + prefix.length()).trim();
                rc.put(resource, "");
              }
            }
          }
        } catch (FileNotFoundException fnf) {
          logger.severe(fnf.getLocalizedMessage());
        } catch (IOException ioe) {
          logger.severe(ioe.getLocalizedMessage());
        } finally {
          if (br != null) {
            br.close();
          }
        }
      } catch (Throwable pt) {
      }

      // A missing or unreadable file leaves the table empty rather than null.
      return rc;
    }

    class MsgFilter implements FilenameFilter
    {

      public boolean accept(File dir, String name) {

           if (name.equals("messages"))
                                return true;
            Perl5Util p5util = new Perl5Util();
            // The pattern is unanchored, so "messages.3" and also "messages.3.gz" are accepted,
            // besides the exact name "messages".
            String mp = "/messages\\.\\d+/";
            return p5util.match(mp, name);

      }

    }//end class

  public String toString() {
    return "InputExplorerDir[" + "path=" + path() + "]";
  }

} // InputExplorerDir
