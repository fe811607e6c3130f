package com.sap.aii.proxy.generation.core.util;

import com.sap.aii.util.xsd.api.IXsdConstants;
import com.sap.aii.util.xsd.api.XsdQName;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Helpers of the proxy generator: Java keywords and XML Schema names.
 */
public final class Util {

    private static final Set JAVA_KEYWORDS = new HashSet(Arrays.asList(new String[] {
        "abstract", "assert", "boolean", "break", "byte", "case", "catch", "char", "class", "const",
        "continue", "default", "do", "double", "else", "enum", "extends", "final", "finally", "float",
        "for", "goto", "if", "implements", "import", "instanceof", "int", "interface", "long", "native",
        "new", "package", "private", "protected", "public", "return", "short", "static", "strictfp",
        "super", "switch", "synchronized", "this", "throw", "throws", "transient", "try", "void",
        "volatile", "while", "true", "false", "null"}));

    private Util() {
    }

    /** True for a Java keyword or literal, which cannot be used as identifier. */
    public static boolean isJavaKeyWord(String word) {
        return word != null && JAVA_KEYWORDS.contains(word);
    }

    /** True for a namespace of XML Schema itself. */
    public static boolean isSchemaNamespace(String namespaceUri) {
        return IXsdConstants.XSD_NAMESPACE_2001.equals(namespaceUri)
            || IXsdConstants.XSD_NAMESPACE_10_2000.equals(namespaceUri);
    }

    /** True for a name of XML Schema's namespace (a built-in type). */
    public static boolean isXsdType(XsdQName name) {
        return name != null && isSchemaNamespace(name.getNamespaceUri());
    }
}
