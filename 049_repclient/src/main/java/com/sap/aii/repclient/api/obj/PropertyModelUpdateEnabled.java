/*
 * Models the boolean property named U for the owner as a whole, with no path in its structure. The
 * default is set to true before it is applied, so every new instance starts as true. copy
 * transfers the value, the final, deleted and modified flags, the owner and the parent from
 * another instance of the same type, and ignores any other type.
 */
package com.sap.aii.repclient.api.obj;

/**
 * Class for modeling the <Property N="U"> Property and provide the
 * Property specific methods
 *
 */
public class PropertyModelUpdateEnabled extends PropertyModelBoolean {

	private boolean updateEnable;

	public PropertyModelUpdateEnabled(RepObjectKey owner) {
		super("U", owner, null);
		this.defaultValue = true;
		setValue(defaultValue);
	}

	@Override
	void copy(PropertyModel propertyModel) {
		if (propertyModel instanceof PropertyModelUpdateEnabled) {
			PropertyModelUpdateEnabled updateEnablePropModel = (PropertyModelUpdateEnabled) propertyModel;
			setOwner(updateEnablePropModel.getOwner());
			setValue(updateEnablePropModel.getValue());
			setFinal(updateEnablePropModel.isFinal());
			setDeleted(updateEnablePropModel.isDeleted());
			this.parent = updateEnablePropModel.parent;
			setModified(updateEnablePropModel.isModified());
		}
	}

	@Override
	PropertyModel createFromProperty() {
		return new PropertyModelUpdateEnabled(getOwner());
	}

	@Override
	PropertyDefinition getPropertyDefinition() {
		return new PropertyDefinition("U");
	}

	@Override
	void setValue(Object value) {
		if (value instanceof Boolean) {
			updateEnable = ((Boolean) value).booleanValue();
		}
	}

	@Override
	public Object getValue() {
		return updateEnable;
	}

}
