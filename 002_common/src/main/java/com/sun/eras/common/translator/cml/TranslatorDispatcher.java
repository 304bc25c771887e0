package com.sun.eras.common.translator.cml;

import com.sun.eras.common.translator.TranslationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/*+
  Dispatcher for node translation routines and document
  translation routines.
*/
public interface TranslatorDispatcher
{
    /*+
      Get the object / routine that handles the given node.

      @param node the node to fetch the handler for
      @return NodeTranslator the translation routine for the node

      @throws TranslatorInitializationException
    */
    NodeTranslator getNodeTranslator(Node node)
            throws TranslatorInitializationException;

    /**
     Translate an entire source document

     @param doc the source structure of a document
     @return the translated text
     */
    String translateDocument(Document doc)
            throws TranslationException;
}
