package com.sun.eras.common.translator.cml;

/**
 * Some mechanism for accumulatoring the results of a
 * tranlation.  This may be a StringBuffer, or perhaps
 * some more complicated structure to be used later
 * for printing.
 */
public interface TranslatorAccumulator
{
    /**
     * Callers obtain the accumulated translation result through this method.
     */
    String toString();
}
