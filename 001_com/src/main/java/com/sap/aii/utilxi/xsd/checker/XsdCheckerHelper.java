package com.sap.aii.utilxi.xsd.checker;

import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xsd.api.IXsdReferable;
import com.sap.aii.utilxi.xsd.api.XsdAnnotation;
import com.sap.aii.utilxi.xsd.api.XsdElementAttribute;
import com.sap.aii.utilxi.xsd.api.XsdHelper;
import com.sap.aii.utilxi.xsd.api.XsdNode;
import com.sap.aii.utilxi.xsd.api.XsdTypeDef;
import com.sap.aii.utilxi.xsd.validator.XsdValidator;

import java.util.List;

/**
 * Static helpers for the XSD checks; an attribute counts as unset when it is null or empty.
 */
class XsdCheckerHelper {

	/**	Utility method: test whether attribute not set.
	*		@param	attribute	attribute
	*		@return				true if attribute not set
	**/
	static final boolean isAttributeEmpty(String attribute) {
		return (attribute == null || attribute.equals(""));
		}
		
	static final boolean isAttributeEmpty(XName attribute) {
		if (attribute == null) {
			return true;
		}
		// An XName is unset when it is null or its local name is null or "".
		return isAttributeEmpty(attribute.getName());
		}
		
	/**	Utility method: test whether allowed attribute ref not set (for XsdNode).
	*		@param	node	node
	*		@return				true if allowed attribute not set
	**/
	static final boolean isAllowedRefEmpty(XsdNode node) {
		// True unless the node is referable, has a nonempty ref and is not global.
		if (!(node instanceof IXsdReferable))	return true;
		if (isAttributeEmpty(((IXsdReferable) node).getRef()))	return true;
		if (node.isGlobal())													return true;
		return false;
	}
		
	/**	Utility method: test whether node content not set.
	*		@param	node	node
	*		@return				true if node content not set
	**/
	static final boolean isContentEmpty(XsdNode node) {
		// Content is empty when there are no children or the only child is an annotation; two or
		// more children always count as content.
		List children = node.getChildren();
		if (children.size() == 0) {
			return true;
		} else if (children.size() >= 2) {
			return false;
		} else {
			// Assumes getChildren holds only XsdNode instances; any other type throws
			// ClassCastException here.
			XsdNode child = (XsdNode) children.get(0);
			if (child instanceof XsdAnnotation) {
				return true;
				} else {
				return false;
			}
		}
	}

	/**	Utility method: test whether type for XsdElementAttribute not set.
	*		@param	node	node
	*		@return				true if content type not set
	**/
	static final boolean isContentTypeEmpty(XsdElementAttribute node) {
			return (node.getLocalTypeDef() == null);
		}
		
	/**	Utility method: test whether attribute value valid for "http://www.w3.org/2001/XMLSchema" :
	*	if NOT set returns true.
	*		@param	attribute	attribute
	*		@param	type			type
	*		@return			result: true if OK, false if NOK
	**/
	static final boolean checkAttributeValueForTypeNullIsOK
		(XName attribute, String type) {
		if (attribute == null) {
			return true;  // attribute not available : no error
		}
		// Names in the XML Schema namespace are validated on their own name; any other namespace
		// has its QName checked against the given type.
		if ("http://www.w3.org/2001/XMLSchema".equals(attribute.getUri())) {
			return (XsdValidator.testValueValidity(attribute.getName(), null, null, true) == null);
		}
		return XsdValidator.checkValueForType(null, type, attribute.getQName());
	}

	/**	Utility method: test whether attribute value valid for type :
	*	if NOT set returns true.
	*		@param	attribute	attribute
	*		@param	type			type
	*		@return			result: true if OK, false if NOK
	**/
		// xsdValidator : use method for type with regular xsd schema
	static final boolean checkAttributeValueForTypeNullIsOK
		(String attribute, String type) {
		// Only QName values with the "xsd:" prefix go to testValueValidity; any other value or
		// type is checked by checkValueForType.
		if (isAttributeEmpty(attribute)) {
			return true;  // attribute not available : no error
		} else if (!"QName".equals(type)) {
			return XsdValidator.checkValueForType(null, type, attribute);
		} else if (!attribute.startsWith("xsd:")) {
			return XsdValidator.checkValueForType(null, type, attribute );
		} else {
			return (XsdValidator.testValueValidity(attribute, null, null, true) == null);
		}
	}

		/**
		 * Every type definition shares the tag "type", so simple and complex types with the same
		 * name give the same hashcode.
		 */
		private static final String getTag(XsdNode node) {
			if (node instanceof XsdTypeDef) {
				return "type";
			} else {
				return XsdHelper.getTagForNode(node);
			}
		}

	/**	Utility methods: get title/hashcode for XsdElementAttribute attributes.
	*		@param	node								node
	*		@return	hashcode (tag--name) or null if the node has no name
	**/
	static final String getNameTitleHashcode(XsdNode node) {
			if (XsdCheckerHelper.isAttributeEmpty(node.getName())) {
				return null;
			} else if (node instanceof XsdElementAttribute) {
			// Element and attribute hashcodes use the instance QName, for example "element--"
			// followed by that QName.
			return getTag(node)
				+ "--" + ((XsdElementAttribute) node).getInstanceQName();
			} else {
			return getTag(node) + "--" + node.getName();
			}
	}
		
		static final String getRefTitleHashcode(XsdNode node) {
			if (!(node instanceof IXsdReferable))	return null;
			XName ref = ((IXsdReferable) node).getRef();
			if (isAttributeEmpty(ref)) {
				return null;
			} else {
				return getTag(node)
				+ "--" + XsdHelper.getResolvedName(ref);
			}
		}
		
}
