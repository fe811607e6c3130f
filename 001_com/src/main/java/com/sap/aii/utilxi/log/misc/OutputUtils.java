/*
 * Lays text out in fixed-width columns: strings are cut at newlines and at a width, padded with
 * spaces, and two columns are joined row by row with separators or into an HTML table. combineList
 * wraps through reformatList or splitString, both ending in splitStringWithoutReturns and
 * formatString. splitXmlString separately cuts long XML text into chunks that end between tags,
 * and logStringArray writes such a list to a logger.
 */
package com.sap.aii.utilxi.log.misc;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Utilities that allow to sort of "group" output lines
 */
public class OutputUtils {

	/**
	 * create a string with newlines from list
	 */
	public static String toString(List strings)
	{
		// Each element, the last one included, gets a trailing newline; elements must be Strings
		// or the cast fails.
		StringBuffer sb = new StringBuffer();
		for (int i=0; i<strings.size(); i++)
		{
			String s = (String) strings.get(i);
			sb.append(s + "\n");
		}
		return sb.toString();
	}

	
	public static String formatString(String str, int width) {
		StringBuffer sb = new StringBuffer();
		sb.append(str);
		// Pads with spaces up to width, e.g. ("ab", 5) gives "ab   "; a string already at or over
		// width comes back unchanged.
		while (sb.length() < width) {
			sb.append(" ");
		}
		return sb.toString();
	}
	
	public static String combineHtml(List strings1, List strings2)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("<table>");
		// Rows run to the longer list; a missing or null entry becomes an empty cell.
		int max = Math.max(strings1.size(), strings2.size());
		for (int i=0; i<max; i++)
		{
			String s1 = "";
			String s2 = "";
			if (i < strings1.size() && strings1.get(i) != null) s1 = strings1.get(i).toString();
			if (i < strings2.size() && strings2.get(i) != null) s2 = strings2.get(i).toString();
			sb.append("<tr>");
			sb.append("<td>"+s1+"</td>");
			sb.append("<td>"+s2+"</td>");
			sb.append("</tr>");
		}
		sb.append("</table>");
		return sb.toString();
	}


	/**
	 * combine strings from list strings1 with those from list strings2
	 * (e.g., source code and output from running the code)
	 * @param leftSep left separator
	 * @param centerSep central separator
	 * @param rightSep right separator
	 * @param lineToLine true = print next strings2 line directly, false=concat first all strings2 lines 
	 * @return the combined lines
	 */
	public static List combineList(List strings1, List strings2, int width1, int width2, String leftSep, String centerSep, String rightSep, boolean lineToLine)
	{
		List string1;
		List string2;
		// Here each list is wrapped on its own, so row i pairs the i-th wrapped line of each side,
		// whatever source entry it came from.
		if (!lineToLine)
		{
			string1 = reformatList(strings1, width1);
			string2 = reformatList(strings2, width2);
		}
		else
		{
			int max = Math.max(strings1.size(), strings2.size());
			string1 = new ArrayList();
			string2 = new ArrayList();
			for (int i=0; i<max; i++)
			{
				String s1 = "";
				String s2 = "";
				if (i < strings1.size() && strings1.get(i) != null) s1 = strings1.get(i).toString();
				if (i < strings2.size() && strings2.get(i) != null) s2 = strings2.get(i).toString();
				// Pair i is wrapped, then the shorter side is padded with blank lines of its width
				// so the next pair starts on a shared row; two null or empty entries wrap to
				// nothing and add no rows.
				List l1 = splitString(s1, width1);
				List l2 = splitString(s2, width2);
				int k = Math.max(l1.size(), l2.size());
				for (int j=0; j<k; j++) {
					if (l1.size() == j) l1.add(formatString("", width1));
					if (l2.size() == j) l2.add(formatString("", width2));
				}
				string1.addAll(l1);
				string2.addAll(l2);
			}
		}
		
		// Each row is leftSep + column1 + centerSep + column2 + rightSep; separators "| ", " | ",
		// " |" with width 3 turn "abc" and "x" into "| abc | x   |".
		int max = Math.max(string1.size(), string2.size());
		List res = new ArrayList(max);
		for (int i=0; i<max; i++)
		{
			String s1 = formatString("",width1);
			String s2 = formatString("",width2);
			if (i < string1.size()) s1 = (String)string1.get(i);
			if (i < string2.size()) s2 = (String)string2.get(i);
			res.add(leftSep + s1 + centerSep + s2 + rightSep);
		}
		return res;
	}
	
	public static List reformatList(List strings, int width)
	{
		List res = new ArrayList(strings.size());
		for (int i=0; i<strings.size(); i++)
		{
			String s = (String)strings.get(i);
			List l = splitString(s, width);
			res.addAll(l);
		}
		return res;
	}
	
	/**
	 * split string at newlines and into pieces of length width 
	 * @return list of String (one String for each line) 
	 */
	public static List splitString(String str, int width)
	{
		List lines = new ArrayList();
		// StringTokenizer skips empty tokens, so blank lines vanish and an empty or newline-only
		// string yields no lines.
		StringTokenizer st = new StringTokenizer(str, "\n");
		while (st.hasMoreTokens())
		{
			String t = st.nextToken();
			lines.addAll(splitStringWithoutReturns(t, width));
		}
		return lines;
	}
	
	public static List splitStringWithoutReturns(String str, int width)
	{
		List lines = new ArrayList();
		String res = str;
		// E.g. ("abcdefg", 3) gives "abc", "def", "g  "; an empty string gives one blank line;
		// width must be positive or res never shrinks.
		while (res.length() > width) {
			String s = res.substring(0, width);
			lines.add(s);
			res = res.substring(width, res.length());
		}
		lines.add(formatString(res,width));
		return lines;
	}

    public static List<String> splitXmlString(String longStr, int minLength){
        List<String> result = new ArrayList<>();
        int size = longStr.length();
        // The loop makes blocks + 1 passes, e.g. 4 for 250 characters at minLength 80; once the
        // text is used up nextXmlChunk returns "", which is skipped.
        int blocks = size / minLength;
        int startFrom = 0;
        for (int i = 0; i < blocks + 1; i++){
            String nextChunk = nextXmlChunk(longStr, startFrom, minLength);
            if (! "".equals(nextChunk)) {
                result.add(nextChunk);
                startFrom += nextChunk.length();
            }
        }

        return result;
    }

    /**
     * Logs each element as its own entry, in list order.
     */
    public static void logStringArray(Logger logger, com.sap.aii.utilxi.log.api.Level logLevel, List<String> arr){
        for (String string : arr) {
            logger.log(logLevel, string);
        }
    }

    public static void main(String[] args) {
        splitXmlString("<CacheRefresh><RDT_NAMESPACE><RDS_NAMESPACE><PREFIX>p1</PREFIX><OBJECT_ID>5xYoa1YQNKelDS4rManiiQ==</OBJECT_ID><NAMESPACE>http://xi.com/xiveri/source_amt</NAMESPACE></RDS_NAMESPACE></RDT_NAMESPACE><RDT_EXTRACTOR><TRD_EXTRACTOR><MULTLINE>X</MULTLINE><DATATYPE>xsd:string</DATATYPE><EXTRACTORID>4ZeqQANJEdq3GQALzaMBoQ==</EXTRACTORID><VALUE>/p1:Elements/Element</VALUE><OBJECT_ID>5xYoa1YQNKelDS4rManiiQ==</OBJECT_ID><COBJNS></COBJNS><COBJNAME></COBJNAME><TYPE>XP</TYPE></TRD_EXTRACTOR><TRD_EXTRACTOR><MULTLINE></MULTLINE><DATATYPE>xsd:string</DATATYPE><EXTRACTORID>G+pj4ANKEdqwowALzaMBoQ==</EXTRACTORID><VALUE>FIRST</VALUE><OBJECT_ID>5xYoa1YQNKelDS4rManiiQ==</OBJECT_ID><COBJNS></COBJNS><COBJNAME></COBJNAME><TYPE>KO</TYPE></TRD_EXTRACTOR><TRD_EXTRACTOR><MULTLINE>X</MULTLINE><DATATYPE>xsd:string</DATATYPE><EXTRACTORID>DoJiIANKEdqodQALzaMBoQ==</EXTRACTORID><VALUE>/p1:Elements/Element</VALUE><OBJECT_ID>5xYoa1YQNKelDS4rManiiQ==", 80);
    }

    private static String nextXmlChunk(String longStr, int startFrom, int minLength) {
        // A tail shorter than minLength is returned whole, which is the empty string at the end of
        // the text.
        if (longStr.length() - startFrom < minLength) return longStr.substring(startFrom);


        StringBuffer sb = new StringBuffer(minLength);

        sb.append(longStr.subSequence(startFrom, startFrom + minLength));
        startFrom += minLength;

        // Characters are added one by one until the last two are both break characters (<, >,
        // space or newline), e.g. "><", or the text ends.
        while ((! isXmlTerminateCharacter (sb.charAt(sb.length() - 1)) || ! isXmlTerminateCharacter (sb.charAt(sb.length() - 2))) && longStr.length() > startFrom) {
            sb.append(longStr.charAt(startFrom));
            startFrom++;
        }

        // The last character is dropped, so a chunk stopped at "><" ends on ">" and the next one,
        // which the caller starts at this chunk's length, opens with "<".
        if (longStr.length() >= startFrom){
            sb.replace(sb.length() - 1, sb.length(), "");
            startFrom--;
        }

        return sb.toString();
    }


    private static boolean isXmlTerminateCharacter(char ch){
        switch(ch){
			case '<'  :
            case '>'  :
            case ' '  :
            case '\n' : return true;

            default        : return false;
        }

    }

}
