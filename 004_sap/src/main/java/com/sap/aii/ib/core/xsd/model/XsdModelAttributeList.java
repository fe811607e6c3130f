package com.sap.aii.ib.core.xsd.model;

import com.sap.aii.ib.bom.ifr.ActionCodeConstants;
import com.sap.aii.utilxi.misc.api.UnexpectedException;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xsd.api.XsdAttributable;
import com.sap.aii.utilxi.xsd.api.XsdAttribute;
import com.sap.aii.utilxi.xsd.api.XsdAttributeGroup;
import com.sap.aii.utilxi.xsd.api.XsdException;
import com.sap.aii.utilxi.xsd.api.XsdNode;
import com.sap.aii.utilxi.xsd.api.XsdSchema;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Internal helper to maintain a list of attributes in a model node.
 *
 */
class XsdModelAttributeList extends XsdModelNodeWithChildrenPart {
    private XsdModelNodeList attributes;
    private final boolean forEnhancement;
    private boolean viaReference = false;

    /**
     * Creates the list part.
     * 
     * @param node posessing node.
     * @param forEnhancement Whether we belong to the enhancement part of the model.
     */
    XsdModelAttributeList(XsdModelNodeWithChildren node, boolean forEnhancement) {
        super(node);
        attributes = new XsdModelNodeList(this);
        this.forEnhancement = forEnhancement;
    }

    /**
     * Sets whether the list was built via read from an attribute group.
     */
    void setViaReference(boolean viaReference) {
        this.viaReference = viaReference;
    }

    /**
     * @return Whether the list was built via read from an attribute group.
     */
    boolean isViaReference() {
        return viaReference;
    }

    /**
     * Adds an attribute node at the given position.
     * 
     * @param beforePosition position to add at.
     * 
     * @return created attribute
     */
    XsdModelAttribute addAttribute(int beforePosition) {
        // Attributes in enhancement lists are created as must-be-optional.
        XsdModelAttribute ret = new XsdModelAttribute(posessor(), forEnhancement, viaReference);
        attributes.add(beforePosition, ret);
        return ret;
    }

    /**
     * Adds an attribute node at the given position.
     * 
     * @param beforePosition position to add at.
     * @param attribute attribute to add
     */
    void addAttribute(int beforePosition, XsdModelAttribute attribute) {
        attributes.add(beforePosition, attribute);
    }

    private XsdModelAttributeGroup addAttributeGroup(int beforePosition, XName name) {
        XsdModelAttributeGroup ret = new XsdModelAttributeGroup(posessor(), name, false);
        attributes.add(beforePosition, ret);
        return ret;
    }

    void fillList(List attributes, Map corrections) {
        // Counts only attributes and groups actually added; skipped entries do not advance the
        // insert position.
        int i = 0;
        Iterator atts = attributes.iterator();
        while (atts.hasNext()) {
            XsdNode node = (XsdNode) atts.next();

            if (node instanceof XsdAttribute) {
                XsdAttribute att = (XsdAttribute) node;
                XName qname = att.getInstanceQName();

                // The action code is appended at the end with -1 and does not advance i, so later
                // attributes go before it.
                if (qname.equals(ActionCodeConstants.SAP_ACTION_CODE_ATTRIBUTE_NAME) && posessor().model.doNotDisplaySapActionCode()) {
                    // the SAP action code is kept as a hidden modelled action code attribute
                    XsdModelAttribute actionCode = new XsdModelAttribute(posessor(), true);
                    addAttribute(-1, actionCode);
                    continue;
                }

                // A correction replaces the schema attribute with the same qualified name before
                // its use is checked.
                if (corrections.containsKey(qname)) {
                    att = (XsdAttribute) corrections.get(qname);
                }
                String use = att.getUse();
                // Prohibited attributes are left out of the model entirely.
                if ("prohibited".equals(use)) {
                    // prohibited attributes are not taken into the model
                    continue;
                }
                XsdModelAttribute attribute = addAttribute(i);
                attribute.fillContent(att);

            } else {
                XsdAttributeGroup group = (XsdAttributeGroup) node;
                XName ref = group.getRef();
                // Groups without a ref are skipped; only references become model groups.
                if (ref == null) {
                    continue;
                }
                XsdModelAttributeGroup attGroup = addAttributeGroup(i, ref);
                attGroup.fillContent(group, corrections);
            }
            ++i;
        }
    }

    // adds the Children of our node to a list that is being filled to present the children
    // visibly in a flat list like structure
    int appendToList(List children, int attIndex) {
        Iterator nodes = attributes.iterator();
        while (nodes.hasNext()) {
            XsdModelNode next = (XsdModelNode) nodes.next();

            if (next instanceof XsdModelAttribute) {

                XsdModelAttribute temp = (XsdModelAttribute) next;
                // The hidden action code attribute never shows in the flat child list.
                if (temp.isActionCodeAttribute()) {
                    continue;
                }
                // add children in order of adding them
                children.add(attIndex, next);
                ++attIndex;

            } else {
                XsdModelAttributeGroup attgroup = (XsdModelAttributeGroup) next;
                if (attgroup.isVisible()) {
                    children.add(attIndex, attgroup);
                    ++attIndex;
                } else {
                    // in this case attIndex changes for the remaining attributes
                    // so let's do it here
                    attIndex = attgroup.addChildrenToList(children, attIndex);
                }
            }
        }
        return attIndex;
    }

    void clear() {
        attributes.clear();
    }

    void addToAttributable(XsdAttributable attributable, XsdSchema schema, String helperPrefix) {
        Iterator atts = attributes.iterator();
        while (atts.hasNext()) {

            XsdModelNode node = (XsdModelNode) atts.next();

            // Only attributes are written here; groups in this list are not emitted.
            if (node instanceof XsdModelAttribute) {

                XsdModelAttribute attribute = (XsdModelAttribute) node;
                XsdAttribute att = attribute.createAttribute(schema, helperPrefix);

                if (forEnhancement) {
                    // enhancement attributes are written qualified
                    try {
                        // Form "qualified" is a valid value, so an XsdException here is not
                        // expected.
                        att.setForm("qualified");
                    } catch (XsdException e) {
                        throw new UnexpectedException(e);
                    }
                }

                attributable.addAttribute(att);
            }
        }
    }

    Iterator getIterator() {
        return attributes.iterator();
    }

    int indexOf(XsdModelNode node) {
        return attributes.indexOf(node);
    }

    void remove(XsdModelNode node) {
        attributes.remove(node);
    }

    boolean isEmpty() {
        return attributes.isEmpty();
    }

    XsdModelNode getLast() {
        return attributes.getLast();
    }

    XsdModelNodePart copyAndSetNewPosessor(XsdModelNode newPosessor) {
        XsdModelAttributeList copiedAttrList = new XsdModelAttributeList((XsdModelNodeWithChildren) newPosessor, this.forEnhancement);
        copiedAttrList.viaReference = this.viaReference;
        // Nodes are copied with this new list as their owner, not shared with the source list.
        copiedAttrList.attributes = (XsdModelNodeList) this.attributes.copyAndSetNewPosessorPart(copiedAttrList);
        return copiedAttrList;
    }
}
