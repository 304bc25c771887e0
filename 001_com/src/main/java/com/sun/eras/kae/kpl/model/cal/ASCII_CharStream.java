package com.sun.eras.kae.kpl.model.cal;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * An implementation of interface CharStream, where the stream is assumed to
 * contain only ASCII characters (without unicode processing).  The buffer
 * holds the characters of the current token and those read ahead of it;
 * each character keeps the line and column it was read at.  The end of the
 * input is an IOException from readChar and BeginToken.
 */

public final class ASCII_CharStream
{
  private int bufsize;
  private int[] bufline;
  private int[] bufcolumn;
  private char[] buffer;

  /** Index of the first character of the current token. */
  private int tokenBegin;
  /** Index of the last character handed out; backup moves it back. */
  private int bufpos;
  /** Number of characters read from the input into the buffer. */
  private int maxNextCharInd;

  /** Position of the last character read from the input. */
  private int line;
  private int column;

  private boolean prevCharIsCR = false;
  private boolean prevCharIsLF = false;

  private Reader inputStream;

  /**
   * Makes room for one more character: drops the characters before the
   * current token, or doubles the buffer when the token fills it.
   */
  private final void ExpandBuff()
  {
    if (tokenBegin > 0)
    {
      maxNextCharInd -= tokenBegin;
      System.arraycopy(buffer, tokenBegin, buffer, 0, maxNextCharInd);
      System.arraycopy(bufline, tokenBegin, bufline, 0, maxNextCharInd);
      System.arraycopy(bufcolumn, tokenBegin, bufcolumn, 0, maxNextCharInd);
      bufpos -= tokenBegin;
      tokenBegin = 0;
      return;
    }
    char[] newbuffer = new char[bufsize * 2];
    int[] newbufline = new int[bufsize * 2];
    int[] newbufcolumn = new int[bufsize * 2];
    System.arraycopy(buffer, 0, newbuffer, 0, bufsize);
    System.arraycopy(bufline, 0, newbufline, 0, bufsize);
    System.arraycopy(bufcolumn, 0, newbufcolumn, 0, bufsize);
    buffer = newbuffer;
    bufline = newbufline;
    bufcolumn = newbufcolumn;
    bufsize *= 2;
  }

  private final void UpdateLineColumn(char c)
  {
    column++;

    if (prevCharIsLF)
    {
      prevCharIsLF = false;
      line += (column = 1);
    }
    else if (prevCharIsCR)
    {
      prevCharIsCR = false;
      if (c == '\n')
      {
        prevCharIsLF = true;
      }
      else
        line += (column = 1);
    }

    switch (c)
    {
      case '\r' :
        prevCharIsCR = true;
        break;
      case '\n' :
        prevCharIsLF = true;
        break;
      default :
        break;
    }
  }

  /** Starts a new token with the next character. */
  public final char BeginToken() throws IOException
  {
    tokenBegin = bufpos + 1;
    return readChar();
  }

  public final char readChar() throws IOException
  {
    // Characters given back by backup are handed out again first.
    if (bufpos + 1 < maxNextCharInd)
      return buffer[++bufpos];

    int i = inputStream.read();
    if (i == -1)
    {
      // The token that ends here begins at its last character, as a
      // zero-length token at the end of the input does.
      if (tokenBegin > bufpos)
        tokenBegin = bufpos;
      throw new IOException();
    }
    if (maxNextCharInd == bufsize)
      ExpandBuff();
    char c = (char)i;
    UpdateLineColumn(c);
    buffer[maxNextCharInd] = c;
    bufline[maxNextCharInd] = line;
    bufcolumn[maxNextCharInd] = column;
    maxNextCharInd++;
    return buffer[++bufpos];
  }

  public final int getEndColumn()
  {
    return bufpos < 0 ? column : bufcolumn[bufpos];
  }

  public final int getEndLine()
  {
    return bufpos < 0 ? line : bufline[bufpos];
  }

  public final int getBeginColumn()
  {
    return tokenBegin < 0 ? column : bufcolumn[tokenBegin];
  }

  public final int getBeginLine()
  {
    return tokenBegin < 0 ? line : bufline[tokenBegin];
  }

  /** Gives back the last amount characters, to be read again. */
  public final void backup(int amount)
  {
    bufpos -= amount;
  }

  public ASCII_CharStream(Reader dstream, int startline, int startcolumn)
  {
    ReInit(dstream, startline, startcolumn);
  }

  public ASCII_CharStream(InputStream dstream, int startline, int startcolumn)
  {
    this(new InputStreamReader(dstream), startline, startcolumn);
  }

  public void ReInit(Reader dstream, int startline, int startcolumn)
  {
    inputStream = dstream;
    line = startline;
    column = startcolumn - 1;
    prevCharIsCR = prevCharIsLF = false;
    if (buffer == null)
    {
      bufsize = 4096;
      buffer = new char[bufsize];
      bufline = new int[bufsize];
      bufcolumn = new int[bufsize];
    }
    tokenBegin = 0;
    bufpos = -1;
    maxNextCharInd = 0;
  }

  public void ReInit(InputStream dstream, int startline, int startcolumn)
  {
    ReInit(new InputStreamReader(dstream), startline, startcolumn);
  }

  /** The text of the current token, from its first character to the last one handed out. */
  public final String GetImage()
  {
    if (bufpos < tokenBegin)
      return "";
    return new String(buffer, tokenBegin, bufpos - tokenBegin + 1);
  }
}
