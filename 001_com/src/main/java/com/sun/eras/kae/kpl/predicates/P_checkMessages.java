package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;
import com.sun.eras.kae.io.input.InputSource;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.io.input.InputSourceExtension;
import com.sun.eras.kae.io.input.InputSourceNotExtendedException;
import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.KPLEvaluatorException;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.Format;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import org.apache.oro.text.perl.Perl5Util;
import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.Perl5Pattern;

/**
 * Predicate that scans the message files of a host for given message
 * patterns and returns TRUE if any of the configured limits is exceeded.
 * The first argument is the host id, followed by attribute-value pairs.
 */
public final class P_checkMessages implements IKPLPredicate {
	private static Logger logger = Logger.getLogger(P_checkMessages.class.getName());
	private static Logger clientLogger = Logger.getLogger("cdt2client");

	private static final int MSG_SINGLE_FOUND	= 0;
	private static final int MSG_TOTAL_FOUND	= 1;
	private static final int MSG_CONSECUTIVE_DAYS 	= 2;
	private static final int MSG_ONE_DAY		= 3;
	private static final int MSG_DAY_LIST		= 4;
	private static final int MSG_SINGLE_COPY	= 5;
	private static final int MSG_MULTIPLE_COPIES	= 6;
	/**
	 * These are MessageFormat patterns. A literal apostrophe must be doubled, and Integer
	 * arguments get locale grouping, for example 1234 shown as "1,234".
	 */
	private static final String[] messageFormats = {
		"There was one \"{0}\" message found on {1}.",
		"There were a total of {0} \"{1}\" messages found.",
		"There were more than {0} \"{1}\" messages found on {2} consecutive days starting {3}.",
		"There were {0} \"{1}\" messages on one day: {2}.",
		"There were \"{0}\" messages on these days: {1}.",
		"One copy of the following message was found:",
		"{0} copies of the following message were found:"
	};

	private static final String paragraphOpen = "<p>";
	private static final String paragraphClose = "</p>";
	private static final String newline = "\n";

	/**
	 * CheckResult is used to report the complete results of
	 * a check_messages operation.
	 */	

	private class CheckResult {

		/**
		 * Construct using default values.
		 */
		
		public CheckResult() {
			this.failed = false;
			this.done = false;
			this.analysis = null;
			this.error = null;
		}

		/**
		 * setFailed()
		 *
		 * Sets the <b>failed</b> member and clears the <b>done</b>
		 * member. Rather than throwing an exception, we set a flag
		 * so that the error can be passed back to the caller.
		 *
		 * Inputs:
		 *   f -- true if failed, false if succeeded
		 */

		public final void setFailed(boolean f) {
			// Clearing done means a failed result never reads as a passed check.
			failed = f;
			setDone(false);
		}

		/**
		 * isFailed()
		 *
		 * Returns the <b>failed</b> member. Failing the check
		 * is defined as an abnormal or unusual condition in the
		 * operation of the method itself, such as a file not
		 * found exception, etc..
		 */

		public final boolean isFailed() {
			return failed;
		}

		/**
		 * setDone()
		 *
		 * Sets the <b>done</b> member. "Done" is different
		 * from "failed" in that is simply describes whether
		 * or not the conditions of the check were met
		 * through normal operation of the method.
		 *
		 * Inputs:
		 *   d -- true if the conditions of the check were met
		 */

		public final void setDone(boolean d){
			done = d;
		}

		/**
		 * isDone()
		 *
		 * Returns the <b>done</b> member. "Done" is different
		 * from "failed" in that is simply describes whether
		 * or not the conditions of the check were met
		 * through normal operation of the method.
		 */

		public final boolean isDone() {
			return done;
		}

		/**
		 * setAnalysis()
		 *
		 * Sets the <b>analysis</b> member. It is expected that
		 * if the <b>done</b> flag is false, then an analysis
		 * explaining the failure will be set as well.
		 *
		 * Inputs: 
		 *   a -- a string describing in some detail the reasons
		 *        for the failure.
		 */

		public final void setAnalysis(String a) {
			analysis = a;
		}
		
		/**
		 * getAnalysis()
		 *
		 * Returns the <b>analysis</b> member.
		 */

		public final String getAnalysis() {
			return analysis;
		}

		/**
		 * setError()
		 *
		 * Sets the <b>error</b> member. As opposed to analysis,
		 * this exception is an actual thrown exception, whereas
		 * the analysis is natural language.
		 *
		 * Inputs: 
		 *   e -- an exception object.
		 *
		 * Notes:
		 *   The 'isFailed()' method is used to determine whether or not
		 *   the exception object should be evaluated.
		 */

		public final void setError(Exception e) {
			error = e;
		}

		/**
		 * getError()
		 *
		 * Returns the <b>error</b> member, which represents the
		 * actual exception that occurred. Should be interpreted in
		 * the context of <b>isFailed()</b>
		 */

		public final Exception getError() {
			return error;
		}

		private boolean failed;
		private boolean done;
		private String analysis;
		private Exception error;
		
	}
	
	public P_checkMessages() {
	}

	public int arity() {
		return -1;
	}
	
	public int arityMin() {
		// At least the host id must be given.
		return 1;
	}
	
	public int arityMax() {
		return -1;
	}

	public int argumentType(int position, int arity) {
		return KPLObject.STRING;
	}
	
	public KPLObject evaluate(PredicateContext context, KPLEvaluator evaluator, Vector args)
		throws PredicateException {

		// Log text is only built when the client logger has a handler attached.
		boolean logging = (clientLogger.getHandlers().length > 0);
		if (logging) clientLogger.fine("Called P_checkMessages.evaluate");

		try {

			int nargs = args.size();

			// Arguments count from 1: the host id, then attribute-value pairs. A valid call
			// therefore has an odd count, for example 5 = host id plus two pairs.
			if ( (nargs % 2) == 0 ) {
				String msg  = MessageLocalizer.makeLMS(this, new MessageKey("unpaired"), "Unpaired attribute-value arguments.", null, null);
				throw new PredicateException(
					new MessageKey("badArgs"), 
					this,
					new Exception (msg));
				
			}
			
			String hostId = ((KPLString)evaluator.evaluateArgument(context, this, args, 1)).value();
			AbstractList sourceList = context.getFactManager().inputSources();
			InputSourceExtension extension = null;
			Iterator isl = sourceList.iterator();
			
			// The first input source with a matching host id decides. If it is not an extension,
			// the whole call fails rather than trying another source.
			while (isl.hasNext()) {
				InputSource source = (InputSource)isl.next();
				if (hostId.equals(source.hostId()) ) {
					if (source instanceof InputSourceExtension) {
						extension = (InputSourceExtension)source;
					} else {
						InputSourceNotExtendedException ie = new InputSourceNotExtendedException(source);
						throw ie;
					}
					break;
				}
			}

			// For now, the only thing we load 
			// is the list of parameters to be tested.
			
			Hashtable options = new Hashtable();
			options.put("analysis",""); // empty analysis for success always
			
			// adds attributes and values into parameter map and saves it
			// in options with key "check_param" if any were found

			Hashtable params = new Hashtable();
			boolean	appendOpt = false;
	
			// i steps over pairs: i=1 reads arguments 2 and 3, i=3 reads 4 and 5. A repeated
			// attribute keeps only its last value.
			for (int i = 1; i < nargs-1; i+=2) {

				String att = ((KPLString) evaluator.evaluateArgument(context, this, args, i+1)).value();
				String val = ((KPLString) evaluator.evaluateArgument(context, this, args, i+2)).value();
				appendOpt = true;
				params.put(att,val);
							
				if (logging) clientLogger.fine("P_checkMessages.evaluate:  ...parameter \"" + att + "\"=\"" + val + "\"");
			}

			if (appendOpt ) options.put("check_param", params);		
		
			// Now run the test
		
			if (extension == null) {
				if (logging) clientLogger.fine(
				"KPLPredicate_isHostProcess.evaluate: No input source found for hostid \"" + hostId + "\""
				);
				return new KPLBoolean(false);
			}

			if (logging) clientLogger.fine("P_checkMessages.evaluate: ...calling execute()");

			CheckResult theCheck = runCheck(options, extension, evaluator, context);
			if (theCheck.isFailed() ) throw new PredicateException(this, theCheck.getError() );
		
			boolean res = theCheck.isDone();
			if (logging) clientLogger.fine("P_checkMessages.evaluate: ...theCheck.execute() returns " + res);

			// failureAnalysis is set only when a limit was exceeded; on success the variable keeps
			// its previous value.
			if (!res ) {				

				String analysisString = "";
				
				String suppliedString = theCheck.getAnalysis();
				if (suppliedString != null) {
					analysisString = suppliedString;
				}
				
				KPLString kpls = new KPLString(analysisString.trim());
	
				evaluator.setVariable("failureAnalysis", kpls);
				
			}
		
			// TRUE when a limit was exceeded
			return new KPLBoolean(!res);

		} catch (Exception e) {
			// Every exception, including the PredicateExceptions thrown above, leaves wrapped in a
			// new PredicateException.
			throw new PredicateException(this, e);
		}
	}

	/***************************************************************
	*
	* Predicate-execution methods
	*
	***************************************************************/
	
	/**
	 * runCheck()
	 *
	 * Scans the system message files for the configured message
	 * patterns and checks the number of matches against the
	 * configured limits.
	 *
	 * Inputs:
	 *		options -- Hashtable of options; "check_param" holds the parameters
	 *
	 * Returns:
	 *		a CheckResult; done is true if no limit was exceeded, failed
	 *		is set if the check could not be run
	 */

	private CheckResult runCheck (
		Hashtable options,
		InputSourceExtension inputSource,
		KPLEvaluator evaluator,
		PredicateContext context ) {

		boolean logging = (clientLogger.getHandlers().length > 0);
		if (logging) clientLogger.fine("..called P_checkMessages.execute");

		Perl5Compiler compiler = new Perl5Compiler();
		Perl5Matcher matcher = new Perl5Matcher();
		Perl5Util util = new Perl5Util();
		
		Hashtable perlPatterns = new Hashtable();
	
		CheckResult msgCheckResult = new CheckResult();

		/*****************************************************************
		*
		* Extract the configuration details from the parameters.
		* All parameters whose name starts with "MESSAGE" are collected
		* as message patterns.
		*
		*****************************************************************/

		String messageDir		= "messages";
		int    maxPerDay		= 0; 	// max number of messages per day
		int    maxTotal			= 0;	// total # of messages anytime
		int    maxIntervalDay	= 0;	// max number of messages per day within an interval
		int    intervalDays		= 0;	// length of interval in days
		boolean countUnique		= false;// true if counting unique message strings
		boolean allHosts		= false;// true if allowing any host name
		Hashtable messageMap		= null;
		
		if (options != null && options.containsKey("check_param")) {
			messageMap = (Hashtable)options.get("check_param");
		}

		Vector messages = new Vector();

		Enumeration e = messageMap.keys();

		while ( e.hasMoreElements()) {
			String key = (String)e.nextElement();
			String value = (String)messageMap.get(key);
			
			String ukey = key.toUpperCase();
			// MESSAGEDIR must be tested before the "MESSAGE" prefix branch below, since
			// "MESSAGEDIR" also starts with "MESSAGE" and would otherwise be taken as a message
			// pattern. Keys are compared upper-cased, so "messageDir" works too, and a value that
			// does not parse as an int leaves that limit at its default.
			if (ukey.equals("MESSAGEDIR")) {
				messageDir = value;
			} else
			if (ukey.equals("MAX_PER_DAY")) {
				try {
					maxPerDay = Integer.parseInt(value);
				} catch(NumberFormatException nfe ) {}
			} else
			if (ukey.equals("MAX_TOTAL")) {
				try {
					maxTotal = Integer.parseInt(value);
				} catch(NumberFormatException nfe ) {}
			} else
			if (ukey.equals("MAX_INTERVAL_DAY")) {
				try {
					maxIntervalDay = Integer.parseInt(value);
				} catch(NumberFormatException nfe ) {}
			} else
			if (ukey.equals("INTERVAL_DAYS")) {
				try {
					intervalDays = Integer.parseInt(value);
				} catch(NumberFormatException nfe ) {}
			} else
			if (ukey.equals("COUNT")) {
				countUnique = (value.toUpperCase().equals("UNIQUE"));
			}
			else if (ukey.equals("ALLHOSTS")) {
				String flag = value.toUpperCase();
				allHosts = (flag.equals("TRUE") || flag.equals("YES") || flag.equals("1"));
			}
			else
			if (ukey.startsWith("MESSAGE")) {
				messages.add(value);
			}
		}

		if (logging) {
			StringBuffer msg = new StringBuffer("...after parameter extraction:\n");
			msg.append ("    max_per_day=" + maxPerDay + " max_total=" + maxTotal);
			msg.append (" max_interval_day=" + maxIntervalDay + " interval_days=" + intervalDays);
			msg.append (" count_unique=" + countUnique);

			for (int i = 0; i < messages.size(); i++) {
				msg.append("\n    message" + i + "=\"" + (String)messages.elementAt(i) + "\"");
			}

			clientLogger.fine(msg.toString());
		}		
	
		/*****************************************************************
		*
		* Map the message-file directory.
		*
		* If we can't find the directory or no messages are given,
		* report error.
		*
		*****************************************************************/

		File theDir;

		try {
			theDir = inputSource.mapMessageDirectory(messageDir);

		} catch (InputSourceException ie) {
			msgCheckResult.setFailed(true);
			msgCheckResult.setError(ie);
			return(msgCheckResult);
		}

		String messageDirPath = theDir.getAbsolutePath();

		if (!theDir.isDirectory()) {
			msgCheckResult.setFailed(true);
			msgCheckResult.setError( new Exception ("check_messages: cannot read messages directory " + messageDirPath));
			return(msgCheckResult);
		}				

		// With no MESSAGE parameters there is nothing to search for, so the check fails instead of
		// passing.
		if (messages.size() == 0 ) {
			msgCheckResult.setFailed(true);
			msgCheckResult.setError( new Exception ("check_messages: no messages files found in directory " + messageDirPath));
			return(msgCheckResult);
		}
		
		/******************************************************************
		*
		* Construct the perl patterns for each separate message, and then
		* the perl pattern for discovering the details in the line. The
		* line details include (1) the date of the message and
		* (2) the message text.
		*
		**********************************************************************/

		String dateRegexp = "(?:Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov|Dec)\\s+\\d+";
		String timeRegexp = "\\d\\d:\\d\\d:\\d\\d";
		
		String dateHostMessageString;
		if (allHosts ) {
			// Group 1 captures the "MMM d" date text that becomes the daysMap key. Group 2
			// captures the message text after the host field and the next whitespace.
			dateHostMessageString = "^(" + dateRegexp + ")\\s+" + timeRegexp + "\\s+\\S+.*?\\s(.*)";
		} else {
			String hn = null;
			try {
				hn = inputSource.hostName();
			} catch (InputSourceException ie) {
				String msg = MessageLocalizer.makeLMS(this.getClass(), new MessageKey("explorerHostNameNull"), "..explorerHostName returning null from exception.", null, null);
				logger.log(Level.SEVERE, msg, ie);
			}
			if (hn == null) {
				msgCheckResult.setFailed(true);
				msgCheckResult.setError(new Exception("check_messages: no host name available for the input source"));
				return(msgCheckResult);
			}
			// Without ALLHOSTS, the host field must match the input source's host name, which is
			// placed into the pattern text as it is.
			dateHostMessageString = "^(" + dateRegexp + ")\\s+" + timeRegexp + "\\s+" + hn + ".*?\\s(.*)";
		}
		if (logging) {
			clientLogger.fine("dateHostMessageString=\"" + dateHostMessageString + "\"");
		}

		try {
			compileMessagePatterns(messages, perlPatterns);
			putPattern("dateHostMessageString", dateHostMessageString, perlPatterns);
		} catch (MalformedPatternException mpe) {
			if (logging) {
				clientLogger.log(Level.FINEST, "P_checkMessages.execute MalformedPatternException", mpe);
			}
			msgCheckResult.setFailed(true);
			msgCheckResult.setError(mpe);
			return (msgCheckResult);
		}
		
		Object[] messageArray = messages.toArray();

		/*****************************************************************
		*
		* Read through the messages files, checking for all strings
		* and accumulating the counts if anything matches
		*
		*****************************************************************/
	
		Hashtable uniqueMessages = new Hashtable(); // Hashtable of unique messages w/ count
		Hashtable daysMap = new Hashtable(); // Map of "dayname" to new Integer(totaltoday).
		Vector importantLines = new Vector(); // matching lines (limited to 1000)

		int totalFound = 0;
		int totalCounted = 0;
		boolean totalLimitExceeded = false;
		boolean perDayLimitExceeded = false;
		int	totalForToday;

		// With the defaults of 0 the total and per-day checks are on, and a single counted match
		// already exceeds them; only a negative MAX_TOTAL or MAX_PER_DAY turns them off. The
		// interval check needs both MAX_INTERVAL_DAY and INTERVAL_DAYS above 0.
		boolean checkTotal = (maxTotal > -1);
		boolean checkPerDay = (maxPerDay > -1);
		boolean checkPerInterval = (maxIntervalDay > 0 && intervalDays > 0);
		
		String[] allMessageFiles = theDir.list();
		// Only names starting with "message" are read, in the order list() returns them. Any open
		// or read error ends the whole check, and the counts so far are discarded.
		for (int m = 0; m < allMessageFiles.length; m++) {
			if (allMessageFiles[m].startsWith("message") ) {

				String messageFilePath = messageDirPath + File.separatorChar + allMessageFiles[m];

				if (logging) {
					clientLogger.fine("...processing messageFilePath=\"" + messageFilePath + "\"");
				}

				try {
				
				// Check for magic number of gzipped file and treat specially
				// if gzip file.

				InputStream is = new FileInputStream(messageFilePath);
				int magickLo = is.read();
				int magickHi = is.read();
				is.close();

				// read() returns the bytes in file order, and the second is shifted high. A gzip
				// file starts 0x1f 0x8b, giving (0x8b << 8) | 0x1f = 0x8b1f, which is GZIP_MAGIC.
				// An empty file gives -1 from both reads, so magic is -1 and the file is read as
				// plain text.
				int magic = (magickHi << 8) | magickLo;

				BufferedReader messageReader;

				if (magic == GZIPInputStream.GZIP_MAGIC) {

					if (logging) {
						clientLogger.fine("...opening gzipped message file " + messageFilePath);
					}

					GZIPInputStream gzipInputStream = new GZIPInputStream(
						new FileInputStream(messageFilePath)
						);

					// US-ASCII decoding turns each non-ASCII byte into a replacement character
					// before matching.
					InputStreamReader r = new InputStreamReader(
						gzipInputStream,
						"US-ASCII");

					messageReader = new BufferedReader(r);

				} else  {
					if (logging) {
						clientLogger.fine("...opening plain message file " + messageFilePath);
					}
					
					FileInputStream plainInputStream = new FileInputStream(messageFilePath);
					
					InputStreamReader r = new InputStreamReader(plainInputStream, "US-ASCII");
					
					messageReader = new BufferedReader(r);
				}				

				String messageLine;

				try {
				while ((messageLine = messageReader.readLine()) != null) {

					// see if line matches one of the target message strings

					for (int i = 0; i < messageArray.length; i++) {
						// Each line is tested against every pattern. A line matching two patterns,
						// or one pattern given twice under different MESSAGE keys, is counted once
						// per match. A matching line that does not also fit the date/host pattern
						// is not counted at all.
						if ( matchPattern((String)messageArray[i], messageLine, perlPatterns) != null ) {
							if (logging) {
								clientLogger.fine("...Matched \"" + (String)messageArray[i] + "\" in \"" + messageLine + "\"");
							}
							MatchResult matchResult = matchPattern("dateHostMessageString", messageLine, perlPatterns);
							if ( matchResult  != null ) {
								
								// If this is one of the first 1000 message lines, save it

								totalFound++;
								// Only the first 1000 matching lines are kept for
								// MatchingMessages; totalFound keeps counting past that.
								if (totalFound <= 1000) { importantLines.add(new KPLString(messageLine)); }

								// merge the messageString into the Hashtable, incrementing the count

								String dateTime = matchResult.group(1);
								String messageString = matchResult.group(2);
								if (countUnique){
									if (uniqueMessages.containsKey(messageString)) {
										// this is not the first message
										int counnt = ((Integer)uniqueMessages.get(messageString)).intValue();
										uniqueMessages.put(messageString, new Integer(counnt+1));
									} else {
										// first time we've seen this message
										uniqueMessages.put(messageString, new Integer(1)); // start the count
									}
								}
								// see if this pushes us over top
							
								if (checkTotal && ++totalCounted > maxTotal) {
									totalLimitExceeded = true;
								}

								// increment the daily count
							
								if (checkPerDay || checkPerInterval) {
									// Days are keyed by the exact date text, with no year, so the
									// same day from different years adds into one entry.
									if (daysMap.containsKey(dateTime)) {
										totalForToday = ((Integer)daysMap.get(dateTime)).intValue();
									} else {
										totalForToday = 0;
									}

									totalForToday++;

									// One day above MAX_PER_DAY is enough here; runs of days are
									// left to the interval check.
									if (checkPerDay && totalForToday > maxPerDay) {
										perDayLimitExceeded = true;
									}
									daysMap.put(dateTime, new Integer(totalForToday));
								}
							}
						}
					}
				}
				} finally {
					messageReader.close();
				}

				} catch (FileNotFoundException fnfe) {
					msgCheckResult.setFailed(true);
					msgCheckResult.setError(fnfe);
					return(msgCheckResult);
				} catch (IOException ioe) {
					msgCheckResult.setFailed(true);
					msgCheckResult.setError(ioe);
					return(msgCheckResult);
				}

			}
		}

		// Now run through the 'daysMap' to see if any of the days
		// have too many messages over too many consecutive days.

		boolean perIntervalLimitExceeded = false;
		String intervalStartDay = "";
		
		if (checkPerInterval) {
			StringBuffer sb = new StringBuffer();
			perIntervalLimitExceeded = intervalLimitExceeded (
				daysMap,
				maxIntervalDay,
				intervalDays,
				sb);
			intervalStartDay = sb.toString();
		}

		// compute whether or not the "unique" message count hit its max!
		
		boolean uniqueLimitExceeded = (countUnique && totalLimitExceeded);

		// The test is successful if none of the limits is exceeded.

		boolean result = !(
			totalLimitExceeded
			|| perDayLimitExceeded
			|| perIntervalLimitExceeded
			|| uniqueLimitExceeded);

		msgCheckResult.setDone(result);

		// construct the failed-test message.

		if (!result) {
			if (logging) {
				clientLogger.fine("...check FAILED.");
			}
			
			// With several patterns, the analysis says "target" instead of quoting one message
			// text.
			String suspectMessage = (messageArray.length == 1)?(String)messageArray[0]:"target";
			String analysis = buildFailureAnalysis(
				suspectMessage,
				totalLimitExceeded,
				totalCounted,
				perIntervalLimitExceeded,
				maxIntervalDay,
				intervalDays,
				intervalStartDay,
				perDayLimitExceeded,
				maxPerDay,
				daysMap,
				uniqueLimitExceeded,
				uniqueMessages);
			msgCheckResult.setAnalysis(analysis);
			
		}

		// Now set the Vector that stores the matching messages
		// as a variable in the evaluator if we can do so.

		try {
			// This is set whether or not a limit was exceeded, but not when the check returned
			// early with a failure.
			evaluator.setVariable("MatchingMessages", new KPLList(importantLines));
		} catch (KPLEvaluatorException ke) {
			String msg = MessageLocalizer.makeLMS(this, new MessageKey("KPLEvaluatorException"), "P_checkMessages.execute: KCEException setting ?MatchingMessages.", null, null);
			logger.log(Level.SEVERE,msg,ke);
			if (logging) {
				clientLogger.log(Level.FINEST, "P_checkMessages.execute: KCEException setting ?MatchingMessages", ke);
			}
		}

		return(msgCheckResult);
	}

	/**
	 * chronologicalDateKeys()
	 *
	 * This method takes a Hashtable whose keys are dates in the
	 * format "MMM dd" (e.g., "Jul 02") and returns the keys as a
	 * list in chronological order.
	 *
	 * Inputs:
	 *   dates -- The Hashtable of dates as keys.
	 *
	 * Returns:
	 *   chronological list
	 *
	 * Notes:
	 *   Year roll-over is not handled.
	 */	
 	
	private ArrayList chronologicalDateKeys(Hashtable dates){

		boolean logging = (clientLogger.getHandlers().length > 0);
		
		ArrayList dateList = new ArrayList();
 		
		Enumeration dateEnum = dates.keys();
		if (logging) clientLogger.fine("chronologicalDateKeys sorting dates:");
			
		while ( dateEnum.hasMoreElements()) {
		
			String key = (String)dateEnum.nextElement();
				
			// if a date is before that element in the list, add
			// date at that spot.
 				
			if (dateList.isEmpty()) { // always add the first element
				dateList.add(key);
			} else {
				boolean placed = false;

				int j = 0;

				while ( j < dateList.size() && !placed) {

					// This is an insertion sort: a key goes before the first element it precedes,
					// otherwise at the end. Equal or unparsable keys land after the existing ones,
					// and "Jan 01" sorts ahead of "Dec 31".
					if ( isDateBefore(key, (String) dateList.get(j)) ) {
						placed = true;
					} else {
						j++;
					}
				}

				dateList.add(j, key);
			}
 		}

		if (logging) {
			StringBuffer sbf = new StringBuffer("chronologicalDateKeys returns [");
			String separator = "";
			Iterator iter = dateList.iterator();
			while (iter.hasNext()) {
				sbf.append(separator);
				sbf.append((String) iter.next());
				separator = ",";
			}
			sbf.append("]\n");
			clientLogger.fine(sbf.toString());
			return dateList;
		}

		return dateList;
	}

	/**
	 * intervalLimitExceeded()
	 *
	 * This method determines if there are 'daycount' consecutive days
	 * each with more than 'maxperday' messages.
	 *
	 * Inputs:
	 *		Hashtable mapping dates (strings of form "MMM dd") to Integers (number of messages on date)
	 *		int of max messages per day within the interval
	 *		int days to count as an interval
	 *		StringBuffer to hold starting date of consecutive intervals
	 *
	 * Returns:
	 *		true if any 'daycount' consecutive days exceed maxperday
	 *		false otherwise
	 * 
	 * Notes:
	 *
	 *		E.g., if maxperday=2000 and days=3, then this function returns true if
	 *        it finds Wed,Thur,Fri with > 2000 and "Wed" is returned in the StringBuffer.
	 *
	 *		Since dates are given as "MMM dd", compares across years
	 *		are not handled.
	 */
	
	private boolean intervalLimitExceeded(
		Hashtable days,
		int maxperday,
		int daycount,
		StringBuffer retval) {

		boolean logging = (clientLogger.getHandlers().length > 0);
		if (logging) {
			clientLogger.fine(
				"Called perDayLimitExceeded(max_interval_day=" + maxperday +
				" interval_days=" + daycount + ")");
		}

		// get all the keys in order

		ArrayList dayList = chronologicalDateKeys(days);

		String dayname;
		String yesterday = "";
		int todaymsgs;
		boolean haveYesterday = false; // true once a previous day has been seen
		int baddays = 0;
		boolean consecutive;

		String firstday = "";

		for (int i = 0; i  < dayList.size(); i++) {

			// get the date for this day (as key)
			 
			dayname = (String) dayList.get(i);

			// get the total messages for today
			
			todaymsgs = ((Integer)days.get(dayList.get(i))).intValue();

			// see if this day follows the previous one
 			
			consecutive = ( haveYesterday && isNextDay(yesterday, dayname));

			if (logging) clientLogger.fine("..today=" + dayname + " daysConsecutive=" + consecutive + " baddays=" + baddays + " yVtiay=" + haveYesterday + " badtoday=" + todaymsgs);

			// extend the run of bad days, or start a new one
			
			if (todaymsgs > maxperday) {

				// A day extends the run only if it directly follows the previous day in the sorted
				// list. A day with no matches is absent from the map, so it breaks the run.
				// Example: maxperday=2, daycount=3 and counts Jul 04=3, Jul 05=5, Jul 06=4 give
				// true with "Jul 04" in retval. If Jul 05 had 2, the run would restart at Jul 06.
				baddays = consecutive?baddays + 1:1;

				// record the first day of the interval
				if (baddays == 1) {
					firstday = dayname;
				}

				// tell the caller if this is the nth day
				if (baddays >= daycount) {
						
					if (logging) {
						clientLogger.fine(
							"..exceeded " + maxperday + " messages for " + daycount + " consecutive days starting " + firstday
						);
					}

					// retval is written only when true is returned, so otherwise the caller's
					// start day stays empty.
					retval.append(firstday);

					return true;
				}
			} else {
				baddays = 0;
			}

			haveYesterday = true;
			yesterday = dayname;
		}

		return false;
	}

	/**
	 * compileMessagePatterns()
	 *
	 * This method takes strings that are text messages to test
	 * for in the log files (where '*' matches anything) and compiles
	 * perl patterns for all of them. The compiled patterns are stored
	 * in <b>perlPatterns</b> keyed by the message string.
	 *
	 * Inputs:
	 *		<b>messageStrings</b> -- Vector of Strings: text patterns to match
	 *		<b>perlPatterns</b> -- Map for collecting compiled perl patterns
	 */ 
	
	private void compileMessagePatterns (
		Vector messageStrings,
		Map perlPatterns
		)	throws MalformedPatternException {
	
		Perl5Util util = new Perl5Util();
		messageStrings.size();

		// '*' becomes ".*", then ? ( ) [ ] / \ and + are escaped so they match literally. Other
		// pattern characters such as '.', '^', '$', '|' and '{' keep their regex meaning. Example:
		// "disk * failed (retry)" becomes "disk .* failed \(retry\)".
		String starToPerlPattern = "s/\\*/.*/g";
		String escapeSlashesPattern = "s/([?()\\[\\]\\/\\\\+])/\\\\$1/g";
		
		for (int i = 0; i < messageStrings.size(); i++) {

			String messageString = (String)messageStrings.elementAt(i);
			String line = escapeSlashesPattern;
			line = util.substitute(starToPerlPattern, messageString);
			line = util.substitute(escapeSlashesPattern, line);
		
			// the "putPattern" method compiles the pattern at the same time.
			
			String key = messageString;
			// Patterns are keyed by their source text, so a repeated message string reuses the
			// same entry.
			putPattern(key, line, perlPatterns);

		}
	}

	/**
	 * isDateBefore()
	 *
	 * This method determines if one date is before another based on
	 * the format "MMM dd". It does not handle year changes.
	 *
	 * Inputs:
	 *   date1 -- In "MMM dd" format, e.g., "Jul 04"
	 *   date2 -- In "MMM dd" format, e.g., "Jul 12"
	 *
	 * Returns:
	 *   true if date1 is before date2, false if either cannot be parsed
	 */

	private boolean isDateBefore(String date1, String date2) {
	
		DateFormat mdy = new SimpleDateFormat("MMM dd");
        	
		Date d1;
		Date d2; 
	        	
		try {
		    // With no year in the pattern, ordering is by month and day only. A parse failure
		    // counts as "not before".
		    d1 = mdy.parse(date1);
		    d2 = mdy.parse(date2);
		} catch (ParseException pe) {
			return false;
		}

		return d1.before(d2);
	}
 
	/**
	 * isNextDay()
	 *
	 * This method determines if a second date is the day following
	 * a first date. We convert both to dates and check that the
	 * difference of the millisecond values is 86400000.
	 *
	 * Inputs:
	 *   date1 -- In "MMM dd" format, e.g., "Jul 04"
	 *   date2 -- In "MMM dd" format, e.g., "Jul 05"
	 *
	 * Returns:
	 *   true if date2 is date1 plus one day, false if either cannot be parsed
	 */

	private boolean isNextDay(String date1, String date2) {
	
		final long ONE_DAY = 1000*60*60*24;
        	
		DateFormat mdy = new SimpleDateFormat("MMM dd");

		Date d1;
		Date d2; 

		try {
				mdy.setTimeZone(TimeZone.getTimeZone("UTC"));
				d1 = mdy.parse(date1);
				d2 = mdy.parse(date2);
		} catch (ParseException pe) {
			return false;
		}

		// ONE_DAY is 86,400,000 ms, which still fits in an int. Both dates parse into the same
		// default year, so "Jan 01" is never taken as the day after "Dec 31".
		return ( d1.getTime()+ONE_DAY == d2.getTime() );
	}

	/**
	 * buildFailureAnalysis()
	 *
	 * This method constructs the failureAnalysis string for a
	 * failed check.
	 *
	 * Inputs:
	 *		fileNameDesc     -- The message (or "target") the analysis refers to
	 *		totalLimitExcd   -- True if total permissible limit has been exceeded
	 *		totalLimit       -- Total number of messages counted
	 *      intvlLimitExcd   -- True if the per-interval limit has been exceeded
	 *      limitPerDays     -- Maximum permissible messages per day within the interval
	 *      numConsecutiveDays -- Length of the interval in days
	 *      limitPerIntvlStr -- Name of first day in offending interval
	 *		perDayLimitExcd  -- True if daily permissible limit has been exceeded
	 *		daysBackMX       -- Maximum permissible messages per day
	 *		daysBackCntsMap  -- Map of day to message count
	 *		uniqueLeakExcd   -- True if the unique message limit has
	 *		                    been exceeded
	 *		uniqueMessages   -- Map of unique messages indexed by message and
	 *		                    containing a count as value
	 *
	 * Returns:
	 *		the failure analysis string
	 */

	private String buildFailureAnalysis(
		String fileNameDesc,
		boolean totalLimitExcd,
		int totalLimit,
        boolean intvlLimitExcd,
		int limitPerDays,
		int numConsecutiveDays,
		String limitPerIntvlStr,
		boolean perDayLimitExcd,
		int daysBackMX,
		Hashtable daysBackCntsMap,
		boolean uniqueLeakExcd,
		Hashtable uniqueMessages){

		boolean logging = (clientLogger.getHandlers().length > 0);
		if (logging) clientLogger.fine("Called failureAnalysis");

		String analysisString = "";


		// Days in calendar order let the list read oldest first and make days.get(0) the earliest
		// day.
		ArrayList days = chronologicalDateKeys(daysBackCntsMap);

		// non-unique total failures
		if (totalLimitExcd && !uniqueLeakExcd) {
			// A total of 1 is a single counted line, so its day is named instead of a count.
			if (totalLimit == 1 && !uniqueLeakExcd && !days.isEmpty()) {
				Object[] msgargs =
						{ fileNameDesc, (String) days.get(0) };
				Format f = new MessageFormat(messageFormats[MSG_SINGLE_FOUND]);	
				analysisString += paragraphOpen + f.format(msgargs) + paragraphClose;
			} else {
				Object[] msgargs =
						{ new Integer(totalLimit), fileNameDesc };
				Format f = new MessageFormat(messageFormats[MSG_TOTAL_FOUND]);	
				analysisString += paragraphOpen + f.format(msgargs) + paragraphClose;
			}
		}

		// days consecutive failure

        if (intvlLimitExcd) {
			Object[] msgargs =
					{ new Integer(limitPerDays),
						fileNameDesc,
						new Integer(numConsecutiveDays),
						limitPerIntvlStr
						};
			Format f = new MessageFormat(messageFormats[MSG_CONSECUTIVE_DAYS]);
			analysisString += paragraphOpen + f.format(msgargs) + paragraphClose;
		}
							
		// daily errors or one error per day

		if (perDayLimitExcd) {			
			int ordminus1 = days.size();
			if (ordminus1 == 1) {

				// single day with messages
				String day = (String)days.get(0);
				int todaysCount = ((Integer) daysBackCntsMap.get(day)).intValue();
				
				if (todaysCount > 1) {
					Object[] msgargs =
					{ new Integer(todaysCount),
						fileNameDesc,
						day
					};
					Format f = new MessageFormat(messageFormats[MSG_ONE_DAY]);	
					analysisString += paragraphOpen + f.format(msgargs) + paragraphClose;
				} else if (todaysCount == 1 && !totalLimitExcd) {
					Object[] msgargs = 
						{
							fileNameDesc,
							day
						};
					Format f = new MessageFormat(messageFormats[MSG_SINGLE_FOUND]);
					analysisString += paragraphOpen + f.format(msgargs) + paragraphClose;
				}
			} else {
				String text = "";
				String comma = "";
				for (int i = 0; i < days.size(); i++) { // for each day
					String day = (String)days.get(i);
					int todaysCount = ((Integer) daysBackCntsMap.get(day)).intValue();
					text += comma + todaysCount + " on " + day;
					// ordminus1 counts down the days left, so the last separator is " and ". Three
					// days give "3 on Jul 04, 5 on Jul 05 and 2 on Jul 06"; two give "3 on Jul 04
					// and 5 on Jul 05".
					if (--ordminus1 == 1) {	comma = " and "; } else { comma = ", "; }
				}
				Object[] msgargs =
					{
						fileNameDesc,
						text
					};
				Format f = new MessageFormat(messageFormats[MSG_DAY_LIST]);
				analysisString += paragraphOpen + f.format(msgargs) + paragraphClose;
			}
		}
			
		// unique message failure

		if (uniqueLeakExcd) {
			// Paragraphs follow Hashtable key order, which is neither chronological nor sorted.
			Enumeration msgEnum = uniqueMessages.keys();
			while (msgEnum.hasMoreElements()) {
				String ss = (String)msgEnum.nextElement();
				int vv = ((Integer) uniqueMessages.get(ss)).intValue();
				if (vv == 1) {
					Format f = new MessageFormat(messageFormats[MSG_SINGLE_COPY]);
					Object[] msgargs = { };
					analysisString += paragraphOpen + f.format(msgargs) + newline + ss + paragraphClose;
				} else {
					Format f = new MessageFormat(messageFormats[MSG_MULTIPLE_COPIES]);
					Object[] msgargs = { new Integer(vv) };
					analysisString += paragraphOpen + f.format(msgargs) + newline + ss + paragraphClose;
				}
			}
		}
        
		return analysisString;
	}
	
	/***************************************************************
	*
	* Methods for storing or retrieving pre-compiled perl patterns.
	*
	***************************************************************/

	/**
	 * putPattern()
	 * 
	 * Compiles the pattern and stores it in <b>patterns</b> under
	 * <b>categoryKey</b>, replacing any previous pattern for that key.
	 * Creates the map if it is null.
	 *
	 * Inputs:
	 *		categoryKey -- Key into <b>patterns</b>
	 *		pattern -- Perl pattern as a String
	 *		patterns -- Map of compiled patterns indexed by categoryKey
	 * Returns:
	 *		The <b>patterns</b> Map
	 *
	 * Throws:
	 *		<b>MalformedPatternException</b> if the String compile operation failed
	 */

	private Map putPattern(String categoryKey,
										String pattern,
										Map patterns)
																		throws MalformedPatternException{
		// Create the Hashtable if it doesn't exist.
		if (patterns == null) {
			// This new map never reaches the caller, because callers ignore the return value. They
			// must pass their own map for the pattern to be found later.
			patterns = new Hashtable();
		}
	
		Perl5Compiler compiler = new Perl5Compiler();
		Perl5Pattern compiledPattern = null;
		// Message text and the month names of the date pattern therefore match in any letter case.
		compiledPattern = (Perl5Pattern) compiler.compile(pattern,
																	 Perl5Compiler.CASE_INSENSITIVE_MASK
																	);

		patterns.put(categoryKey, compiledPattern);
		return patterns;
	}

	/**
	 * matchPattern()
	 *
	 * Inputs:
	 *		categoryKey -- Key into <b>patterns</b>
	 *		testLine -- line to search
	 *		patterns -- Map of compiled patterns indexed by categoryKey
	 *
	 * Returns:
	 *		The <b>MatchResult</b> of a perl pattern match or null, if no match
	 */
	private MatchResult matchPattern(String categoryKey, String testLine, Map patterns){

		MatchResult result = null;
		Perl5Matcher matcher = new Perl5Matcher();

		// Get the pertinent category
		
		Perl5Pattern categoryPattern = (Perl5Pattern)patterns.get(categoryKey);		

		// contains() finds the pattern anywhere in the line, so message patterns match as
		// substrings. An unknown key yields null, not an error.
		if ((categoryPattern != null) && matcher.contains(testLine, categoryPattern)) {
			result = matcher.getMatch();
		}
		return result;
	}
}
