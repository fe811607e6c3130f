package com.sap.aii.util.misc.api;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Static helpers only; the private constructor keeps the class from being instantiated.
 */
public class StringUtil {
   private
   StringUtil() {
   }

   public static String getString(String s) {
      if (s == null) return "";
      return s;
   }

   /**
    * Fills a string to a specific length
    */
   public static String fill(String s, int max) {
      // A null s throws NullPointerException. Longer input is cut to max, shorter is padded with
      // spaces, so fill("ab", 4) gives "ab  " and fill("abcdef", 4) gives "abcd".
      int len = s.length();
      if (len >= max) {
         return s.substring(0, max);
      } else {
         StringBuffer sb = new StringBuffer(max);
         sb.append(s);
         for (int i = len; i < max; i++) {
            sb.append(' ');
         }
         return sb.toString();
      }
   }

   /** 
    * Returns true if string contains char.
    */
   public static boolean contains(String s, char c) {
      return s.indexOf(c) != -1;
   }

   /**
    * Search and replace all occurrences of character
    * from the given string buffer with a new character.
    *
    * @param buff string buffer to operate on
    * @param c    character search for
    * @param sub  string to substitute the character with
    */
   public static void replaceChar(StringBuffer buff, char c,
      String sub) {

      // The next search starts at pos + len, past the inserted text, so a sub that contains c is
      // not replaced again. With c 'a' and sub "aa", "ab" becomes "aab" and the loop ends.
      int len = sub.length();
      for (int pos = buff.toString().indexOf(c);
         pos > -1;
         pos = buff.toString().indexOf(c, pos + len)
      ) {
         buff.replace(pos, pos + 1, sub);
      }
   }

   /**
    * Search and replace all occurrences of substring inside a stringBuffer with a new substring.
    *
    * @param buff    string buffer to operate on
    * @param old_str substring to search for
    * @param new_str string to replace the substring with
    */
   public static void replaceSubString(StringBuffer buff, String old_str,
      String new_str) {
      // The next search skips the inserted new_str, so replacing "a" with "aa" in "aa" gives
      // "aaaa" and the loop still ends. An empty old_str matches at every position and inserts
      // new_str before each character.
      int old_len = old_str.length();
      int new_len = new_str.length();
      for (int pos = buff.toString().indexOf(old_str);
         pos > -1;
         pos = buff.toString().indexOf(old_str, pos + new_len)
      ) {
         buff.replace(pos, pos + old_len, new_str);
      }
   }

   /**
    * Search and replace the following characters for their XML representation: `&`,
    * `<`, `>`, `"` and `'`, and return the resulting string. If the given
    * string does not contain any of these characters, the given string will
    * be returned unmodified.
    *
    * @param aString the string to escape
    * @return the escaped string
    */
   public static String escapeXMLChars(String aString) {
      if (null == aString) {
         return aString;
      }
      // The buffer stays null until the first character that needs escaping, so input with nothing
      // to escape is returned as the same String object.
      StringBuffer lBuffer = null;
      int lSourceCopyStartPos = 0;
      for (int i = 0; i < aString.length(); i++) {
         char lCurrentChar = aString.charAt(i);
         String lReplacementForCurrentChar = null;
         switch (lCurrentChar) {
            case '&':
               {
                  lReplacementForCurrentChar = "&amp;";
                  break;
               }
            case '<':
               {
                  lReplacementForCurrentChar = "&lt;";
                  break;
               }
            case '>':
               {
                  lReplacementForCurrentChar = "&gt;";
                  break;
               }
            case '"':
               {
                  lReplacementForCurrentChar = "&quot;";
                  break;
               }
            case '\'':
               {
                  lReplacementForCurrentChar = "&apos;";
                  break;
               }
            default:
               {
                  // Not an escaped character - go to next char
                  break;
               }
         }
         if (null != lReplacementForCurrentChar) {
            if (null == lBuffer) {
               // We're going to do some replacing, so get some memory
               // to hold our new string and reserve some way for the
               // replacement chars (assumed that NOT more than one char
               // is replaced)
               lBuffer = new StringBuffer(2 * aString.length());
            }
            // Copy the source from last start position to current one
            // (the current char is not to be copied)
            String lBacklog = aString.substring(lSourceCopyStartPos, i);
            lBuffer.append(lBacklog);
            // Append the escaped version of the current character
            lBuffer.append(lReplacementForCurrentChar);
            // Set the start position to the next source position for the
            // next needed copy
            lSourceCopyStartPos = i + 1;
         }
      }
      // The tail after the last escaped character is still in the source and must be copied, or
      // "a<b" would come out as "a&lt;".
      if (null != lBuffer) {
         // If there are chars remaining, copy them by appending this
         // substring
         if (lSourceCopyStartPos < aString.length()) {
            String lBacklog = aString.substring(lSourceCopyStartPos, aString.length());
            lBuffer.append(lBacklog);
         }
      }
      return (null == lBuffer) ? aString : lBuffer.toString();
   }

   /**
    * Replace the escaped versions of some characters in an XML string with
    * those characters, and return the resulting string. This does the reverse
    * operation of <code>escapeXMLChars</code>. If the given string does not
    * contain any escaped characters, the given string will be returned
    * unmodified.
    *
    * @param aString                   the string to be unescaped
    * @return the unescaped string
    */
   public static String unescapeXMLChars(String aString) {
      if (null == aString) {
         return aString;
      }
      StringBuffer lBuffer = null;
      int lSourceCopyStartPos = 0; // For copying backlogs - in initial
      // the complete string
      int lLength = aString.length();
      int i = 0;
      while (i < lLength) {
         char lCurrentChar = aString.charAt(i);
         Character lReplacement = null;
         // Only escaped chars can begin with '&' - so this first
         // case does the trick.
         if (lCurrentChar == '&') {
            // The '&' position is kept because i is moved past the entity before the text in front
            // of it is copied.
            int lCurrentPos = i;
            // Determine substring where the escaped char COULD be
            int j = ((i + 6) < lLength) ? (i + 6) : lLength;
            String lEscapedCharCandidate = aString.substring(i, j);
            // Check if it is one of those for which we are looking
            if (lEscapedCharCandidate.startsWith("&amp;")) {
               lReplacement = new Character('&');
               i += 5;
            } else if (lEscapedCharCandidate.startsWith("&lt;")) {
               lReplacement = new Character('<');
               i += 4;
            } else if (lEscapedCharCandidate.startsWith("&gt;")) {
               lReplacement = new Character('>');
               i += 4;
            } else if (lEscapedCharCandidate.startsWith("&quot;")) {
               lReplacement = new Character('"');
               i += 6;
            } else if (lEscapedCharCandidate.startsWith("&apos;")) {
               lReplacement = new Character('\'');
               i += 6;
            } else {
               // Here we didn't find the escaped char. In that
               // case we continue with the next position
               i++;
            }
            if (null != lReplacement) {
               if (null == lBuffer) {
                  // We're going to do some replacing, so get some
                  // memory to hold our new string
                  lBuffer = new StringBuffer(aString.length());
               }
               // Copy the source from last start position 
               // to current one 
               // (the current char is not to be copied)
               String lBacklog = aString.substring(lSourceCopyStartPos,
                     lCurrentPos);
               lBuffer.append(lBacklog);
               // Append the real character
               lBuffer.append(lReplacement);
               // Set the start position to the next source position for
               // the next needed copy
               lSourceCopyStartPos = i;
            }
         } else {
            i++;
         }
      }
      if (null != lBuffer) {
         // If there are chars remaining, copy them by appending this
         // substring
         if (lSourceCopyStartPos < aString.length()) {
            String lBacklog = aString.substring(lSourceCopyStartPos, aString.length());
            lBuffer.append(lBacklog);
         }
      }
      return (null == lBuffer) ? aString : lBuffer.toString();
   }

   public static String escapeHTMLChars(String s) {
      if (s == null) {
         return s;
      }
      // Unlike escapeXMLChars this always builds a new string and does not escape the single
      // quote.
      StringBuffer sb = new StringBuffer(2 * s.length());
      for (int i = 0; i < s.length(); i++) {
         char c = s.charAt(i);
         switch (c) {
            case '&':
               {
                  sb.append("&amp;");
                  break;
               }
            case '<':
               {
                  sb.append("&lt;");
                  break;
               }
            case '>':
               {
                  sb.append("&gt;");
                  break;
               }
            case '"':
               {
                  sb.append("&quot;");
                  break;
               }
            default:
               {
                  sb.append(c);
                  break;
               }
         }
      }
      return sb.toString();
   }

   /**
    * Removes only the trailing blanks from a string,
    * but leaves leading and embedded blanks.
    *
    * @param  s is the string to strip the blanks from
    * @return string with each trailing blank character removed
    */
   public static String removeTrailingBlanks (String s) {
      if (s == null) {
         return null;
      }
      int index;
      // Only the space character counts here; tabs and other whitespace at the end are kept. An
      // all-space string gives "".
      for (index = s.length()-1;
           index >= 0 && s.charAt(index) == ' ';
           index--);
      return s.substring(0, index+1);
   }

   /**
    * This utility method creates a string of a given length,
    * containing a single given character
    * @param c The character to repeat
    * @param count The number of times to repeat c
    * @return A string containing count copies of character c
    */
   static public String createHomogenousString(char c, int count) {
      // A negative count throws NegativeArraySizeException; zero gives "".
      char[] array = new char[count];
      for (int i = 0; i < count; i++) {
         array[i] = c;
      }
      return new String(array);
   }
          
   
   /**
    * Checks of a string is null or has only whitespace characters.
    */
    public static boolean isStringEmpty(String s) {
      // trim() also drops control characters, so a string of only tabs or newlines counts as
      // empty.
      return s == null || s.trim().length() == 0;
   }
   
   /**
    * performs string pattern matching on a file name.
    * 
    * a *pattern* is a string containing characters and special 
    * symbols '*' and '?'.  
    * '*' matches zero or more characters; '?' matches exactly one character.
    * all character sequences in source must match those in pattern matching.
    *   
    * Return 'true' if source matches pattern; otherwise 'false'.
    * 
    * Example: "abcd*" matches "abcdef"; "abc?" matches "abcd"; 
    *          "abc*def" matches "abcqwertydef";
    *               
    * @param source The source string, eg. filename
    * @param pattern The pattern string used in pattern matching
    * 
    * @return boolean 'true' if 'source' matches 'pattern'; otherwise 'false'.
    */
    public static boolean equalsPattern(String source, String pattern) {
       // An empty or null pattern matches every non-empty source, but an empty source matches only
       // an empty pattern, even against "*".
       if ((source == null || source.length() == 0) && 
           (pattern == null || pattern.length() == 0)) {
          return true;   // both source and pattern are empty: equal
       } else if (source == null || source.length() == 0) {
          return false;  // only source is empty: not equal
       } else if (pattern == null || pattern.length() == 0) {
          return true;   // an empty pattern accepts any source
       }
          
       // index in pattern
       int i = 0;
       // index in source
       int j = 0;
       char asteriks = '*';
       char question = '?';
       // '#' escapes a following '*' or '?' so that it is matched literally; an escape before any
       // other character is dropped.
       char escape   = '#';
       boolean patternMatched = false;

       for ( ; ; ) {
          char pi = pattern.charAt(i);
          
          // if the current pattern character is '*', skip to the next non-'*' or '?' character.
          if (pi == asteriks) {
             // skip the current '*' character and any following '*' or '?' characters
             do {
                i++;
                
                // if ran off the end of the pattern, all matches
                if (i >= pattern.length()) {
                   return true;
                }
                
                // A '?' right after '*' is absorbed by the '*' and does not demand one character.
                pi = pattern.charAt(i);
             } while (pi == asteriks || pi == question);
             
             // If escape character precedes the '*' or '?' character, skip that. 
             // The escape character would have been dropped by the next prog. function.
             int index = i - 1;
             // indexOf is repeated until the '*' found is not preceded by '#', which skips escaped
             // wildcards when looking for the end of the literal run.
             do {
                index = pattern.indexOf(asteriks, index + 1);
             } while (index > 0 && pattern.charAt(index-1) == escape );
             
             int index2 = i - 1;
             do {
                index2 = pattern.indexOf(question, index2 + 1);
             } while (index2 > 0 && pattern.charAt(index2-1) == escape);
             
             int end = pattern.length();
             
             // The literal run ends at the nearer of the next unescaped '*' and '?', or at the end
             // of the pattern when there is neither.
             if (index > 0 && index2 > 0) {
                end = (index > index2) ? index2 : index;
             } else if (index > 0) {
                end = index;
             } else if (index2 > 0) {
                end = index2;
             }
             
             // Handles cases where there is a escape character in between the two '*' or '?'s
             // Eg: If the pattern is in this format abc*d#*e, we remove all the escape 
             // character and search for the pattern abc*de
             String suffix = pattern.substring(i, end);
             StringBuffer suff = new StringBuffer(suffix);
             // Each '#' is deleted so that "d#*e" is searched as "d*e"; after a deletion pos is
             // not stepped back, so of two adjacent '#' only the first goes.
             for (int pos = 0; pos < suff.length(); pos++) {
                    if (suff.charAt(pos) == escape) {
                       suff.deleteCharAt(pos);
                    }
             }
             suffix = suff.toString();
             
             
             index = source.indexOf(suffix, j);
             // Each occurrence from j is tried against the rest of the pattern; if none matches
             // that way, the first occurrence is taken below.
             for (int k = index; k >= 0 && end < pattern.length(); k = source.indexOf(suffix, k + 1)) {
                if (k + suffix.length() < source.length()
                      && equalsPattern(source.substring(k + suffix.length()), pattern.substring(end))) {
                   return true;
                }
             }
             
             
             if (index >= 0) {
                j = index + suffix.length();
                i = end;

                // if finished the pattern, then matched
                if (i >= pattern.length()) {
                   patternMatched = true;
                   break;
                }
             } else {
                // didn't find a match of suffix in source, so not matched
                patternMatched = false;
                break;
             }
          }
          // if the current pattern character is '?' or exact match, skip and continue match
          else if (pi == question || pi == source.charAt(j)) {
             i++;
             j++;

             if (i >= pattern.length()) {
                // Finished the pattern, Both strings should match only if you are at the 
                // end of the source string. j >= source.length()
                patternMatched =  j >= source.length();
                break;
             }
             else if (j >= source.length()) {
                // If you have reached end of the source string, but you have more characters 
                // left in the pattern. All the characters left in the pattern should be 
                // asteriks for the patter match to be TRUE
                for (int pos=i; pos<pattern.length(); pos++) {
                       if (pattern.charAt(pos) != asteriks) {
                          return false;
                       } else {
                          patternMatched = true;                          
                       }
                }
                return patternMatched;
             }
          }
          // This handles cases where: After the escape character there wasn't a 
          // wild card character
          // eg: a#b
          // In such cases we drop the escape character and match with what follows 
          // the escape character. In this case, 'b'
          else if (pi == escape) {
              i++;
              // A '#' at the very end of the pattern makes charAt(i) throw
              // StringIndexOutOfBoundsException.
              pi = pattern.charAt(i);
               if (pi ==  source.charAt(j)) {
               i++;
               j++;

               if (i >= pattern.length()) {
                  // Finished the pattern, Both strings should match only if you are at 
                  // the end of the source string. j >= source.length()
                  patternMatched =  j >= source.length();
                  break;
               }
               else if (j >= source.length()) {
                  // If you have reached end of the source string, but you have more 
                  // characters left in the pattern. All the characters left in the 
                  // pattern should be asteriks for the patter match to be TRUE
                  for (int pos=i; pos<pattern.length(); pos++) {
                         if (pattern.charAt(pos) != asteriks) {
                            return false;
                         } else {
                            patternMatched = true;
                         }
                  }
                  return patternMatched;
               }
              }
              else {
                  // The character  after the escape character is not '?' or exact match.
                  // eg. This is to handle cases where the pattern has in this form - z#qwerty 
                  // where after the # stands the q but the actual source string has it has 
                  // z*qwerty. In such cases pattern match fails.
                  patternMatched = false;
                  break;
               }
          } else {
             // Pattern character did not match, so not matched.
             patternMatched = false;
             break;
          }
       }

       return patternMatched;
    }
    
    private static void addParameter(StringBuffer sb, String name, String value) {
      // '&' goes between parameters only, never at the start. Names and values are not
      // URL-encoded.
      if (sb.length() > 0) {
         sb.append('&');
      }
      sb.append(name)
         .append('=')
         .append(value);
   }
   
   /**
    * Converts a number of query parameters to a query string suitable for
    * building HTTP GET or POST requests.  If the name parameter is a String
    * value, then it is appended to the URL.  If the parameter is a String
    * array, then one request is generated for every item in the array.
    */
   public static String buildQueryString(Map values) {
      StringBuffer result = new StringBuffer();
      
      // Every key must be a String, and each value a String or String[]; anything else, null
      // included, throws IllegalArgumentException. Parameters appear in the map's iteration order.
      for (Iterator i = values.keySet().iterator(); i.hasNext();) {
         String name = (String) i.next();
         Object value = values.get(name);
         if (value instanceof String) {
            addParameter(result, name, (String) value);
         }
         else if (value instanceof String[]) {
            String[] array = (String[]) value;
            for (int j = 0; j < array.length; j++) {
               addParameter(result, name, array[j]);
            }
         }
         else {
            // A key whose value is an empty String[] adds nothing to the query.
            throw new IllegalArgumentException();
         }
      }
      
      return result.toString();
   }
   
   /**
    * Converts a query string to a Hashtable of parameters.  If a
    * parameter occurs more than once, its values are stored as a String array.
    */
   public static Hashtable parseQueryString(String query) {
      Hashtable result = new Hashtable();
      // StringTokenizer skips empty tokens, so "a=1&&b=2" parses like "a=1&b=2". A null query
      // throws NullPointerException.
      StringTokenizer st = new StringTokenizer(query, "&");
      while (st.hasMoreTokens()) {
         String param = st.nextToken();
         // Only the first '=' splits, so "a=b=c" gives name "a" and value "b=c". A token without
         // '=' throws.
         int pos = param.indexOf('=');
         if (pos >= 0) {
            String name = param.substring(0, pos);
            String value = param.substring(pos+1);
            if (!result.containsKey(name)) {
               result.put(name, new Vector());
            }
            ((Vector) result.get(name)).add(value);
         }
         else {
            throw new IllegalArgumentException(param);
         }
      }
      
      for (Iterator i = result.keySet().iterator();
          i.hasNext();) {
         Object key = i.next();
         Vector value = (Vector) result.get(key);
         if (value.size() == 1) {
            // Replacing values for existing keys while iterating over keySet does not change the
            // key set, so the iterator stays valid. A single value is stored as a String, several
            // as a String[] in their order of appearance.
            result.put(key, value.firstElement());
         }
         else {
            result.put(key, value.toArray(new String[0]));
         }
      }
      return result;
   }
   
    /**
    * Replace everything in the given subregion by the replacing region 
    * 
    * @param str String from which any region has to be replaced 
    * @param subregion Substring to be replaced in str
    * @param replacing Substring which will be inserted in str instead of subregion  
    *
    * @return String in which "subregion" is replaced by "replacing"
    *
    */
   public static String replaceRegions(String str, String subregion, String replacing) {
      StringBuffer buf = new StringBuffer();

      if (str == null || subregion == null || replacing == null) {
         throw new IllegalArgumentException("Parameters should not be null");
      }
      // An empty subregion makes this loop forever, since indexOf("") is always 0 and str never
      // gets shorter.
      int i = str.indexOf(subregion);
      int len = subregion.length();
      while (i >= 0) {
         buf.append(str.substring(0, i)).append(replacing);
         // The rest of the string is searched again after each replacement, so text put in by
         // replacing is never matched.
         str = str.substring(i+len);
         i = str.indexOf(subregion);
      }
      buf.append(str);

      return buf.toString();
   }
   
   //----------------------------------------------
   // method "splitStringAtDotintoArraySeparatedBySpace"
   //----------------------------------------------
   /**
    * This method splits the passed source string (parameter 1), by taking
    * the "." as separation sign.
    * 
    * Inbetween every token, on an odd array index, a space " " is
    * written
    * 
    * ==> "par1.par2.par3" => {par1, " ", par2, " ", par3}
    * 
    * @param par1_InputString
    * 
    * @return String[]
    */
   public static String[] splitStringAtDotintoArraySeparatedBySpace(String par1_InputString)
   {
     //0. init local variables
     int     l_numberOfTokenizedArrayEntries = 0;
               
      //3. execute method
      StringTokenizer L_StringTokenizerIstance = null;
      
      L_StringTokenizerIstance = new StringTokenizer(par1_InputString, ".");
      
      // The array has 2n-1 slots: n tokens at even indexes and a space between each pair. "a.b"
      // gives {"a", " ", "b"}. Input with no tokens, such as "" or "...", makes the size -1 and
      // throws NegativeArraySizeException.
      l_numberOfTokenizedArrayEntries = L_StringTokenizerIstance.countTokens();
      
      //additional the in-between spaces: "-1"
      String[] L_ReturnArray = new String[ (l_numberOfTokenizedArrayEntries * 2) - 1];
 
      l_numberOfTokenizedArrayEntries=0;
      while(L_StringTokenizerIstance.hasMoreTokens())
      {
         // The space goes in the odd slot just before each token after the first.
         if( l_numberOfTokenizedArrayEntries != 0 )
         {
            //only the in-between row:
            L_ReturnArray[ l_numberOfTokenizedArrayEntries-1] = " "; 
         }
         
         //get Token
         L_ReturnArray[ l_numberOfTokenizedArrayEntries ]= L_StringTokenizerIstance.nextToken();

         //index (plus 2 for: then index <+1>==> " " )
         l_numberOfTokenizedArrayEntries=l_numberOfTokenizedArrayEntries + 2;
      }
           
      return L_ReturnArray;
   }
}
