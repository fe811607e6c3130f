package com.sap.aii.repclient.api.obj;

/**
 * Class for modeling the <Property N="R"> Property and provide the Property specific methods
 *
 *
 */
public class PropertyModelReadonly extends PropertyModelBoolean {

	private boolean readOnly;

	/**
	 * Constructor for create a new Attribute
	 *
	 * @param owner OBject holds this Attribute
	 * @param deepXPathObject Attribute's path in owner's XMlStructure
	 */
	public PropertyModelReadonly(RepObjectKey owner,
			DeepXPathObject deepXPathObject) {
		super("R", owner, deepXPathObject);
		this.defaultValue = false;
		setValue(defaultValue);
	}

	@Override
	void copy(PropertyModel propertyModel) {
		// A source of another type is ignored, so nothing is copied.
		if (propertyModel instanceof PropertyModelReadonly) {
			PropertyModelReadonly readOnlyPropModel = (PropertyModelReadonly) propertyModel;
			setOwner(readOnlyPropModel.getOwner());
			setValue(readOnlyPropModel.getValue());
			setFinal(readOnlyPropModel.isFinal());
			// This copies the inherited read-only flag, which is separate from the property's own
			// Boolean value.
			setReadOnly(readOnlyPropModel.isReadOnly());
			setDeleted(readOnlyPropModel.isDeleted());
			this.parent = readOnlyPropModel.parent;
			setModified(readOnlyPropModel.isModified());
		}
	}

	@Override
	PropertyModel createFromProperty() {
		return new PropertyModelReadonly(getOwner(), getDeepXPathObject());
	}

	@Override
	PropertyDefinition getPropertyDefinition() {
		return new PropertyDefinition("R");
	}

	@Override
	void setValue(Object value) {
		// Non-Boolean values are ignored, so a string "true" does not change the flag.
		if (value instanceof Boolean) {
			readOnly = ((Boolean) value).booleanValue();
		}
	}

	@Override
	public Object getValue() {
		return readOnly;
	}

}
