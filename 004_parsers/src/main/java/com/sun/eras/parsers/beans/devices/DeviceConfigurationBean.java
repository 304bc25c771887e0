/*
 * Holds one device's configuration as read from text: plain strings are stored as given, while
 * status words and numbers are turned into Boolean and Integer fields by the setters that take
 * strings. The connected and configured flags start null and can only ever become true. The busy
 * flag is rebuilt to true or false on each call. Memory and cage sizes start at zero and keep
 * their last good value when the input is null or not a number, with the failure logged.
 */
package com.sun.eras.parsers.beans.devices;

import com.sun.eras.common.logging4.Logger;

/**
 * This is the bean for handling the device configuration.
 */

public class DeviceConfigurationBean
{
  private String  id                 = null;
  private Boolean connected          = null;
  private Boolean configured         = null;
  private String  condition          = null;
  private String  information        = null;
  private String  when               = null;
  private String  type               = null;
  private Boolean isBusy             = null;
  private String  physicalId         = null;
  /**
   * These defaults mean the getters return false and 0, not null, when nothing was parsed.
   */
  private Boolean hasPermanentMemory = new Boolean(false);
  private Integer memorySize         = new Integer(0);
  private Integer kernelCageSize     = new Integer(0);

  /**
   * Shared by all instances and used only to report bad numbers from the size setters.
   */
  private static Logger logger  = Logger.getLogger(DeviceConfigurationBean.class.getName());

  public DeviceConfigurationBean()
  {
  }

  public String getId()
  {
    return this.id;
  }

  public void setId(String id)
  {
    this.id = id;
  }

  public Boolean isConnected()
  {
    return this.connected;
  }

  public void setConnected(String value)
  {
    // The match ignores case, so "Connected" and "CONNECTED" both count. Any other word leaves the
    // field as it was, so a true is never reset. A null value throws NullPointerException at
    // toLowerCase.
    if (value.toLowerCase().equals("connected"))
      this.connected = new Boolean(true);
  }

  public Boolean isConfigured()
  {
    return this.configured;
  }

  public void setConfigured(String value)
  {
    // Same rule as setConnected: only "configured", in any case, sets true, and a null value
    // throws NullPointerException.
    if (value.toLowerCase().equals("configured"))
      this.configured = new Boolean(true);
  }

  public String getCondition()
  {
    return this.condition;
  }

  public void setCondition(String condition)
  {
    this.condition = condition;
  }

  public String getInformation()
  {
    return this.information;
  }

  public void setInformation(String information)
  {
    this.information = information;
  }

  public String getWhen()
  {
    return this.when;
  }

  public void setWhen(String when)
  {
    this.when = when;
  }

  public String getType()
  {
    return this.type;
  }

  public void setType(String type)
  {
    this.type = type;
  }

  public Boolean isBusy()
  {
    return this.isBusy;
  }

  public void setIsBusy(String value)
  {
    // "y" or "Y" gives true, and anything else, null included, gives false, so this flag is always
    // non-null after a call.
    this.isBusy = new Boolean(value != null && value.toLowerCase().equals("y"));
  }

  public String getPhysicalId()
  {
    return this.physicalId;
  }

  public void setPhysicalId(String physicalId)
  {
    this.physicalId = physicalId;
  }

  public Boolean hasPermanentMemory()
  {
    return this.hasPermanentMemory;
  }

  public void setHasPermanentMemory(boolean value)
  {
    this.hasPermanentMemory = new Boolean(value);
  }

  public Integer getMemorySize()
  {
    return this.memorySize;
  }

  public void setMemorySize(String value)
  {
    if (value != null) {
      try {
        // The text is not trimmed, so " 512" fails here and the earlier size is kept.
        this.memorySize = new Integer(value);
      } catch (NumberFormatException e) {
        logger.severe("NumberFormatException: setMemorySize(string)");
      }
    }
  }


  public Integer getKernelCageSize()
  {
    return this.kernelCageSize;
  }

  public void setKernelCageSize(String value)
  {
    if (value != null) {
      try {
        // Trimmed first, so " 512 " parses to 512.
        this.kernelCageSize = new Integer(value.trim());
      } catch (NumberFormatException e) {
        logger.severe("NumberFormatException: setKernelCageSize(string)");
      }
    }
  }

}
