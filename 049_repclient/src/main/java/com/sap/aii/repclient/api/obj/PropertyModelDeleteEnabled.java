package com.sap.aii.repclient.api.obj;

/**
 * The PropertyModelDeleteEnabled class defines the "delete" enabled
 * boolean property.
 */
public class PropertyModelDeleteEnabled extends PropertyModelBoolean {
	private boolean deleteEnable;

	/**
	 * Constructor for PropertyModelDeleteEnabled objects, enabled by default.
	 */
	public PropertyModelDeleteEnabled(RepObjectKey owner) {
		// No explicit default is needed for the final flag, because defaultFinal is already false
		// from PropertyModelBoolean.
		super("K", owner, null);
		defaultValue = true;
		setValue(defaultValue);
	}

	/**
	 * Copies a source property model to the property model.
	 *
	 * @param PropertyModel sourcePropertyModel
	 * @return void
	 */
	void copy(PropertyModel sourcePropertyModel) {
		if (sourcePropertyModel instanceof PropertyModelDeleteEnabled) {
			PropertyModelDeleteEnabled sourceDeleteEnablePropModel = (PropertyModelDeleteEnabled) sourcePropertyModel;
			setOwner(sourceDeleteEnablePropModel.getOwner());
			setValue(sourceDeleteEnablePropModel.getValue());
			setFinal(sourceDeleteEnablePropModel.isFinal());
			setDeleted(sourceDeleteEnablePropModel.isDeleted());
			parent = sourceDeleteEnablePropModel.parent;
			setModified(sourceDeleteEnablePropModel.isModified());
		}
	}

	/**
	 * Creates a new empty PropertyModelDeleteEnabled object
	 *
	 * @return PropertyModel empty PropertyModel of a PropertyModelDeleteEnabled object
	 */
	PropertyModel createFromProperty() {
		return new PropertyModelDeleteEnabled(getOwner());
	}

	/**
	 * Gets the property definition type for this property
	 *
	 * @return PropertyDefinition with the property type
	 */
	PropertyDefinition getPropertyDefinition() {
		return (new PropertyDefinition("K"));
	}

	/**
	 * Sets the actual delete enabled state object.
	 *
	 * @param deleteEnable Boolean value of the property
	 * @return void
	 */
	void setValue(Object deleteEnable) {
		// Only Boolean values are taken. Unlike PropertyModelCreateEnabled, a String is ignored
		// here.
		if (deleteEnable instanceof Boolean)
			this.deleteEnable = ((Boolean) deleteEnable).booleanValue();
	}

	/**
	 * Gets the actual value of this delete enabled object.
	 *
	 * @return Object Boolean value of the delete enabled property
	 */
	public Object getValue() {
		return deleteEnable;
	}
}
