/*
 * Collects the distinct "name" attribute values found on the children of every "container" element
 * in the decoded XML into a set, which callers can iterate or query by name. Parsing runs in the
 * constructor, so the set is complete once the object exists.
 */
package com.sap.aii.af.service.cpa.impl.cache.directory.helper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class SAICACHEContainer extends AbstractSAICACHEelement {
	private HashSet<String> xml_store = new HashSet<String>();
	private String containerID;
	/**
	 * @param objectID
	 * @param containerID
	 * @param innerBase64EncodedXML
	 */
	public SAICACHEContainer(String objectID, String containerID, String innerBase64EncodedXML) throws SAXException {
		super(objectID, "container", "name", innerBase64EncodedXML);
		this.containerID = containerID;
		// xml_store is initialized only after the super constructor returns, so parsing has to
		// start here and not in the superclass.
		parseInnerXML();
	}
	
	/**
	 * @return the containerID
	 */
	public String getContainerID() {
		return containerID;
	}
	
	@Override
	protected void parseAndPutInStore(Node n) {
		HashMap<String, String> lineAttr = parseAttributes(n, this.attributeName);
		String name = lineAttr.get(this.attributeName);
		// Children without a name, such as whitespace text nodes, are skipped, and repeated names
		// collapse into one entry.
		if (name != null) {
			this.xml_store.add(name);
		}
	}
	
	/**
	 * @return Iterator
	 */
	public Iterator<String> getElementsNames() {
		// HashSet order is unspecified, so names do not come back in document order.
		return this.xml_store.iterator();
	}

	/**
	 * @param name
	 * @return boolean
	 */
	public boolean elementNameExists(String name) {
		return this.xml_store.contains(name);
	}
}
