/*
 * Converts property lines to XML and back: serializeProperties writes one properties element
 * holding one property element per line, and deserializeProperties rebuilds lines from those
 * property elements. Each field goes into an attribute named in PropertyTagLib except the value,
 * which becomes element text. toArray turns the collected list into a typed array.
 */
package com.sap.aii.ib.core.serialization.gen.property;

import com.sap.aii.ib.bom.gen.property.Property;
import com.sap.aii.ib.core.serialization.gen.SerializationOptions;
import com.sap.aii.ib.core.serialization.gen.exceptionHandling.SerializationException;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.utilxi.xml.api.XMLException;
import com.sap.aii.utilxi.xml.api.XMLStream;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Has only static methods and a private constructor; it implements PropertyTagLib just to use the
 * tag and attribute constants without qualification.
 */
public class PropertySerializationService implements PropertyTagLib {
	private static final Logger logger = Logger.getLogger(PropertySerializationService.class.getName());

	/** to prevent instantiation */
	private PropertySerializationService() {
	}

	public static void serializeProperties(Property.RelationalLine[] lines, XMLStream xmlStream, SerializationOptions serializationOptions)
			throws SerializationException, XMLException {
		// never serialize an empty set
		if (lines.length == 0)
			return;
		xmlStream.openTag(TAG_PROPERTIES);
		// now append each property
		for (int i = 0; i < lines.length; i++) {
			Property.RelationalLine prop = lines[i];
			xmlStream.openTag(TAG_PROPERTY);
			xmlStream.addAttr(ATTR_ID, prop.hostId);
			// The guid is written in hex form and read back with parseHexGUID at deserialization.
			xmlStream.addAttr(ATTR_PROPGUID, prop.guid.toHexString());
			xmlStream.addAttr(ATTR_PROPNAME, prop.name);
			// The counter is written as a decimal string, for example 3 becomes "3", and is parsed
			// back with Integer.parseInt when the attribute is non-empty.
			xmlStream.addAttr(ATTR_PROPCOUNT, new Integer(prop.counter).toString());
			xmlStream.addAttr(ATTR_PROPTYPE, prop.propType);
			xmlStream.addAttr(ATTR_PROPVTYPE, prop.valueType);
			xmlStream.addAttr(ATTR_PROPDIRECTION, prop.direction);
			// A null or nil parent guid leaves the attribute out entirely, so on reading the new
			// line keeps its default parentguid.
			if (prop.parentguid != null && !prop.parentguid.isNil())
				xmlStream.addAttr(ATTR_PROPPARGUID, prop.parentguid.toHexString());
			xmlStream.addText(prop.value);
			xmlStream.closeTag();
		}
		xmlStream.closeTag(TAG_PROPERTIES);
	}
	
	/**
	 * Rebuilds property lines from the first of the given elements. Direction is read back when
	 * present, otherwise it keeps the default of a new line. The options argument is not used.
	 */
	public static Property.RelationalLine[] deserializeProperties(XElement[] xElements, SerializationOptions serializationOptions) throws SerializationException {
		if (xElements.length == 0)
			return toArray(Collections.EMPTY_LIST);
		// Only the first element is searched for direct property children; any further elements in
		// the array are not read.
		XElement[] xProperties = XDOMHelper.selectSubElements(xElements[0], TAG_PROPERTY);
		// Properties are optional !
		if (xProperties.length == 0)
			return toArray(Collections.EMPTY_LIST);
		List list = new ArrayList();
		for (int i = 0; i < xProperties.length; i++) {
			// Each field whose attribute is absent or fails to parse keeps the value the
			// RelationalLine constructor gave it.
			Property.RelationalLine propDbLine = new Property.RelationalLine();
			// HostID
			propDbLine.hostId = xProperties[i].getAttributeValue(ATTR_ID);
			// NAME
			propDbLine.name = xProperties[i].getAttributeValue(ATTR_PROPNAME);
			// GUID (parse errors are ignored)
			try {
				propDbLine.guid = GUIDFactory.getInstance().parseHexGUID(
						xProperties[i].getAttributeValue(ATTR_PROPGUID));
			} catch (Exception ignoreSTG001) {
			}
			// get value
			propDbLine.value = xProperties[i].getText();
			// COUNTER
			if (xProperties[i].getAttributeValue(ATTR_PROPCOUNT).length() > 0)
				propDbLine.counter = Integer.parseInt(xProperties[i].getAttributeValue(ATTR_PROPCOUNT));
			// TYPE
			propDbLine.propType = xProperties[i].getAttributeValue(ATTR_PROPTYPE);
			// ValueType
			propDbLine.valueType = xProperties[i].getAttributeValue(ATTR_PROPVTYPE);
			// DIRECTION (optional)
			if (xProperties[i].getAttributeValue(ATTR_PROPDIRECTION) != null)
				propDbLine.direction = xProperties[i].getAttributeValue(ATTR_PROPDIRECTION);
			// PARENT GUID (optional)
			if (xProperties[i].getAttributeValue(ATTR_PROPPARGUID)!=null){
				try{
					propDbLine.parentguid = GUIDFactory.getInstance().parseHexGUID(
						xProperties[i].getAttributeValue(ATTR_PROPPARGUID));
				}catch(Exception ignoreSTG003){}
				}
			list.add(propDbLine);
		}
		return toArray(list);
	}
	
	/**
	 * Copies the raw list into a typed array by casting each element, so every element must be a
	 * RelationalLine or a ClassCastException is thrown; a null or empty list gives a zero-length
	 * array.
	 */
	private static Property.RelationalLine[] toArray(List list) {
		if (list == null || list.isEmpty())
			return new Property.RelationalLine[] {};
		Object[] objects = list.toArray();
		Property.RelationalLine[] arr = new Property.RelationalLine[objects.length];
		for (int i = 0; i < objects.length; i++)
			arr[i] = (Property.RelationalLine) objects[i];
		return arr;
	}
}
