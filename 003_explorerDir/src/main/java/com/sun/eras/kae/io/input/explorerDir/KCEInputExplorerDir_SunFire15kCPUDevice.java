package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.store.IFactStorage;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;

/**
 * Only reads the fact store. It never builds or stores a fact itself, so it returns something only
 * after another builder has stored a SunFire15kCPUDevice fact under instanceName.
 */
public class KCEInputExplorerDir_SunFire15kCPUDevice extends KCEExplorerHandoffBase
                                                    	implements ExplorerHandoff {


    // Logger
    private static Logger logger = Logger.getLogger(KCEInputExplorerDir_SunFire15kCPUDevice.class.getName());
                                   

    /**
    * Creates a new KCEInputExplorerDir_SunFire15kCPUDevice object
    */
    public KCEInputExplorerDir_SunFire15kCPUDevice() {
    }


    /**
     * Returns a Logger you can use.
     * @return the logger of this class
     */
    protected Logger getLogger() {
        return logger;
    }
    
    /**
     * Looks up a SunFire15kCPUDevice Fact for a given KCE built-in function given a
     * local() input source and the file system location of Input dir.
     * @param context  Input source context holding the fact store
     * @param fileDir Input Explorer dir being worked on
     * @param className  String name snippet for the Fact class name we are building for.
     * @param instanceName  Instance name of the Fact we are looking for.
     * @param slotName The requested slot name.
     * @param answerfact   Fact
     * @throws InputSourceException
     * @return the stored SunFire15kCPUDevice Fact, or null if none is found
     */
    public synchronized Fact local(
        InputSourceContextExtension context, 
        InputExplorerDir fileDir, 
        String className,
        String instanceName,
	    String slotName, 
	    Fact answerfact)
        throws InputSourceException {
    
        logger.finest("FACT-BUILDER: " + className + "," + instanceName + "," + slotName + ",)");
    
        // Get the fact store to read facts from and write facts back to.
        IFactStorage factStore = getFactStore(context);
    
        // The host we are reading the fact for. 
        String hostId = fileDir.hostId();
    
        // Look for any Fact for the SunFire15kCPUDevice and return it.
    
        Fact sunFire15kCPUDeviceFact = getFactFromFactStore(factStore, "SunFire15kCPUDevice", instanceName);
    
        // The key is the fixed class name plus instanceName as given. className, slotName and
        // answerfact play no part in the lookup.
        if (sunFire15kCPUDeviceFact != null) {
            return sunFire15kCPUDeviceFact;
        } 
        logger.finest("..SunFire15kCPUDevice facts have not been found ...");
        // Null, not answerfact, is returned when nothing is stored, so a fact passed in by the
        // caller is dropped.
        return null;   
     }
}
