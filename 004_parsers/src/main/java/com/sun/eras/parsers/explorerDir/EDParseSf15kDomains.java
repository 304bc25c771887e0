package com.sun.eras.parsers.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.beans.sf15kdomain.SF15KDomainBean;
import com.sun.eras.parsers.explorerDir.sf15kdomain.ShowdevicesVD;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/** This class will scan the "sf15k" subdirectory of an explorer
 * directory and get Sf15k domain data from each domain subdirectory.
 */
public class EDParseSf15kDomains {

    /**
     * Log output is filed under the name EDParse_SerengetiPlatforms, not under this class.
     */
    private static Logger logger =
	Logger.getLogger(
	    ((EDParseSf15kDomains.logClass != null) ? EDParseSf15kDomains.logClass : (logClass = loadClass("com.sun.eras.parsers.explorerDir.EDParse_SerengetiPlatforms"))).getName());
    

    /** The top-level explorer directory being parsed.
     */
    String explorerPath;

    /** Construct and initialize the state.<p>
     *
     * @param explor full path to the top-level "explorer
     * directory" that is being parsed.
     */
    public EDParseSf15kDomains(String explor) {

	this.explorerPath = explor;
	logger.fine("Creating new EDParseSf15kDomains, path='" + explorerPath + "'");

    } //end: EDParseSf15kDomains


    /**
     * Parse for Sun Fire 15K domain data.<p>
     *
     * @return An array of SF15KDomainBeans describing domains in
     * this Sun Fire 15K.  The array will be null if there is no sf15k
     * directory.  Otherwise it holds one entry per domain subdirectory
     * found, so its length will be 0-18 (inclusive).
     */
    public SF15KDomainBean[] parse ()
	throws ParserException
    {
	logger.info("PARSE: explorer='" + explorerPath + "' (for Sun Fire 15K domain information)");

	// If no domain data can be parsed, returns null
	//
	SF15KDomainBean[] result = null;

	String sf15kDir =
	    explorerPath + File.separator + "sf15k";

	// Loop here over the
	// defined domain directories (A, B, C, ...)
	//
	File dir = directoryFor(sf15kDir);
	if (dir != null) {

	    final int domainCount = domainLabels.length;
	    logger.finest("domainLabels.length = " + domainCount);

	    // One slot per label, indexed by the label's position. Slots for missing domain
	    // directories stay null until the array is compacted below.
	    result = new SF15KDomainBean[domainCount];

	    int validDomains = 0;
	    for (int i = 0; i < domainCount; i++) {

		final String label = domainLabels[i];

		// Get the corresponding explorer subdirectory.
		//
		String subdirPath = sf15kDir + File.separator + label;
		File subdir = directoryFor(subdirPath);
		if (subdir == null) {
		    // There is no directory for this domain !
		    //
		    logger.warning(
			"Directory for domain " + label
			+ "(" + subdirPath + ") cannot be found.");

		} else {

		    // Parse the subdirectory into the result fields.
		    //
		    result[i] = constructDomain(subdir, label);
		    ++validDomains;
		}
	    }

	    // Compaction keeps label order. For example, if only A and C exist, validDomains is 2 and
	    // the result becomes [A, C]. When all 18 exist, the array is returned unchanged.
	    if (validDomains != domainCount) {
		// Build a result array with null entries in 'result' removed.
		//
		SF15KDomainBean[] informative =
		    new SF15KDomainBean[validDomains];
		int j = 0;
		for (int i = 0; i < domainCount; i++) {
		    SF15KDomainBean d = result[i];
		    if (d != null) {
			informative[j++] = d;
		    }
		}
		result = informative;
	    }
	}

	return result;
    }

    /**
     * Any failure in a single domain aborts the whole parse. FileNotFoundException must be caught
     * before IOException because it is a subclass; in the other order its catch would be
     * unreachable and would not compile.
     */
    private SF15KDomainBean constructDomain(
					    File subdir,
					    String label)
	throws ParserException
    {

	// The parse() call of the ShowdevicesVD does the parsing
	ShowdevicesVD showdevicesFF = new ShowdevicesVD(label);
	try {
	    showdevicesFF.parse(subdir);

	    // From the ShowdevicesVD object, format data into the new data bean
	    return new
		SF15KDomainBean(
		    label,
		    showdevicesFF.getCpuDevices());

	} catch (FileNotFoundException fnfe) {
	    // 'File not found' indicates something fundamentally wrong -- that
	    // something was identified during a 'directory scan' but disappeared
	    // during the collection process.  This warrants a warning.
	    //
	    logger.warning(
		"FileNotFoundException when parsing "
		+ subdir.getPath() + ": " + fnfe.getMessage());

	    throw new EDParseSf15kDomainsNotFound(this, fnfe);

	} catch (IOException IOe) {
	    logger.warning(
		"IOException when parsing "
		+ subdir.getPath() + ": " + IOe.getMessage());

	    throw new EDParseSf15kDomainsIo(this, IOe);

	} catch (FileParseException FPe) {
	    logger.warning(
		"FileParseException when parsing "
		+ subdir.getPath() + ": " + FPe.getMessage());

	    throw new EDParseSf15kDomainsParse(this, FPe);
	}
    }


    /** Get a File object for an existing directory.  If the path does not exist or
     * is not a directory, log issue and return null */
    public static File directoryFor(String subdir) {

	// Every rejected path is logged as a warning, including domains that are simply not
	// configured.
	File subdirF = new File(subdir);
	if (subdirF == null) {
	    logger.warning("Cannot get directory (null File object)");
	    return null;

	} else if (!subdirF.exists()) {
	    logger.warning("Cannot get directory (does not exist)");
	    return null;

	} else if (!subdirF.isDirectory()) {
	    logger.warning("Cannot get directory (is not a directory)");
	    return null;
	}

	return subdirF;
    }


    /** Standard sf15k domain directory names.
     */
    public static final String[] domainLabels = {
	"A",
	"B",
	"C",
	"D",
	"E",
	"F",
	"G",
	"H",
	"I",
	"J",
	"K",
	"L",
	"M",
	"N",
	"O",
	"P",
	"Q",
	"R"
    };

    // Resolves a class by name for the logger initialisation.
    static Class loadClass(String name) {

	try {
	    return Class.forName(name);
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}

    } // END of loadClass(String)

    static Class logClass;

} //end: EDParseSf15kDomains
