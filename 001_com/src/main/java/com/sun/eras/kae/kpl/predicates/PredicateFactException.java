/*
 * Carries predicate failures about facts, mainly HostPatch lookups, as localized messages. Each
 * convenience constructor packs its arguments into a parameter array and funnels into the
 * five-argument constructor, which hands everything to PredicateException.
 */
package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.kae.kpl.model.KPLInteger;
import com.sun.eras.kae.kpl.model.KPLString;

import java.text.Format;

public class PredicateFactException extends PredicateException {


    public PredicateFactException(LocalizedString ls) {
        super(ls, (Throwable) null);
    }
    
    public PredicateFactException(LocalizedString ls, Throwable cause) {
        super(ls, cause);
    }
    
    /**
     * All constructors except the two LocalizedString ones end here, passing key, default text,
     * parameters, formats and cause straight to the superclass.
     */
    public PredicateFactException(MessageKey key, String formatString,  Object[] params, Format[] formatArray, Throwable cause) {

        super(key, formatString,  params, formatArray, cause);
    }
    
    public PredicateFactException(MessageKey key, String patchID, String os, String arch)  {
        this(key, patchID, os, arch, null);
    }
    
    /**
     * Parameters land in index order patchID, os, arch, with no default text and no formats.
     */
    public PredicateFactException(MessageKey key, String patchID, String os, String arch, Throwable cause) {
        this(key, null, new Object[] {patchID, os, arch}, null, cause);
    }

    /**
     * Each KPLString is unwrapped to its plain value, and a null argument becomes a null parameter
     * rather than failing; this message carries no cause.
     */
    public PredicateFactException (P_patchCheckInstalled pc, KPLString patchID,  KPLString associationName) {
        this(new MessageKey("noHostPatchFact"), 
             "There is no HostPatch Fact present", 
             new Object[] {patchID==null?null:patchID.value(), associationName==null?null:associationName.value() }, 
             null, 
              null );
    }
    
    public PredicateFactException (P_patchCheckInstalled pc, KPLString patchID, KPLString associationName, 
                                    Throwable violation ) {
        this (new MessageKey("throwHostPatchFact"), 
              "Error getting HostPatch Fact", 
              new Object[] {patchID==null?null:patchID.value(), associationName==null?null:associationName.value()}, 
              null, 
              violation);
        
    }
        
    /**
     * Parameters are hostName, patchID, status and mask in that order, and mask is boxed as a
     * Long, so a KPLInteger holding 6 becomes Long 6.
     */
    public PredicateFactException (P_patchCheckInstalled pc, 
                                   KPLString hostName, 
                                   KPLString patchID, 
                                   KPLString status, 
                                   KPLInteger mask, 
                                   Throwable error) {
        this (new MessageKey("patchCheckErrored"), 
              "Error getting HostPatch Fact", 
              new Object[] {hostName==null?null:hostName.value(), patchID==null?null:patchID.value(), 
                            status==null?null:status.value(), mask==null?null:new Long(mask.value())}, 
              null, 
              error);
        
    }

}
