package com.sun.eras.common.translator.cml;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;

/**
 * @see TranslatorContext
 */
public class CmlTextTranslatorContext implements Cloneable {
    private double mediaWidth = 0.0;
    /**
     * Kept consistent with currentMediaWidth: each setter recomputes the other.
     */
    private double currentMediaWidthPercentage = 100; // 100%
    private double currentMediaWidth = 0.0;
    private int ulNesting = 0;
    private int olNesting = 0;
    /**
     * Default bullet, used by list items outside any OL or UL.
     */
    private String bullet = " * ";

    private final static Logger logger =
        Logger.getLogger(CmlTextTranslatorContext.class.getName());

    /**
     * Construct a CmlTextTranslatorContext
     */
    public CmlTextTranslatorContext(double mediaWidth) {
        // The current width starts equal to the full media width, which is 100%.
        this.mediaWidth = mediaWidth;
        this.currentMediaWidth = mediaWidth;
    }

    /**
     * Sets the value of Width
     *
     * @param width The value to assign Width.
     */
    public void setCurrentMediaWidthPercentage (double width) {
        // Accepts only values above 0 and up to 100. Media width 80 at 50 gives a current width of
        // 40.
        if (width <= 0 || width > 100) {
          String msg = MessageLocalizer.makeLMS
                (this,
                new MessageKey("WidthPercentageRange"),
                "width percentage must be between 0 and 100: " + " " + width,
                new Object[] { new Double(width)}
            , null);
             throw new IllegalArgumentException
                (msg);
        }
        this.currentMediaWidthPercentage = width;
        computeCurrentMediaWidth();
    }

    /**
     * Gets the value of Width
     * @return the width percentage
     */
    public double getCurrentMediaWidthPercentage () {
        return currentMediaWidthPercentage;
    }

    private final void computeCurrentMediaWidth() {
        this.currentMediaWidth = (this.mediaWidth * currentMediaWidthPercentage) / 100;
    }

    /**
     * Sets the value of Width
     * @param width The value to assign Width.
     */
    public void setCurrentMediaWidth(double width) {
        if (width < 0) {
          String msg = MessageLocalizer.makeLMS(this, new MessageKey("MustNotBeNegative"), "Must not be negative", null, null);
            throw new IllegalArgumentException(msg);
        }
        this.currentMediaWidth = width;
        // The percentage is derived from the full media width. Width 40 on media 80 gives 50. With
        // media width 0 the double division yields NaN or infinity rather than throwing.
        this.currentMediaWidthPercentage = (100 * this.currentMediaWidth) / mediaWidth;
    }

    /**
     * Gets the value of Width
     *
     * @return the value of Width
     */
    public double getCurrentMediaWidth () {
        return currentMediaWidth;
    }

    /**
     * Sets the value of UlNesting
     *
     * @param ulNesting The value to assign UlNesting.
     */
    public void setUlNesting (int ulNesting) {
        this.ulNesting = ulNesting;
    }

    /**
     * Increments the value of UlNesting
     */
    public void incUlNesting() {
        ++this.ulNesting;
    }

    /**
     * Decrements the value of UlNesting
     */
    public void decUlNesting() {
        --this.ulNesting;
    }

    /**
     * Gets the value of UlNesting
     *
     * @return the value of UlNesting
     */
    public int getUlNesting () {
        return ulNesting;
    }

    /**
     * Sets the value of OlNesting
     *
     * @param olNesting The value to assign OlNesting.
     */
    public void setOlNesting (int olNesting) {
        this.olNesting = olNesting;
    }

    /**
     * Increments the value of OlNesting
     */
    public void incOlNesting() {
        ++this.olNesting;
    }

    /**
     * Decrements the value of OlNesting
     */
    public void decOlNesting() {
        --this.olNesting;
    }

    /**
     * Gets the value of OlNesting
     *
     * @return the value of OlNesting
     */
    public int getOlNesting () {
        return olNesting;
    }

    /**
     * Sets the value of Bullet
     *
     * @param bullet The value to assign Bullet.
     */
    public void setBullet (String bullet) {
        if (bullet == null) {
            // Null is stored as empty so callers such as translateLiElement can take its length
            // safely.
            bullet = "";
        }
        this.bullet = bullet;
    }

    /**
     * Gets the value of Bullet
     *
     * @return the value of Bullet
     */
    public String getBullet () {
        return bullet;
    }

    /**
     * Clones the state.
     */
    public CmlTextTranslatorContext cloneContext() {
        try {
            // Shallow copy. All fields are primitives or a String, so changing the copy never
            // affects this context.
            return (CmlTextTranslatorContext) clone();
        } catch (CloneNotSupportedException cnse) {
            // Unreachable because this class implements Cloneable.
            return null; // Will never happen
        }
    }
}
