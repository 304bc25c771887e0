package com.sun.eras.common.kaeresult;

import java.util.List;

/**
 * The system information block from a KAE Run, describing either a
 * single host or a cluster.
 * <p>
 * The XML for a host looks like:
 * <pre>
 *  &lt;run_system_info type="HOST"&gt;
 *  	&lt;host_info&gt;
 *   		&lt;hostid&gt;hostid_value&lt;/hostid&gt;
 *   		&lt;serial_number&gt;serial_number_value&lt;/serial_number&gt;
 *   		&lt;product_type&gt;product_type_value&lt;/product_type&gt; 
 *   	&lt;/host_info&gt;
 * &lt;/run_system_info&gt;
 * </pre>
 */
public interface RunSystemInfo extends BeanToXml {
    /** Constant for host info return values */
    public static final String HOST_TYPE = "HOST";

    /** Constant for cluster info return values */
    public static final String CLUSTER_TYPE = "CLUSTER";

    /**
     * @return one of the {@code HOST_TYPE} or {@code CLUSTER_TYPE}
     * constants.
     */ 
    public String type();

    /**
     * @return true if this system info bean is a cluster system info
     * block. 
     */
    public boolean isCluster();

    /**
     * @return the host id for this host. If the {@code isCluster} 
     * returns true, this value has no meaning.
     */
    public String getHostId();

    /**
     * @return the host serial number. If the {@code isCluster} 
     * returns true, this value has no meaning.
     */
    public String getHostSerialNumber();

    /**
     * Get the host type (eg "sun4u", "i686").
     * @return the host type. If the {@code isCluster} 
     * returns true, this value has no meaning.
     */
    public String getHostProductType();

    /** 
     * Get the cluster name. 
     * @return the cluster name.
     * If the {@code isCluster} returns false, this value has no meaning.
     */
    public String getClusterName();

    /**
     * @return the nodenames, as a list of Strings.
     * If the {@code isCluster} returns false, this value has no meaning.
     */
    public List getNodeNames();

}
