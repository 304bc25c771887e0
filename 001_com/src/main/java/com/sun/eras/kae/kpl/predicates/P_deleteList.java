package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLInteger;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLObject;

import java.util.Vector;

/**
Removes a sublist of KPLObjects from a KPLList, starting with element "start"
and ending with element "finish". Returns a KPLList.

@stack 1: (KPLList) : KPLList : List
                      KPLInteger : First element to delete, earliest in KPLList
						KPLInteger : Last element to delete, latest in KPLList
 */


public final class P_deleteList implements IKPLPredicate
{
public 		int 		arity() 				{ return 3; }
public 		int 		arityMin() 				{ return 3; }
public 		int 		arityMax() 				{ return 3; }

/**
 * Argument 1 is the list and arguments 2 and 3 are the bounds.
 */
public 		int 		argumentType( int a, int cnt )
		{ if( a == 1 ) { return KPLObject.LIST; } return KPLObject.INTEGER; }

public KPLObject		evaluate(
			PredicateContext	fr,
			KPLEvaluator		ek,
			Vector			argList )
			throws PredicateException {
	try {
		int ix					= 1;
		KPLObject result			= null;
		Vector theList			= ((KPLList)
		ek.evaluateArgument( fr, this, argList, ix++ )).value();
		KPLInteger start		= (KPLInteger)
			ek.evaluateArgument( fr, this, argList, ix++ );
		KPLInteger finish		= (KPLInteger)
			ek.evaluateArgument( fr, this, argList, ix++ );


				// A null list becomes empty, so every range then fails the size check.
				if( theList == null ) { theList = new Vector(); }
				
				// Bounds are 1-based and inclusive; for example, 2..3 on [a,b,c,d] leaves [a,d].
				if( start.value() <= 0 || finish.value() <= 0
					|| start.value() > finish.value()
					|| finish.value() > theList.size() )
				{
					;	// bad range: the list is returned unchanged
				} else {

					for( long n = finish.value()-1; n >= start.value() - 1; n--)
						{	// START AT THE BACK SO INDEXES DO NOT CHANGE
						theList.removeElementAt((int)n);
					}
				}

				result = new KPLList( theList );

		return result;
	}
	catch( Exception e )  {
	throw new PredicateException( this, e );  }
}

}
