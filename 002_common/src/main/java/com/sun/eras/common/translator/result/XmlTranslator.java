/*
 * Contract for translating XML read from one stream into another stream.
 */
package com.sun.eras.common.translator.result;

import java.io.InputStream;
import java.io.OutputStream;

public interface XmlTranslator {
	public boolean translate (InputStream in, OutputStream out) 
				throws ResultTranslationException ;
}
