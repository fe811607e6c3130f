package com.sap.aii.af.sdk.xi.mo;

import com.sap.aii.af.lib.trace.Trace;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Represents a namespace context, which is a mutable mapping
 * of namespace prefixes to namespace URIs used in a XML fragment.
 *
 */
public class NamespaceContext implements Serializable, Cloneable {

    private static final long serialVersionUID = 21360682170634345L;
    private static final String VERSION_ID = "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_xisdk_library_module/libm/api/com/sap/aii/af/sdk/xi/mo/NamespaceContext.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * Prefix to binding table; insertion order is kept, so getBindings lists bindings in the order
     * they were first set.
     */
    private Map<String, NamespaceBinding> p2nsbindtable =
      Collections.synchronizedMap(new LinkedHashMap<String, NamespaceBinding>());
    /**
     * Reverse URI to prefix table; transient, so readObject rebuilds it from the bindings after
     * deserialization.
     */
    private transient Map<String, String> ns2ptable =
      Collections.synchronizedMap(new LinkedHashMap<String, String>());
    private boolean frozen;

    private static final String XML_PREFIX = "xml";
    private static final String XML_NSURI = "http://www.w3.org/XML/1999/namespace";
    private static final String XMLNS_PREFIX = "xmlns";
    private static final String XMLNS_NSURI = "http://www.w3.org/2000/xmlns/";

    /** Creates a new, empty namespace context.
    */
    public NamespaceContext () {
    }

    /** Maps a prefix to a namespace URI within this context.
        @return the namespace URI to which the prefix is bound, or null of the prefix is unknown here
    */
    public String mapPrefixToURI (String prefix) {
        // The reserved prefixes resolve to their fixed URIs even when no binding was set, and a
        // null prefix throws NullPointerException.
        if ( prefix.equals(XML_PREFIX) ) { // "xml" is bound to a specific URI
            return XML_NSURI;
        } else if ( prefix.equals(XMLNS_PREFIX) ) { // "xmlns" is bound to a specific URI
            return XMLNS_NSURI;
        } else { // look to the map
            NamespaceBinding nsbind = p2nsbindtable.get(prefix);
            return nsbind != null ? nsbind.getURI() : null;
        }
    }

    /** Maps a namespace URI to a prefix within this context.
        @return the prefix bound to the namespace URI, or null if the URI is unknown here
    */
    public String mapURIToPrefix (String uri) {
        if ( uri.equals(XML_NSURI) ) { // "xml" is bound to a specific URI
            return XML_PREFIX;
        } else if ( uri.equals(XMLNS_NSURI) ) { // "xmlns" is bound to a specific URI
            return XMLNS_PREFIX;
        } else { // look to the map
            // When two prefixes were bound to the same URI, the prefix set last wins here.
            return ns2ptable.get(uri);
        }
    }

    /** Sets a prefix to namespace URI binding for this context.
    */
    public void setBinding (String prefix, String uri) {
        // "xml" and "xmlns" are bound to specific URIs
        if ( ! frozen && ! prefix.equals(XML_PREFIX) && ! prefix.equals(XMLNS_PREFIX) ) {
            NamespaceBinding old = p2nsbindtable.put(prefix, new NamespaceBinding(prefix,uri));
            // Rebinding a prefix to a new URI moves the old URI's reverse entry to another prefix
            // still bound to it, or removes it.
            if ( old != null && prefix.equals(ns2ptable.get(old.getURI())) ) {
                ns2ptable.remove(old.getURI());
                for (NamespaceBinding nsbind : p2nsbindtable.values()) {
                    if ( nsbind.getURI().equals(old.getURI()) )
                        ns2ptable.put(nsbind.getURI(), nsbind.getPrefix());
                }
            }
            ns2ptable.put(uri, prefix);
        }
    }

    /** Checks if a given prefix is bound to a namespace URI within this context.
    */
    public boolean prefixBound (String prefix) {
        if ( prefix != null ) {
            return p2nsbindtable.get(prefix) != null;
        } else {
            return false;
        }
    }

    /** Returns all bindings of this context.
    */
    public NamespaceBinding[] getBindings () {
        return p2nsbindtable.values().toArray(new NamespaceBinding[0]);
    }

    /** Removes all bindings of this context.
    */
    public void clearBindings () {
        if ( ! frozen ) {
            p2nsbindtable.clear();
            ns2ptable.clear();
        }
    }

    /** Write protects this context - it is no longer mutable.
    */
    public void freeze () {
        // There is no unfreeze; once set, bindings stay fixed for this instance, and a clone
        // carries the flag along.
        frozen = true;
    }

    /** Checks if this context is frozen.
    */
    public boolean isFrozen () {
        return frozen;
    }

    /** Creates clone of this object.
    */
    public synchronized Object clone () {
        // The fresh maps below stop the clone and this context from sharing bindings; the binding
        // objects themselves are shared.
        String SIGNATURE = "clone()";

        NamespaceContext c = null;
        try {
            // Create a clone of the object.
            c = (NamespaceContext) super.clone();

            // copy the binding table into a new map
            TRACE.debugT(SIGNATURE, "Cloning p2nsbindtable.");
            Map<String, NamespaceBinding> new_p2nsbindtable =
              Collections.synchronizedMap(new LinkedHashMap<String, NamespaceBinding>());
            for (String key : p2nsbindtable.keySet()) {
              NamespaceBinding value = p2nsbindtable.get(key);
              new_p2nsbindtable.put(key, value);
              TRACE.debugT(SIGNATURE, "p2nsbindtable: " + key + ": " + value.getPrefix() + " = " + value.getURI());
            }
            c.p2nsbindtable = new_p2nsbindtable;

            TRACE.debugT(SIGNATURE, "Cloning ns2ptable.");
            Map<String, String> new_ns2ptable = Collections.synchronizedMap(new LinkedHashMap<String, String>());
            for (String key : ns2ptable.keySet()) {
              String value = ns2ptable.get(key);
              new_ns2ptable.put(key, value);
              TRACE.debugT(SIGNATURE, "ns2ptable: " + key + ": " + value);
            }
            c.ns2ptable = new_ns2ptable;

        } catch (CloneNotSupportedException e) {
            // We implement Cloneable so we should never reach here.
            throw new Error(e);
        } catch(Exception e) {
            // Other failures are only logged, so the caller may get a clone whose tables are
            // partly copied, or null.
            TRACE.errorT(SIGNATURE, "Error in namespace context clone. ", new Object[]{e});
        }
        return c;
    }

    /** Stores a copy of this context into the Serializable stream passed.
    */
    private synchronized void writeObject (ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
    }

    /** Reads a stored snapshot of this context from the Serializable stream passed.
    */
    private synchronized void readObject (ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // must re-init ns2ptable, it is transient
        ns2ptable = new Hashtable<String, String>();
        for ( Iterator<NamespaceBinding> it=p2nsbindtable.values().iterator(); it.hasNext(); ) {
            NamespaceBinding nsbind = it.next();
            ns2ptable.put(nsbind.getURI(), nsbind.getPrefix());
        }
    }

    public String toString(){
      return super.toString()+"\r\nURI-Prefix\r\n"+ns2ptable+"\r\nPrefix-Namespace\r\n"+p2nsbindtable;
    }
}
