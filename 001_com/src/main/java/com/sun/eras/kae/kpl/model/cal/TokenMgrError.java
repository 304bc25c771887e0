package com.sun.eras.kae.kpl.model.cal;

public class TokenMgrError extends Error
{
  /**
   * Indicates the reason why the exception is thrown: 0 for a lexical
   * error, 2 for a switch to an invalid lexical state.
   */
  int errorCode;

  /**
   * Returns a detailed message for the Error when it is thrown by the
   * token manager to indicate a lexical error.
   * Parameters :
   *    EOFSeen     : indicates if EOF caused the lexicl error
   *    lexState    : lexical state in which this error occured
   *    errorLine   : line number when the error occured
   *    errorColumn : column number when the error occured
   *    errorAfter  : prefix that was seen before this error occured
   *    curchar     : the offending character
   */
  private static final String LexicalError(boolean EOFSeen, int lexState, int errorLine, int errorColumn, String errorAfter, char curChar)
  {
    return("Lexical error at line " +
           errorLine + ", column " +
           errorColumn + ".  Encountered: " +
           (EOFSeen ? "<EOF> " : ("\"" + curChar + "\"") + " (" + (int)curChar + "), ") +
           "after : \"" + errorAfter + "\"");
  }

  /*
   * Constructors of various flavors follow.
   */

  public TokenMgrError(String message, int reason)
  {
    super(message);
    errorCode = reason;
  }

  public TokenMgrError(boolean EOFSeen, int lexState, int errorLine, int errorColumn, String errorAfter, char curChar, int reason)
  {
    this(LexicalError(EOFSeen, lexState, errorLine, errorColumn, errorAfter, curChar), reason);
  }
}
