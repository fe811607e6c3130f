package com.sap.aii.ib.core.xsd.model;

import com.sap.aii.ib.bom.ifr.ActionCodeConstants;
import com.sap.aii.ib.core.xsd.XsdGlobalKey;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.UnexpectedException;
import com.sap.aii.utilxi.xsd.api.XsdAttribute;
import com.sap.aii.utilxi.xsd.api.XsdException;
import com.sap.aii.utilxi.xsd.api.XsdSchema;

/**
 * Represents an XML attribute in the XSD model.
 *
 */
public class XsdModelAttribute extends XsdModelNode implements IXsdModelNodeWithDefault {
    /**
     * Shared, immutable label for every attribute node; the message carries no arguments.
     */
    private static final Message CATEGORY = new BabelMessage("com.sap.aii.ib.core.xsd.model.rb_labels.ATTRIBUTE", new Object[0]);

    private boolean mustBeOptional;
    /**
     * Starts optional, matching the XSD default for attribute use when no use is given.
     */
    private boolean isOptional = true;
    private boolean _isModelledActionCode;
    private XsdModelTypeRef typeRef;

    /* JATM_OFF */
    /**
     * Creates an attribute.
     * 
     * @param parent Posessing node
     * @param mustBeOptional Whether this attribute has to be optional.
     * @param viaReference whether this attribute is created via a reference
     *        (part of a global attribute group)
     */
    /* JATM_ON */
    XsdModelAttribute(XsdModelNodeWithChildren parent, boolean mustBeOptional, boolean viaReference) {
        super(parent, viaReference);
        // A type reference is created here; the copy constructor leaves it null until copyInternal
        // assigns one.
        this.typeRef = new XsdModelTypeRef(this);
        this.mustBeOptional = mustBeOptional;
        this._isModelledActionCode = false;
    }

    /**
     * Creates an attribute as member of the model (a local one, not one belonging to an 
     * element) - to be filled with a copy.
     * 
     * @param parent Posessing node
     * @param model model to link the attribute to
     * @param mustBeOptional Whether this attribute has to be optional.
     */
    XsdModelAttribute(XsdModelNodeWithChildren parent, XsdModel model, boolean mustBeOptional) {
        // Linked to the model rather than to a parent node, so parent is set by hand on the next
        // line.
        super(model, null);
        this.parent = parent;
        this.mustBeOptional = mustBeOptional;
        this._isModelledActionCode = false;
    }

    /**
     * Creates a special attribute.
     * 
     * @param parent Posessing node
     * @param isModelledActionCode Whether to create the modelled action code attribute
     *        or the empty attribute in order to have a proper attribute list
     */
    XsdModelAttribute(XsdModelNodeWithChildren parent, boolean isModelledActionCode) {
        super(parent, true);
        this.typeRef = new XsdModelTypeRef(this);

        // The action code variant gets a fixed name and a type reference to the action code type,
        // and is always optional.
        if (isModelledActionCode) {
            this.mustBeOptional = true;
            this._isModelledActionCode = true;
            this.setName(ActionCodeConstants.SAP_ACTION_CODE_ATTRIBUTE_NAME);
            XsdGlobalKey actionCodeKey =
                new XsdGlobalKey(ActionCodeConstants.SAP_ACTION_CODE_TYPE_NAME, -1);
            typeRef.getReference().setReferred(actionCodeKey);
        } else {
            this._isModelledActionCode = false;
            this.mustBeOptional = false;
        }
    }

    @Override
    int getKeyCategory() {
        // Attributes use key category 2 in global keys.
        return 2;
    }

    /**
     * @return Whether the attribute is optional (the XSD attribute use is
     *         encoded here as a reversed boolean)
     */
    public boolean isOptional() {
        return isOptional;
    }

    /**
     * Sets the attribute use.
     * 
     * @param isOptional Whether the attribute is optional.
     */
    public void setIsOptional(boolean isOptional) {
        // A node that must stay optional rejects "required"; setting optional is always allowed.
        if (mustBeOptional && !isOptional) {
            throw new InvalidArgumentException(new BabelMessage("com.sap.aii.ib.core.xsd.model.rb_exceptions.ILLEGAL_USE", new Object[] {
                "required", getName()
            }));
        }
        this.isOptional = isOptional;
    }

    /**
     * @return Whether this node must be used only optionally (means the attribute
     *         is part of a <tt>attributeGroup</tt>).
     */
    public boolean mustBeoptional() {
        return mustBeOptional;
    }

    /**
     * Sets whether this node must be used only optionally (means the attribute
     * is part of a <tt>attributeGroup</tt>).
     */
    public void setMustBeOptional(boolean mustBeOptional) {
        this.mustBeOptional = mustBeOptional;
        // Switching the constraint on also forces the current use back to optional, so isOptional
        // never contradicts mustBeOptional.
        if (mustBeOptional) {
            isOptional = true;
        }
    }

    private String getUse() {
        return isOptional ? "optional" : "required";
    }

    void fillContent(XsdAttribute attribute) {
        setName(attribute.getInstanceQName());
        // Anything other than "required" (absent, "optional", or "prohibited") is read as
        // optional.
        isOptional = !"required".equals(attribute.getUse());

        typeRef.fillElAtContent(attribute);

        description.extractDescription(attribute);
        // Kept as the schema node this attribute was filled from.
        backingNode = attribute;
    }

    public Message getCategory() {
        return CATEGORY;
    }

    /**
     * @return The default value for this attribute
     *         (<tt>null</tt> if no default value is assigned).
     */
    public String getDefaultValue() {
        return typeRef.getDefaultValue();
    }

    /**
     * Sets the default value for the attribute.
     * 
     * @see com.sap.aii.ib.core.xsd.model.IXsdModelNodeWithDefault#setDefaultValue(String, boolean)
     */
    public CheckMessage setDefaultValue(String defaultValue, boolean onlyTest) {
        return typeRef.setDefault(defaultValue, onlyTest);
    }

    public XsdModelTypeRef getTypeRef() {
        return typeRef;
    }

    XsdAttribute createAttribute(XsdSchema schema, String helperPrefix) {
        XsdAttribute ret = new XsdAttribute();

        // the modelled action code attribute is written as a 'ref'
        if (this.isActionCodeAttribute()) {
            // A ref carries only the name and use; type, description and app infos are not written
            // for it.
            ret.setRef(this.getName());
            try {
                ret.setUse(this.getUse());
            } catch (XsdException e) {
                // "optional" and "required" are the only values getUse returns, so an XsdException
                // here is not expected.
                throw new UnexpectedException(e);
            }
            return ret;
        }

        ret.setName(getLocName());
        try {
            ret.setUse(this.getUse());
        } catch (XsdException e) {
            throw new UnexpectedException(e);
        }
        typeRef.addToElAtt(ret, schema, helperPrefix);

        description.moveToNode(ret);
        return ret;
    }

    XsdModelAttributeList getList4Attributes() {
        XsdModelNodeWithChildren visible = getVisibleParent();
        // Only when the parent is the visible node, or the visible node is an enhancement, is the
        // visible list returned directly.
        if (visible == parent || visible instanceof XsdModelEnhancement) {
            return visible.getList4Attributes();
        } else {
            XsdModelAttributeList bet = parent.getList4Attributes();
            // Inside a hidden group only the group's last attribute reaches the visible parent's
            // list; every other one gets null.
            if (bet != null && this == bet.getLast()) {
                // allow to get attributes from the parent element
                // when they are in an attribute group which is subject
                // to an enhancement
                return visible.getList4Attributes();
            } else {
                // don't give access to the erroneously in-between
                // sampled list 
                return null;
            }
        }
    }

    void removeInternal() {
        // Relies on getList4Attributes returning non-null; for a non-last attribute in a hidden
        // group this throws.
        getList4Attributes().remove(this);
    }

    boolean isActionCodeAttribute() {
        return this._isModelledActionCode;
    }

    XsdModelNode copyInternal(XsdModelNodeWithChildren newParent) {
        // Uses the model-linked constructor, so typeRef must be copied in right after or it stays
        // null.
        XsdModelAttribute copiedAttribute = new XsdModelAttribute(newParent, model, this.mustBeOptional);
        this.copyCommonAttributes(copiedAttribute);
        copiedAttribute.isOptional = this.isOptional;
        copiedAttribute.typeRef = (XsdModelTypeRef) this.typeRef.copyAndSetNewPosessor(copiedAttribute);
        copiedAttribute._isModelledActionCode = this._isModelledActionCode;
        copiedAttribute.sourceNode = this;
        return copiedAttribute;
    }

    public int getPrintStyle() {
        return 5;
    }
}
