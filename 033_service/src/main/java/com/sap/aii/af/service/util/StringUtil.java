package com.sap.aii.af.service.util;

import com.sap.aii.af.service.trace.Trace;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.FieldPosition;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class StringUtil
{
    private static final String VERSION = "2030";
    private static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_util/java/com/sap/aii/af/service/util/StringUtil.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);

    protected static final CharComparator cscc_ = new CaseSensitiveCharComparator();
    protected static final CharComparator cicc_ = new CaseInsensitiveCharComparator();

    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss zzz";

    protected StringUtil ()
    {
        ;
    }

  /**
   * Check string str against the wildcard pattern specified in filter and return true if
   * the filter matches the str. The filter string may contain an asterisk (*) to match
   * an arbitrary sequence of characters and a question mark (?) to match a single character.
   * The flag casesensitive determines, if the string comparison should be case sensitive or not.
   *
   * @param str String
   * @param filter String
   * @param casesensitive boolean
   * @return boolean
   */
    public static boolean wildcmp (String str, String filter, boolean casesensitive)
    {
        final String SIGNATURE = "wildcmp(String, String, boolean)"; 

        TRACE.entering(SIGNATURE, new Object[] {str, filter, new Boolean(casesensitive)});

        int wildPos = 0;
        int strPos = 0;
        int mp = 0;
        int cp = 0;

        // Two nulls count as a match; only one null is rejected below.
        if ((str == null) && (filter == null))
        {
            TRACE.exiting(SIGNATURE, Boolean.TRUE);

            return true;
        }

        if ((str == null) || (filter == null))
        {
          // No string can ever match a null filter and a null string cannot be
          // filtered...

            throw new IllegalArgumentException("str || wildcard parameter must not be null");
        }
        else
        {
            CharComparator cc = casesensitive ? cscc_ : cicc_;

            // First phase matches the prefix before the first '*' one character at a time; it
            // stops at the end of str or at the first '*'.
            while (true)
            {
                if (strPos == str.length())
                {
                    break;
                }

                if ((wildPos != filter.length()) && (filter.charAt(wildPos) == '*'))
                {
                    break;
                }

                // A mismatch here is final, because no '*' has been seen yet and there is nothing
                // to backtrack to.
                if ( (wildPos == filter.length()) || 
                     ((!cc.compare( filter.charAt(wildPos), str.charAt(strPos) )) && 
                       (filter.charAt(wildPos) != '?')) 
                   )
                {
                    TRACE.exiting(SIGNATURE, Boolean.FALSE);

                    return false;
                }

                wildPos++;
                strPos++;
            }

            // Second phase backtracks: mp remembers the filter position just after the last '*',
            // cp the next str position that '*' may start matching from.
            while (strPos < str.length())
            {
                if ((wildPos < filter.length()) && (filter.charAt(wildPos) == '*'))
                {
                    wildPos = wildPos + 1;

                    // A trailing '*' matches the whole rest of str, so no further comparison is
                    // needed.
                    if (wildPos == filter.length())
                    {
                        TRACE.exiting(SIGNATURE, Boolean.TRUE);

                        return true;
                    }

                    mp = wildPos;
                    // Next time a mismatch happens, the '*' will absorb one more character of str,
                    // starting from here.
                    cp = strPos + 1;
                }
                else if (wildPos < filter.length() && ((cc.compare( filter.charAt(wildPos), str.charAt(strPos) )) || 
                           (filter.charAt(wildPos) == '?')))
                {
                    wildPos++;
                    strPos++;
                }
                else
                {
                    // On a mismatch, restart the filter just after the last '*' and let that '*'
                    // swallow one more character. Before any '*' has been seen mp and cp are 0.
                    wildPos = mp;
                    strPos = cp++;
                }
            }

          // check if there are no more characters in filter except *-characters

            while ((wildPos < filter.length()) && (filter.charAt(wildPos) == '*'))
            {
                  wildPos++;
            }

            // A filter rest of exactly ".*" is also treated as a match once str is used up.
            boolean result = (wildPos >= filter.length()) ||
                             ".*".equals(filter.substring(wildPos));

            TRACE.exiting(SIGNATURE, new Boolean(result));

            return result;
        }
    }

    protected abstract static class CharComparator
    {
        public abstract boolean compare( char char1, char char2 );
    }

    protected static class CaseSensitiveCharComparator extends CharComparator
    {
        public boolean compare( char char1, char char2 )
        {
            return (char1 == char2);
        }
    }

    protected static class CaseInsensitiveCharComparator extends CharComparator
    {
        public boolean compare( char char1, char char2 )
        {
            return (Character.toLowerCase(char1) == Character.toLowerCase(char2));
        }
    }

  /**
   * Add the string lfstr to each line of the string str and return the result.
   *
   * @param str String
   * @param lfstr String
   * @return String
   */
    public static String indent (String str, String lfstr)
    {
        StringWriter result = new StringWriter();
        int pos = 0, idx;

        // Each line keeps its '\n'; a trailing newline adds no prefix after it, so "a\nb\n" with
        // "> " gives "> a\n> b\n".
        while ((idx = str.indexOf('\n', pos)) != -1)
        {
            result.write(lfstr);
            result.write(str.substring(pos, idx + 1));

            pos = idx + 1;
        }

        if (pos < str.length())
        {
            result.write(lfstr);
            result.write(str.substring(pos));
        }

        return result.toString();
    }

  /**
   * Compare the two strings str1 and str2 and return true if they match (i.e., they reference
   * the same character sequence (possibly both null references) or the character sequences are
   * equal).
   *
   * @param str1 String
   * @param str2 String
   * @return boolean
   */
    public static boolean compare (String str1, String str2)
    {
        if (str1 == null)
        {
            if (str2 == null)
            {
                return true;
            }

            return false;
        }

        return str1.equals(str2);
    }

  /**
   * Return a string for the given date in form of yyyy-MM-dd HH:mm:ss zzz
   *
   * @param date Date
   * @return String
   */
    public static String formatDate (Date date)
    {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. It
        // uses the default time zone and locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);

        return dateFormat.format(date);
    }

  /**
   * Prints each line of the string as a separate line.
   *
   * @param writer PrintWriter
   * @param str String
   */
    public static void printStringLines (PrintWriter writer, String str)
    {
        int pos = 0, idx;

        // A final '\n' produces no extra empty line; an empty string prints nothing.
        while ((idx = str.indexOf('\n', pos)) != -1)
        {
            writer.println(str.substring(pos, idx));

            pos = idx + 1;
        }

        if (pos < str.length())
        {
            writer.println(str.substring(pos));
        }
    }

  /**
   * Returns the String with XML special characters escaped.
   * The characters &amp;, &lt;, &gt;, &quot; and &apos; are converted into
   * &amp;amp;, &amp;lt;, &amp;gt;, &amp;quot; and &amp;apos;. Characters that are
   * not allowed in XML are written as hexadecimal character references.
   *
   * @param text String to escape
   * @return String the XML-escaped text
   */
    public static String escapeForXML (String text)
    {
        final String SIGNATURE = "escapeForXML(String)"; 

        String result;

        TRACE.entering(SIGNATURE, new Object[] { text });

        if (text == null)
        {
            TRACE.exiting(SIGNATURE, null);

            return null;
        }
        else
        {
            StringWriter writer = new StringWriter();
            int c;

            for (int i = 0; i < text.length(); i++)
            {
                c = text.charAt(i);

                if (c == '&')
                {
                    writer.write("&amp;");
                }
                else if (c == '<')
                {
                    writer.write("&lt;");
                }
                else if (c == '>')
                {
                    writer.write("&gt;");
                }
                else if (c == '\"')
                {
                    writer.write("&quot;");
                }
                else if (c == '\'')
                {
                    writer.write("&apos;");
                }
                else if ((c >= 0xD800) && (c <= 0xDBFF) && (i + 1 < text.length())
                         && (text.charAt(i + 1) >= 0xDC00) && (text.charAt(i + 1) <= 0xDFFF))
                {
                    // a complete surrogate pair is a valid supplementary character
                    writer.write(c);
                    writer.write(text.charAt(++i));
                }
                else if ((c < 0x09) || ((c > 0x0A) && (c < 0x0D)) || ((c > 0x0D) && (c < 0x20))
                         || ((c > 0xD7FF) && (c < 0xE000)) || ((c > 0xFFFD) && (c < 0x10000))
                         || (c > 0x10FFFF))
                {
                    // escaping all characters outside the XML character range
                    writer.write("&#x");
                    writer.write(Integer.toString(c, 16));
                    writer.write(';');
                }
                else
                {
                    writer.write(c);
                }
            }

            result = writer.toString();

            TRACE.exiting(SIGNATURE, result);

            return result;
        }
    }

  /**
   * Returns the String with each occurence of oldString string replaced by newString.
   *
   * @param str String to replace oldString in
   * @param oldString String to replace
   * @param newString String to insert instead
   * @return String the new string with replacements
   */
    public static String replaceAll (String str, String oldString, String newString)
    {
        final String SIGNATURE = "replaceAll(String, String, String)"; 

        TRACE.entering(SIGNATURE, new Object[] { str, oldString, newString });

        // An empty oldString would match at every position, so the input is returned unchanged
        // instead. A null oldString throws unless str is null or empty.
        if ((str == null) || (str.length() == 0) || (oldString.length() == 0))
        {
            TRACE.exiting(SIGNATURE, str);

            return str;
        }
        else
        {
            StringWriter writer = new StringWriter();
            int pos = 0;
            int idx = str.indexOf(oldString, 0);

            while (idx != -1)
            {
                TRACE.infoT(SIGNATURE, "Replacing \"{0}\" with \"{1}\"",
                            new Object[] { oldString, newString });

                writer.write(str.substring(pos, idx));
                writer.write(newString);

                // Searching continues after the replaced text, so newString is never searched
                // again; for example "aaa" with "aa" to "b" gives "ba".
                pos = idx + oldString.length();
                idx = str.indexOf(oldString, pos);
            }

            writer.write(str.substring(pos));

            final String strRes = writer.toString();

            TRACE.exiting(SIGNATURE, new Object[] { strRes });

            return strRes;
        }
    }
  /**
   * Splits the string into a list of lines
   * 
   * @param text String to split
   * @return String[]
   */
    public static String[] getStringLines (String text)
    {
        ArrayList lines = new ArrayList();

        int pos = 0;
        int idx;

        // A trailing newline adds no empty last element; "a\n\nb" gives "a", "", "b".
        while ((idx = text.indexOf('\n', pos)) != -1)
        {
            lines.add(text.substring(pos, idx));

            pos = idx + 1;
        }

        if (pos < text.length())
        {
            lines.add(text.substring(pos));
        }

        return (String[]) lines.toArray(new String[0]);
    }

  /**
   * Formats message according to the given locale.
   *
   * @param msg String
   * @param objs Object[]
   * @param locale Locale
   * @return String
   */
    public static String formatMessage (String msg, Object[] objs, Locale locale)
    {
        final String SIGNATURE = "formatMessage(String, Object[], Locale)"; 

        TRACE.entering(SIGNATURE, new Object[] { msg, objs, locale });

        String result;

        try
        {
            MessageFormat format = new MessageFormat(msg);

            format.setLocale(locale);

            StringBuffer ret = format.format(objs, new StringBuffer(), new FieldPosition(0));

            result = ret.toString();
        }
        catch (IllegalArgumentException exception)
        {
            TRACE.catching(SIGNATURE, exception);

            StringWriter writer = new StringWriter();

            writer.write(msg);

            // When the pattern cannot be parsed, the raw message and each argument are joined with
            // ';' so that the content is not lost. objs must not be null here.
            for (int ii = 0; ii < objs.length; ++ii)
            {
                writer.write(';');
                writer.write(String.valueOf(objs[ii]));
            }

            result = writer.toString();
        }

        TRACE.exiting(SIGNATURE, result);

        return result;
    }

  /**
   * Return true if strs contains a string equal to str.
   *
   * @param strs String[]
   * @param str String
   * @return boolean
   */
    public static boolean containsString (String[] strs, String str)
    {
        final String SIGNATURE = "containsString(String[] strings, String)"; 

        TRACE.entering(SIGNATURE, new Object[] {strs, str});

        if (strs != null)
        {
            for (int ii = 0; ii < strs.length; ++ii)
            {
                if ((strs[ii] != null) && strs[ii].equals(str))
                {
                    TRACE.exiting(SIGNATURE, new Boolean(true));

                    return true;
                }
            }
        }

        TRACE.exiting(SIGNATURE, new Boolean(false));

        return false;
    }

  /**
   * Return the short class name of the object.
   *
   * @param obj Object
   * @return String
   */
    public static String getShortClassName (Object obj)
    {
        final String SIGNATURE = "getShortClassName(Object)"; 

        TRACE.entering(SIGNATURE, new Object[] {obj});

        String className = obj.getClass().getName();

        className = getShortClassName(className);

        TRACE.exiting(SIGNATURE, className);

        return className;
    }

  /**
   * Return the short class name of the given fully qualified class name.
   *
   * @param className String
   * @return String
   */
    public static String getShortClassName (String className)
    {
        final String SIGNATURE = "getShortClassName(String)"; 

        TRACE.entering(SIGNATURE, new Object[] {className});

        // A name without a dot is returned as it is; a nested class keeps its '$' part.
        if (className.lastIndexOf('.') >= 0)
        {
            className = className.substring(className.lastIndexOf('.') + 1);
        }

        TRACE.exiting(SIGNATURE, className);

        return className;
    }

    public static String escapeCRLF (String toEscape)
    {
        StringWriter res = new StringWriter();
        for (int ii = 0; ii < toEscape.length(); ++ii)
        {
            char c = toEscape.charAt(ii);
            // The backslash itself is escaped so that unescapeCRLF can tell a literal "\n" from a
            // newline.
            if (c == '\n')
            {
                res.write("\\n");
            }
            else if (c == '\r')
            {
                res.write("\\r");
            }
            else if (c == '\\')
            {
                res.write("\\\\");
            }
            else
            {
                res.write(c);
            }
        }
        return res.toString();
    }

    public static String unescapeCRLF (String toUnescape)
    {
        StringWriter res = new StringWriter();
        for (int ii = 0; ii < toUnescape.length(); ++ii)
        {
            char c = toUnescape.charAt(ii);
            // A trailing single backslash makes charAt throw StringIndexOutOfBoundsException. An
            // unknown escape keeps both characters.
            if (c == '\\')
            {
                ii++;
                c = toUnescape.charAt(ii);
                if (c == 'n')
                {
                    res.write(0x0A);
                }
                else if (c == 'r')
                {
                    res.write(0x0D);
                }
                else if (c == '\\')
                {
                    res.write('\\');
                }
                else
                {
                    res.write('\\');
                    res.write(c);
                }
            }
            else
            {
                res.write(c);
            }
        }
        return res.toString();
    }

    public static String repeatCharacter (char toRepeat, int times)
    {
        StringBuffer res = new StringBuffer(times);
        for (int ii = 0; ii < times; ++ii)
        {
            res.append(toRepeat);
        }
        return res.toString();
    }
}
