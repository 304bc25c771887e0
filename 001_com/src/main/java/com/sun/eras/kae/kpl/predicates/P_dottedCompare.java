/*
 * Compares two version strings numerically, part by part, using the operator string given as the
 * second argument, and returns a KPLBoolean. Each version is first cut down to its first run of
 * dot-separated digits. Both are then walked token by token, and a missing token counts as 0, so
 * 2.4 equals 2.4.0. The first unequal pair decides the result; if every pair is equal, only the
 * equality and inclusive operators give true.
 */
package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.kae.engine.kce.KCELogger;
import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLInteger;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;

import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.oro.text.perl.Perl5Util;

/**
Compare to a dotted version, e.g., 2.4.1 to 2.5.0.
 */


public class P_dottedCompare implements IKPLPredicate
{
public 		int 		arity() 				{ return 3; }
public 		int 		arityMin() 				{ return 3; }
public 		int 		arityMax() 				{ return 3; }
public 		int 		argumentType( int argNo, int args )
	{	return KPLObject.STRING;	}



/** RUN THE PREDICATE. COMPARE 2 dotted version, e.g. 2.4.1 and 2.5.0
 ** @param pctx    PredicateContext
 ** @param ek      KPLEvaluator
 ** @param argList An argument list 
 ** @return true/false result
 */
public  KPLObject		evaluate(
			PredicateContext	pctx,
			KPLEvaluator		ek,
			Vector			argList)
	throws PredicateException
{
	try  {
		KCELogger logger = pctx.logger();

		int ix			= 1;
		String leftVer = ((KPLString)ek.evaluateArgument(
			pctx, this, argList, ix++ )).value();
		KPLString oper = ((KPLString)ek.evaluateArgument(
			pctx, this, argList, ix++ ));
		String rightVer = ((KPLString)ek.evaluateArgument(
			pctx, this, argList, ix++ )).value();

		// get a leading version pattern
		Perl5Util perl5Util = new Perl5Util();
        	// The lazy prefix skips leading text, so "v2.4.1-beta" yields 2.4.1; a string with no
        	// digits is left as it is.
        	String expr = "/^.*?(\\d+(?:\\.\\d+)*)/";
		if(perl5Util.match(expr, leftVer)) {
			leftVer = perl5Util.getMatch().group(1);
		}
		if(perl5Util.match(expr, rightVer)) {
			rightVer = perl5Util.getMatch().group(1);
		}
		
		StringTokenizer st1 = new StringTokenizer(leftVer, ".");
		StringTokenizer st2 = new StringTokenizer(rightVer, ".");
		
		while ((st1.hasMoreTokens()) || (st2.hasMoreTokens())) {
			KPLInteger	num1 = null;
			KPLInteger	num2 = null;
			try {
				num1 = new KPLInteger(st1.hasMoreTokens() ? st1.nextToken() : "0");
				num2 = new KPLInteger(st2.hasMoreTokens() ? st2.nextToken() : "0");
			}
			catch( Exception nfe ) { 
				// A token that KPLInteger rejects is logged and makes the predicate false instead
				// of raising an error.
				logger.logException(KCELogger.EXCEPTIONS, "P_dottedCompare.evaluate", nfe);
				return new KPLBoolean(false); 
			}
			
			if (oper.value().equals("==") || oper.value().equals("=")) {
				if (!KPLInteger.compare(num1, "==", num2)) return new KPLBoolean(false);
			}
			else if (oper.value().equals("!=") || oper.value().equals("<>")) {
				// For != or <>, the first differing pair proves inequality; equal pairs let the
				// loop go on.
				if (!KPLInteger.compare(num1, "==", num2)) return new KPLBoolean(true);
			}
			else if (oper.value().equals("<") || oper.value().equals("<=")) {
				// Example: 2.4.1 < 2.5.0 stops at the second pair, 4 against 5, and returns true;
				// strict and inclusive forms differ only when all pairs are equal.
				if (!KPLInteger.compare(num1, "==", num2)) 
					return new KPLBoolean(KPLInteger.compare(num1, "<", num2));
			}
			else if (oper.value().equals(">") || oper.value().equals(">=")) {
				if (!KPLInteger.compare(num1, "==", num2)) 
					return new KPLBoolean(KPLInteger.compare(num1, ">", num2));
			}
		}
		// Reached when all pairs matched, or when the operator is none of those handled above,
		// which then gives false.
		if (oper.value().equals("==") || oper.value().equals("=") ||
		    oper.value().equals("<=") || oper.value().equals(">="))
		return new KPLBoolean(true);
		return new KPLBoolean(false);
	}
	catch( Exception e )  {
		throw new PredicateException( this, e );
	}
}

}
