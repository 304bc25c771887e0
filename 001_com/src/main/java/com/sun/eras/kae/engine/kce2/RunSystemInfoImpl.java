/*
 * Fills in the run's system description from the configured input sources when it is constructed.
 * The constructor picks a cluster or single-host description from the number of sources. With more
 * than one, it reads a ClusterInfo fact from the first source; with exactly one, it reads Host
 * facts for product type and serial number; with none, it sets nothing. setIsCluster also sets the
 * type string, so the type follows whichever cluster flag was written last. Lookup failures are
 * logged as severe and not thrown out of the constructor, and fields set before the failure keep
 * their values.
 */
package com.sun.eras.kae.engine.kce2;

import com.sun.eras.common.kaeresult.RunSystemInfoBean;
import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.io.input.InputSource;
import com.sun.eras.kae.io.input.InputSourceContext;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.io.input.InputSourceExtension;
import com.sun.eras.kae.io.input.InputSourceVector;

import java.util.Hashtable;
import java.util.List;

public class RunSystemInfoImpl extends RunSystemInfoBean {

    private static Logger logger = Logger.getLogger(
            RunSystemInfoImpl.class.getName());

    /**
     * The getters for clusterType and clusterNodeName return an empty string rather than null
     * until a value is set.
     */
    private String clusterType = "";

    private String clusterName = "";

    private String clusterNodes = "";

    private String clusterNodeName = "";

    /**
     * Starts as an empty table; the setter replaces the reference rather than copying entries.
     */
    private Hashtable configuredServices = new Hashtable();

    public final String getClusterType() {
        return clusterType;
    }

    public final void setClusterType(String clusterType) {
        this.clusterType = clusterType;
    }

    public final String getClusterNodeName() {
        return clusterNodeName;
    }

    public final void setClusterNodeName(String clusterNodeName) {
        this.clusterNodeName = clusterNodeName;
    }

    public final Hashtable getConfiguredServices() {
        return configuredServices;
    }

    public final void setConfiguredServices(Hashtable configuredServices) {
        this.configuredServices = configuredServices;
    }

    public final void setType(String type) {
        super.setType(type);
    }

    /**
     * Keeps the type string in step with the flag: true gives CLUSTER and false gives HOST.
     */
    public final void setIsCluster(boolean isCluster) {
        super.setIsCluster(isCluster);
        if (isCluster == true)
            setType("CLUSTER");
        else
            setType("HOST");
    }

    public final void setHostId(String id) {
        super.setHostId(id);
    }

    public final void setHostSerialNumber(String serialNumber) {
        super.setHostSerialNumber(serialNumber);
    }

    public final void setHostProductType(String type) {
        super.setHostProductType(type);
    }

    /**
     * Stored in the superclass bean, not in the private clusterName field of this class.
     */
    public final void setClusterName(String clusterName) {
        super.setClusterName(clusterName);
    }

    public final void setNodeNames(List nodeList) {
        super.setNodeNames(nodeList);
    }
   // same as setNodeNames

    public final void setClusterNodes(List nodeList) {
        super.setNodeNames(nodeList);
    }

    public RunSystemInfoImpl(InputSourceContext context, InputSourceVector inputSources) {

        try {
            
            Fact fact = null;
            String clusterType = null;
            String clusterNodeName = null;
            List clusterNodes = null;
            String clusterName = null;
            Boolean isCluster = null;

            // More than one source is treated as a cluster; the flag set to true here is
            // overwritten by the fact's isCluster value when the first source is an
            // InputSourceExtension.
            if ( inputSources.size()>1 ) {
                setIsCluster(true);
                // Only the first source is consulted for cluster data; the other sources are not
                // read here.
                InputSource aSource = (InputSource)inputSources.elementAt(0);
                if ( aSource instanceof InputSourceExtension ){
                    InputSourceExtension anExtendedSource = (InputSourceExtension) aSource;
                    // The ClusterInfo fact for the first source's host carries all five cluster
                    // values read below.
                    fact = anExtendedSource.locateFact(context, 
                                                       "ClusterInfo",
                                                       anExtendedSource.hostId(),
                                                       "clusterType",
                                                       null);
                    clusterType = (String) fact.getValue("clusterType");
                    setClusterType( clusterType );
                    clusterNodeName = (String) fact.getValue("clusterNodeName");
                    setClusterNodeName( clusterNodeName );
                    clusterName = (String) fact.getValue("clusterName");
                    setClusterName( clusterName );
                    clusterNodes = (List) fact.getValue("clusterNodes");
                    setClusterNodes( clusterNodes );
                    isCluster = (Boolean) fact.getValue("isCluster" );
                    // Example: a fact whose isCluster is false turns the type back to HOST even
                    // though several sources were configured.
                    setIsCluster(isCluster.booleanValue());
                }
                
            } else if ( inputSources.size()==1 ){
                
                // Single source: a host description, with the type set to HOST and the host id
                // taken from the source.
                setIsCluster(false);
                InputSource theSource = (InputSource)inputSources.elementAt(0);
                String hostId = theSource.hostId();
                setHostId(hostId);
          
                // a lookup failure is logged below when no fact was found
                InputSourceException holdException = null;
                // This lookup is caught locally, so a missing systemConfiguration fact does not
                // stop the serial-number lookup that follows.
                try {
                    fact = 
                        theSource.locateFact(
                                context,
                        "Host",
                        hostId,
                                "systemConfiguration",
                                null);
                } catch (InputSourceException e ){
                    holdException = e;
                }

                if ( fact != null ) {
                    String systemConfiguration = (String) fact.getValue("systemConfiguration");
                    setHostProductType(systemConfiguration);
                } else {
                    String msg = MessageLocalizer.makeLMS(this,
                            new MessageKey("error"),
                                                          "Serious error.",
                                                          null, null);
                    logger.log(Level.SEVERE, msg, holdException);
                }
                // The serial number is read only from an InputSourceExtension; an
                // InputSourceException from this lookup goes to the outer catch.
                if ( theSource instanceof InputSourceExtension ){
                    InputSourceExtension anExtendedSource = (InputSourceExtension) theSource;
                    fact = anExtendedSource.locateFact(context, 
                                                       "Host", 
                                                       anExtendedSource.hostId(), 
                                                       "hostSerialNumber", 
                            null);
                    String systemSerialNumber = (String) fact.getValue("hostSerialNumber");
                    setHostSerialNumber(systemSerialNumber);
                }
            }
        } catch (InputSourceException e ){
            // Any InputSourceException not caught above ends construction here after logging;
            // fields set before it keep their values.
            String msg = MessageLocalizer.makeLMS(this,
                    new MessageKey("error"),
                                                  "Serious error.",
                                                  null, null);
            logger.log(Level.SEVERE, msg, e);
        }
    }
}
