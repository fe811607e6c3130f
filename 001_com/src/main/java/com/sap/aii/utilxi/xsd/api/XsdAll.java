/*
 * Models an all particle of a schema. loadSpecificity reads id, minOccurs and maxOccurs from
 * schema-namespace attributes and then registers this node as the particle of its group,
 * complexType or extension/restriction parent. saveSpecificity writes the node back as an all
 * element, adding occurrence attributes only when they differ from 1 and saving each contained
 * element in order. The static parents set lists the node classes it may sit under, and
 * addNotifyChildren passes addNotify down to each child element.
 */
package com.sap.aii.utilxi.xsd.api;

import com.sap.aii.utilxi.xml.xdom.XAttribute;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class XsdAll extends XsdParticle {

    private static final long serialVersionUID = 42L;

    /**
     * Shared by all instances and filled once when the class loads; getAllowedParents returns this
     * same set.
     */
    private static Set<Class> parents;

    static {
        parents = new HashSet<Class>();
        parents.add(XsdGroup.class);
        parents.add(XsdComplexType.class);
        parents.add(XsdRestriction.class);
        parents.add(XsdExtension.class);
    }

    @Override
    Set<Class> getAllowedParents() {
        return parents;
    }

    @Override
    XElement saveSpecificity() throws XsdException, XDOMException {
        XElement el = new XElement(getXNameOfXsdNode(IXsdConstants.T_ALL));

        // 1 is the default for both bounds, so only other values are written: minOccurs 0 produces
        // a minOccurs attribute, while 1 is left out.
        if (getMinOccurs() != 1L) {
            XAttribute attrMinOccurs = new XAttribute(IXsdConstants.A_MINOCCURS, XsdHelper.getOccurence(getMinOccurs()));

            el.add(attrMinOccurs);
        }

        if (getMaxOccurs() != 1L) {
            XAttribute attrMaxOccurs = new XAttribute(IXsdConstants.A_MAXOCCURS, XsdHelper.getOccurence(getMaxOccurs()));

            el.add(attrMaxOccurs);
        }

        // Save all elements
        for (int i = 0; i < getElements().size(); i++) {
            // Each child is saved under the new all element in list order.
            XsdElement elem = (XsdElement) getElements().get(i);

            elem.save(el);
        }

        return el;
    }

    @Override
    void loadSpecificity(XElement element, XsdNode parent) throws XsdException {

        // Load attributes
        Iterator iter = element.getAttributes();

        while (iter.hasNext()) {
            XAttribute a = (XAttribute) iter.next();

            // Attributes for which isSchemaNamespace is false are skipped without error, so only
            // schema-namespace attributes can trigger the not-allowed exception.
            if (isSchemaNamespace(a)) {
                // Attribute Id
                if (a.getName().equals(IXsdConstants.A_ID)) {
                    setId(a.getValue());
                }
                // Attribute minOccurs decides minimum number of times group
                // really occurs
                else if (a.getName().equals(IXsdConstants.A_MINOCCURS)) {
                    setMinOccurs(a.getValue());
                }
                // Attribute maxOccurs decides maximum number of times group
                // really occurs
                else if (a.getName().equals(IXsdConstants.A_MAXOCCURS)) {
                    setMaxOccurs(a.getValue());
                } else {
                    // Invalid attribute
                    throwNotAllowedAttributeException(a, element);
                }
            }
        }

        // With no parent, the attributes are still loaded, but the node is attached nowhere and no
        // parent check is made.
        if (parent == null) {
            return;
        }

        // Set particle when parent is group or complexType or
        // extension/restiction of complexContent type
        if (parent instanceof XsdGroup) {
            ((XsdGroup) parent).setParticle2(this);
        } else if (parent instanceof XsdComplexType) {
            ((XsdComplexType) parent).setParticle2(this);
        } else if (parent instanceof XsdExtensionRestriction) {
            ((XsdExtensionRestriction) parent).setParticle2(this);
        } else {
            // Illegal parent element caused the exception
            throwNotAllowedElementException(element);
        }
    }

    @Override
    public String getKind() {
        return IXsdConstants.T_ALL;
    }

    @Override
    void addNodeNamespaces() {
    }

    @Override
    void addNotifyChildren() {

        // Let all children be added
        for (int i = 0; i < getElements().size(); i++) {
            // Each child receives this all node as the argument to addNotify.
            XsdElement elem = (XsdElement) getElements().get(i);

            elem.addNotify(this);
        }
    }
}
