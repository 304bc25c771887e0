package com.sun.eras.common.translator.cml;

import com.sun.eras.common.translator.TranslationException;

import org.w3c.dom.Node;

/**
 * XML Node translator
 */
public interface NodeTranslator
{
    /**
     Translate the a node in the XML source

     @param node the source structure's node
     @param tgt the target structure, usually a StringBuffer
     or similar object
     @throws TranslationException
     */
    void translateNode(Node node, TranslatorAccumulator tgt)
            throws TranslationException;
}
