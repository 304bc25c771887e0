/*
 * Captures a snapshot of the machine and Java runtime the engine runs on, taken when the object is
 * constructed. CPU, OS and JRE details come from system properties, and memory figures come from
 * Runtime. main prints that snapshot in plain and XML form.
 */
package com.sun.eras.kae.engine.kce2;

import com.sun.eras.common.kaeresult.RunningHostInfoBean;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.engine.EngineVersionImpl;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class RunningHostInfoImpl extends RunningHostInfoBean {

    private final static Logger logger =
            Logger.getLogger(RunningHostInfoImpl.class.getName());

    public RunningHostInfoImpl() {
        super();
        // System.getProperty returns null for a property the running JVM does not define, so this
        // field may be null.
        this.hostCpu       = System.getProperty("sun.cpu.isalist");
        try {
            // If the local host cannot be resolved, the address becomes null and the engine
            // version assignment in this try is skipped.
            InetAddress localHost = InetAddress.getLocalHost();
            this.hostIpAddr = localHost.getHostAddress();
            super.kae_version = EngineVersionImpl.getInstance();
            logger.fine("kae_version.getFullVersion()="+
                             super.kae_version.getFullVersion());
        } catch (UnknownHostException uhe) {
            this.hostIpAddr = null;
        }
        this.osName        = System.getProperty("os.name");
        this.osVersion     = System.getProperty("os.version");
        this.osArch        = System.getProperty("os.arch");
        this.jreName       = System.getProperty("java.runtime.name");
        this.jreVendor     = System.getProperty("java.vm.vendor");
        this.jreVersion    = System.getProperty("java.runtime.version");
        // Memory figures are byte counts taken at construction time, not live values.
        this.jreMainMemory = String.valueOf(Runtime.getRuntime().totalMemory());
        this.jreFreeMemory = String.valueOf(Runtime.getRuntime().freeMemory());
    }

    /**
     * Prints the bean's toString and toXmlString output for the current host.
     */
    public static void main(String args[]) {
        RunningHostInfoBean rh = new RunningHostInfoImpl();

        System.out.println("RunningHostInfoImpl");
        System.out.println("toString=");
        System.out.println(rh.toString());
        System.out.println("toXmlString=");
        System.out.println(rh.toXmlString());
    }
}
