/*
 * Exception for failures in result translation, carrying either a localized message, a cause, or
 * both. The static message keys pair with this class in MessageLocalizer.makeLS, as
 * ResultTranslatorFactory and XmlToCsvTranslator do, to build a LocalizedString. The constructors
 * only pass their arguments on to TranslationException.
 */
package com.sun.eras.common.translator.result;

import com.sun.eras.common.translator.TranslationException;
import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageKey;

import java.text.Format;

/**
 * Defines the exception
 */
public class ResultTranslationException extends TranslationException {

  /**
   * Package-private, so only classes in this package can reference the keys. The string handed to
   * MessageKey is the lookup key, not the text shown.
   */
  static final MessageKey FOOSISNULL=new MessageKey("foOsisnull");

  static final MessageKey XMLISISNULL=new MessageKey("xmlIsisnull");

  static final MessageKey CMLTRANSLATIONDONEINWHILETRANSLATINGTOCSVRESULT=new MessageKey("CMLtranslationdoneinwhiletranslatingtoCSVresult");

  static final MessageKey ILLEGALACCESSTOCLASS=new MessageKey("Illegalaccesstoclass");

  static final MessageKey CANTINSTANTIATETRANSLATORCLASS=new MessageKey("Cantinstantiatetranslatorclass");

  static final MessageKey CANTFINDTRANSLATORCLASS=new MessageKey("Cantfindtranslatorclass");

  static final MessageKey TRANSLATORCONFIGGETINSTANCEGETCMLTRANSLATEDFLAGFAILED=new MessageKey("TranslatorConfiggetInstancegetCmlTranslatedFlagfailed");

  static final MessageKey CONFIGURATIONERRORCONFIGUREDCLASSISNOTAXMLTRANSLATOR=new MessageKey("ConfigurationerrorconfiguredclassisnotaXmlTranslator");

  static final MessageKey CONFIGURATIONERRORCMLTRANSLATEDFLAGISCMLMUSTNOTBETRANSLATEDTOUSEEKEVTRANSLATORS=new MessageKey("ConfigurationerrorCMLtranslatedflagisCMLmustnotbetranslatedtouseEKEvtranslators");

  static final MessageKey CONFIGURATIONERRORCONFIGUREDCLASSISNOTABEANTRANSLATOR=new MessageKey("ConfigurationerrorconfiguredclassisnotaBeanTranslator");

  static final MessageKey ERRORINTRANSLATECMLINXML9=new MessageKey("ErrorintranslateCmlInXml9");

  static final MessageKey ERRORINTRANSLATECMLINXML8=new MessageKey("ErrorintranslateCmlInXml8");

  static final MessageKey ERRORINTRANSLATECMLINXML7=new MessageKey("ErrorintranslateCmlInXml7");

  static final MessageKey ERRORINTRANSLATECMLINXML6=new MessageKey("ErrorintranslateCmlInXml6");

  static final MessageKey ERRORINTRANSLATECMLINXML5=new MessageKey("ErrorintranslateCmlInXml5");

  static final MessageKey ERRORINTRANSLATECMLINXML=new MessageKey("ErrorintranslateCmlInXml");

  static final MessageKey TRANSLATORCONFIGGETINSTANCEGETXSLFILENAMEFAILED=new MessageKey("TranslatorConfiggetInstancegetXslFileNamefailed");

  static final MessageKey DEFAULTXSLTFILENOTFOUNDINCLASSPATH=new MessageKey("DefaultXSLTfilenotfoundinCLASSPATH");

  static final MessageKey DEFAULTXSLTFILEISNULL=new MessageKey("DefaultXSLTfileisnull");

  static final MessageKey XSLTFILENOTFOUNDINCLASSPATH=new MessageKey("XSLTfilenotfoundinCLASSPATH");

  static final MessageKey KAERESULTBEANISNULL=new MessageKey("KAEResultBeanisnull");

  /**
    * Constructor
    */
  public ResultTranslationException(LocalizedString ls) {
    // The cast selects the super constructor that takes a Throwable, so the exception carries the
    // message and no cause.
    super(ls, (Throwable) null);
  }

  /**
    * Constructor
    */
  public ResultTranslationException(LocalizedString ls, Throwable th) {
    super(ls, th);
  }

  /**
    * Constructor
    */
  public ResultTranslationException(MessageKey messageKey,
                                    String defaultMessageFormat,
                                    Object objs[],
                                    Format fmts[],
                                    Throwable th) {
    // objs fill the placeholders of the message. For example, the HTML translator passes flag
    // "TEXT" as objs and "CML translation done in TEXT, while translating to HTML result." as the
    // default text, with no formats and no cause.
    super(messageKey, defaultMessageFormat, objs, fmts, th);
  }

  /**
    * Constructor
    */
  public ResultTranslationException(Throwable th) {
    // The translators use this to rewrap transformer and translation failures, keeping the
    // original as the cause.
    super(th);
  }

  /**
    * Constructor
    */
  public ResultTranslationException() {
    // Builds an exception with neither a message nor a cause.
    super();
  }
}
