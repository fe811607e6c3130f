package com.sap.aii.messaging.mo;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A namespace context provides an aggregation of namespace
 * prefix -> URI bindings.
 */
public class NamespaceContext
	implements Serializable, Cloneable {

	/**
	 * Namespace prefix bindings by prefix (namespace id).
	 */
	private Hashtable p2nsbindtable = new Hashtable();
	
	/**
	 * Inverted hash table for mapping back
	 * from namespace URI to prefix.
	 */
	private transient Hashtable ns2ptable = new Hashtable();
	
	/**
	 * True if this namespace context is immutable (frozen).
	 */
	private boolean frozen;
	
	/* Predefined XML namespace pfx -> uri mappings (see XML 1.0) */
	private static final String XML_PREFIX = "xml";
	private static final String XML_NSURI = "http://www.w3.org/XML/1999/namespace";
	
	/* Predefined XMLNS namespace pfx -> uri mappings (see XML Namespaces) */
	private static final String XMLNS_PREFIX = "xmlns";
	private static final String XMLNS_NSURI = "http://www.w3.org/2000/xmlns/";
	
	
	/**
	 * Lookup a namespace URI by prefix.
	 * Returns null if there is no such binding.
	 */
	public String mapPrefixToURI(String prefix) {
		// The xml and xmlns prefixes are fixed by the XML namespace rules and never consult the
		// tables. A null prefix throws.
		if (prefix.equals(XML_PREFIX))
			return XML_NSURI;
		if (prefix.equals(XMLNS_PREFIX))
			return XMLNS_PREFIX.equals(prefix) ? XMLNS_NSURI : null;
		NamespaceBinding nsbind =
			(NamespaceBinding)p2nsbindtable.get(prefix);
		return (nsbind != null ? nsbind.getURI() : null);
	}
	
	/**
	 * Lookup a prefix by namespace URI.
	 * Return the last one bound if more than one to same URI.
	 * If the namespace URI is not bound to a prefix, it returns
	 * the null value.
	 */
	public String mapURIToPrefix(String uri) {
		// Reserved URIs map back to their fixed prefixes before the inverse table is consulted.
		if (uri.equals(XML_NSURI))
			return XML_PREFIX;
		if (uri.equals(XMLNS_NSURI))
			return XMLNS_PREFIX;
		return (String)ns2ptable.get(uri);
	}
	
	/**
	 * Create a namespace binding for the given prefix -> uri pair.
	 * The prefix value may be empty (default namespace).
	 */
	public void setBinding(String prefix, String uri) {
		// frozen context must not be changed
		if (frozen || prefix.equals(XML_PREFIX) || prefix.equals(XMLNS_PREFIX))
			return;
		// Both tables are updated together. The inverse table keeps only the latest prefix per
		// URI, so binding one URI to "a" and then "b" maps it back to "b".
		NamespaceBinding old =
			(NamespaceBinding)p2nsbindtable.put(prefix, new NamespaceBinding(prefix, uri));
		if (old != null && prefix.equals(ns2ptable.get(old.getURI()))) {
			ns2ptable.remove(old.getURI());
			for (Enumeration e = p2nsbindtable.elements(); e.hasMoreElements(); ) {
				NamespaceBinding nsbind = (NamespaceBinding)e.nextElement();
				if (nsbind.getURI().equals(old.getURI()))
					ns2ptable.put(nsbind.getURI(), nsbind.getPrefix());
			}
		}
		ns2ptable.put(uri, prefix);
	}
	
	/**
	 * Get an enumeration of all bindings in this context.
	 */
	public Enumeration getBindings() {
		return p2nsbindtable.elements();
	}
	
	/**
	 * Clear all bindings from this context.
	 */
	public void clearBindings() {
		// frozen context must not be changed
		if (frozen)
			return;
		// Both tables are cleared together so the inverse table stays consistent with the forward
		// one.
		p2nsbindtable.clear();
		ns2ptable.clear();
	}
	
	/**
	 * Freeze this namespace context so that bindings
	 * cannot be added or removed.
	 */
	public void freeze() {
		frozen = true;
	}
	
	/**
	 * Answer whether this namespace context is frozen.
	 */
	public boolean isFrozen() {
		return frozen;
	}
	
	
	/**
	 * Clone this namespace context with copies of its binding tables.
	 */
	public synchronized Object clone() {
		try {
			NamespaceContext c = (NamespaceContext)super.clone();
			// The tables are cloned so that bindings added to the copy do not reach the original.
			// The binding objects and the frozen flag carry over as they are.
			c.p2nsbindtable = (Hashtable)p2nsbindtable.clone();
			c.ns2ptable = (Hashtable)ns2ptable.clone();
			return c;
		}
		catch (CloneNotSupportedException e) {
			     // this shouldn't happen, since we are Cloneable
			     throw new InternalError();
		}
	}
	
	/*
	 * Serialization support
	 */
	
	private synchronized void writeObject(java.io.ObjectOutputStream out)
											throws IOException {
		out.defaultWriteObject();
	}
	
	/**
	 * ns2ptable is transient, so it is rebuilt from the forward table after reading. Hashtable
	 * order is unspecified, so when several prefixes share a URI, any one of them may win.
	 */
	private synchronized void readObject(java.io.ObjectInputStream in)
									throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// rebuild the transient inverse table
		ns2ptable = new Hashtable();
		for (Enumeration e = p2nsbindtable.elements(); e.hasMoreElements(); ) {
			NamespaceBinding nsbind = (NamespaceBinding)e.nextElement();
			ns2ptable.put(nsbind.getURI(), nsbind.getPrefix());
		}
	}
	
}
