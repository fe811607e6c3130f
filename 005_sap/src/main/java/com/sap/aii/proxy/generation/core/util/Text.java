/*
 * Assembles generated source text in a growing buffer, with indentation always given as a count of
 * spaces. Callers append raw text or indented lines and read the result with getText. The static
 * pp indents every line of an existing string. The comment-marker and TAB constants are public
 * values for callers.
 */
package com.sap.aii.proxy.generation.core.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

public class Text {
    public static final String START_COMMENT = "/*";
    public static final String END_COMMENT = "*/";
    public static final String START_DOC_COMMENT = "/**";
    public static final String LINE_COMMENT = "//";
    public static final String NEWLINE = "\n";

    private StringBuffer text;
    public static final int TAB = 4;

    /**
     * The initial content is the indent followed by s.
     */
    public Text(String s, int space) {
        text = new StringBuffer(spaces(space) + s);
    }

    public Text(String s) {
        this(s, 0);
    }

    public Text() {
        this("");
    }

    /**
     * Returns the given number of spaces. Zero or a negative count yields an empty string.
     */
    public String spaces(int number) {
        StringBuffer space = new StringBuffer();
        for (int i = 0; i < number; i++)
            space.append(" ");
        return new String(space);
    }

    public void addText(String source) {
        text.append(source);
    }

    /**
     * Unlike addText, this ends the appended text with a newline.
     */
    public void addTextLine(String source, int space) {
        this.addText(spaces(space) + source);
        text.append(NEWLINE);
    }

    /**
     * Returns a snapshot, so later appends do not alter the returned string.
     */
    public String getText() {
        return new String(text);
    }

    private static String tab(int length) {
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < length; i++) {
            s.append(" ");
        }
        return new String(s);
    }

    /**
     * tabs counts spaces, not multiples of TAB. readLine strips line endings, so every output line
     * ends in "\n", including a last line that had none, and "\r\n" becomes "\n". An empty input
     * gives an empty result.
     */
    public static String pp(String s, int tabs) {
        StringBuffer result = new StringBuffer();
        BufferedReader stream = new BufferedReader(new StringReader(s));
        int i = 0;
        try {
            String line;
            while ((line = stream.readLine()) != null) {
                result.append(tab(tabs) + line + "\n");
            }
        }
        catch (IOException ioe) {}
        return new String(result);
    }
}
