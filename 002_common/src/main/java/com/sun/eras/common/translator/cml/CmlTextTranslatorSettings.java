/*
 * Declares the settings that a plain-text rendering of CML reads: media width, list bullet strings
 * and the strings that draw table borders and separators, mostly as setter and getter pairs.
 */
package com.sun.eras.common.translator.cml;

public interface CmlTextTranslatorSettings extends CmlTranslatorSettings{
    void   setMediaWidth(double width);
    double getMediaWidth();

    void     setUlBullets(String[] ul);
    String[] getUlBullets();

    void   setUlBullets(String ul);
    String getUlBulletsAsString();

    void   setTableTop(String s);
    String getTableTop();

    void   setTableRowSep(String s);
    String getTableRowSep();

    void   setTableBottom(String s);
    String getTableBottom();

    void   setTableLeft(String s);
    String getTableLeft();

    void   setTableRight(String s);
    String getTableRight();

    void   setTableColSep(String  s);
    String getTableColSep();

    /**
     * CmlToTextTranslator computes this as left border plus (columnCount - 1) column separators
     * plus right border, counting only those characters.
     */
    int tableRowSepLength(int columnCount);
}
