package com.sun.eras.common.kaeresult;

import com.sun.eras.common.kae.EngineVersionBean;

/**
 * Encodes the information known at the time of KAE run, about the
 * host the KAE is being run on.
 * <p>
 * The XML streamed out by this vis:
 * <pre>
 *    &lt;system_info&gt;
 *       &lt;host&gt;
 *          &lt;cpu&gt;...&lt;/cpu&gt;
 *          &lt;ip_addr&gt;203.0.113.10&lt;/ip_addr&gt;
 *       &lt;/host&gt;
 *       &lt;os&gt;
 *          &lt;name&gt;...&lt;/name&gt;
 *          &lt;version&gt;...&lt;/version&gt;
 *          &lt;arch&gt;...&lt;/arch&gt;
 *       &lt;/os&gt;
 *       &lt;jre&gt;
 *          &lt;name&gt;...&lt;/name&gt;
 *          &lt;vendor&gt;...&lt;/vendor&gt;
 *          &lt;version&gt;...&lt;/version&gt;
 *          &lt;memory&gt;
 *             &lt;main&gt;...&lt;/main&gt;
 *             &lt;free&gt;...&lt;/free&gt;
 *          &lt;/memory&gt;
 *       &lt;/jre&gt;
 *       &lt;kae_version&gt;...&lt;/kae_version&gt;
 *    &lt;/system_info&gt;
 *</pre>
 */
public interface RunningHostInfo extends BeanToXml {

    /** 
     * @return the host cpu.
     */
    public String getHostCpu();

    /** 
     * @return the host ip address.
     */
    public String getHostIpAddr();

    /** 
     * @return the os name.
     */
    public String getOsName();

    /** 
     * @return the os version.
     */
    public String getOsVersion();

    /** 
     * @return the os architecture
     */
    public String getOsArch();

    /** 
     * @return the jre name.
     */
    public String getJreName();

    /** 
     * @return the jre vendor
     */
    public String getJreVendor();

    /** 
     * @return the jre version.
     */
    public String getJreVersion();

    /** @return the main memory available to the JRE.
     */      
    public String getJreMainMemory();

    /** 
     * @return the free memory available to the JRE.
     */
    public String getJreFreeMemory();

    /** 
     * @return the KAE engine version.
     */      
    public EngineVersionBean getEngineVersion();
}
