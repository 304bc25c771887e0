/*
 * Renders CML as plain text by walking its tree with a CmlToTextTranslatorDispatcher, which
 * receives this object as its source of media width, list bullets and table-drawing strings.
 * initializeFromConfig can replace the field defaults from a resource bundle, where enclosing
 * double quotes let a value keep edge spaces. validateTranslatorSettings then checks the width,
 * the table strings and the bullets. encapsulateFragmentInDocument wraps input that is not a
 * textbody document in a textbody element.
 */
package com.sun.eras.common.translator.cml;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;
import com.sun.eras.common.util.StringUtil;

import java.util.ResourceBundle;

public class CmlToTextTranslator extends CmlTreeWalkingTranslator
                                 implements CmlTextTranslatorSettings {
    private static final Logger logger =
      Logger.getLogger(CmlToTextTranslator.class.getName());

    /**
     * Stays 0 until set; validation requires at least 1.0.
     */
    private double mediaWidth     = 0;
    private String mediaWidthUnit = null;
    private String tableLeft      = "| ";
    private String tableRight     = " |";
    private String tableColSep    = " | ";
    private String tableTop       = "________________________________";
    private String tableBottom    = "_____________________________";
    private String tableRowSep    = "--------------------------------";
    /**
     * Each bullet is used verbatim, spaces included. setUlBullets(String) replaces the whole array
     * from a comma-separated list.
     */
    private String[] ulBullets    = {" * "," ++ "," --- "}; 

    public static final double MIN_MEDIA_WIDTH = 1.0;

    CmlToTextTranslator(String translatorConfigName) 
        throws TranslatorInitializationException
    {
        // The dispatcher handed to super is then given this object as its settings; the cast
        // reaches setSettings on the concrete dispatcher type.
        super(translatorConfigName, new CmlToTextTranslatorDispatcher());
        ((CmlToTextTranslatorDispatcher)dispatcher).setSettings(this);
    }

    /**
     * Zero and negatives throw IllegalArgumentException. Values between 0 and 1.0 are accepted
     * here and rejected by validation.
     */
    public void setMediaWidth(double width) {
        // illegal value
        if (width <= 0) {
            String detailMsg = MessageLocalizer.makeLMS(this,
                                                        new MessageKey("MediaWidthMustNotBeNegative"),
                                                        "Media Width Must not be negative",
                                                        null,
                                                        null);
            throw new IllegalArgumentException(detailMsg);
        }
        this.mediaWidth = width;
    }

    public double getMediaWidth() {
        return this.mediaWidth;
    }


    /**
     * The array is stored as given; a null or empty array is accepted here and rejected by
     * validation.
     */
    public void setUlBullets(String[] ul) {
      ulBullets = ul;
    }

    public String[] getUlBullets() {
      return ulBullets;
    }

    /**
     * Null leaves the current bullets unchanged. Otherwise each comma-separated piece loses one
     * pair of enclosing quotes, so "\" * \"" becomes " * ".
     */
    public void setUlBullets(String ul) {
      if (ul != null) {
        ulBullets = StringUtil.split(ul, ",");
        for (int i = 0; i < ulBullets.length; ++i) {
          ulBullets[i] = stripQuotes(ulBullets[i]);
        }
      }
    }

    /**
     * Produces the quoted, comma-joined form. The defaults give "\" * \",\" ++ \",\" --- \"".
     */
    public String getUlBulletsAsString() {
      StringBuffer sb = new StringBuffer();
      int len = ulBullets.length;
      for (int i=0; i<len; i++) {
        sb.append("\"").append(ulBullets[i]).append("\"");
        if (i < len-1) {
          sb.append(",");
        }
      }
      return sb.toString();
    }

    public void setTableTop(String s) {
      // The table setters each store null as the empty string, so after them the null checks in
      // validation pass.
      if (s == null) s = "";
      tableTop = s;
    }

    public String getTableTop() {
      return tableTop;
    }

    public void setTableRowSep(String s) {
      if (s == null) s = "";
      tableRowSep = s;
    }

    public String getTableRowSep() {
      return tableRowSep;
    }

    public void setTableBottom(String s) {
      if (s == null) s = "";
      tableBottom = s;
    }

    public String getTableBottom() {
      return tableBottom;
    }

    public void setTableLeft(String s) {
      if (s == null) s = "";
      tableLeft = s;
    }

    public String getTableLeft() {
      return tableLeft;
    }

    public void setTableRight(String s) {
      if (s == null) s = "";
      tableRight = s;
    }

    public String getTableRight() {
      return tableRight;
    }

    public void setTableColSep(String  s) {
      if (s == null) s = "";
      tableColSep = s;
    }

    public String getTableColSep() {
      return tableColSep;
    }

    /**
     * With the defaults ("| " = 2, " | " = 3, " |" = 2), 4 columns give 2 + 3*3 + 2 = 13. Zero
     * columns skip the separators and give 4.
     */
    public int tableRowSepLength(int colcount) {
      int ans = 0;
      if (tableLeft!=null) {
        ans += tableLeft.length();
      }
      if (colcount>0 && tableColSep!=null) {
        ans += ((colcount-1) * tableColSep.length());
      }
      if (tableRight!=null) {
        ans += tableRight.length();
      }
      return ans;
    }

    protected void validateTranslatorSettings()
      throws TranslatorInitializationException {
	// The default width of 0 fails here, so a width must be set before validation passes.
	if (this.getMediaWidth() < MIN_MEDIA_WIDTH) {
	    throw new TranslatorInitializationException(new MessageKey("WidthMustBeAtLeast"), "Width Must Be At Least 1.0",
	      new Object[] {new Double(MIN_MEDIA_WIDTH)}, null, null);
	}
        if (this.getTableTop()==null ||
            this.getTableRowSep()==null ||
            this.getTableBottom()==null ||
            this.getTableLeft()==null ||
            this.getTableColSep()==null ||
            this.getTableRight()==null) {
          throw new TranslatorInitializationException(new MessageKey("TextTranslatorRequiresTableSeparators"), "text translator requires all table separator strings to be set.",null,null,null);
        }
        // Both null and an empty array fail; setUlBullets(String[]) is the only setter that can
        // produce them.
        String[] r = this.getUlBullets();
        if (r==null || r.length==0) {
          throw new TranslatorInitializationException(new MessageKey("TextTranslatorRequiresulBullets"), "text translator requires ulBullets to be set.",null,null,null);
        }
    }

    protected String encapsulateFragmentInDocument(String cml) {
      // Input already recognised as a textbody document is returned unchanged; otherwise "abc"
      // becomes "<textbody>abc</textbody>".
      if (isTextbodyDocument(cml)) return cml;
      StringBuffer sb = new StringBuffer();
      sb.append("<textbody>").append(cml).append("</textbody>");
      return sb.toString();
    }

    public void initializeFromConfig(ResourceBundle config, String prefix) {
        super.initializeFromConfig(config, prefix);

        // Normalises the prefix as in the PDF translator: null gives bare keys, and "text" gives
        // "text.mediaWidth".
        if (prefix == null) {
            prefix = "";
        } else if (prefix.length() > 0 && !prefix.endsWith(".")) {
            prefix = prefix + ".";
        }

        double width = 0;
        // set media width
        String str = getConfigString(config, prefix + "mediaWidth", null);
        // A non-numeric value throws NumberFormatException, and a value <= 0 throws
        // IllegalArgumentException through the setter.
        if (str != null) {
            width = Double.parseDouble(str);
            this.setMediaWidth(width);
        }

        // set media width unit
        str = getConfigString(config, prefix + "mediaWidthUnit", null);
        if (str != null) this.mediaWidthUnit = str;


        str = getConfigString(config, prefix + "tableLeft", null);
        // stripQuotes passes null through, so the null check after it still detects a missing key.
        // A configured "\" | \"" keeps its spaces as " | ".
        str = stripQuotes(str);
        if (str != null) this.tableLeft = str;
        str = getConfigString(config, prefix + "tableRight", null);
        str = stripQuotes(str);
        if (str != null) this.tableRight = str;
        str = getConfigString(config, prefix + "tableColSep", null);
        str = stripQuotes(str);
        if (str != null) this.tableColSep = str;
        str = getConfigString(config, prefix + "tableTop", null);
        str = stripQuotes(str);
        if (str != null) this.tableTop = str;
        str = getConfigString(config, prefix + "tableBottom", null);
        str = stripQuotes(str);
        if (str != null) this.tableBottom = str;
        str = getConfigString(config, prefix + "tableRowSep", null);
        str = stripQuotes(str);
        if (str != null) this.tableRowSep = str;
  
        // A missing key passes null, and setUlBullets then keeps the current bullets.
        str = getConfigString(config, prefix + "ulBullets", null);
        this.setUlBullets(str);
    }

    /**
     * Strips only when the value both starts and ends with a double quote; "\"x" is returned
     * unchanged.
     */
    private String stripQuotes(String s) {
        if (s!=null && s.startsWith("\"") && s.endsWith("\"")) {
            return s.substring(1,s.length()-1);
        }
        return s;
    }


}
