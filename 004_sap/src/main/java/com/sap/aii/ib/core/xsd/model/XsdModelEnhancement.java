/*
 * Models an enhancement as one named node that pairs an attribute group with an element group,
 * both created under the enhancement's name with the enhancement flag set. Listing, schema output
 * and copying each handle the attribute part first and then the element part. Whether each part
 * appears as its own node or is flattened depends on its visibility, and the list getters return
 * null for a part that is visible.
 */
package com.sap.aii.ib.core.xsd.model;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xsd.api.XsdSchema;

import java.util.List;

class XsdModelEnhancement extends XsdModelNodeWithChildren {
	
	private static final Message CATEGORY = 
		new BabelMessage("com.sap.aii.ib.core.xsd.model.rb_labels.ENHANCEMENT", new Object[0]); 

	
	XsdModelAttributeGroup attributes;
	XsdModelElementGroup elements;

	
	XsdModelEnhancement(XsdModel model, XName name)
	{
		super( model, name );
		attributes = new XsdModelAttributeGroup(this, name, true);
		elements = new XsdModelElementGroup(this, name, true);
	}

	
	int addChildrenToList(List children, int attIndex) 
	{
		int ret;
		if (attributes.isVisible()) {
			children.add(attIndex, attributes);
			ret = attIndex + 1;
		} else {
			ret = attributes.addChildrenToList(children, attIndex);
		}
		if (elements.isVisible()) {
			children.add(elements);
		} else {
			elements.addChildrenToList(children, ret);
		}
		return ret;
	}
	

	void addToSchemaLoc(XsdSchema schema, String name)
	{
		attributes.addToSchemaLoc(schema, name);
		elements.addToSchemaLoc(schema, name);
	}

	
	public Message getCategory() {
		return CATEGORY;
	}
	
	String getIdString() {
		return "enhancement";
	}

	
	/**
	 * Null means the attribute group is a visible node of its own, so attributes are not edited
	 * directly through the enhancement.
	 */
	XsdModelAttributeList getList4Attributes() {
		if (attributes.isVisible()) {
			return null;
		} else {
			return attributes.getList4Attributes();
		}
	}
	
	XsdModelElementList getList4SubElements() {
		if (elements.isVisible()) {
			return null;
		} else {
			return elements.getList4SubElements();
		}
	}
	
	
	XsdModelNode copyInternal(XsdModelNodeWithChildren newParent) {
		// The copy is built from the model and this node's name and is not attached to newParent;
		// both groups are deep-copied with the copy as their parent.
		XsdModelEnhancement lcopiedEnhancement = new XsdModelEnhancement(model, getName());
		copyCommonAttributes(lcopiedEnhancement);
		lcopiedEnhancement.attributes = (XsdModelAttributeGroup)attributes.copyInternal(lcopiedEnhancement);
		lcopiedEnhancement.elements = (XsdModelElementGroup)elements.copyInternal(lcopiedEnhancement);
		lcopiedEnhancement.sourceNode = this;
		return lcopiedEnhancement;
	}
	
}
