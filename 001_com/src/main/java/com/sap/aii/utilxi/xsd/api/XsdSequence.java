/*
 * Models an XSD sequence particle with occurrence bounds and an ordered list of child particles
 * kept by the superclass. loadSpecificity reads id, minOccurs and maxOccurs, then attaches the
 * sequence to its parent. It becomes that parent's single particle, or is appended to an enclosing
 * sequence or choice. saveSpecificity writes the bounds when they differ from 1 and then each
 * child of a recognised particle kind. addNotifyChildren walks the same kinds to link them back.
 */
package com.sap.aii.utilxi.xsd.api;

import com.sap.aii.utilxi.xml.xdom.XAttribute;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Sequence; allowed in group, sequence, choice, complexType, restriction and extension.
 */

public class XsdSequence extends XsdParticle {

    private static final long serialVersionUID = 42L;

    /**
     * Parent classes accepted for a sequence, filled once by the static block and shared by all
     * instances.
     */
    private static Set<Class> parents = new HashSet<Class>();

    static {
        parents.add(XsdGroup.class);
        parents.add(XsdSequence.class);
        parents.add(XsdChoice.class);
        parents.add(XsdComplexType.class);
        parents.add(XsdRestriction.class);
        parents.add(XsdExtension.class);
    }

    Set<Class> getAllowedParents() {
        return parents;
    }

    /**
     * Saves this object in an XElement.
     */
    XElement saveSpecificity() throws XsdException, XDOMException {
        XElement el = new XElement(getXNameOfXsdNode("sequence"));

        // A bound of 1 is the XSD default, so it is left out. For example, minOccurs 0 with
        // maxOccurs 1 writes only minOccurs. XsdHelper.getOccurence turns the stored number into
        // the attribute text.
        if (getMinOccurs() != 1) {
            XAttribute attrMinOccurs = new XAttribute("minOccurs",
                    XsdHelper.getOccurence(getMinOccurs()));
            el.add(attrMinOccurs);
        }

        if (getMaxOccurs() != 1) {
            XAttribute attrMaxOccurs = new XAttribute("maxOccurs",
                    XsdHelper.getOccurence(getMaxOccurs()));
            el.add(attrMaxOccurs);
        }

        // Children are saved in list order. Only elements, groups, choices, sequences and any
        // wildcards are written; a child of any other type is skipped without an error.
        for (int i = 0; i < getElements().size(); i++) {
            Object child = getElements().get(i);

            if (child instanceof XsdElement) {
                // element
                ((XsdElement)child).save(el);
            }

            if (child instanceof XsdGroup) {
                // group
                ((XsdGroup)child).save(el);
            }

            if (child instanceof XsdChoice) {
                // choice
                ((XsdChoice)child).save(el);
            }

            if (child instanceof XsdSequence) {
                // sequence
                ((XsdSequence)child).save(el);
            }

            if (child instanceof XsdAny) {
                // any
                ((XsdAny)child).save(el);
            }
        }
        return el;
    }

    /**
     * Loads this object from an XElement.
     */
    void loadSpecificity(XElement element, XsdNode parent) throws
            XsdException {
        Iterator iter = element.getAttributes();
        while (iter.hasNext()) {
            XAttribute attribute = (XAttribute) iter.next();
            // Schema-namespace attributes are limited to id, minOccurs and maxOccurs, and other
            // names are rejected. Attributes in other namespaces are ignored.
            if (isSchemaNamespace(attribute)) {

                if (attribute.getName().equals("id")) {
                    setId(attribute.getValue());
                } else if (attribute.getName().equals("minOccurs")) {
                    setMinOccurs(attribute.getValue());
                } else if (attribute.getName().equals("maxOccurs")) {
                    setMaxOccurs(attribute.getValue());
                } else {
                    throwNotAllowedAttributeException(attribute, element);
                }
            }
        }

        // Without a parent, the sequence is loaded on its own and not attached.
        if (parent == null) {
            return;
        }
        // Group, complex type and extension or restriction parents hold a single particle and take
        // this one through setParticle2. Sequence and choice parents collect several children and
        // append this one with addElement. Any other parent is rejected.
        if (parent instanceof XsdGroup) {
            ((XsdGroup)parent).setParticle2(this);
            
        } else if (parent instanceof XsdComplexType) {
            ((XsdComplexType)parent).setParticle2(this);

        } else if (parent instanceof XsdSequence) {
            ((XsdSequence)parent).addElement(this);

        } else if (parent instanceof XsdChoice) {
            ((XsdChoice)parent).addElement(this);

        } else if (parent instanceof XsdExtensionRestriction) {
            ((XsdExtensionRestriction) parent).setParticle2(this);

        } else {
            throwNotAllowedElementException(element);
        }
    }

	/**
	 * Retrieve the kind indicator: group, all, choice, sequence, any, etc...
	 * 
	 * @return The kind indicator name, here "sequence"
	 */
	public String getKind(){
		return "sequence";
	}

    /**
     * A sequence contributes no namespaces of its own.
     */
    void addNodeNamespaces() {
    }

    void addNotifyChildren() {
        // Uses the same type tests as saveSpecificity, so exactly the children that get saved are
        // linked back to this sequence.
        for (int i = 0; i < getElements().size(); i++) {
            Object child = getElements().get(i);

            if (child instanceof XsdElement) {
                // element
                ((XsdElement)child).addNotify(this);
            }

            if (child instanceof XsdGroup) {
                // group
                ((XsdGroup)child).addNotify(this);
            }

            if (child instanceof XsdChoice) {
                // choice
                ((XsdChoice)child).addNotify(this);
            }

            if (child instanceof XsdSequence) {
                // sequence
                ((XsdSequence)child).addNotify(this);
            }

            if (child instanceof XsdAny) {
                // any
                ((XsdAny)child).addNotify(this);
            }
        }
    }
}
