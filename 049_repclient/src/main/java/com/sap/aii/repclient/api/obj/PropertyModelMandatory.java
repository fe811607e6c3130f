/*
 * Models the boolean property named M, which is tied to a path in the owner's structure. The
 * constructor sets the default to false before applying it, so every new instance starts as not
 * mandatory. copy transfers the value and flags from another instance of the same type and ignores
 * any other type.
 */
package com.sap.aii.repclient.api.obj;

/**
 * Class for modeling the <Property N="M"> Property and provide the Property
 * specific methods
 *
 *
 */
public class PropertyModelMandatory extends PropertyModelBoolean {

	private boolean mandatory;

	public PropertyModelMandatory(RepObjectKey owner,
			DeepXPathObject deepXPathObject) {
		super("M", owner, deepXPathObject);
		this.defaultValue = false;
		setValue(defaultValue);
	}

	@Override
	void copy(PropertyModel propertyModel) {
		if (propertyModel instanceof PropertyModelMandatory) {
			PropertyModelMandatory createEnablePropModel = (PropertyModelMandatory) propertyModel;
			setOwner(createEnablePropModel.getOwner());
			setValue(createEnablePropModel.getValue());
			setFinal(createEnablePropModel.isFinal());
			setReadOnly(createEnablePropModel.isReadOnly());
			setDeleted(createEnablePropModel.isDeleted());
			this.parent = createEnablePropModel.parent;
			// Set last so that the copied modified flag wins over whatever the earlier setters did
			// to it.
			setModified(createEnablePropModel.isModified());
		}
	}

	@Override
	PropertyModel createFromProperty() {
		return new PropertyModelMandatory(getOwner(), getDeepXPathObject());
	}

	@Override
	PropertyDefinition getPropertyDefinition() {
		return new PropertyDefinition("M");
	}

	@Override
	void setValue(Object value) {
		if (value instanceof Boolean) {
			mandatory = ((Boolean) value).booleanValue();
		}
	}

	@Override
	public Object getValue() {
		return mandatory;
	}

}
