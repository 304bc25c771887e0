/*
 * Collects StorEdge 3x10 array data from an explorer directory and turns it into StorEdge3x10
 * beans. parse() lists each subdirectory of disks/StorEdge/sccli and passes it to parseSccli.
 * parseSccli runs the seven show-output parsers against that directory, then copies their results
 * into one StorEdge3x10 bean and its child disk, drive, LUN map and logical volume beans. The
 * beans go into a map keyed by serial number, which parse() then returns as a typed array. Because
 * the parser fields are shared, each directory's parse calls must come before its getters are
 * read.
 */
package com.sun.eras.parsers.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.beans.storedge3x10.StorEdge3x10;
import com.sun.eras.parsers.beans.storedge3x10.StorEdge3x10Disk;
import com.sun.eras.parsers.beans.storedge3x10.StorEdge3x10Drive;
import com.sun.eras.parsers.beans.storedge3x10.StorEdge3x10LUNMap;
import com.sun.eras.parsers.beans.storedge3x10.StorEdge3x10LogicalVolume;
import com.sun.eras.parsers.explorerDir.storedge3x10.Showcachepolicy;
import com.sun.eras.parsers.explorerDir.storedge3x10.Showdisks;
import com.sun.eras.parsers.explorerDir.storedge3x10.Showdriveparameters;
import com.sun.eras.parsers.explorerDir.storedge3x10.Showinquirydata;
import com.sun.eras.parsers.explorerDir.storedge3x10.Showlogicaldrives;
import com.sun.eras.parsers.explorerDir.storedge3x10.Showlogicalvolumes;
import com.sun.eras.parsers.explorerDir.storedge3x10.Showlunmaps;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

public final class EDParse_StorEdge3x10s {

  // constants

  private static Logger logger =
      Logger.getLogger(EDParse_StorEdge3x10s.class.getName());

  // fields

  String explorerPath;

  /**
   * The seven parsers are created once and reused for every sccli subdirectory; parseSccli calls
   * each parse(File) before reading its getters, so those getters reflect the directory parsed
   * most recently.
   */
  private Showinquirydata showinquirydata = new Showinquirydata();
  private Showlogicalvolumes showlogicalvolumes = new Showlogicalvolumes();
  private Showlogicaldrives showlogicaldrives = new Showlogicaldrives();
  private Showdisks showdisks = new Showdisks();
  private Showcachepolicy showcachepolicy = new Showcachepolicy();
  private Showdriveparameters showdriveparameters = new Showdriveparameters();
  private Showlunmaps showlunmaps = new Showlunmaps();

  // ctor

  public EDParse_StorEdge3x10s(final String explorerPath) {
    // explorerPath is the root of an explorer directory; parse() appends disks/StorEdge/sccli to
    // it.
    this.explorerPath = explorerPath;
    logger.fine("Creating new EDParse_StorEdge3x10s '" + explorerPath + "'");
  }

  public StorEdge3x10[] parse()
				 throws com.sun.eras.parsers.ParserException {
    logger.info("PARSE: explorer='" + explorerPath +
      "' (for StorEdge 3x10 information)");
    // Keyed by array serial number, so each array appears at most once in the result.
    HashMap storEdgeMap = new HashMap();

    File file = null;
    // "sccli" directory
    String getdirsc =
      explorerPath + File.separator +
      "disks/StorEdge/sccli";
    // directoryFor returns null when the path is missing or is not a directory, so a missing sccli
    // tree logs a warning and yields an empty array rather than an exception.
    file = directoryFor(getdirsc);
    if (file != null) {
      File entries[] = file.listFiles();
      logger.finest("sc directory has " + entries.length + " entries");
			// Only subdirectories are handed to parseSccli; plain files directly under sccli are
			// skipped, since each subdirectory is expected to hold the show output of one array.
			for (int i=0;i<entries.length;++i) {
        File entry = entries[i];
				if (entry.isDirectory()) {
            parseSccli(entry, storEdgeMap);
				}
			}
    }
    else {
      logger.warning("no sccli directory '" + getdirsc + "'");
    }

    int nodes = storEdgeMap.size();
		// toArray gets a StorEdge3x10[] of exactly map size, so the values fill it in place; the
		// Class object is loaded once and cached in storEdge3x10Class. Element order follows
		// HashMap iteration, not serial order.
		StorEdge3x10[] storEdge3x10s =
			(StorEdge3x10[]) storEdgeMap.values().toArray(
				(StorEdge3x10[]) Array.newInstance(
					storEdge3x10Class == null
						? (storEdge3x10Class = // NOTRANS
							classForName("com.sun.eras.parsers.beans.storedge3x10.StorEdge3x10"))
						: storEdge3x10Class, nodes));
    logger.info("parsed " + nodes + " StorEdge 3x10" +
      (storEdge3x10s.length == 1 ? "" : "s"));
		return storEdge3x10s;
  }

  private void parseSccli(final File file, final HashMap storEdgeMap)
      throws ParserException {
    // <explorer>/disks/StorEdge/sccli/<directory>

    String path = null;
    try {
			// The canonical path is used only for log lines and for the directory named in thrown
			// errors.
			path = file.getCanonicalPath();
      logger.fine("PARSE-SCCCLI path: '" + path + "'");
		}
		catch (IOException e) {
			final String directory = file.getAbsolutePath();
			logger.warning("unable to get canonical path for directory: '" + directory + "'");
			throw new FileIOException(FileIOException.IO_EXCEPTION,
																"There was an error reading file {0} for {1} data.",
																new Object[] { directory, "EDParse_StorEdge3x10s.parseSccli()" }, // NOTRANS
																null,
																e);
		}
    try {
      // Inquiry data supplies the serial number, product name and IP address; a missing inquiry
      // file is logged only at finest and processing continues.
      showinquirydata.parse(file);
    }
    catch (FileNotFoundException e) {
      logger.finest(showinquirydata.filename() + " not found");
    }
    catch (IOException e) {
      throw new FileIOException(FileIOException.IO_EXCEPTION,
                                "There was an error reading file {0} for {1} data.",
                                new Object[] { path, showinquirydata.filename() },
                                null,
                                e);
    }
    logger.finer("detected StorEdge 3x10 data");
    try {
      logger.finest("parsing showXXX.out optional files...");
      // A missing optional file is logged as a warning and the remaining files are still parsed;
      // any other IOException becomes a FileIOException naming this directory, and
      // FileParseException propagates unchanged.
      try {
        showlogicalvolumes.parse(file);
      }
      catch (FileNotFoundException e) {
        logger.warning("optional " + showlogicalvolumes.filename() + " file not present");
      }
      try {
        showlogicaldrives.parse(file);
      }
      catch (FileNotFoundException e) {
        logger.warning("optional " + showlogicaldrives.filename() + " file not present");
      }
      try {
        showdisks.parse(file);
      }
      catch (FileNotFoundException e) {
        logger.warning("optional " + showdisks.filename() + " file not present");
      }
			try {
        showcachepolicy.parse(file);
			}
			catch (FileNotFoundException e) {
        logger.warning("optional " + showcachepolicy.filename() + " file not present");
			}
			try {
        showdriveparameters.parse(file);
			}
			catch (FileNotFoundException e) {
        logger.warning("optional " + showdriveparameters.filename() + " file not present");
			}
			try {
        showlunmaps.parse(file);
			}
			catch (FileNotFoundException e) {
        logger.warning("optional " + showlunmaps.filename() + " file not present");
			}
    }
    catch (FileNotFoundException e) {
			throw new FileIOException(FileIOException.FILE_NOT_FOUND,
																"File {0} not found for {1} data.",
																new Object[] { path, "StorEdge 3x10" },
                                null,
																e);
		}
		catch (IOException e) {
			throw new FileIOException(FileIOException.IO_EXCEPTION,
																"There was an error reading file {0} for {1} data.",
																new Object[] { path, "StorEdge 3x10" },
                                null,
																e);
		}
    catch (FileParseException e) {
      throw e;
    }
    finally {
			// Runs whether parsing completed or threw, so the end marker always pairs with the
			// start line.
			logger.fine("end PARSE-SCCCLI path: '" + path + "'");
		}

    // gather information
    
    logger.fine("GATHER data into beans...");
    // This serial number becomes the map key and is stamped onto every disk, drive, LUN map and
    // logical volume bean so each child can be joined back to its array.
    final String serialNumberFilename = showinquirydata.getSerialNumber();
    logger.finer("GATHER storEdge3x10 info...");
    final StorEdge3x10 storEdge3x10 = new StorEdge3x10();
    {
      storEdge3x10.setSerialNumber(serialNumberFilename);
      storEdge3x10.setProductName(showinquirydata.getProductName());
      storEdge3x10.setIpAddress(showinquirydata.getIpAddress());
      storEdge3x10.setCachePolicyMode(showcachepolicy.getMode());
      storEdge3x10.setPollingInterval(showdriveparameters.getPollingInterval());
      storEdge3x10.setAutoDetectSwapInterval(showdriveparameters.getAutoDetectSwapInterval());
      // Exactly "enabled" gives TRUE; any other non-null text, for example "disabled" or
      // "Enabled", gives FALSE; null leaves the flag unset on the bean.
      final String smart = showdriveparameters.getSmart();
      if (smart != null)
        storEdge3x10.setSmartIsEnabled(smart.equals("enabled") ? Boolean.TRUE : Boolean.FALSE);
    }

    logger.finer("GATHER storEdge3x10 disk info...");
    {
      // The TreeSet is iterated in its sorted order, so disks are added to the bean in that order;
      // each DiskInfo yields one StorEdge3x10Disk copying channel, id, logical drive and status.
      final TreeSet disksInfo = showdisks.getDisks();
      logger.finest(disksInfo.size() + " disks to process");
      int count = 0;
      for (Iterator i = disksInfo.iterator(); i.hasNext(); ++count) {
        final Showdisks.DiskInfo diskInfo = (Showdisks.DiskInfo) i.next();
        final StorEdge3x10Disk disk = new StorEdge3x10Disk();
        {
          disk.setSerialNumber(serialNumberFilename);
          disk.setChannel(diskInfo.channel);
          disk.setId(diskInfo.id);
          disk.setLogicalDrive(diskInfo.logicalDrive);
          disk.setStatus(diskInfo.status);
          storEdge3x10.addDisk(disk);
        }
      }
    }

    logger.finer("GATHER storEdge3x10 drive info...");
    {
      // Each DriveInfo yields one StorEdge3x10Drive carrying only its logical drive id and status,
      // added in the set's sorted order.
      final TreeSet drivesInfo = showlogicaldrives.getDrives();
      logger.finest(drivesInfo.size() + " drives to process");
      int count = 0;
      for (Iterator i = drivesInfo.iterator(); i.hasNext(); ++count) {
        final Showlogicaldrives.DriveInfo driveInfo = (Showlogicaldrives.DriveInfo) i.next();
        final StorEdge3x10Drive drive = new StorEdge3x10Drive();
        {
          drive.setSerialNumber(serialNumberFilename);
          drive.setLogicalDrive(driveInfo.LD);
          drive.setStatus(driveInfo.status);
          storEdge3x10.addDrive(drive);
        }
      }
    }

    logger.finer("GATHER storEdge3x10 LUN maps info...");
    {
      // Each LUNMapInfo yields one StorEdge3x10LUNMap holding just its target and LUN.
      final TreeSet lunMapsInfo = showlunmaps.getLUNMaps();
      logger.finest(lunMapsInfo.size() + " lunMaps to process");
      int count = 0;
      for (Iterator i = lunMapsInfo.iterator(); i.hasNext(); ++count) {
        final Showlunmaps.LUNMapInfo lunMapInfo = (Showlunmaps.LUNMapInfo) i.next();
        final StorEdge3x10LUNMap lunMap = new StorEdge3x10LUNMap();
        {
          lunMap.setSerialNumber(serialNumberFilename);
          lunMap.setTarget(lunMapInfo.target);
          lunMap.setLUN(lunMapInfo.LUN);
          storEdge3x10.addLUNMap(lunMap);
        }
      }
    }

    logger.finer("GATHER storEdge3x10 logical volume info...");
    {
      // Each LogicalVolumeInfo yields one StorEdge3x10LogicalVolume holding only its volume id.
      final TreeSet logicalVolumesInfo = showlogicalvolumes.getLogicalVolumes();
      logger.finest(logicalVolumesInfo.size() + " logical volumes to process");
      int count = 0;
      for (Iterator i = logicalVolumesInfo.iterator(); i.hasNext(); ++count) {
        final Showlogicalvolumes.LogicalVolumeInfo logicalVolumeInfo = (Showlogicalvolumes.LogicalVolumeInfo) i.next();
        final StorEdge3x10LogicalVolume logicalVolume = new StorEdge3x10LogicalVolume();
        {
          logicalVolume.setSerialNumber(serialNumberFilename);
          logicalVolume.setLogicalVolume(logicalVolumeInfo.LV);
          storEdge3x10.addLogicalVolume(logicalVolume);
        }
      }
    }

    // HashMap.put replaces any earlier entry with the same serial, so two subdirectories reporting
    // one serial leave only the bean from the one listed later.
    storEdgeMap.put(storEdge3x10.getSerialNumber(), storEdge3x10);
  }

	private static File directoryFor(final String path) {
		logger.fine("getting directory for path='" + path + "'");
		// The path is tested for existence and then for being a directory; each failed test logs
		// its own warning and returns null.
		final File file = new File(path);
		if (file == null) {
			logger.warning("Cannot get directory (null File object)");
			return null;
		}
		if (!file.exists()) {
			logger.warning("Cannot get directory (does not exist)");
			return null;
		}
		if (!file.isDirectory()) {
			logger.warning("Cannot get directory (is not a directory)");
			return null;
		}
		return file;
	}

  // loads a class by name without requiring the caller to catch
  // ClassNotFoundException
  static Class classForName( // NOTRANS
    String name) {
    try {
      // Class.forName loads and initializes the class; a ClassNotFoundException is rethrown as
      // NoClassDefFoundError carrying only the original message, an Error that callers need not
      // catch.
      return Class.forName(name);
    }
    catch (ClassNotFoundException readex) {
      // cloak and throw - call will not require try/catch
      throw new java.lang.NoClassDefFoundError(readex.getMessage());
    }
  }

  /**
   * Holds the StorEdge3x10 Class object once parse() first builds its result array; it stays null
   * until then.
   */
  static Class storEdge3x10Class; // NOTRANS

}
