/*
 * Models a boolean property that is created with no path in the owner's structure and keeps its
 * value in its own field. A new instance starts from the inherited default value. copy takes over
 * another instance's state, and setValue accepts either a Boolean or its text form.
 */
package com.sap.aii.repclient.api.obj;

/**
 * Class for modeling the <Property N="S"> Property and provide the Property specific methods
 *
 *
 */
public class PropertyModelEnhancedSearchEnabled extends PropertyModelBoolean {

	private boolean enhancedSearchEnabled;

	public PropertyModelEnhancedSearchEnabled(RepObjectKey owner) {
		super("S", owner, null);
		setValue(defaultValue);
	}

	@Override
	void copy(PropertyModel propertyModel) {
		if (propertyModel instanceof PropertyModelEnhancedSearchEnabled) {
			PropertyModelEnhancedSearchEnabled enhancedSearchPropModel = (PropertyModelEnhancedSearchEnabled) propertyModel;
			setOwner(enhancedSearchPropModel.getOwner());
			setValue(enhancedSearchPropModel.getValue());
			setFinal(enhancedSearchPropModel.isFinal());
			setDeleted(enhancedSearchPropModel.isDeleted());
			this.parent = enhancedSearchPropModel.parent;
			setModified(enhancedSearchPropModel.isModified());
		}
	}

	@Override
	PropertyModel createFromProperty() {
		return new PropertyModelEnhancedSearchEnabled(getOwner());
	}

	@Override
	PropertyDefinition getPropertyDefinition() {
		return new PropertyDefinition("S");
	}

	@Override
	void setValue(Object value) {
		if (value instanceof Boolean)
			enhancedSearchEnabled = ((Boolean) value).booleanValue();
		else if (value instanceof String) {
			// Boolean.parseBoolean gives true only for "true" in any letter case, so "yes" sets
			// false. Values of any other type, including null, leave the field unchanged.
			enhancedSearchEnabled = Boolean.parseBoolean((String) value);
		}
	}

	@Override
	public Object getValue() {
		return enhancedSearchEnabled;
	}

}
