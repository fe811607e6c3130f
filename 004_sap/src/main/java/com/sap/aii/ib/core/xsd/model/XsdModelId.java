/*
 * Identifies one step on the path from the top of an XSD model down to a node: either a global key
 * or a fixed id string, plus a position among siblings that share that id. Exactly one of key and
 * stringId is set by the constructors, and the other stays null. Equality and hashing use all
 * three fields, so ids can serve as map keys or list entries. serialize and deserialize round-trip
 * the id through a "modelId" element that has a position attribute, an optional stringId attribute
 * and the key as a child element.
 */
package com.sap.aii.ib.core.xsd.model;

import com.sap.aii.ib.core.xsd.XsdGlobalKey;
import com.sap.aii.utilxi.core.strings.StringConversion;
import com.sap.aii.utilxi.xml.xdom.XAttribute;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Iterator;

class XsdModelId implements Serializable{

	/**
	 * Key-based id; XsdModelNode builds one for nodes that have a global key and no id string.
	 */
	XsdModelId(XsdGlobalKey aKey, int aPosition){
		super();
		assert aKey != null: "Key must be not null for XsdModelId";
		key = aKey;
		position = aPosition;
		stringId = null;
	}
	XsdModelId(String aStringId, int aPosition){
		super();
		assert aStringId != null: "StringId must be not null for XsdModelId";
		stringId = aStringId;
		position = aPosition;
		key = null;
	}

	/**
	 * a rough check
	 * the method returns true, if this node, have to be searched in the refed xsdNode
	 *
	 */
	boolean overjumps(){
		// String ids never overjump; for key ids only categories 1 and 2 count, the values
		// XsdModelNode treats as element and attribute.
		if (key == null) return false;
		final int category = key.getCategory();
		return category == 1 ||
				category == 2;
	}

	final XsdGlobalKey key;
	final int position;
	final String stringId;

	private static final long serialVersionUID = 420L;

	public String toString(){
		return super.toString() + key + ' ' + stringId + ' ' + position;
	}

	public boolean equals(Object aOid){
		return aOid instanceof XsdModelId &&
			equals ((XsdModelId)aOid);
	}

	/**
	 * Position is compared first; then a string id decides alone, so a string id never equals a
	 * key id, since the other side's stringId is null.
	 */
	private boolean equals(XsdModelId aOid){
		if (aOid == null) return false;
		if (position != aOid.position) return false;
		if (stringId != null)
			return stringId.equals(aOid.stringId);
		if (key == null) return aOid.key == null && aOid.stringId == null;
		return key.equals(aOid.key);
	}

	public int hashCode(){
		// Hashes the same three fields through List.hashCode, so ids that are equal get the same
		// hash.
		return Arrays.asList(new Object[] {new Integer(position), stringId, key}).hashCode();
	}

	XElement serialize(){
		XElement ret = new XElement(TAG_MODEL_ID);
		ret.add(new XAttribute(ATT_POSITION, StringConversion.int2String(position)));
		if (stringId != null) ret.add(new XAttribute(ATT_STRING_ID, stringId));
		if (key != null) ret.add(key.serialize());
		return ret;
	}
	/**
	 * Returns null on a wrong tag, a missing position attribute, or, without stringId, no child
	 * that parses as a key; a stringId attribute takes precedence over any key child.
	 */
	static XsdModelId deserialize(XElement elem){
		if (!TAG_MODEL_ID.equals(elem.getXName())) return null;
		final String pos = elem.getAttributeValue(ATT_POSITION);
		if (pos == null) return null;
		final int position =  StringConversion.String2int(pos);
		final String stringId = elem.getAttributeValue(ATT_STRING_ID);
		if (stringId == null) {
			XsdGlobalKey key = null;
			Iterator subelements = elem.getSubElements();
			// Stops at the first subelement that XsdGlobalKey.deserialize accepts.
			while (subelements.hasNext() && key == null){
				final XElement sub = (XElement) subelements.next();
				key = XsdGlobalKey.deserialize(sub);
			}
			if  (key == null) return null;
			return new XsdModelId(key, position);
		}
		return new XsdModelId(stringId, position);
	}
	private static final XName TAG_MODEL_ID = XDOMFactory.getXName("modelId");
	private static final XName ATT_POSITION = XDOMFactory.getXName("position");
	private static final XName ATT_STRING_ID = XDOMFactory.getXName("stringId");
}
