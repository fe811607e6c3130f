package com.sap.aii.repclient.api.obj;

/**
 * PropertyModelEnabled class. This defines the "E" type property
 * which states whether or not the property is enabled.
 */
public class PropertyModelEnabled extends PropertyModelBoolean {
	private boolean enabled;

	public PropertyModelEnabled(RepObjectKey owner, DeepXPathObject deepXPathObject) {
		super("E", owner, deepXPathObject);
		defaultValue = true;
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
		if (sourcePropertyModel instanceof PropertyModelEnabled) {
			PropertyModelEnabled sourceCreateEnablePropModel = (PropertyModelEnabled) sourcePropertyModel;
			setOwner(sourceCreateEnablePropModel.getOwner());
			setValue(sourceCreateEnablePropModel.getValue());
			setFinal(sourceCreateEnablePropModel.isFinal());
			setReadOnly(sourceCreateEnablePropModel.isReadOnly());
			setDeleted(sourceCreateEnablePropModel.isDeleted());
			parent = sourceCreateEnablePropModel.parent;
			setModified(sourceCreateEnablePropModel.isModified());
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	PropertyModel createFromProperty() {
		return new PropertyModelEnabled(getOwner(), getDeepXPathObject());
	}

	/**
	 * Values that are not Boolean, including String, are ignored.
	 */
	void setValue(Object value) {
		if (value instanceof Boolean)
			enabled = ((Boolean) value).booleanValue();
	}

	public Object getValue() {
		return enabled;
	}

	/**
	 * Gets the corresponding PropertyDefinition that corresponds to this
	 * PropertyModelEnabled object.
	 *
	 * @return PropertyDefinition related to this PropertyModelEnabled object
	 */
	PropertyDefinition getPropertyDefinition() {
		return (new PropertyDefinition("E"));
	}
}
