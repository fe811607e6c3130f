package com.sap.aii.utilxi.core.strings;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The words that cannot be used as Java identifiers.
 */
public final class JavaKeywords {

    /** The reserved keywords of the Java language. */
    private static final Set<String> KEYWORDS = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(
        "abstract", "assert", "boolean", "break", "byte", "case", "catch", "char", "class", "const",
        "continue", "default", "do", "double", "else", "enum", "extends", "final", "finally", "float",
        "for", "goto", "if", "implements", "import", "instanceof", "int", "interface", "long", "native",
        "new", "package", "private", "protected", "public", "return", "short", "static", "strictfp",
        "super", "switch", "synchronized", "this", "throw", "throws", "transient", "try", "void",
        "volatile", "while")));

    /** The keywords and the literals true, false and null. */
    private static final Set<String> EXTENDED;

    static {
        // This is a copy, so adding the literals leaves KEYWORDS unchanged. true, false and null
        // are literals, not keywords, yet none of them can be an identifier.
        Set<String> s = new HashSet<String>(KEYWORDS);
        s.add("true");
        s.add("false");
        s.add("null");
        EXTENDED = Collections.unmodifiableSet(s);
    }

    private JavaKeywords() {
    }

    /**
     * @return the reserved keywords
     */
    public static Set<String> getKeywordSet() {
        // The set is unmodifiable, so callers can share it; any attempt to change it throws
        // UnsupportedOperationException.
        return KEYWORDS;
    }

    /**
     * @return the reserved keywords and the literals true, false and null
     */
    public static Set<String> getExtendedSet() {
        return EXTENDED;
    }
}
