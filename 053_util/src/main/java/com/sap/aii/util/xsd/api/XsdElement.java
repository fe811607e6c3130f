package com.sap.aii.util.xsd.api;

import com.sap.aii.util.misc.api.BabelMessage;
import com.sap.aii.util.xml.xdom.XAttribute;
import com.sap.aii.util.xml.xdom.XDOMException;
import com.sap.aii.util.xml.xdom.XElement;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * <b>XsdElement</b> represents <code>xs:element</code> of the XSD.
 * 
 */
public class XsdElement extends XsdNode {


	/**
	 * Every class in this package declares the same serialization version, so serialized trees
	 * stay readable only while the field layout stays compatible.
	 */
	private static final long serialVersionUID = 42L;

	private static final String MSG_WRONG_VALUE_FORM = "MSG_WRONG_VALUE_FORM";

	/**
	 * The reference to a global element definition or one including a global
	 * type definition.
	 * 
	 * @see XsdElement#setRef(XsdQName)
	 */
	public static final int REF_TO_GLOBAL_ELEMENT = 1;

	/**
	 * The element's type is a reference to a global type definition and the
	 * element is declared locally.
	 */
	public static final int REF_TO_GLOBAL_TYPE = 2;

	/**
	 * The type definition of this element is a locally defined
	 * <code>XsdSimpleType</code>.
	 * 
	 * @see XsdSimpleType
	 * @see XsdElement#setLocalTypeDef(XsdTypeDef)
	 */
	public static final int LOCAL_SIMPLE_TYPE = 3;

	/**
	 * The type definition of this element is a locally defined
	 * <code>XsdComplexType</code>.
	 * 
	 * @see XsdComplexType
	 * @see XsdElement#setLocalTypeDef(XsdTypeDef)
	 */
	public static final int LOCAL_COMPLEX_TYPE = 4;

	/**
	 * The kind of type reference of this element.
	 * 
	 * @see XsdElement#setLocalTypeDef(XsdTypeDef)
	 * @see XsdElement#setGlobalTypeName(XsdQName)
	 * @see XsdElement#setRef(XsdQName)
	 */
	private int typeRefKind = -1;

	private int minOccurs = 1;

	private int maxOccurs = 1;

	private XsdTypeDef typeDef = null;

	private XsdQName type = null;

	private String fixed = null;

	private String form = "unqualified";

	private String defaultValue = null;

	private XsdQName ref = null;

	private boolean _abstract = false;

	private String block = null;

	private String _final = null;

	private boolean nillable = false;

	private XsdQName substitutionGroup = null;

	/**
	 * Shared by every instance and filled once in the static block; it lists the only node types
	 * that may hold an element, so a new container type must be added here as well.
	 */
	private static Set parents = new HashSet();

	static {
		parents.add(XsdSchema.class);
		parents.add(XsdAll.class);
		parents.add(XsdSequence.class);
		parents.add(XsdChoice.class);
	}

	protected Set getAllowedParents() {
		return parents;
	}

	protected XElement saveSpecificity(XElement parent)
		throws XsdException, XDOMException {
		// Attributes are written in a fixed order and only when they differ from their implicit
		// XSD value, so a saved schema carries no redundant defaults.
		XElement el = factory.newXElement(getXNameOfXsdNode("element"));
		// save attributes
		if (type != null) {
			XAttribute attrType =
				attributeFactory.newXAttribute(
					"type",
					getPrefixedTypeName(type));
			el.add(attrType);
		}
		if (ref != null) {
			XAttribute attrRef =
				attributeFactory.newXAttribute("ref", ref.getPrefixedName());
			el.add(attrRef);
		}
		// Occurrence bounds are written only for local declarations, because a global declaration
		// may not carry minOccurs or maxOccurs.
		if (!isGlobal()) {
			// A value of 1 is the XSD default for both bounds, so minOccurs="1" and maxOccurs="1"
			// are never written.
			if (this.minOccurs != 1) {
				XAttribute attrMinOccurs =
					attributeFactory.newXAttribute(
						"minOccurs",
						XsdHelper.getOccurence(minOccurs));
				el.add(attrMinOccurs);
			}
			if (this.maxOccurs != 1) {
				XAttribute attrMaxOccurs =
					attributeFactory.newXAttribute(
						"maxOccurs",
						XsdHelper.getOccurence(maxOccurs));
				el.add(attrMaxOccurs);
			}
		}
		if (_abstract) {
			XAttribute attrAbstract =
				attributeFactory.newXAttribute("abstract", "true");
			el.add(attrAbstract);
		}
		if (defaultValue != null) {
			XAttribute attrDefault =
				attributeFactory.newXAttribute("default", defaultValue);
			el.add(attrDefault);
		}
		if (fixed != null) {
			XAttribute attrFixed =
				attributeFactory.newXAttribute("fixed", fixed);
			el.add(attrFixed);
		}
		// Form is written only when it differs from the schema's elementFormDefault; with a
		// default of "qualified", an element set to "unqualified" gets form="unqualified" and a
		// matching one gets nothing.
		if (form != null && !form.equals(getSchema().getElementFormDefault())) {
			XAttribute attrForm =
				attributeFactory.newXAttribute("form", form);
			el.add(attrForm);
		}
		if (nillable) {
			XAttribute attrNillable =
				attributeFactory.newXAttribute("nillable", "true");
			el.add(attrNillable);
		}
		if (substitutionGroup != null) {
			XAttribute attrSubstitutionGroup =
				attributeFactory.newXAttribute(
					"substitutionGroup",
					substitutionGroup.getPrefixedName());
			el.add(attrSubstitutionGroup);
		}
		// The local type definition is saved as a child after all attributes, which fits the XSD
		// rule that an inline type is nested inside the element.
		if (typeDef != null) {
			typeDef.save(el);
		}
		return el;
	}
	protected void loadSpecificity(
		XElement element,
		XsdSchema schema,
		XsdNode parent)
		throws XsdException {
		// Form starts from the schema default so an element without its own form attribute
		// inherits it; a form attribute found later in the loop overrides it.
		form = getSchema().getElementFormDefault();
		List att = element.getAttributes();
		Iterator iter = att.iterator();
		while (iter.hasNext()) {
			XAttribute a = (XAttribute) iter.next();
			// Only attributes that pass the schema namespace check are read; all others are
			// skipped rather than rejected.
			if (!isSchemaNamespace(a))
				continue;
			if (a.getLocalName().equals("id")) {
				setId(a.getValue());
			} else if (a.getLocalName().equals("name")) {
				setName(a.getValue());
			} else if (a.getLocalName().equals("type")) {
				processType(this, a, element);
			} else if (a.getLocalName().equals("ref")) {
				processRef(this, a, element);
			} else if (a.getLocalName().equals("minOccurs")) {
				setMinOccurs(a.getValue());
			} else if (a.getLocalName().equals("maxOccurs")) {
				setMaxOccurs(a.getValue());
			} else if (a.getLocalName().equals("abstract")) {
				// Any value other than the exact string "true", including "1", is read as false.
				setAbstract(a.getValue().equals("true"));
			} else if (a.getLocalName().equals("block")) {
				// block is not supported
				throwException(a, 1);
			} else if (a.getLocalName().equals("default")) {
				setDefault(a.getValue());
			} else if (a.getLocalName().equals("final")) {
				// final is not supported
				throwException(a, 1);
			} else if (a.getLocalName().equals("fixed")) {
				setFixed(a.getValue());
			} else if (a.getLocalName().equals("form")) {
				setForm(a.getValue());
			} else if (a.getLocalName().equals("nillable")) {
				setNillable(a.getValue().equals("true"));
			} else if (a.getLocalName().equals("substitutionGroup")) {
				processSubstitutionGroup(this, a, element);
			} else {
				// An attribute name not listed above ends loading with an exception instead of
				// being ignored.
				throwNotAllowedAttributeException(a, 2);
			}
		}
		// The element registers itself with its container only after every attribute has been
		// read, so the container sees the final name and reference.
		if (parent instanceof XsdSchema) {
			((XsdSchema) parent).addElement(this);
		} else if (parent instanceof XsdParticle) {
			((XsdParticle) parent).addElement(this);
		} else
			throwException(element, 2);
	}
	/**
	 * Protected constructor.
	 */
	protected XsdElement() {
	}

	/**
	 * Creates an instance of this class and sets it's parental XSD schema to
	 * the given <code>XsdSchema</code>.
	 *  
	 */
	public XsdElement(XsdSchema schema) throws XsdException {
		super(schema);
	}

	/**
	 * Sets the <code>abstract</code> attribute of this element type
	 * definition.
	 *  
	 */
	public void setAbstract(boolean _abstract) {
		this._abstract = _abstract;
	}

	/**
	 * Returns the <code>abstract</code> attribute of this element type
	 * definition.
	 */
	public boolean isAbstract() {

		return _abstract;
	}

	/**
	 * Sets the nillable attribute of the element type definition.
	 *  
	 */
	public void setNillable(boolean nillable) {
		this.nillable = nillable;
	}

	/**
	 * Returns the nillable attribute of the element type definition.
	 */
	public boolean isNillable() {
		return this.nillable;
	}

	/**
	 * Returns the <code>fixed</code> attribute of the element type
	 * definition.
	 */
	public String getFixed() {
		return this.fixed;
	}

	/**
	 * Sets the <code>default</code> attribute of the element type definition.
	 *  
	 */
	public void setDefault(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * Returns the <code>default</code> attribute of the element type
	 * definition.
	 */
	public String getDefault() {
		return this.defaultValue;
	}

	/**
	 * Sets the <code>fixed</code> attribute of the element type definition.
	 */
	public void setFixed(String fixed) {
		this.fixed = fixed;
	}

	/**
	 * Sets the <code>form</code> attribute of the element type definition.
	 */
	public void setForm(String form) throws XsdException {
		// Only the two XSD form values are accepted; anything else throws and leaves the current
		// form unchanged. A null form throws NullPointerException here.
		if (!form.equals("qualified") && !form.equals("unqualified"))
			throw new XsdException(
				new BabelMessage(
					"com.sap.aii.util.xsd.api.rb_XsdParsing." + MSG_WRONG_VALUE_FORM,
					form));
		this.form = form;
	}

	/**
	 * setSubstitutionGroup
	 * set's a substitutionGroup attribute of this element
	 * setter for this attribute
	 */
	public void setSubstitutionGroup(XsdQName substitutionGroup) {
		this.substitutionGroup = substitutionGroup;
	}

	/**
	 * getSubstitutionGroup
	 * function for retrieving a substitutionGroup attribute of this element
	 */

	public XsdQName getSubstitutionGroup() {
		return this.substitutionGroup;
	}

	/**
	 * Returns the <code>form</code> attribute of the element type definition.
	 */
	public String getForm() {
		return this.form;
	}

	/**
	 * Sets a locally defined type.
	 * 
	 * @param typeDef the type definition of the element encapsulated in a
	 * <code>XsdTypeDef</code>.
	 * @see XsdTypeDef
	 * @see XsdSimpleType
	 * @see XsdComplexType
	 */
	public void setLocalTypeDef(XsdTypeDef typeDef) {
		// Passing null clears the local type but leaves typeRefKind and the global type name as
		// they were.
		if (typeDef != null) {
			typeDef.setParent(this);
			if (typeDef instanceof XsdComplexType)
				typeRefKind = LOCAL_COMPLEX_TYPE;
			else
				typeRefKind = LOCAL_SIMPLE_TYPE;
			// A local type and a global type name exclude each other, so setting a local type
			// drops the type name.
			type = null;
		}
		this.typeDef = typeDef;
	}

	/**
	 * Obtains the locally defined type definition.
	 * 
	 * @return A <code>XsdTypeDef</code> contained witin this element.
	 * @see XsdTypeDef
	 * @see XsdSimpleType
	 * @see XsdComplexType
	 */
	public XsdTypeDef getLocalTypeDef() {
		return this.typeDef;
	}

	/**
	 * Sets a global type name.
	 * 
	 * @param typeName A <code>XsdQName</code> contains the name of the global
	 * type definition.
	 * @see XsdQName
	 */
	public void setGlobalTypeName(XsdQName typeName) {
		// Setting a global type name drops any local type, the reverse of setLocalTypeDef.
		this.type = typeName;
		typeRefKind = REF_TO_GLOBAL_TYPE;
		typeDef = null;
	}

	/**
	 * Returns the name of a global type.
	 * 
	 * @return A <code>XsdQName</code> contains the name of the global type
	 * definition.
	 * @see XsdQName
	 */
	public XsdQName getGlobalTypeName() {
		return this.type;
	}

	/**
	 * Sets a reference to a global element or an element containing a global
	 * type defintion.
	 * 
	 * @param elementName a <code>XsdQName</code> contains the name of an element.
	 * @see XsdQName
	 * @see XsdElement#REF_TO_GLOBAL_ELEMENT
	 */
	public void setRef(XsdQName elementName) {
		this.ref = elementName;
		// The kind is switched to an element reference while type and typeDef are kept, so
		// getTypeRefKind shows the last setter called, not which fields are set.
		typeRefKind = REF_TO_GLOBAL_ELEMENT;
	}

	/**
	 * Obtains the reference to some other global element.
	 * 
	 * @return the <code>XsdQName</code> contains the name of the global
	 * element.
	 * @see XsdQName
	 * @see XsdElement#getTypeRefKind()
	 */
	public XsdQName getRef() {
		return this.ref;
	}

	/**
	 * The type reference kind of this element.
	 * 
	 * @return the constant indicating the type reference kind of this element.
	 * @see XsdElement#REF_TO_GLOBAL_ELEMENT
	 * @see XsdElement#REF_TO_GLOBAL_TYPE
	 * @see XsdElement#LOCAL_COMPLEX_TYPE
	 * @see XsdElement#LOCAL_SIMPLE_TYPE
	 */
	public int getTypeRefKind() {
		return this.typeRefKind;
	}

	/**
	 * Obtains the locally defined type definition of this element.
	 * 
	 * @return The <code>XsdTypeDef</code> for this element, or
	 * <code>null</code> when no local type is defined.
	 * @see XsdTypeDef
	 */
	public XsdTypeDef getTypeDef() throws XsdException {
		return typeDef;
	}

	/**
	 * Sets the minimal occurrence value of this element
	 * 
	 * @param value the string value of the minimal number of occurrences
	 * obtained from the xsd.
	 * @throws XsdException
	 */
	public void setMinOccurs(String value) throws XsdException {
		// The false flag tells the helper this is the lower bound; the upper bound passes true.
		minOccurs = XsdHelper.setOccurence(value, false);
	}

	/**
	 * Obtains the minimal number of occurrences of this element.
	 * 
	 * @return the number of minimal occurrences for this element
	 */
	public int getMinOccurs() {
		return this.minOccurs;
	}

	/**
	 * Sets the maximal occurrence value of this element
	 * 
	 * @param value the string value of the maximal number of occurrences
	 * obtained from the xsd.
	 * @throws XsdException
	 */
	public void setMaxOccurs(String value) throws XsdException {
		maxOccurs = XsdHelper.setOccurence(value, true);
	}

	/**
	 * Obtains the maximal number of occurrences of this element.
	 * 
	 * @return the number of maximal occurrences for this element
	 */
	public int getMaxOccurs() {
		return this.maxOccurs;
	}
}
