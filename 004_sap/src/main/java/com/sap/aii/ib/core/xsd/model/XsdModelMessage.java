package com.sap.aii.ib.core.xsd.model;

import com.sap.aii.ib.core.xsd.XsdGlobalKey;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xsd.api.XsdElement;
import com.sap.aii.utilxi.xsd.api.XsdSchema;

import java.util.List;

/**
 *  This class models a top level node of category <code>message</code>.
 */
class XsdModelMessage extends XsdModelNodeWithChildren {
	// ===========================================
	// Sub type : Constructor
	// ===========================================
	/** constructor
	 */
	XsdModelMessage(XsdModel aModel, XName aName, XName aElementName) {
		// A null element name creates a message without an element, which every method here
		// tolerates.
		super(aModel, aName);
		if (aElementName == null) element = null;
		else {
			element = new XsdModelElement(this,false,true);
			XsdGlobalKey aKey = new XsdGlobalKey(aElementName, 1);
			// When the element cannot be read from the model, only its name is kept so the
			// reference still shows.
			XsdElement ele = (XsdElement)aModel.readNode(aKey,null);
			if (ele == null) element.setName (aElementName);
			else element.setXsdElement(ele);
		}
	}
	// ===========================================
	// Sub type : service methods
	// ===========================================
	int addChildrenToList(List aList, int aStartIndex){
		// Inserts the single element at the start index but returns that index unchanged rather
		// than one past it.
		if (element == null) return aStartIndex;
		aList.add (aStartIndex, element);
		return aStartIndex;
	}
	void addToSchemaLoc(XsdSchema aSchema, String aFileName){
		if (element != null) element.addToSchemaLoc(aSchema, aFileName);
	}

	/** @see com.sap.aii.ib.core.xsd.model.XsdModelNode#getCategory()
	 */
	public Message getCategory() {
		return CATEGORY;
	}
	String getIdString(){
		return "message";
	}

	/** copies this message together with its element
	 */
	XsdModelNode copyInternal(XsdModelNodeWithChildren parent)
	{
		 // Built with a null element name so no lookup happens; the element, if any, is then
		 // copied from this one.
		 XsdModelMessage lcopiedMessage = new XsdModelMessage(this.model, this.getName(),null);
		 copyCommonAttributes(lcopiedMessage);
		 if (element != null) lcopiedMessage.element = (XsdModelElement)element.copyInternal(
				 										lcopiedMessage);
		 lcopiedMessage.sourceNode = this;
		 return lcopiedMessage;
	}


	// ===========================================
	// Sub type : fields
	// ===========================================

	private XsdModelElement element;

    private static final Message CATEGORY = new BabelMessage (RBL + "MESSAGE");
}
