/*
 * Splits characters from an ASCII_CharStream into tokens for ListParse. getNextToken skips leading
 * whitespace, then matchStartState handles the two single-character bracket kinds directly and
 * passes every other character to nfaMove, which runs a set of numbered automaton states over the
 * input one character at a time. At each character it notes the lowest kind any state accepts, so
 * the last character with an accepting state gives the longest match. Characters read beyond that
 * match are pushed back into the stream, makeToken builds the Token, and input no state accepts
 * raises TokenMgrError. Scanning state lives in instance fields shared across calls.
 */
package com.sun.eras.kae.kpl.model.lists;

import java.io.IOException;

/**
 * Token Manager.
 */
public class ListParseTokenManager implements ListParseConstants
{
  /**
   * Masks for characters above 127, indexed by (curChar & 0xff) >> 6 and tested at bit curChar &
   * 077; for example char 200 uses word 3 bit 8, which is set, while char 256 uses word 0, which
   * is zero. Only states 18 and 21 consult them.
   */
  final static long[] highCharMasks = {
    0,
      0,
    (long)0xffffffffffffffffL,
    (long)0xffffffffffffffffL,
  };
  /**
   * Successor-state groups stored back to back; addStateRange and addStateRangeByTable take first
   * and last indices into this table, so addStateRangeByTable(7, 9) adds states 12, 13 and 16.
   */
  final static int[] nfaStates = {
    24,  25,  30,  31,  34,  35,  16,  12, 13,  16,  26,  27,  16,  34,  35,  16, 
    14,  15,  18,  19,  21,  22,  28,  29,  32,  33,  36,  37, 
  };
  protected char curChar; 
  /**
   * Fixed image per kind; a non-null entry is used as the token text instead of the characters
   * read, as for kinds 6 and 7.
   */
  public static final String[] jjstrLiteralImages = {
    "", null, null, null, null, null, "\133", "\135", null, null, null, 
    null, null, null, null, null, null, };
  public static final String[] lexStateNames = {
    "DEFAULT",
  };
  /**
   * Bit k set means a match of kind k is returned as a token; a match whose bit is clear is
   * dropped and scanning starts again.
   */
  final static long[] tokenKindMasks = {
    0x51e1L
  };
  final static long[] skipTokenMask = {
    0x1eL
  };
  private final int startStateDefault(int c, long active0)
  {
    switch (c)
    {
      default : break;
    }
    return -1;
  }
  private final int nfaStartAt(int c, long active0)
  {
    return nfaMove(startStateDefault(c, active0), c + 1);
  }
  /**
   * Records a one-character match of the given kind at position c and reports c + 1 characters
   * consumed, so no backup follows.
   */
  private final int matchSimpleToken(int c, int kind)
  {
      matchedKind = kind;
      matchedPos = c;
      return c + 1;
  }
  private final int readAndMove(int c, int kind, int pos)
  {
     matchedKind = kind;
     matchedPos = c;
    try { curChar = charStream.readChar(); }
    catch(IOException e) { return c + 1; }
    return nfaMove(pos, c + 1);
  }
  /**
   * The first character either completes a bracket token of kind 6 or 7 at once or starts the
   * automaton in state 3 at position 0.
   */
  private final int matchStartState()
  {
    switch(curChar)
    {
      case 91 :
        return matchSimpleToken(0, 6);
      case 93 :
        return matchSimpleToken(0, 7);
      default :
        return nfaMove(3, 0);
    }
  }
  /**
   * stateSetVersion holds, per state, the charCounter value when it was last added; nextStateSet
   * is two halves of 42 entries, one for the states being processed and one for the states being
   * collected.
   */
  private final int[] stateSetVersion =  new int[42];
  private final int[] nextStateSet = new int[84];
  /**
   * Adds a state at most once per character step, using the charCounter stamp instead of searching
   * the set.
   */
  private final void addState(int i)
  {
    if(stateSetVersion[i] != charCounter)
    {
      nextStateSet[nextStateCount++] = i;
      stateSetVersion[i] = charCounter;
    }
  }
  /**
   * Unlike addStateRangeByTable, this appends the table entries without the duplicate check.
   */
  private final void addStateRange(int i, int end)
  {
    do
    {
      nextStateSet[nextStateCount++] = nfaStates[i];
    }
    while(i++ != end);
  }
  /**
   * Takes state numbers directly, not indices into nfaStates.
   */
  private final void addStatePair(int s, int end)
  {
    addState(s);
    addState(end);
  }
  private final void addStateRangeByTable(int i, int end)
  {
    do
    {
      addState(nfaStates[i]);
    }
    while(i++ != end);
  }
  private final void addStatePairAt(int s)
  {
    addState(nfaStates[s]);
    addState(nfaStates[s + 1]);
  }
  /**
   * Feeds characters through the state set starting from rawPos and returns how many characters
   * were read; c is the position of curChar within the token, and matchedKind and matchedPos are
   * updated whenever some state accepts.
   */
  private final int nfaMove(int rawPos, int c)
  {
    int startsAt = 0;
     // Collection starts in the upper half at 42, while the lower half holds only the start state
     // at index 0, reached by the first --i.
     nextStateCount = 42;
     int i = 1;
     nextStateSet[0] = rawPos;
     int kind = Integer.MAX_VALUE;
    for(;;)
    {
       // A fresh counter value per character makes stamps from the previous step stale, so
       // addState accepts states again; the stamps are reset before the counter can overflow.
       if(++charCounter == Integer.MAX_VALUE)
          resetStateVersions();
      // Characters below 64 test bit curChar of a 64-bit mask, those from 64 to 127 test bit
      // curChar & 077, and higher ones use highCharMasks.
      if(curChar < 64)
      {
        long l = 1L << curChar;
         do
         {
            switch(nextStateSet[--i])
            {
               // State 3 is the start state from matchStartState; one character can both record an
               // accepted kind and seed several continuing states.
               case 3:
                  if((0x3ff000000000000L & l) != 0L)
                     addStateRangeByTable(0, 6);
                  else if(curChar == 39)
                     addStatePair(21, 22);
                  else if(curChar == 34)
                     addStatePair(18, 19);
                  else if(curChar == 46)
                     addState(12);
                  if((0x3fe000000000000L & l) != 0L)
                  {
                     // kind keeps the lowest kind number accepted at this character, so if states
                     // accepting kinds 8 and 12 both match here, 8 wins.
                     if(kind > 8)
                        kind = 8;
                     addState(10);
                  }
                  else if(curChar == 48)
                  {
                     if(kind > 8)
                        kind = 8;
                     addStatePair(39, 41);
                  }
                  continue;
               case 9:
                  if((0x3fe000000000000L & l) == 0L)
                     continue;
                  if(kind > 8)
                     kind = 8;
                  addState(10);
                  continue;
               case 10:
                  if((0x3ff000000000000L & l) == 0L)
                     continue;
                  if(kind > 8)
                     kind = 8;
                  addState(10);
                  continue;
               case 11:
                  if(curChar == 46)
                     addState(12);
                  continue;
               case 12:
                  if((0x3ff000000000000L & l) == 0L)
                     continue;
                  if(kind > 12)
                     kind = 12;
                  addStateRangeByTable(7, 9);
                  continue;
               case 14:
                  if((0x280000000000L & l) != 0L)
                     addState(15);
                  continue;
               case 15:
                  if((0x3ff000000000000L & l) == 0L)
                     continue;
                  if(kind > 12)
                     kind = 12;
                  addStatePair(15, 16);
                  continue;
               case 17:
                  if(curChar == 34)
                     addStatePair(18, 19);
                  continue;
               case 18:
                  if((~0x400002400L & l) != 0L)
                     addStatePair(18, 19);
                  continue;
               case 19:
                  if(curChar == 34 && kind > 14)
                     kind = 14;
                  continue;
               case 20:
                  if(curChar == 39)
                     addStatePair(21, 22);
                  continue;
               case 21:
                  if((~0x8000002400L & l) != 0L)
                     addStatePair(21, 22);
                  continue;
               case 22:
                  if(curChar == 39 && kind > 14)
                     kind = 14;
                  continue;
               case 23:
                  if((0x3ff000000000000L & l) != 0L)
                     addStateRangeByTable(0, 6);
                  continue;
               case 24:
                  if((0x3ff000000000000L & l) != 0L)
                     addStatePair(24, 25);
                  continue;
               case 25:
                  if(curChar != 46)
                     continue;
                  if(kind > 12)
                     kind = 12;
                  addStateRangeByTable(10, 12);
                  continue;
               case 26:
                  if((0x3ff000000000000L & l) == 0L)
                     continue;
                  if(kind > 12)
                     kind = 12;
                  addStateRangeByTable(10, 12);
                  continue;
               case 28:
                  if((0x280000000000L & l) != 0L)
                     addState(29);
                  continue;
               case 29:
                  if((0x3ff000000000000L & l) == 0L)
                     continue;
                  if(kind > 12)
                     kind = 12;
                  addStatePair(29, 16);
                  continue;
               case 30:
                  if((0x3ff000000000000L & l) != 0L)
                     addStatePair(30, 31);
                  continue;
               case 32:
                  if((0x280000000000L & l) != 0L)
                     addState(33);
                  continue;
               case 33:
                  if((0x3ff000000000000L & l) == 0L)
                     continue;
                  if(kind > 12)
                     kind = 12;
                  addStatePair(33, 16);
                  continue;
               case 34:
                  if((0x3ff000000000000L & l) != 0L)
                     addStateRangeByTable(13, 15);
                  continue;
               case 36:
                  if((0x280000000000L & l) != 0L)
                     addState(37);
                  continue;
               case 37:
                  if((0x3ff000000000000L & l) != 0L)
                     addStatePair(37, 16);
                  continue;
               case 38:
                  if(curChar != 48)
                     continue;
                  if(kind > 8)
                     kind = 8;
                  addStatePair(39, 41);
                  continue;
               case 40:
                  if((0x3ff000000000000L & l) == 0L)
                     continue;
                  if(kind > 8)
                     kind = 8;
                  nextStateSet[nextStateCount++] = 40;
                  continue;
               case 41:
                  if((0xff000000000000L & l) == 0L)
                     continue;
                  if(kind > 8)
                     kind = 8;
                  addState(41);
                  continue;
            }
         }
         while(i != startsAt);
      }
      else if(curChar < (char)128)
      {
        long l = 1L << (curChar & 077);
        do
        {
          switch(nextStateSet[--i])
          {
            case 0:
              if((0x2000000020L & l) != 0L && kind > 5)
                kind = 5;
              continue;
            case 1:
              if((0x20000000200000L & l) != 0L)
                 addState(0);
              continue;
            case 2:
              if((0x4000000040000L & l) != 0L)
                nextStateSet[nextStateCount++] = 1;
              continue;
            case 3:
              if((0x10004000100040L & l) != 0L && kind > 5)
                kind = 5;
              if((0x4000000040L & l) != 0L)
                nextStateSet[nextStateCount++] = 6;
              else if((0x10000000100000L & l) != 0L)
                nextStateSet[nextStateCount++] = 2;
              continue;
            case 4:
              if((0x8000000080000L & l) != 0L)
                 addState(0);
              continue;
            case 5:
              if((0x100000001000L & l) != 0L)
                nextStateSet[nextStateCount++] = 4;
              continue;
            case 6:
              if((0x200000002L & l) != 0L)
                nextStateSet[nextStateCount++] = 5;
              continue;
            case 7:
              if((0x4000000040L & l) != 0L)
                nextStateSet[nextStateCount++] = 6;
              continue;
            case 8:
              if((0x10004000100040L & l) != 0L && kind > 5)
                kind = 5;
              continue;
            case 13:
              if((0x2000000020L & l) != 0L)
                addStateRange(16, 17);
              continue;
            case 16:
              if((0x5000000050L & l) != 0L && kind > 12)
                kind = 12;
              continue;
            case 18:
              addStateRange(18, 19);
              continue;
            case 21:
              addStateRange(20, 21);
              continue;
            case 27:
              if((0x2000000020L & l) != 0L)
                addStateRange(22, 23);
              continue;
            case 31:
              if((0x2000000020L & l) != 0L)
                addStateRange(24, 25);
              continue;
            case 35:
              if((0x2000000020L & l) != 0L)
                addStateRange(26, 27);
              continue;
            case 39:
              if((0x100000001000000L & l) != 0L)
                 addState(40);
              continue;
            case 40:
              if((0x7e0000007eL & l) == 0L)
                 continue;
              if(kind > 8)
                 kind = 8;
              addState(40);
              continue;
          }
        }
        while(i != startsAt);
      }
      else
      {
         int i1 = (curChar & 0xff) >> 6;
         long l2 = 1L << (curChar & 077);
         do
         {
            switch(nextStateSet[--i])
            {
               case 18:
                  if((highCharMasks[i1] & l2) != 0L)
                     addStateRange(18, 19);
                  continue;
               case 21:
                  if((highCharMasks[i1] & l2) != 0L)
                     addStateRange(20, 21);
                  continue;
            }
         }
         while(i != startsAt);
      }
      // A recorded match at position c replaces any shorter one, so matchedPos ends at the longest
      // accepted prefix; kind is cleared for the next character.
      if(kind != Integer.MAX_VALUE)
      {
           matchedKind = kind;
           matchedPos = c;
           kind = Integer.MAX_VALUE;
      }
      ++c;
      // swap the current and next halves of the state set
      if((i = nextStateCount) == (startsAt = 42 - (nextStateCount = startsAt)))
         return c;
      try {
         // End of input also ends the scan, returning the characters read so far.
         curChar = charStream.readChar();
      }
      catch(IOException e) { return c; }
    }
  }
  /**
   * Current and default lexical state; only state 0 exists.
   */
  int lexState = 0;
  int defaultLexState = 0;
  int nextStateCount;
  int charCounter;
  /**
   * matchedPos is the index within the token of the last character of the longest match, and
   * matchedKind is its kind, with 0x7fffffff meaning no match yet.
   */
  int matchedPos;
  int matchedKind;
  private ASCII_CharStream charStream;
  public ListParseTokenManager(ASCII_CharStream stream)
  {
      charStream = stream;
  }
  public ListParseTokenManager(ASCII_CharStream stream, int lexState)
  {
     this(stream);
     SwitchTo(lexState);
  }
  /**
   * Resets the stamps so states stamped while reading an earlier stream are not treated as already
   * added.
   */
  public void ReInit(ASCII_CharStream stream)
  {
     nextStateCount = 0;
     matchedPos = 0;
     lexState = defaultLexState;
     charStream = stream;
    resetStateVersions();
  }
  /**
   * After the next increment charCounter is Integer.MIN_VALUE + 2, which differs from every reset
   * stamp of Integer.MIN_VALUE.
   */
  private final void resetStateVersions() {
    charCounter = -2147483647;
    for(int i = 42; i-- > 0;) {
      stateSetVersion[i] = Integer.MIN_VALUE;
    }
  }
  public void ReInit(ASCII_CharStream stream, int lexState)
  {
    ReInit(stream);
    SwitchTo(lexState);
  }
  /**
   * Only state 0 is accepted; any other value throws TokenMgrError with code 2 and leaves lexState
   * unchanged.
   */
  public void SwitchTo(int lexState)
  {
     if (lexState >= 1 || lexState < 0)
        throw new TokenMgrError("Error: Ignoring invalid lexical state : " + lexState + ". State unchanged.", 2);
     else
        this.lexState = lexState;
  }
  private final Token makeToken()
  {
    Token t;
    String curTokenImage;
    t = Token.newToken(matchedKind);
    t.kind = matchedKind;
    curTokenImage = jjstrLiteralImages[matchedKind];
    // GetImage gives the characters from the token start to the current stream position, which is
    // why any backup must happen before this call.
    t.image = (curTokenImage == null) ? charStream.GetImage() : curTokenImage;
    t.beginLine = charStream.getBeginLine();
    t.beginColumn = charStream.getBeginColumn();
    t.endLine = charStream.getEndLine();
    t.endColumn = charStream.getEndColumn();
    return t;
  }
  /**
   * Loops until a returnable token is matched; end of input at a token start yields a token of
   * kind 0, and unmatched input throws TokenMgrError.
   */
  public final Token getNextToken() { 
    int curPos = 0;
    for (;;)
    {
      try
      {
         curChar = charStream.BeginToken();
      }
      catch(IOException e)
      {
        matchedKind = 0;
        return makeToken();
      }
      try { charStream.backup(0);
         // Characters at or below 32 whose bit is set in this mask are skipped, each restarting
         // the token at the next character.
         while (curChar <= 32 && (0x100002600L & (1L << curChar)) != 0L)
            curChar = charStream.BeginToken();
      }
      catch (IOException e1) { continue; }
      matchedKind = 0x7fffffff;
      matchedPos = 0;
      curPos = matchStartState();
      // No state accepted even the first character, so the error path below is taken.
      if (matchedKind == 0x7fffffff)
         break;
      // Example: if three characters were read (curPos 3) but the longest match ended at position
      // 1, backup(1) returns the third character for the next token.
      if (matchedPos + 1 < curPos)
         charStream.backup(curPos - matchedPos - 1);
      if ((tokenKindMasks[matchedKind >> 6] & (1L << (matchedKind & 077))) != 0L)
         return makeToken();
    }
    int errorLine = charStream.getEndLine();
    int errorColumn = charStream.getEndColumn();
    String error_after = null;
    boolean eofSeen = false;
    // Reads one more character only to learn whether input ends here; when it does, the error
    // position is moved to the next line after a line break or one column right otherwise.
    try { charStream.readChar(); charStream.backup(1); }
    catch (IOException e1) {
       eofSeen = true;
       // The partial text is reported only when more than one character was consumed.
       error_after = curPos <= 1 ? "" : charStream.GetImage();
       if (curChar == '\n' || curChar == '\r') {
          errorLine++;
          errorColumn = 0;
       }
       else
          errorColumn++;
    }
    if (!eofSeen) {
       charStream.backup(1);
       error_after = curPos <= 1 ? "" : charStream.GetImage();
    }
    throw new TokenMgrError(eofSeen, lexState, errorLine, errorColumn, error_after, curChar, 0);
  }
}
