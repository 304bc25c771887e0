package com.sun.eras.kae.kpl.model.cal;

/**
 * A word or a run of whitespace, rendered as it was written.
 */
public class ASTCALWordNode extends SimpleNode
{
  private String word;
  private boolean isWhitespace;

  public ASTCALWordNode(int id)
  {
    super(id);
  }

  public void setWord(String word)
  {
    this.word = word;
  }

  public void setIsWhitespace(boolean isWhitespace)
  {
    this.isWhitespace = isWhitespace;
  }

  public String word()
  {
    return word;
  }

  /** Whitespace is shown escaped, so the dump keeps one line per node. */
  public String toString()
  {
    String s = word;
    if (isWhitespace)
    {
      s = "";
      for (int i = 0; i < word.length(); i++)
      {
        char c = word.charAt(i);
        s += c == '\n' ? "\\n" : c == '\r' ? "\\r" : c == '\t' ? "\\t" : String.valueOf(c);
      }
    }
    return super.toString() + " \"" + s + "\"";
  }
}
