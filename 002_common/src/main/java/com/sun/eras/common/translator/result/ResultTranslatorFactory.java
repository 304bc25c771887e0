package com.sun.eras.common.translator.result;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.translator.TranslationException;
import com.sun.eras.common.translator.TranslatorConfig;
import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageLocalizer;

/**
 * Singleton factory for result translator objects
 */
public class ResultTranslatorFactory {

  private static final Logger logger =
    Logger.getLogger(ResultTranslatorFactory.class.getName());

  /**
   * The Java characters encoding to be used in interface with Java.
   */
  public static final String CHAR_ENCODING = "UTF-8";

  /**
    * Singleton instance of this class
    */
  private static ResultTranslatorFactory instance = null;
    
  /**
    * Singleton constructor
    */
  private ResultTranslatorFactory() {
  }
  
  /**
    * Getter for singleton instance. If no instance has been initialized,
    * one will be created.
    */
  public static ResultTranslatorFactory getInstance() {
    // The check outside the lock avoids synchronizing on every call. makeInstance checks again
    // under the class lock, so two threads that both see null still end up sharing one instance.
    if (instance == null) {
      makeInstance();
    }
    return instance;
  }
  
  /**
    * Factory for instance
    */
  private static synchronized void makeInstance() {
    if (instance == null) {
      instance = new ResultTranslatorFactory();
    }
  }

  /**
   * Create and return a BeanTranslator given a flag.
   * @param flag The flag used to look up the translator class name
   *        in the translator configuration.
   */
  public BeanTranslator createBeanTranslator(String flag,
	    			                   String xsltFileName)
    throws ResultTranslationException {


    // Lookup, loading and XSLT setup errors come from createXmlTranslator. This method only adds
    // the BeanTranslator type check.
    XmlTranslator xmlTranslator = createXmlTranslator(flag, xsltFileName);
    if (xmlTranslator instanceof BeanTranslator) {
      return (BeanTranslator)xmlTranslator;
    } else {
      LocalizedString message = MessageLocalizer.makeLS(ResultTranslationException.class,
                ResultTranslationException.CONFIGURATIONERRORCONFIGUREDCLASSISNOTABEANTRANSLATOR,
                "Configuration error. configured class is not a BeanTranslator", null, null);
        throw new ResultTranslationException(message);
    }
  }

  /**
   * Create and return an XmlTranslator given a flag.
   * @param flag The flag used to look up the translator class name
   *        in the translator configuration.
   */
  public XmlTranslator createXmlTranslator(String flag,
						String xsltFileName)
    throws ResultTranslationException {

    // Starts as "" so the catch blocks can put a name in their messages even if the lookup itself
    // fails.
    String translatorClassName = "";
    try {
      XmlTranslator translator = null;

      /* The config object is a Singleton */
      TranslatorConfig config =
        TranslatorConfig.getInstance();

      // The class name is looked up under the "result" category for the given flag.
      translatorClassName =
        config.getTranslatorClassName("result", flag);
	
      // Class.newInstance needs an accessible no-arg constructor. Otherwise it ends in the
      // InstantiationException or IllegalAccessException handlers below.
      Object created =
       Class.forName(translatorClassName).newInstance();

      if ( created instanceof XmlTranslator == false) {
        LocalizedString message = MessageLocalizer.makeLS(ResultTranslationException.class,
                  ResultTranslationException.CONFIGURATIONERRORCONFIGUREDCLASSISNOTAXMLTRANSLATOR,
                  "Configuration error. configured class is not a XmlTranslator: " + translatorClassName, new Object[]{translatorClassName}, null);
           throw new ResultTranslationException(message);
      }
        
      translator = (XmlTranslator)created;

      // A null name leaves the XSLT file name as the translator was built with. This cast requires
      // the configured class to extend AbstractXslXmlTranslator.
      if ( xsltFileName != null ) {
        ((AbstractXslXmlTranslator)translator).setXsltFileName(xsltFileName);
      }

      return translator;
    } catch (ResultTranslationException e) {
      // The configuration check above is thrown as it is.
      throw e;
    } catch (TranslationException e) {
      // Every TranslationException from the config lookup is reported under this one key, with the
      // original kept as the cause.
      LocalizedString message = MessageLocalizer.makeLS(ResultTranslationException.class,
                ResultTranslationException.TRANSLATORCONFIGGETINSTANCEGETCMLTRANSLATEDFLAGFAILED,
                "TranslatorConfig.getInstance().getCmlTranslatedFlag() failed.", null, null);
        throw new ResultTranslationException(message, e);
    } catch (ClassNotFoundException e) {
      LocalizedString message = MessageLocalizer.makeLS(ResultTranslationException.class,
                ResultTranslationException.CANTFINDTRANSLATORCLASS,
                "Can't find translator class " + translatorClassName, new Object[]{translatorClassName}, null);
        throw new ResultTranslationException(message, e);
    } catch (InstantiationException e) {
      LocalizedString message = MessageLocalizer.makeLS(ResultTranslationException.class,
                ResultTranslationException.CANTINSTANTIATETRANSLATORCLASS,
                "Can't instantiate translator class " + translatorClassName, new Object[]{translatorClassName}, null);
        throw new ResultTranslationException(message, e);
    } catch (IllegalAccessException e) {
      LocalizedString message = MessageLocalizer.makeLS(ResultTranslationException.class,
                ResultTranslationException.ILLEGALACCESSTOCLASS,
                "Illegal access to class " + translatorClassName, new Object[]{translatorClassName}, null);
        throw new ResultTranslationException(message, e);
    }
  }

}
