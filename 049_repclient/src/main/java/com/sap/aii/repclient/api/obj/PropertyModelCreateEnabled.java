package com.sap.aii.repclient.api.obj;

/**
 * PropertyModelCreateEnabled class. This object is the concrete class
 * that defines the "create" enabled property. This extends PropertyModelBoolean
 * since it needs only to define default information specific to this object.
 */
public class PropertyModelCreateEnabled extends PropertyModelBoolean {
	private boolean createEnable;
	private String associationType;

	public PropertyModelCreateEnabled(RepObjectKey owner) {
		super("C", owner, null);
		// Assigned after super so that the setValue call right below starts the value as true.
		defaultValue = true;					// create attribute is by default true
		setValue(defaultValue);
	}

	/**
	 * Copies a source property model and all the property attribute
	 * values. The result is a clone of the property model from the
	 * source property model.
	 *
	 * @param sourcePropertyModel - source property model to copy
	 * @return void
	 */
	void copy(PropertyModel sourcePropertyModel) {
		if (sourcePropertyModel instanceof PropertyModelCreateEnabled) {
			PropertyModelCreateEnabled sourceCreateEnablePropModel = (PropertyModelCreateEnabled) sourcePropertyModel;
			setOwner(sourceCreateEnablePropModel.getOwner());
			setValue(sourceCreateEnablePropModel.getValue());
			setFinal(sourceCreateEnablePropModel.isFinal());
			setDeleted(sourceCreateEnablePropModel.isDeleted());
			parent = sourceCreateEnablePropModel.parent;
			setModified(sourceCreateEnablePropModel.isModified());
		}
	}

	/**
	 * Sets whether the create property is enabled or not with this
	 * PropertyModelCreateEnabled object.
	 *
	 * @param createEnable - Boolean or String whether the "create" property is enabled or not
	 */
	void setValue(Object createEnable) {
		if (createEnable instanceof Boolean)
			this.createEnable = ((Boolean) createEnable).booleanValue();
		else if (createEnable instanceof String)
			this.createEnable = Boolean.parseBoolean((String) createEnable);
	}

	/**
	 * Creates a new PropertyModelCreateEnabled object from the existing
	 * object.
	 *
	 * @return PropertyModel new empty PropertyModelCreateEnabled
	 */
	PropertyModel createFromProperty() {
		return new PropertyModelCreateEnabled(getOwner());
	}

	/**
	 * Gets the corresponding PropertyDefinition that corresponds to this
	 * PropertyModelCreateEnabled object.
	 *
	 * @return PropertyDefinition related to this PropertyModelCreateEnabled object
	 */
	PropertyDefinition getPropertyDefinition() {
		return (new PropertyDefinition("C"));
	}

	/**
	 * Checks if this property can be saved. If the property is not deleted
	 * and is not read only then it can be saved to the object.
	 *
	 * @return boolean true if the property can be saved, false otherwise
	 */
	public boolean isToSave() {
		// Unlike the base rule, this ignores isModified, validity and enhanced, so the property
		// counts as savable even when unchanged.
		return (!isDeleted() && !isReadOnly());
	}

	/**
	 * Gets the value of the PropertyModelCreateEnabled value.
	 *
	 * @return Object Boolean value of the create enabled property
	 */
	public Object getValue() {
		return createEnable;
	}

	public String getAssociationType() {
		return associationType;
	}

	/**
	 * "B" also makes the property final, using defaultFinal, which PropertyModelBoolean sets to
	 * false, and forces the value to false. "I" only resets the value to false. Any other type
	 * changes defaultValue but leaves the current value as it is.
	 */
	public void setAssociationType(String associationType) {
		this.associationType = associationType;

		// association types "B" and "I" disable create by default
		if (("B".equals(associationType)) ||
				("I".equals(associationType)))
			defaultValue = false;
		else
			defaultValue = true;

		if ("B".equals(associationType)) {
			defaultValue = false;
			setFinal(defaultFinal);
			setValue(defaultValue);
		}

		if ("I".equals(associationType)) {
			setValue(defaultValue);
		}
	}
}
