package com.sun.eras.parsers.explorerDir;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.Perl5Pattern;

/**
 * Reads sysconfig/prtdiag-v.out under the explorer path, one line at a time, with a state machine.
 * It returns "IO Card" blocks from several table layouts or from Stanza listings, and "IO Board"
 * blocks from the PROM revision sections.
 */
public class EDParse_HostIoCard extends ExplorerDirEntityParser {

  ///////////////////////////////////////////////////////////////////////////
  // the parsing
  //

  public EDParse_HostIoCard(String path) {
    super(path);

    // compile frequently-used patterns here, once.
    try {
      Perl5Compiler compiler = new Perl5Compiler();
      ioBoardIdPattern = (Perl5Pattern)compiler.compile(ioBoardIdPatternString);
      pciSlotPattern   = (Perl5Pattern)compiler.compile(pciSlotPatternString);
      slotNumberPattern   = (Perl5Pattern)compiler.compile(slotNumberPatternString);
    } catch (MalformedPatternException mpe) {
      // When compiling fails, all three patterns are set to null and the parser is still built.
      logger.log(Level.WARNING, "Exception compiling IOBoardId pattern", mpe);
      ioBoardIdPattern = null;
      pciSlotPattern   = null;
      slotNumberPattern = null;
    }
    // One matcher is reused for every slot and board-id test in parse, so those tests read its
    // most recent match straight away.
    p5m = new Perl5Matcher();
  }

  /**
    Parse the sysconfig/prtdiag-v.out file, producing ParsedBlock-s that
    describe the IO cards and the IO board PROM revisions.
  */
  public Vector parse() throws ParserException {
    logger.finest("EDParse_HostIoCard.parse called");
    String infileName = path()+"/sysconfig/prtdiag-v.out";
    // Blocks are returned in file order. The Vector is empty when none of the sections is found.
    Vector parsedBlocks = new Vector();

    // Shared by all states. Stanza name-only lines add to whatever block was created last.
    ParsedBlock currentBlock = null;  // the one we will push on parsedBlocks

    // nicknames for board number, bus id, board type, and frequency
    // when parsing Stanza sections:
    String boardNumber=null;
    String busId = null;
    String type=null;
    String freqMhz=null;
    try {
      inputFile infile = new inputFile(infileName);

      // IO Card section identifiers
      infile.defineRegexp("IO Cards section title", IOCardSectionTitle);
      infile.defineRegexp("IO Card titles 1", IOCardTitles1);
      infile.defineRegexp("IO Card titles 2", IOCardTitles2);
      infile.defineRegexp("IO Card titles 3", IOCardTitles3);
      infile.defineRegexp("IO Card titles 4", IOCardTitles4);
      infile.defineRegexp("IO Card titles 5", IOCardTitles5);

      // Each of these patterns needs the exact number of dash runs. A five-run line such as "--
      // --- -- ---- --" does not match the six-column pattern.
      infile.defineRegexp("five column underlines", "^\\s*-+(?:\\s+-+){4}\\s*$");
      infile.defineRegexp("six column underlines", "^\\s*-+(?:\\s+-+){5}\\s*$");
      infile.defineRegexp("ten column underlines", "^\\s*-+(?:\\s+-+){9}\\s*$");
      infile.defineRegexp("eleven column underlines", "^\\s*-+(?:\\s+-+){10}\\s*$");
      // Any line starting with a dash and holding only dashes and whitespace. It is also the line
      // that ends the system PROM revisions section.
      infile.defineRegexp("spaces and underlines", "^\\s*-[-\\s]*$");
      // separates Stanzas
      infile.defineRegexp("ten equal signs", TenEquals);

      //
      // Stanza IO Cards section identifiers
      //
      // Matches "Board 1, QFEQuad 100BaseT(SBus):" for example
      infile.defineRegexp("Stanza head", IOBoardStanza);
      // Matches "0: 3 clock frequency: 40 MHz" for example
      infile.defineRegexp("Stanza frequency", StanzaFrequency);
      // Matches "0: SUNW,qfe 'SUNW,pci-qfe'" for example
      infile.defineRegexp("Stanza slot", StanzaSlot);
      // Matches "QFEQuad" for example
      infile.defineRegexp("Stanza name only", StanzaNameOnly);
      infile.defineRegexp("Stanza slot duplicate", StanzaSlotDuplicate);

      // Cards with no Slot associations
      // Matches "System PROM revisions"
      infile.defineRegexp ("PROM Revisions Header", PROMRevisionsHeader);
      infile.defineRegexp ("PROM Revision Content 1", PROMRevisionContent_1);
      infile.defineRegexp ("PROM Revision Content 2", PROMRevisionContent_2);
      // Matches "System Board PROM revisions"
      infile.defineRegexp ("Board PROM Revisions Header", BoardPROMRevisionsHeader);
      infile.defineRegexp ("Board PROM Revision Content 1", BoardPROMRevisionContent_1);
      infile.defineRegexp ("Board PROM Revision Content 2", BoardPROMRevisionContent_2);

      // A Sun Blade may need fixed-width columns for its IO Cards lines
      //  instead of the columns derived from the underlines.
      infile.defineRegexp ("Sun Blade Platform", SunBladePlatformPattern);
      infile.defineRegexp ("badColumnTopstrings", badColumnTopstringPattern);

      String line;
      int parseState = initial;
      boolean isSunBlade=false;
      BufferedReader reader = infile.reader();
      // Each line is handled once by the current state only. A line that changes the state is not
      // looked at again in the new state.
      while ( (line=reader.readLine()) != null) {
        logger.finest ( //+++ FINEST
          "..parseState="+stateName[parseState]
          +"  line="+line
        );
        switch (parseState) {
    ///////////////////////////////////////////////////////////////////////////
    // Beginning: look for IO Cards section and PROM Revisions section identifier
    //
          case initial:
            // Sun Blade detection only takes effect if the platform line comes before the IO
            // section title. It changes only how format-1 tables are read.
            if (
              null != infile.matchRegexp ("Sun Blade Platform", line)
            ) {
              isSunBlade=true;
            }
            else if (null != infile.matchRegexp ("IO Cards section title", line)) {
              parseState=inIoCardsSection;
            } else if (
              null != infile.matchRegexp ("PROM Revisions Header", line)
            ) {
              parseState=promRevisions;
            } else if (
              null != infile.matchRegexp ("Board PROM Revisions Header", line)
            ) {
              parseState=boardPromRevisions;
            }
            break;


    ///////////////////////////////////////////////////////////////////////////
    // Beginning of IO Cards section: look for titles identifying the format
    //
          case inIoCardsSection:
            if (null != infile.matchRegexp("IO Card titles 1", line)) {
              parseState=seenTitles_1;
            } else if (null != infile.matchRegexp("IO Card titles 2", line)) {
              parseState=seenTitles_2;
            } else if (null != infile.matchRegexp("IO Card titles 3", line)) {
              parseState=seenTitles_3;
            } else if (null != infile.matchRegexp("IO Card titles 4", line)) {
              parseState=seenTitles_4;
            } else if (null != infile.matchRegexp("IO Card titles 5", line)) {
              parseState=seenTitles_5;
            } else if (null != infile.matchRegexp("Stanza head", line)) {
              // If here, we have "Board 1, QFEQuad 100BaseT(SBus):"
              // So, catch it, and set up the nicknames,
              //  then change state to "inIoCardStanzas"
              MatchResult stanzaMatchResult = infile.matchRegexp(
                "Stanza head", line
              );
              // The lazy type group leaves any digits just before the colon to busId. "Board 1,
              // QFEQuad 100BaseT(SBus):" gives "1", "QFEQuad 100BaseT(SBus)" and an empty busId,
              // while "Board 0, SBus2:" gives "0", "SBus" and "2".
              boardNumber = stanzaMatchResult.group(1);
              type = stanzaMatchResult.group(2);
              busId = stanzaMatchResult.group(3);
              parseState=inIoCardStanzas;
            }
            break;


    ///////////////////////////////////////////////////////////////////////////
    // Identify column positions
    //
          case seenTitles_1:
            // look for underlining that gives us the column widths
            if (null != infile.matchRegexp("six column underlines", line)) {
              // The underline line, not the title line, sets the column layout. "column content"
              // is redefined each time a table is found, so it holds only the layout of the latest
              // table.
              String columnContentPattern =
                columnPatternFromHeads (line);
              infile.defineRegexp("column content", columnContentPattern);
              logger.finest //+++ FINEST
                ("..inIoCards_1: columnContentPattern=\""+columnContentPattern
                  +"\""
                );
              parseState=inIoCards_1;
            }
            break;
          case seenTitles_2:
            // look for underlining that gives us the column widths
            if (null != infile.matchRegexp("spaces and underlines", line)) {
              // Format 2 accepts an underline with any number of columns, while the row code below
              // reads groups up to 11.
              String columnContentPattern =
                columnPatternFromHeads (line);
              infile.defineRegexp("column content", columnContentPattern);
              logger.finest //+++ FINEST
                ("..inIoCards_2: columnContentPattern=\""+columnContentPattern
                  +"\""
                );
              parseState=inIoCards_2;
            }
            break;
          case seenTitles_3:
            // look for underlining that gives us the column widths
            if (null != infile.matchRegexp("ten column underlines", line)) {
              String columnContentPattern =
                columnPatternFromHeads (line);
              infile.defineRegexp("column content", columnContentPattern);
              logger.finest //+++ FINEST
                ("..inIoCards_3: columnContentPattern=\""+columnContentPattern
                  +"\""
                );
              parseState=inIoCards_3;
            }
            break;
          case seenTitles_4:
            // look for underlining that gives us the column widths
            if (null != infile.matchRegexp("five column underlines", line)) {
              String columnContentPattern =
                columnPatternFromHeads (line);
              infile.defineRegexp("column content", columnContentPattern);
              logger.finest //+++ FINEST
                ("..inIoCards_4A: columnContentPattern=\""
                  +columnContentPattern
                  +"\""
                );
              parseState=inIoCards_4A;
            }
            break;
          case seenTitles_5:
            // look for underlining that gives us the column widths
            if (null != infile.matchRegexp("eleven column underlines", line)) {
              String columnContentPattern =
                columnPatternFromHeads (line);
              infile.defineRegexp("column content", columnContentPattern);
              logger.finest //+++ FINEST
                ("..inIoCards_5: columnContentPattern=\""
                  +columnContentPattern
                  +"\""
                );
              parseState=inIoCards_5;
            }
            break;


    ///////////////////////////////////////////////////////////////////////////
    // Match the IO Cards lines
    //
          case inIoCards_1:
            // Only the first table row decides the layout. Clearing isSunBlade sends every later
            // row to the else branch, which uses whatever "column content" is defined at that
            // point.
            if (isSunBlade) {
                // the first line decides which column pattern is used
                if (null != infile.matchRegexp("badColumnTopstrings", line)) {
                    // The fixed-width layout replaces the derived one for the rest of this table.
                    // A row matches it from column 0 only with at least 65 characters and
                    // whitespace at offsets 4, 10, 16, 33 and 63, since the columns are
                    // 4+5+5+16+29 wide with one separator each.
                    infile.defineRegexp("column content", badColumnTopstringPattern);
                    isSunBlade=false;
                } else if (null != infile.matchRegexp("column content", line)) {
                    isSunBlade=false;
                } else {
                  logger.finest ("..inIoCards_1: unrecognized IO Devices section");
                  // Nothing happens in finished, so an unrecognized first row makes the rest of
                  // the file, including any PROM sections, go unread.
                  parseState=finished;
                }

                // This stays true when the first row matched neither pattern, so no block is built
                // and the state is already finished.
                if (isSunBlade == false) {
                  MatchResult result = infile.matchRegexp("column content", line);
                  currentBlock = new ParsedBlock("IO Card");
                  parsedBlocks.add(currentBlock);
                  currentBlock.put("boardNumber", result.group(1).trim());
                  currentBlock.put("type", result.group(2).trim());
                  currentBlock.put("freqMhz", result.group(3).trim());
                  currentBlock.put("slot", result.group(4).trim());
                  currentBlock.put("name", result.group(5).trim());
                  String model = result.group(6);
                  if (null != model) {
                    String trimmed = model.trim();
                    if (trimmed.length() > 0) {
                      currentBlock.put("model", trimmed);
                    }
                  }
                  logger.finest (
                    "..created "+currentBlock.toString()
                  );
                }

            } else {
              // The first row that does not match ends the table, and parsing falls back to
              // initial so later PROM sections can still be found. That ending line is consumed
              // here and is never tested against the initial-state headers.
              if (null != infile.matchRegexp("column content", line)) {
                MatchResult result = infile.matchRegexp("column content", line);
                currentBlock = new ParsedBlock("IO Card");
                parsedBlocks.add(currentBlock);
                currentBlock.put("boardNumber", result.group(1).trim());
                currentBlock.put("type", result.group(2).trim());
                currentBlock.put("freqMhz", result.group(3).trim());
                String slot =  result.group(4).trim();
                // Examples: "PCI3" stores slot "3" and "2" stores "2". Any other slot text, such
                // as "MR", leaves this block without a slot key.
                if (null!=p5m && p5m.contains(slot, pciSlotPattern)) {
                  MatchResult m = p5m.getMatch();
                  currentBlock.put("slot", m.group(1));
                } else if (null!=p5m && p5m.contains(slot, slotNumberPattern)) {
                  currentBlock.put("slot", slot);
                }
                currentBlock.put("name", result.group(5).trim());
                String model = result.group(6);
                if (null != model) {
                  String trimmed = model.trim();
                  if (null != trimmed && trimmed.length() > 0) {
                    currentBlock.put("model", trimmed);
                  }
                }
                logger.finest (
                  "..created "+currentBlock.toString()
                );
              } else {
                // Found a non-matching line, assume we are done.
                parseState=initial;
              }
            }
            break;

          case inIoCards_2:
            if (null != infile.matchRegexp("column content", line)) {
              MatchResult result = infile.matchRegexp("column content", line);
              currentBlock = new ParsedBlock("IO Card");
              parsedBlocks.add(currentBlock);
              currentBlock.put("boardNumber", result.group(1).trim());
              currentBlock.put("type", result.group(2).trim());
              // result.group(3) is 'ID' and is unused
              // result.group(4) is 'side' and is unused
              currentBlock.put("slot", result.group(5).trim());
              currentBlock.put("freqMhz", result.group(6).trim());
              // result.group(7) is 'freq' and is unused
              // result.group(8) is 'Func' and is unused
              // result.group(9) is 'State' and is unused
              if (null != result.group(10))  // sometimes name is missing
              {
                currentBlock.put("name", result.group(10).trim());
              }
              String model = result.group(11);
              if (null != model) {
                String trimmed = model.trim();
                if (trimmed.length() > 0) {
                  currentBlock.put("model", trimmed);
                }
              }
              logger.finest (
                "..created "+currentBlock.toString()
              );
            } else {
              // Found a non-matching line, assume we are done.
              parseState=initial;
            }
            break;

          case inIoCards_3:
            if (null != infile.matchRegexp("column content", line)) {
              MatchResult result = infile.matchRegexp("column content", line);
              currentBlock = new ParsedBlock("IO Card");
              parsedBlocks.add(currentBlock);
              String boardNum = result.group(1).trim();
              currentBlock.put("type", result.group(2).trim());
              // result.group(3) is 'ID' and is unused
              currentBlock.put("busId", result.group(4).trim());
              currentBlock.put("freqMhz", result.group(5).trim());
              // result.group(6) is 'Freq' and is unused
              // result.group(7) is 'Func' and is unused
              // result.group(8) is 'State' and is unused
              currentBlock.put("name", result.group(9).trim());
              // result.group(10) is 'Model'
              String model = result.group(10);
              if (null != model) {
                String trimmed = model.trim();
                if (trimmed.length() > 0) {
                  currentBlock.put("model", trimmed);
                }
              }
              // the board number is the digits after '/IO' in 'Slot ID',
              //  which may be empty
              if (this.p5m.contains(boardNum, ioBoardIdPattern)) {
                // Example: "/IO3" gives boardNumber "3". A Slot ID not starting with "/IO" and
                // digits leaves the block without a boardNumber key.
                String nonBlankID = this.p5m.getMatch().group(1).trim();
                currentBlock.put("boardNumber", nonBlankID);
              }

              logger.finest (
                "..created "+currentBlock.toString()
              );
            } else {
              // Found a non-matching line, assume we are done.
              parseState=initial;
            }
            break;

          case inIoCards_4A:
            if (null != infile.matchRegexp("column content", line)) {
              MatchResult result = infile.matchRegexp("column content", line);
              currentBlock = new ParsedBlock("IO Card");
              parsedBlocks.add(currentBlock);
              currentBlock.put("type", result.group(1).trim());
              currentBlock.put("freqMhz", result.group(2).trim());
              String path = result.group(3).trim();
              currentBlock.put("name", result.group(4).trim());
              // result.group(5) is 'Model'
              String model = result.group(5);
              if (null != model) {
                String trimmed = model.trim();
                if (trimmed.length() > 0) {
                  currentBlock.put("model", trimmed);
                }
              }
              // Examples: "PCI1" gives boardNumber "PCI" and slot "1", and "3" gives slot "3"
              // only. "MR" gives boardNumber "MB" and no slot. Any other path sets neither key.
              if (p5m.contains(path, pciSlotPattern)) {
                MatchResult m = p5m.getMatch();
                currentBlock.put("boardNumber", "PCI");
                currentBlock.put("slot", m.group(1));
              } else if (p5m.contains(path, slotNumberPattern)) {
                currentBlock.put("slot", path);
              } else if ("MR".equals(path)) {
                currentBlock.put("boardNumber", "MB");
              }
              // Each card row is followed by detail lines. State 4B skips them until a blank line
              // and then expects the next row.
              parseState=inIoCards_4B;
              // ignore lines until first blank line
            } else {
              // Found a non-matching line, assume we are done.
              parseState=initial;
            }
            break;
          case inIoCards_4B:
            // ignore all lines until the "next blank line"
            if (line.length() == 0) {
                // readLine strips the line terminator, so only a truly empty line qualifies. A
                // line of spaces keeps the parser skipping.
                parseState=inIoCards_4A;
            }
            break;

          case inIoCards_5:
            if (null != infile.matchRegexp("column content", line)) {
              MatchResult result = infile.matchRegexp("column content", line);
              currentBlock = new ParsedBlock("IO Card");
              parsedBlocks.add(currentBlock);
              currentBlock.put("boardNumber", result.group(1).trim());
              currentBlock.put("type", result.group(2).trim());
              // result.group(3) is 'ID' and is unused
              currentBlock.put("busId", result.group(4).trim() );
              currentBlock.put("slot", result.group(5).trim());
              currentBlock.put("freqMhz", result.group(6).trim());
              // result.group(7) is 'Freq' and is unused
              // result.group(8) is 'Func' and is unused
              // result.group(9) is 'State' and is unused
              currentBlock.put("name", result.group(10).trim());
              // result.group(11) is 'Model'
              String model = result.group(11);
              if (null != model) {
                String trimmed = model.trim();
                if (trimmed.length() > 0) {
                  currentBlock.put("model", trimmed);
                }
              }
            } else {
              // Found a non-matching line, assume we are done.
              parseState=initial;
            }
            break;


    ///////////////////////////////////////////////////////////////////////////
    // OK now for the Stanza sections
    // (the first Stanza head is seen in inIoCardsSection)
    //
          case inIoCardStanzas:
            // The order matters. Slot lines need a leading "N:" and quotes, and name-only takes
            // any single token, so it must follow them. A blank line matches none of these
            // patterns and ends the Stanza section.
            if (null != infile.matchRegexp("Stanza head", line)) {
              MatchResult stanzaMatchResult = infile.matchRegexp(
                "Stanza head", line
              );
              boardNumber = stanzaMatchResult.group(1);
              type = stanzaMatchResult.group(2);
              busId = stanzaMatchResult.group(3);
            } else if (null != infile.matchRegexp("Stanza frequency", line)) {
              MatchResult stanzaMatchResult = infile.matchRegexp(
                "Stanza frequency", line
              );
              // A Stanza head does not reset freqMhz. A stanza with no frequency line of its own
              // keeps the value last seen.
              freqMhz = stanzaMatchResult.group(1);

            } else if (null != infile.matchRegexp("Stanza slot", line)) {
              MatchResult stanzaMatchResult = infile.matchRegexp(
                "Stanza slot", line
              );
              // indicates we have seen "Stanza head".
              if (null != boardNumber) {
                currentBlock = new ParsedBlock("IO Card");
                parsedBlocks.add(currentBlock);
                // busId is empty whenever the head has no digits before its colon, so the key is
                // left out rather than stored empty.
                if (null != busId && busId.length() > 0) {
                  currentBlock.put("busId", busId);
                }
                currentBlock.put("boardNumber", boardNumber);
                currentBlock.put("type", type);
                currentBlock.put("freqMhz", freqMhz);
                currentBlock.put("slot", stanzaMatchResult.group(1));
                currentBlock.put("name", stanzaMatchResult.group(2));
                String model = stanzaMatchResult.group(3);
                // The quoted group is (.+), so model is never null here, and a quoted value is
                // never empty.
                if (model.length() > 0) {
                  currentBlock.put("model", model);
                }
                logger.finest (
                  "..created "+currentBlock.toString()
                );
              }
            } else if (null != infile.matchRegexp("ten equal signs", line)
                && null != infile.matchRegexp("Stanza name only", line)) {
              // a line of equal signs alone separates Stanzas, ignored

            } else if (null != infile.matchRegexp("Stanza name only", line)) {
              MatchResult stanzaMatchResult = infile.matchRegexp(
                "Stanza name only", line
              );
              // The name is attached to the most recent "IO Card" block. The name check keeps it
              // off an "IO Board" block.
              if (null != currentBlock && "IO Card".equals(currentBlock.name())) {
                currentBlock.put("name2", stanzaMatchResult.group(1));
              }

            } else if (null != infile.matchRegexp("Stanza slot duplicate", line)) {
              // ignored

            } else {
              // no longer in Stanza, assume we are finished
              parseState=initial;
            }

            break;


    ///////////////////////////////////////////////////////////////////////////
    // Parse PROM Revisions Section
    //
          case promRevisions:
            // Content 2 must be tried before Content 1. Content 1 matches the start of a two-pair
            // line, so trying it first would keep only the first FCODE/iPOST pair.
            if (null != infile.matchRegexp("PROM Revision Content 2", line)) {
              MatchResult result = infile.matchRegexp(
                "PROM Revision Content 2", line
              );
              currentBlock = new ParsedBlock("IO Board");
              parsedBlocks.add (currentBlock);
              // System-wide revisions carry no board of their own, so "ALL" stands in as their
              // boardNumber.
              currentBlock.put("boardNumber", "ALL");

              // Taking advantage of the fact that \1 is FCODE/iPOST
              //  and \3 is the other
              String type1 = result.group(1);
              String version1 = result.group(2);
              String type2 = result.group(3);
              String version2 = result.group(4);

              // The keys are the literal words FCODE or iPOST taken from the line, not fixed
              // names.
              currentBlock.put (type1, version1);
              currentBlock.put (type2, version2);

              logger.finest (
                "..created "+currentBlock.toString()
              );
            } else if (null != infile.matchRegexp("PROM Revision Content 1", line)) {
              MatchResult result = infile.matchRegexp(
                "PROM Revision Content 1", line
              );
              currentBlock = new ParsedBlock("IO Board");
              parsedBlocks.add (currentBlock);
              currentBlock.put("boardNumber", "ALL");

              // \1 is FCODE/iPOST and \2 is its version
              String type1 = result.group(1);
              String version1 = result.group(2);

              currentBlock.put (type1, version1);

              logger.finest (
                "..created "+currentBlock.toString()
              );
            } else if (null != infile.matchRegexp("Board PROM Revisions Header", line)) {
              parseState=boardPromRevisions;
            } else {
              // an underline after the revision lines ends the section
              if (null != infile.matchRegexp("spaces and underlines", line)
                  && null != currentBlock && "IO Board".equals(currentBlock.name())) {
                // Lines that are neither revision lines nor underlines are skipped. After the
                // underline, parsing returns to the initial state.
                parseState=initial;
              }
            }
            break;


    ///////////////////////////////////////////////////////////////////////////
    // Parse Board PROM Revisions Section
    //
          case boardPromRevisions:
            // Same order as the system section: the two-pair pattern comes first. This state has
            // no ending line, so every later line that matches neither pattern is skipped up to
            // end of file.
            if (null != infile.matchRegexp("Board PROM Revision Content 2", line)) {
              MatchResult result = infile.matchRegexp(
                "Board PROM Revision Content 2", line
              );
              currentBlock = new ParsedBlock("IO Board");
              parsedBlocks.add (currentBlock);

              // Taking advantage of the fact that \2 is FCODE/iPOST
              //  and \4 is the other
              String promBoardNumber = result.group(1);
              String type1 = result.group(2);
              String version1 = result.group(3);
              String type2 = result.group(4);
              String version2 = result.group(5);

              currentBlock.put("boardNumber", promBoardNumber);
              currentBlock.put (type1, version1);
              currentBlock.put (type2, version2);

              logger.finest (
                "..created "+currentBlock.toString()
              );
            } else if (null != infile.matchRegexp("Board PROM Revision Content 1", line)) {
              MatchResult result = infile.matchRegexp(
                "Board PROM Revision Content 1", line
              );
              currentBlock = new ParsedBlock("IO Board");
              parsedBlocks.add (currentBlock);

              // Taking advantage of the fact that \1 is boardNumber
              //  and \2 is FCODE/iPOST
              String promBoardNumber = result.group(1);
              String type1 = result.group(2);
              String version1 = result.group(3);

              currentBlock.put("boardNumber", promBoardNumber);
              currentBlock.put (type1, version1);

              logger.finest (
                "..created "+currentBlock.toString()
              );
            }
            break;

    ///////////////////////////////////////////////////////////////////////////
    // In-between states
    //
          case finished:
            break; // do nothing

          default:
            break;
        }//switch parseState
      }//while reading line
      infile.close();
    } catch (IOException e) {
      throw new FileIOException(infileName, "EDParse_HostIoCard.parse", e);
    } catch (MalformedPatternException mpe) {
      // an internal error: one of this class' patterns is bad.
      throw new FileParseException(infileName,
        "EDParse_HostIoCard.parse", mpe);
    }

    logger.finest("EDParse_HostIoCard.parse() returns");
    return parsedBlocks;
  }//parse


  /**
   * The title needs at least six equal signs on each side and must fill the whole line.
   */
  static final private String IOCardSectionTitle =
    "^======+\\s*IO (?:Cards|Devices)\\s*======+$";// 6-or-more equals, title, 6-or-more equals
  static final private String IOCardTitles1 =
    "^\\s*Brd\\s+Type\\s+MHz\\s+Slot\\s+Name\\s+Model\\s*$";
  static final private String IOCardTitles2 =
    "^\\s*Brd\\s+Type\\s+ID\\s+Side\\s+Slot\\s+MHz\\s+Freq\\s+Func\\s+State\\s+Name\\s+Model\\s*$";
  static final private String IOCardTitles3 =
    "^\\s*Slot ID\\s+Type\\s+ID\\s+Side\\s+MHz\\s+Freq\\s+Func\\s+State\\s+Name\\s+Model\\s*$";
  static final private String IOCardTitles4 = 
    "^\\s*Type\\s+MHz\\s+Status\\s+Path\\s+Model\\s*$";
  static final private String IOCardTitles5 =
  "^FRU Name\\s+Type\\s+ID\\s+Side\\s+Slot\\s+MHz\\s+Freq\\s+Func\\s+State\\s+Name\\s+Model";

  static final private String TenEquals =
    "==========";  // separates Stanzas

  // Matches "Board 1, QFEQuad 100BaseT(SBus):" for example
  static final private String IOBoardStanza =
    "^\\s*Board\\s+(\\d+),\\s*(.+?)(\\d*):\\s*$";

  // Matches "0: 3 clock frequency: 40 MHz" for example
  static final private String StanzaFrequency =
    "clock frequency:\\s+(\\d+) MHz";

  // Matches "0: SUNW,qfe 'SUNW,pci-qfe'" for example
  static final private String StanzaSlot =
    "^\\s*(\\d+):\\s*(\\S+)\\s*'(.+)'\\s*$";

  // Matches "QFEQuad" for example
  static final private String StanzaNameOnly =
    "^\\s*(\\S+)\\s*$";

  /**
   * The same shape as a slot line without the leading "N:". It is recognized only so that it does
   * not end the Stanza section.
   */
  static final private String StanzaSlotDuplicate =
    "^\\s*(\\S+)\\s*'(.+)'\\s*$";

  // Cards with no Slot associations
  // Matches "System PROM revisions"
  static final private String PROMRevisionsHeader = "^System PROM revisions";

  /**
   * Only spaces, digits, slashes and colons may lie between the two pairs. Each version must be
   * followed by at least one whitespace character.
   */
  static final private String PROMRevisionContent_2 = "^\\s*(FCODE|iPOST)\\s+([\\d.]+)[ \\d\\/:]*(FCODE|iPOST)\\s+([\\d.]+)\\s";
  static final private String PROMRevisionContent_1 = "^\\s*(FCODE|iPOST)\\s+([\\d.]+)\\s";
  static final private String BoardPROMRevisionsHeader = "^System Board PROM revisions";
  static final private String BoardPROMRevisionContent_2 = "^Board\\s*(\\d+):\\s*(FCODE|iPOST)\\s+([\\d.]+)[ \\d\\/:]*(FCODE|iPOST)\\s+([\\d.]+)\\s";
  /**
   * Example: "Board 2:  FCODE 1.8 " gives boardNumber "2" and key "FCODE" with value "1.8".
   */
  static final private String BoardPROMRevisionContent_1 = "^Board\\s*(\\d+):\\s*(FCODE|iPOST)\\s+([\\d.]+)\\s";

  // Sun Blade has:
  //  System Configuration:  Sun Microsystems  sun4u Sun Blade 1500 Model 1505 (7 slot chassis)
  //  System Configuration:  Sun Microsystems  sun4u Sun Blade 1000 (UltraSPARC-III)
  static final private String SunBladePlatformPattern =
    "System Configuration:.*Sun[ -]Blade[ -][1-9]";
  // Sun Blade fixed column widths: 6 groups that are 4-5-5-16-29-n
  static final private String badColumnTopstringPattern =
    "(.{4})\\s(.{5})\\s(.{5})\\s(.{16})\\s(.{29})\\s(.+)";

  // State machine definition
  static final private int initial           =  0;
  /**
   * State values are not in order: seenTitles_5 is 15 and inIoCards_5 is 16.
   */
  static final private int inIoCardsSection  =  1;
  static final private int seenTitles_1      =  2;
  static final private int seenTitles_2      =  3;
  static final private int seenTitles_3      =  4;
  static final private int seenTitles_4      =  5;
  static final private int seenTitles_5      =  15;
  static final private int inIoCards_1       =  6;
  static final private int inIoCards_2       =  7;
  static final private int inIoCards_3       =  8;
  static final private int inIoCards_4A      =  9;
  static final private int inIoCards_4B      =  10;
  static final private int inSunBladeIoCards =  11;
  static final private int promRevisions     =  12;
  static final private int boardPromRevisions=  13;
  static final private int inIoCardStanzas   =  14;
  static final private int inIoCards_5      =  16;
  /**
   * finished sizes stateName, so it must stay the largest state value. A higher state would index
   * past the array when logged.
   */
  static final private int finished          = 17;  // this should be last

  static final private String[]stateName= new String[finished+1];
  static {
    stateName[initial          ] = "initial";
    stateName[inIoCardsSection ] = "inIoCardsSection";
    stateName[seenTitles_1     ] = "seenTitles_1";
    stateName[seenTitles_2     ] = "seenTitles_2";
    stateName[seenTitles_3     ] = "seenTitles_3";
    stateName[seenTitles_4     ] = "seenTitles_4";
    stateName[seenTitles_5     ] = "seenTitles_5";
    stateName[inIoCards_1      ] = "inIoCards_1";
    stateName[inIoCards_2      ] = "inIoCards_2";
    stateName[inIoCards_3      ] = "inIoCards_3";
    stateName[inIoCards_4A     ] = "inIoCards_4A";
    stateName[inIoCards_4B     ] = "inIoCards_4B";
    stateName[inIoCards_5      ] = "inIoCards_5";
    stateName[inIoCardStanzas  ] = "inIoCardStanzas";
    stateName[inSunBladeIoCards]   =  "inSunBladeIoCards";
    stateName[promRevisions    ] = "promRevisions";
    stateName[boardPromRevisions     ] = "boardPromRevisions";
    stateName[finished         ] = "finished";
  }

  private Perl5Matcher p5m;
  private Perl5Pattern ioBoardIdPattern;

  /**
   * Captures the digits right after "/IO", for example "/IO0" gives "0".
   */
  static final private String ioBoardIdPatternString = "^\\/IO(\\d+)";
  /**
   * Anchored only at the start: "PCI12" gives "12", and trailing text after the digits is ignored.
   */
  static final private String pciSlotPatternString   = "^PCI(\\d+)";
  /**
   * Only an all-digit slot, with optional surrounding whitespace, matches.
   */
  static final private String slotNumberPatternString= "^\\s*\\d+\\s*$";
  private Perl5Pattern pciSlotPattern;
  private Perl5Pattern slotNumberPattern;

  private static Logger logger =
    Logger.getLogger(EDParse_HostIoCard.class.getName());
}
