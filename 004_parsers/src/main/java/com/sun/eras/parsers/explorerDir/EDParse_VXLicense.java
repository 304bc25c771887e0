/*
 * Reads a Veritas license report from the Explorer directory's license subdirectory and turns it
 * into "VxlicenseInfo" ParsedBlocks. getData checks which of two report files exists, prefers
 * vxlicrep.out, and hands off to one of two line-by-line state machines that each build a list of
 * VXLicenseBean objects. In both readers, a header line starts a new bean, and the lines after it
 * fill in that bean. parse then flattens each bean into one block per feature, or one block per
 * product when the bean has no features. getData returns null when neither file exists, and parse
 * turns that into an empty vector.
 */
package com.sun.eras.parsers.explorerDir;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.beans.StringValueBean;
import com.sun.eras.parsers.beans.license.VXLicenseBean;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.Perl5Pattern;

/**********************************************************************************************
 * <P><B>
 * EDParse_VXLicense parses different formats of output of Veritas license files,
 * vxlicense-p.out and vxlicrep.out.
 */
public class EDParse_VXLicense
	extends ExplorerDirEntityParser
{
    //-----------------------------------------------------------------------
    //                     constant data
    //-----------------------------------------------------------------------
	private static Logger logger = 
		Logger.getLogger(EDParse_VXLicense.class.getName());

    /**
     * Used only as the {1} argument of the error messages thrown by both readers.
     */
    private static final String contentType = "VRTSvx* license";

    // patterns found in vxlicense-p.out
    private static final String featurePatternString = "^.*Feature\\s+name:\\s+(.+?)\\s*\\[\\d+\\]\\s*$";
    /**
     * Group 1 is the whole value, group 2 the leading digits and group 3 any trailing text;
     * "Number of licenses: 5 nodelocked" gives group 2 "5" and group 3 "nodelocked".
     */
    private static final String numberPatternString = "^.*Number\\s+of\\s+licenses:\\s+((\\d+)\\s*(.*?))\\s*$";
    /**
     * Group 1 is the date text without the optional "(N days ...)" suffix, group 2 the day count
     * and group 3 whatever follows "days", which the reader checks for "ago".
     */
    private static final String expirationPatternString = "^.*Expiration\\s+date:\\s+(.+?)\\s*(?:\\(([\\d.]+) days(.*)\\))?$";
    private static final String noExpirationPatternString = "^.*Expiration\\s+date:\\s+No expiration date";
    private static final String releaseLevelPatternString = "^.*Release\\s+Level:\\s+(.+?)\\s*$";
    private static final String machineClassPatternString = "^.*Machine\\s+Class:\\s+(.+?)\\s*$";

    // patterns found in vxlicrep.out
    private static final String productPatternString = "^\\s*Product Name\\s*=\\s*(.+?)\\s*$";
    private static final String licenseTypePatternString = "^\\s*License Type\\s*=\\s*(.+?)\\s*$";
    private static final String demoEndPatternString = "^\\s*Demo End Date\\s*=\\s*(.+?)\\s*$";
    /**
     * Accepts both the "Key EXPIRED" and the "Expired" wording after "Invalid,".
     */
    private static final String expiredPatternString = "^\\s*Key\\s*= Invalid,\\s*(?:Key EXPIRED|Expired).*$";
    /**
     * Captures only the leading digits, so "(30 days from now)." gives "30".
     */
    private static final String daysFromNowPatternString = "^\\s*\\((\\d+).*days from now\\)\\.\\s*$";
    /**
     * Matches only a bare "Features :=" header, which switches the vxlicrep.out reader into
     * reading feature lines.
     */
    private static final String featuresListPatternString = "^\\s*Features :=\\s*$";
    /**
     * Feature lines must start with whitespace; group 1 is the feature name and group 2 its
     * status.
     */
    private static final String featuresPatternString = "^\\s+(.+?)\\s+=\\s*(.+?)\\s*$";


    //-----------------------------------------------------------------------
    //                   parse state
    //-----------------------------------------------------------------------

    private static final int initial = 0;
    /**
     * inFeature is used only by the vxlicense-p.out reader, and inProduct and inFeatures only by
     * the vxlicrep.out reader; both readers start in initial.
     */
    private static final int inFeature = initial + 1;
    private static final int inProduct = inFeature + 1;
    private static final int inFeatures = inProduct +  1;
    private static final int finished = inFeatures + 1;
    /**
     * Entries follow the numeric order of the state constants, so stateName[state] names the
     * current state.
     */
    private static final String [] stateName =
    {
	"initial",
	"inFeature",
	"inProduct",
	"inFeatures",
	"finished",
    };

    public EDParse_VXLicense(String thePath)
    {
	// The base class keeps the Explorer directory root, which path() returns to build the license
	// file paths.
	super(thePath);
    }

    /** Return a list of the JavaBeans constructed from the underlying data.
     */
    public List getData()
	throws ParserException
    {
	// One File object is reused for both existence checks.
	File f = null;
	boolean has_vxlicense_p = false;
	boolean has_vxlicrep = false;

	// Determine which files are available
	f = new File(path() + "/license/vxlicense-p.out");
	// isFile, so a directory with the report's name does not count as the report.
	if (f.isFile()) {
	    has_vxlicense_p = true;
	}
	f = new File(path() + "/license/vxlicrep.out");
	if (f.isFile()) {
	    has_vxlicrep = true;
	}

	// Prefer vxlicrep.out when both files are present
	if (has_vxlicrep) {
	    // When vxlicrep.out exists, vxlicense-p.out is not read at all.
	    return get_vxlicrepData();
	} else if (has_vxlicense_p) {
	    return get_vxlicense_pData();
	} else {
	    logger.finest("EDParse_VXLicense: no data files found.");
	    // null means no data; parse checks for it and returns an empty vector.
	    return null;
	}
    }

    /** Parse data from vxlicrep.out
     */
    private List get_vxlicrepData()
	throws ParserException
    {
	logger.finest("EDParse_VXLicense.get_vxlicrepData() called");
        // Stays null until the first "Product Name" line, so a file with no product line yields
        // null, just as a missing file does.
        List ret = null;
        String filename = path() + "/license/vxlicrep.out";
        Perl5Compiler compiler = new Perl5Compiler();
        Perl5Matcher matcher = new Perl5Matcher();
        String line = null;
        MatchResult matchResult = null;
	Perl5Pattern productPattern = null;
	Perl5Pattern licenseTypePattern = null;
	Perl5Pattern demoEndPattern = null;
	Perl5Pattern expiredPattern = null;
	Perl5Pattern daysFromNowPattern = null;
	Perl5Pattern featuresListPattern = null;
	Perl5Pattern featuresPattern = null;
	String group = null;
	VXLicenseBean bean = null;

        try {

	    // initial waits for a product line; inProduct collects attribute lines for the latest
	    // bean; inFeatures collects feature lines until the next product line.
	    int state = initial;

            productPattern = (Perl5Pattern)compiler.compile(productPatternString);
            licenseTypePattern = (Perl5Pattern)compiler.compile(licenseTypePatternString);
            demoEndPattern = (Perl5Pattern)compiler.compile(demoEndPatternString);
            expiredPattern = (Perl5Pattern)compiler.compile(expiredPatternString);
            daysFromNowPattern = (Perl5Pattern)compiler.compile(daysFromNowPatternString);
            featuresListPattern = (Perl5Pattern)compiler.compile(featuresListPatternString);
            featuresPattern = (Perl5Pattern)compiler.compile(featuresPatternString);

            inputFile inFile = new inputFile(filename);
            logger.finest("..Parsing file " + filename);

            BufferedReader reader = inFile.reader();

            // Each line is tested only against the patterns of the current state; a line matching
            // none of them is ignored.
            while (null != (line = reader.readLine())) {
		switch (state) {

                case initial:
                    if (matcher.contains(line, productPattern)) {
                        // Get the product name
			matchResult = matcher.getMatch();
			bean = new VXLicenseBean();
			// The list is created on the first product line, and later product lines in other
			// states append to it.
			ret = new ArrayList();
			ret.add(bean);
			state = inProduct;
			group = matchResult.group(1);
			bean.setProduct(group);
                    }
                break;

                // Each further product line starts a fresh bean; every attribute line updates the
                // most recently created bean.
                case inProduct:
                    if (matcher.contains(line, productPattern)) {
                        // Get the product name
			matchResult = matcher.getMatch();
			bean = new VXLicenseBean();
			ret.add(bean);
			group = matchResult.group(1);
			bean.setProduct(group);
                    } else if (matcher.contains(line, licenseTypePattern)) {
			matchResult = matcher.getMatch();
			group = matchResult.group(1);
			bean.setType(group);
			// Only a PERMANENT type marks the license as not expired here; other types depend on a
			// later expired or days-from-now line.
			if (group.startsWith("PERMANENT")) {
			    bean.setExpired(false);
			}
		    } else if (matcher.contains(line, demoEndPattern)) {
			matchResult = matcher.getMatch();
			try {
			    // An unparseable date raises ParseException, which is logged at FINEST, and
			    // parsing continues with the next line.
			    bean.setExpirationDate(matchResult.group(1));
			} catch (ParseException e) {
			    logger.log(Level.FINEST, "Invalid expiration date " + matchResult.group(1), e);
			}
		    } else if (matcher.contains(line, expiredPattern)) {
			matchResult = matcher.getMatch();
			bean.setExpired(true);
		    } else if (matcher.contains(line, daysFromNowPattern)) {
			matchResult = matcher.getMatch();
			// The day count is stored as its digit string, and a count also marks the license as
			// not expired.
			bean.setExpirationDays(matchResult.group(1));
			bean.setExpired(false);
		    } else if (matcher.contains(line, featuresListPattern)) {
			// From here on, indented "name = status" lines are read as features until the next
			// product line.
			state = inFeatures;
		    }
                break;

                case inFeatures:
                    // The product line is tested before the feature pattern, so an indented
                    // product line starts a new bean instead of being taken for a feature.
                    if (matcher.contains(line, productPattern)) {
                        // Get the product name
			matchResult = matcher.getMatch();
			bean = new VXLicenseBean();
			ret.add(bean);
			state = inProduct;
			group = matchResult.group(1);
			bean.setProduct(group);
                    } else if (matcher.contains(line, featuresPattern)) {
			matchResult = matcher.getMatch();
			String feature = matchResult.group(1);
			String status = matchResult.group(2);
			// Keeps only names without '#' whose status is exactly "Enabled"; "   Mirroring =
			// Enabled" adds "Mirroring", while "   Mirroring = Disabled" is skipped.
			if (feature.indexOf("#") < 0 && status.equals("Enabled")) {
			    List features = bean.getFeatures();
			    // The list is created lazily, so a product with no enabled features keeps null
			    // features, and parse then emits a single block for the product.
			    if (null == features) {
				features = new ArrayList();
				bean.setFeatures(features);
			    }
			    features.add(new StringValueBean("VXLicense feature", feature));
			}
		    }
		break;
		}
	    }

	    reader.close();

        } catch (IOException e) {
            // Read errors are wrapped with the file name and content type as message arguments.
            throw new FileIOException(FileIOException.IO_EXCEPTION,
                                      "There was an error reading file {0} for {1} data.",
                                      new Object[]{filename,
						   contentType},
                                      null, e);
	} catch (MalformedPatternException e) {
	    throw new FileParseException(FileParseException.MALFORMED_PATTERN_EXCEPTION,
					 "There was an internal error parsing file {0} for {1} data.",
					 new Object[]{filename, contentType},
					 null, e);
	}
	// null when no product line was found.
	return ret;
    }

    /** Parse data from vxlicense-p.out
     */
    private List get_vxlicense_pData()
	throws ParserException
    {
	logger.finest("EDParse_VXLicense.get_vxlicense_pData() called");
        // Stays null until the first "Feature name:" line is seen.
        List ret = null;
        String filename = path() + "/license/vxlicense-p.out";
        Perl5Compiler compiler = new Perl5Compiler();
        Perl5Matcher matcher = new Perl5Matcher();
        String line = null;
        MatchResult matchResult = null;
	Perl5Pattern featurePattern = null;
	Perl5Pattern numberPattern = null;
	Perl5Pattern expirationPattern = null;
	Perl5Pattern noExpirationPattern = null;
	Perl5Pattern releaseLevelPattern = null;
	Perl5Pattern machineClassPattern = null;
	String group = null;
	// Every bean from this file gets this fixed product name; each feature becomes a separate
	// bean.
	String group0 = "VERITAS";
	VXLicenseBean bean = null;

        try {

	    int state = initial;

            featurePattern = (Perl5Pattern)compiler.compile(featurePatternString);
            numberPattern = (Perl5Pattern)compiler.compile(numberPatternString);
            expirationPattern = (Perl5Pattern)compiler.compile(expirationPatternString);
            noExpirationPattern = (Perl5Pattern)compiler.compile(noExpirationPatternString);
            releaseLevelPattern = (Perl5Pattern)compiler.compile(releaseLevelPatternString);
            machineClassPattern = (Perl5Pattern)compiler.compile(machineClassPatternString);

            inputFile inFile = new inputFile(filename);
            logger.finest("..Parsing file " + filename);

            BufferedReader reader = inFile.reader();

            while (null != (line = reader.readLine())) {
		switch (state) {

                case initial:
                    // featurePattern leaves the trailing "[n]" out of the captured name.
                    if (matcher.contains(line, featurePattern)) {
                        // Get the feature name
			matchResult = matcher.getMatch();
			bean = new VXLicenseBean();
			ret = new ArrayList();
			ret.add(bean);
			state = inFeature;
			bean.setProduct(group0);
			group = matchResult.group(1);
			List features = new ArrayList();
			bean.setFeatures(features);
			features.add(new StringValueBean("VXLicense feature", group));
                    }
                break;

                case inFeature:
                    // Each "Feature name:" line starts a new bean; the other patterns fill in the
                    // most recent bean.
                    if (matcher.contains(line, featurePattern)) {
                        // Get the feature name
			matchResult = matcher.getMatch();
			bean = new VXLicenseBean();
			ret.add(bean);
			bean.setProduct(group0);
			group = matchResult.group(1);
			List features = new ArrayList();
			bean.setFeatures(features);
			features.add(new StringValueBean("VXLicense feature", group));
                    } else if (matcher.contains(line, numberPattern)) {
			matchResult = matcher.getMatch();
			try {
			    // Group 2 holds only digits, and a NumberFormatException from the bean is logged
			    // at FINEST so that the type and later lines are still collected.
			    bean.setNumber(matchResult.group(2));
			} catch (java.lang.NumberFormatException e) {
			    // Just log this, we'll still collect the rest of the information
			    logger.log(Level.FINEST, "Invalid number of licenses " + matchResult.group(2));
			}
			// Group 3 is the text after the count, such as "nodelocked"; it becomes the license
			// type only when non-empty.
			if (null != matchResult.group(3) && 0 < matchResult.group(3).length()) {
			    bean.setType(matchResult.group(3));
			}
		    } else if (matcher.contains(line, expirationPattern)) {
			matchResult = matcher.getMatch();
			try {
			    bean.setExpirationDate(matchResult.group(1));
			} catch (ParseException e) {
			    logger.log(Level.FINEST, "Invalid expiration date " + matchResult.group(1), e);
			}
			// Group 3 is null when there is no parenthesised suffix; "(12 days ago)" marks the
			// license expired, while any other suffix or none stores group 2 as days and marks it
			// not expired.
			group = matchResult.group(3);
			if (null != group && 0 <= group.indexOf("ago")) {
			    bean.setExpired(true);
			} else {
			    bean.setExpirationDays(matchResult.group(2));
			    bean.setExpired(false);
			}
		    } else if (matcher.contains(line, noExpirationPattern)) {
			bean.setExpired(false);
		    } else if (matcher.contains(line, releaseLevelPattern)) {
			matchResult = matcher.getMatch();
			bean.setReleaseLevel(matchResult.group(1));
		    } else if (matcher.contains(line, machineClassPattern)){
			matchResult = matcher.getMatch();
			bean.setMachineClass(matchResult.group(1));
		    }
		break;
		}
	    }

	    reader.close();

        } catch (IOException e) {
            throw new FileIOException(FileIOException.IO_EXCEPTION,
                                      "There was an error reading file {0} for {1} data.",
                                      new Object[]{filename,
						   contentType},
                                      null, e);
	} catch (MalformedPatternException e) {
	    throw new FileParseException(FileParseException.MALFORMED_PATTERN_EXCEPTION,
					 "There was an internal error parsing file {0} for {1} data.",
					 new Object[]{filename, contentType},
					 null, e);
	}
	return ret;
    }

    /**
     * Turns each bean from getData into ParsedBlocks, one per feature name, or one named after the
     * product when the bean has no features.
     */
    public Vector parse()
	throws ParserException
    {
	logger.finest("EDParse_VXLicense.parse() called");

	List data = getData();

	Vector vPb = new Vector();
	if (null != data) {
	    VXLicenseBean bean;
	    ParsedBlock pb;

	    for (Iterator iter = data.iterator(); iter.hasNext(); ) {
		bean = (VXLicenseBean) iter.next();

		String product = bean.getProduct();
		String feature = null;
		Integer number = bean.getNumber();
		String numberString = null;
		// Defaults to "1" when the bean has no count; the vxlicrep.out reader never sets a count.
		if (null != number) {
		    numberString = number.toString();
		} else {
		    numberString = "1";
		}
		String type = bean.getType();
		Date expirDate = bean.getExpirationDate();
		String expirDays= bean.getExpirationDays();
		Boolean expired = bean.getExpired();
		String relLevel = bean.getReleaseLevel();
		String machineClass = bean.getMachineClass();

		// Collects the names that each get their own block for this bean.
		List levels = new ArrayList();

		List features = bean.getFeatures();
		if (null != features) {
		    StringValueBean valueBean;

		    for (Iterator featuresIterator = features.iterator();
			 featuresIterator.hasNext(); ) {
			valueBean = (StringValueBean) featuresIterator.next();
			levels.add(valueBean.getValue());
		    }
		} else {
		    // A bean without features still produces exactly one block, using the product as its
		    // feature name.
		    levels.add(product);
		}

		for (Iterator levelIter = levels.iterator(); levelIter.hasNext(); ) {
		    pb = new ParsedBlock("VxlicenseInfo");
		    vPb.add(pb);

		    String feat = (String) levelIter.next();
		    // Product and feature are joined with a space, so product "VERITAS" with feature
		    // "Mirroring" gives "VERITAS Mirroring"; a featureless bean repeats the product name.
		    pb.put("featureName", product + " " + feat);
		    pb.put("numLicenses", numberString);
		    // The remaining keys are added only when the bean has a value for them, so consumers
		    // must expect them to be absent.
		    if (null != expirDate) {
			pb.put("expirDate", expirDate.toString());
		    }
		    if (null != type) {
			pb.put("licenseType", type);
		    }
		    if (null != expirDays) {
			pb.put("expirDays", expirDays);
		    }
		    if (null != expired) {
			pb.put("expired", expired.toString());
		    }
		    if (null != relLevel) {
			pb.put("relLevel", relLevel);
		    }
		    logger.finest("..Bean " + bean.toString("\n ")
				  + "\n  ParsedBlock " + pb.toString());
		}
	    }
	}
	logger.finest("EDParse_VXLicense.parse() returns");
	return vPb;
    }

    public static void main(String[] args)
    {
	// Hands the class name and command-line arguments to the shared test routine of the base
	// parser.
	ExplorerDirEntityParser.testExplorerDirEntityParser("EDParse_VXLicense", args);
    }

}
