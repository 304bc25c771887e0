/*
 * Parses one bracketed list whose elements are BOOLEAN_LITERAL, INTEGER_LITERAL, REAL_LITERAL or
 * QUOTED_LITERAL tokens or nested lists, and builds a tree of AST nodes for it. ListParse() is the
 * entry point: it calls List(), which loops over elements and recurses for inner lists, and then
 * requires end of input. Tokens come from a ListParseTokenManager and are chained through
 * Token.next, so peeking with getNextKind and consuming with consumeToken share one buffer and one
 * cached nextKind. On a mismatch, generateParseException lists the expected kinds from the failed
 * consume and from choice points recorded at the current token index.
 */
package com.sun.eras.kae.kpl.model.lists;

import java.io.InputStream;
import java.io.Reader;
import java.util.Vector;

/**
 * Parser for ListParse language.
 */
public class ListParse implements ListParseTreeConstants, ListParseConstants {
  /**
   * Node stack for tree building; every rule method opens a scope here before reading tokens and
   * ends it with exactly one close, clear or pop, so scopes stay paired with the call stack.
   */
  protected JJTListParseState jjtree = new JJTListParseState();

    /** Test program. */
    public static void main(String args[]) {
	System.out.println("Reading from standard input...");
	ListParse parser;
	parser = new ListParse(System.in);
	try {
	    // Parses a single list followed by end of input and prints the resulting tree; any parse
	    // or lexical failure is caught below and only reported.
	    ASTListParse n = parser.ListParse();
	    n.dump("");
	} catch (Exception e) {
	    System.out.println("Oops!");
	    System.out.println(e.getMessage());
	    e.printStackTrace();
	}
    }

  final public ASTListParse ListParse() throws ParseException {
  ASTListParse jjtn000 = new ASTListParse(JJTLISTPARSE);
  // True while this node's scope is still open; it decides whether the catch clears the scope or
  // pops the already closed node, and whether finally must close it.
  boolean jjtc000 = true;
  jjtree.openNodeScope(jjtn000);
    try {
      List();
      // Kind 0 is EOF, so text after the outer closing bracket is a parse error rather than being
      // ignored.
      consumeToken(0);
      jjtree.closeNodeScope(jjtn000, true);
      jjtc000 = false;
{if (true) return jjtn000;}
    } catch (Throwable jjte000) {
          if (jjtc000) {
            jjtree.clearNodeScope(jjtn000);
            jjtc000 = false;
          } else {
            jjtree.popNode();
          }
          if (jjte000 instanceof RuntimeException) {
            {if (true) throw (RuntimeException)jjte000;}
          }
          if (jjte000 instanceof ParseException) {
            {if (true) throw (ParseException)jjte000;}
          }
          {if (true) throw (Error)jjte000;}
    } finally {
          if (jjtc000) {
            jjtree.closeNodeScope(jjtn000, true);
          }
    }
    throw new Error("Missing return statement in function");
  }

  /**
   * Matches an opening bracket, zero or more elements and a closing bracket; an empty list is
   * accepted and nested lists recurse through this method.
   */
  final public void List() throws ParseException {
  ASTListParseListNode jjtn000 = new ASTListParseListNode(JJTLISTPARSELISTNODE);
  boolean jjtc000 = true;
  jjtree.openNodeScope(jjtn000);
    try {
      consumeToken(LBRACKET);
      label_1:
      while (true) {
        // Peeks at the next token's kind without consuming it; nextKind is -1 after every consume,
        // so the token manager is asked only once per position.
        switch ((nextKind==-1)?getNextKind():nextKind) {
        case BOOLEAN_LITERAL:
        case LBRACKET:
        case INTEGER_LITERAL:
        case REAL_LITERAL:
        case QUOTED_LITERAL:
          ;
          break;
        default:
          // Records where the element loop stopped so that, if the closing bracket then fails at
          // the same tokenIndex, the element kinds from errorMasks[0] are reported as expected
          // too.
          errorPositions[0] = tokenIndex;
          break label_1;
        }
        switch ((nextKind==-1)?getNextKind():nextKind) {
        case BOOLEAN_LITERAL:
          Boolean();
          break;
        case INTEGER_LITERAL:
          Integer();
          break;
        case REAL_LITERAL:
          Real();
          break;
        case QUOTED_LITERAL:
          String();
          break;
        case LBRACKET:
          List();
          break;
        default:
          errorPositions[1] = tokenIndex;
          consumeToken(-1);
          throw new ParseException();
        }
      }
      // Example: for input "[1" then end of input, tokenIndex is 2 after the integer, the loop
      // stores errorPositions[0] = 2 and exits, and this consume fails on EOF, so the error lists
      // RBRACKET plus the kinds set in errorMasks[0].
      consumeToken(RBRACKET);
    } catch (Throwable jjte000) {
          if (jjtc000) {
            jjtree.clearNodeScope(jjtn000);
            jjtc000 = false;
          } else {
            jjtree.popNode();
          }
          if (jjte000 instanceof RuntimeException) {
            {if (true) throw (RuntimeException)jjte000;}
          }
          if (jjte000 instanceof ParseException) {
            {if (true) throw (ParseException)jjte000;}
          }
          {if (true) throw (Error)jjte000;}
    } finally {
          if (jjtc000) {
            jjtree.closeNodeScope(jjtn000, true);
          }
    }
  }

  /**
   * Consumes one BOOLEAN_LITERAL into a leaf node; the scope is closed in finally whether or not
   * the token matched, and the token text is stored only after a successful match.
   */
  final public void Boolean() throws ParseException {
  ASTListParseBooleanNode jjtn000 = new ASTListParseBooleanNode(JJTLISTPARSEBOOLEANNODE);
  boolean jjtc000 = true;
  jjtree.openNodeScope(jjtn000);
    Token t;
    try {
      t = consumeToken(BOOLEAN_LITERAL);
    } finally {
          jjtree.closeNodeScope(jjtn000, true);
          jjtc000 = false;
    }
                      // The raw token text is handed to the node unchanged; Integer, Real and
                      // String below follow the same pattern for their own token kinds.
                      jjtn000.setValue(t.image);
  }

  final public void Integer() throws ParseException {
  ASTListParseIntegerNode jjtn000 = new ASTListParseIntegerNode(JJTLISTPARSEINTEGERNODE);
  boolean jjtc000 = true;
  jjtree.openNodeScope(jjtn000);
    Token t;
    try {
      t = consumeToken(INTEGER_LITERAL);
    } finally {
          jjtree.closeNodeScope(jjtn000, true);
          jjtc000 = false;
    }
                      jjtn000.setValue(t.image);
  }

  final public void Real() throws ParseException {
  ASTListParseRealNode jjtn000 = new ASTListParseRealNode(JJTLISTPARSEREALNODE);
  boolean jjtc000 = true;
  jjtree.openNodeScope(jjtn000);
    Token t;
    try {
      t = consumeToken(REAL_LITERAL);
    } finally {
          jjtree.closeNodeScope(jjtn000, true);
          jjtc000 = false;
    }
                   jjtn000.setValue(t.image);
  }

  final public void String() throws ParseException {
  ASTListParseStringNode jjtn000 = new ASTListParseStringNode(JJTLISTPARSESTRINGNODE);
  boolean jjtc000 = true;
  jjtree.openNodeScope(jjtn000);
    Token t;
    try {
      t = consumeToken(QUOTED_LITERAL);
    } finally {
          jjtree.closeNodeScope(jjtn000, true);
          jjtc000 = false;
    }
                      jjtn000.setValue(t.image);
  }

  /**
   * Source of tokens; replaced by ReInit(ListParseTokenManager) and otherwise built around
   * charStream.
   */
  public ListParseTokenManager token_source;
  ASCII_CharStream charStream;
  /**
   * token is the last consumed token, and its next links hold tokens already read ahead; jj_nt is
   * written only by getNextKind.
   */
  public Token token, jj_nt;
  /**
   * Kind of the token after token, or -1 when not yet fetched; every consume resets it.
   */
  private int nextKind;
  /**
   * Number of tokens consumed so far, compared against errorPositions when building an error.
   */
  private int tokenIndex;
  /**
   * One slot per choice point in List(), each holding the tokenIndex where that choice last
   * failed, or -1.
   */
  private final int[] errorPositions = new int[2];
  /**
   * Bit k of each mask marks token kind k as expected when the matching errorPositions slot equals
   * the current tokenIndex.
   */
  private final int[] errorMasks = {
      0x5160,
      0x5160,
  };
  private Vector expectedList = new Vector();
  private int[] expectedEntry;
  /**
   * Single kind wanted by the last failed consumeToken; generateParseException uses it once and
   * sets it back to -1.
   */
  private int expectedKind = -1;

  public ListParse(InputStream stream) {
    charStream = new ASCII_CharStream(stream, 1, 1);
    token_source = new ListParseTokenManager(charStream);
    token = new Token();
    nextKind = -1;
    tokenIndex = 0;
    for (int i = 0; i < 2; i++) errorPositions[i] = -1;
  }

  /**
   * Reuses the existing stream and token manager; jjtree.reset drops nodes left by an earlier
   * parse so the next parse starts with an empty stack.
   */
  public void ReInit(InputStream stream) {
    charStream.ReInit(stream, 1, 1);
    token_source.ReInit(charStream);
    token = new Token();
    nextKind = -1;
    jjtree.reset();
    tokenIndex = 0;
    for (int i = 0; i < 2; i++) errorPositions[i] = -1;
  }

  public ListParse(Reader stream) {
    charStream = new ASCII_CharStream(stream, 1, 1);
    token_source = new ListParseTokenManager(charStream);
    token = new Token();
    nextKind = -1;
    tokenIndex = 0;
    for (int i = 0; i < 2; i++) errorPositions[i] = -1;
  }

  public void ReInit(Reader stream) {
    charStream.ReInit(stream, 1, 1);
    token_source.ReInit(charStream);
    token = new Token();
    nextKind = -1;
    jjtree.reset();
    tokenIndex = 0;
    for (int i = 0; i < 2; i++) errorPositions[i] = -1;
  }

  /**
   * Builds the parser on a caller-supplied token manager; charStream is left unset in this case.
   */
  public ListParse(ListParseTokenManager tm) {
    token_source = tm;
    token = new Token();
    nextKind = -1;
    tokenIndex = 0;
    for (int i = 0; i < 2; i++) errorPositions[i] = -1;
  }

  public void ReInit(ListParseTokenManager tm) {
    token_source = tm;
    token = new Token();
    nextKind = -1;
    jjtree.reset();
    tokenIndex = 0;
    for (int i = 0; i < 2; i++) errorPositions[i] = -1;
  }

  /**
   * Advances to the next token, fetching it only if no lookahead is cached, and returns it when
   * its kind equals the given kind.
   */
  private final Token consumeToken(int kind) throws ParseException {
    Token oldToken = token;
    if (token.next != null) token = token.next;
    else token = token.next = token_source.getNextToken();
    nextKind = -1;
    if (token.kind == kind) {
      tokenIndex++;
      return token;
    }
    // On mismatch the current token is restored, so the error reports the last good token, while
    // the fetched token stays cached in token.next for later calls.
    token = oldToken;
    expectedKind = kind;
    throw generateParseException();
  }

  /**
   * Advances one token without any kind check and counts it in tokenIndex.
   */
  public final Token getNextToken() {
    if (token.next != null) token = token.next;
    else token = token.next = token_source.getNextToken();
    nextKind = -1;
    tokenIndex++;
    return token;
  }

  /**
   * Returns the token index positions ahead of the current one without consuming; index 0 is the
   * current token, and missing tokens are fetched and linked into the chain.
   */
  public final Token getToken(int index) {
    Token t = token;
    for (int i = 0; i < index; i++) {
      if (t.next != null) t = t.next;
      else t = t.next = token_source.getNextToken();
    }
    return t;
  }

  /**
   * Fetches the next token into token.next if needed and caches its kind, leaving token itself
   * unchanged.
   */
  private final int getNextKind() {
    jj_nt = token.next;
    if (jj_nt == null) nextKind = (token.next = token_source.getNextToken()).kind;
    else nextKind = jj_nt.kind;
    return nextKind;
  }

  /**
   * Builds a ParseException whose expected sequences each hold one token kind, collected from
   * expectedKind and from every choice point recorded at the current tokenIndex.
   */
  public final ParseException generateParseException() {
    expectedList.removeAllElements();
    // 17 is the number of entries in tokenImage, so every kind from 0 to 16 has a slot.
    boolean[] tokenExpected = new boolean[17];
    for (int i = 0; i < 17; i++) tokenExpected[i] = false;
    if (expectedKind >= 0) {
      tokenExpected[expectedKind] = true;
      expectedKind = -1;
    }
    for (int i = 0; i < 2; i++) {
      // Choice points recorded at earlier token positions are ignored, because only alternatives
      // tried at the failing token describe what could have come next.
      if (errorPositions[i] != tokenIndex) continue;
      for (int j = 0; j < 32; j++) if ((errorMasks[i] & (1<<j)) != 0) tokenExpected[j] = true;
    }
    for (int i = 0; i < 17; i++) {
      if (!tokenExpected[i]) continue;
      expectedEntry = new int[1];
      expectedEntry[0] = i;
      expectedList.addElement(expectedEntry);
    }
    int[][] exptokseq = new int[expectedList.size()][];
    for (int i = 0; i < expectedList.size(); i++) exptokseq[i] = (int[])expectedList.elementAt(i);
    // token is the last successfully consumed token; tokenImage supplies display names for the
    // expected kinds.
    return new ParseException(token, exptokseq, tokenImage);
  }

  final public void enable_tracing() {
  }

  final public void disable_tracing() {
  }

}
