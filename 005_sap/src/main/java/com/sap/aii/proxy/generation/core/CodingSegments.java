/*
 * Collects the Java source fragments that the generator concatenates into code, so spacing and
 * punctuation stay consistent across the generated output.
 */
package com.sap.aii.proxy.generation.core;

interface CodingSegments {
    
    /**
     * The Unicode escape yields a semicolon despite the name, so END_LINE terminates a generated
     * statement.
     */
    static final String COLON ="\u003B";
    /**
     * Taken from the JVM running the generator, so generated files use that platform's line
     * separator.
     */
    static final String NEW_LINE = System.getProperty("line.separator");
    static final String END_LINE = COLON + NEW_LINE;
    static final String RETURN = "return ";
    static final String NEW = "new ";
    /**
     * IS and IS_EQUAL carry spaces on both sides, and fragments such as RETURN and NEW carry a
     * trailing space, so callers need not add their own spaces.
     */
    static final String IS = " = ";
    static final String IS_EQUAL = " == ";
    static final String THIS = "this.";
    static final String V_THIS = "this";
    static final String SUPER = "super";
    static final String SPACE = " ";
    static final String COMMA = ", ";
    static final String DOT = ".";
    static final String LINE_COMMENT = " // ";
    
    static final String NULL = "null";
    
    static final String LEFT_BRACE = "{";
    static final String RIGHT_BRACE = "}";
    static final String LEFT_BRACKET = "[";
    static final String RIGHT_BRACKET = "]";
    static final String BRACKETS = "[]";
    static final String LEFT_PARENTHESIS = "(";
    static final String RIGHT_PARENTHESIS = ")";
    static final String PARENTHESIS = "()";
   
    
    static final String TRY = "try {";
    /**
     * CATCH starts with the closing brace of the preceding try block.
     */
    static final String CATCH = "}catch (";
    static final String IF = "if (";
    static final String INSTANCEOF =" instanceof ";
    static final String THROW = " throw ";
    static final String OR = " || ";
    static final String ELSE = " else ";
    
    static final String FAULT = "fault";
    static final String PLUS = " + ";
    static final String EQUALS = ".equals(";
    static final String QUOTE = "\"";
    
    static final String UNDER_SCORE = "_";
    
    static final String FOR = "for (";
    static final String SMALER = " < ";
    static final String ZERO = "0";
    static final String LENGTH = ".length";
    static final String PLUS_PLUS = "++";
   
}
