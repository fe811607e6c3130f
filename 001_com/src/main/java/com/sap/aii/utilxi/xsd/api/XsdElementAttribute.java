package com.sap.aii.utilxi.xsd.api;

import com.sap.aii.utilxi.xml.xdom.XAttribute;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xml.xdom.XNamespace;

public abstract class XsdElementAttribute extends XsdNode implements IXsdReferable {
    private static final long serialVersionUID = 420L;

    private String fixed = null;
    private String form = null;
    private String defaultValue = null;
    private XName ref = null;
    private XName type = null;
    /**
     * Returns the instance-QName of this node. This is, the reference-QName (if {@link #ref} exists) or the
     * qualification of the node name via the targetNamespace of the referenced schema and the qualification flag
     * ({@link #getForm()}). If no schema reference exists, the no-namespace is returned (should this be the case, the
     * SDT is invalid!).
     * 
     * @return null, the reference-name or the own qualified name
     */
    public XName getInstanceQName() {
        // A reference declaration takes the referenced name as its instance name.
        if (getRef() != null) {
            return getRef();
        }

        String localName = getName();
        XNamespace tns = null;
        // Global elements have by definition always qualified form, even when they
        // have explicit form="unqualified" attribute!
        if (isGlobal() || "qualified".equals(this.getForm())) {
            if (getSchema() != null) {
                tns = getSchema().getTargetNamespace();
            }
        }
        // Unqualified names, or a node without a schema, use the empty namespace.
        if (tns == null) {
            tns = XDOMFactory.getXNamespace("", "");
        }
        return XDOMFactory.getXName(localName, tns);
    }

    /**
     * Returns the qualification (qualified or unqualified) of this element. On elements
     * the qualification depends on
     * 
     * <ul>
     * <li>the global range (is globalness) of its node itself (should always return qualified for top-level elements)
     * <li>the qualification value of the node
     * <li>the qualification default value of the containing schema if exists
     * <li>the qualification default value of the node if exists
     * </ul>
     * 
     * @return unqualified, qualified
     */
    public String getForm() {
        // Global nodes report qualified regardless of the stored form value.
        if (isGlobal()) { // Global attributes have by definition always qualified form, even
            // when they have explicit form="unqualified" attribute!
            return "qualified";
        }
        // Already the cascade down to the attribute case:
        if (form == null) {
            // Without an explicit form, the schema default applies, then "unqualified".
            if (getFormDefault() != null) {
                return getFormDefault();
            }
            return "unqualified";
        }

        return form;
    }

    public String getFormValue() {
        return form;
    }

    void clearForm() {
        form = null;
    }

    void saveForm(XElement el) {
        // While cloning, or with no schema, the effective form is always written so the copy keeps
        // it.
        if (this.getSchema() == null || this.getSchema().isCloning()) { // cloning
            // cloning needs to preserve individual attribute, also if they would not be informationally necessary!
            if (getForm() != null) {
                XAttribute attrForm =
                    new XAttribute("form", getForm());
                el.add(attrForm);
            }
            return;
        }
        if (this.isGlobal()) {
            // Global elements (!) have by definition always qualified form, no need to save it
            return;
        }

        // Reference declarations never get a form attribute.
        if (this.getRef() != null) {
            return;
        }
        // Explicit value given
        if (this.getFormValue() != null) {
            // Only a form that differs from the schema default is written; getFormDefault must be
            // non-null here or this throws.
            if (!this.getFormDefault().equals(getFormValue())) {
                XAttribute attrForm =
                    new XAttribute("form", getFormValue());
                el.add(attrForm);
            }
        }
    }

    /**
     * Sets the qualification attribute. Attribute must have a value of qualified or
     * unqualified. Other values are rejected.
     */
    public void setForm(String form) throws XsdException {
        // Null and any other value are rejected through the exception helper.
        if (form != null && (form.equals("qualified") || form.equals("unqualified"))) {
            this.form = form;
        } else {
            throwWrongAttributeValueException(form, "form", this);
        }
    }

    /**
     * Returns the effective value of the fooDefault attribute. In the case of attributes and attribute groups this
     * value always is back-calculated from the given global scope or name space. In the case of elements this value is
     * inherited by the containing scope (via a direct parent type containing schema!)
     * 
     * @return null, or the effective value
     */
    public abstract String getFormDefault();

    /**
     * Returns the type name if set, null if not. If the type name is set the type name has been changed to be a
     * reference to a global type definition.
     * 
     * @return the type name
     */
    public XName getGlobalTypeName() {
        return type;
    }

    /**
     * Returns the local type definition if set, null if not.
     * 
     * @return the local type definition
     */
    public abstract XsdTypeDef getLocalTypeDef();

    /**
     * Returns the reference if set, null if not.
     * 
     * @return the reference
     */
    public XName getRef() {
        return ref;
    }

    /**
     * Returns the default value if set, null if not.
     * 
     * @return the default value
     */
    public String getDefault() {
        return defaultValue;
    }

    /**
     * Sets the default value of this node.
     * 
     * @param defaultValue
     *            the default value
     */
    public void setDefault(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * Sets the global type name of this node.
     * 
     * @param typeName
     *            the type name
     */
    public void setGlobalTypeName(XName typeName) {
        type = typeName;
    }

    /**
     * Sets the reference of this node. If the reference is not null it means that this node is a reference declaration.
     * 
     * @param ref
     *            the reference
     */
    public void setRef(XName ref) {
        this.ref = ref;
    }

    /**
     * Returns the fixed value constraint.
     * 
     * @return the fixed value. Null if none is defined.
     */
    public String getFixed() {
        return fixed;
    }

    /**
     * Defines the fixed value constraint
     * 
     * @param fixed
     *            the fixed value
     */
    public void setFixed(String fixed) {
        this.fixed = fixed;
    }

    void addNodeNamespaces() {
        // Each name is replaced only when the helper returns a non-null result.
        XName qn = addNamespaceToSchema(getRef());
        if (qn != null) {
            setRef(qn);
        }

        qn = addNamespaceToSchema(getGlobalTypeName());
        if (qn != null) {
            setGlobalTypeName(qn);
        }

    }

    void changeOwnReferences(XNamespace oldNS,
                             XNamespace newNS) {
        // Both the reference and the type name are rewritten from oldNS to newNS; a null result
        // leaves the name as it was.
        XName name = changeXName(getRef(), oldNS, newNS);
        if (name != null) {
            setRef(name);
        }

        name = changeXName(getGlobalTypeName(), oldNS, newNS);
        if (name != null) {
            setGlobalTypeName(name);
        }
    }

}
