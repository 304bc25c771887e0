/*
 * Answers whether a path exists on one of the fact manager's input sources, optionally requiring
 * it to be a directory. The last argument is checked first: "directory" is consumed as a flag, and
 * "symbolicLink" is rejected. What remains is either a host id and a path, matched against each
 * source's host id, or, when the flag was consumed, just a path on the first source. The path is
 * mapped to a local File through InputSourceExtension. An existing non-directory checked without
 * the flag also sets the evaluator variable FileSize to its length.
 */
package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;
import com.sun.eras.kae.engine.kce.KCELogger;
import com.sun.eras.kae.io.input.InputSource;
import com.sun.eras.kae.io.input.InputSourceExtension;
import com.sun.eras.kae.io.input.InputSourceNotExtendedException;
import com.sun.eras.kae.io.input.InputSourceVector;
import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLInteger;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

/**
 * Implements the "isFilePresent" predicate.
 */
public final class P_isFilePresent implements IKPLPredicate {

	private static final Logger fileLogger = Logger.getLogger(P_isFilePresent.class.getName());
	  /**
	 * Creates a new "isFilePresent" predicate.
	 */
	public P_isFilePresent() {
	}

	/**
	 * @return The arity of this predicate (variable arguments).
	 */
	public int arity() {
		// -1 marks a variable arity; the accepted count comes from arityMin and arityMax.
		return(-1);
	}

	/**
	 * @return The minimum arity of this predicate.
	 */
	public int arityMin() {
		return (2);
	}

	/**
	 * @return The maximum arity of this predicate.
	 */
	public int arityMax() {
		return (3);
	}

	/**
	 * @param position Ordinal argument number.
	 * @param arity Arity.
	 * @return The value type of the requested argument.
	 */
	public int argumentType(int position, int arity) {
		// Every argument is a string, including the trailing "directory" keyword.
		return(KPLObject.STRING);
	}

	/**
	 * Evaluates the predicate.
	 * @return Boolean indicating whether the file (or directory) exists.
	 * @exception PredicateException Evaluation error.
	 */
	public KPLObject evaluate(PredicateContext context, KPLEvaluator evaluator,
							  Vector arguments) throws PredicateException {
		try {
			  final KCELogger logger = context.logger();
			  // Trace output is guarded by this flag and stays off while it is false.
			  boolean debug = false;
			  final int debugLevel = KCELogger.EXECUTION_INFO;
			  String path = null;
			  int arg = arguments.size();
			  boolean isDir = false;
			  InputSource target = null;
			  String explorer = "-1";
			  // The last argument is read before the others so that the flag can be stripped, e.g.
			  // ("h1","/opt","directory") leaves arg at 2.
			  String cmp = ((KPLString)evaluator.evaluateArgument(context, this, arguments, arg)).value();
			  if (cmp.equals("directory")) {
				 isDir = true;
				 arg--;
			  } else if (cmp.equals("symbolicLink")) {
				 String text = "The 'symbolicLink' option for predicate isFilePresent is no longer supported.";
				 Throwable cause = null;
				 Object[] parms = null;
				 MessageKey key = new MessageKey("symbolicLinkNotSupported");
				 String localizedMsg = MessageLocalizer.makeLMS(this, key, text, parms, null);
				 throw new IllegalArgumentException(localizedMsg);
			  }

			  InputSourceVector sources = context.getFactManager().inputSources();
			  // Two remaining arguments are host id and path; one remaining argument, e.g.
			  // ("/opt","directory"), uses the first input source.
			  if (arg == 2) {
				 explorer = ((KPLString)evaluator.evaluateArgument(context, this, arguments, 1)).value();
				 path = ((KPLString)evaluator.evaluateArgument(context, this, arguments, 2)).value();
				 Iterator i = sources.iterator();
				 while (i.hasNext()) {
					InputSource source = (InputSource)i.next();
					if (explorer.equals(source.hostId())) {
					   target = source;
					   break;
					}
				 }
				 if (target==null) {
					// An unknown host id yields false rather than an exception.
					logger.log(debugLevel,"P_isFilePresent.evaluate","No explorer found for hostid \""+explorer+"\"",false);
					return(new KPLBoolean(false));
				 }
			  } else if (arg == 1) {
				 path = ((KPLString)evaluator.evaluateArgument(context, this, arguments, 1)).value();
				 target = (InputSource)sources.firstElement();
			  }
			  if (debug) logger.logTrace("P_isFilePresent.evaluate: filepath=\""+path+"\" wantaDirectory="+isDir);
			  // Only extended sources can map a path to a File, so any other source raises an
			  // error.
			  if (!(target instanceof InputSourceExtension)) {
				 throw new InputSourceNotExtendedException(target);
			  }
			  File f = ((InputSourceExtension)target).mapFileName(path);
			  if (f.exists()==false) {
				 if (debug) logger.logTrace("..explorer filepath "+path+" does not exist, returning false.");
				 return(new KPLBoolean(false));
			  }
			  boolean toDir = f.isDirectory();
			  // With the flag, the result is just whether the path is a directory, and FileSize is
			  // left unset.
			  if (isDir) {
				 if (toDir==false && debug) logger.logTrace("..filepath is not a directory, returning false.");
				 return(new KPLBoolean(toDir));
			  } else if (toDir==false) {
				 // Without the flag, a directory still yields true, but only a plain file updates
				 // FileSize.
				 long l = f.length();
				 evaluator.setVariable("FileSize",new KPLInteger(l));
			  }
			  return(new KPLBoolean(true));
		   } catch(Exception ex) {
			   throw new PredicateException(this,ex);
		   }

	}

}
