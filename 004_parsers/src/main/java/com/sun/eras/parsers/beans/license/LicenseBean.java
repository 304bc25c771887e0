/*
 * Holds one license: product, feature list, type, count, expiry flag and expiry date, built on
 * ValueBean, which receives a type label ("License" unless a subclass passes its own). The
 * overloaded setters store wrapped values as given, box primitives, or parse strings and let parse
 * exceptions reach the caller. toString renders every field, using the inherited helpers
 * ListToString and DateAsString for the list and the date.
 */
package com.sun.eras.parsers.beans.license;

import com.sun.eras.parsers.beans.ValueBean;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

/**
 * This is the base bean for handling the license.
 */

public class LicenseBean extends ValueBean
{
  private String  product        = null;
  /**
   * The caller's list is kept itself, not a copy, so later changes to it show up here.
   */
  private List    features       = null;
  /**
   * This type field is separate from the label passed to super in the constructor.
   */
  private String  type           = null;
  private Integer number         = null;
  private Boolean expired        = null;
  private Date    expirationDate = null;

  public LicenseBean()
  {
    this("License");
  }

  public LicenseBean(String type)
  {
    super(type);
  }

  public String getProduct()
  {
    return this.product;
  }

  public void setProduct(String product)
  {
    this.product = product;
  }

  public List getFeatures()
  {
    return this.features;
  }

  public void setFeatures(List features)
  {
    this.features = features;
  }

  public String getType()
  {
    return this.type;
  }

  public void setType(String type)
  {
    this.type = type;
  }

  public Integer getNumber()
  {
    return this.number;
  }

  public void setNumber(Integer number)
  {
    this.number = number;
  }

  public void setNumber(int value)
  {
    this.number = new Integer(value);
  }

  public void setNumber(String value) throws NumberFormatException
  {
    // Null, blank or non-decimal text throws NumberFormatException, and the earlier count is kept.
    this.number = new Integer(value);
  }

  public Boolean getExpired()
  {
    return this.expired;
  }

  public void setExpired(Boolean expired)
  {
    this.expired = expired;
  }

  public void setExpired(boolean value)
  {
    this.expired = new Boolean(value);
  }

  public Date getExpirationDate()
  {
    return this.expirationDate;
  }

  public void setExpirationDate(Date expirationDate)
  {
    this.expirationDate = expirationDate;
  }

  public void setExpirationDate(String value) throws ParseException
  {
    // Parsing is done by the inherited StringAsDate. If it throws ParseException, the field keeps
    // its earlier date.
    this.expirationDate = StringAsDate(value);
  }


  public String toString()
  {
    return this.toString(null);
  }

  /**
   * A null separator becomes "". Separators go after type and after features, so with "\n" product
   * "x", count 2 and type node give "LicenseBean{product=\"x\" number=2 type=node" and then a new
   * line before " features=".
   */
  public String toString(String separator)
  {
    if (null == separator)
      separator = "";

    StringBuffer buffer = new StringBuffer("LicenseBean{");
    buffer.append("product=");
    if (null == this.product)
      buffer.append("null");
    else
      buffer.append("\"" + this.product + "\"");
    buffer.append(" number=");
    if (null == this.number)
      buffer.append("null");
    else
      buffer.append(this.number.intValue());
    buffer.append(" type=");
    if (null == this.type)
      buffer.append("null");
    else
      buffer.append(this.type);
    buffer.append(separator);
    buffer.append(" features=");
    if (null == this.features)
      buffer.append("null");
    else
      buffer.append("\"" + ListToString(this.features) + "\"");
    buffer.append(separator);
    buffer.append(" expired=");
    if (null == this.expired)
      buffer.append("null");
    else
      buffer.append(this.expired.toString());
    buffer.append(" expirationDate=");
    if (null == this.expirationDate)
      buffer.append("null");
    else
      buffer.append("\"" + DateAsString(this.expirationDate) + "\"");
    buffer.append("}");
    return buffer.toString();
  }

} // end of class LicenseBean
