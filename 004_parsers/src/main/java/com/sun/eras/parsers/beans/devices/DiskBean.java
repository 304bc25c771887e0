/*
 * Extends the storage-device record with disk geometry and capacity, each a Long that stays null
 * until set. Every field has two setters: one stores a Long as given, the other parses decimal
 * text and lets NumberFormatException reach the caller, leaving the field unchanged. toString
 * lists the disk fields and then embeds the parent's text inside the same braces.
 */
package com.sun.eras.parsers.beans.devices;

/**
 * This is the bean for handling the disk.
 */

public class DiskBean extends StorageDeviceBean
{
  private Long diskSections     = null;
  private Long diskHeads        = null;
  private Long diskCylinders    = null;
  private Long altCylinders     = null;
  private Long unformattedCapacity = null;

  public DiskBean()
  {
    // "Disk" is the default type label, passed up through StorageDeviceBean to ValueBean's
    // constructor.
    this("Disk");
  }

  public DiskBean(String type)
  {
    super(type);
  }

  public Long getDiskSections()
  {
    return this.diskSections;
  }

  public void setDiskSections(Long diskSections)
  {
    this.diskSections = diskSections;
  }

  public void setDiskSections(String value) throws NumberFormatException
  {
    // The text is not trimmed, and null or " 16" both throw NumberFormatException; the same holds
    // for the other string setters below.
    this.diskSections = new Long(value);
  }

  public Long getDiskHeads()
  {
    return this.diskHeads;
  }

  public void setDiskHeads(Long diskHeads)
  {
    this.diskHeads = diskHeads;
  }

  public void setDiskHeads(String value) throws NumberFormatException
  {
    this.diskHeads = new Long(value);
  }

  public Long getDiskCylinders()
  {
    return this.diskCylinders;
  }

  public void setDiskCylinders(Long diskCylinders)
  {
    this.diskCylinders = diskCylinders;
  }

  public void setDiskCylinders(String value) throws NumberFormatException
  {
    this.diskCylinders = new Long(value);
  }

  public Long getAltCylinders()
  {
    return this.altCylinders;
  }

  public void setAltCylinders(Long altCylinders)
  {
    this.altCylinders = altCylinders;
  }

  public void setAltCylinders(String value) throws NumberFormatException
  {
    this.altCylinders = new Long(value);
  }

  public Long getUnformattedCapacity()
  {
    return this.unformattedCapacity;
  }

  public void setUnformattedCapacity(Long unformattedCapacity)
  {
    this.unformattedCapacity = unformattedCapacity;
  }

  public void setUnformattedCapacity(String value) throws NumberFormatException
  {
    this.unformattedCapacity = new Long(value);
  }


  public String toString()
  {
    return this.toString(null);
  }

  /**
   * A null separator becomes "", giving one line; a separator goes after every second disk field.
   * With "\n", sections 16 and heads 2 give "DiskBean{diskSections=16 diskHeads=2" and then a new
   * line before " diskCylinders=".
   */
  public String toString(String separator)
  {
    if (null == separator)
      separator = "";

    // Unlike the parent's output, there is no space after the opening brace here.
    StringBuffer buffer = new StringBuffer("DiskBean{");
    buffer.append("diskSections=");
    if (null == this.diskSections)
      buffer.append("null");
    else
      buffer.append(this.diskSections.toString());
    buffer.append(" diskHeads=");
    if (null == this.diskHeads)
      buffer.append("null");
    else
      buffer.append(this.diskHeads.toString());
    buffer.append(separator);
    buffer.append(" diskCylinders=");
    if (null == this.diskCylinders)
      buffer.append("null");
    else
      buffer.append(this.diskCylinders.toString());
    buffer.append(" altCylinders=");
    if (null == this.altCylinders)
      buffer.append("null");
    else
      buffer.append(this.altCylinders.toString());
    buffer.append(separator);
    buffer.append(" unformattedCapacity=");
    if (null == this.unformattedCapacity)
      buffer.append("null");
    else
      buffer.append(this.unformattedCapacity.toString());
    // The parent gets separator plus a space, so each of its line breaks is followed by an extra
    // space. Its whole "StorageDeviceBean{...}" text sits inside the DiskBean braces.
    buffer.append(separator + " " + super.toString(separator + " "));
    buffer.append("}");
    return buffer.toString();
  }

} // end of class DiskBean
