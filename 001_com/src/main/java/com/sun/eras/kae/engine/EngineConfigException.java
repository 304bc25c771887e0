/*
 * Reports engine configuration failures. Each constructor picks a message key and a parameter
 * array for one case: missing or unusable fact storage, an unknown or failing designator of a
 * given kind, or a results factory problem. Every case goes through the general five-argument
 * constructor, which hands everything to EngineException. The keyed shortcuts fill in the default
 * text "Engine configuration problem" and no formats.
 */
package com.sun.eras.kae.engine;

import com.sun.eras.common.checkstorage.CheckStorageException;
import com.sun.eras.common.exception.LocalizedException;
import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.kae.engine.kce2.CheckResultsFactory;
import com.sun.eras.kae.facts.store.IFactStorage;

import java.text.Format;

/**
 * Exception indicating that the KCM couldn't be configured.
 */
public class EngineConfigException
extends EngineException {

    public EngineConfigException(MessageKey mk, String defMsg,
    Object[] mParams, Format[] mFormats, Throwable c) {
        super(mk,defMsg,mParams,mFormats,c);
    }
    
    public EngineConfigException(LocalizedString ls) {
         super(ls,null);
    }

    public EngineConfigException(LocalizedString ls, Throwable c) {
         super(ls,c);
    }

    //This is for completely regular cases.
    protected EngineConfigException(MessageKey mk, Object[] mParams,
    Throwable c) {
        // Shared path for the keyed cases below. The default text is fixed and formats are null,
        // so the output depends only on the key and parameters.
        this(mk,"Engine configuration problem",mParams,null,c);
    }
    protected EngineConfigException(MessageKey mk, Object[] mParams) {
        this(mk,mParams,null);
    }
    /**
     * Package-private shortcut for a bare key with no parameters and no cause.
     */
    EngineConfigException(MessageKey mk) {
        this(mk,null,null);
    }

    /**
     * Reports a missing or unusable fact storage implementation.
     * @param theFS Offending fact storage implementation, or null if none.
     */
    public EngineConfigException(IFactStorage theFS) {
        // A null storage selects key noFS and a non-null one selects sickFS. The storage object is
        // not passed as a message parameter.
        this(theFS == null?
            new MessageKey("noFS") :
            new MessageKey("sickFS"),
            null);
    }
    
    /**
     * Unknown designator. The parameters are the kind name, here CheckList, and the designator's
     * class name. A null designator gives a null name, so this constructor does not throw on null.
     */
    public EngineConfigException(CheckListDesignator theDesignator) {
        this (new MessageKey("unknownDesignator"),
              LocalizedException.makeParamArray(
                 "CheckList",
                 theDesignator == null? null : theDesignator.getClass().getName()),
              null);
    }
    
    /**
     * Failing designator. Unlike the unknown case, the second parameter is the designator object
     * itself, and the storage failure is kept as the cause.
     */
    public EngineConfigException(
        CheckListDesignator theDesignator, CheckStorageException c) {
        this(new MessageKey("sickDesignator"),
             LocalizedException.makeParamArray("CheckList",theDesignator),
             c);
    } 
    
    public EngineConfigException(DataCollectorDesignator theDesignator) {
        this(new MessageKey("unknownDesignator"),
             LocalizedException.makeParamArray(
                 "DataCollector",
                 theDesignator == null?
                     null : theDesignator.getClass().getName()),
             null);
    }
    
    public EngineConfigException(
        DataCollectorDesignator theDesignator,Throwable c) {
        this(new MessageKey("sickDesignator"),
             LocalizedException.makeParamArray(
                 "DataCollector",theDesignator),
                 c);
    } 
    
    public EngineConfigException(FactStoreDesignator theDesignator) {
        this(new MessageKey("unknownDesignator"),
             LocalizedException.makeParamArray(
                 "FactStore",
                 theDesignator == null?
                   null : theDesignator.getClass().getName()),
             null);
    }
    
    public EngineConfigException(
        FactStoreDesignator theDesignator,Throwable c) {
        this(new MessageKey("sickDesignator"),
             LocalizedException.makeParamArray(
                 "FactStore",theDesignator),
                 c);
    } 
    
    /**
     * Results factory problem. The parameters are the file name and a detail text, and no cause is
     * attached.
     */
    public EngineConfigException(
        CheckResultsFactory theFactory, String fileName,String details) {
        this(new MessageKey("CheckResultsFactory"),
             LocalizedException.makeParamArray(fileName,details));
    }
    
    /**
     * Uses the same key as above, but takes the detail from the cause's toString and also chains
     * the cause. c must be non-null because toString is called on it.
     */
    public EngineConfigException(
        CheckResultsFactory theFactory, String fileName,Throwable c) {
        this(new MessageKey("CheckResultsFactory"),
             LocalizedException.makeParamArray(fileName,c.toString()),c);
    }
    
}
