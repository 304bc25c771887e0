/*
 * Abstract base for CML translators that produce their output by XSLT. Subclasses call
 * useXslFromConfig, which uses the stylesheet configured for this translator's output format, or
 * useXslFromFileName with a resource name of their own. getXslFileName looks up and caches the
 * name, getXslReader opens it as a classpath resource, and useXsl wraps the fragment into a
 * document and transforms it into a string. Failures at every step are reported as
 * TranslationException.
 */
package com.sun.eras.common.translator.cml;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.translator.TranslationException;
import com.sun.eras.common.translator.TranslatorConfig;
import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public abstract class CmlXslTranslator extends CmlTranslator {

private static final Logger logger = Logger.getLogger(CmlXslTranslator.class.getName());
/**
 * Per-instance cache of the configured stylesheet name. It stays null until a lookup succeeds, so
 * a failed lookup is attempted again on the next call.
 */
private String xslFileName = null;
protected CmlXslTranslator (String outputFormat) throws TranslatorInitializationException {
        super(outputFormat);
}

protected String useXslFromConfig(String cml) throws TranslationException {
   return useXslFromFileName(cml,getXslFileName());

}

/**
 * For a translator built with format "PDF", the name comes from config.getXslFileName("cml",
 * "PDF") and is reused on later calls.
 */
protected String getXslFileName() throws TranslationException
{
	if (xslFileName == null)
	{
		String outputFormat = getOutputFormat();
		TranslatorConfig config = TranslatorConfig.getInstance();
		try
		{
			xslFileName = config.getXslFileName("cml", outputFormat);
		}
		catch (TranslationException e)
		{
			// The new exception carries the lookup's message text, but the original exception is
			// not attached as its cause.
			throw new TranslationException(
			  new MessageKey("XSLFileNameLookup"),
                          "Could not look up xsl file name for " + outputFormat +
                          ".  " + e.getLocalizedMessage(),
                          new Object[] { outputFormat,
                          		 e.getLocalizedMessage() },                         
                          null, null);
		}
		// The config returned no stylesheet name for this format.
		if (null == xslFileName)
		{
			throw new TranslationException(
			  new MessageKey("XSLFileNotFound"),
                          "Failed to find xsl file in config for " + outputFormat +
                          ".  ",
                          new Object[] { outputFormat },
                          null, null);
                        
		}

	}
	return xslFileName;

   
}

/**
 * The reader is closed in finally on every path. A TranslationException passes through unchanged,
 * any other Throwable is wrapped under USEXSLFROMFILENAME, and a null transform result is turned
 * into an exception.
 */
protected String useXslFromFileName(String cml,
   String localFileName) throws TranslationException {
	  if (null == localFileName)
	  {
	  	throw new TranslationException(
			  new MessageKey("FileNameNull"),
                          "File Name cannot be null",
                          null,                         
                          null, null);
		
	  }
	  Reader reader = null;
	  String tmp = null;
	  try
		{
		reader = getXslReader(localFileName);
			tmp = useXsl(cml,reader);
			if (tmp != null)
                        {
                                return tmp;
                        }else
			{
			  	throw new TranslationException(
					  new MessageKey("useXslOutputNull"),
					  "useXsl Output is null",
					  null,                         
					  null, null);
			}
		}catch (TranslationException e){
			throw e;
		}catch (Throwable e)
		{
			 LocalizedString ls = MessageLocalizer.makeLS(TranslationException.class,TranslationException.USEXSLFROMFILENAME,"useXslFromFileName: "+e.toString(),new Object[] { e.toString() },null);
			throw new TranslationException(ls,e );
			
		}
  		finally
  		{
  			if (reader != null)
  				try
  				{
  					// Close failures are swallowed so they cannot replace the result or the
  					// exception already in flight.
  					reader.close();
  				}catch (Throwable er){}
  			 			
  		}
}
protected Reader getXslReader(String localFileName) throws TranslationException 
{
	if (null == localFileName)
	  {
	  	throw new TranslationException(
			  new MessageKey("FileNameNull"),
                          "File Name cannot be null",
                          null,                         
                          null, null);
		
	  }
          String resourceName = localFileName;
          // getClass() is the runtime subclass, so a name without a leading "/" resolves against
          // that subclass's package, and a name with one resolves from the classpath root.
          InputStream inStream = getClass().getResourceAsStream(resourceName);
	  if (null == inStream)	{
	  	throw new TranslationException(
			  new MessageKey("FileNotInClassPath"),
                          "File Not In ClassPath "+resourceName,
                          new Object[] { resourceName },                         
                          null, null);
	  }				
	  Reader rdr = new InputStreamReader(inStream);
	  return rdr;
		      
}

/**
 * validateTranslatorSettings runs before any parsing, so bad settings fail fast. The stylesheet is
 * compiled into a new Transformer on every call.
 */
protected String useXsl(String rawCml, Reader xslStylesheetReader)
    throws TranslationException {
        validateTranslatorSettings();
        try {
            String asDocument = encapsulateFragmentInDocument(rawCml);
            Reader cmlReader = new StringReader(asDocument);
            StringWriter sw = new StringWriter();
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer(new StreamSource(xslStylesheetReader));
    	
            transformer.transform(new StreamSource(cmlReader), new StreamResult(sw));
            String toReturn = sw.toString();
	    return toReturn;
        } catch (TransformerConfigurationException e) {
            // Both transformer failures use the SAXEXCEPTION key with the exception class name as
            // fallback text, and keep the original as cause. The configuration exception is caught
            // first because it is a subclass of TransformerException.
            LocalizedString ls = MessageLocalizer.makeLS(TranslationException.class, TranslationException.SAXEXCEPTION, "javax.xml.transform.TransformerConfigurationException", null, null);
			throw new TranslationException(ls,e );
	
        } catch (TransformerException e) {
           LocalizedString ls = MessageLocalizer.makeLS(TranslationException.class, TranslationException.SAXEXCEPTION, "javax.xml.transform.TransformerException", null, null);
			throw new TranslationException(ls,e );
						
        }
}
}
