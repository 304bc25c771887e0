package com.sun.eras.kae.kpl.model.cal;

/**
 * Describes the input token stream.
 */

public class Token
{
  /**
   * An integer that describes the kind of this token.  This numbering
   * system is determined by JavaCCParser, and a table of these numbers is
   * stored in the file ...Constants.java.
   */
  public int kind;

  /**
   * beginLine and beginColumn describe the position of the first character
   * of this token; endLine and endColumn describe the position of the
   * last character of this token.
   */
  public int beginLine, beginColumn, endLine, endColumn;

  /**
   * The string image of the token.
   */
  public String image;

  /**
   * A reference to the next regular (non-special) token from the input
   * stream.  If this is the last token from the input stream, or if the
   * token manager has not read tokens beyond this one, this field is
   * set to null.
   */
  public Token next;

  /**
   * Returns a new Token object for the given kind.  Every kind is a
   * plain Token here.
   */
  public static final Token newToken(int ofKind)
  {
    switch (ofKind)
    {
      default : return new Token();
    }
  }
}
