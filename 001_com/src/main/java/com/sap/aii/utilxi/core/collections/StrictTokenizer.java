package com.sap.aii.utilxi.core.collections;

import com.sap.aii.utilxi.log.api.Logger;

import java.util.Vector;

/**
 * Class StrictTokenizer
 *
 * This is a simple tokenizer. Unlike
 * <code>java.util.StringTokenizer</code> it also returns empty
 * tokens, e.g. an empty string yields one empty token.
 *
 */

public class StrictTokenizer
{
	/**
	 * The logger is used only by the demonstration in main.
	 */
	private static final Logger sLogger = Logger.getLogger(StrictTokenizer.class.getName());
	
    // private members

    private Vector v    = new Vector();
    /**
     * Index of the next token to hand out. It only increases, so a tokenizer can be read only
     * once.
     */
    private int    current  = 0;

    // constructor

    public StrictTokenizer(String str, char delim)
    {
        // A null string yields no tokens at all, while "" yields one empty token.
        if (str == null)
            return;

        StringBuffer buf = new StringBuffer(str);
        // A trailing delimiter makes the loop emit the final token too. For example, "a,,b" gives
        // "a", "", "b", and "," gives two empty tokens.
        buf.append(delim);

        int bufLength = buf.length();

        int startIndex = 0;

        for (int i = 0; i < bufLength; i++)
        {
            if (buf.charAt(i) == delim) {
                // The substring is empty when two delimiters are adjacent, which is how empty
                // tokens are kept.
                v.addElement(buf.substring(startIndex, i));
                startIndex = i + 1;
            }
        }
    }

    // public methods

    /**
     * Returns true if there are more tokens else false.
     */

    public boolean hasMoreTokens()
    {
        return current < v.size();
    }

    /**
     * Returns the next token.
     */

    public String nextToken()
    {
        // Returns null instead of throwing once the tokens are exhausted.
        if (current >= v.size())
            return null;
        else
            return (String)(v.elementAt(current++));
    }
    

    /**
     * Logs the tokens of sample inputs, including null, empty and delimiter-only strings, to show
     * the rules above.
     */
    public static void main(String aArgs[])
    {
        tokenize("bla,fasel,hurz");
        tokenize(null);
        tokenize("");
        tokenize(",");
        tokenize(",,");
    }

    private static void tokenize(String aString)
    {
        StrictTokenizer t = new StrictTokenizer(aString, ',');
        while(t.hasMoreTokens()) 
        {
            // Each token is shown in angle brackets, so empty tokens stay visible in the log.
            sLogger.error("<" + t.nextToken() + ">");
        }
        sLogger.error("--------");
    }
}
