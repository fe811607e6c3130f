package com.sap.aii.repclient.api.obj;

/**
 * Abstract PropertyModel class. This is the base class for all the property
 * models in the Repository Client API.
 */
public abstract class PropertyModel {
	protected RepObjectKey owner;
	protected PropertyKey key;
	protected PropertyModel parent;
	protected boolean isFinal;
	/**
	 * Subclasses may reset this in their constructors; PropertyModelBoolean sets it to false.
	 */
	protected boolean defaultFinal = true;
	protected boolean isReadOnly;
	protected boolean isModified;
	protected boolean isDeleted;
	protected boolean isEnhanced;
	protected DeepXPathObject deepXPathObject;

	/**
	 * Gets the owner of the object.
	 *
	 * @return RepObjectKey the name owner object of this property
	 */
	public RepObjectKey getOwner() {
		return owner;
	}

	/**
	 * Sets the owner of the property
	 *
	 * @param RepObjectKey owner
	 */
	void setOwner(RepObjectKey owner) {
		this.owner = owner;
	}

	/**
	 * Gets the corresponding DeepXPathObject that corresponds to this property
	 *
	 * @return DeepXPathObject the corresponding DeepXPathObject that corresponds to this property
	 */
	public DeepXPathObject getDeepXPathObject() {
		return deepXPathObject;
	}

	/**
	 * Sets the whether or not this object has been modified.
	 *
	 * @param boolean modifiedFlag
	 * @return void
	 */
	void setModified(boolean modifiedFlag) {
		isModified = modifiedFlag;
	}

	/**
	 * Checks if the property has been modified.
	 *
	 * @return boolean true if the property is modified, false otherwise
	 */
	public boolean isModified() {
		return isModified;
	}

	/**
	 * Sets whether or not this property is enhanced.
	 *
	 * @param Boolean enhancedFlag
	 */
	void setEnhanced(Boolean enhancedFlag) {
		// Unboxing a null Boolean here throws a NullPointerException.
		isEnhanced = enhancedFlag;
	}

	/**
	 * Checks if the property is enhanced.
	 *
	 * @return boolean true if the property is enhanced, false otherwise
	 */
	public boolean isEnhanced() {
		return isEnhanced;
	}

	/**
	 * Gets the PropertyKey hash object for this PropertyModel
	 *
	 * @return PropertyKey this PropertyModel's PropertyKey
	 */
	public PropertyKey getPropertyKey() {
		// The key is built once and then cached. Later changes to deepXPathObject or to what
		// getPropertyDefinition returns do not change the key. This matters for
		// PropertyModelAclAuth, whose definition depends on authSettled.
		if (key == null)
			key = new PropertyKey(getDeepXPathObject(), getPropertyDefinition().getProperty());

		return key;
	}

	/**
	 * Sets whether or not this property is read only.
	 *
	 * @param boolean readOnlyFlag
	 */
	void setReadOnly(boolean readOnlyFlag) {
		isReadOnly = readOnlyFlag;
	}

	/**
	 * Checks if the property is read only.
	 *
	 * @return boolean true if the property is read only, false otherwise
	 */
	public boolean isReadOnly() {
		return isReadOnly;
	}

	/**
	 * Sets whether or not this PropertyModel has been deleted.
	 *
	 * @param boolean deletedFlag
	 * @return void
	 */
	void setDeleted(boolean deletedFlag) {
		this.isDeleted = deletedFlag;
	}

	/**
	 * Checks if the property has been deleted.
	 *
	 * @return boolean true if the property is deleted
	 */
	public boolean isDeleted() {
		return isDeleted;
	}

	/**
	 * Checks whether the property is final by default.
	 * The value is true unless a subclass changes it.
	 *
	 * @return boolean defaultFinalFlag
	 */
	public boolean isFinalDefault() {
		return defaultFinal;
	}

	/**
	 * Gets this property's base property model
	 *
	 * @return PropertyModel this property's base property
	 */
	public PropertyModel getParentPropertyModel() {
		return parent;
	}

	/**
	 * Sets the parent property for this object.
	 *
	 * @param PropertyModel propertyModel
	 * @return void
	 */
	void setParentProperty(PropertyModel propertyModel) {
		parent = propertyModel;
	}

	/**
	 * Sets the passed in value to the passed in property attribute api value.
	 * By default the implementation is empty. The method is to be overridden
	 * by PropertyModel children which have compound properties.
	 *
	 * @param propertyAttribute String representing the property attribute
	 * @param value             - value to be set to the propertyAttribute
	 * @return void
	 */
	void setPropertyValue(String propertyAttribute, Object value) {
	}

	/**
	 * Checks if the attribute is valid.
	 *
	 * @return boolean true if the attribute is valid, false otherwise
	 */
	public boolean isValid() {
		return true;
	}

	/**
	 * Checks if this property can be saved.
	 *
	 * @return boolean true if the property is to be saved, false otherwise
	 */
	public boolean isToSave() {
		// All five conditions must hold. A modified property is still not saved if it is invalid,
		// deleted, read only or enhanced. Subclasses such as PropertyModelCreateEnabled override
		// this rule.
		return isModified() && isValid() && !isDeleted() && !isReadOnly() && !isEnhanced();
	}

	/**
	 * Checks whether this property is allowed.
	 *
	 * @return boolean true
	 */
	public boolean isAllowed() {
		return true;
	}

	/**
	 * Checks whether this property is to be mandatory.
	 *
	 * @return boolean true if the property is mandatory, false otherwise
	 */
	public boolean isMandatory() {
		return true;
	}

	/**
	 * Checks whether the type of property has a final option.
	 *
	 * @return boolean true if the property has a final option
	 */
	public abstract boolean hasFinal();

	/**
	 * Merges a base property for this object.
	 *
	 * @param PropertyModel baseModel
	 * @return boolean true - means merge succeeded, false - not possible
	 */
	public abstract boolean mergeProperty(PropertyModel propertyModel);
	/**
	 * Subclasses that have no final option return false here.
	 */
	public abstract boolean isFinal();

	/**
	 * Subclasses whose isFinal always returns false may ignore the flag.
	 */
	abstract void setFinal(boolean isFinal);

	/**
	 * Copies a source property model to the property model.
	 * This results in a clone of the property model from the
	 * source property model.
	 *
	 * @param PropertyModel sourcePropertyModel
	 * @return void
	 */
	abstract void copy(PropertyModel propertyModel);

	/**
	 * Creates a new empty PropertyModel from this
	 * PropertyModel object.
	 *
	 * @return PropertyModel empty property model object
	 */

	abstract PropertyModel createFromProperty();

	/**
	 * Gets the PropertyDefinition of this PropertyModel.
	 *
	 * @return PropertyDefinition returns this object's corresponding PropertyDefinition
	 */
	abstract PropertyDefinition getPropertyDefinition();

	/**
	 * Checks if this object's property attribute value has been modified
	 *
	 * @return boolean true is property attribute is modified
	 */
	public abstract boolean isPropertyValueModified(String propertyAttribute);

	/**
	 * Gets the property value of this object's property attribute value.
	 *
	 * @return the property attribute value
	 */
	public abstract Object getPropertyValue(String propertyAttribute);

	/**
	 * Sets the actual value of this object.
	 *
	 * @param value the value to set
	 */
	abstract void setValue(Object value);

	/**
	 * Gets the actual value of this object.
	 *
	 * @return the actual value
	 */
	public abstract Object getValue();
}
