package com.sap.aii.repclient.api.obj;

/**
 * PropertyModelDefault class. This class is a concrete property that
 * handles simple default properties for PropertyModel objects.
 */
public class PropertyModelDefault extends PropertyModel {
	/**
	 * Keeps the value that createFromProperty passes on to a fresh copy.
	 */
	private String defaultValue;
	private String propertyValue;

	/**
	 * Constructor for this simple property object
	 * based on the passed in attributes
	 *
	 * @param owner           owner of the property
	 * @param deepXPathObject DeepXPathObject of the property
	 * @param defaultValue    default value, also used as the initial value
	 */
	public PropertyModelDefault(RepObjectKey owner, DeepXPathObject deepXPathObject, String defaultValue) {
		this.owner = owner;
		this.deepXPathObject = deepXPathObject;
		this.defaultValue = defaultValue;
		// Goes through setValue, so a null default leaves propertyValue null.
		setValue(this.defaultValue);
	}

	/**
	 * Copies a source property model to the property model.
	 * This results in a clone of the property model from the
	 * source property model.
	 *
	 * @param PropertyModel sourcePropertyModel
	 * @return void
	 */
	void copy(PropertyModel sourcePropertyModel) {
		if (sourcePropertyModel instanceof PropertyModelDefault) {
			PropertyModelDefault sourceDefaultPropModel = (PropertyModelDefault) sourcePropertyModel;
			setOwner(sourceDefaultPropModel.getOwner());
			deepXPathObject = sourceDefaultPropModel.getDeepXPathObject();
			defaultValue = sourceDefaultPropModel.defaultValue;
			setValue(sourceDefaultPropModel.getValue());
			setFinal(sourceDefaultPropModel.isFinal());
			setReadOnly(sourceDefaultPropModel.isReadOnly());
			setDeleted(sourceDefaultPropModel.isDeleted());
			setModified(sourceDefaultPropModel.isModified());
		}
	}

	/**
	 * Sets the parent's property attributes for a property model object.
	 * The property becomes read only if the parent is read only or final,
	 * and takes the parent's value if it is not modified or the parent is final.
	 *
	 * @param PropertyModel propertyModel
	 * @return void
	 */
	void setParentProperty(PropertyModel parent) {
		this.parent = parent;

		if (parent == null)
			return;

		// A final parent also makes this property read only, not only a read-only parent.
		if (this.parent.isReadOnly() || this.parent.isFinal()) {
			setReadOnly(true);
		} else {
			setReadOnly(false);
		}

		// The parent's value is taken only from a PropertyModelDefault parent, and only when this
		// property is unmodified or the parent is final.
		if (!isModified() || this.parent.isFinal()) {
			if (this.parent instanceof PropertyModelDefault) {
				PropertyModelDefault parentDef = (PropertyModelDefault) this.parent;
				setValue(parentDef.getValue());
			}
			// Must run before setModified(false): the deleted flag takes the modified state as it was
			// on entry. For example, a property modified before inheriting from a final parent ends up
			// deleted=true and modified=false; under a parent that is not final it keeps both flags.
			setDeleted(isModified());
			setModified(false);
		}

		setFinal(this.parent.isFinal());
	}

	/**
	 * Checks whether the type of property has final option.
	 *
	 * @return boolean true
	 */
	public boolean hasFinal() {
		return true;
	}

	/**
	 * Gets whether the property's value is to be final or not.
	 *
	 * @return boolean isFinal
	 */
	public boolean isFinal() {
		return isFinal;
	}

	/**
	 * Merges a base property for this object.
	 *
	 * @param PropertyModel baseModel
	 * @return boolean true - always succeeds to merge base with property
	 */
	public boolean mergeProperty(PropertyModel baseModel) {
		return true;
	}

	/**
	 * Sets the value of whether the property is to be final or not.
	 *
	 * @param isFinal - whether the property is final or not
	 */
	void setFinal(boolean isFinal) {
		this.isFinal = isFinal;
	}

	/**
	 * Sets the actual property value. Values that are not
	 * strings are ignored.
	 *
	 * @param value - actual property string value
	 */
	void setValue(Object value) {
		// Values that are not strings, including null, are ignored, so null cannot clear the
		// value.
		if (value instanceof String)
			this.propertyValue = (String) value;
	}

	/**
	 * Creates a new empty PropertyModel from this
	 * PropertyModel object.
	 *
	 * @return PropertyModel empty property model object
	 */
	PropertyModel createFromProperty() {
		return new PropertyModelDefault(getOwner(), getDeepXPathObject(), defaultValue);
	}

	/**
	 * Gets the corresponding PropertyDefinition that corresponds to this
	 * PropertyModelDefault object.
	 *
	 * @return PropertyDefinition The corresponding PropertyDefinition that corresponds to this
	 * PropertyModelDefault object.
	 */
	PropertyDefinition getPropertyDefinition() {
		return (new PropertyDefinition("D"));
	}

	/**
	 * Checks if the value of the property has been modified.
	 *
	 * @return boolean true value of the property has been modified, false otherwise
	 */
	public boolean isPropertyValueModified(String propertyAttribute) {
		return isModified();
	}

	/**
	 * Gets the actual value of this object.
	 *
	 * @return string value of this object
	 */
	public Object getValue() {
		return propertyValue;
	}

	/**
	 * Sets the default value of the property.
	 *
	 * @param defaultValue - default value to set for this object
	 */
	void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * Gets the property value of this object's property attribute value.
	 * It is the same as getValue.
	 *
	 * @return return value in string representation
	 */
	public Object getPropertyValue(String propertyAttribute) {
		return getValue();
	}

	/**
	 * Sets the property value.
	 * It is the same as setValue.
	 *
	 * @return void
	 */
	void setPropertyValue(String propertyAttribute, Object value) {
		setValue(value);
	}
}
