/*
 * Models the boolean property named A, which starts as final. Its read-only, deleted and final
 * answers are derived rather than read straight from the flags. The projection flag together with
 * a missing parent makes it read-only, and together with a local change it makes it count as
 * deleted. A deleted instance reports the default final flag and is never reported as modified.
 */
package com.sap.aii.repclient.api.obj;

/**
 * Class for modeling the <Property N="A"> Property and provide the Property
 * specific methods
 *
 *
 */
public class PropertyModelTransient extends PropertyModelBoolean {

	/**
	 * Initialized after the superclass constructor has run, so it takes whatever default that
	 * constructor left. The constructor here does not call setValue.
	 */
	private boolean isTransient = this.defaultValue;
	private boolean isProjection;

	public PropertyModelTransient(RepObjectKey owner) {
		super("A", owner, null);
		this.defaultFinal = true;
		this.isFinal = this.defaultFinal;
		this.isProjection = false;
	}

	@Override
	public boolean isModified() {
		if (isDeleted() || !super.isModified())
			return false;
		return true;

	}

	@Override
	public boolean isReadOnly() {
		if (isReadOnly || (isProjection && parent == null))
			return true;
		return false;

	}

	@Override
	public boolean isDeleted() {
		// Reads the raw modified field rather than isModified(), because isModified() itself calls
		// isDeleted().
		if (isDeleted || (isModified && isProjection && parent == null))
			return true;
		return false;

	}

	@Override
	void copy(PropertyModel propertyModel) {
		if (propertyModel instanceof PropertyModelTransient) {
			PropertyModelTransient transientPropModel = (PropertyModelTransient) propertyModel;
			setOwner(transientPropModel.getOwner());
			setValue(transientPropModel.getValue());
			setFinal(transientPropModel.isFinal());
			setReadOnly(transientPropModel.isReadOnly());
			setDeleted(transientPropModel.isDeleted());
			this.parent = transientPropModel.parent;
			setModified(transientPropModel.isModified());
			defaultFinal = transientPropModel.defaultFinal;
			defaultValue = transientPropModel.defaultValue;
		}
	}

	@Override
	PropertyModel createFromProperty() {
		return new PropertyModelTransient(getOwner());
	}

	@Override
	PropertyDefinition getPropertyDefinition() {
		return new PropertyDefinition("A");
	}

	@Override
	public boolean isFinal() {
		if (isDeleted())
			return defaultFinal;
		return isFinal;
	}

	@Override
	void setValue(Object value) {
		if (value instanceof Boolean) {
			isTransient = ((Boolean) value).booleanValue();
		}
	}

	@Override
	public Object getValue() {
		return isTransient;
	}
}
