/*
 * Serializable holder of four int codes for an operation on two types, all stored as given by the
 * constructor with no checks.
 */
package com.sun.eras.kae.kpl.model;

import java.io.Serializable;

/**
 * A conversion table allowing operations on two types.
 */
public class KPLConvertTable
  implements Serializable
{

  private final static long serialVersionUID = 7334256464049071484L;

  /**
   * Each field is public and not final, so callers can read or change it after construction.
   */
  public int m_objectFunction;

  public int m_type1Convert;

  public int m_type2Convert;

  public int m_convertException;


  /**
   * Constructor for the KPLConvertTable object
   */
  public KPLConvertTable(
    int objectFunction,
    int type1Convert,
    int type2Convert,
    int convertException
    )
  {
    m_objectFunction = objectFunction;
    m_type1Convert = type1Convert;
    m_type2Convert = type2Convert;
    m_convertException = convertException;
  }

}
