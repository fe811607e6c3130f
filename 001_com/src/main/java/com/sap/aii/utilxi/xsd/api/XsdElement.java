package com.sap.aii.utilxi.xsd.api;

import com.sap.aii.utilxi.xml.xdom.XAttribute;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A node for element declarations (xs:element) of the XSD schema. Can be a global declaration if it is a child of the
 * schema element, otherwise it is a local declaration.
 * 
 */
public class XsdElement extends XsdElementAttribute implements IXsdOccurences {
    private static final long serialVersionUID = 42L;

    /**
     * Values returned by getTypeRefKind; -1 means none was set.
     */
    public static final int REF_TO_GLOBAL_ELEMENT = 1;
    public static final int REF_TO_GLOBAL_TYPE = 2;
    public static final int LOCAL_SIMPLE_TYPE = 3;
    public static final int LOCAL_COMPLEX_TYPE = 4;

    /**
     * Records only the last setter that supplied a non-null value; clearing a setter with null
     * does not reset it.
     */
    private int typeRefKind = -1;

    /**
     * XSD defaults; save omits either attribute while it equals 1.
     */
    private long minOccurs = 1;
    private long maxOccurs = 1;

    /**
     * Raw attribute text kept as given, even when conversion rejected it.
     */
    private String minOccursValue = null;
    private String maxOccursValue = null;

    private XsdTypeDef typeDef = null;
    private boolean _abstract = false;
    private String block = null;
    private String _final = null;
    private boolean nillable = false;
    private XName substitutionGroup = null;

    private List<XsdElementConstraint> constraints = null;

    private static Set<Class> parents = new HashSet<Class>();

    static {
        parents.add(XsdSchema.class);
        parents.add(XsdAll.class);
        parents.add(XsdSequence.class);
        parents.add(XsdChoice.class);
    }

    Set<Class> getAllowedParents() {
        return parents;
    }

    XElement saveSpecificity() throws XsdException, XDOMException {
        XElement el = new XElement(getXNameOfXsdNode("element"));
        // saveRef writes the type and ref attributes; with a null name it is expected to write
        // nothing.
        saveRef(el,
                "type",
                getGlobalTypeName());
        saveRef(el,
                "ref",
                getRef());
        //Top-Level-Elements do not have minOccurs/maxOccurs...          
        if (!isGlobal()) {
            if (minOccurs != 1) {
                XAttribute attrMinOccurs = new XAttribute("minOccurs", XsdHelper.getOccurence(minOccurs));
                el.add(attrMinOccurs);
            }
            if (maxOccurs != 1) {
                XAttribute attrMaxOccurs = new XAttribute("maxOccurs", XsdHelper.getOccurence(maxOccurs));
                el.add(attrMaxOccurs);
            }
        }
        if (getDefault() != null) {
            XAttribute attrDefault = new XAttribute("default", getDefault());
            el.add(attrDefault);
        }
        saveForm(el);
        if (_abstract) {
            XAttribute attrAbstract =
                new XAttribute("abstract", XsdPackageConstants.L_TRUE);
            el.add(attrAbstract);
        }
        if (block != null) {
            XAttribute attrBlock = new XAttribute("block", block);
            el.add(attrBlock);
        }
        if (_final != null) {
            XAttribute attrFinal = new XAttribute("final", _final);
            el.add(attrFinal);
        }
        if (getFixed() != null) {
            XAttribute attrFixed = new XAttribute("fixed", getFixed());
            el.add(attrFixed);
        }
        if (nillable) {
            XAttribute attrNillable =
                new XAttribute("nillable", XsdPackageConstants.L_TRUE);
            el.add(attrNillable);
        }
        saveRef(el,
                "substitutionGroup",
                substitutionGroup);
        if (typeDef != null) {
            typeDef.save(el);
        }
        List<XsdElementConstraint> list = getConstraints();
        for (int i = 0; i < list.size(); i++) {
            XsdElementConstraint constraint = list.get(i);
            constraint.save(el);
        }
        return el;
    }

    void loadSpecificity(XElement element, XsdNode parent) throws XsdException {
        Iterator iter = element.getAttributes();
        while (iter.hasNext()) {
            XAttribute a = (XAttribute)iter.next();
            if (!isSchemaNamespace(a)) {
                continue;
            }
            if (a.getName().equals("id")) {
                setId(a.getValue());
            } else if (a.getName().equals("name")) {
                setName(a.getValue());
            } else if (a.getName().equals("type")) {
                processType(this, a, element);
            } else if (a.getName().equals("ref")) {
                processRef(this, a, element);
            } else if (a.getName().equals("minOccurs")) {
                setMinOccurs(a.getValue());
            } else if (a.getName().equals("maxOccurs")) {
                setMaxOccurs(a.getValue());
            } else if (a.getName().equals("abstract")) {
                // Both "true" and "1" count as true, matching the XSD boolean lexical forms.
                setAbstract(a.getValue().equals(XsdPackageConstants.L_TRUE) || a.getValue().equals("1"));
            } else if (a.getName().equals("block")) {
                setBlock(a.getValue());
            } else if (a.getName().equals("default")) {
                setDefault(a.getValue());
            } else if (a.getName().equals("final")) {
                setFinal(a.getValue());
            } else if (a.getName().equals("fixed")) {
                setFixed(a.getValue());
            } else if (a.getName().equals("form")) {
                setForm(a.getValue());
            } else if (a.getName().equals("nillable")) {
                setNillable(a.getValue().equals(XsdPackageConstants.L_TRUE) || a.getValue().equals("1"));
            } else if (a.getName().equals("substitutionGroup")) {
                processSubstitutionGroup(this, a, element);
            } else {
                throwNotAllowedAttributeException(a, element);
            }
        }
        if (parent == null) {
            //Early Return
            return;
        }

        // A global element may not carry a form attribute, so one read from the schema is reported
        // as a wrong value.
        if (parent instanceof XsdSchema) {
            if (getFormValue() != null) {
                throwWrongAttributeValueException(getFormValue(), "form", this);
            }
            ((XsdSchema)parent).addElement(this);
        } else if (parent instanceof XsdParticle) {
            ((XsdParticle)parent).addElement(this);
        } else {
            throwNotAllowedElementException(element);
        }
    }

    List<XsdNode> getChildrenWithoutAnnotation() {
        List<XsdNode> children = new ArrayList<XsdNode>();
        if (typeDef != null) {
            children.add(typeDef);
        }
        // Type definition comes before constraints, matching the XSD content order.
        children.addAll(getConstraints());
        return Collections.unmodifiableList(children);
    }

    /**
     * Sets the block attribute of this node. null means no block is defined.
     * 
     * @param block
     *            the block
     */
    public void setBlock(String block) {
        this.block = block;
    }

    /**
     * Returns the block attribute of this node. null means no block is defined.
     * 
     * @return the block
     */
    public String getBlock() {
        return block;
    }

    /**
     * Sets the final attribute of this node. null means no finalization is defined.
     * 
     * @param _final
     *            the finalization
     */
    public void setFinal(String _final) {
        this._final = _final;
    }

    /**
     * Returns the final attribute of this node. null means no finalization is defined.
     * 
     * @return the final
     */
    public String getFinal() {
        return _final;
    }

    /**
     * Sets the abstractness of this node.
     * 
     * @param _abstract
     *            if true the node is abstract, otherwise not
     */
    public void setAbstract(boolean _abstract) {
        this._abstract = _abstract;
    }

    /**
     * Returns if this node is abstract.
     * 
     * @return if true the node is abstract, otherwise not
     */
    public boolean isAbstract() {
        return _abstract;
    }

    /**
     * See isNillable().
     * 
     * @param nillable
     *            the nillable property of this node
     */
    public void setNillable(boolean nillable) {
        this.nillable = nillable;
    }

    /**
     * Returns the nillable property of this node.
     * 
     * @return true if the node is nillable, otherwiese false
     */
    public boolean isNillable() {
        return nillable;
    }

    /**
     * Returns the default value for form attributes.
     * 
     * @return null if there is no global schema range, or "qualified" or "unqualified"
     */
    public String getFormDefault() {
        XsdSchema schema = getSchema();
        if (schema == null) {
            return null;
        }
        return schema.getElementFormDefault();
    }

    /**
     * Sets the name of a (global) element which this element may replace in instance documents.
     * 
     * @param substitutionGroup
     *            the name of the global element
     */
    public void setSubstitutionGroup(XName substitutionGroup) {
        this.substitutionGroup = substitutionGroup;
    }

    /**
     * Returns the name of a (global) element which this element may replace in instance documents.
     * 
     * @return the name of the global element. If none if defined null is returned.
     */
    public XName getSubstitutionGroup() {
        return substitutionGroup;
    }

    /**
     * Sets a local type definition for this element. Sets the {@link #typeDef} child reference to the type definition.
     * 
     * @param typeDef
     *            the type definition
     */
    public void setLocalTypeDef(XsdTypeDef typeDef) {
        if (typeDef != null) {
            // Any type definition that is not complex is recorded as a local simple type.
            if (typeDef instanceof XsdComplexType) {
                typeRefKind = LOCAL_COMPLEX_TYPE;
            } else {
                typeRefKind = LOCAL_SIMPLE_TYPE;
            }
            // Parent is notified before the field is set; null clears the field but leaves
            // typeRefKind unchanged.
            typeDef.addNotify(this);
        }
        this.typeDef = typeDef;
    }

    /**
     * Same as setLocalTypeDef, but throws an exception if a content child is already set.
     * 
     * @param typeDef
     *            the type definition
     */
    void setLocalTypeDef2(XsdTypeDef typeDef) throws XsdException {
        if (this.typeDef != null) {
            throwDoubleContentChildException(this, "simpleType | complexType");
        }
        // Constraints must follow the type definition, so a type arriving after a key, keyref or
        // unique is an order error.
        if (!getConstraints().isEmpty()) {
            throwWrongContentOrderException(this,
                                            "key | keyref | unique, "
                                            + XsdHelper.getTagForNode(typeDef));
        }
        setLocalTypeDef(typeDef);
    }

    /**
     * Returns the local type definition of this element. Returns null if no local type definition exists.
     * 
     * @return the type definition
     */
    public XsdTypeDef getLocalTypeDef() {
        return typeDef;
    }

    /**
     * Sets the global type name of this element.
     * 
     * @param typeName
     *            the type name
     */
    public void setGlobalTypeName(XName typeName) {
        super.setGlobalTypeName(typeName);
        // Null keeps the previous kind, so clearing the type name does not reset typeRefKind.
        if (typeName != null) {
            typeRefKind = REF_TO_GLOBAL_TYPE;
        }
    }

    /**
     * Sets the reference of this element. If the reference is not null it means that this element is a reference
     * declaration.
     * 
     * @param ref
     *            the reference
     */
    public void setRef(XName ref) {
        super.setRef(ref);
        // Checks the value after super.setRef, so a subclass override of getRef decides the kind.
        if (getRef() != null) {
            typeRefKind = REF_TO_GLOBAL_ELEMENT;
        }
    }

    /**
     * Returns a value which represents the type reference kind, i.e. if the reference is defined by a global type
     * name, by a reference or by {@link #typeDef}. If none is defined -1 is returned.
     * 
     * @return -1, or the local/global/reference state of the type definition (see the constants {@link #REF_TO_GLOBAL_ELEMENT}, {@link #REF_TO_GLOBAL_TYPE} and {@link #LOCAL_SIMPLE_TYPE} {@link #LOCAL_COMPLEX_TYPE}
     */
    public int getTypeRefKind() {
        return typeRefKind;
    }

    /**
     * Returns the type definition if set, null if not.
     * 
     * @return the type definition
     */
    public XsdTypeDef getTypeDef() {
        return typeDef;
    }

    public void setMinOccurs(String value) throws XsdException {
        minOccursValue = value;
        // Third argument is true only for maxOccurs; it is passed through to convertOccurence
        // unchanged.
        long v = XsdHelper.convertOccurence(this, value, false);
        // -99 signals an unconvertible value; the previous number is kept while the raw text is
        // still recorded.
        if (v != -99L) {

            minOccurs = v;
        }
    }

    public long getMinOccurs() {
        return minOccurs;
    }

    public String getMinOccursValue() {
        return minOccursValue;
    }

    public void setMaxOccurs(String value) throws XsdException {
        maxOccursValue = value;
        long v = XsdHelper.convertOccurence(this, value, true);
        if (v != -99L) {
            maxOccurs = v;
        }
    }

    public long getMaxOccurs() {
        return maxOccurs;
    }

    public String getMaxOccursValue() {
        return maxOccursValue;
    }

    private void createConstraintList() {
        if (constraints == null) {
            // Created lazily; the initial capacity of 2 is only a sizing hint.
            constraints = new ArrayList<XsdElementConstraint>(2);
        }
    }

    /**
     * Returns the constraints of this element.
     * 
     * @return the constraints
     */
    public List<XsdElementConstraint> getConstraints() {
        if (constraints == null) {
            return Collections.emptyList();
        }
        return Collections.unmodifiableList(constraints);
    }

    /**
     * Adds a constraint to this element. Does nothing if the constraint is null.
     * 
     * @param constraint
     *            the new constraint
     * 
     * @return the list of constraints
     */
    public List addConstraint(XsdElementConstraint constraint) {
        // A null constraint is ignored and the unchanged list returned.
        if (constraint == null) {
            return getConstraints();
        }
        createConstraintList();
        constraints.add(constraint);
        constraint.addNotify(this);
        return getConstraints();
    }

    /**
     * Removes a constraint of this element.
     * 
     * @param constraint
     *            the constraint to remove
     * 
     * @return the list of constraints
     */
    public List<XsdElementConstraint> removeConstraint(XsdElementConstraint constraint) {
        // constraints may still be null here; removeChild receives it as is.
        XsdHelper.removeChild(constraints, constraint);
        return getConstraints();
    }

    /**
     * Removes the constraint with the name <code>constraintName</code>. Does nothing if no such constraint exists.
     * 
     * @param constraintName
     *            the name of the constraint which shall be removed
     * 
     * @return the list of constraints
     */
    public List<XsdElementConstraint> removeConstraint(String constraintName) {
        XsdHelper.removeChild(constraints, constraintName);
        return getConstraints();
    }

    void addNodeNamespaces() {
        super.addNodeNamespaces();
        XName qn = addNamespaceToSchema(getSubstitutionGroup());
        if (qn != null) {
            setSubstitutionGroup(qn);
        }
    }

    void addNotifyChildren() {
        // Global elements drop any form value, since their form is always qualified.
        if (isGlobal()) {
            clearForm();
        } else {
            //If this local element has the same form value as its containing schema then it is redundant
            //and shall be removed.
            if (getFormValue() != null && getFormDefault() != null && getFormDefault().equals(getFormValue())) {
                clearForm();
            }
        }
        if (typeDef != null) {
            typeDef.addNotify(this);
        }
        List<XsdElementConstraint> list = getConstraints();
        for (int i = 0; i < list.size(); i++) {
            XsdElementConstraint constraint = list.get(i);
            constraint.addNotify(this);
        }
    }

}
