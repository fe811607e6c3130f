/*
 * Holds string values addressed by a namespace and name pair, and reads and writes them as
 * sap:Record children of a DynamicConfiguration XML element, plus an optional wsu:Id attribute.
 * The ItemObject base drives parsing and rendering through the readAttributes, readContent,
 * writeAttributes and writeContent hooks, which move data between the XML and the eRecords map.
 * Every map key comes from the static getKey cache, so equal pairs resolve to one shared Key
 * instance across all instances. Accessors, namespace-filtered counting, removal and iteration all
 * work on that one map.
 */
package com.sap.aii.af.sdk.xi.mo.xmb;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.mo.ItemObject;
import com.sap.aii.af.sdk.xi.util.Categories;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

public class DynamicConfiguration extends ItemObject implements Cloneable {

	public static final String VERSION_ID = "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_xisdk_library_module/libm/api/com/sap/aii/af/sdk/xi/mo/xmb/DynamicConfiguration.java#1 $";
	
	private static final Trace TRACE = new Trace(VERSION_ID);
	
	public static final String NSURI = "http://sap.com/xi/XI/Message/30";
	public static final String LCNAME = "DynamicConfiguration";
	public static final String PREFIX = "sap";
	
	// schema local attributes declaration 
	private String aId;
	
	// schema local element declaration
	private Map eRecords = new HashMap();
	
	public DynamicConfiguration() {
		this(NSURI, LCNAME, PREFIX);
	}
	public DynamicConfiguration(String nsuri, String lcname, String defaultPrefix) {
		super(nsuri, lcname, defaultPrefix);
	}
	
	/* (non-Javadoc)
	 * @see com.sap.aii.af.sdk.xi.mo.ItemObject#readAttributes(com.sap.aii.af.sdk.xi.util.XMLScanner)
	 */
	protected void readAttributes(XMLScanner scanner) throws XMLScanException {
		super.readAttributes(scanner);
		XMLScanner.AttributeSet attrs = scanner.getAttributes();
		// Only the attribute in the WS-Security utility namespace with local name Id is taken and
		// all others are ignored; if several match, the last one wins.
		for (int ai = 0; ai < attrs.size(); ai++) {
			String ansuri = attrs.getNSURI(ai);
			String alcname = attrs.getLCName(ai);
			String avalue = attrs.getValue(ai);
			if (ansuri.equals("http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd")
				&& alcname.equals("Id")) {
				aId = avalue;
			}
				
		}
	}
	/* (non-Javadoc)
	 * @see com.sap.aii.af.sdk.xi.mo.ItemObject#writeAttributes(com.sap.aii.af.sdk.xi.util.XMLWriter)
	 */
	protected void writeAttributes(XMLWriter writer) throws IOException {
		super.writeAttributes(writer);
		if (aId != null) {
			String paId = writer.mapNamespaceURIToPrefix("http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd");
			// When the writer has no prefix for that namespace yet, the namespace is declared on
			// this element with the prefix wsu before the Id attribute uses it.
			if (paId == null || paId.length() == 0) {
				paId = "wsu";
				writer.attribute((paId.length() > 0) ? "xmlns:wsu" : "xmlns", "http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd");
			}
			writer.attribute(paId + ":Id", aId);
		}
	}
	/* (non-Javadoc)
	 * @see com.sap.aii.af.sdk.xi.mo.ItemObject#readContent(com.sap.aii.af.sdk.xi.util.XMLScanner)
	 * <xs:complexType name="DynamicConfiguration">      // schema fragment
	 *   <xs:sequence>
	 *     <xs:element ref="sap:Record" minOccurs="0" maxOccurs="unbounded">
	 *       <xs:complexType>
	 *         <xs:attribute ref="sap:namespace" use="required"/>
	 *         <xs:attribute ref="sap:name" use="required"/>
	 *       </xs:complexType>
	 *     </xs:element>
	 *   </xs:sequence>
	 * </xs:complexType>
	 *
	 * <xs:element name="Record">           // schema fragment
	 *   <xs:complexType>
	 *     <xs:simpleContent>
	 *       <xs:extension base="maxString200">
	 *         <xs:attribute name="namespace" use="required" type="maxString255"/>
	 *         <xs:attribute name="name" use="required" type="maxString20"/>
	 *       </xs:extension>
	 *     </xs:simpleContent>
	 *   </xs:complexType>
	 * </xs:element>
	 */
	protected void readContent(XMLScanner scanner) throws XMLScanException {
		final String SIGNATURE = "readContent(XMLScanner)";
		// Consumes consecutive Record elements until the scanner stands at anything else, which is
		// left for the caller.
		while (scanner.atStartElement("http://sap.com/xi/XI/Message/30", "Record")) {
			// retrieve required attribute namespace
			XMLScanner.AttributeSet attrs = scanner.getAttributes();
			String anamespace = attrs.getValue("", "namespace");
			// A missing namespace or name throws and stops reading, while an over-length value
			// only logs a warning and is still stored.
			if (anamespace == null) {
				String etext = "expecting attribute: namespace";
				TRACE.errorT(SIGNATURE, Categories.XI_SDK, etext);
				throw new XMLScanException(etext);
			} else if (anamespace.length() > 255) {
				String etext = "invalid attribute value (maxlength=255): " + anamespace;
				TRACE.warningT(SIGNATURE, Categories.XI_SDK, etext);
			}
			// retrieve required attribute name
			String aname = attrs.getValue("", "name");
			if (aname == null) {
				String etext = "expecting attribute: name";
				TRACE.errorT(SIGNATURE, Categories.XI_SDK, etext);
				throw new XMLScanException(etext);
			} else if (aname.length() > 20) {
				String etext = "invalid attribute value (maxlength=20): " + aname;
				TRACE.warningT(SIGNATURE, Categories.XI_SDK, etext);
			}
			// retrieve Record element
			scanner.next();
			String cvalue = scanner.getValue();
			if (cvalue.length() > 200) {
				String etext = "invalid value (maxlength=200): " + cvalue;
				TRACE.warningT(SIGNATURE, Categories.XI_SDK, etext);
			}
			// collect property
			Key akey = getKey(anamespace, aname);
			// A repeated namespace and name pair overwrites the earlier record, e.g. two Records
			// with namespace urn:a and name b, holding values 1 then 2, leave only 2.
			eRecords.put(akey, cvalue);
			// Consumes the text just read so that the scanner reaches the Record end tag the next
			// check requires.
			scanner.takeCharacters();
			if (!scanner.takeEndElement("http://sap.com/xi/XI/Message/30", "Record")) throw new XMLScanException("expecting end tag: {http://sap.com/xi/XI/Message/30}Record, but found {" + scanner.getNSURI() + "}" + scanner.getLCName() + " at state " + scanner.state());
		}
	}
	/* (non-Javadoc)
	 * @see com.sap.aii.af.sdk.xi.mo.ItemObject#writeContent(com.sap.aii.af.sdk.xi.util.XMLWriter)
	 */
	protected void writeContent(XMLWriter writer) throws IOException {
		if (eRecords != null) {
			String eprefix = writer.mapNamespaceURIToPrefix("http://sap.com/xi/XI/Message/30");
			// An empty prefix means the namespace is the default one, so element names get no
			// colon: prefix sap gives sap:Record, and an empty prefix gives Record.
			String epf = (eprefix.length() > 0)? eprefix + ":": eprefix;
			// Records are written in HashMap iteration order, not in the order they were read or
			// put.
			Iterator i = eRecords.entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry evalue = (Map.Entry) i.next();
				Key akey = (Key) evalue.getKey();
				String eqname = epf + "Record";
				writer.startElement(eqname);
				writer.attribute("namespace", akey.getNamespace());
				writer.attribute("name", akey.getName());
				writer.characters((String) evalue.getValue());
				writer.endElement(eqname);
			}
		}
	}
	// local attribute accessor methods
	public String getId() {
		return aId;
	}
	public void setId(String aId) {
		this.aId = aId;
	}
	// local element accessor methods
	public int size() {
		return eRecords.size();
	}
	/**
	 * Counts by scanning every key, so the cost grows with the total number of records, not with
	 * the namespace's share.
	 */
	public int size(String namespace) {
		int size = 0;
		Iterator it = eRecords.keySet().iterator();
		while (it.hasNext()) {
			Key key = (Key) it.next();
			if (namespace.equals(key.namespace)) ++size; 
		}
		return size;
	}
	public String get(String namespace, String name) {
		return get(getKey(namespace, name));
	}
	public String get(Key key) {
		return (String) eRecords.get(key);
	}
	public String put(String namespace, String name, String value) {
		return put(getKey(namespace, name), value);
	}
	public String put(Key key, String value) {
		return (String) eRecords.put(key, value);
	}
	public String remove(String namespace, String name) {
		return remove(getKey(namespace, name));
	}
	public String remove(Key key) {
		return (String) eRecords.remove(key);
	}
	public void removeAll() {
		eRecords.clear();
	}
	/**
	 * Deletes through the iterator so the map can shrink during the scan; returns how many records
	 * were removed, zero if the namespace has none.
	 */
	public int remove(String namespace) {
		int count = 0;
		Iterator it = eRecords.keySet().iterator();
		while (it.hasNext()) {
			Key key = (Key) it.next();
			if (namespace.equals(key.namespace)) {
				++count;
				it.remove();
			}
		}
		return count;
	}
	public Iterator getKeys() {
		return eRecords.keySet().iterator();
	}
	/**
	 * Returns a filtering view over the live key set, which must not be changed directly while the
	 * iterator is in use.
	 */
	public Iterator getKeys(String namespace) {
			return new PartialIterator(getKeys(), namespace);
	}
	/**
	 * Key's constructor is package-private, so code outside the package obtains keys here,
	 * receiving the cached shared instance.
	 */
	public Key createKey(String namespace, String name) {
		return getKey(namespace, name);
	}
	
	/*
	  * Special container-supporting methods
	 */
	
	/**
	  *	A structured key containing an arbitrary string namespace and
	  *	an arbitrary string name as parts.
  	  *	Key objects are usually cached and not created in application code.
	  *	Two keys are equal if their namespaces and names are equal.
	  *
	  */
	public static class Key implements Serializable
	{
		private String namespace;
		private String name;
		/**
		 * Cached hash of toString; 0 means not yet computed.
		 */
		private int hash;
		
		Key(String namespace, String name) {
			this.namespace = namespace;
			this.name = name;
		}
		public String getNamespace() {
			return namespace;
		}
		public String getName() {
			return name;
		}
		
		/*
			 * @see Object#hashCode()
			 */
		public int hashCode() {
			// The hash derives from the namespace/name text, so namespace a/b with name c and
			// namespace a with name b/c share a hash, while equals still tells them apart.
			if (hash == 0) {
				hash = toString().hashCode();
			}
			return hash;
		}
		/*
		 * @see Object#toString()
		 */
		public String toString() {
			return namespace + '/' + name;
		}
		/*
		 * @see Object#equals(Object)
		  */
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			} else if (obj == null || !(obj instanceof Key)) {
				return false;
			} else {
				return namespace.equals(((Key) obj).namespace) &&
				name.equals(((Key) obj).name);
			}
		}
	}
	/**
	 * Wraps a key iterator and yields only keys whose namespace equals ns. The buffer field holds
	 * the match found by hasNext until next hands it out, so repeated hasNext calls do not skip
	 * keys.
	 */
	static class PartialIterator implements Iterator
	{
		Iterator root;
		String ns;
		Key buffer;
		PartialIterator(Iterator root, String ns) {
			this.root = root;
			this.ns = ns;
		}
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
			if (buffer == null && !hasNext()) {
				throw new NoSuchElementException("no more element available");
			}
			Object obj = buffer;
			buffer = null;
			return obj;
		}
		public void remove() {
			root.remove();
		}
	}
	 
	/**
	 * Two-level static cache, mapping namespace to a map of name to Key; all instances share it
	 * and nothing here removes entries.
	 */
	private static Map nscache = Collections.synchronizedMap(new HashMap());
	/**
	 * Double-checked lookup: the unlocked get serves the common hit, and the recheck inside the
	 * lock makes two threads racing on a new namespace or name end up with the same map and Key.
	 */
	private static Key getKey(String namespace, String name) {
		Map keymap = (Map) nscache.get(namespace);
		if (keymap == null) {
			synchronized (nscache) {
				if ((keymap = (Map) nscache.get(namespace)) == null) {
					keymap = Collections.synchronizedMap(new HashMap());
					nscache.put(namespace, keymap);
				}
			}
		}
		Key key = (Key) keymap.get(name);
		if (key == null) {
			synchronized (keymap) {
				if ((key = (Key) keymap.get(name)) == null) {
					key = new DynamicConfiguration.Key(namespace, name);
					keymap.put(name, key);
				}
			}
		}
		return key;
	}
	
	/**
	 * Copies the record map so that put and remove on the copy leave the original untouched; the
	 * Key objects and String values are shared between both.
	 */
	public synchronized Object clone() {
		try {
			DynamicConfiguration o = (DynamicConfiguration)super.clone();
			o.eRecords = (Map)((HashMap)eRecords).clone();
			return o;
		} catch (CloneNotSupportedException e) {
			// The checked exception is rethrown as an unchecked InternalError, so callers of clone
			// need no catch.
			throw new InternalError();
		}
	}
	
}
