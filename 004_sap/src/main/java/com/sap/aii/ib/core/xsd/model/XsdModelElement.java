/*
 * Models one XSD element declaration as an editable tree node. The element's type, attributes and
 * child elements are held in an XsdModelTypeRef. Content is read from an XsdElement by
 * fillElementContent, either at once or later from a pending element stored by setXsdElement,
 * which the first addChildrenToList call then uses. Writing goes the other way: createElement
 * builds a local XsdElement that carries occurrence, addToSchemaLoc adds a global one to the
 * schema, and both let the type reference write its content.
 */
package com.sap.aii.ib.core.xsd.model;

import com.sap.aii.ib.core.xsd.XsdGlobalKey;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.InvalidCallException;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xsd.api.XsdElement;
import com.sap.aii.utilxi.xsd.api.XsdSchema;

import java.util.List;

public class XsdModelElement extends XsdModelNodeWithOccurance implements IXsdModelNodeWithDefault {
	
	private static final Message CATEGORY = new BabelMessage (
		"com.sap.aii.ib.core.xsd.model.rb_labels.ELEMENT", new Object[0]); 
	

	/**
	 * Holds the element's type, attributes and sub-elements; most queries and both write paths
	 * delegate to it. The third constructor leaves it null until copyInternal assigns it.
	 */
	private XsdModelTypeRef typeRef;
	/**
	 * When true, minOccurs is forced to 0 by the constructor and by setMustBeOptional; setting it
	 * back to false does not restore minOccurs.
	 */
	private boolean mustBeOptional;
	private boolean isNillable = false;
	
	/**
	 * Pending source element for lazy filling; it is non-null only between setXsdElement and the
	 * first fill.
	 */
	private XsdElement xsdElement;
	
	
	@Override
	int getKeyCategory() {
		return 1;
	}
	
	/**
	 * Local element inside a parent; the boolean passed to XsdModelTypeRef is true here and false
	 * for the global constructor below.
	 */
	XsdModelElement(XsdModelNodeWithChildren parent, boolean mustBeOptional, boolean viaReference)
	{
		super(parent, viaReference);
		this.typeRef = new XsdModelTypeRef(this, true);
		this.mustBeOptional = mustBeOptional;
		if (mustBeOptional) {
			getOccurance().setMinOccurs(0L);
		}
	}
	
	XsdModelElement(XsdModel model, XName name)
	{
		super(model, name);
		this.typeRef = new XsdModelTypeRef(this, false);
		mustBeOptional = false;
	}
	
	
	/**
	 * Used only by copyInternal, which supplies typeRef, occurrence and the other fields right
	 * after construction.
	 */
	XsdModelElement(XsdModelNodeWithChildren parent, XsdModel model, boolean mustBeOptional)
	{
		super(model, null);
		this.parent = parent;
		this.mustBeOptional = mustBeOptional;
	}
	
	void fillTypeContent(XsdElement element)
	{
		typeRef.fillElAtContent(element);
	}
	
	/**
	 * Copies name, nillable flag, type content, occurrence and description from the parsed
	 * element, then keeps it as the backing node.
	 */
	void fillElementContent(XsdElement element) 
	{
		setName(element.getInstanceQName());
		setNillable(element.isNillable());
		typeRef.fillElAtContent(element);
		transferOccuranceContent(element);
		description.extractDescription(element);
		backingNode = element;
	}
	
	void setXsdElement(XsdElement element)
	{
		this.xsdElement = element;
	}
	
	// fills the content lazily from the pending XSD element, only once
	private void fillElementContentIfRequired()
	{
		// The field is cleared before filling, so a nested call made during the fill finds null
		// and does not start a second fill.
		if( xsdElement != null ){
			XsdElement localXsdElement = xsdElement;
			xsdElement = null;
			fillElementContent( localXsdElement );
		}
	}
	
	
	/**
	 * Fills pending content first so the type reference has children to report, then lets it
	 * insert them from attIndex and return the next free index.
	 */
	int addChildrenToList(List children, int attIndex) {
		fillElementContentIfRequired();
		return typeRef.addChildrenToList(children, attIndex);
	}	

	boolean mustBeVisibleLocal() {
		return true;
	}
	
	@Override
	public Message getCategory() {
		return CATEGORY;
	}

	public String getDefaultValue()
	{
		return typeRef.getDefaultValue();
	}
	
	public CheckMessage setDefaultValue(String defaultValue, boolean onlyTest)
	{
		return typeRef.setDefault(defaultValue, onlyTest);
	}
	
	public XsdModelTypeRef getTypeRef()
	{
		return typeRef;
	}
	
	public boolean mustBeOptional()
	{
		return mustBeOptional;
	}
	
	public void setMustBeOptional(boolean mustBeOptional)
	{
		this.mustBeOptional = mustBeOptional;
		if (mustBeOptional) {
			getOccurance().setMinOccurs(0L);
		}
	}
	
	public boolean isNillable()
	{
		return isNillable;
	}
	
	public void setNillable(boolean isNillable)
	{
		this.isNillable = isNillable;
	}
	
	/**
	 * Throws unless allowsAddActionCodeAttribute holds, so a second action-code attribute is never
	 * added and only removable elements get one.
	 */
	public void addActionCodeAttribute()
	{
		if (!allowsAddActionCodeAttribute()) {
			throw new InvalidCallException(BabelMessage.createFromString("ActionCode attribute must not be added to this element!"));
		}
		XsdModelAttribute lactionCode = new XsdModelAttribute(this, true);
		XsdModelAttributeList lattrList = getList4Attributes();
		lattrList.addAttribute(-1, lactionCode);
	}
	
	public void removeActionCodeAttribute()
	{
		if (!hasActionCodeAttribute()) {
			throw new InvalidCallException(BabelMessage.createFromString("This element does not have an action Code attribute!"));
		}
		XsdModelAttributeList lattrList = getList4Attributes();
		// Treats the first entry of the attribute list as the action-code attribute.
		XsdModelAttribute lactionCode = (XsdModelAttribute)(lattrList.getIterator().next());
		lattrList.remove(lactionCode);
	}
	
	public boolean allowsAddActionCodeAttribute()
	{
		if (!mayBeRemoved()) {
			return false;
		}
		if (hasActionCodeAttribute()) {
			return false;
		}
		return true;
	}
	
	public boolean hasActionCodeAttribute()
	{
		return typeRef.hasActionCode();
	}
	
	@Override
	void addToSchemaLoc(XsdSchema schema, String name)
	{
		XsdElement element = new XsdElement();
		element.setName(getLocName());
		element.setNillable(isNillable);
		typeRef.addToElAtt(element, schema, "E.."+name);
		description.moveToNode(element);
		schema.addElement(element);
	}
	
	/**
	 * Local declaration used inside particles; unlike addToSchemaLoc it writes minOccurs/maxOccurs
	 * through addToXsdOccurance.
	 */
	XsdElement createElement(XsdSchema schema, String helperPrefix)
	{
		XsdElement ret = new XsdElement();
		ret.setName(getLocName());
		ret.setNillable(isNillable);
		addToXsdOccurance(ret);
		typeRef.addToElAtt(ret, schema, helperPrefix);
		description.moveToNode(ret);
		return ret;
	}
	
	
	XsdModelAttributeList getList4Attributes() {
		return typeRef.attributes;
	}
	
	XsdModelElementList getList4SubElements() {
		return typeRef.elements;
	}
	
	boolean mayHaveSiblingElementBehind() {
		return !typeRef.hasChildren();
	}
	

	void removeInternal() {
		parent.getList4SubElements().remove(this);
	}
	
	boolean isSubNodeThatRefersToRecursive(XsdGlobalKey key) {
		// True when the element's type refers to the global item identified by key, which lets the
		// caller detect a recursive definition.
		XsdGlobalKey refKey = typeRef.getReference().getXsdKey();
		return key.equals(refKey);
	}
	
	/**
	 * The type reference is deep-copied with the copy as its new owner, and sourceNode links the
	 * copy back to this node.
	 */
	XsdModelNode copyInternal(XsdModelNodeWithChildren newParent) {
		XsdModelElement lcopiedElement = new XsdModelElement(newParent, model, mustBeOptional);
		copyCommonAttributes(lcopiedElement);
		copyOccurance(lcopiedElement);
		lcopiedElement.typeRef = (XsdModelTypeRef)typeRef.copyAndSetNewPosessor(lcopiedElement);
		lcopiedElement.sourceNode = this;
		lcopiedElement.isNillable = isNillable;
		return lcopiedElement;
	}

	@Override
	public int getPrintStyle() {
		return 2;
	}
	
	
}
