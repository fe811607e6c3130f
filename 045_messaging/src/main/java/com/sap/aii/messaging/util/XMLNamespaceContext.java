package com.sap.aii.messaging.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;

class XMLNamespaceContext {
	
	/** declaration history, separated by scope boundaries */
	private Stack nsdeclstack = new Stack();
	
	/** prefix to namespace uri lookup table */
	private Hashtable nsuritable = new Hashtable();
	
	/** namespace uri to prefix lookup table */
	private Hashtable nsprefixtable = new Hashtable();
	
	private static final Object SCOPE_BOUNDARY = new Object();
	private static final String XML_PREFIX     = "xml";
	private static final String XMLNS_PREFIX   = "xmlns";
	private static final String XML_NSURI   = "http://www.w3.org/XML/1999/namespace";
	private static final String XMLNS_NSURI = "http://www.w3.org/2000/xmlns/";
	
	public String mapPrefixToURI(String prefix) {
		// pre-defined namespace
		if (prefix.equals(XML_PREFIX)) {
			return XML_NSURI;
		} else if (prefix.equals(XMLNS_PREFIX)) {
			return XMLNS_NSURI;
		} else {
			XMLNamespaceBinding bp = (XMLNamespaceBinding)nsuritable.get(prefix);
			return (bp != null) ? bp.getURI() : null;
		}
	}
	
	public String mapURIToPrefix(String uri) {
		// pre-defined namespace
		if (uri.equals(XML_NSURI)) {
			return XML_PREFIX;
		} else if (uri.equals(XMLNS_NSURI)) {
			return XMLNS_PREFIX;
		} else {
			XMLNamespaceBinding bp = (XMLNamespaceBinding)nsprefixtable.get(uri);
			// namespace declared ?
			return (bp != null && uri.equals(bp.getURI())) ? bp.getPrefix() : null;
		}
	}

	Enumeration getBindings() {
		return nsuritable.elements();
	}

	public Enumeration getPrefixes() {
		return nsuritable.keys();
	}
	
	/**
	 * Adds the new binding on top of any binding with the same prefix or the same URI. The older
	 * ones are kept as ancestors so up() can put them back. The binding is pushed on the history
	 * for the current scope.
	 */
	public void setBinding(String prefix,String uri) {
		XMLNamespaceBinding binding = new XMLNamespaceBinding(prefix,uri);
		
		// decls with equal prefix
		XMLNamespaceBinding oldprefixbinding = (XMLNamespaceBinding)nsuritable.get(prefix);
		// decls patching the same uri
		XMLNamespaceBinding olduribinding = (XMLNamespaceBinding)nsprefixtable.get(uri);
		
		if (oldprefixbinding != null) {
			// register shadow
			binding.setPrefixAncestor(oldprefixbinding);
			String olduri = oldprefixbinding.getURI();
			// If the old URI was reached through this same prefix, that URI's entry now points at
			// the new binding.
			if (prefix.equals(((XMLNamespaceBinding)nsprefixtable.get(olduri)).getPrefix())) {
				// the old URI is no longer reachable through this prefix
				nsprefixtable.put(olduri,binding);
			}
		}
		
		if (olduribinding != null) {
			// register URI ancestor
			binding.setURIAncestor(olduribinding);
		}
		
		// establish crosslinks between decls
		nsuritable.put(prefix,binding);
		nsprefixtable.put(uri,binding);
		
		// add to history
		nsdeclstack.push(binding);
	}
	
	public void down() {
		// scope boundary
		nsdeclstack.push(SCOPE_BOUNDARY);
	}

	/**
	 * Pops the history back to the last scope boundary. It undoes the bindings newest first and
	 * puts back each prefix and URI ancestor. If no boundary is on the stack, the whole history is
	 * popped.
	 */
	public void up() {
		while (!nsdeclstack.empty()) {
			Object top = nsdeclstack.pop();
			if (SCOPE_BOUNDARY.equals(top)) {
				// new scope detected
				break;
			} else {
				XMLNamespaceBinding binding = (XMLNamespaceBinding)top;
				String bindingprefix = binding.getPrefix();
				String bindinguri    = binding.getURI();
				XMLNamespaceBinding prefixancestor = binding.getPrefixAncestor();
				XMLNamespaceBinding uriancestor = binding.getURIAncestor();
				if (prefixancestor != null) {
					// replace the already defined prefix with ancestor
					nsuritable.put(bindingprefix,prefixancestor);
					String olduri = prefixancestor.getURI();
					// The URI entry goes back to the ancestor only if it is currently held through
					// this prefix.
					if (bindingprefix.equals(((XMLNamespaceBinding)nsprefixtable.get(olduri)).getPrefix())) {
						// make the shadowed decl the main decl for this URI
						nsprefixtable.put(olduri,prefixancestor);
					}
				} else {
					// no ancestor
					nsuritable.remove(bindingprefix);
				}

				// remove the decl from URI splicing table
				if (uriancestor != null) {
					// replace the already defined uri with ancestor
					nsprefixtable.put(bindinguri,uriancestor);
				} else {
					// no ancestor
					nsprefixtable.remove(bindinguri);
				}
			}
		}
	}
	
	public void clear() {
		nsdeclstack.clear();
		nsuritable.clear();
		nsprefixtable.clear();
	}
	
}
