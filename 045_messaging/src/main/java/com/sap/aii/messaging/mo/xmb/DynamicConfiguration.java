package com.sap.aii.messaging.mo.xmb;

import com.sap.aii.af.service.trace.PublicCategories;
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.messaging.mo.ItemObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * <code>DynamicConfiguration</code> is used for providing application-specific
 * information between communicating parties.
 * <p>
 * A <code>DynamicConfiguration</code> in Java has a set of <i>key-value</i> pairs
 * and an optional <code>wsu:Id</code> attribute.
 * An XML fragment for this Java object looks like
 * <pre>
 * &lt;DynamicConfiguration wsu:Id="some-ID"&gt;
 *     &lt;Record namespace="http://..." name="key1"&gt;value1&lt;/Record&gt;
 *     &lt;Record namespace="http://..." name="key2"&gt;value2&lt;/Record&gt;
 *     &lt;Record namespace="http://..." name="key3"&gt;value3&lt;/Record&gt;
 * &lt;/DynamicConfiguration&gt;
 * </pre>
 * i.e. <code>DynamicConfiguration</code> has a set of <i>key-value</i> pairs,
 * each key of which has a namespace and a name.
 * <p>
 * A key object is constructed from a namespace and a name; with a key object
 * you have complete access to the corresponding value.
 *
 * <b>Example.</b>
 * <pre>
 * <font color="#0000FF">// create a dynamic configuration object, and personalize it</font>
 * DynamicConfiguration o = new DynamicConfiguration();
 * o.put("http://mapping.example/javamapping", "input.format", "xml");
 * <font color="#0000FF">// now query the same key and print the value</font>
 * String s = o.get("http://mapping.example/javamapping", "input.format");
 * System.out.println("input.format = " + s);
 *
 * <font color="#0000FF">// iterate over all keys</font>
 * for (Iterator i = o.getKeys(); i.hasNext(); ) {
 *     DynamicConfiguration.Key k = (DynamicConfiguration.Key) i.next();
 *     s = o.get(k);
 *     System.out.println("key = " + k + ", value = " + s);
 * }
 * </pre>
 *
 * @see com.sap.aii.messaging.mo.ItemObject
 */
public class DynamicConfiguration extends ItemObject {
    public static final String VERSION_ID = "$Id: //tc/xi/NW04S_19_REL/src/_adapterframework/_sdk/_xi/java/com/sap/aii/messaging/mo/xmb/DynamicConfiguration.java#1 $";
    
    private static final Trace TRACE = new Trace(VERSION_ID);
    
    /**
     * <code>NSURI</code> is the namespace URI used in the SAP XI Message XML API
     */
    public static final String NSURI   = "http://sap.com/xi/XI/Message/30";
    /**
     * <code>LCNAME</code> is the local element name of the dynamic configuration in the SAP XI Message XML API
     */
    public static final String LCNAME  = "DynamicConfiguration";
    /**
     * <code>PREFIX</code> is the default prefix used in marshaling 
     */
    public static final String PREFIX = "sap";
    
    /**
     * <code>id</code> holds the <code>xsd:ID</code> value.
     * The <code>xsd:ID</code> attribute is <code>wsu:Id</code>
     */
    private String id;
    
    /**
     * records for the dynamic configuration set
     */
    private Map records = new HashMap();
    
    /**
     * Create an empty <code>DynamicConfiguration</code> object, with
     * name <code>&lt;sap:DynamicConfiguration&gt;</code>.
     * 
     */
    public DynamicConfiguration() {
        this(NSURI, LCNAME, PREFIX);
    }
    
    /**
     * Creates a <code>DynamicConfiguration</code> object with a specified
     * namespace URI, local name and prefix.
     * 
     *
     * @param nsuri the namespace URI
     * @param lcname the local name
     * @param prefix the prefix (only the prefix proposed, may be different in marshalling )
     */    
    public DynamicConfiguration(String nsuri, String lcname, String prefix) {
        super(nsuri, lcname, prefix);
    }
    
    /**
     * <code>readAttributes</code> reads the single wsu:Id attribute.
     * 
     *
     * @param scanner the scanner object
     * @exception com.sap.aii.messaging.util.XMLScanException
     *            if error occurred while scanning
     * @see com.sap.aii.messaging.mo.ItemObject#readAttributes(XMLScanner)
     */
    protected void readAttributes(final XMLScanner scanner) throws XMLScanException {
        super.readAttributes(scanner);
        final XMLScanner.AttributeSet attrs = scanner.getAttributes();
        for (int i = 0; i < attrs.size(); i++) {
            final String attrNamespace = attrs.getNSURI(i);
            final String attrName      = attrs.getLCName(i);
            final String attrValue     = attrs.getValue(i);
            // Only an Id attribute in the wsu utility namespace is taken. Other attributes are
            // left to the superclass, and if Id occurs more than once the last one wins.
            if (attrNamespace.equals("http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd") && attrName.equals("Id")) {
                id = attrValue;
            }
        }
    }

    /**
     * Write attributes
     * <p>
     * If an xsd:ID attribute is set, it is written out in addition
     * to the attributes of the parent class.
     * 
     *
     * @param writer the XMLWriter in which we write the xsd:ID attribute
     *          plus attributes in the parent class
     * @throws IOException if the XMLWriter has escalated
     * @see com.sap.aii.messaging.mo.ItemObject#writeAttributes(XMLWriter)
     */
    protected void writeAttributes(final XMLWriter writer) throws IOException {
        super.writeAttributes(writer);
        if (id != null) {
            // If the wsu namespace has no prefix yet, it is declared on this element as "wsu"
            // before the Id attribute that uses it.
            String prefix = writer.mapNamespaceURIToPrefix("http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd");
            if (prefix == null || prefix.length() == 0) {
                prefix = "wsu";
                writer.attribute(prefix.length()>0 ? "xmlns:"+prefix : "xmlns", "http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd");
            }
            writer.attribute(prefix + ":Id", id);
        }
    }

    /**
     * Parses <code>DynamicConfiguration</code> contents
     * <p>
     * If the stream is invalid, i.e. the content of the <code>DynamicConfiguration</code>
     * object is invalid, <code>XMLScanException</code> is thrown,
     * otherwise a new Record will be created.
     * 
     *
     * @param scanner the scanner from which we read the <code>DynamicConfiguration</code>
     * @throws XMLScanException if the scanner has escalated
     * @see com.sap.aii.messaging.mo.ItemObject#readContent(XMLScanner)
     */
    protected void readContent(final XMLScanner scanner) throws XMLScanException {
final String SIGNATURE = "readContent(XMLScanner)";
        // Each Record needs namespace and name attributes; a missing one aborts the parse.
        // Over-long values (namespace > 255, name > 20, value > 200 characters) are only traced as
        // warnings and are still stored.
        while (scanner.atStartElement(NSURI, "Record")) {
            XMLScanner.AttributeSet attrs = scanner.getAttributes();
            String namespace = attrs.getValue("", "namespace");
            if (namespace == null) {
                final String errorText = "expecting attribute: namespace";
                TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, errorText);
                throw new XMLScanException(errorText);
            } else if (namespace.length() > 255) {
                final String errorText = "invalid attribute value (maxlength=255): "+namespace;
                TRACE.warningT(SIGNATURE, PublicCategories.XI_SDK, errorText);
            }
            String name = attrs.getValue("", "name");
            if (name == null) {
                final String errorText = "expecting attribute: name";
                TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, errorText);
                throw new XMLScanException(errorText);
            } else if (name.length() > 20) {
                final String errorText ="invalid attribute value (maxlength=20): "+name;
                TRACE.warningT(SIGNATURE, PublicCategories.XI_SDK, errorText);
            }
            scanner.next();
            // The value is read after stepping past the start tag, so an empty Record yields
            // whatever the scanner reports for empty content.
            String value = scanner.getValue();
            if (value.length() > 200) {
                final String errorText ="invalid value (maxlength=200): "+value;
                TRACE.warningT(SIGNATURE, PublicCategories.XI_SDK, errorText);
            }
            
            Key key = getKey(namespace, name);
            // A later Record with the same namespace and name overwrites the earlier one, so
            // duplicates keep only the last value.
            records.put(key, value);

            // Any remaining character data is consumed before the Record's end tag is required.
            // Anything else at that point fails with the scanner state in the message.
            scanner.takeCharacters();
            if (!scanner.takeEndElement(NSURI, "Record")) {
                throw new XMLScanException("expecting end tag: "
                                           +"{"+NSURI+"}"+"Record"
                                           +", but found "
                                           +"{"+scanner.getNSURI()+"}"+scanner.getLCName()
                                           +" at state "
                                           +scanner.state());
            }
        }
    }

    /**
     * Writes object contents as a marshalled XML fragment to the given <code>XMLWriter</code>.
     * <pre>
     * &lt;DynamicConfiguration&gt;
     *     &lt;Record namespace="ns1" name="name1"&gt;value1&lt;/Record&gt;
     *     &lt;Record namespace="ns2" name="name2"&gt;value2&lt;/Record&gt;
     * &lt;/DynamicConfiguration&gt;
     * </pre>
     * 
     *
     * @param writer
     * @throws IOException If the writer has escalated.
     * @see com.sap.aii.messaging.mo.ItemObject#writeContent(XMLWriter)
     */
    protected void writeContent(final XMLWriter writer) throws IOException {
        if (records != null) {
            // Prefix for the embedded records
            final String prefix = writer.mapNamespaceURIToPrefix(NSURI);
            final String name = prefix.length() > 0 ? prefix + ":" : prefix;
            // Records come out in HashMap iteration order, not insertion or parse order.
            for (Iterator it = records.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry entry = (Map.Entry) it.next();
                Key key = (Key) entry.getKey();
                final String qname = name + "Record";
                writer.startElement(qname);
                writer.attribute("namespace", key.getNamespace());
                writer.attribute("name",      key.getName());
                writer.characters((String) entry.getValue());
                writer.endElement(qname);
            }
        }
    }

    /**
     * This method returns the value of the <code>wsu:Id</code> attribute. The <code>wsu:Id</code>
     * attribute is a unique identifier of the <code>DynamicConfiguration</code> (DC)
     * object in the context of a SOAP message.
     * 
     *
     * @return the value of the <code>wsu:Id</code> attribute
     */
    public String getId() {
        return id;
    }
    
    /**
     * Sets the value of the <code>wsu:Id</code> attribute.
     * 
     *
     * @param id the <code>wsu:Id</code> of this <code>DynamicConfiguration</code> object
     */
    public void setId(final String id) {
        this.id = id;
    }

    /**
     * Returns the number of <i>key-value</i> pairs.
     * 
     *
     * @return the number of <i>key-value</i> pairs
     */
    public int size() {
        return records.size();
    }

    /**
     * Returns the number of <i>key-value</i> pairs in a specified namespace.
     * 
     *
     * @param namespace the name space URI of the keys
     * @return the number of <i>key-value</i> pairs in a specified namespace
     */
    public int size(String namespace) {
        int size = 0;
        for (Iterator it = records.keySet().iterator(); it.hasNext(); ) {
            Key key = (Key) it.next();
            // The namespace argument must not be null, because equals is called on it.
            if (namespace.equals(key.namespace)) {
                size++;
            }
        }
        return size;
    }
    
    /**
     * <code>get</code> sends back the value from the given key.
     * <p>
     * If the specified pair are not there, return null
     * 
     *
     * @param namespace the namespace part of the key
     * @param name the local name part of the key
     * @return the corresponding value
     */
    public String get(String namespace, String name) {
        return get(getKey(namespace, name));
    }

    /**
     * <code>get</code> sends back the value from the given key.
     * <p>
     * If the specified key are not there, return null
     * 
     *
     * @param key the given key
     * @return the corresponding value
     */
    public String get(final Key key) {
        return (String) records.get(key);
    }

    /**
     * Puts a new <i>key-value</i> pairs or sets for a given key a new value.
     * 
     *
     * @param namespace namespace URI part of the key
     * @param name local name part of the key
     * @param value the value
     * @return the old value, <code>null</code> if the pair
     * <i>namespace, name</i> has not been added.
     */
    public String put(String namespace, String name, String value) {
        return put(getKey(namespace, name), value);
    }
    
    /**
     * Puts a new <i>key-value</i> pair or sets for a given key a new value.
     * 
     *
     * @param key the given key
     * @param value the value
     * @return the old value, <code>null</code> if the key has not been added.
     */
    public String put(final Key key, final String value) {
        return (String) records.put(key, value);
    }
    
    /**
     * Removes the key from the <i>key-value</i> pairs.
     * 
     *
     * @param namespace namespace URI part of the key
     * @param name local name part of the key
     * @return the old value, <code>null</code> if not existing
     */
    public String remove(final String namespace, final String name) {
        return remove(getKey(namespace, name));
    }

    /**
     * Removes the key from the <i>key-value</i> pairs.
     * 
     *
     * @param key the given key
     * @return the old value, <code>null</code> if not existing
     */
    public String remove(final Key key) {
        return (String) records.remove(key);
    }
    
    /**
     * Clears up all <i>key-value</i> pairs.
     * 
     */
    public void removeAll() {
        records.clear();
    }
    
    /**
     * Removes all <i>key-value</i> pairs that has the same namespace.
     * 
     *
     * @param namespace the namespace to be removed by
     * @return the number of removed pairs.
     */
    public int remove(String namespace) {
        int count = 0;
        // Removal goes through the key-set iterator so the map can shrink during the scan without
        // a ConcurrentModificationException.
        for (Iterator it = records.keySet().iterator(); it.hasNext(); ) {
            Key key = (Key) it.next();
            if (namespace.equals(key.namespace)) {
                count++;
                it.remove();
            }
        }
        return count;
    }

    /**
     * Creates the full <i>key</i> collection for all the <i>key-value</i> pairs.
     * 
     *
     * @return <code>Key</code> iterator of the full key collection
     */
    public Iterator getKeys() {
        return records.keySet().iterator();
    }
    
    /**
     * Creates a <i>key</i> collection with the given namespace.
     * 
     *
     * @param namespace the given namespace
     * @return <code>Key</code> iterator with the given namespace
     */
    public Iterator getKeys(final String namespace) {
        return new PartialIterator(getKeys(), namespace);
    }

    /**
     * Creates a Key object from a specified namespace and name
     * 
     *
     * @param namespace the given namespace
     * @param name local name
     * @return the corresponding key
     */
    public Key createKey(final String namespace, final String name) {
        return getKey(namespace, name);
    }
    
    /**
     * Key of a <i>record</i>, made of a namespace and a name.
     * It supplies:
     * <ul>
     * <li>Random access for individual <i>Record</i></li>
     * <li>Iteration capability for all <i>Record</i></li>
     * </ul>
     * Keys are created only through <code>createKey</code>.
     * 
     */
    public static class Key implements Serializable {
        private String namespace;
        private String name;
        private int hash;
        
        /**
         * A package private constructor
         * 
         *
         * @param namespace the namespace
         * @param name the local name
         */
        Key(final String namespace, final String name) {
            this.namespace = namespace;
            this.name = name;
        }
        
        /**
         * Returns the namespace URI of this <code>key</code>
         * 
         *
         * @return the namespace URI of this <code>key</code>
         */
        public String getNamespace() {
            return namespace;
        }
        
        /**
         * Returns the name of this key
         * 
         *
         * @return the name of this key
         */
        public String getName() {
            return name;
        }
        
        /** {@inheritDoc} */
        public int hashCode() {
            // The hash is computed lazily from the "namespace/name" form and cached. A string
            // whose hash really is 0 is simply recomputed on every call. For example, namespace
            // "urn:a" with name "x" hashes "urn:a/x".
            if (hash == 0) {
                hash = toString().hashCode();
            }
            return hash;
        }
 
        /** {@inheritDoc} */
        public String toString() {
            return namespace + '/' + name;
        }
    
        /** {@inheritDoc} */
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || !(obj instanceof Key)) {
                return false;
            }
            // Equality compares both parts by value rather than by identity, so a Key deserialized
            // outside the cache still matches an interned one.
            return namespace.equals(((Key) obj).namespace)
                && name.equals(((Key) obj).name);
        }
    }
    //
    // inner class for partial iteration on namespace
    //
    static class PartialIterator implements Iterator {
        Iterator root;
        String ns;
        Key buffer;
        
        PartialIterator(final Iterator root, final String ns) {
            this.root = root;
            this.ns = ns;
        }
        
        /**
         * The next matching key is looked ahead into buffer so that repeated hasNext calls do not
         * skip elements.
         */
        public boolean hasNext() {
            if (buffer != null) {
                return true;
            }
            while (root.hasNext()) {
                Key tmp = (Key) root.next();
                if (ns.equals(tmp.namespace)) {
                    buffer = tmp;
                    return true;
                }
            }
            return false;
        }
        
        public Object next() {
            if (buffer != null || hasNext()) {
                Object obj = buffer;
                buffer = null;
                return obj;
            } else {
                throw new NoSuchElementException("no more element available");
            }
        }
        
        /**
         * This delegates to the root iterator, which has already moved past the buffered key once
         * hasNext has run. Calling it between hasNext and next therefore acts on that lookahead
         * element, not on the element last returned.
         */
        public void remove() {
            root.remove();
        }
    }
    
    //
    // The following cache is implemented to prevent from
    // repeatedly creating duplicate <code>Key</code> objects.
    //
    private static Map namespaceCache = Collections.synchronizedMap(new HashMap());
    
    /**
     * Keys are interned per namespace and name, so equal pairs normally yield the same Key
     * instance. The outer lookups take only the synchronized map's own lock and the inner ones
     * repeat while holding it, so a map is created at most once per namespace. A null namespace or name is stored like any other
     * value, and the resulting Key's equals then throws a NullPointerException when compared.
     */
    private static Key getKey(final String namespace, final String name) {
        Map keymap = (Map) namespaceCache.get(namespace);
        if (keymap == null) {
            synchronized (namespaceCache) {
                if ((keymap = (Map) namespaceCache.get(namespace)) == null) {
                    keymap = Collections.synchronizedMap(new HashMap());
                    namespaceCache.put(namespace, keymap);
                }
            }
        }
        Key key = (Key) keymap.get(name);
        if (key == null) {
            synchronized (keymap) {
                if ((key = (Key) keymap.get(name)) == null) {
                    key = new Key(namespace, name);
                    keymap.put(name, key);
                }
            }
        }
        return key;
    }
}
