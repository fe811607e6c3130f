package com.sap.aii.ib.core.xsd.model;

import com.sap.aii.ib.core.xsd.XsdGlobalKey;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InvalidCallException;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xsd.api.XsdSchema;
import com.sap.aii.utilxi.xsd.api.XsdTypeDef;

import java.util.List;

/**
 * This class represents a global type used as top level node in the schema model
 */
public class XsdModelType extends XsdModelNodeWithChildren implements IXsdModelNodeWithTypeRef {

	/**
	 * Both category labels are created once and shared by every instance, so getCategory returns
	 * the same object for equal categories.
	 */
	private static final Message CATEGORY_SIMPLE = 
		new BabelMessage("com.sap.aii.ib.core.xsd.model.rb_labels.SIMPLE_TYPE", new Object[0]);
	private static final Message CATEGORY_COMPLEX = 
		new BabelMessage("com.sap.aii.ib.core.xsd.model.rb_labels.COMPLEX_TYPE", new Object[0]);

	/**
	 * the type behind this type node
	 */
	private XsdModelTypeRef typeRef;

	/**
	 * <code>true</code> if the type content has been retrieved
	 */
	private boolean isFilled = false;

	XsdModelType(XsdModel model, XName typeName) {
		super(model, typeName);
		// The type node owns its type reference; the false flag is passed unchanged, and all
		// children, attributes and sub-elements are reached through this reference.
		typeRef = new XsdModelTypeRef(this, false);
	}

	/**
	 * Creates a type that reflects the element contained in a typeRef
	 * It is inserted as top level type
	 * @param extended
	 */
	XsdModelType(XsdModelTypeRef extended, XName typeName) {
		// The node is built from the node behind the extended reference, then renamed and hidden,
		// so it starts as an invisible top-level copy under a new name.
		super((XsdModelNodeWithChildren) extended.node, true);
		typeRef = new XsdModelTypeRef(this, false);
		setName(typeName);
		setVisibility(false);// this is new one -> by default not visible
	}

	/**
	 * A category of -1 marks a global type key; fillTypeContent and isSubNodeThatRefersToRecursive
	 * use the same value.
	 */
	int getKeyCategory() {
		return -1;
	}

	/**
	 * Fills the content of the type referred behind this reference
	 */
	private void fillTypeContent() {
		// The content is read at most once; later calls return at once, even when the first read
		// found no definition.
		if (isFilled) return;

		XsdTypeDef typeDef =
			(XsdTypeDef) model.readNode(
				new XsdGlobalKey(getName(), -1),
				null);
		// When the model has no definition for this name, isFilled stays false and the next call
		// reads again.
		if (typeDef != null)
			fillTypeContent(typeDef);
	}

	/**
	 * Fills the content of the type referred behind this reference
	 */
	void fillTypeContent(XsdTypeDef typeDef) {
		typeRef.fillTypeContent(typeDef);
		// The flag is set only after the content is in place, so a failing fill leaves the type
		// unfilled.
		isFilled = true;
	}

	/**
	 * inheritdoc
	 */
	int addChildrenToList(List children, int attIndex) {
		// Children are filled lazily here, so the first listing of children triggers the schema
		// read.
		fillTypeContent();
		return typeRef.addChildrenToList(children, attIndex);
	}

	public Message getCategory() {
		// The category depends only on whether the reference has children: with none the type
		// counts as simple, otherwise as complex.
		if (typeRef.hasChildren())
			return CATEGORY_COMPLEX;
		else
			return CATEGORY_SIMPLE;
	}

	public boolean isComplex() {
		return typeRef.hasChildren();
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.ib.core.xsd.model.IXsdModelNodeWithTypeRef#getTypeRef()
	 */
	public XsdModelTypeRef getTypeRef() {
		return typeRef;
	}

	public boolean allowsAddActionCodeAttribute() {
		// An action code may only be added to a complex type that has none yet.
		if (!typeRef.hasChildren())
			return false;
			
		if (typeRef.hasActionCode())
			return false;			
			
		return true;
	}
	
	/**
	 * Adds an action code attribute - to be used with complex types
	 */
	public void addActionCodeAttribute() {
		// The same check as allowsAddActionCodeAttribute runs here, so callers that skip it get an
		// InvalidCallException instead of a duplicate attribute.
		if (!allowsAddActionCodeAttribute())
			throw new InvalidCallException(BabelMessage.createFromString("ActionCode attribute must not be added to this type!"));
		
		// insert the attribute
		XsdModelAttribute actionCode = new XsdModelAttribute(this, true);
		XsdModelAttributeList attrList = getList4Attributes();
		// An index of -1 is passed to the attribute list to place the new attribute.
		attrList.addAttribute(-1, actionCode);
	}
	
	/**
	 * Removes the defined attribute 'actionCode'
	 */
	public void removeActionCodeAttribute() {
		// Removing when no action code exists throws rather than doing nothing.
		if (!typeRef.hasActionCode())
			throw new InvalidCallException(BabelMessage.createFromString("This type does not have an action Code attribute!"));
			
		XsdModelAttributeList attrList = getList4Attributes();
		XsdModelAttribute actionCode = typeRef.getActionCode();
		attrList.remove(actionCode);
	}
	
	/**
	 * Indicates if this type defines an attribute ActionCode
	 * @return boolean
	 */
	public boolean hasActionCodeAttribute(){
		return typeRef.hasActionCode();
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.ib.core.xsd.model.XsdModelNode#addToSchemaLoc(com.sap.aii.utilxi.xsd.api.XsdSchema, java.lang.String)
	 */
	void addToSchemaLoc(XsdSchema schema, String ns) {
		XsdTypeDef typeDef = typeRef.createTypeDef(schema, ns);
		// The definition gets this node's local name before it is registered in the schema.
		typeDef.setName(getLocName());
		schema.addTypeDef(typeDef);
	}
	
	/* (non-Javadoc)
	 * @see com.sap.aii.ib.core.xsd.model.XsdModelNodeWithChildren#getList4Attributes()
	 */
	XsdModelAttributeList getList4Attributes() {
		return typeRef.attributes;
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.ib.core.xsd.model.XsdModelNodeWithChildren#getList4SubElements()
	 */
	XsdModelElementList getList4SubElements() {
		return typeRef.elements;
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.ib.core.xsd.model.XsdModelNodeWithChildren#isSubNodeThatRefersToRecursive(com.sap.aii.ib.core.xsd.XsdGlobalKey)
	 */
	boolean isSubNodeThatRefersToRecursive(XsdGlobalKey key) {
		// Only a global type key (category -1) with the same name counts as a recursive reference
		// to this type.
		return -1 == key.getCategory() && key.getXName().equals(getName());
	}

	/**
	 * Creates a copy of this object
	 * @return XsdModelNode the copy
	 */
	XsdModelNode copyInternal(XsdModelNodeWithChildren newParent) {
		XsdModelType copiedType = new XsdModelType(model, getName());
		copyCommonAttributes(copiedType);

		// The type reference is copied with the copy as its new owner, so the two nodes never
		// share child lists.
		copiedType.typeRef = (XsdModelTypeRef) typeRef.copyAndSetNewPosessor(copiedType);

		copiedType.parent = newParent;
		// The fill state is carried over so the copy does not read the schema again; sourceNode
		// points back to this original.
		copiedType.isFilled = isFilled;
		copiedType.sourceNode = this;
		return copiedType;
	}

}
