/*
 * Tracks what a schema model node refers to: a global schema key, an optional repository reference
 * built from it, and the error left by the last failed lookup. Setting a key goes through setRef,
 * except when changeXiReference clears the reference. setRef also marks the owning node recursive
 * when the key names the node's own type, or when an ancestor reports that key. readNode then
 * resolves the key and reference through the node's model and records an error when nothing is
 * found.
 */
package com.sap.aii.ib.core.xsd.model;

import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.ifr.ActionCodeConstants;
import com.sap.aii.ib.core.xsd.XsdGlobalKey;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xsd.api.XsdAnnotation;
import com.sap.aii.utilxi.xsd.api.XsdAppinfo;
import com.sap.aii.utilxi.xsd.api.XsdAttributeGroup;
import com.sap.aii.utilxi.xsd.api.XsdGroup;
import com.sap.aii.utilxi.xsd.api.XsdNode;

public class XsdModelReferenceInfo extends XsdModelNodePart {
    /**
     * Global key of the referenced definition; null when nothing is referenced, or after clear or
     * changeXiReference(null).
     */
    private XsdGlobalKey referred = null;
    /**
     * Repository reference matching the key. It stays null without a version context or, in
     * setReferred, when the key's category is not -1.
     */
    private XiReference refernce = null;
    /**
     * Error stored by the last failed readNode; setReferred and changeXiReference drop it.
     */
    private CheckMessage mess = null;

    XsdModelReferenceInfo(XsdModelNode node) {
        super(node);
    }


    XsdModelReferenceInfo(XsdModelNodePart parent) {
        super(parent);
    }

    public XiReference getXiReference() {
        return refernce;
    }

    public XsdGlobalKey getXsdKey() {
        return referred;
    }

    public CheckMessage getCheckMessage() {
        return mess;
    }

    void setCheckMessage(CheckMessage mess) {
        this.mess = mess;
    }


    void setReferred(XsdGlobalKey referred) {
        // Only the identical key object short-circuits; an equal but distinct key still rebuilds
        // the reference, drops the message and invalidates children.
        if (this.referred == referred) {
            return;
        }
        setRef(referred);
        // Cleared first, so a key of another category, or a model without a version context, keeps
        // no reference from the previous target.
        this.refernce = null;
        if (referred.getCategory() == -1) {
            VersionContext vc = node.model.getVersionContext();
            if (vc != null) {
                XiKey key = XiKey.getNameInstance(XiTypeId.DATA_TYPE, referred.getName(), referred.getTargetNamespace());
                refernce = XiReference.Factory.getInstance(key, vc);
            }
        }
        mess = null;
        if (node instanceof XsdModelNodeWithChildren) {
            ((XsdModelNodeWithChildren) node).invalidateChildren();
        }
    }


    /**
     * A group without a ref attribute leaves the state as it is; otherwise the key gets category 6
     * and an enhancement reference is attempted.
     */
    void setReferrredAttributeGroup(XsdAttributeGroup attgroup) {
        XName ref = attgroup.getRef();
        if (ref == null) {
            return;
        }
        setRef(new XsdGlobalKey(ref, 6));
        setEnhancementReference(attgroup, ref);
    }


    /**
     * Same as the attribute-group case, but with key category 5.
     */
    void setReferrredElementGroup(XsdGroup group) {
        XName ref = group.getRef();
        if (ref == null) {
            return;
        }
        setRef(new XsdGlobalKey(ref, 5));
        setEnhancementReference(group, ref);
    }


    /**
     * Sets the repository reference directly and derives a category -1 key from its namespace and
     * name, then resolves it. Passing null clears the key, so readNode records no message.
     */
    XsdNode changeXiReference(XiReference reference) {
        this.refernce = reference;
        mess = null;
        if (reference == null) {
            referred = null;
        } else {
            XiKey key = reference.getKey();
            setRef(new XsdGlobalKey(key.getNamespace(), key.getName(), -1));
        }
        return readNode();
    }


    /**
     * Builds a DT_ENHANCEMENT reference for a group ref. The namespace is the ref's URI unless the
     * node's annotation has appinfo for the technical-namespace source, whose text then wins.
     * Without a version context the existing reference is left unchanged.
     */
    private void setEnhancementReference(XsdNode xsdNode, XName ref) {
        VersionContext vc = node.model.getVersionContext();
        if (vc == null) {
            return;
        }
        String techns = ref.getUri();
        XsdAnnotation annotation = xsdNode.getAnnotation();
        if (annotation != null) {
            XsdAppinfo appInfo = annotation.getAppinfo("http://sap.com/xi/TechnNs");
            if (appInfo != null) {
                techns = appInfo.getText();
            }
        }
        XiKey key = XiKey.getNameInstance(XiTypeId.DT_ENHANCEMENT, ref.getName(), techns);
        refernce = XiReference.Factory.getInstance(key, vc);
    }



    XsdNode readNode() {
        return readNode(false);
    }


    /**
     * Resolves through the model using both key and reference. A miss with a key set stores a
     * TYPE_NOT_EXISTS error, except for the two action-code names; a hit does not clear an earlier
     * message.
     */
    XsdNode readNode(boolean isRecursive) {
        XsdNode ret = node.model.readNode(referred, refernce, isRecursive);
        if (ret == null && referred != null) {
                String lreferredName = referred.getName();
                String lreferredNs = referred.getTargetNamespace();
                XName lreferredXname = XDOMFactory.getXName(lreferredName, lreferredNs);
                boolean isSAPActioncode = ActionCodeConstants.SAP_ACTION_CODE_TYPE_NAME.equals(lreferredXname) ||
                                          ActionCodeConstants.SAP_ACTION_CODE_ATTRIBUTE_NAME.equals(lreferredXname) ;
                if (!isSAPActioncode)
                mess = new CheckMessage(new BabelMessage("com.sap.aii.ib.core.xsd.model.rb_messages.TYPE_NOT_EXISTS", new Object[] { referred.toMessString() }), Level.ERROR);
        }
        return ret;
    }

    void clear() {
        referred = null;
        refernce = null;
        mess = null;
    }

    /**
     * Marks a type node recursive when its category -1 key names the type itself. Otherwise it
     * asks each ancestor in turn until one reports the key. The flag is only raised here, never
     * reset.
     */
    void setRef(XsdGlobalKey key) {
        referred = key;
        if (node instanceof XsdModelType
           && key.getCategory() == -1
           && key.getXName().equals(node.getName())) {
            node.setIsRecursive(true);
        }
        XsdModelNode actNode = node.parent;
        while (!node.isRecursive() && actNode != null) {
            node.setIsRecursive(actNode.isSubNodeThatRefersToRecursive(key));
            actNode = actNode.parent;
        }
    }


    /**
     * The copy belongs to the new possessor but shares the same key, reference and message objects
     * with this one.
     */
    XsdModelNodePart copyAndSetNewPosessor(XsdModelNode newPosessor) {
        XsdModelReferenceInfo lcopiedReferenceInfo = new XsdModelReferenceInfo(newPosessor);
        lcopiedReferenceInfo.mess = getCheckMessage();
        lcopiedReferenceInfo.refernce = getXiReference();
        lcopiedReferenceInfo.referred = getXsdKey();
        return lcopiedReferenceInfo;
    }

}
