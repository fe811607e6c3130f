package com.sap.aii.utilxi.xsd.api;

import com.sap.aii.utilxi.xml.xdom.XAttribute;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Superclass for identity constraint elements (XSD's key, keyref, unique) holding a selector and fields.
 * 
 */
public abstract class XsdElementConstraint extends XsdNode {
    private static final long serialVersionUID = 420L;

    private XsdSelector selector = null;
    /**
     * Always non-null, so fields can be iterated without a null check.
     */
    private List<XsdField> fields = new ArrayList<XsdField>(2);

    private static Set<Class> parents = new HashSet<Class>();

    static {
        parents.add(XsdElement.class);
    }

    Set<Class> getAllowedParents() {
        return parents;
    }

    XElement saveCommonData(XElement element) throws XsdException, XDOMException {
        if (selector != null) {
            selector.save(element);
        }
        for (int i = 0; i < fields.size(); i++) {
            XsdField field = fields.get(i);
            field.save(element);
        }
        return element;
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
            } else if (a.getName().equals("refer")) {
                // The refer attribute is stored as the reference of this constraint.
                processRef(this, a, element);
            } else {
                throwNotAllowedAttributeException(a, element);
            }
        }
        if (parent == null) {
            //Early Return
            return;
        }

        if (parent instanceof XsdElement) {
            ((XsdElement)parent).addConstraint(this);
        } else {
            throwNotAllowedElementException(element);
        }
    }

    List<XsdNode> getChildrenWithoutAnnotation() {
        List<XsdNode> children = new ArrayList<XsdNode>();
        if (selector != null) {
            children.add(selector);
        }
        // Selector comes before fields, matching the order saved by saveCommonData.
        children.addAll(fields);
        return Collections.unmodifiableList(children);
    }

    /**
     * Returns the fields of this node.
     * 
     * @return the fields
     */
    public List<XsdField> getFields() {
        return Collections.unmodifiableList(fields);
    }

    /**
     * Adds a field to this node. Does nothing if the field is null.
     * 
     * @return the fields
     */
    public List addConstraint(XsdField field) {
        // A null field is ignored and the unchanged list returned.
        if (field == null) {
            return Collections.unmodifiableList(fields);
        }
        fields.add(field);
        field.addNotify(this);
        return Collections.unmodifiableList(fields);
    }

    /**
     * Returns the selector of this node.
     * 
     * @return the selector
     */
    public XsdSelector getSelector() {
        return selector;
    }

    /**
     * Sets the selector of this node.
     * 
     * @param selector
     *            the selector
     */
    public void setSelector(XsdSelector selector) {
        // Unlike field addition, this does not notify the selector of its parent;
        // addNotifyChildren does that later.
        this.selector = selector;
    }

    /**
     * Same as setSelector, but throws an exception if a child is already set.
     * 
     * @param selector
     *            the selector
     */
    void setSelector2(XsdSelector selector) throws XsdException {
        if (this.selector != null) {
            throwDoubleContentChildException(this, "selector");
        }
        // The selector must precede every field, so a selector arriving after a field is an order
        // error.
        if (!getFields().isEmpty()) {
            throwWrongContentOrderException(this, "field, selector");
        }
        setSelector(selector);
    }

    void addNodeNamespaces() {
    }

    void addNotifyChildren() {
        // Re-attaches the selector and each field to this constraint as parent.
        if (selector != null) {
            selector.addNotify(this);
        }
        for (int i = 0; i < fields.size(); i++) {
            XsdField field = fields.get(i);
            field.addNotify(this);
        }
    }

}
