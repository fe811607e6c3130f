package com.sap.aii.af.sdk.xi.util;

/**
 * One prefix to namespace URI declaration kept by {@link XMLNamespaceContext}. A binding remembers
 * the binding of the same prefix and the binding of the same URI that it hides, so the context can
 * restore both when the declaring scope ends.
 */
class XMLNamespaceBinding
{
    private final String prefix;
    private final String uri;
    /**
     * Null when this binding hides no earlier binding of the same prefix. It is set after
     * construction by the context, not by the constructor.
     */
    private XMLNamespaceBinding prefixAncestor;
    /**
     * Null when no earlier binding of the same URI is hidden. It is set the same way as the prefix
     * ancestor.
     */
    private XMLNamespaceBinding uriAncestor;

    XMLNamespaceBinding(String prefix, String uri)
    {
        this.prefix = prefix;
        this.uri = uri;
    }

    String getPrefix()
    {
        return prefix;
    }

    String getURI()
    {
        return uri;
    }

    /** The earlier binding of the same prefix, hidden by this one. */
    XMLNamespaceBinding getPrefixAncestor()
    {
        return prefixAncestor;
    }

    void setPrefixAncestor(XMLNamespaceBinding ancestor)
    {
        this.prefixAncestor = ancestor;
    }

    /** The earlier binding of the same URI, hidden by this one. */
    XMLNamespaceBinding getURIAncestor()
    {
        return uriAncestor;
    }

    void setURIAncestor(XMLNamespaceBinding ancestor)
    {
        this.uriAncestor = ancestor;
    }
}
