package com.sun.eras.common.translator.cml;

/**
 * Represents the parts of the state of the translation into the text
 * format that are mutated by the translators.<p>
 * Note that the use of a linewraper precludes parallel computation on the accumulator
 * content. If parallel computation was required, then a subclass of TranslatorAccumulator
 * would be required which did not have Has-a LineWrapper.
 * @see TranslatorAccumulator
 */
public final class CmlTextTranslatorAccumulator implements TranslatorAccumulator {
    /**
     * LineWrapper
     */
    private LineWrapper lw;
    /**
     * Held by reference. Nested scopes such as list items and cells build new accumulators with
     * their own wrapper and a cloned context.
     */
    private CmlTextTranslatorContext context;
    private CmlTextTranslatorSettings settings;

    /**
     * Constructs a CmlTextAccumulator with attributes
     */
    public CmlTextTranslatorAccumulator (
	LineWrapper lw,
	CmlTextTranslatorSettings settings,
	CmlTextTranslatorContext context
    ) {
	// The wrapper receives all output, so translators sharing this accumulator write into the same
	// text.
	this.lw = lw;
	this.settings = settings;
	this.context = context;
    }

    /**
     * Gets the value of LineWrapper
     *
     * @return the value of LineWrapper
     * @see LineWrapper
     */
    public final LineWrapper lw() {
	return lw;
    }

    /**
     * Gets the settings object.
     *
     * @return A set of configuration parameters for the translator
     * @see TranslatorSettings
     */
    public final CmlTextTranslatorSettings settings() {
	return settings;
    }

    /**
     * Gets the value of CmlTextTranslatorContext
     *
     * @return the value of CmlTextTranslatorContext
     * @see CmlTextTranslatorContext
     */
    public final CmlTextTranslatorContext context() {
	return context;
    }

    /**
     * Returns a representation of this accumulator in text form.
     * @see LineWrapper#toString()
     * @return A text representation of this accumulator
     */
    public String toString() {
	// The text is whatever the wrapper has gathered so far.
	return lw.toString();
    }
}
