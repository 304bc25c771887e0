/*
 * Parses CAL text into a JJTree node tree. A document is a sequence of if statements and runs of
 * text items: facts, escaped facts, variables, words and whitespace. If conditions are rule-name
 * expressions combined with not, and, or and parentheses. Each grammar method opens a node scope
 * on the shared jjtree stack, calls the methods for its parts, and closes the scope so that the
 * nodes those parts pushed become its children; CAL() returns the root. Tokens form a linked chain
 * from token: readNextKind peeks one token ahead, consumeToken advances and checks the kind, and
 * the peek methods scan further along the same chain under lookaheadLimit without moving token; on
 * a mismatch, generateParseException builds the exception from the failed choices and replayed
 * lookaheads.
 */
package com.sun.eras.kae.kpl.model.cal;

import java.io.InputStream;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Vector;

/**
 * JavaCC parser for the CAL.
 */
public class CAL
          implements CALTreeConstants, CALConstants {
  /**
   * Shared node stack. Each grammar method pushes its finished node here, and closing a scope
   * takes the nodes pushed since that scope opened, so scopes must stay properly nested.
   */
  protected JJTCALState jjtree = new JJTCALState();

    /**
     * Parses all of standard input as one CAL document and prints the resulting tree. Any failure
     * is reported by message and stack trace instead of propagating.
     */
    public static void main(String[] args) {
    System.out.println("Reading from standard input...");
    CAL gen = new CAL(System.in);
    try {
      gen.CAL().dump("");
    } catch (Exception e) {
      System.out.println("Oops!");
      System.out.println(e.getMessage());
      e.printStackTrace();
    }
  }

  /**
   * Loops while the next token can start an if statement or a text item, then requires a token of
   * kind 0. The root is closed unconditionally, so it owns every statement node and has none when
   * no statement precedes that token.
   */
  final public ASTCAL CAL() throws ParseException {
    ASTCAL node = new ASTCAL(JJTCAL);
    boolean nodeOpen = true;
    jjtree.openNodeScope(node);
    try {
      label_1:
      while (true) {
        // nextKind caches the peeked kind, with -1 meaning unknown; consumeToken resets it, so
        // repeated switches before one consume read the token manager only once.
        switch ((nextKind == -1 ? readNextKind() : nextKind)) {
          case IF:
          case FACT:
          case ESCAPED_FACT:
          case VARIABLE:
          case WORD:
          case WHITESPACE:
            break;
          default:
            // Records the count at which this choice fell through, so generateParseException lists
            // this choice's expected kinds if the next consume fails at the same count.
            choiceTokenCounts[0] = tokenCount;
            break label_1;
        }
        switch ((nextKind == -1 ? readNextKind() : nextKind)) {
          case IF:
            IfStatement();
            break;
          case FACT:
          case ESCAPED_FACT:
          case VARIABLE:
          case WORD:
          case WHITESPACE:
            Text();
            break;
          default:
            choiceTokenCounts[1] = tokenCount;
            // Unless the next token has kind -1, this consume throws the exception built by
            // generateParseException; lastFailedKind then stays -1 and adds no kind, so the mask
            // of choice 1 alone describes what was expected.
            consumeToken(-1);
            throw new ParseException();
        }
      }
      // Any other kind here fails with choice 0's kinds reported as expected, since its count was
      // recorded on leaving the loop and a failed consume does not change tokenCount.
      consumeToken(0);
      jjtree.closeNodeScope(node, true);
      nodeOpen = false;
      return node;
    } catch (Throwable e) {
      if (nodeOpen) {
        jjtree.clearNodeScope(node);
        nodeOpen = false;
      } else {
        jjtree.popNode();
      }
      if (e instanceof RuntimeException) {
        throw (RuntimeException)e;
      }
      if (e instanceof ParseException) {
        throw (ParseException)e;
      }
      throw (Error)e;
    } finally {
      if (nodeOpen) {
        jjtree.closeNodeScope(node, true);
      }
    }
  }

  /**
   * Builds one if node whose children are, in order, the condition tree, the body's text node, and
   * then either a nested if node for an else-if or the final else body's text node. The node is
   * closed with a condition on its child count, and a successful parse always meets it, because
   * the condition pushes at least one node.
   */
  final public void IfStatement() throws ParseException {
    ASTCALIfNode node = new ASTCALIfNode(JJTCALIFNODE);
    boolean nodeOpen = true;
    jjtree.openNodeScope(node);
    try {
      // The condition must be followed by a BEGIN ... END body, and Text requires at least one
      // item inside it.
      consumeToken(IF);
      RuleFiringExpression();
      consumeToken(BEGIN);
      Text();
      consumeToken(END);
      // Takes the trailing branch only when the next two tokens are WHITESPACE followed by ELSE.
      if (peekIfBranch(2)) {
        consumeToken(WHITESPACE);
        consumeToken(ELSE);
        // After that pair, ELSE_IF chains another ElseIfStatement, and BEGIN opens a final body
        // closed by END.
        switch ((nextKind == -1 ? readNextKind() : nextKind)) {
          case ELSE_IF:
            ElseIfStatement();
            break;
          case BEGIN:
            consumeToken(BEGIN);
            Text();
            consumeToken(END);
            break;
          default:
            choiceTokenCounts[2] = tokenCount;
            consumeToken(-1);
            throw new ParseException();
        }
      }
    } catch (Throwable e) {
      if (nodeOpen) {
        jjtree.clearNodeScope(node);
        nodeOpen = false;
      } else {
        jjtree.popNode();
      }
      if (e instanceof RuntimeException) {
        throw (RuntimeException)e;
      }
      if (e instanceof ParseException) {
        throw (ParseException)e;
      }
      throw (Error)e;
    } finally {
      if (nodeOpen) {
        jjtree.closeNodeScope(node, jjtree.nodeArity() > 0);
      }
    }
  }

  /**
   * Same layout as IfStatement, but opened by ELSE_IF. Its if node becomes a child of the
   * enclosing if node, so a chain of n else-ifs nests n levels deep. The recursion ends at a final
   * BEGIN body, or when no WHITESPACE ELSE pair follows.
   */
  final public void ElseIfStatement() throws ParseException {
    ASTCALIfNode node = new ASTCALIfNode(JJTCALIFNODE);
    boolean nodeOpen = true;
    jjtree.openNodeScope(node);
    try {
      consumeToken(ELSE_IF);
      RuleFiringExpression();
      consumeToken(BEGIN);
      Text();
      consumeToken(END);
      // Uses its own lookahead method, so this position is saved on a separate stack (index 1) for
      // replay when an error is reported.
      if (peekElseIfBranch(2)) {
        consumeToken(WHITESPACE);
        consumeToken(ELSE);
        switch ((nextKind == -1 ? readNextKind() : nextKind)) {
          case ELSE_IF:
            ElseIfStatement();
            break;
          case BEGIN:
            consumeToken(BEGIN);
            Text();
            consumeToken(END);
            break;
          default:
            choiceTokenCounts[3] = tokenCount;
            consumeToken(-1);
            throw new ParseException();
        }
      }
    } catch (Throwable e) {
      if (nodeOpen) {
        jjtree.clearNodeScope(node);
        nodeOpen = false;
      } else {
        jjtree.popNode();
      }
      if (e instanceof RuntimeException) {
        throw (RuntimeException)e;
      }
      if (e instanceof ParseException) {
        throw (ParseException)e;
      }
      throw (Error)e;
    } finally {
      if (nodeOpen) {
        jjtree.closeNodeScope(node, jjtree.nodeArity() > 0);
      }
    }
  }

  /**
   * Top of the condition grammar. Binding goes from loosest to tightest: or, and, not, then a rule
   * name or a parenthesized expression.
   */
  final public void RuleFiringExpression() throws ParseException {
    RuleFiringOrExpression();
  }

  final public void RuleFiringOrExpression() throws ParseException {
    RuleFiringAndExpression();
    label_2:
    while (true) {
      switch ((nextKind == -1 ? readNextKind() : nextKind)) {
        case OR:
          break ;
        default:
          choiceTokenCounts[4] = tokenCount;
          break label_2;
      }
      consumeToken(OR);
      // The node is opened after the left operand was built. Closing it with arity 2 takes that
      // operand and the one just parsed, so x or y or z becomes RuleFiringOr(RuleFiringOr(x, y),
      // z).
      ASTCALRuleFiringOrNode node = new ASTCALRuleFiringOrNode(JJTCALRULEFIRINGORNODE);
      boolean nodeOpen = true;
      jjtree.openNodeScope(node);
      try {
        RuleFiringAndExpression();
      } catch (Throwable e) {
        if (nodeOpen) {
          jjtree.clearNodeScope(node);
          nodeOpen = false;
        } else {
          jjtree.popNode();
        }
        if (e instanceof RuntimeException) {
          throw (RuntimeException)e;
        }
        if (e instanceof ParseException) {
          throw (ParseException)e;
        }
        throw (Error)e;
      } finally {
        if (nodeOpen) {
          jjtree.closeNodeScope(node, 2);
        }
      }
    }
  }

  final public void RuleFiringAndExpression() throws ParseException {
    RuleFiringUnaryExpression();
    label_3:
    while (true) {
      switch ((nextKind == -1 ? readNextKind() : nextKind)) {
        case AND:
          break ;
        default:
          choiceTokenCounts[5] = tokenCount;
          break label_3;
      }
      consumeToken(AND);
      // Same shape as the loop for OR. This level binds tighter because each operand of that
      // loop is a whole and-expression.
      ASTCALRuleFiringAndNode node = new ASTCALRuleFiringAndNode(JJTCALRULEFIRINGANDNODE);
      boolean nodeOpen = true;
      jjtree.openNodeScope(node);
      try {
        RuleFiringUnaryExpression();
      } catch (Throwable e) {
        if (nodeOpen) {
          jjtree.clearNodeScope(node);
          nodeOpen = false;
        } else {
          jjtree.popNode();
        }
        if (e instanceof RuntimeException) {
          throw (RuntimeException)e;
        }
        if (e instanceof ParseException) {
          throw (ParseException)e;
        }
        throw (Error)e;
      } finally {
        if (nodeOpen) {
          jjtree.closeNodeScope(node, 2);
        }
      }
    }
  }

  final public void RuleFiringUnaryExpression() throws ParseException {
    switch ((nextKind == -1 ? readNextKind() : nextKind)) {
      case NOT: {
        consumeToken(NOT);
            ASTCALRuleFiringNotNode node = new ASTCALRuleFiringNotNode(JJTCALRULEFIRINGNOTNODE);
            boolean nodeOpen = true;
            jjtree.openNodeScope(node);
            try {
              // Recursion allows repeated prefixes: not not x gives two nested not nodes, each of
              // arity 1.
              RuleFiringUnaryExpression();
            } catch (Throwable e) {
              if (nodeOpen) {
                jjtree.clearNodeScope(node);
                nodeOpen = false;
              } else {
                jjtree.popNode();
              }
              if (e instanceof RuntimeException) {
                throw (RuntimeException)e;
              }
              if (e instanceof ParseException) {
                throw (ParseException)e;
              }
              throw (Error)e;
            } finally {
              if (nodeOpen) {
                jjtree.closeNodeScope(node, 1);
              }
            }
        break;
      }
      case RULENAME:
      case LPAREN:
        RuleFiringPrimaryExpression();
        break;
      default:
        choiceTokenCounts[6] = tokenCount;
        consumeToken(-1);
        throw new ParseException();
    }
  }

  /**
   * Parentheses create no node of their own, so (x) leaves only x's tree. Recursing back to
   * RuleFiringExpression lets an or-expression sit inside an and or a not.
   */
  final public void RuleFiringPrimaryExpression() throws ParseException {
    switch ((nextKind == -1 ? readNextKind() : nextKind)) {
      case RULENAME:
        Rulename();
        break;
      case LPAREN:
        consumeToken(LPAREN);
        RuleFiringExpression();
        consumeToken(RPAREN);
        break;
      default:
        choiceTokenCounts[7] = tokenCount;
        consumeToken(-1);
        throw new ParseException();
    }
  }

  /**
   * Leaf node: the scope closes with zero children, and the rule name is then set from the matched
   * token's image.
   */
  final public void Rulename() throws ParseException {
    ASTCALRulenameNode node = new ASTCALRulenameNode(JJTCALRULENAMENODE);
    boolean nodeOpen = true;
    jjtree.openNodeScope(node);
    try {
      Token token = consumeToken(RULENAME);
      jjtree.closeNodeScope(node, 0);
      nodeOpen = false;
      node.setRulename(token.image);
    } finally {
      if (nodeOpen) {
        jjtree.closeNodeScope(node, 0);
      }
    }
  }

  /**
   * Collects a run of text items into one text node; END, IF or any other non-item token stops the
   * run. Example: after an if's END, WHITESPACE followed by a word does not take the trailing
   * branch, so that whitespace starts the next top-level text node.
   */
  final public void Text() throws ParseException {
    ASTCALTextNode node = new ASTCALTextNode(JJTCALTEXTNODE);
    boolean nodeOpen = true;
    jjtree.openNodeScope(node);
    try {
      label_4:
      while (true) {
        switch ((nextKind == -1 ? readNextKind() : nextKind)) {
          case FACT:
          case ESCAPED_FACT:
            Facts();
            break;
          case VARIABLE:
            Variable();
            break;
          case WORD:
          case WHITESPACE:
            Word();
            break;
          default:
            choiceTokenCounts[8] = tokenCount;
            consumeToken(-1);
            throw new ParseException();
        }
        // Each alternative of the text-item scan checks a single token, so only the token after
        // the current one decides whether the run goes on.
        if (!peekTextContinues(2)) {
          break label_4;
        }
      }
    } catch (Throwable e) {
      if (nodeOpen) {
        jjtree.clearNodeScope(node);
        nodeOpen = false;
      } else {
        jjtree.popNode();
      }
      if (e instanceof RuntimeException) {
        throw (RuntimeException)e;
      }
      if (e instanceof ParseException) {
        throw (ParseException)e;
      }
      throw (Error)e;
    } finally {
      if (nodeOpen) {
        jjtree.closeNodeScope(node, jjtree.nodeArity() > 0);
      }
    }
  }

  /**
   * Both alternatives produce the same fact node named by the raw token image, so this node tells
   * plain and escaped facts apart only by that image's text.
   */
  final public void Facts() throws ParseException {
    ASTCALFactNode node = new ASTCALFactNode(JJTCALFACTNODE);
    boolean nodeOpen = true;
    jjtree.openNodeScope(node);
    Token token;
    try {
      switch ((nextKind == -1 ? readNextKind() : nextKind)) {
        case FACT:
          token = consumeToken(FACT);
          jjtree.closeNodeScope(node, 0);
          nodeOpen = false;
          node.setFactname(token.image);
          break;
        case ESCAPED_FACT:
          token = consumeToken(ESCAPED_FACT);
          jjtree.closeNodeScope(node, 0);
          nodeOpen = false;
          node.setFactname(token.image);
          break;
        default:
          choiceTokenCounts[9] = tokenCount;
          consumeToken(-1);
          throw new ParseException();
      }
    } finally {
      if (nodeOpen) {
        jjtree.closeNodeScope(node, 0);
      }
    }
  }

  /**
   * Words and whitespace share one node type. The isWhitespace flag records which token kind
   * produced the node, and the image is kept as is in both cases.
   */
  final public void Word() throws ParseException {
    ASTCALWordNode node = new ASTCALWordNode(JJTCALWORDNODE);
    boolean nodeOpen = true;
    jjtree.openNodeScope(node);
    Token token;
    try {
      switch ((nextKind == -1 ? readNextKind() : nextKind)) {
        case WORD:
          token = consumeToken(WORD);
          jjtree.closeNodeScope(node, 0);
          nodeOpen = false;
          node.setWord(token.image);
          node.setIsWhitespace(false);
          break;
        case WHITESPACE:
          token = consumeToken(WHITESPACE);
          jjtree.closeNodeScope(node, 0);
          nodeOpen = false;
          node.setWord(token.image);
          node.setIsWhitespace(true);
          break;
        default:
          choiceTokenCounts[10] = tokenCount;
          consumeToken(-1);
          throw new ParseException();
      }
    } finally {
      if (nodeOpen) {
        jjtree.closeNodeScope(node, 0);
      }
    }
  }


    /**
     * Leaf node named by the VARIABLE token's image.
     */
    final public void Variable() throws ParseException {
    ASTCALVariableNode node = new ASTCALVariableNode(JJTCALVARIABLENODE);
    boolean nodeOpen = true;
    jjtree.openNodeScope(node);
    try {
      Token token = consumeToken(VARIABLE);
      jjtree.closeNodeScope(node, 0);
      nodeOpen = false;
      node.setName(token.image);
    } finally {
      if (nodeOpen) {
        jjtree.closeNodeScope(node, 0);
      }
    }
  }

    /**
     * Lookaheads 
     */
   private final boolean peekIfBranch(int xla) {
       // Scans from the current token with a budget of xla tokens. The scan helpers return true on
       // a mismatch, hence the negation. pushLookahead must run after the scan, because it reads
       // the budget the scan left over.
       this.lookaheadLimit = xla;
       lookaheadStart = lookaheadToken = token;
       boolean b = !(peekElseAfterIf());
       pushLookahead(0,xla);
       return b;
   }
   
   private final boolean peekElseIfBranch(int xla) {
       this.lookaheadLimit = xla;
       lookaheadStart = lookaheadToken = token;
       boolean b = !(peekElseAfterElseIf());
       pushLookahead(1,xla);
       return b;
   }

   /**
    * Same pattern for the loop in Text, with the position saved on stack 2.
    */
   private final boolean peekTextContinues(int xla) {
       this.lookaheadLimit = xla;
       lookaheadStart = lookaheadToken = token;
       boolean b = !(peekTextItem());
       pushLookahead(2,xla);
       return b;
   }

 /*
   * Single token checks
   */
  private final boolean peekWhitespace() {
    // Like every peek helper, returns true when the scanned token does not have the wanted kind
    // and false when it does.
    if (scanToken(WHITESPACE)) return true;
    if ((lookaheadLimit == 0) && (lookaheadToken == lookaheadStart)) return false;
    return false;
  }

  private final boolean peekFact() {
    if (scanToken(FACT)) return true;
    if ((lookaheadLimit == 0) && (lookaheadToken == lookaheadStart)) return false;
    return false;
  }

  private final boolean peekElseAfterElseIf() {
    if (scanToken(WHITESPACE)) return true;
    // Ends as a match if the limit ran out after WHITESPACE; otherwise ELSE must follow.
    if ((lookaheadLimit == 0) && (lookaheadToken == lookaheadStart)) return false;
    if (scanToken(ELSE)) return true;
    if ((lookaheadLimit == 0) && (lookaheadToken == lookaheadStart)) return false;
    return false;
  }

  private final boolean peekFactOrEscapedFact() {
    Token xsp;
    xsp = lookaheadToken;
    // Tries FACT and then ESCAPED_FACT from the same token, and fails only when both miss.
    if (peekFact()) {
        lookaheadToken = xsp;
        if (peekEscapedFact()) return true;
        if ((lookaheadLimit == 0) && (this.lookaheadToken == lookaheadStart)) return false;
    } else if ((lookaheadLimit == 0) && (this.lookaheadToken == lookaheadStart)) return false;
    return false;
  }

  private final boolean peekWord() {
    if (scanToken(WORD)) return true;
    if ((lookaheadLimit == 0) && (lookaheadToken == lookaheadStart)) return false;
    return false;
  }

  private final boolean peekWordOrWhitespace() {
    Token xsp;
    xsp = lookaheadToken;
    if (peekWord()) {
      lookaheadToken = xsp;
      if (peekWhitespace()) return true;
    if ((lookaheadLimit == 0) && (this.lookaheadToken == lookaheadStart)) return false;
    } else if ((lookaheadLimit == 0) && (this.lookaheadToken == lookaheadStart)) return false;
    return false;
  }

  private final boolean peekVariable() {
    if (scanToken(VARIABLE)) return true;
    if ((lookaheadLimit == 0) && (lookaheadToken == lookaheadStart)) return false;
    return false;
  }

  private final boolean peekVariableItem() {
    if (peekVariable()) return true;
    if ((lookaheadLimit == 0) && (lookaheadToken == lookaheadStart)) return false;
    return false;
  }

  private final boolean peekFactItem() {
    if (peekFactOrEscapedFact()) return true;
    if ((lookaheadLimit == 0) && (lookaheadToken == lookaheadStart)) return false;
    return false;
  }

  private final boolean peekWordItem() {
    if (peekWordOrWhitespace()) return true;
    if ((lookaheadLimit == 0) && (lookaheadToken == lookaheadStart)) return false;
    return false;
  }

  /**
   * Tries fact, variable and word items in turn, each from the saved token xsp, and reports a
   * mismatch only when all three miss. This covers the same five kinds that the switch in Text
   * dispatches on.
   */
  private final boolean peekTextItem() {
    Token xsp;
    xsp = lookaheadToken;
    if (peekFactItem()) {
        lookaheadToken = xsp;
        if (peekVariableItem()) {
            lookaheadToken = xsp;
            if (peekWordItem()) return true;
            if((lookaheadLimit == 0) && (lookaheadToken == lookaheadStart)) return false;
        } else if ((lookaheadLimit == 0) && (lookaheadToken == lookaheadStart)) return false;
    } else if ((lookaheadLimit == 0) && (lookaheadToken == lookaheadStart)) return false;
    return false;
  }

  private final boolean peekEscapedFact() {
    if (scanToken(ESCAPED_FACT)) return true;
    if ((lookaheadLimit == 0) && (lookaheadToken == lookaheadStart)) return false;
    return false;
  }

  private final boolean peekElseAfterIf() {
    // Same check as peekElseAfterElseIf: WHITESPACE, then ELSE while the limit lasts.
    if (scanToken(WHITESPACE)) return true;
    if ((lookaheadLimit == 0) && (lookaheadToken == lookaheadStart)) return false;
    if (scanToken(ELSE)) return true;
    if ((lookaheadLimit == 0) && (lookaheadToken == lookaheadStart)) return false;
    return false;
  }

    /** Generated Token Manager. */
  public CALTokenManager token_source;
  /**
   * Character source for the token manager; set only by the InputStream and Reader constructors.
   */
  ASCII_CharStream charStream;
  /** Current token. */
  public Token token;
  /** Next token. */
  public Token jj_nt;
  private int nextKind;
  /**
   * Scan state for the peek methods: lookaheadToken is the scan position, lookaheadStart follows
   * the furthest token reached, and lookaheadLimit is the remaining budget, spent only when the
   * scan moves past that furthest token.
   */
  private Token lookaheadToken;
  private Token lookaheadStart;
  private int lookaheadLimit;
  public boolean lookingAhead = false;
  private boolean pendingFlag;
  /**
   * Count of tokens consumed; the positions in choiceTokenCounts and in lookahead entries are
   * measured on it.
   */
  private int tokenCount;
  /**
   * For each grammar choice, the tokenCount at which it last fell to its default branch; -1 means
   * never.
   */
  private final int[] choiceTokenCounts = new int[11];
  // The expected token kinds for each choice, as bit masks.
  private final int[] choiceMasks = {
    0xc232,
    0xc232,
    0x2100000,
    0x2100000,
    0x800000,
    0x200000,
    0x5400000,
    0x5000000,
    0xc230,
    0x30,
    0xc000,
  };
  // The saved lookahead positions for each lookahead method.
  private final LookaheadEntry[] lookaheadStacks = new LookaheadEntry[3];
  /**
   * True only while rescanLookaheads replays scans, which makes scanToken record the token paths
   * it walks.
   */
  private boolean scanning = false;
  /**
   * Matched consumes since the last pass that dropped stale lookahead tokens.
   */
  private int tokensSinceCleanup = 0;

  /**
   * Token-kind sequences to report as expected input; each generateParseException call clears and
   * rebuilds them.
   */
  private Vector<int[]> expectedSequences = new Vector<int[]>();
  private int[] currentSequence;
  /**
   * Kind that the last failed consumeToken wanted; -1 means none, and it is cleared once reported.
   */
  private int lastFailedKind = -1;

  // Token kinds of the lookahead path being recorded.
  private int[] sequenceBuffer = new int[100];
  /**
   * Number of valid leading entries in sequenceBuffer.
   */
  private int sequenceLength;


  /** Constructor with InputStream. */
  public CAL(InputStream stream) {
    // Lines and columns start at 1. Every choice count starts at -1, so none can equal the
    // starting tokenCount of 0. Each lookahead stack gets an empty bottom entry, because
    // rescanLookaheads and pushLookahead dereference the stack top without a null check.
    charStream = new ASCII_CharStream(stream, 1, 1);
    token_source = new CALTokenManager(charStream);
    token = new Token();
    nextKind = -1;
    tokenCount = 0;
    for (int i = 0; i < 11; i++) choiceTokenCounts[i] = -1;
    for (int i = 0; i < lookaheadStacks.length; i++) {
      lookaheadStacks[i] = new LookaheadEntry();
    }
  }

  /** Reinitialise. */
  public void ReInit(InputStream stream) {
    // Unlike the constructors, this also resets jjtree, so nodes left from an earlier parse are
    // dropped; the lookahead stacks are replaced wholesale.
    charStream.ReInit(stream, 1, 1);
    token_source.ReInit(charStream);
    token = new Token();
    nextKind = -1;
    jjtree.reset();
    tokenCount = 0;
    for (int i = 0; i < 11; i++) choiceTokenCounts[i] = -1;
    for (int i = 0; i < lookaheadStacks.length; i++) {
      lookaheadStacks[i] = new LookaheadEntry();
    }
  }

  /** Constructor. */
  public CAL(Reader stream) {
    charStream = new ASCII_CharStream(stream, 1, 1);
    token_source = new CALTokenManager(charStream);
    token = new Token();
    nextKind = -1;
    tokenCount = 0;
    for (int i = 0; i < 11; i++) choiceTokenCounts[i] = -1;
    for (int i = 0; i < lookaheadStacks.length; i++) {
      lookaheadStacks[i] = new LookaheadEntry();
    }
  }

  /** Reinitialise. */
  public void ReInit(Reader stream) {
    charStream.ReInit(stream, 1, 1);
    token_source.ReInit(charStream);
    token = new Token();
    nextKind = -1;
    jjtree.reset();
    tokenCount = 0;
    for (int i = 0; i < 11; i++) choiceTokenCounts[i] = -1;
    for (int i = 0; i < lookaheadStacks.length; i++) {
      lookaheadStacks[i] = new LookaheadEntry();
    }
  }

  /** Constructor with generated Token Manager. */
  public CAL(CALTokenManager tm) {
    token_source = tm;
    token = new Token();
    nextKind = -1;
    tokenCount = 0;
    for (int i = 0; i < 11; i++) choiceTokenCounts[i] = -1;
    for (int i = 0; i < lookaheadStacks.length; i++) {
      lookaheadStacks[i] = new LookaheadEntry();
    }
  }

  /** Reinitialise. */
  public void ReInit(CALTokenManager tm) {
    token_source = tm;
    token = new Token();
    nextKind = -1;
    jjtree.reset();
    tokenCount = 0;
    for (int i = 0; i < 11; i++) choiceTokenCounts[i] = -1;
    for (int i = 0; i < lookaheadStacks.length; i++) {
      lookaheadStacks[i] = new LookaheadEntry();
    }
  }

  /**
   * Advances to the next token, reusing one already fetched by a peek or a scan, and checks its
   * kind. On a mismatch, token is put back, but the fetched token stays linked after it so it is
   * not read twice, and the exception built from the current state is thrown.
   */
  private Token consumeToken(int kind) throws ParseException {
    Token oldToken = this.token;
    if (oldToken.next != null) this.token = oldToken.next;
    else this.token = oldToken.next = token_source.getNextToken();
    this.nextKind = -1;
    if (this.token.kind == kind) {
      tokenCount++;
      // Clean up lookahead entries with old positions
      if (++tokensSinceCleanup > 100) {
        tokensSinceCleanup = 0;
        for (int i = 0; i < lookaheadStacks.length; i++) {
          LookaheadEntry e = lookaheadStacks[i];
          while (e != null) {
            if (e.tokenPosition < tokenCount) {
              e.token = null;
            }
            e = e.next;
          }
        }
      }
      return this.token;
    }
    this.token = oldToken;
    this.lastFailedKind = kind;
    throw generateParseException();
  }

  /**
   * One saved lookahead: the token it started from, its budget, and tokenPosition, the count the
   * scan reached. Entries link into one stack per lookahead method.
   */
  static final class LookaheadEntry {
    int tokenPosition;
    Token token;
    int lookahead;
    LookaheadEntry next;
  }

  /**
   * Moves the scan by one token and returns true when that token's kind is not kind. Only a step
   * past lookaheadStart spends the budget and may fetch a new token, which lookaheadStart then
   * follows; a step over tokens already reached costs nothing.
   */
  private final boolean scanToken(int kind) {
    if (this.lookaheadToken == lookaheadStart) {
      this.lookaheadLimit--;
      if (lookaheadToken.next == null) {
        Token current = this.lookaheadToken;
        Token next = token_source.getNextToken();
        current.next = next;
        lookaheadToken = next;
        lookaheadStart = next;
      } else {
        lookaheadStart = this.lookaheadToken = this.lookaheadToken.next;
      }
    } else {
      this.lookaheadToken = this.lookaheadToken.next;
    }

    // During replay, records the scanned token's distance from token, where token.next is 1; a
    // token that cannot be reached from token is not recorded.
    if (scanning) {
      int i = 0;
      Token t;
      for (t = this.token; t != null; t = t.next) {
        if (t == this.lookaheadToken) break;
        i++;
      }
      if (t != null) {
        recordSequence(kind, i);
      }
    }
          
    return this.lookaheadToken.kind != kind;
  }

  /**
   * Advances with no kind check, still counting the token so that choice counts stay aligned with
   * consumes.
   */
  public final Token getNextToken() {
    if (this.token.next != null) this.token = this.token.next;
    else this.token = this.token.next = this.token_source.getNextToken();
    this.nextKind = -1;
    this.tokenCount++;
    return this.token;
  }

  /**
   * Walks index tokens forward from token, or from lookaheadToken while lookingAhead is set,
   * fetching as needed; index 0 returns the starting token itself.
   */
  public final Token getToken(int index) {
    Token t = this.lookingAhead ? this.lookaheadToken : this.token;
    for (int i = 0; i < index; i++) {
      if (t.next != null) t = t.next;
      else t = t.next = this.token_source.getNextToken();
    }
    return t;
  }

  /**
   * Peeks at the token after token without consuming it, fetching and linking it if absent, and
   * caches its kind. jj_nt keeps the next token only when one was already linked and is null after
   * a fetch.
   */
  private final int readNextKind() {
    if ((this.jj_nt = this.token.next) == null)
      return (this.nextKind = (this.token.next = token_source.getNextToken()).kind);
    else
      return (this.nextKind = jj_nt.kind);
  }

  /**
   * Builds the current path in sequenceBuffer. A kind at position sequenceLength + 1 extends the
   * path; any other position first saves the path, unless an equal one is listed, then cuts it
   * back to i entries with kind last. Example: kinds at positions 1 and 2 give a path of length 2;
   * a later kind at position 1 saves that path and restarts with one element. Position 0 only
   * saves.
   */
  private void recordSequence(int kind, int i) {
    // Positions beyond the 100-slot buffer are ignored.
    if (i >= 100) return;
    if (i == sequenceLength + 1) {
      sequenceBuffer[sequenceLength++] = kind;
    } else if (sequenceLength != 0) {
      currentSequence = new int[sequenceLength];
      for (int j = 0; j < sequenceLength; j++) {
        currentSequence[j] = sequenceBuffer[j];
      }
      boolean exists = false;
      for (Enumeration<int[]> e = expectedSequences.elements(); e.hasMoreElements(); ) {
        int[] cs = e.nextElement();
        if (cs.length == currentSequence.length) {
          exists = true;
          for (int j = 0; j < currentSequence.length; j++) {
            if (cs[j] != currentSequence[j]) {
              exists = false;
              break;
            }
          }
          if (exists) break;
        }
      }
      if (!exists) expectedSequences.addElement(currentSequence);
      if (i != 0) {
        sequenceLength = i;
        sequenceBuffer[i-1] = kind;
      }
    }
  }

  /**
   * Marks as expected the kind a failed consume wanted, plus each kind set in the mask of every
   * choice whose count equals tokenCount, that is, every choice that fell through at the current
   * position. Each marked kind becomes a one-kind sequence. Pending lookaheads are then replayed
   * to add multi-token paths, and recordSequence(0, 0) saves the last path.
   */
  public final ParseException generateParseException() {
    expectedSequences.removeAllElements();
    boolean[] la1Tokens = new boolean[28];
    for (int i = 0; i < 28; i++) la1Tokens[i] = false;
    if (lastFailedKind >= 0) {
      la1Tokens[lastFailedKind] = true;
      lastFailedKind = -1;
    }
    // For example, if the loop in CAL() ended with choiceTokenCounts[0] equal to tokenCount, each
    // bit set in choiceMasks[0] marks the kind with that index.
    for (int i = 0; i < 11; i++) {
      if (choiceTokenCounts[i] == tokenCount) {
        for (int j = 0; j < 32; j++) {
          if ((choiceMasks[i] & (1<<j)) != 0) la1Tokens[j] = true;
        }
      }
    }
    for (int i = 0; i < 28; i++) {
      if (la1Tokens[i]) {
        currentSequence = new int[1];
        currentSequence[0] = i;
        expectedSequences.addElement(currentSequence);
      }
    }
    sequenceLength = 0;
    this.rescanLookaheads();
    recordSequence(0, 0);
    int[][] exptokseq = new int[expectedSequences.size()][];
    for (int i = 0; i < expectedSequences.size(); i++) {
      exptokseq[i] = expectedSequences.elementAt(i);
    }
    return new ParseException(token, exptokseq, CALConstants.tokenImage);
  }

  public final void enable_tracing() {}
  public final void disable_tracing() {}

  /**
   * Replays, with recording on, every saved lookahead whose reached position lies ahead of
   * tokenCount, from its saved token and budget. The stack index selects which scan runs and must
   * match the index each lookahead method passes to pushLookahead.
   */
  private final void rescanLookaheads() {
    this.scanning = true;
    for (int i = 0; i < lookaheadStacks.length; i++) {
      LookaheadEntry e = lookaheadStacks[i];
      do {
        if (e.tokenPosition > tokenCount) {
          this.lookaheadLimit = e.lookahead;
          this.lookaheadStart = this.lookaheadToken = e.token;
          switch (i) {
          case 0: peekElseAfterIf(); break;
          case 1: peekElseAfterElseIf(); break;
          case 2: peekTextItem(); break;
          }
        }
        e = e.next;
      } while (e != null);
    }
    this.scanning = false;
  }

  /**
   * Reuses the first entry in this choice's stack whose position is no longer ahead of tokenCount,
   * and appends a new entry only when all are still ahead. The position is the count the scan
   * reached: with tokenCount 5 and a budget of 2, a scan that spent both tokens leaves a limit of
   * 0 and stores 7, while one that stopped after one token stores 6.
   */
  private final void pushLookahead(int choice, int i) {
    LookaheadEntry e = lookaheadStacks[choice]; // Top of stack
    while (e.tokenPosition > tokenCount) {
      if (e.next == null) {
        e = e.next = new LookaheadEntry();
        break;
      }
      e = e.next;
    }
    e.tokenPosition = tokenCount + i - lookaheadLimit;
    e.token = token;
    e.lookahead = i;
  }
}
