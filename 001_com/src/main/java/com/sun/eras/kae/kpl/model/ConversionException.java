package com.sun.eras.kae.kpl.model;

import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.kae.kpl.KPLException;

import java.text.Format;

public class ConversionException
  extends KPLException
{

  /**
   * Constructor for the ConversionException object
   */
  public ConversionException(LocalizedString args)
  {
    // Takes an already localized message; the cause is always null for this constructor.
    super(args, (Throwable) null);
  }

  /**
   * Constructor for the ConversionException object
   */
  public ConversionException(MessageKey key, String english, Object[] args, Format[] formats, Throwable cause)
  {
    super(key, english, args, formats, cause);
  }

  /**
   * Constructor for the ConversionException object
   */
  public ConversionException(KPLObject from, int to)
  {
    // Message arguments are the source type name, then the target type name. The value to is a
    // type code, such as KPLObject.DATE.
    this(
      new MessageKey("fromTo"),
      "Cannot convert from type to type",
      new Object[] {
      from.typeToString(), KPLObject.typeToString(to)}
      , null
      , null
      );
  }

  /**
   * Constructor for the ConversionException object
   */
  public ConversionException(String op, KPLObject type1, KPLObject type2)
  {
    // Message arguments stay in the order op, first type, second type.
    this(
      new MessageKey("noTable"),
      "No conversion table available for",
      new Object[] {
      op, type1.typeToString(), type2.typeToString()}
      , null
      , null 
      );
      
  }

  /**
   * Constructor for the ConversionException object
   */
  public ConversionException(MessageKey key, KPLObject type2, KPLObject type3)
  {
    // The caller chooses the key; only the two type names are passed as arguments.
    this(
      key,
      "No conversion table available.",
      new Object[] {
      type2.typeToString(), type3.typeToString()}
      , null
      , null 
      );
      
  }

  /**
   * Constructor for the ConversionException object
   */
  public ConversionException(int to)
  {
    this(
      new MessageKey("to"),
      "Cannot convert to type",
      new Object[] {
      KPLObject.typeToString(to)}
      , null
      , null 
      );
  }

}
