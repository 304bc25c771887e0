package com.sun.eras.kae.kpl.model.cal;

/**
 * Token kinds and lexical states of the CAL text language. Kinds 6 to 8 and 10 to 13 are private
 * parts of other tokens and kinds 16 to 19 are skipped, so none of them reaches the parser.
 */
public interface CALConstants {

  int EOF = 0;
  /** "#if" in text; starts a condition. */
  int IF = 1;
  /** "#else" after one whitespace token; a condition ("if" ...) or a body follows. */
  int ELSE = 2;
  /** "}" closes a body. */
  int END = 3;
  /** $Class.instance.slot */
  int FACT = 4;
  /** ${Class.instance.slot}, whose instance may hold any character but "}". */
  int ESCAPED_FACT = 5;
  int CLASSNAME = 6;
  int INSTANCE = 7;
  int SLOTNAME = 8;
  /** ?Name */
  int VARIABLE = 9;
  int LETTER = 10;
  int DIGIT = 11;
  int NAMECHAR = 12;
  int WORDCHAR = 13;
  /** Any other run of characters, or a "?" or "$" that starts no variable or fact. */
  int WORD = 14;
  /** A run of blanks, tabs and line ends; kept in the text. */
  int WHITESPACE = 15;
  int ELSE_IF = 20;
  int AND = 21;
  int NOT = 22;
  int OR = 23;
  int RULENAME = 24;
  /** "{" opens a body and ends the condition. */
  int BEGIN = 25;
  int LPAREN = 26;
  int RPAREN = 27;

  /** Lexical state of the text. */
  int DEFAULT = 0;
  /** Lexical state of a condition, between "#if" or "#else" and "{"; blanks are skipped. */
  int CONDITION = 1;

  String[] tokenImage = {
    "<EOF>",
    "\"#if\"",
    "\"#else\"",
    "\"}\"",
    "<FACT>",
    "<ESCAPED_FACT>",
    "<CLASSNAME>",
    "<INSTANCE>",
    "<SLOTNAME>",
    "<VARIABLE>",
    "<LETTER>",
    "<DIGIT>",
    "<NAMECHAR>",
    "<WORDCHAR>",
    "<WORD>",
    "<WHITESPACE>",
    "\" \"",
    "\"\\t\"",
    "\"\\r\"",
    "\"\\n\"",
    "\"if\"",
    "\"and\"",
    "\"not\"",
    "\"or\"",
    "<RULENAME>",
    "\"{\"",
    "\"(\"",
    "\")\"",
  };

}
