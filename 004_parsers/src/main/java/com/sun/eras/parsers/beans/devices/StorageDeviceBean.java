/*
 * Records a storage device's names, vendor, product, firmware revision and serial number as
 * nullable strings, on top of ValueBean, which receives a type label. The no-argument constructor
 * uses "StorageDevice", and subclasses such as DiskBean pass their own label. Setters store values
 * as given, with no checks. toString(separator) prints each field quoted or as null, so subclasses
 * can embed the result in their own output.
 */
package com.sun.eras.parsers.beans.devices;

import com.sun.eras.parsers.beans.ValueBean;

/**
 * This is the bean for handling the storage device.
 */

public class StorageDeviceBean extends ValueBean
{
  private String  logicalName      = null;
  private String  physicalName     = null;
  private String  instanceName     = null;
  private String  vendor           = null;
  private String  product          = null;
  private String  firmwareRevision = null;
  private String  serialNumber     = null;

  public StorageDeviceBean()
  {
    // The label passed here reaches ValueBean only when no subclass label is given.
    this("StorageDevice");
  }

  /**
   * Used by subclasses such as DiskBean so that their own label, not "StorageDevice", reaches
   * ValueBean.
   */
  public StorageDeviceBean(String type)
  {
    super(type);
  }

  public String getLogicalName()
  {
    return this.logicalName;
  }

  public void setLogicalName(String logicalName)
  {
    this.logicalName = logicalName;
  }

  public String getPhysicalName()
  {
    return this.physicalName;
  }

  public void setPhysicalName(String physicalName)
  {
    this.physicalName = physicalName;
  }

  public String getInstanceName()
  {
    return this.instanceName;
  }

  public void setInstanceName(String instanceName)
  {
    this.instanceName = instanceName;
  }

  public String getVendor()
  {
    return this.vendor;
  }

  public void setVendor(String vendor)
  {
    this.vendor = vendor;
  }

  public String getProduct()
  {
    return this.product;
  }

  public void setProduct(String product)
  {
    this.product = product;
  }

  public String getFirmwareRevision()
  {
    return this.firmwareRevision;
  }

  public void setFirmwareRevision(String firmwareRevision)
  {
    this.firmwareRevision = firmwareRevision;
  }

  public String getSerialNumber()
  {
    return this.serialNumber;
  }

  public void setSerialNumber(String serialNumber)
  {
    this.serialNumber = serialNumber;
  }


  public String toString()
  {
    return this.toString(null);
  }

  /**
   * Fields print in the order logical, instance, physical, vendor, product, serial, firmware,
   * which is not the order they are declared in. A separator goes after instance, physical and
   * serial. A null separator is treated as "".
   */
  public String toString(String separator)
  {
    if (null == separator)
      separator = "";

    // Values are wrapped in double quotes with no escaping, so a quote inside a value shows up as
    // it is.
    StringBuffer buffer = new StringBuffer("StorageDeviceBean{");
    // Each label starts with a space, so with logicalName "c0t0d0" the output begins
    // "StorageDeviceBean{ logicalName=\"c0t0d0\"".
    buffer.append(" logicalName=");
    if (null == this.logicalName)
      buffer.append("null");
    else
      buffer.append("\"" + this.logicalName + "\"");
    buffer.append(" instanceName=");
    if (null == this.instanceName)
      buffer.append("null");
    else
      buffer.append("\"" + this.instanceName + "\"");
    buffer.append(separator);
    buffer.append(" physicalName=");
    if (null == this.physicalName)
      buffer.append("null");
    else
      buffer.append("\"" + this.physicalName + "\"");
    buffer.append(separator);
    buffer.append(" vendor=");
    if (null == this.vendor)
      buffer.append("null");
    else
      buffer.append("\"" + this.vendor + "\"");
    buffer.append(" product=");
    if (null == this.product)
      buffer.append("null");
    else
      buffer.append("\"" + this.product + "\"");
    buffer.append(" serialNumber=");
    if (null == this.serialNumber)
      buffer.append("null");
    else
      buffer.append("\"" + this.serialNumber + "\"");
    buffer.append(separator);
    buffer.append(" firmwareRevision=");
    if (null == this.firmwareRevision)
      buffer.append("null");
    else
      buffer.append("\"" + this.firmwareRevision + "\"");
    // Only these seven fields appear; nothing from ValueBean is added to the text.
    buffer.append("}");
    return buffer.toString();
  }

} // end of class StorageDeviceBean
