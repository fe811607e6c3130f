package com.sap.aii.ib.core.xsd.model;

import com.sap.aii.ib.core.xsd.XsdGlobalKey;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xsd.api.XsdAttributeGroup;
import com.sap.aii.utilxi.xsd.api.XsdSchema;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Represents a global attribute group in the XSD model.
 *
 */
class XsdModelAttributeGroup extends XsdModelNodeWithChildren implements IXsdModelNodeElAttGroup {
    private static final Message CATEGORY = new BabelMessage("com.sap.aii.ib.core.xsd.model.rb_labels.ATTRIBUTE_GROUP", new Object[0]);
    private static final Message CATEGORY_ENH = new BabelMessage("com.sap.aii.ib.core.xsd.model.rb_labels.ENH_ATT", new Object[0]);

    private XsdModelAttributeList attributes;
    private XsdModelReferenceInfo reference;
    private boolean isEnhancement;

    /* JATM_OFF */
    /**
     * Creates a group.
     * 
     * @param parent Posessing node
     * @param name name of the group
     * @param isEnhancement Whether this group belongs to the enhancement part of the XSD model
     */
    /* JATM_ON */
    XsdModelAttributeGroup(XsdModelNodeWithChildren parent, XName name, boolean isEnhancement) {
        // Enhancement groups are not created via reference, mirroring the second constructor
        // argument.
        super(parent, !isEnhancement);
        setName(name);
        attributes = new XsdModelAttributeList(this, isEnhancement);
        reference = new XsdModelReferenceInfo(this);
        if (isEnhancement) {
            // enhancement: reference is not to be displayed in tree
            setVisibility(false);
        }
        this.isEnhancement = isEnhancement;
    }

    /**
     * Creates an attribute group as member of the model
     * (a local one, not one belonging to an element)
     * - to be filled with a copy.
     * 
     * @param model model to link the group to
     * @param name name of the group
     */
    XsdModelAttributeGroup(XsdModel model, XName name) {
        // Model-level groups have no reference; addChildrenToList then reads the group from the
        // model by name.
        super(model, name);
        attributes = new XsdModelAttributeList(this, false);
        reference = null;
        isEnhancement = false;
    }

    int getKeyCategory() {
        return 6;
    }

    void fillList(List attList, Map corrections) {
        attributes.fillList(attList, corrections);
    }

    void fillContent(XsdAttributeGroup group, Map corrections) {

        // The reference is recorded even for recursive groups so the referred group stays known.
        reference.setReferrredAttributeGroup(group);
        XsdAttributeGroup attGroup = null;

        // For a recursive group, content is not filled here, which stops endless filling; it is
        // filled lazily in addChildrenToList.
        if (!isRecursive()) {
            // not recursive, so we'll do the content filling
            if (reference.getXsdKey() == null) {
                attGroup = group;
            } else {
                // With a global key, content comes from the referred global group rather than from
                // the ref node itself.
                attGroup = (XsdAttributeGroup) reference.readNode();
            }
            if (attGroup != null) {
                fillList(attGroup.getAttributes(), corrections);
                // Marks content as loaded so addChildrenToList does not fill the list a second
                // time.
                isReferenceFilledIn = true;
            }
        }

        description.extractDescription(group);
        backingNode = attGroup;
    }

    // this flag is to specially handle the filling in of children
    // for attribute groups as this may lead to recursing without end
    // in the case of recursive references in an XML schema
    private boolean isReferenceFilledIn = false;

    int addChildrenToList(List children, int attIndex) {

        // Lazy fill: if filling was skipped or failed earlier, the referred group is read now,
        // with no corrections applied.
        if (!isReferenceFilledIn) {
            XsdAttributeGroup ref;
            if (reference == null) {
                // we have been created from real model structure
                XsdGlobalKey key = new XsdGlobalKey(this.getName(), 6);
                ref = (XsdAttributeGroup) model.readNode(key, null);
            } else {
                ref = (XsdAttributeGroup) reference.readNode();
            }
            if (ref != null) {
                fillList(ref.getAttributes(), Collections.emptyMap());
                isReferenceFilledIn = true;
            }
        }

        // Returns the index after the last appended child so the caller can keep inserting after
        // this group.
        return attributes.appendToList(children, attIndex);
    }

    public Message getCategory() {
        // A group whose reference has an XI reference is labelled as an enhancement attribute
        // group.
        if (reference != null && reference.getXiReference() != null) {
            return CATEGORY_ENH;
        }
        return CATEGORY;
    }

    void addToSchemaLoc(XsdSchema schema, String name) {
        XsdAttributeGroup add = new XsdAttributeGroup();
        add.setName(name);
        // The helper prefix "AG.." plus the group name keeps helper names for this group's
        // attributes apart from others.
        attributes.addToAttributable(add, schema, "AG.." + name);
        schema.addAttribute(add);
    }

    XsdModelAttributeList getList4Attributes() {
        return attributes;
    }

    boolean isSubNodeThatRefersToRecursive(XsdGlobalKey key) {
        // Only attribute group keys with this group's own name count as a recursive reference.
        if (key.getCategory() != 6) {
            return false;
        }
        if (key.getXName().equals(this.getName())) {
            return true;
        }
        return false;
    }

    XsdModelNode copyInternal(XsdModelNodeWithChildren newParent) {
        XsdModelAttributeGroup copiedGroup = new XsdModelAttributeGroup(newParent, this.getName(), this.isEnhancement);
        this.copyCommonAttributes(copiedGroup);
        // Throws for model-level groups, whose reference is null.
        copiedGroup.reference = (XsdModelReferenceInfo) this.reference.copyAndSetNewPosessor(copiedGroup);
        copiedGroup.attributes = (XsdModelAttributeList) this.attributes.copyAndSetNewPosessor(copiedGroup);
        copiedGroup.sourceNode = this;
        return copiedGroup;
    }

    public XsdModelReferenceInfo getReference() {
        return reference;
    }
}
