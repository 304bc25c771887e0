/*
 * Adds three raw text fields to a license record: expiry days, release level and machine class.
 * Its only constructor always passes the label "VXLicense" to LicenseBean. toString nests the full
 * parent text before these fields.
 */
package com.sun.eras.parsers.beans.license;

/**
 * This is the bean for handling the VxVM/VxFS license.
 */

public class VXLicenseBean extends LicenseBean
{
  /**
   * Kept as text and never parsed, so unlike setNumber its setter cannot throw.
   */
  private String  expirationDays = null;
  private String  releaseLevel   = null;
  private String  machineClass   = null;

  public VXLicenseBean()
  {
    super("VXLicense");
  }

  public String getExpirationDays()
  {
    return this.expirationDays;
  }

  public void setExpirationDays(String expirationDays)
  {
    this.expirationDays = expirationDays;
  }

  public String getReleaseLevel()
  {
    return this.releaseLevel;
  }

  public void setReleaseLevel(String releaseLevel)
  {
    this.releaseLevel = releaseLevel;
  }

  public String getMachineClass()
  {
    return this.machineClass;
  }

  public void setMachineClass(String machineClass)
  {
    this.machineClass = machineClass;
  }


  public String toString()
  {
    return this.toString(null);
  }

  public String toString(String separator)
  {
    if (null == separator)
      separator = "";

    StringBuffer buffer = new StringBuffer("VXLicenseBean{");
    // The parent's whole "LicenseBean{...}" output is nested inside these braces. With an empty
    // separator, "expirationDays=" follows its closing brace with no space, as in
    // "VXLicenseBean{LicenseBean{...}expirationDays=\"30\" ...}".
    buffer.append(super.toString(separator));
    buffer.append(separator);
    buffer.append("expirationDays=");
    if (null == this.expirationDays)
      buffer.append("null");
    else
      buffer.append("\"" + this.expirationDays + "\"");
    buffer.append(" releaseLevel=");
    if (null == this.releaseLevel)
      buffer.append("null");
    else
      buffer.append("\"" + this.releaseLevel + "\"");
    buffer.append(" machineClass=");
    if (null == this.machineClass)
      buffer.append("null");
    else
      buffer.append("\"" + this.machineClass + "\"");
    buffer.append("}");
    return buffer.toString();
  }

} // end of class VXLicenseBean
