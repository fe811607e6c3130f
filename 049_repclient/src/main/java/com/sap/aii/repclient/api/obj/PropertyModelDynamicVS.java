package com.sap.aii.repclient.api.obj;

/**
 * PropertyModel for a dynamic value set property. The
 * object may reference a PropertyModelValueSet
 * object.
 */
public class PropertyModelDynamicVS extends PropertyModelBoolean {
	private boolean dynamicVS;
	private PropertyModelValueSet propertyVS;

	/**
	 * Constructor for PropertyModelDynamicVS objects
	 */
	public PropertyModelDynamicVS(RepObjectKey owner, DeepXPathObject deepXPathObject) {
		super("I", owner, deepXPathObject);
		// No subclass default is assigned before this call, so defaultValue is still false and the
		// value starts as false.
		setValue(defaultValue);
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
		if (sourcePropertyModel instanceof PropertyModelDynamicVS) {
			PropertyModelDynamicVS sourceDynamicVSPropModel = (PropertyModelDynamicVS) sourcePropertyModel;
			setOwner(sourceDynamicVSPropModel.getOwner());
			deepXPathObject = sourceDynamicVSPropModel.getDeepXPathObject();
			setValue(sourceDynamicVSPropModel.getValue());
			setFinal(sourceDynamicVSPropModel.isFinal());
			setReadOnly(sourceDynamicVSPropModel.isReadOnly());
			setDeleted(sourceDynamicVSPropModel.isDeleted());
			parent = sourceDynamicVSPropModel.parent;
			setModified(sourceDynamicVSPropModel.isModified());
			// The value-set model is shared with the source, not copied, so changes to it show in
			// both objects.
			this.propertyVS = sourceDynamicVSPropModel.getPropertyVS();
		}
	}

	/**
	 * Creates a new empty PropertyModel from this
	 * PropertyModel object.
	 *
	 * @return PropertyModel empty property model object
	 */
	PropertyModel createFromProperty() {
		return new PropertyModelDynamicVS(getOwner(), getDeepXPathObject());
	}

	/**
	 * Gets the corresponding PropertyDefinition that corresponds to this
	 * PropertyModelDynamicVS object.
	 *
	 * @return PropertyDefinition related to this PropertyModelDynamicVS object
	 */
	PropertyDefinition getPropertyDefinition() {
		return (new PropertyDefinition("I"));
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
	 * Sets the passed in value to the passed in property attribute api value.
	 *
	 * @param propertyAttribute PropertyAttribute to set for as String
	 * @param value             Dynamic value set value to set for this property
	 * @return void
	 */
	void setPropertyValue(String propertyAttribute, Object value) {
		setValue(value);
	}

	/**
	 * Merges a value set property into this object.
	 *
	 * @return boolean true if the passed in model is a PropertyModelValueSet, false otherwise
	 */
	public boolean mergeProperty(PropertyModel propertyModel) {
		// Any other model type is rejected and leaves the current propertyVS unchanged.
		if (propertyModel instanceof PropertyModelValueSet) {
			propertyVS = (PropertyModelValueSet) propertyModel;
			return true;
		}

		return false;
	}

	/**
	 * Sets whether this object is a dynamic value set.
	 *
	 * @param dynamicVS sets this object to be dynamic value set or not
	 */
	void setValue(Object dynamicVS) {
		// Only Boolean values are taken; all others are ignored.
		if (dynamicVS instanceof Boolean)
			this.dynamicVS = ((Boolean) dynamicVS).booleanValue();
	}

	/**
	 * Gets the actual value behind this object
	 *
	 * @return boolean true if this object has a dynamicVS property, false otherwise
	 */
	public Object getValue() {
		return dynamicVS;
	}

	/**
	 * Gets the valueset PropertyModel object that represents the PropertyModelDynamicVS object
	 *
	 * @return PropertyModelValueSet the value set model object
	 */
	public PropertyModelValueSet getPropertyVS() {
		return propertyVS;
	}

	/**
	 * Sets the valueset PropertyModel that represents this PropertyModelDynamicVS object
	 *
	 * @param propertyVS - PropertyModelValueSet property value set for this object
	 * @return void
	 */
	public void setPropertyVS(PropertyModelValueSet propertyVS) {
		this.propertyVS = propertyVS;
	}
}
