/*
 * Translates CML to PDF through the configured XSL and adds a media width and unit to the
 * transform. initializeFromConfig reads both values from a resource bundle.
 * validateTranslatorSettings rejects a width below 1.0 and a missing unit. addTextbodyAttributes
 * passes both values to the stylesheet as attributes.
 */
package com.sun.eras.common.translator.cml;

import com.sun.eras.common.translator.TranslationException;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;

import java.util.ResourceBundle;

class CmlToPdfTranslator extends CmlXslTranslator {
    /**
     * Zero means unset, since setMediaWidth refuses zero and negatives; validation fails while it
     * is still zero.
     */
    private double mediaWidth     = 0;
    private String mediaWidthUnit = null;

    static public final double MIN_MEDIA_WIDTH = 1.0;


    CmlToPdfTranslator(String translatorConfigName) 
        throws TranslatorInitializationException
    {
        super(translatorConfigName);
    }

    /**
     * Any width <= 0, zero included, throws IllegalArgumentException. A value such as 0.5 passes
     * here but fails validation later.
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

    public void setMediaWidthUnit(String unit) {
	this.mediaWidthUnit = unit;
    }

    public String getMediaWidthUnit() {
	return this.mediaWidthUnit;
    }

    /**
     * Reads "&lt;prefix&gt;.mediaWidth" and "&lt;prefix&gt;.mediaWidthUnit", as CmlToTextTranslator
     * does; a missing key keeps the current value.
     */
    public void initializeFromConfig(ResourceBundle config, String prefix) {
        super.initializeFromConfig(config, prefix);
        // Makes keys join with exactly one dot: null gives "mediaWidth", "pdf" and "pdf." both
        // give "pdf.mediaWidth".
        if (prefix == null) {
            prefix = "";
        } else if (prefix.length() > 0 && !prefix.endsWith(".")) {
            prefix = prefix + ".";
        }
        String str = getConfigString(config, prefix + "mediaWidth", null);
        // A non-numeric value throws NumberFormatException, and a value <= 0 throws
        // IllegalArgumentException through the setter.
        if (str != null) this.setMediaWidth(Double.parseDouble(str));
        str = getConfigString(config, prefix + "mediaWidthUnit", null);
        if (str != null) this.mediaWidthUnit = str;
    }

    public String translate(String cml) throws TranslationException
    {
        return useXslFromConfig(cml);
    }

    protected void validateTranslatorSettings()
      throws TranslatorInitializationException {
	// A positive width below 1.0, such as 0.5, passes the first check and fails the second.
	if (this.getMediaWidth() == 0) {
	    throw new TranslatorInitializationException(new MessageKey("MediaWidthCannotBeZero"), "Media Width Must Cannot Be Zero",
	      null, null, null);
	} else if (this.getMediaWidth() < MIN_MEDIA_WIDTH) {
	    throw new TranslatorInitializationException(new MessageKey("WidthMustBeAtLeast"), "Width Must Be At Least 1.0",
	      new Object[] {new Double(MIN_MEDIA_WIDTH)}, null, null);
	}

	if (this.getMediaWidthUnit() == null) {
	    throw new TranslatorInitializationException(new MessageKey("MediaWidthUnitNull"), "Media Width Unit cannot be null",
	      null, null, null);
	}
    }

    protected void addTextbodyAttributes(StringBuffer transformParams)   {
	super.addTextbodyAttributes(transformParams);

        double  width  = this.getMediaWidth();
	// Appends space-led name="value" pairs. A double prints with a decimal point, so width 8 and
	// unit "in" give mediaWidth="8.0" mediaWidthUnit="in".
	transformParams.append(" mediaWidth=\"").append(width).append("\"");

	String unit = getMediaWidthUnit();
	transformParams.append(" mediaWidthUnit=\"").append(unit).append("\"");
    }
}
