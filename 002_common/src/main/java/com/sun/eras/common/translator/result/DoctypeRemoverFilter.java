/*
 * Reads up to 512 chars from the wrapped reader as soon as it is built, cuts the first <!DOCTYPE
 * ...> declaration out of that prefix, then serves what is left of the prefix before passing later
 * reads straight to the wrapped reader. A DOCTYPE is cut only when its start and the next > both
 * lie inside the prefix. An I/O failure during the pre-read is held and thrown by a later read.
 */
package com.sun.eras.common.translator.result;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

class DoctypeRemoverFilter extends Reader {
  private StringBuffer preRead = new StringBuffer();
  private Reader inputReader;
  private IOException preReadError;

  boolean eof = false;

  public DoctypeRemoverFilter(Reader inputReader) {
    this.inputReader = inputReader;
    char cbuf[] = new char[512];
    int offset = 0;
    int len = cbuf.length;
    int bytesRead = 0;
    int totalBytesRead = 0;
    try {
      // One read may return fewer chars than asked, so this loops until 512 chars are in or the
      // input ends.
      while (len > 0)  {
        bytesRead = inputReader.read(cbuf, offset, len);
        if (bytesRead < 0) {
          eof = true;
          break;
        } else {
          offset += bytesRead;
          len -= bytesRead;
          totalBytesRead += bytesRead;
        }
      }
    } catch (IOException e) {
      eof = true;
      preReadError = e;
    }

    // With nothing pre-read, preRead becomes null and eof true, so read goes straight to the held
    // error or to -1.
    if (totalBytesRead <= 0) {
      preRead = null;
      eof = true;
      return;
    } else {
      preRead.append(cbuf, 0, totalBytesRead);
    }

    String preRead_as_String = preRead.toString();
    int beginDoctype = preRead_as_String.indexOf("<!DOCTYPE");
    if (beginDoctype >= 0) {
      int endDoctype = preRead_as_String.indexOf(">", beginDoctype);
      if (endDoctype >= 0) {
        // Deletes through the first > after the start, e.g. "<?xml version='1.0'?><!DOCTYPE r
        // SYSTEM 'r.dtd'><r/>" becomes "<?xml version='1.0'?><r/>".
        preRead.delete(beginDoctype, endDoctype + 1);
      }
    }

    if (preRead.length() == 0) {
      preRead = null;
    }
  }

  public DoctypeRemoverFilter(InputStream inputStream) {
    this(new InputStreamReader(inputStream, Charset.forName("UTF-8")));
  }

  public void close() throws IOException {
    inputReader.close();
    preRead = null;
  }

  public int read(char[] cbuf,
                  int off,
                  int len) throws IOException {

    if (preRead != null) {
      int bytesRead = 0;
      // Serves only pre-read chars, even when fewer than len remain: with 40 left and len 1024,
      // the call returns 40.
      while (len > 0 && preRead.length() > 0) {
        cbuf[off++] = preRead.charAt(0);
        preRead.deleteCharAt(0);
        len--;
        bytesRead++;
      }
      if (preRead.length() == 0) {
        preRead = null;
      }
      return bytesRead;
    }

    // A failure of the pre-read is reported once its chars have been served.
    if (preReadError != null) {
      IOException e = preReadError;
      preReadError = null;
      throw e;
    }
    if (eof) {
      return -1;
    }

    int bytesRead = inputReader.read(cbuf, off, len);
    if (bytesRead < 0) {
      eof = true;
      return bytesRead;
    } else {
      return bytesRead;
    }
  }
}
