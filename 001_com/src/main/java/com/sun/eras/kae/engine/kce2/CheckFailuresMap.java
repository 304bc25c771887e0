/*
 * Collects check failures keyed by String id in a sorted map whose stored values are Vectors of
 * PCMFailurePatch objects. addFailures merges another map whose values may be a single patch or a
 * vector of patches, appending them to the vector under the same key and creating that vector on
 * first use. Any other value type, or a vector holding a non-patch element, is logged as severe
 * and rejected with IllegalArgumentException.
 */
package com.sun.eras.kae.engine.kce2;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;
import com.sun.eras.kae.facts.pcmrun.PCMFailurePatch;

import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

public class CheckFailuresMap extends TreeMap  {

	/**
	 * Logger named after this class, with the Class object cached in checkFailuresMapClass.
	 */
	protected static Logger logger =
		Logger.getLogger((CheckFailuresMap.checkFailuresMapClass == null ? (CheckFailuresMap.checkFailuresMapClass = classForName("com.sun.eras.kae.engine.kce2.CheckFailuresMap")) : CheckFailuresMap.checkFailuresMapClass).getName());

	// keys are String ids, values are a PCMFailurePatch or a Vector of them
	// 
	public void addFailures(CheckFailuresMap from){
		// A null or empty source leaves this map unchanged.
		if(from==null || from.size() < 1 ) return;

	    String targetKey=null;
	    Vector targetFailures=null;
		Iterator itr = from.keySet().iterator();
	    while(itr.hasNext()){
	    	targetKey=(String)itr.next();
	    	Object failureObject=(from.get(targetKey));
	    	// Keys mapped to null in the source are skipped and create no entry here.
	    	if(failureObject==null) continue;
	    	// This method only ever stores Vectors, which this cast relies on.
	    	targetFailures=(Vector)get(targetKey);
	    	if(targetFailures==null){
	        	// The target vector is created before the value is checked, so a rejected key can
	        	// be left with an empty vector, and keys merged earlier in the loop stay merged.
	        	targetFailures=new Vector();
	        	put(targetKey, targetFailures);
	        }
	    	// Example: merging {"a"=p1, "b"=[p2,p3]} into {"a"=[p0]} yields {"a"=[p0,p1],
	    	// "b"=[p2,p3]}.
	    	if (failureObject instanceof PCMFailurePatch){
	    		targetFailures.add((PCMFailurePatch)failureObject);
	    	} else {
	    		if ( failureObject instanceof Vector ) {
					Vector failureObjectVector = (Vector) failureObject ;
					// every element has to be a PCMFailurePatch
					boolean allPatches = true;
					// All elements are checked before any is added, so a bad element adds nothing
					// from that vector; an empty vector passes and only leaves the empty target
					// entry.
					Iterator elements = failureObjectVector.iterator();
					while (allPatches && elements.hasNext()) {
						allPatches = elements.next() instanceof PCMFailurePatch;
					}
					if (allPatches){	
		    			targetFailures.addAll(failureObjectVector);
			    	} else {
			    		// value should be a vector of PCMFailurePatch
			    		String lms = MessageLocalizer.makeLMS(
			    				this,
			    				new MessageKey("bePCMFailurePatch"),
				    			"BUG: value should be Vector of PCMFailurePatch.",
								new Object[] { failureObject },
								null );
				    	logger.severe(lms);
				    	throw new IllegalArgumentException(lms);
			    	}
	    		} else {
		    		// value should be a PCMFailurePatch or a vector of them
		    		String lms = MessageLocalizer.makeLMS(
		    				this,
		    				new MessageKey("eitherPCMFailurePatch"),
			    			"BUG: value should be either a PCMFailurePatch or a vector of them.",
							new Object[] { failureObject },
							null );
			    	logger.severe(lms);
			    	throw new IllegalArgumentException(lms);
	    		}
	    	}
	    }
 		return;
	}
	
	static Class checkFailuresMapClass;
  	static Class classForName(String name) {
    	try {
      		return Class.forName(name);
    	}
    	catch(ClassNotFoundException x) {
      		throw new NoClassDefFoundError(x.getMessage());
    	}
  	}

}
