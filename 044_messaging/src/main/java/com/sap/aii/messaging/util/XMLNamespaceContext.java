package com.sap.aii.messaging.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;

/**
 * Scoped prefix/URI bindings: one table per direction, plus a stack of bindings separated by scope
 * markers so up() can undo a scope.
 */
class XMLNamespaceContext {
    private Stack nsdeclstack = new Stack();
    private Hashtable nsuritable = new Hashtable();
    private Hashtable nsprefixtable = new Hashtable();

    private static final Object SCOPE_BOUNDARY = new Object();

    private static final String XML_PREFIX = "xml";
    private static final String XML_NSURI =
	"http://www.w3.org/XML/1999/namespace";
    private static final String XMLNS_PREFIX = "xmlns";
    private static final String XMLNS_NSURI = "http://www.w3.org/2000/xmlns/";

    /**
     * The xml and xmlns prefixes are fixed and never looked up in the tables.
     */
    public String mapPrefixToURI(String prefix) {
	if (prefix.equals(XML_PREFIX)) {
	    return XML_NSURI;
	} else if (prefix.equals(XMLNS_PREFIX)) {
	    return XMLNS_NSURI;
	}

	XMLNamespaceBinding bp =
	    (XMLNamespaceBinding) nsuritable.get(prefix);
	return (bp != null) ? bp.getURI() : null;
    }

    /**
     * When nonempty is true and the current binding uses the empty prefix, older bindings for the
     * same URI are searched for a prefix that still maps back to it.
     */
    public String mapURIToPrefix(String uri, boolean nonempty) {
	if (uri.equals(XML_NSURI)) {
	    return XML_PREFIX;
	} else if (uri.equals(XMLNS_NSURI)) {
	    return XMLNS_PREFIX;
	}

	String prefix = null;
	XMLNamespaceBinding bp =
	    (XMLNamespaceBinding) nsprefixtable.get(uri);

	if (bp != null && uri.equals(bp.getURI())) {
	    // we have a mapping successfully
	    prefix = bp.getPrefix();

	    // if we need to map uri to a non-empty prefix,
	    // search ancestry for another prefix that maps
	    // to the same uri that is a non-empty prefix
	    if (!nonempty || prefix.length() > 0) {
		return prefix;
	    }

	    // else, find the uri ancestor which has a non-empty prefix
	    do {
		bp = bp.getURIAncestor();

		if (bp == null) {
		    break;
		}

		// we have a binding ancestor:
		// if the prefix is non-empty, and
		// this prefix reverses to the same uri
		// then return the prefix
		String bpprefix = bp.getPrefix();

		if (bpprefix.length() > 0) {
		    // A shadowed prefix may now point to another URI, so it is only returned if it still
		    // resolves to this URI.
		    if (uri.equals(((XMLNamespaceBinding) nsuritable.get(
							   bpprefix)).getURI())) {
			return bpprefix;
		    }
		}
	    } while (true);
	}

	return prefix;
    }

    public String mapURIToPrefix(String uri) {
	return mapURIToPrefix(uri, true);
    }

    Enumeration getBindings() {
	return nsuritable.elements();
    }

    public Enumeration getPrefixes() {
	return nsuritable.keys();
    }

    /**
     * New bindings remember the bindings they shadow for both prefix and URI so up() can restore
     * them.
     */
    public void setBinding(String prefix, String uri) {
	XMLNamespaceBinding binding = new XMLNamespaceBinding(prefix, uri);
	XMLNamespaceBinding oldprefixbinding =
	    (XMLNamespaceBinding) nsuritable.get(prefix);
	XMLNamespaceBinding olduribinding =
	    (XMLNamespaceBinding) nsprefixtable.get(uri);

	if (oldprefixbinding != null) {
	    binding.setPrefixAncestor(oldprefixbinding);

	    String olduri = oldprefixbinding.getURI();

	    if (prefix.equals(((XMLNamespaceBinding) nsprefixtable.get(
							  olduri)).getPrefix())) {
		// the old uri's prefix is now shadowed by the new binding
		nsprefixtable.put(olduri, binding);
	    }
	}

	if (olduribinding != null) {
	    binding.setURIAncestor(olduribinding);
	}

	nsuritable.put(prefix, binding);
	nsprefixtable.put(uri, binding);
	nsdeclstack.push(binding);
    }

    public void down() {
	nsdeclstack.push(SCOPE_BOUNDARY);
    }

    /**
     * Pops and undoes bindings in reverse order until the scope marker from the matching down();
     * with no marker it empties the stack.
     */
    public void up() {
	// restore the XML Namespace Binding table entries from
	// saved values and clear up when we cross the scope
	// boundary marker
	while (!nsdeclstack.empty()) {
	    Object top = nsdeclstack.pop();

	    if (XMLNamespaceContext.SCOPE_BOUNDARY == top) {
		break; // found and thrown away the boundary
	    }

	    // restore the prefix binding table to previous binding
	    XMLNamespaceBinding binding = (XMLNamespaceBinding) top;
	    String bindingprefix = binding.getPrefix();
	    String bindinguri = binding.getURI();
	    XMLNamespaceBinding prefixancestor = binding.getPrefixAncestor();
	    XMLNamespaceBinding uriancestor = binding.getURIAncestor();

	    if (prefixancestor != null) {
		nsuritable.put(bindingprefix, prefixancestor);

		String olduri = prefixancestor.getURI();

		if (bindingprefix.equals(((XMLNamespaceBinding) nsprefixtable.get(
								  olduri)).getPrefix())) {
		    // restore prefix ancestor binding into the nsprefixtable
		    nsprefixtable.put(olduri, prefixancestor);
		}
	    } else {
		nsuritable.remove(bindingprefix);
	    }

	    if (uriancestor != null) {
		nsprefixtable.put(bindinguri, uriancestor);
	    } else {
		nsprefixtable.remove(bindinguri);
	    }
	}
    }

    public void clear() {
	nsdeclstack.clear();
	nsuritable.clear();
	nsprefixtable.clear();
    }
}
