package com.sap.aii.repclient.api.obj;

/**
 * PropertyModelBoolean class. This is the base class for simple
 * boolean properties of PropertyModel objects.
 */
public abstract class PropertyModelBoolean extends PropertyModel {
    protected String propertyAttribute;
    protected boolean defaultValue;

    /**
     * Constructor for simple bool PropertyModel objects.
     *
     * @param property        - boolean property type
     * @param owner           - owner host RepObjectKey
     * @param deepXPathObject - corresponding DeepXPathObject for the property
     */
    public PropertyModelBoolean(String property, RepObjectKey owner, DeepXPathObject deepXPathObject) {
        // Subclass constructors run after this one, so a value they assign to defaultValue takes
        // effect only through their own later setValue call.
        this.defaultFinal = false;				// by default booleans are not final
        this.owner = owner;
        this.propertyAttribute = property;
        this.deepXPathObject = deepXPathObject;
        parent = null;
    }

    /**
     * Checks whether the type of property has final option.
     *
     * @return boolean true
     */
    public boolean hasFinal() {
        return true;			// booleans do have final property
    }

    /**
     * Merges a base property for this object.
     *
     * @param PropertyModel baseModel
     * @return boolean true - merge always succeeds in this object
     */
    public boolean mergeProperty(PropertyModel baseModel) {
        return true;
    }

    /**
     * Gets whether this boolean property is final or not.
     *
     * @return boolean isFinal
     */
    public boolean isFinal() {
        return isFinal;
    }

    /**
     * Sets whether this property if final or not.
     *
     * @param isFinal whether this property is final or not
     */
    void setFinal(boolean isFinal) {
        this.isFinal = isFinal;
    }

    /**
     * Gets the value of this boolean object. The base implementation
     * returns the defaultFinal flag.
     *
     * @return Object returns the value of this boolean property
     */
    public Object getValue() {
        // The base class returns the defaultFinal flag, not a stored value; every concrete
        // subclass shown overrides this method.
        return defaultFinal;
    }

    /**
     * Checks if the value of the property has been modified.
     *
     * @return boolean true if the bool property value is modified, false otherwise
     */
    public boolean isPropertyValueModified(String propertyAttribute) {
        return isModified();
    }

    /**
     * Gets the property value of this object's property attribute value.
     *
     * @return the value of this property
     */
    public Object getPropertyValue(String propertyAttribute) {
        return getValue();
    }
}
