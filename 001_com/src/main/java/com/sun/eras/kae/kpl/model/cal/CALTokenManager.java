package com.sun.eras.kae.kpl.model.cal;

import java.io.IOException;

/**
 * Token manager of the CAL text language. Each token is the longest match among the kinds of the
 * current lexical state; of two matches of the same length the lower kind wins, so "#if" is kind 1
 * and not a word, and "if" in a condition is kind 20 and not a rule name.
 */
public class CALTokenManager implements CALConstants
{
  public static final String[] lexStateNames = {
    "DEFAULT",
    "CONDITION",
  };
  /** The lexical state each kind switches to, or -1 to stay. */
  public static final int[] jjnewLexState = {
    -1, 1, 1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
    -1, -1, -1, -1, -1, -1, -1, -1, -1, 0, -1, -1,
  };
  /** Kinds 16 to 19, the blanks of a condition, are skipped. */
  static final long skipTokenMask = 0xf0000L;

  int curLexState = 0;
  int defaultLexState = 0;
  private ASCII_CharStream input_stream;
  /** The characters read for the token being matched. */
  private StringBuffer image = new StringBuffer();
  private boolean eofSeen;
  private int matchedKind;
  private int matchedLength;

  public CALTokenManager(ASCII_CharStream stream)
  {
    input_stream = stream;
  }

  public void ReInit(ASCII_CharStream stream)
  {
    curLexState = defaultLexState;
    input_stream = stream;
  }

  /** The character at position i of the token being matched, or -1 past the end of the input. */
  private int charAt(int i)
  {
    while (image.length() <= i && !eofSeen)
    {
      try
      {
        image.append(input_stream.readChar());
      }
      catch (IOException e)
      {
        eofSeen = true;
      }
    }
    return i < image.length() ? image.charAt(i) : -1;
  }

  /** Keeps a match ending at position end if it is longer than the one kept; -1 is no match. */
  private void accept(int kind, int end)
  {
    if (end > matchedLength || (end == matchedLength && end > 0 && kind < matchedKind))
    {
      matchedKind = kind;
      matchedLength = end;
    }
  }

  /** End of the text s at position i, or -1. */
  private int literal(int i, String s)
  {
    for (int j = 0; j < s.length(); j++)
    {
      if (charAt(i + j) != s.charAt(j))
        return -1;
    }
    return i + s.length();
  }

  private static boolean isBlank(int c)
  {
    return c == ' ' || c == '\t' || c == '\r' || c == '\n';
  }

  private static boolean isLetter(int c)
  {
    return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || c == '_';
  }

  private static boolean isDigit(int c)
  {
    return c >= '0' && c <= '9';
  }

  /** Any character but a blank, "}", "?" and "$", which end a word. */
  private static boolean isWordChar(int c)
  {
    return c != -1 && !isBlank(c) && c != '}' && c != '?' && c != '$';
  }

  /** End of a name (a letter or "_", then letters, digits and "_") at position i, or -1. */
  private int name(int i)
  {
    if (!isLetter(charAt(i)))
      return -1;
    while (isLetter(charAt(++i)) || isDigit(charAt(i)))
      ;
    return i;
  }

  /** $Class.instance.slot: the instance is word characters but ".". */
  private int fact(int i)
  {
    if (charAt(i) != '$' || (i = name(i + 1)) < 0 || charAt(i) != '.')
      return -1;
    int start = ++i;
    while (isWordChar(charAt(i)) && charAt(i) != '.')
      i++;
    if (i == start || charAt(i) != '.')
      return -1;
    return name(i + 1);
  }

  /** ${Class.instance.slot}: the instance runs to the last "." before the first "}". */
  private int escapedFact(int i)
  {
    if ((i = literal(i, "${")) < 0 || (i = name(i)) < 0 || charAt(i) != '.')
      return -1;
    int lastDot = -1;
    for (i++; charAt(i) != '}'; i++)
    {
      if (charAt(i) == -1)
        return -1;
      if (charAt(i) == '.')
        lastDot = i;
    }
    if (lastDot < 0 || name(lastDot + 1) != i)
      return -1;
    return i + 1;
  }

  private void matchDefault()
  {
    accept(IF, literal(0, "#if"));
    accept(ELSE, literal(0, "#else"));
    accept(END, literal(0, "}"));
    accept(FACT, fact(0));
    accept(ESCAPED_FACT, escapedFact(0));
    accept(VARIABLE, charAt(0) == '?' ? name(1) : -1);
    int i = 0;
    if (charAt(0) == '?' || charAt(0) == '$')
      i = 1;
    else
      while (isWordChar(charAt(i)))
        i++;
    accept(WORD, i);
    i = 0;
    while (isBlank(charAt(i)))
      i++;
    accept(WHITESPACE, i);
  }

  private void matchCondition()
  {
    accept(16, charAt(0) == ' ' ? 1 : -1);
    accept(17, charAt(0) == '\t' ? 1 : -1);
    accept(18, charAt(0) == '\r' ? 1 : -1);
    accept(19, charAt(0) == '\n' ? 1 : -1);
    accept(ELSE_IF, literal(0, "if"));
    accept(AND, literal(0, "and"));
    accept(NOT, literal(0, "not"));
    accept(OR, literal(0, "or"));
    // A rule name is a letter or "_", then letters, digits, "_", "." and "-".
    int i = -1;
    if (isLetter(charAt(0)))
    {
      i = 1;
      while (isLetter(charAt(i)) || isDigit(charAt(i)) || charAt(i) == '.' || charAt(i) == '-')
        i++;
    }
    accept(RULENAME, i);
    accept(BEGIN, literal(0, "{"));
    accept(LPAREN, literal(0, "("));
    accept(RPAREN, literal(0, ")"));
  }

  public Token getNextToken()
  {
    for (;;)
    {
      image.setLength(0);
      eofSeen = false;
      matchedKind = Integer.MAX_VALUE;
      matchedLength = 0;
      try
      {
        image.append(input_stream.BeginToken());
      }
      catch (IOException e)
      {
        matchedKind = EOF;
        return makeToken("");
      }
      if (curLexState == DEFAULT)
        matchDefault();
      else
        matchCondition();
      if (matchedLength == 0)
      {
        throw new TokenMgrError(false, curLexState, input_stream.getBeginLine(),
                                input_stream.getBeginColumn(), "", image.charAt(0), 0);
      }
      // Gives back the characters read past the end of the match.
      input_stream.backup(image.length() - matchedLength);
      if (jjnewLexState[matchedKind] != -1)
        curLexState = jjnewLexState[matchedKind];
      if ((skipTokenMask & (1L << matchedKind)) == 0L)
        return makeToken(image.substring(0, matchedLength));
    }
  }

  private Token makeToken(String tokenImage)
  {
    Token t = Token.newToken(matchedKind);
    t.kind = matchedKind;
    t.image = tokenImage;
    t.beginLine = input_stream.getBeginLine();
    t.beginColumn = input_stream.getBeginColumn();
    t.endLine = input_stream.getEndLine();
    t.endColumn = input_stream.getEndColumn();
    return t;
  }
}
