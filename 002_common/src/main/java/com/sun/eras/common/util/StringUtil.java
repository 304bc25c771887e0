package com.sun.eras.common.util;

import com.sun.eras.common.logging4.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * String Utillities. <p>
 */
public class StringUtil {

    private static Logger logger = Logger.getLogger(StringUtil.class.getName());

    public static boolean verbose = true;

    public final static DateFormat dateFormat = new SimpleDateFormat("d-MMM-yyyy");

    /**
     * Creates a Stringutil
     */
    private StringUtil() {

    }

    /**
     * Returns the string array after splitting the string using the connector.
     * If the string is null or zero length string, the returned array will have
     * zero elements.
     *
     * @param str String to split
     * @param connector Separator String
     * @return String Array
     */

    public static String[] split(String str, String connector) {
        
        // Pieces are collected in order; an input with no connector yields a single trimmed piece.
        List coll = new ArrayList();
        
        // Null input gives a zero-length array, and so does "", because the tail check below skips
        // empty remainders.
        if (str == null) {
            return (String[])coll.toArray(new String[0]);
        }

        // A null connector skips the loop, so the whole trimmed string is the only piece. Example:
        // "a, b,c" with "," gives "a", "b", "c".
        while ((str != null) && (connector != null) && (str.indexOf(connector) != -1)) {
            coll.add(str.substring(0,str.indexOf(connector)).trim());
            // The rest resumes right after the whole match, and each piece is
            // trimmed as it is stored.
            str = str.substring((str.indexOf(connector) + connector.length()));
        }
        
        // A trailing connector adds no empty last piece ("a,b," gives "a", "b"), but inner empty
        // pieces stay ("a,,b" gives "a", "", "b").
        if (str.length() > 0) {
            coll.add(str.trim());
        }
        
        return (String[])coll.toArray(new String[0]);
    }
    
    /**
        takes a name such as [Ann Baker] and returns [A. Baker], or
        null if input is null; the first word is cut to its initial.
        @param name   name of the person.
        @return iName truncated name.
    */
    public static String iName(String name) {
        if (null == name) return name;
        // Only spaces are stripped here; tabs and other white space count as part of a word.
        String firstName = trim(name, " ");
        // A name made only of spaces comes back unchanged.
        if (1 > firstName.length()) {
            return name; // cannot do much.
        } else if (0 <= firstName.indexOf(" ")) {
            // more than one word in name.
            int iStart = name.indexOf(firstName);
            // Everything from the first space after the first word is kept. Example: "  Ann Lee
            // Baker" gives "A. Lee Baker", with the leading spaces dropped.
            int iSpace = name.indexOf(" ", iStart);
            if (0 <= iStart && 0 <= iSpace) {
                StringBuffer trunk = new StringBuffer();
                // Ann Baker -> A. Baker
                trunk.append(name.charAt(iStart));
                trunk.append(".");
                trunk.append(name.substring(iSpace));
                return trunk.toString();
            } else {
                // countable parsing error.
                return name;
            }
        } else {
            // A single word comes back unchanged, including any surrounding spaces.
            return name;
        }
    }
    
    /**
        Capitalizes the first letter of each word and lower-cases the
        other letters. Returns the input unchanged if it is null or empty.
        @param origStr   the string to convert.
        @return the converted string.
    */
    public static String iCase(String origStr) {
        if (
            null == origStr ||
            1 > origStr.length()
        ) return origStr;
        // These characters pass through without changing whether the next letter is capitalized.
        // Example: "(ann" gives "(Ann".
        final String punctuation = "'\"&([{,;<";
        // These characters start a new word. The apostrophe is in both lists, and this list is
        // checked first, so "o'neil" gives "O'Neil".
        final String noise = "+-=._@'";
        StringBuffer buf = new StringBuffer();
        // When true, the next letter is upper-cased. It starts true so the first letter is
        // capitalized.
        boolean capitalizeNext = true; // past white space etc?
        for (int i=0; i<origStr.length(); i++) {
            char ch = origStr.charAt(i);
            if (Character.isLetter(ch)) {
                if (capitalizeNext) buf.append(Character.toUpperCase(ch));
                else        buf.append(Character.toLowerCase(ch));
                capitalizeNext = false;
            } else if (
                Character.isWhitespace(ch)
            || (0 <= noise.indexOf(ch))
            ) {
                buf.append(ch);
                capitalizeNext = true;
            } else if (0 <= punctuation.indexOf(ch)) {
                buf.append(ch);
            } else {
                buf.append(ch);
                // Digits and other symbols end the word start, so "3rd" stays "3rd".
                capitalizeNext = false;
            }
        }
        return buf.toString();
    }
    
    /**
     * Escape a string for sql
     * @param value String to escape
     * @return Value after escaping for sql
     */

    public static String escapeSql(String value) {
        
        if (
            value == null ||
            value.length() < 1
        ) {
            return value;
        }
        
        String qt = "'";

        StringBuffer buf = new StringBuffer();

        for (int i = 0 ; i < value.length() ; i++) {

            char cur = value.charAt(i);

            if (qt.indexOf(cur) > -1) {
                // Each single quote is written twice: "O'Neil" becomes "O''Neil". No other
                // character is changed.
                buf.append(qt + cur);
            }
            else {
                buf.append(cur);
            }
        }

        return buf.toString();
    }

    /**
     *  Escapes special symbols in a string so they can be used in
     *  dynamically generated Javascript: single quotes, backslashes and
     *  line breaks are escaped with a backslash.
     *  
     */
    public static String escapeJavascript(String javaScriptString) {
        
        if (
            javaScriptString == null ||
            javaScriptString.length() < 1
        ) {
            return javaScriptString;
        }
          
        String qt = "'";
        
        StringBuffer buf = new StringBuffer();
        
        for (int i = 0 ; i < javaScriptString.length() ; i++) {
            
            char cur = javaScriptString.charAt(i);
            
            if (qt.indexOf(cur) > -1 || cur == '\\') {
                // Single quotes and backslashes get a backslash before them, and line breaks
                // become escape sequences.
                buf.append('\\').append(cur);
            }
            else if (cur == '\n') {
                buf.append("\\n");
            }
            else if (cur == '\r') {
                buf.append("\\r");
            }
            else if (cur == 0x2028 || cur == 0x2029) {
                buf.append("\\u").append(Integer.toHexString(cur));
            }
            else {
                buf.append(cur);
            }
        }
        
        return buf.toString();
    }
    
    /**
     * Strip all leading and trailing characters found in stripChars
     * from str and return the trimmed string.
     * @param str The String to strip.
     * @param stripChars The characters to strip.
     * @return str with stripChars removed from beginning and end.
     */
    public static String trim(String str, String stripChars) {

        // Null or empty input is returned before stripChars is read. For any other input
        // stripChars must not be null.
        if (null == str || str.length() < 1) {
            return str;
        }
        
        int first = -1;
        int last = -1;
        
        // The loop stops at the first kept character. first stays -1 if every character is in
        // stripChars.
        for (int i = 0; first < 0 && i < str.length(); i++) {
            char ch = str.charAt(i);
            if (0 > stripChars.indexOf(ch)) {
                first = i;
            }
        }
        
        for (int i = str.length() - 1; last < 0 && i > -1; i--) {
            
            char ch = str.charAt(i);
            if (0 > stripChars.indexOf(ch)) {
                // last is an exclusive end index, ready for substring. Example: trim("--ab-", "-")
                // gives "ab".
                last = i + 1;
            }
        }
        
        if (first < 0 || last < 0) {
            // A string made only of strip characters becomes "".
            return "";
        }
            
        return str.substring(first, last);
    }
    
    public static String formatDate(Date date) {

        if (null == date) {
            return null;
        }
        
        // All callers share one formatter built on the default locale, so month names follow that
        // locale.
        synchronized (dateFormat) {
            return dateFormat.format(date);
        }
    }

    public static Date parseDate(String date) throws ParseException {
        
        if (null == date) {
            return null;
        }
        
        // Null gives null. Text that does not match the "d-MMM-yyyy" pattern throws
        // ParseException.
        synchronized (dateFormat) {
            return dateFormat.parse(date);
        }
    }

     /**
   * Dump the contents of a hashtable in a human readable manner.
   * @param ht The Hashtable to dump.
   * @return One key=value line per entry.
   */
  public static String dbg(Hashtable ht)
  {
    if (null == ht)
    {
      return "-null-" ;
    }
    
    Enumeration keys = ht.keys() ;
    if (!keys.hasMoreElements())
    {
      return "-empty-" ;
    }

    StringBuffer b = new StringBuffer() ;

    while (keys.hasMoreElements())
    {
      // Every key must be a String, or the cast throws ClassCastException. Lines follow the
      // Hashtable's enumeration order.
      String key = (String) keys.nextElement();
      if (null == key) {
        b.append("-null-\n") ;
        continue ;
      } else {
        b.append(key + "=") ;
      }
        
      Object value = ht.get(key);
      if (null == value) {
        b.append("-null-\n") ;
      } else {
        b.append(value.toString());
        b.append("\n");
      }
    }

    return b.toString() ;
  }


    /** 
     * Finds and replaces all occurances of the text string supplied in the Searchtext 
     * field with text from Replacement 
     * 
     * @param str1   the string to be searched. 
     * @param str2   the string to search for 
     * @param str3   the string to use in place of any matches to str2   
     * @return  The converted string or the same unchanged string. 
     */ 
    public static String findReplace(String str1, String str2, String str3) { 
       // A max of -1 means every match is replaced.
       return findReplace(str1, str2, str3, -1);
    }

    /** 
     * Finds and replaces all occurances of the text string supplied in the Searchtext 
     * field with text from Replacement 
     * 
     * @param str1   the string to be searched. 
     * @param str2   the string to search for 
     * @param str3   the string to use in place of any matches to str2   
     * @param max    the max number of replacements to make
     * @return  The converted string or the same unchanged string. 
     */ 
    public static String findReplace(String str1, String str2, String str3, int max) { 
        int  sPos   = 0 ;            // String position cursor. 
       int  fPos   = 0 ;            // first character found position. 
       int  repCount = 0 ; 
       String chunk  = new String () ; 

        // make sure we have something to process. 

        if ((fPos = str1.indexOf(str2, sPos)) == -1)  { 
            // The input itself is returned when nothing matches. str1 and str2 must not be null.
            return str1; 
        } 

        // find the search items length so we can use it in calculations later. 
       int findLen = str2.length(); 

       // loop until there are no more matches 
       do 
        { 
            // get the piece of the string that came before the match 
            chunk += str1.substring(sPos, fPos) ; 
            // add the replacement text string to the chunk thus far 
            chunk += str3 ; 
            // move the search position in the original string beyond 
            // the matched text 
            sPos = fPos + findLen ; 
            // find the next item 
            fPos = str1.indexOf(str2, sPos); 
            
            // Searching continues in str1, never in the result, so replacement text that contains
            // str2 is not replaced again. Example: findReplace("a.b.c", ".", "-", 1) gives
            // "a-b.c".
            repCount++;
           
       // do this if we're to replace all instances or only a limited number 
       } while ((max == -1 || repCount < max) &&    fPos != -1) ; 
       
        // the find failed, so just tack on any thing left 
        chunk += str1.substring(sPos) ; 
        // return whatever chunk has in it and forget the original passed in string 
        return chunk ; 

    } 
   
    public static String encodeString(String plainstring) 
    { 
    
    char[] ch1 = plainstring.toCharArray(); 
    String  result = new String(); 
    String  holder; 
    int  i; 
    
    for (i=0;i<ch1.length;i++) 
    { 
        // Characters for which isJavaIdentifierPart is true are copied as they are. Every other
        // character becomes '%' plus its lower-case hex code, for example ' ' becomes "%20" and
        // '.' becomes "%2e".
        if (Character.isJavaIdentifierPart(ch1[i])) 
            result += ch1[i] ; 
        else 
        { 
            holder = Integer.toHexString(ch1[i]) ; 

            if (holder.length() == 1)    // pad a single hex digit 
                                        //    so translations have at least two chars 
                result += "%0" + holder ; 
            else 
                result += "%" + holder ; 
        } 
    } 
    return result ; 
    
    } 
    
    public static String decodeString(String transtring) 
    { 
        String result = new String(); 
        String holderstr = new String(); 
        String finder = "%" ; 
        String replace = " " ; 
        // A '+' becomes a space before any escape is decoded. encodeString writes '+' as "%2b", so
        // it survives the round trip.
        String searchstr  = findReplace(transtring, "+", replace) ; 
        char[] asciicode  = new char[1] ; 
        int foundelem, i = 0, j = 0 ; 

        foundelem = searchstr.indexOf(finder, i) ; 
        // Input with no '%' is returned with only the '+' replacement applied.
        if (foundelem == -1)  return searchstr ; 

        do 
        { 
            j = foundelem + 3 ;    // add 3 to skip the characters to tack on 
                                // 3 takes it to next char 

            if (j > searchstr.length()) 
                return result + searchstr.substring(i) ; 

            // Exactly two hex digits are read after each '%'. Example: "a%2eb" gives "a.b".
            holderstr = searchstr.substring(foundelem+1, j) ; 
            try 
            { 
                asciicode[0] 
                    = (char) (Integer.valueOf(holderstr,16)).intValue(); 
                holderstr = new String(asciicode) ; 

                result = result + searchstr.substring(i,foundelem) 
                            + holderstr;    
            } catch(Exception ex){   // not a hex code: the segment is kept as it is
                result = result + searchstr.substring(i, j);
            }

            // The next search starts right after the two hex digits.
            i = j ; 
        } while ((foundelem = searchstr.indexOf(finder, i)) != -1) ; 

            // finder string couldn't be found so just tack on what is left. 
            result += searchstr.substring(j) ; 

        return result; 
    } 
     
    /**
     * Add the prefix to every line of the Sting.
     * @param str      a String which is coded with "\n"
     * @param prefix    is expected to be white-space
     * @return  String result
     */
    public static String prefixString(String str, String prefix) {
    
        int i = 0 ;
        StringBuffer sb = null;
        int length = 0;
        
        // A null or empty prefix returns str untouched, even when str is null.
        if (prefix == null || (length = prefix.length()) == 0) {
            return str;
        }
    
        sb = new StringBuffer(str);
        
        while ( i < sb.length() ) {
            if ( sb.charAt(i) == '\n' ) {
                sb.insert ( i+1,  prefix);
                // The inserted prefix is skipped so its own characters are not scanned again. The
                // prefix goes after each '\n' but not before the first line: "a\nb" with "  "
                // gives "a\n  b".
                i+= length;
            }
            i++;
        }
    
         return sb.toString() ;
    }

    /**
     * For now, we just indent the string.
     */
    public static StringBuffer propertyToString(
        StringBuffer sb, 
        String keyS, String valS) {

        // The layout is "\n  key=<<<<\n    value\n    >>>>". valS is trimmed, must not be null,
        // and every line after its first gets four more spaces.
        sb.append ("\n  ").append(keyS).append("=<<<<\n    "); 
        sb.append (StringUtil.prefixString(valS.trim(),"    ")).append ("\n    >>>>");
            
        return sb;
    }

    /**
     * Encodes a string for use in XML files.
     *
     */
    public static String encodeXmlString(String str) {
        StringBuffer buf = new StringBuffer(str);
        encodeXmlStringBuffer(buf, 0, buf.length());
        return buf.toString();
    }
    
    
    /**
     * Replace the reserves words in XML with their respective escape sequence.
     *
     * <p>Note: only the "&" "<" and ">" are escaped. <b> It is recommended to use
     * {@link #encodeXmlAttribute(java.lang.StringBuffer,int,int)}, all the legal pairs,  unless
     * you have a performance problem. </b>
     *
     * @param SB the string buffer to parse (a large set of data)
     * @param start index within the array
     * @param len maximum number of characters to parse
     */
    public static void encodeXmlStringBuffer(StringBuffer SB, int start, int len) {
        // len counts characters of the original text, not of the grown buffer. start + len must
        // stay within the buffer as it was before the call.
        int ptr = start;
        for (int i=0; i < len; i++) {
            switch (SB.charAt(ptr)) {
                case '<':
                    SB.replace(ptr,ptr+1,"&lt;");
                    // Each replacement moves ptr to the last character of the entity, and the
                    // ptr++ below lands on the next original character. Example: in "a<b", '<' at
                    // 1 becomes "&lt;", and ptr reaches 'b' at 5.
                    ptr+=3;
                    break;
                case '>':
                    SB.replace(ptr,ptr+1,"&gt;");
                    ptr+=3;
                    break;
                case '&':
                    SB.replace(ptr,ptr+1,"&amp;");
                    ptr+=4;
                    break;
                default:
                    break;
            }
            ptr++;
        }
    }

    /**
     * Returns a copy of the given string, with the reserved
     * XML attribute values escaped.
     *
     */
    public static String encodeXmlAttribute(String sb) {
        StringBuffer buf = new StringBuffer(sb);
        encodeXmlAttribute(buf, 0, buf.length());
        return buf.toString();
    }

    /**
     * Replace the reserved words in XML with their respective escape sequence.
     * @param SB the string buffer to parse (a large set of data)
     * @param start index within the array
     * @param len maximum number of characters to parse
     */
    public static void encodeXmlAttribute(StringBuffer SB, int start, int len) {
        // As in encodeXmlStringBuffer, len counts original characters, and each jump equals the
        // entity length minus one.
        int ptr = start;
        for (int i=0; i < len; i++) {
            switch (SB.charAt(ptr)) {
                case '<':
                    SB.replace(ptr,ptr+1,"&lt;");
                    ptr+=3;
                    break;
                case '>':
                    SB.replace(ptr,ptr+1,"&gt;");
                    ptr+=3;
                    break;
                case '&':
                    SB.replace(ptr,ptr+1,"&amp;");
                    ptr+=4;
                    break;
                case '"':
                    SB.replace(ptr,ptr+1,"&quot;");
                    ptr+=5;
                    break;
                case '\'':
                    SB.replace(ptr,ptr+1,"&apos;");
                    ptr+=5;
                    break;
                default:
                    break;
            }
            ptr++;
        }
    }


    /**
     * Searches for the first occurence of the given <code>tgt</code>
     * bytes in the <code>src</code> bytes starting from the
     * <code>fromIndex</code> index.
     *
     * @param	src  the bytes being searched.
     * @param	tgt  the bytes being searched for.
     * @param	fromIndex  the index in <code>src</code> to begin search.
     * @return  the index of the first match, or <code>-1</code> if
     *          <code>tgt</code> does not occur at a starting index no
     *          smaller than <code>fromIndex</code>.
     */
    public static int indexOf(byte[] src, byte[] tgt, int fromIndex) {
        byte[] a = src;
        byte[] b = tgt;
        // max is the last start index where tgt still fits. tgt must have at least one byte,
        // because b[0] is read below.
        int max = src.length - tgt.length;

        // A negative fromIndex is searched from 0. A start past max can never match.
        if (fromIndex < 0 || fromIndex > (max)) {
            if (fromIndex < 0) {
                fromIndex = 0;
            } else {
                return -1;
            }
        }

        // fromIndex <= max

        if(src.length < (fromIndex + tgt.length)) {
            return -1;
        }

        byte first = b[0];

        int i = fromIndex;

    startSearchForFirstChar:
        while (true) {

            // The first byte is located before the rest of tgt is compared.
            while (i <= max && a[i] != first) {
                i++;
            }

            if (i > max) {
                return -1;
            }

            int j = i + 1;
            // The bytes a[i+1 .. i+len-1] are compared with b[1 .. len-1]. On a mismatch the scan
            // resumes at i+1.
            int end = j + b.length - 1;
            int k = 1;

            while (j < end) {
                if (a[j++] != b[k++]) {
                    i++;
                    continue startSearchForFirstChar;
                }
            }
            // Example: src {1,2,1,3}, tgt {1,3}: the match at 0 fails on the 2, the scan moves on,
            // and 2 is returned.
            return i;
        }
    }


    /**
     *  If the string is null, it will be replaced with an empty string.
     *  Else it will return the previous value.
     */ 
    public static String replaceNull(String str) {
    
        if (str == null) {
            return new String("");
        }

        return str;
    }


    /** 
     *  If the first String is null, it will be replaced with the second. Else it will return the previous value. 
     * @param value the string 
     * @param replace returned if the string is null
     * @return  value if it is not null, else replace
     */
    public static String replaceNull(String value, String replace) {
        
        if (value == null) {
            return replace;
        }

        return value;
    }

    /**
     *  If the first String[] is null, it will be replaced with the second. Else it will return the previous value. 
     */
    public static String[] replaceNull(String[] value, String[] replace) {
        
        if (value == null) {
            return replace;
        }

        return value;
    }

    /**
     *  If the first is null, it will be replaced with an empty one. Else it will return the previous value. 
     */
    public static String[] replaceNull(String[] value) {
        // Null becomes a new one-element array holding "", not a zero-length array.
        String[] replace = new String[1];
        replace[0]="";
        if (value == null) {
            return replace;
        }

        return value;
    }

    /**
     * This method checks whether a String is valid or not.
     * A String is valid if it is not null and has length greater than zero.
     * @param checkString the string to be checked for validity
     * @return  true if string is valid, false otherwise
     */
    public static boolean isValid (String checkString) {
        if(checkString!=null && checkString.length()>0) {
            return true;
        } else {
            return false;
        }
    }                                                                                    
    
    /**
     * This method checks whether two Strings are equivalent or not.
     * Both cannot be null.
     * @param a the first string
     * @param b the second string
     * @return  true if two strings are equivalent, false otherwise
     */
    static boolean same(String a, String b) {
        // Two nulls compare as not equal.
        if(a!=null && b!=null && a.equals(b)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Compares two strings after removing all white spaces.
     * 
     * @return true if two strings mean the same value
    */
    public static boolean compareStrings(String src, String with) {
        // Every white space character is removed before comparing, so "a b\n" equals "ab". Neither
        // argument may be null.
        StringBuffer srcBuffer = new StringBuffer();
        StringBuffer withBuffer = new StringBuffer();
        for (int i=0; i<src.length(); i++) {
            char ch = src.charAt(i);
            if (Character.isWhitespace(ch)) continue;
            else srcBuffer.append(ch);
        }
        for (int i=0; i<with.length(); i++) {
            char ch = with.charAt(i);
            if (Character.isWhitespace(ch)) continue;
            else withBuffer.append(ch);
        }
        String a = srcBuffer.toString();
        String b = withBuffer.toString();
        if(a!=null && b!=null && a.equals(b)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Check if a string contains only valid Ascii7 (<0x7F) code characters.
     * @return  true if the entire string is ascii 7 only.
     */
    public static boolean isAscii7(String phrase) {
        // Null counts as ASCII.
        if (null == phrase) return true;
        for (int i=0; i<phrase.length(); i++) {
            char ch = phrase.charAt(i);
            // BASIC_LATIN spans U+0000 to U+007F inclusive.
            if (
                ! ( Character.UnicodeBlock.of(ch) == 
                Character.UnicodeBlock.BASIC_LATIN) // 0 - 7F
            ) {
                // Only the first non-ASCII character is logged, and only while the public verbose
                // flag is set.
                if (verbose) {
                    String msg = MessageLocalizer.makeLMS(StringUtil.class, 
                        new MessageKey("NonASCIICharacterFound"), 
                        "Non ASCII character {0} found in character block {1}.", 
                        new Object[]{new Character(ch), Character.UnicodeBlock.of(ch).toString()},
                        null);
                    logger.warning(msg);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Converts an array of bytes into a HexString using
     * a StringBuffer.
     *
     * @param b  array of bytes
     * @return   the Hex string
     */
    public static String byteArrayToHexString(byte b[]) {
        String str = null;
        StringBuffer sb = null;

        // Null and empty arrays give null, not "".
        if (b != null && b.length > 0) {
            sb = new StringBuffer(b.length * 2);
            for (int i = 0; i < b.length; i++) {
                // convert byte into "unsigned" value
                int j = ((int) b[i] & 0xff | 0xffffff00);
                // convert to hex
                sb.append(Integer.toHexString(j).substring(6));
            }
            str = new String(sb);
        }
        return str;
    }
    
    /**
     * Return a stack trace as a String.
     */
    public static String getStackTraceAsString(Throwable t) {
        if (t == null)
            return "";
        
        StringWriter sw = new StringWriter();
        // The flush below is needed because autoflush is off.
        PrintWriter pw = new PrintWriter(sw, false);
        
        t.printStackTrace(pw);
        
        pw.flush();
        
        return sw.toString();
    }

   
   /** 
    * <p> Compares a string of the form x.y.z.a.b.c.d.e.f.g.h.i....                  </p>
    * <p> Each of the digits x and y and so on are treated as integers               </p>
    * <p> and compared as such. If any of the digits is not an integer, or is seemingly</p>
    * <p> negative, such digits and subsequent ones are ignored.                     </p>
    * <p> </p>
    * <p> If both strings are null, they are equal                                    </p>
    * <p> A null string counts as "0".                                               </p>
    * <p> For example:                                                               </p>
    * <p> 	3.0.0.0.2.30.33.77 loses to 3.0.0.0.2.31.32.1               </p>
    * <p> 	3.0.0.0.-2.30.31.1 remains equal to 3.0.0.0                 </p>
    * <p> 	3.1.3.0.10 beats 3.1.3.0.abc                                </p>

    * @param s1 First dotted string
    * @param s2 Second dotted string
    * @return positive if s1 > s2, zero if s1 = s2, negative if s1 < s2
    */
    public static int dottedCompare(String s1, String s2) {
	    // With no field limit, all parsed fields take part in the comparison.
	    return dottedCompare(s1, s2, Integer.MAX_VALUE);
    }

   /**
    * <p>  Compares a string of the form x.y.z.a.b.c.d.e.f.g.h.i....                    </p>
    * <p>  Each of the digits x and y and so on are treated as integers                 </p>
    * <p>  and compared as such. If any of the digits is not an integer, or is seemingly </p>
    * <p>  negative, such digits and subsequent ones are ignored.                      </p>
    * <p>  If both strings are null, they are equal                                     </p>
    * <p>  A null string counts as "0".                                                 </p> 
    * <p> For example:                                                                 </p>
    * <p>	3.0.0.0.2.30.33.77 loses to 3.0.0.0.2.31.32.1                       </p>
    * <p>	3.0.0.0.-2.30.31.1 remains equal to 3.0.0.0                         </p>
    * <p>	3.1.3.0.10 beats 3.1.3.0.abc                                        </p>
    *
    * @param s1 First dotted string
    * @param s2 Second dotted string
    * @param maxDigits max number of significant comparable fields
    * @return positive if s1 > s2, zero if s1 = s2, negative if s1 < s2
    */
    public static int dottedCompare(String s1, String s2, int maxDigits) {
	    int	result = 0;
	    // in case they are empty
	    if (null == s1)  s1 = "0";
	    // "" and null both compare equal to "0", because an empty field list counts like zeros.
	    if (null == s2)  s2 = "0";
	    if (maxDigits < 0) maxDigits = 0;
            // StringTokenizer skips empty fields, so "3..1" parses like "3.1".
            StringTokenizer st1 = new StringTokenizer(s1, ".");
	    StringTokenizer st2 = new StringTokenizer(s2, ".");
	    Vector v1 = new Vector();
	    Vector v2 = new Vector();
	    while (st1.hasMoreTokens()) {
		    try {
			    int	field = Integer.parseInt(st1.nextToken());
			    if (0 <= field) {
			    	Integer x = new Integer(field);
			    	v1.add(x);
				continue;
			    }
		    } catch (NoSuchElementException nsee) { // no more objects
		    } catch (NumberFormatException nfex) { // not an integer
                        //ignored.
		    }
		    // Parsing stops at the first field that is not a non-negative integer, and later
		    // fields are dropped too.
		    break; // ignore all but the 'correct' integers
	    }

	    while (st2.hasMoreTokens()) {
		    try	{
			    int	field = Integer.parseInt(st2.nextToken());
		        if (0 <= field) {
			        Integer x = new Integer(field);
			        v2.add(x);
                                continue;
                                }
                        } catch (NoSuchElementException nsee) {} //no more objects
                        catch (NumberFormatException nfex)   {} // not an int
			break;
	    }

	    int	i = 0;
	    int	l1 = v1.size();
	    int	l2 = v2.size();
	    // Only the first maxDigits fields count. Example: ("3.1.5", "3.1.9", 2) gives 0. A
	    // maxDigits of 0 always gives 0.
	    for ( ; (i<l1) || (i<l2); i++, maxDigits--) {
		    int	x = 0, y = 0;	// missing values come out as -1
		    if (maxDigits <= 0)
			    return(0);
		    x = i<l1? ((Integer)v1.elementAt(i)).intValue() : -1;
		    y = i<l2? ((Integer)v2.elementAt(i)).intValue() : -1;
		    if (x < 0) {
			    // Looks like the first one is exhausted, so let's see if
		            // all the remaining elements in 2 are exhausted as well.
			    for (int j=i; j < l2; j++) {
			        int	z = ((Integer)v2.elementAt(j)).intValue();
				if (z > 0)
				    return(-1);
			    }
			    // result is still 0 here, because any differing field leaves the loop before this
			    // point.
			    return(result); // because it matches in this much and we don't care for subseq zeroes
		    }
		    if (y < 0)	{	// s2 ran out of code first
			    // do the same thing as above
			    for (int j=i; j < l1; j++) {
					int	z = ((Integer)v1.elementAt(j)).intValue();
				if (z > 0)
				    return(1);
			    }
			    return(result);
		    }
		    if (x != y) {
			    // Only the sign is returned, -1 or 1, never the numeric difference.
			    result = x < y ? -1 : 1;
			    break;
	            }
	    }
	    return(result);
    }
}
// end of StringUtil class
