/*
 * Joins host and board id with '|'; the reverse cuts host plus '|' off by length.
 */
package com.sun.eras.kae.io.input;

public class KCESCBoard {


  public static String SCBoardToBoardId(String host, String scBoard) {
    return (scBoard.substring(new String(host + "|").length()));
  }

  public static String BoardIdToSCBoard(String host, String boardId) {
    return new String(host + "|" + boardId);
  }
}
