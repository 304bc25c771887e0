package com.sun.eras.parsers.explorerDir;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.parsers.EntityParserImpl;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;

/**
 * Parses the content of an explorer "iplanet/" directory and returns this software information.
 */

public class EDParse_iPlanetHostPackage extends ExplorerDirEntityParser
			implements EntityParserImpl {

    private static Logger logger =
	Logger.getLogger(EDParse_iPlanetHostPackage.class.getName());

    /**
     * The order of this list sets the order in which families are parsed and their blocks are
     * added.
     */
    private static final List iPlanetServerDirectories;
    static {
	iPlanetServerDirectories = new ArrayList();
	iPlanetServerDirectories.add("Application");
	iPlanetServerDirectories.add("Messaging");
	iPlanetServerDirectories.add("Directory");
	iPlanetServerDirectories.add("Portal");
	iPlanetServerDirectories.add("Web");
    }

    /**
     * Only pkginfo records whose PKGINST is in this list are kept. processPkgaddServers looks up
     * only the web and directory ids.
     */
    private static final List iPlanetServerPackageIds;
    static {
	iPlanetServerPackageIds = new ArrayList();
	iPlanetServerPackageIds.add("SUNWwtws");	// iPlanet Web Server 
	iPlanetServerPackageIds.add("SUNWwtds");	// iPlanet Directory Server 
	iPlanetServerPackageIds.add("SUNWamds");
    }

    // SP info is none, single, or part of version e.g. "4.1 SP1"
    private static final String ApplicationVersionPatternString =
	    "^(\\d+[\\d.]*[a-rt-zA-RT-Z]?)\\s*(?:SP(\\d+[\\d.]*)([a-zA-Z]+\\d*)?)?";
    /**
     * Matches a separate service pack line: "Service Pack 2 Revision a" gives "2A". The revision
     * must be letters, optionally followed by digits.
     */
    private static final String ApplicationServicepackPatternString =
	    "^Service Pack\\s+(\\d+[\\d.]*[a-zA-Z]?)(?:\\s+Revision\\s+([a-zA-Z]+\\d*))?";
    /**
     * Accepts "version 3.0sp3a" or "version iPS3.0 SP3a", with "SP" in either case. Group 1 is the
     * version, group 2 the service pack and group 3 its level.
     */
    private static final String PortalVersionPatternString =
	    "^version (?:iPS)?(\\d+[\\d.]*[a-rt-zA-RT-Z]?)\\s*(?:(?:SP|sp)(\\d+[\\d.]*)([a-zA-Z]+\\d*)?)?";
    // matching version information for iPlanet Messaging Server
    private static final String MessagingVersionPatternString1 =
	    "^((\\w+)\\s+Messaging Server)\\s+(\\d[\\d.]*)\\s*((?:(?:HotFix)|(?:Patch))\\s+(?:[\\d.]+))";
    /**
     * Tried after pattern 1. Here the suffix is an SP with an optional level, and group 2, the
     * first word, chooses the package id.
     */
    private static final String MessagingVersionPatternString2 =
	    "^((\\w+)\\s+Messaging Server)\\s+(\\d[\\d.]*[a-rt-zA-RT-Z]?)\\s*(?:(?:SP|sp)(\\d[\\d.]*)([a-zA-Z]+\\d*)?)?";
    // matching version information for Netscape Messaging Server
    private static final String NetscapeMessagingVersionPatternString =
	    "(Netscape\\s+Messaging\\s+Server)\\s+(?:STORE\\s+)?([\\d.]+)\\s+(?:Patch\\s+(\\d+))?";
    /**
     * Group 1 is the hyphenated or spaced product name and group 2 its first word. Group 3 is the
     * version after the first '/', and groups 4 and 5 are the service pack and its level.
     */
    private static final String DirectoryVersionPatternString =
	    "^((\\w+)[-\\s]Directory).*?/(\\d[\\d.]*[a-rt-zA-RT-Z]?)\\s*(?:(?:SP|ServicePack\\s*)(\\d[\\d.]*)([a-zA-Z]+\\d*)?)?";
    /**
     * Needs a '-' or blank after "Server" before the '/': "Name-WebServer-Enterprise/6.0SP2" gives
     * name "Name-WebServer", version "6.0" and service pack "2".
     */
    private static final String WebVersionPatternString =
	    "^((\\w+)[-\\s]Web[-\\s]?Server)[-\\s].*?/(\\d[\\d.]*[a-rt-zA-RT-Z]?)\\s*(?:(?:SP|sp)(\\d[\\d.]*)([a-zA-Z]+\\d*)?)?";
    /**
     * Matches a registry line of the form "<number> <name> <number>", for example "3 SOFTWARE 4"
     * gives "SOFTWARE". Names cannot contain digits.
     */
    private static final String RegistryNamePatternString =
	    "^\\d+\\s*([^\\d]+?)\\s*\\d+\\s*$";
    /**
     * Adds a trailing value with no blanks: "7 BasePath 1 /opt/app" gives "BasePath" and
     * "/opt/app". A value containing spaces does not match.
     */
    private static final String RegistryNameValuePatternString =
	    "^\\d+\\s*([^\\d]+?)\\s*\\d+\\s*([^\\s]+)\\s*$";

    /**
     * Constructor.
     * @param	explorerDirPath path to top-level of Explorer directory tree
     */
    public EDParse_iPlanetHostPackage(String explorerDirPath) {
	super(explorerDirPath);
    }

    /**
     * Parses file(s) under iplanet/ or sunone/ portion of explorer output directory for
     * SunONE software information.
     *
     * In Explorer directories, iPlanet server run-time directories are organized as follows:
     * - iplanet is a family of server software e.g. "Application", "Messaging".
     * - under each family, there is one or more root directories for servers of that family.
     * -- In the case of "Directory" and "Web" server families, there are one or more
     *	server root directories, and one or more servers "instances" under each server root.
     * -- Other server families have one of more instance names under the server family
     *    name e.g. under the "Application" server family name, there are one or more server
     *    names. These names represent directories created by the installation program.
     * - in most cases, server instances can be identified by the server's existence e.g.
     *   a working directory such as "slapd-[server-id]" or "https-[server-id]".
     */
    public Vector parse()
	    throws ParserException {

	logger.finest("EDParse_iPlanetHostPackage.parse() called");

	Vector parsedVector = new Vector();

	String iPlanetServerDirectoryString =
		path() + File.separator + "iplanet";
	File iPlanetServerDirectory =
		new File(iPlanetServerDirectoryString);
	// The tree is looked for first under "iplanet", then under "sunone". With neither present, the
	// result is an empty vector, not an error.
	if (!(iPlanetServerDirectory.isDirectory())) {
	    // alternatively, the iPlanet server directory is "sunone"
	    iPlanetServerDirectoryString =
		    path() + File.separator + "sunone";
	    iPlanetServerDirectory =
		    new File(iPlanetServerDirectoryString);
	    if (!(iPlanetServerDirectory.isDirectory())) {
		logger.finest("..no iPlanet directory found, returning.\n");
		return parsedVector;
	    }
	}
	logger.finest("..parsing iPlanet/SunONE directory "+iPlanetServerDirectoryString);

	Map iPlanetPkginfoMap = null;

	// for each iPlanet server family
	// i.e. each subdirectory of iPlanetServerDirectory
	//		such as "Application", "Messaging", "Portal".
	//
	// iterate over iPlanetServerDirectories...
	for (Iterator iter = iPlanetServerDirectories.iterator();
		iter.hasNext(); ) {
	    String serverFamilyName = (String)iter.next();
	    String serverFamilyPath =
		    iPlanetServerDirectoryString + File.separator + serverFamilyName;
	    File serverFamilyDirectory = new File(serverFamilyPath);
	    if ( ! (serverFamilyDirectory.isDirectory()) ) {
		logger.finest("..no "+serverFamilyName+" family directory found.");
		continue;	// skip to next server family
	    }

	    // for each server family e.g. "Application"
	    // for each server directory e.g. "AppServ"
	    // for each server instance in the server directory e.g. "AppServ1"
	    if ("Application".equals(serverFamilyName)) {
		parseApplicationServers(serverFamilyDirectory, parsedVector);
	    } else if ("Messaging".equals(serverFamilyName)) {
		parseMessagingServers(serverFamilyDirectory, parsedVector);
	    } else if ("Portal".equals(serverFamilyName)) {
		parsePortalServers(serverFamilyDirectory, parsedVector);
	    } else if ("Directory".equals(serverFamilyName)) {
		parseDirectoryServers(serverFamilyDirectory, parsedVector);
	    } else if ("Web".equals(serverFamilyName)) {
		parseWebServers(serverFamilyDirectory, parsedVector);
	    }

	    // if necessary, parse pkginfo (common to all "pkgadd" servers)
	    // parse pkginfo to obtain vendor, name, vendor, version, servicePack
	    // NOTE: run-time version files aren't available for all "pkgadd" servers
	    if ("Directory".equals(serverFamilyName)
		    || "Web".equals(serverFamilyName)) {
		// The pkginfo file is read again for each of the two pkgadd families. The same instance
		// directory can yield one block from its version file above and a second block from
		// pkginfo here. A read failure here ends the whole parse with a parser exception.
		iPlanetPkginfoMap = parsePkginfoFile(path());
		processPkgaddServers(serverFamilyDirectory,
			iPlanetPkginfoMap, parsedVector);
	    }
	}

	return parsedVector;
    }

    // parse Application servers
    private void parseApplicationServers(File serverFamilyDirectory, Vector parsedVector) {
	logger.finest("EDParse_iPlanetHostPackage.parseApplicationServers(,) called");

	// for each server directory e.g. "Application/AppServ"
	// for each server instance in the server directory e.g. "Application/AppServ/AppServ1"
	ParsedBlock parsedBlock = null;
	String serverFamilyPath = serverFamilyDirectory.getPath();
	// listFiles gives no guaranteed order, so the order of blocks within a family can differ
	// between file systems.
	File[] applicationServerDirectories = serverFamilyDirectory.listFiles();
	for (int i=0; i < applicationServerDirectories.length; i++) {
	    parsedBlock = new ParsedBlock("PackageInstance");
	    File applicationServer = applicationServerDirectories[i];
	    String serverInstancePath = applicationServer.getPath();
	    logger.finest("..Application Server instance "+serverInstancePath);
	    if ( ! (applicationServer.isDirectory()) ) {
		logger.finest(serverInstancePath+" is not a directory");
		continue;	// skip to next server instance
	    }

	    String serverInstanceName = applicationServer.getName();
	    parsedBlock.put("instanceName", serverInstanceName);
	    char separatorChar = '_';
	    parsedBlock.put("instancePath",
		    serverInstancePath.substring(path().length()+1));
	    // The directory name encodes the install path, with '_' standing for separators:
	    // "opt_app6" becomes "/opt/app6". Underscores that belong to a real name are turned into
	    // separators as well.
	    parsedBlock.put("installDirectory",
		    File.separator+serverInstanceName.replace(
		    separatorChar, File.separatorChar));

	    // parse version file(s) under version_info
	    String versionInfoDirectory =
		    serverInstancePath + File.separator + "version_info";
	    // An instance without a version is dropped, and its block is never added.
	    if (! parseVersionFiles(versionInfoDirectory, parsedBlock, "Application")) {
		logger.finest("parseVersionFiles(\""
			+versionInfoDirectory+"\",,\"Application\",) returns false");
		continue;
	    }
	    logger.finest("...Found version="+(String)parsedBlock.get("version")
		    +", servicePack="+(String)parsedBlock.get("servicePack"));

	    // parse registry file(s) under registry_files
	    String registryFilesDirectory =
		    serverInstancePath + File.separator + "registry_files";
	    // A registry failure drops the instance even though version data was found.
	    if (! parseRegistryFiles(registryFilesDirectory, parsedBlock)) {
		logger.finest("...parseRegistryFiles(\""
			+registryFilesDirectory+"\",) returns false");
		continue;
	    }
	    logger.finest("...Found vendor="+(String)parsedBlock.get("vendor")
		    +", name="+(String)parsedBlock.get("name")
		    +", installDirectory="+(String)parsedBlock.get("installDirectory"));

	    // add this parsedBlock (about this iPlanet server instance)
	    // to the 'parsedVector'
	    parsedVector.add(parsedBlock);

	} // end 'and for each server instance'
	logger.finest("EDParse_iPlanetHostPackage.parseApplicationServers(,) returns");
    }	// end parseApplicationServers(,)

    // parse Portal servers
    private void parsePortalServers(File serverFamilyDirectory, Vector parsedVector) {
	logger.finest("EDParse_iPlanetHostPackage.parsePortalServers(,) called");

	// for each server directory e.g. "Portal/PortalServ"
	// for each server instance in the server directory e.g. "Portal/PortalServ/PortalServ1"
	ParsedBlock parsedBlock = null;
	String serverFamilyPath = serverFamilyDirectory.getPath();
	File[] portalServerDirectories = serverFamilyDirectory.listFiles();
	for (int i=0; i < portalServerDirectories.length; i++) {
	    parsedBlock = new ParsedBlock("PackageInstance");
	    File portalServer = portalServerDirectories[i];
	    String serverInstancePath = portalServer.getPath();
	    logger.finest("..Portal Server instance "+serverInstancePath);
	    if ( ! (portalServer.isDirectory()) ) {
		logger.finest(serverInstancePath+" is not a directory");
		continue;	// skip to next server instance
	    }

	    String serverInstanceName = portalServer.getName();
	    char separatorChar = '_';
	    parsedBlock.put("instancePath",
		    serverInstancePath.substring(path().length()+1));
	    // baseDirectory is decoded from the instance directory name, the same way installDirectory
	    // is decoded for the other families.
	    parsedBlock.put("baseDirectory",
		    File.separator+serverInstanceName.replace(
		    separatorChar, File.separatorChar));

	    // parse version file(s) under version_info
	    String versionInfoDirectory =
		    serverInstancePath + File.separator + "version_info";
	    if (! parseVersionFiles(versionInfoDirectory, parsedBlock, "Portal")) {
		logger.finest("parseVersionFiles(\""
			+versionInfoDirectory+"\",,\"Portal\") returns false");
		continue;
	    }
	    logger.finest("..Found version="+(String)parsedBlock.get("version")
		    +", servicePack="+(String)parsedBlock.get("servicePack"));

	    // follow subdirectories (other than "config_files") looking for
	    // the first one containing a "platform.conf" file
	    parsedBlock.put("vendor", "Sun Microsystems, Inc.");
	    parsedBlock.put("name", "iPlanet(TM) Portal Server");
	    // If no subdirectory other than config_files holds platform.conf, the block is still
	    // added, but without instanceName or installDirectory.
	    File[] portalServerSubdirectories = portalServer.listFiles();
	    for (int j=0; j < portalServerSubdirectories.length; j++) {
		File portalServerSubdirectory = portalServerSubdirectories[j];
		String portalServerSubdirectoryPath = portalServerSubdirectory.getPath();
		String portalServerSubdirectoryName = portalServerSubdirectory.getName();
		if ("config_files".equals(portalServerSubdirectoryName)) {
		    continue;
		}
		String platformConfPath =
			portalServerSubdirectoryPath + File.separator + "platform.conf";
		if ((new File(platformConfPath)).isFile()) {
		    // Only the first matching subdirectory counts, and only its name, not the whole path,
		    // is decoded into installDirectory.
		    serverInstanceName = portalServer.getName() + File.separator +
			    portalServerSubdirectoryName;
		    String rootInstallPath = File.separator +
				    portalServerSubdirectoryName.replace(
				    separatorChar, File.separatorChar);
		    parsedBlock.put("instanceName", serverInstanceName);
		    parsedBlock.put("installDirectory", rootInstallPath);
		    break;
		}
	    }

	    logger.finest("..Found vendor="+(String)parsedBlock.get("vendor")
		    +", name="+(String)parsedBlock.get("name")
		    +", installDirectory="+(String)parsedBlock.get("installDirectory"));

	    // add this parsedBlock (about this iPlanet server instance) to the 'parsedVector'
	    parsedVector.add(parsedBlock);

	} // end 'and for each server instance'
	logger.finest("EDParse_iPlanetHostPackage.parsePortalServers(,) returns");
    }	// end parsePortalServers(,)

    // parse Messaging servers
    private void parseMessagingServers(File serverFamilyDirectory, Vector parsedVector)
	    throws ParserException {
	logger.finest("EDParse_iPlanetHostPackage.parseMessagingServers(,) called");

	// iPlanet Messaging Servers live here...
	// iplanet/Messaging/ServerRoot/instance/
	// for example... iplanet/Messaging/IMSInstance/Accounts1
	String serverFamilyPath = serverFamilyDirectory.getPath();
	File[] serverRootDirectories = serverFamilyDirectory.listFiles();
	// An empty family directory contributes nothing.
	if (serverRootDirectories.length == 0) {
	    return;
	}

	// for each server root i.e. serverFamilyDirectory/ServerRoot
	// for each server instance i.e. serverRootDirectory/instance
	for (int i=0; i < serverRootDirectories.length; i++) {
	    File serverRootDirectory = serverRootDirectories[i];
	    String serverInstancePath = serverRootDirectory.getPath();
	    String serverInstanceName = serverRootDirectory.getName();
	    logger.finest("..Server instance "+serverInstancePath);
	    ParsedBlock parsedBlock = null;
	    if ( ! (serverRootDirectory.isDirectory()) ) {
		logger.finest(serverInstancePath+"...server instance is not a directory");
		continue;	// skip to next server instance
	    }

	    // file objects under server root e.g. "config", "loadgen", "totarget"
	    // server instances (if any) have prefix "msg-"
	    File[] serverRootSubdirectories = serverRootDirectory.listFiles();
	    for (int j=0; j < serverRootSubdirectories.length; j++) {
		File serverRootSubdirectory = serverRootSubdirectories[j];
		if ( ! (serverRootSubdirectory.isDirectory()) ) {
		    continue;
		}

		String serverRootSubdirectoryName = serverRootSubdirectory.getName();
		String instanceInstallDirectory =
			serverRootSubdirectory.getPath();
		String serverInstanceConfigurationPath = null;
		// Only "msg-" subdirectories are instances. Other entries are ignored, and a server root
		// with none of them adds no block.
		if (serverRootSubdirectoryName.startsWith("msg-")) {
		    String msgInstanceName = serverInstanceName + File.separator +
			    serverRootSubdirectoryName;
		    parsedBlock = new ParsedBlock("PackageInstance");
		    parsedBlock.put("instanceName", msgInstanceName);
		    char separatorChar = '_';
		    parsedBlock.put("instancePath",
			    serverRootSubdirectory.getPath().substring(path().length()+1));
		    parsedBlock.put("installDirectory",
			    File.separator+msgInstanceName.replace(
			    separatorChar, File.separatorChar));

		    // parse version file(s) in "instance" directory
		    if (! parseVersionFiles(instanceInstallDirectory, parsedBlock, "Messaging")) {
			logger.finest("...parseVersionFiles(\""
				+instanceInstallDirectory+"\",,\"Messaging\",) returns false");
			continue;
		    }

		    // parse configuration files in "instance" directory
		    ParsedBlock cfgParsedBlock = parseConfigurationFiles(instanceInstallDirectory, "Messaging");
		    if (null != cfgParsedBlock) {
			parsedBlock.put("ConfigurationData", cfgParsedBlock);
		    }

		    // add 'parsedBlock' (about this server instance) to 'parsedVector'
		    parsedVector.add(parsedBlock);
		}
	    } // end 'for each server instance under server root'
	} // end 'and for each server root'
	logger.finest("EDParse_iPlanetHostPackage.parseMessagingServers(,) returns");
    }	// end parseMessagingServers(,)

    // parse Directory servers
    // iPlanet Directory Servers live here...
    // iplanet/Directory/ServerRoot/slapd-instanceName
    // for example... iplanet/Directory/$ROOT/slapd-$HOST
    private void parseDirectoryServers(File serverFamilyDirectory, Vector parsedVector) {
	logger.finest("EDParse_iPlanetHostPackage.parseDirectoryServers(,) called");

	// serverFamilyDirectory is itself collection of server roots
	String serverFamilyPath = serverFamilyDirectory.getPath();
	File[] serverRootDirectories = serverFamilyDirectory.listFiles();
	if (serverRootDirectories.length == 0) {
	    return;
	}

	// for each server root directory in family path
	// for each server instance in server root directory
	for (int i=0; i < serverRootDirectories.length; i++) {
	    String serverPackageId = null;
	    String serverInstanceName = null;
	    String serverRootInstallDirectory =
		    serverRootDirectories[i].getPath();
	    String serverRootName =
		    serverRootDirectories[i].getName();
	    logger.finest("..Server root "+serverRootInstallDirectory);
	    ParsedBlock parsedBlock = null;
	    if ( serverRootDirectories[i].isDirectory() ) {
		logger.finest(serverRootInstallDirectory+" is a Directory server root");
		String serverPackageIdCommon = null;
		String serverVendorCommon = null;
		String serverVersionCommon = null;
		String serverServicePackCommon = null;
		String serverNameCommon = null;

		// get version information from server root directory
		parsedBlock = new ParsedBlock("PackageInstance");
		// This block only carries root-level version data into the ...Common values. It is
		// replaced by a fresh block for each instance below.
		if (parseVersionFiles(serverRootInstallDirectory, parsedBlock, "Directory")) {
		    serverPackageIdCommon = (String)parsedBlock.get("packageId");
		    serverVendorCommon = (String)parsedBlock.get("vendor");
		    serverVersionCommon = (String)parsedBlock.get("version");
		    serverServicePackCommon = (String)parsedBlock.get("servicePack");
		    serverNameCommon = (String)parsedBlock.get("name");
		    // Hyphenated names from the version line become the spaced display names. Any other
		    // name passes through unchanged.
		    if ("iPlanet-Directory".equals(serverNameCommon)) {
			serverNameCommon = "iPlanet Directory Server";
		    } else if ("Netscape-Directory".equals(serverNameCommon)) {
			serverNameCommon = "Netscape Directory Server";
		    }
		} else {
		    logger.finest("No server-root version found in "+serverRootInstallDirectory);
		}

		// for each server instance
		File[] serverRootSubdirectories = serverRootDirectories[i].listFiles();
		for (int j=0; j < serverRootSubdirectories.length; j++) {
		    if (serverRootSubdirectories[j].isDirectory()) {
			File directory = serverRootSubdirectories[j];
			String shortName = directory.getName();
			String path = directory.getPath();
			logger.finest("trying serverInstancePath="+path);
			serverInstanceName = null;

			if (shortName.startsWith("slapd-")) {
			    // Root "usr_ds5" with "slapd-h1" gives the instance name "usr_ds5_slapd-h1" and
			    // the installDirectory "/usr/ds5/slapd-h1".
			    serverInstanceName = serverRootName + '_' + shortName;
			    logger.finest("found serverInstanceName="+serverInstanceName);
			    serverPackageId = serverPackageIdCommon;
			    String serverVendor = serverVendorCommon;
			    String serverVersion = serverVersionCommon;
			    String serverServicePack = serverServicePackCommon;
			    String serverName = serverNameCommon;

			    parsedBlock = new ParsedBlock("PackageInstance");
			    parsedBlock.put("instanceName", serverInstanceName);
			    char separatorChar = '_';
			    parsedBlock.put("instancePath",
				    path.substring(path().length()+1));
			    parsedBlock.put("installDirectory",
				    File.separator+serverInstanceName.replace(
				    separatorChar, File.separatorChar));

			    // parse version data from per-instance directory
			    if (serverVersion == null) {
				if (parseVersionFiles(path, parsedBlock, "Directory")) {
				    serverName = (String)parsedBlock.get("name");
				    if (serverName != null) {
					if ("iPlanet-Directory".equals(serverName)) {
					    serverName = "iPlanet Directory Server";
					} else if ("Netscape-Directory".equals(serverName)) {
					    serverName = "Netscape Directory Server";
					}
					parsedBlock.put("name", serverName);
				    }
				} else {
				    logger.finest("No server instance version in "+path);
				    continue;
				}
			    } else {
				parsedBlock.put("packageId", serverPackageId);
				parsedBlock.put("name", serverName);
				parsedBlock.put("version", serverVersion);
				parsedBlock.put("vendor", serverVendor);
				if (serverServicePack != null) {
				    parsedBlock.put("servicePack", serverServicePack);
				}
			    }
			    parsedVector.add(parsedBlock);
			}
		    } // end 'if subdirectory is a directory'
		} // end 'for each server instance'
	    } else {
		logger.finest(serverRootInstallDirectory+" is not a directory");
	    }
	} // end 'for each server root'
	logger.finest("EDParse_iPlanetHostPackage.parseDirectoryServers(,) returns");
    }	// end parseDirectoryServers(,)

    // parse Web servers
    private void parseWebServers(File serverFamilyDirectory, Vector parsedVector) {
	logger.finest("EDParse_iPlanetHostPackage.parseWebServers(,) called");

	// iPlanet Web Servers live here...
	// iplanet/Web/ServerRoot/https-instanceName
	// for example... iplanet/Web/$ROOT/https-$HOST
	String serverFamilyPath = serverFamilyDirectory.getPath();
	File[] serverRootDirectories = serverFamilyDirectory.listFiles();
	if (serverRootDirectories.length == 0) {
	    return;
	}

	// for each server root directory in family path
	// for each server instance in server root directory
	for (int i=0; i < serverRootDirectories.length; i++) {

	    String serverInstanceName = null;
	    String serverInstancePath = null;
	    String webServerDirectoryPath = serverRootDirectories[i].getPath();
	    String serverRootName = serverRootDirectories[i].getName();
	    logger.finest("..Server root "+webServerDirectoryPath);
	    ParsedBlock parsedBlock = null;
	    if ( ! (serverRootDirectories[i].isDirectory()) ) {
		logger.finest(webServerDirectoryPath+"...server root is not a directory");
		continue;
	    }
	    logger.finest(webServerDirectoryPath+"...server root is a Web server root");

	    // get version information from server root directory
	    parsedBlock = new ParsedBlock("PackageInstance");
	    // A root without a readable version is skipped together with all its instances. Unlike
	    // directory servers, there is no per-instance fallback here.
	    if (! parseVersionFiles(webServerDirectoryPath, parsedBlock, "Web")) {
		logger.finest("...No version found in "+webServerDirectoryPath);
		continue;
	    }
	    String serverPackageId = (String)parsedBlock.get("packageId");
	    String serverVendor = (String)parsedBlock.get("vendor");
	    String serverVersion = (String)parsedBlock.get("version");
	    String serverServicePack = (String)parsedBlock.get("servicePack");
	    String serverName = (String)parsedBlock.get("name");
	    if ("iPlanet-WebServer".equals(serverName)) {
		serverName = "iPlanet Web Server";
	    } else if ("Netscape-WebServer".equals(serverName)) {
		serverName = "Netscape Web Server";
	    }

	    // for each server instance
	    File[] serverRootSubdirectories = serverRootDirectories[i].listFiles();
	    for (int j=0; j < serverRootSubdirectories.length; j++) {
		if (!(serverRootSubdirectories[j].isDirectory())) {
		    continue;
		}
		String serverInstanceShortName = serverRootSubdirectories[j].getName();
		serverInstancePath = null;

		// Every "https-" instance under a root gets that root's version data.
		if (serverInstanceShortName.startsWith("https-")) {
		    serverInstanceName = serverRootName + '_' + serverInstanceShortName;
		    logger.finest("...server instance "+serverInstanceName);

		    parsedBlock = new ParsedBlock("PackageInstance");
		    parsedBlock.put("packageId", serverPackageId);
		    parsedBlock.put("instanceName", serverInstanceName);
		    char separatorChar = '_';
		    parsedBlock.put("instancePath",
			    serverRootSubdirectories[j].getPath().substring(path().length()+1));
		    parsedBlock.put("installDirectory",
			    File.separator+serverInstanceName.replace(
			    separatorChar, File.separatorChar));
		    parsedBlock.put("name", serverName);
		    parsedBlock.put("version", serverVersion);
		    parsedBlock.put("vendor", serverVendor);
		    if (serverServicePack != null) {
			parsedBlock.put("servicePack", serverServicePack);
		    }

		    parsedVector.add(parsedBlock);

		}
	    } // end 'for each server instance'
	} // end 'for each server root'
	logger.finest("EDParse_iPlanetHostPackage.parseWebServers(,) returns");
    }	// end parseWebServers(,)

    // parse iPlanet servers that have been installed with "pkgadd"
    private void processPkgaddServers(File serverFamilyDirectory,
		Map iPlanetPkginfoMap, Vector parsedVector) {
	logger.finest("EDParse_iPlanetHostPackage.processPkgaddServers called");

	String serverFamilyPath = serverFamilyDirectory.getPath();
	File[] serverRootDirectories = serverFamilyDirectory.listFiles();
	if (serverRootDirectories.length == 0) {
	    logger.finest("EDParse_iPlanetHostPackage.processPkgaddServers returns, no server instances");
	    return;
	}

	// determine server family path prefix
	String iPlanetHostPathPrefix = null;
	String iPlanetPkgaddPackageId = null;
	boolean isWebServer = false;
	boolean isDsServer = false;
	// Both prefix lengths are computed before the suffix is known, and only the one whose suffix
	// matches is used. For "/exp/iplanet/Web" (16 characters) the web length is 16 - 12 = 4, which
	// gives the prefix "/exp".
	int dsFamilyPathLen = serverFamilyPath.length() - "/iplanet/Directory".length();
	int webFamilyPathLen = serverFamilyPath.length() - "/iplanet/Web".length();
	// if server family path ends with "/iplanet/Web"
	if ( serverFamilyPath.endsWith("/iplanet/Web") || serverFamilyPath.endsWith("/sunone/Web") ) {
	    iPlanetPkgaddPackageId = "SUNWwtws";
	    isWebServer = true;
	    iPlanetHostPathPrefix = serverFamilyPath.substring(0,
		    serverFamilyPath.endsWith("/sunone/Web") ? webFamilyPathLen + 1 : webFamilyPathLen);
	// else if server family path ends with "/iplanet/Directory"
	} else if ( serverFamilyPath.endsWith("/iplanet/Directory")
		|| serverFamilyPath.endsWith("/sunone/Directory") ) {
	    iPlanetPkgaddPackageId = "SUNWwtds";
	    isDsServer = true;
	    iPlanetHostPathPrefix = serverFamilyPath.substring(0,
		    serverFamilyPath.endsWith("/sunone/Directory") ? dsFamilyPathLen + 1 : dsFamilyPathLen);
	// else... it's an unrecognized pathname component... return
	} else {
	    logger.finest("..cannot determine packageId from server family path "+serverFamilyPath);
	    logger.finest("EDParse_iPlanetHostPackage.processPkgaddServers returns");
	    return;
	}
	logger.finest("..packageId="+iPlanetPkgaddPackageId+
		"  serverFamilyPath="+serverFamilyPath);

	// determine version information for this package e.g. "SUNWwtws"
	ParsedBlock commonPkginfoParsedBlock = null;
	// Without a pkginfo record for this family's package id, this pass reports no instances. The
	// runtime pass for the family has already run before this.
	if ((null != iPlanetPkginfoMap) &&
		iPlanetPkginfoMap.containsKey(iPlanetPkgaddPackageId)) {
	    commonPkginfoParsedBlock =
		    (ParsedBlock) iPlanetPkginfoMap.get(iPlanetPkgaddPackageId);
	} else {
	    logger.finest("..cannot find pkginfo stanza for packageId "+iPlanetPkgaddPackageId);
	    logger.finest("EDParse_iPlanetHostPackage.processPkgaddServers returns");
	    return;
	}
	logger.finest("..ParsedBlock for common pkginfo stanza="+
		commonPkginfoParsedBlock.toString());
	String serverVendor	= (String)commonPkginfoParsedBlock.get("vendor");
	String serverVersion	= (String)commonPkginfoParsedBlock.get("version");
	String serverSP		= (String)commonPkginfoParsedBlock.get("servicePack");
	String serverName	= (String)commonPkginfoParsedBlock.get("name");
	// These values come from one pkginfo record and are copied into every instance of the family.
	// Any of them may be null if the record lacked that keyword or its version did not match the
	// version-and-SP pattern.
	String basedir		= (String)commonPkginfoParsedBlock.get("basedir");
	ParsedBlock parsedBlock	= null;

	// for each server root directory in family path
	// for each server instance in server root directory
	for (int i=0; i < serverRootDirectories.length; i++) {
	    String serverInstanceName = null;
	    String serverInstancePrefix = serverRootDirectories[i].getName();
	    String webServerDirectoryPath = serverRootDirectories[i].getPath();
	    logger.finest("..Server instance "+webServerDirectoryPath);
	    if ( ! (serverRootDirectories[i].isDirectory()) ) {
		logger.finest(webServerDirectoryPath+" is not a directory");
		continue;
	    }

	    File[] serverRootSubdirectories = serverRootDirectories[i].listFiles();
	    for (int j=0; j < serverRootSubdirectories.length; j++) {
		if (!(serverRootSubdirectories[j].isDirectory())) {
		    continue;
		}
		String serverInstanceShortName = serverRootSubdirectories[j].getName();
		serverInstanceName = null;

		if (isWebServer) {
		    if ( serverInstanceShortName.startsWith("https-") ) {
			// Web instance names join root and instance with the separator, while directory
			// instance names use '_'. Both become separator paths in installDirectory because '_'
			// is replaced: root "opt_web" with "https-h1" gives "/opt/web/https-h1".
			serverInstanceName = serverInstancePrefix + File.separator + serverInstanceShortName;
		    }
		} else if (isDsServer) {
		    // if directory name starts with "slapd-"
		    if ( serverInstanceShortName.startsWith("slapd-") ) {
			serverInstanceName = serverInstancePrefix + '_' + serverInstanceShortName;
		    }
		}
		if (null != serverInstanceName) {
		    parsedBlock = new ParsedBlock("PackageInstance");
		    parsedBlock.put("instanceName", serverInstanceName);
		    parsedBlock.put("packageId", iPlanetPkgaddPackageId);
		    // pkginfo may lack any of these (a VERSION without "SP" gives no version), and a null
		    // value would throw from put and end the whole parse.
		    if (null != serverName) {
			parsedBlock.put("name", serverName);
		    }
		    if (null != serverVendor) {
			parsedBlock.put("vendor", serverVendor);
		    }
		    if (null != serverVersion) {
			parsedBlock.put("version", serverVersion);
		    }
		    if (null != serverSP) {
			parsedBlock.put("servicePack", serverSP);
		    }
		    parsedBlock.put("instancePath",
			    serverRootSubdirectories[j].getPath().substring(path().length()+1));

		    char separatorChar = '_';
		    parsedBlock.put("installDirectory",
			    File.separator+serverInstanceName.replace(
			    separatorChar, File.separatorChar));
		    if (null != basedir) {
			parsedBlock.put("baseDirectory", basedir);
		    }
		    parsedVector.add(parsedBlock);
		}
	    } // end 'for each server instance'
	} // end 'for each server root'
	logger.finest("EDParse_iPlanetHostPackage.processPkgaddServers returns");
    }	// end processPkgaddServers(,)

    // parse version files in some iPlanet server instance directory
    // returns boolean, true if version data found in directory, else false
    private boolean parseVersionFiles(
	String versionInfoDirectory, ParsedBlock parsedBlock, String family) {
	logger.finest("EDParse_iPlanetHostPackage.parseVersionFiles called, Family="+family);

	// parse version file(s) in version_info directory
	String path = versionInfoDirectory + File.separator + "version.out";
	inputFile versionFile = null;
	try {
	    versionFile = new inputFile(path);
	    String versionPatternName = "versionPattern";
	    String versionServicePackPatternName = "servicePackPattern";

	    boolean isApplicationVersion = "Application".equals(family);
	    boolean isDirectoryVersion = "Directory".equals(family);
	    boolean isMessagingVersion = "Messaging".equals(family);
	    boolean isPortalVersion = "Portal".equals(family);
	    boolean isWebVersion = "Web".equals(family);

	    // initialize pattern matching rules
	    if (isApplicationVersion) {
		versionFile.defineRegexp(versionPatternName,
		        ApplicationVersionPatternString);
		versionFile.defineRegexp(versionServicePackPatternName,
		        ApplicationServicepackPatternString);
	    } else if (isPortalVersion) {
		versionFile.defineRegexp(versionPatternName,
			PortalVersionPatternString);
	    } else if (isMessagingVersion) {
		versionFile.defineRegexp(versionPatternName+"1",
			MessagingVersionPatternString1);
		versionFile.defineRegexp(versionPatternName+"2",
			MessagingVersionPatternString2);
		versionFile.defineRegexp("netscapeVersionPattern",
			NetscapeMessagingVersionPatternString);
	    } else if (isDirectoryVersion) {
		versionFile.defineRegexp(versionPatternName,
			DirectoryVersionPatternString);
	    } else if (isWebVersion) {
		versionFile.defineRegexp(versionPatternName,
			WebVersionPatternString);
	    } else {
		logger.finest("parseVersionFiles: unknown Family=\""+family+"\"");
		return false;	// error
	    }
	    BufferedReader reader = versionFile.reader();

	    // iterate over parsed-input-file...
	    MatchResult parsedVersionInput = null;
	    String line = null;
	    while (( line = reader.readLine()) != null) {

		// for each line
		if (isApplicationVersion || isPortalVersion) {
		    if ((parsedVersionInput = versionFile.matchRegexp(
			    versionPatternName, line)) != null) {
			logger.finest("..versionPattern matched LINE=\""+line+"\"");
			String version = parsedVersionInput.group(1);
			parsedBlock.put("version", version);
			String servicePack = parsedVersionInput.group(2);
			String servicePackLevel = null;
			// A version line without a service pack keeps its version and reading goes on, so a
			// later service pack line can complete it. A later version line replaces the stored
			// version.
			if (servicePack == null) {
			    // version line without service pack, keep looking
			    continue;
			}
			// if servicePack string is non-null,
			// check if servicePack level is non-null
			if ((servicePackLevel = parsedVersionInput.group(3)) != null) {
			    // The optional version letter in these patterns excludes 's' and 'S', so "6.5SP1a"
			    // splits into version "6.5", service pack "1" and level "a", and is stored as
			    // "1A".
			    servicePack = servicePack + servicePackLevel.toUpperCase();
			}
			parsedBlock.put("servicePack", servicePack);

		    } else if ((parsedVersionInput = versionFile.matchRegexp(
			    versionServicePackPatternName, line)) != null) {
			logger.finest("..servicePackPattern matched LINE=\""+line+"\"");
			String servicePack = parsedVersionInput.group(1);
			String servicePackLevel = parsedVersionInput.group(2);
			if (servicePackLevel != null) {
			    servicePack = servicePack + servicePackLevel.toUpperCase();
			}
			parsedBlock.put("servicePack", servicePack);

		    } else {
			logger.finest("..unmatched LINE=\""+line+"\"");
			continue;
		    } // end 'check for Application or Portal line'

		} else if (isDirectoryVersion || isWebVersion) {
		    if ((parsedVersionInput = versionFile.matchRegexp(
			    versionPatternName, line)) != null) {
			logger.finest("..versionPattern"+" matched LINE=\""+line+"\"\n"+
				" $1=\""+parsedVersionInput.group(1)+"\""+
				" $2=\""+parsedVersionInput.group(2)+"\""+
				" $3=\""+parsedVersionInput.group(3)+"\""+
				" $4=\""+parsedVersionInput.group(4)+"\""+
				" $3=\""+parsedVersionInput.group(5)+"\"");
			parsedBlock.put("name", parsedVersionInput.group(1));
			parsedBlock.put("version", parsedVersionInput.group(3));
			String servicePack = parsedVersionInput.group(4);
			String servicePackLevel = parsedVersionInput.group(5);
			parsedBlock.put("vendor", "Sun Microsystems, Inc.");
			String key = null;
			String vendor = parsedVersionInput.group(2);
			if (servicePack != null) {
			    if (servicePackLevel != null) {
				servicePack =
					new StringBuffer().append(servicePack).
					append(servicePackLevel.toUpperCase()).toString();
			    }
			} else {
			    // if patch level, look for 'Patch N'
			    MatchResult serverVersionMatch = null;
			    if ((serverVersionMatch = versionFile.matchRegexp(
				    "netscapeVersionPattern", line)) != null) {
				servicePack = serverVersionMatch.group(3);
			    }
			    if (servicePack == null) {
				servicePack = "";
			    }
			}
			parsedBlock.put("servicePack", servicePack);
			if ("iPlanet".equals(vendor)) {
			    // The first word of the name picks the package prefix and the family adds the
			    // suffix: "SUNWwt" + "ds" gives "SUNWwtds", the id that processPkgaddServers looks
			    // up in the pkginfo map.
			    key = "SUNWwt"; 
			} else if ("Netscape".equals(vendor)) {
			    key = "NSCP"; 
			} else {
			    logger.finest("ParseVersionFiles(,,"+family+",): Cannot determine vendor from "+path);
			    // Name, version and service pack are already stored at this point, so the method
			    // still returns true, only without a packageId.
			    break;
			}
			if (isDirectoryVersion) {
			    key = key + "ds";
			} else if (isWebVersion) {
			    key = key + "ws";
			}
			parsedBlock.put("packageId", key);

		    } else if ((parsedVersionInput = versionFile.matchRegexp(
			    "netscapeVersionPattern", line)) != null) {
			logger.finest("..netscapeVersionPattern matched LINE=\""+line+"\"");
			parsedBlock.put("name", parsedVersionInput.group(1));
			parsedBlock.put("version", parsedVersionInput.group(2));
			String servicePack = parsedVersionInput.group(3);
			if (servicePack == null) {
			    servicePack = "";
			}
			parsedBlock.put("servicePack", servicePack);
			parsedBlock.put("vendor", "Sun Microsystems, Inc.");
			String key = "NSCPms";		// Netscape Messaging Server
			parsedBlock.put("packageId", key);

		    } else {
			logger.finest("..unmatched LINE=\""+line+"\"");
			continue;
		    }

		} else if (isMessagingVersion) {
		    // Pattern 1 needs a HotFix or Patch suffix and is tried first. Its group 4 holds the
		    // whole suffix, for example "HotFix 1.16", and that is stored as the service pack.
		    if (((parsedVersionInput = versionFile.matchRegexp(
			    versionPatternName+"1", line)) != null) ||
			((parsedVersionInput = versionFile.matchRegexp(
			    versionPatternName+"2", line)) != null)) {
			logger.finest("..versionPattern(1 or 2) matched LINE=\""+line+"\"\n"+
				" $1=\""+parsedVersionInput.group(1)+"\""+
				" $2=\""+parsedVersionInput.group(2)+"\""+
				" $3=\""+parsedVersionInput.group(3)+"\""+
				" $4=\""+parsedVersionInput.group(4)+"\"");
			String pkgId = null;
			parsedBlock.put("name", parsedVersionInput.group(1));
			parsedBlock.put("version", parsedVersionInput.group(3));
			String servicePack = parsedVersionInput.group(4);
			String servicePackLevel = parsedVersionInput.group(5);
			parsedBlock.put("vendor", "Sun Microsystems, Inc.");
			String key = null;
			String vendor = parsedVersionInput.group(2);
			if (servicePack != null) {
			    if (servicePackLevel != null) {
				servicePack =
					new StringBuffer().append(servicePack).
					append(servicePackLevel.toUpperCase()).toString();
			    }
			} else {
			    // if patch level, look for 'Patch N'
			    MatchResult serverVersionMatch = null;
			    if ((serverVersionMatch = versionFile.matchRegexp(
				    "netscapeVersionPattern", line)) != null) {
				servicePack = serverVersionMatch.group(3);
			    }
			    if (servicePack == null) {
				servicePack = "";
			    }
			}
			parsedBlock.put("servicePack", servicePack);
			if ("iPlanet".equals(vendor)) {
			    key = "SUNWwt"; 
			} else if ("Netscape".equals(vendor)) {
			    key = "NSCP"; 
			} else {
			    logger.finest("ParseVersionFiles(,,"+family+",): Cannot determine vendor from "+path);
			    break;
			}
			key = key + "ms";
			parsedBlock.put("packageId", key);

		    } else if ((parsedVersionInput = versionFile.matchRegexp(
			    "netscapeVersionPattern", line)) != null) {
			logger.finest("..netscapeVersionPattern matched LINE=\""+line+"\"");
			parsedBlock.put("name", parsedVersionInput.group(1));
			parsedBlock.put("version", parsedVersionInput.group(2));
			String servicePack = parsedVersionInput.group(3);
			if (servicePack == null) {
			    servicePack = "";
			}
			parsedBlock.put("servicePack", servicePack);
			parsedBlock.put("vendor", "Sun Microsystems, Inc.");
			String key = "NSCPms";		// Netscape Messaging Server
			parsedBlock.put("packageId", key);

		    } else {
			logger.finest("..unmatched LINE=\""+line+"\"");
			continue;
		    } // end 'else'
		} // end 'check for Messaging'

		// stop after the first matched line
		break;

	    } // end 'and parsed-input-file iteration loop'
	} catch (Exception e) {
	    return false;
	} finally {
	    if (versionFile != null) {
		try {
		    versionFile.close();
		} catch (Exception e) {
		    logger.finest("..cannot close "+path);
		}
	    }
	}
	// This is true only when some matched line stored a version.
	return parsedBlock.containsKey("version");
    }	// end parseVersionFiles(,)

    // parse configuration files in an installation directory for SunONE
    // returns the configuration ParsedBlock, or null if none found
    private ParsedBlock parseConfigurationFiles(
	String cfgInfoDirectory, String family)
	    throws ParserException {
	// Only Messaging is handled. The result is the first block named "SunONE" + family, here
	// "SunONEMessaging", or null if there is none.
	ParsedBlock parsedBlock = null;

	boolean isApplicationCfg = "Application".equals(family);
	boolean isDirectoryCfg = "Directory".equals(family);
	boolean isMessagingCfg = "Messaging".equals(family);
	boolean isPortalCfg = "Portal".equals(family);
	boolean isWebCfg = "Web".equals(family);
	if (isMessagingCfg) {
	    String contentType = "SunONE"+family;
	    // The shared parser reads from the instance directory given as content base, not from the
	    // explorer root.
	    EDParse_SoftwareConfiguration cfgParser = new EDParse_SoftwareConfiguration(path());
	    cfgParser.setContentType(contentType);
            cfgParser.setContentBase(cfgInfoDirectory);
            Vector parsedDataVector = cfgParser.parse();
            for (Iterator iter = parsedDataVector.iterator(); iter.hasNext(); ) {
                ParsedBlock pb = (ParsedBlock) iter.next();
                if (contentType.equals(pb.name())) {
                    parsedBlock = pb;
                    break;
                }
            }
	} else {
	    logger.finest("..parseConfigurationFiles: not implemented for "+family+" servers");
	}
	return parsedBlock;
    }	// end parseConfigurationFiles(,)

    // parse registry files in some iPlanet server instance directory
    // returns true if registry data found in directory, else false
    private boolean parseRegistryFiles(
	String registryFilesDirectory, ParsedBlock parsedBlock) {
	// Reads reg.dat and expects the name sequence SOFTWARE, vendor, product, then a BasePath
	// name/value line. Names before SOFTWARE are ignored. Only an exception gives false; a file
	// without these names still returns true, with no vendor or name set.
	String path = registryFilesDirectory + File.separator + "reg.dat";
	inputFile registryFile = null;
	try {
	    registryFile = new inputFile(path);
	    String registryNamePatternName = "registry name";
	    String registryNameValuePatternName = "registry name value";

	    // initialize pattern matching rules
	    registryFile.defineRegexp(registryNamePatternName,
		    RegistryNamePatternString);
	    registryFile.defineRegexp(registryNameValuePatternName,
		    RegistryNameValuePatternString);
	    BufferedReader reader = registryFile.reader();
	    boolean seenSoftware = false;
	    boolean seenVendor = false;
	    boolean seenProduct = false;
	    String vendor = null;
	    String product = null;

	    // iterate over parsed-input-file...
	    MatchResult parsedRegistryInput = null;
	    String line = null;
	    while (( line = reader.readLine()) != null) {

		// for each line

		// registry names: "SOFTWARE", then vendor, then product
		if ( (!seenProduct) &&
			((parsedRegistryInput = registryFile.matchRegexp(
			registryNamePatternName, line)) != null) ) {
		    String registryValue = parsedRegistryInput.group(1);
		    if ("SOFTWARE".equals(registryValue)) {
			seenSoftware = true;
			continue;
		    }

		    if (seenSoftware && !seenVendor) {
			vendor = registryValue;
			// Both known vendor words are reported under the same vendor string, and any other
			// vendor passes through unchanged.
			if ("iPlanet".equals(vendor)) {
			    parsedBlock.put("vendor", "Sun Microsystems, Inc.");
			} else if ("Netscape".equals(vendor)) {
			    parsedBlock.put("vendor", "Sun Microsystems, Inc.");
			} else {
			    parsedBlock.put("vendor", vendor);
			}
			seenVendor = true;

		    } else if (seenVendor && !seenProduct) {
			product = registryValue;
			if ("iPlanet".equals(vendor)) {
			    parsedBlock.put("name", new StringBuffer("iPlanet(TM) ").append(product).toString());
			} else if ("Netscape".equals(vendor)) {
			    parsedBlock.put("name", new StringBuffer("Netscape ").append(product).toString());
			} else {
			    parsedBlock.put("name", product);
			}
			seenProduct = true;
		    } // end 'else we're after the two fields we want'

		// after the product, look for the BasePath name/value pair
		} else if ( seenProduct &&
			((parsedRegistryInput = registryFile.matchRegexp(
			registryNameValuePatternName, line)) != null) ) {
		    String registryNameString = parsedRegistryInput.group(1);
		    // if it's the BasePath
		    if ("BasePath".equals(registryNameString)) {
			String registryValueString = parsedRegistryInput.group(2);
			parsedBlock.put("baseDirectory", registryValueString);
			// Reading stops at the first BasePath after the product; other name/value lines are
			// skipped.
			break;
		    }
		} // end 'and for each line'
	    } // end 'and parsed-input-file iteration loop'
	} catch (Exception e) {
	    logger.log(Level.FINEST,
		    "Exception in parseRegistryFiles(\""+registryFilesDirectory+"\",,)", e);
	    return false;
	} finally {
	    if (registryFile != null) {
		try {
		    registryFile.close();
		} catch (Exception e) {
		    logger.finest("..cannot close "+path);
		}
	    }
	}
	return true;
    }	// end parseRegistryFiles(,)

    // parse 'pkginfo' output, looking for information about servers installed with "pkgadd"
    // returns map containing results of parsing, key is SUNWwtws, SUNWwtds, etc.
    private Map parsePkginfoFile(String baseDirectory)
	    throws ParserException {
	logger.finest("EDParse_iPlanetHostPackage.parsePkginfoFile called");
	// The map is keyed by PKGINST, so a repeated id replaces the earlier block. Only ids listed in
	// iPlanetServerPackageIds create entries.
	Map parsedDataMap = new HashMap();
	String pkginfoFilePath = baseDirectory+"/patch+pkg/pkginfo-l.out";
	int pbCount = 0;
	// An IOException or a bad pattern becomes a parser exception that names the file and ends the
	// whole parse.
	inputFile pkginfoFile = null;
	try {
	    pkginfoFile = new inputFile(pkginfoFilePath);
	    BufferedReader reader = pkginfoFile.reader();

	    String keywordValuePatternName1 = "PKGINST";
	    String keywordValuePatternName2 = "Keyword value";
	    String emptyPatternName = "EMPTY";
	    String versionAndSPPatternName = "Version and SP";

	    // A record start needs leading blanks, as in "   PKGINST:  SUNWwtws".
	    pkginfoFile.defineRegexp(keywordValuePatternName1, "^\\s+PKGINST:\\s+(.+)$");
	    // Other keywords must be uppercase. They are stored lowercased, and only name, vendor,
	    // basedir and version are kept.
	    pkginfoFile.defineRegexp(keywordValuePatternName2, "^\\s+([A-Z]+):\\s+(.*)$");
	    pkginfoFile.defineRegexp(emptyPatternName, "^\\s*$");
	    // Group 3 can match the empty string, so it is never null. "6.0SP2, REV=1" gives version
	    // "6.0" and service pack "2"; "6.0SP2a" gives "2A". A version without "SP" does not match,
	    // so no version or service pack is stored for it.
	    pkginfoFile.defineRegexp(versionAndSPPatternName, "^(\\d+[\\d.]*)\\s*SP(\\d+[\\d.]*)([^,]*)");

	    MatchResult parsedInput = null;
	    // The line starts as an empty string so the loop body runs once before the first read.
	    // Reads happen at the bottom of the loop, and a null ends it.
	    String line = "";
	    String lastKey = "";
	    String keyValue = null;
	    String pkgInst = null;
	    ParsedBlock parsedBlock = null;
	    // Keyword lines count only inside a wanted record, and a blank line closes the record. A
	    // PKGINST line met inside a record is treated as an ordinary keyword and ignored.
	    boolean inPackageRecord = false;

	    while ( line != null) {
		// for each line

		if (!inPackageRecord &&
			((parsedInput = pkginfoFile.matchRegexp(keywordValuePatternName1, line)) != null)) {
		    pkgInst = parsedInput.group(1);
		    if (iPlanetServerPackageIds.contains(pkgInst)) {
			inPackageRecord = true;
			parsedBlock = new ParsedBlock("HostPackage");
			parsedDataMap.put(pkgInst, parsedBlock);
			parsedBlock.put("packageId", pkgInst);
			pbCount++;
		    }

		} else if (inPackageRecord &&
			((parsedInput = pkginfoFile.matchRegexp(keywordValuePatternName2, line)) != null)) {
		    String key = parsedInput.group(1).toLowerCase();
		    keyValue = parsedInput.group(2).trim();
		    if (("name".equals(key)) ||
			    ("vendor".equals(key)) ||
			    ("basedir".equals(key))) {
			parsedBlock.put(key, keyValue);
		    } else if ("version".equals(key)) {
			if ((parsedInput = pkginfoFile.matchRegexp(versionAndSPPatternName, keyValue)) != null) {
			    String version = parsedInput.group(1);
			    String servicePack = parsedInput.group(2);
			    String servicePackLevel = parsedInput.group(3);
			    if (version != null) {
				parsedBlock.put("version", version);
			    }
			    if (servicePack != null) {
				if (servicePackLevel != null) {
				    servicePack =
					new StringBuffer().append(servicePack).
					append(parsedInput.group(3).toUpperCase()).toString();
				}
			    } else {
				servicePack = "";
			    }
			    parsedBlock.put("servicePack", servicePack);

			} else {
			    logger.finest("..cannot parse version=\""+keyValue);
			}
		    }

		} else if (inPackageRecord &&
			((parsedInput = pkginfoFile.matchRegexp(emptyPatternName, line)) != null)) {
		    logger.finest("..ParsedBlock "+parsedBlock.toString());
		    inPackageRecord = false;
		}

		line = reader.readLine();
	    } // end 'and for each line'

	} catch (IOException e) {
	    throw new FileIOException(pkginfoFilePath,
		"EDParse_iPlanetHostPackage.parsePkginfoFile", e);
	} catch (MalformedPatternException e) {
	    throw new FileParseException(pkginfoFilePath,
		"EDParse_iPlanetHostPackage.parsePkginfoFile", e);
	} finally {
	    if (pkginfoFile != null) {
		try {
		    pkginfoFile.close();
		} catch (Exception e) {
		    logger.finest("..cannot close "+pkginfoFilePath);
		}
	    }
	}
	logger.finest("EDParse_iPlanetHostPackage.parsePkginfoFile returned "+pbCount+" HostPackage blocks");
	return parsedDataMap;
    }	// end parsePkginfoFile(,)

    // non-API method used for testing
    public static void main(String[] args) {
	String program = "EDParse_iPlanetHostPackage";
	testExplorerDirEntityParser(program, args);
    }	// end main(,)
}
