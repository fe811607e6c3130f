/*
 * Models XSD simple content under a complex type, holding an extension or a restriction through
 * its superclass. Loading accepts only an id attribute and attaches the node to a complex-type
 * parent through setContent2. Saving and child linking handle one derivation, preferring the
 * extension when both are set.
 */
package com.sap.aii.utilxi.xsd.api;

import com.sap.aii.utilxi.xml.xdom.XAttribute;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.util.Iterator;

/**
 * Simple content; parent is a complexType, child is an extension
 * or a restriction.
 */
public class XsdSimpleContent extends XsdContent {

    private static final long serialVersionUID = 42L;

    /**
     * Saves this object in an XElement.
     */
    XElement saveSpecificity() throws XsdException, XDOMException {
        XElement el = new XElement(getXNameOfXsdNode("simpleContent"));

        // Only one derivation is written: if an extension is set, the restriction is not saved
        // even when it is also set.
        if (getExtension() != null) {
            getExtension().save(el);
        } else if (getRestriction() != null) {
            getRestriction().save(el);
        }

        return el;
    }

    /**
     * Loads this object from an XElement.
     */
    void loadSpecificity(XElement element, XsdNode parent) throws
            XsdException {
        // Apart from id, any schema-namespace attribute is rejected; attributes in other
        // namespaces are ignored.
        Iterator iter = element.getAttributes();
        while (iter.hasNext()) {
            XAttribute attribute = (XAttribute) iter.next();
            if (isSchemaNamespace(attribute)) {

                if (attribute.getName().equals("id")) {
                    setId(attribute.getValue());
                } else {
                    throwNotAllowedAttributeException(attribute, element);
                }
            }
        }

        if (parent == null) {
            return;
        }
        // Simple content may only sit under a complex type.
        if (parent instanceof XsdComplexType) {
            ((XsdComplexType)parent).setContent2(this);
        } else {
            throwNotAllowedElementException(element);
        }
    }

    void addNodeNamespaces() {
    }

    void addNotifyChildren() {
        // Mirrors saveSpecificity: the extension takes precedence, so a restriction set alongside
        // it is not linked.
        if (getExtension() != null) {
            getExtension().addNotify(this);
        } else if (getRestriction() != null) {
            getRestriction().addNotify(this);
        }
    }
}
