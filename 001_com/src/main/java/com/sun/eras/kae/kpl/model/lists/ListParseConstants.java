/*
 * Token kind numbers shared by the parser and the token manager, plus tokenImage, which gives the
 * display text for each kind by index and is used when building parse error messages. Kinds 1 to 4
 * have no named constant, and ListParseTokenManager never returns kinds 9, 10, 11, 13, 15 or 16.
 */
package com.sun.eras.kae.kpl.model.lists;

/** Token type constants for ListParse language. */
public interface ListParseConstants {
  public static final int EOF = 0;
  public static final int BOOLEAN_LITERAL = 5;
  public static final int LBRACKET = 6;
  public static final int RBRACKET = 7;
  public static final int INTEGER_LITERAL = 8;
  public static final int DECIMAL_LITERAL = 9;
  public static final int HEX_LITERAL = 10;
  public static final int OCTAL_LITERAL = 11;
  public static final int REAL_LITERAL = 12;
  public static final int EXPONENT = 13;
  public static final int QUOTED_LITERAL = 14;
  public static final int DQUOTE_LITERAL = 15;
  public static final int SQUOTE_LITERAL = 16;

  /**
   * Index of the only lexical state; ListParseTokenManager.SwitchTo rejects any other value.
   */
  public static final int DEFAULT = 0;

  public static final String[] tokenImage = {
    "<EOF>",
    "\" \"",
    "\"\\t\"",
    "\"\\r\"",
    "\"\\n\"",
    "<BOOLEAN_LITERAL>",
    "\"[\"",
    "\"]\"",
    "<INTEGER_LITERAL>",
    "<DECIMAL_LITERAL>",
    "<HEX_LITERAL>",
    "<OCTAL_LITERAL>",
    "<REAL_LITERAL>",
    "<EXPONENT>",
    "<QUOTED_LITERAL>",
    "<DQUOTE_LITERAL>",
    "<SQUOTE_LITERAL>",
  };

}
