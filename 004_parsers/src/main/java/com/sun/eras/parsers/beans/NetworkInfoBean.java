/*
 * Holds the network identity of a host as five optional strings: an IP address, a fully-qualified
 * host name, and DNS, NIS and NIS+ domain names. Each field starts null and is read and written
 * through plain getter and setter pairs with no checks, so any of them may stay null. toString
 * writes all five on one line in a fixed order, quoting values that are set and printing null for
 * those that are not.
 */
package com.sun.eras.parsers.beans;

public class NetworkInfoBean extends ValueBean {

    /**
     * IP address info.
     */
    private String ipAddress = null;
    /**
     * internet host name (fully-qualified).
     */
    private String internetHostName = null;

    /**
     * DNS domain name.
     */
    private String dnsDomainName = null;

    /**
     * NIS domain name.
     */
    private String nisDomainName = null;

    /**
     * NISPLUS domain name.
     */
    private String nisPlusDomainName = null;

    /**
     * Passes the fixed name NetworkInfo to the ValueBean constructor; all five fields begin null.
     */
    public NetworkInfoBean() {
        super("NetworkInfo");
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getInternetHostName() {
        return internetHostName;
    }

    public void setInternetHostName(String internetHostName) {
        this.internetHostName = internetHostName;
    }

    public String getDnsDomainName() {
        return dnsDomainName;
    }

    public void setDnsDomainName(String dnsDomainName) {
        this.dnsDomainName = dnsDomainName;
    }

    public String getNisDomainName() {
        return nisDomainName;
    }

    public void setNisDomainName(String nisDomainName) {
        this.nisDomainName = nisDomainName;
    }

    public String getNisPlusDomainName() {
        return nisPlusDomainName;
    }

    public void setNisPlusDomainName(String nisPlusDomainName) {
        this.nisPlusDomainName = nisPlusDomainName;
    }

    /**
     * Delegates with a null indent, which the one-argument form turns into an empty string.
     */
    public String toString() {
        return toString(null);
    }

    public String toString(String indent) {
        if (null == indent) {
            indent = "";
        }
        StringBuffer result = new StringBuffer("NetworkInfoBean{");

        result.append("ipAddress=");
        if (null == ipAddress) {
            result.append("null");
        } else {
            result.append("\"" + ipAddress + "\"");
        }
        result.append(" internetHostName=");
        if (null == internetHostName) {
            result.append("null");
        } else {
            result.append("\"" + internetHostName + "\"");
        }
        result.append(indent);
        result.append(" dnsDomainName=");
        if (null == dnsDomainName) {
            result.append("null");
        } else {
            result.append("\"" + dnsDomainName + "\"");
        }
        result.append(" nisDomainName=");
        if (null == nisDomainName) {
            result.append("null");
        } else {
            result.append("\"" + nisDomainName + "\"");
        }
        result.append(" nisPlusDomainName=");
        if (null == nisPlusDomainName) {
            result.append("null");
        } else {
            result.append("\"" + nisPlusDomainName + "\"");
        }
        result.append("}");
        return (result.toString());
    }
}
