package com.sun.eras.parsers.beans.SunFireLink;

import com.sun.eras.parsers.beans.ValueBean;

import java.util.List;

/**
 * <p>Bean encapsulating information about a platform SunFireLink 
 * configuration.</p>
 */
public class SunFireLinkBean extends ValueBean {

    // ---------------------------------------------------------- Properties

    /**
     * <p>Convenience constructor to set type.</p>
     */
    public SunFireLinkBean() {
        // Sets the type name "SunFireLink" on the ValueBean base.
        super("SunFireLink");
    }


    /**
     * <p> Java version.</p>
     */
    private String javaVersion = null;
    /**
     * <p> Java version.</p>
     */
    public String getJavaVersion() {
        // Version strings are stored as given; nothing here parses or compares them.
        return (this.javaVersion);
    }
    /**
     * <p> Java version.</p>
     */
    public void setJavaVersion(String javaVersion) {
        this.javaVersion = javaVersion;
    }


    /**
     * <p> JRE version.</p>
     */
    private String jreVersion = null;
    /**
     * <p> JRE version.</p>
     */
    public String getJreVersion() {
        return (this.jreVersion);
    }
    /**
     * <p> JRE version.</p>
     */
    public void setJreVersion(String jreVersion) {
        this.jreVersion = jreVersion;
    }

    /**
     * <p> JVM version.</p>
     */
    private String jvmVersion = null;
    /**
     * <p> JVM version.</p>
     */
    public String getJvmVersion() {
        return (this.jvmVersion);
    }
    /**
     * <p> JVM version.</p>
     */
    public void setJvmVersion(String jvmVersion) {
        this.jvmVersion = jvmVersion;
    }


    /**
     * <p> the fire Link device objects.</p>
     *
     * <CODE>com.sun.eras.parsers.beans.SunFireLink.SunFireLinkDeviceBean</CODE>
     */
    private List fireLinkDevices = null;

    /**
     * <p> the fire Link device objects.</p>
     */
    public List getFireLinkDevices() {
        // Returns the stored list itself. Its elements are documented as SunFireLinkDeviceBean and
        // are not checked here.
        return (this.fireLinkDevices);
    }
    /**
     * <p> the fire Link device objects.</p>
     */
    public void setFireLinkDevices(List fireLinkDevices) {
        this.fireLinkDevices = fireLinkDevices;
    }


    /**
     * <p> the fire Link assembly objects that represent
     * a fire Link assembly on a machine.</p>
     *
     * <CODE>com.sun.eras.parsers.beans.SunFireLink.SunFireLinkAssemblyBean</CODE>
     */
    private List fireLinkAssemblies = null;

    /**
     * <p> the fire Link assembly objects that represent
     * a fire Link assembly on a machine.</p>
     */
    public List getFireLinkAssemblies() {
        // Returns the stored list itself. Each assembly carries its own connection list, so
        // toString nests three levels deep.
        return (this.fireLinkAssemblies);
    }
    /**
     * <p> the fire Link assembly objects that represent
     * a fire Link assembly on a machine.</p>
     */
    public void setFireLinkAssemblies(List fireLinkAssemblies) {
        this.fireLinkAssemblies = fireLinkAssemblies;
    }

    // ---------------------------------------------------------- Methods

    /**
     * <p>Print a String representation of the object.</p>
     */
    public String toString() {
        return (toString(null));
    }

    /**
     * <p>Print a String representation of the object, using the
     * specified object as a prefix.</p>
     */
    public String toString(String prefix) {
        // A null prefix is treated the same as an empty one.
        if (null == prefix) {
            prefix = "";
        }

        StringBuffer sb = new StringBuffer("SunFireLinkBean{");

        sb.append("javaVersion=");
        if (null == this.javaVersion) {
            sb.append("null");
        } else {
            sb.append(this.javaVersion);
        }
        // The prefix is written before every field after the first. A prefix holding a line break
        // puts each field on its own line, while the default empty prefix keeps everything on one
        // line.
        sb.append(prefix);
        sb.append(" jreVersion=");
        if (null == this.jreVersion) {
            sb.append("null");
        } else {
            sb.append(this.jreVersion);
        }
        sb.append(prefix);
        sb.append(" jvmVersion=");
        if (null == this.jvmVersion) {
            sb.append("null");
        } else {
            sb.append(this.jvmVersion);
        }
        sb.append(prefix);
        sb.append(" fireLinkDevices=");
        if (null == this.fireLinkDevices) {
            sb.append("null");
        } else {
            // Devices and assemblies receive the prefix unchanged, so nested beans line up with
            // this bean's fields and do not indent further.
            sb.append(ValueBean.ListToString(this.fireLinkDevices,
                prefix));
        }
        sb.append(prefix);
        sb.append(" fireLinkAssemblies=");
        if (null == this.fireLinkAssemblies) {
            sb.append("null");
        } else {
            sb.append(ValueBean.ListToString(this.fireLinkAssemblies,
                prefix));
        }
        sb.append("}");

        return (sb.toString());
    }

} // end of class
