package com.sun.eras.common.kaeresult;

/**
 *  This interface described what a KAEResult Handler needs to do in order to be
 * a handler. The interface uses XML for input.
 *
 */

public interface KAEResultHandler {


    /**
     * The bean held by the handler; it is independent of what toKAEResultBean returns.
     */
    public KAEResultBean getKAEResult();
    public void setKAEResult(KAEResultBean results);

    /**
    *  Returns the KAEResultBean described by the given XML.
    *
    * @param xmlResultsString   XML version of results, as per the current
    *                      KAE Result DTD.
     * @return the bean representaton of the results.
    */
    public KAEResultBean toKAEResultBean(java.lang.StringBuffer xmlResultsString)
                                          throws KAEResultConversionException ;
}
