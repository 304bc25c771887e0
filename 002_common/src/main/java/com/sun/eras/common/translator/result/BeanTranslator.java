package com.sun.eras.common.translator.result;

import com.sun.eras.common.kaeresult.KAEResultBean;

import java.io.OutputStream;

/**
 Common interface to be implemented by given Bean translator
 instances.  
 */
public interface BeanTranslator
{
    /**
     Translate the specified KAEResultBean to the output stream provided.

     @param  bean KAEResultBean to be translated
     @param  os  OutputStream to be used
     @returns true Translation succeeded
     @throws ResultTranslationException
    */
    boolean translate(KAEResultBean bean, OutputStream os)
            throws ResultTranslationException;
}
