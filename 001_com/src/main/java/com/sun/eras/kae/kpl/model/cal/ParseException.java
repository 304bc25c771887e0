/*
 * Builds the error report for a parse that failed. The three-argument constructor keeps the last
 * consumed token, the expected token sequences and the token image table, and getMessage combines
 * them into a multi-line message. The message names the input tokens met and the sequences that
 * would have been accepted. The no-argument constructor leaves hasExpected false, so getMessage
 * returns only the message of Exception.
 */
package com.sun.eras.kae.kpl.model.cal;

public  class ParseException
  extends Exception
{
  public  Token currentToken;
  public  int[][] expectedTokenSequences;
  public  String[] tokenImage;
  protected  boolean hasExpected;
  protected  String eol = System.getProperty("line.separator", "\n");

  public ParseException(Token currentTokenVal,
                        int[][] expectedTokenSequencesVal,
                        String[] tokenImageVal)
  {
    // The message is left empty here because getMessage builds the text on demand.
    super("");
    hasExpected = true;
    currentToken = currentTokenVal;
    expectedTokenSequences = expectedTokenSequencesVal;
    tokenImage = tokenImageVal;
  }

  public ParseException()
  {
    hasExpected = false;
  }

  public String getMessage()
  {
    if (!hasExpected)
    {
      return super.getMessage();
    }
    else
    {
      String expected = "";
      int maxSize = 0;
      // Each expected sequence becomes one indented line of token images; maxSize records the
      // longest, which limits how many input tokens are quoted after "Encountered".
      for (int i = 0; i < expectedTokenSequences.length; i++)
      {
        if (maxSize < expectedTokenSequences[i].length)
        {
          maxSize = expectedTokenSequences[i].length;
        }
        for (int j = 0; j < expectedTokenSequences[i].length; j++)
        {
          expected += tokenImage[expectedTokenSequences[i][j]] + " ";
        }
        // A sequence that does not end in kind 0, which the loop below treats as the last token of
        // the input, is marked "..." as the start of something longer.
        if (expectedTokenSequences[i][expectedTokenSequences[i].length - 1]
                 != 0)
        {
          expected += "...";
        }
        expected += eol + "    ";
      }
      String retval = "Encountered \"";
      // currentToken is the last token accepted, so the tokens that failed begin at its next.
      Token tok = currentToken.next;
      // For sequences {5} and {7, 8}, maxSize is 2 and at most two input tokens are shown.
      for (int i = 0; i < maxSize; i++)
      {
        if (i != 0)
        {
          retval += " ";
        }
        if (tok.kind == 0)
        {
          retval += tokenImage[0];
          break;
        }
        retval += addEscapes(tok.image);
        tok = tok.next;
      }
      retval += "\" at line "
                + currentToken.next.beginLine
                + ", column "
                + currentToken.next.beginColumn
                + "."
                + eol;
      if (expectedTokenSequences.length == 1)
      {
        retval += "Was expecting:" + eol + "    ";
      }
      else
      {
        retval += "Was expecting one of:" + eol + "    ";
      }
      retval += expected;
      return retval;
    }
  }

  protected String addEscapes(String str)
  {
    StringBuffer retval = new StringBuffer();
    for (int i = 0; i < str.length(); i++)
    {
      switch (str.charAt(i))
      {
      // A NUL character is dropped from the output.
      case 0:
        // Not allowed in a String literal
        break;

      case '\b':
        retval.append("\\b");
        break;

      case '\t':
        retval.append("\\t");
        break;

      case '\n':
        retval.append("\\n");
        break;

      case '\f':
        retval.append("\\f");
        break;

      case '\r':
        retval.append("\\r");
        break;

      case '\"':
        retval.append("\\\"");
        break;

      case '\'':
        retval.append("\\\'");
        break;

      case '\\':
        retval.append("\\\\");
        break;

      default:
        char ch;
        if ((ch = str.charAt(i)) < 0x20 || ch > 0x7e)
        {
          String s = "0000" + Integer.toString(ch, 16);
          retval.append("\\u"
                        + s.substring(s.length() - 4, s.length()));
        }
        else
        {
          retval.append(ch);
        }
        break;
      }
    }
    return retval.toString();
  }
}
