/*
 * Edits XML text held in a StringBuffer. replaceDoctype puts new text before an existing DOCTYPE
 * and wraps the old one in an XML comment. replaceAfterSearch scans begin/end tag pairs and
 * replaces each whole pair whose span contains a search string. Both change the caller's buffer in
 * place and return it. main chains replaceAfterSearch calls over a file's contents and prints the
 * result.
 */
package com.sun.eras.common.util;

import com.sun.eras.common.logging4.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A collection of utitlites for data transformation, parsing, replacements etc.
 */
public class XMLUtil
{


private static Logger logger = Logger.getLogger(XMLUtil.class.getName());

    XMLUtil() {}

/**
 *  comments out the current DOCTYPE and adds new (data) in front of it;
 *  without a DOCTYPE, data is added after the XML declaration
 */


public static StringBuffer replaceDoctype(StringBuffer sb, String data)
    {

    try
    {
        int startPoint=-1;
        int endPoint=-1;

        String docType="<!DOCTYPE";
        int docPos = sb.toString().indexOf(docType);
                
        if(docPos>-1)
        {
            // endPoint is the first '>' after the DOCTYPE keyword; if there is none it stays -1,
            // the insert below throws, and the exception is logged with the buffer left unchanged.
            for(int i=docPos+docType.length(); i<sb.length(); i++)
            {
                if(sb.charAt(i)=='>')
                {
                    endPoint = i+1;
                    break;
                }
            }
        }

        if(docPos>-1)
        {
            // The closing marker goes in first because inserting at docPos would shift endPoint.
            // For example, with "<!DOCTYPE x>" at 0, "-->" goes in at 12, then data+"<!--" goes in
            // at 0.
            sb.insert(endPoint, "-->");
            sb.insert(docPos, data+"<!--");
        }
        else
        {
            String xmlTag="?>";
            int xmlPos = sb.toString().indexOf(xmlTag);
           // If there is no "?>" either, nothing is inserted.
           if(xmlPos>-1)sb.insert(xmlPos+xmlTag.length(), data);
        }

        return sb;
            
            
    } 
    catch (Exception e)
    {
        logger.severe(e.getMessage());
    } 
    catch (Throwable e)
    {
        
    }
    
    return sb;
}

/*
 *  Replaces a portion of the string between a pair of tags if the
 *  parameter when surrounded by tags is found in the range
 *  tags can be anything, for example: <?v> </?v>, or <fu> </anything>
 *  Returns null if processing fails.
 */

public static StringBuffer replaceAfterSearch(StringBuffer sb, String beginTag, String endTag, String parentSearchStr, String replacementStr, boolean allInstances)
    {

    try
    {
        int startPoint=-1;
        int endPoint=-1;
        int bTagLen=beginTag.length();
        int eTagLen=endTag.length();
        
        int lastSpot=0;
        int len=sb.length();
        boolean found=false;

        while(lastSpot<len)
        {
            found=false;
            startPoint=-1;
            endPoint=-1;
            // Each pass searches from lastSpot, so a pair that was just replaced is never found
            // again.
            startPoint = sb.toString().indexOf(beginTag, lastSpot);
            if(startPoint>-1)
            {
                logger.fine("found start for -> "+parentSearchStr);
                endPoint = sb.toString().indexOf(endTag, startPoint+bTagLen);
                if(endPoint>-1)
                {
                    logger.fine("found end for -> "+parentSearchStr);
                    String temp=sb.substring(startPoint, endPoint+eTagLen);

                    logger.fine("oneStep for -> "+parentSearchStr+" is \n"+temp.substring(0,Math.min(48,temp.length()))+" >>>>>> "+temp.substring(Math.max(0,temp.length()-32)));

                    // The search string may lie anywhere inside the span, tags included.
                    int pos = temp.indexOf(parentSearchStr);
                    if(pos>-1)
                    {
                        logger.fine("removing ... "+parentSearchStr);
                        sb=sb.replace(startPoint, endPoint+eTagLen, replacementStr);
                        found=true;
                        // The cursor moves on from its old value, not from startPoint, by the
                        // length of the text that now fills the span.
                        lastSpot+=replacementStr.length();
                        // len follows the buffer's new length. A 20-character block replaced by ""
                        // lowers it by 20, so the loop bound stays right.
                        len = len-temp.length()+replacementStr.length();
                    }
                    else
                        lastSpot+=temp.length();
                }
                else return sb;
            }
            else return sb;

            // Without allInstances, only the first matching pair is replaced.
            if(found==true && allInstances!=true) return sb;
        }
            
    } 
    catch (Exception e)
    {
        logger.severe(e.getMessage());
        // A null result fed back into this method makes sb.length() throw, so it returns null
        // again.
        return null;
    } 
    catch (Throwable e)
    {
        return null;
    }
    
    return sb;
}

/**
    Return a non-null version of the input string
    @param   orig a string to check
    @return  a non-null string, either orig or new.
*/
public static String makeNonEmpty(String orig) {
    if (null != orig) return orig;
    return "";
}


public static void main(String[] args)
    {

    if (args.length < 1)
    {
        System.err.println("Usage: com.sun.eras.common.util.XMLUtil any.xml");
        System.exit(1);
    }
    try
    {
        String fName = args[0];
        File f = new File(fName);
        // A missing file ends the run with no output.
        if(!f.exists()) return;
        FileInputStream fin = new FileInputStream(f);
        XMLUtil xu = new XMLUtil();
            
        int avail = fin.available();
        byte[] bin = new byte [avail];
        // Only the bytes actually read are turned into text.
        int readit = fin.read(bin, 0, avail);
        StringBuffer sb = new StringBuffer(new String(bin, 0, readit));

        Vector v = new Vector();
        v.add("7");
        v.add("25");
        v.add("3");
        v.add("2066");
        v.add("63");
        v.add("21");
        v.add("66");
        v.add("2064");
        v.add("1");
        Enumeration e=v.elements();
        while(e.hasMoreElements())
        {
            String temp = (String)e.nextElement();
            // Each id removes every <check> block that contains that <id> element.
            sb=XMLUtil.replaceAfterSearch(sb, "<check>", "</check>", "<id>"+temp+"</id>", "", true);
        }
            
        System.out.println("sb="+sb);
        System.out.println("sb.length()="+sb.length());
        System.out.println(sb.toString());
        // Exiting here means "Done..." is logged only after a caught failure.
        System.exit(0);

    }
    catch (Throwable e)
    {
        e.printStackTrace();
    }
    logger.fine("Done...");

}
}
// end of XMLUtil
