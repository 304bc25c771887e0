/*
 * Holds a file system path, its block size and a size scaled to 1024-byte units. Set the block
 * size before the size, because setSize reads it to choose the multiplier.
 */
package com.sun.eras.parsers.beans.filesystem;

/**
 * This is the bean for handling the file system.
 */

public class FileSystemBean
{
  private String filePath = null;
  private int bsize = 0;
  private int size = 0;

  public FileSystemBean()
  {
  }

  public String getFileSystem()
  {
    return this.filePath;
  }

  public void setFileSystem(String filePath)
  {
    // A null, empty or all-blank path is ignored and the earlier path kept; any other path is
    // stored untrimmed.
    if (filePath != null && !filePath.trim().equals(""))
      this.filePath = filePath;
  }

  public Integer getBsize()
  {
    return new Integer(this.bsize);
  }

  public void setBsize(Integer value)
  {
    if (value != null)
      this.bsize = value.intValue();
  }

  public Integer getSize()
  {
    return new Integer(this.size);
  }

  /**
   * Stores the size scaled by the block size relative to 1024 bytes.
   */
  public void setSize(Integer value)
  {
    Integer xbsize;
    // getBsize always returns a new Integer, so the switch always runs. An unset block size of 0,
    // or one such as 512, takes the default and stores the value unscaled. Block size 4096 with
    // value 100 stores 400. The math uses int, so large values wrap, and a null value throws
    // NullPointerException.
    if ((xbsize = this.getBsize()) != null) {
      switch (xbsize.intValue()) {
        case 1024: this.size = value.intValue();
                   break;

        case 2048: this.size = value.intValue() * 2;
                   break;

        case 4096: this.size = value.intValue() * 4;
                   break;

        case 8192: this.size = value.intValue() * 8;
                   break;

        default  : this.size = value.intValue();
                   break;
      }
    }

  }

}
