package com.sun.eras.common.translator.cml;

import com.sun.eras.common.translator.TranslationException;

public class CmlToHtmlTranslator extends CmlXslTranslator {

    CmlToHtmlTranslator(String translatorConfigName)
        throws TranslatorInitializationException {
        super(translatorConfigName);
    }


    protected void validateTranslatorSettings()
        throws TranslatorInitializationException {
        // Anything to validate?
        if (this.getAnchorRootPath() == null) {
            // That's OK!
        }
    }

    /**
     * Only the two HTML attribute/textarea formats bypass the XSL. Every other output format goes
     * through the configured stylesheet.
     */
    public String translate(String cml) throws TranslationException {
        // If Output Format is "HTML.TEXTAREA" or "HTML.TAGATTRIBUTE" then output HTML-entity escaped:
        // "&"=>"&amp;" "<"=>"&lt;" ">"=>"&gt;" '"'=>"&quot;" ' '=>" ".
        // else translate through the configured XSL.
        String out = this.getOutputFormat();
        if ("HTML.TEXTAREA".equals(out) || "HTML.TAGATTRIBUTE".equals(out)) {
            // Spaces stay plain spaces here, because non-breaking spaces are not wanted inside
            // attribute values or textareas.
            return HtmlEsc(cml, false);
        } else {
            return useXslFromConfig(cml);
        }
    }

    /**
     * Null or empty input is returned unchanged. Only <, >, & and " are replaced; apostrophes and
     * all other characters pass through as they are.
     */
    private String HtmlEsc(String s, boolean forceNonBreakingSpaces) {
        //No significance is made of the HTML 4 use of &apos; instead of &#39;
        //forceNonBreakingSpaces means escape ' ' as "&nbsp;" instead of just ' '
        if (null == s || s.length() < 1) return s;
        // The capacity is only a starting size. Entities make the output longer, so "a<b" (3
        // chars) becomes "a&lt;b" (6 chars) and the buffer grows.
        StringBuffer output = new StringBuffer(s.length()); //assume not much longer
        char[] input        = s.toCharArray();
        for (int i=0; i < input.length; i++ ) {
            switch (input[i]) {
              case '<':  output.append("&lt;");
                         break;
              case '>':  output.append("&gt;");
                         break;
              case '&':  output.append("&amp;");
                         break;
              case  '"': output.append("&quot;");
                         break;
              case  ' ': if ( forceNonBreakingSpaces ) {
                             output.append("&nbsp;");
                         }
                         else {
                             output.append(' ');
                         }
                         break;

              default :  output.append(input[i]);
                         break;
            }
        }
        return output.toString();
    }

}
