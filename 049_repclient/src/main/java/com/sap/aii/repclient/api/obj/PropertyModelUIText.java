/*
 * Models the property named T, whose value is a reference to another repository object. Its
 * category letter is fixed at construction from the path or from the owner's object id. When a
 * parent property is attached, it takes read-only state from the parent. Unless it holds a local
 * change that the parent allows, it also takes over the parent's reference and final flag.
 * Attribute-based access maps every attribute name onto the single reference.
 */
package com.sap.aii.repclient.api.obj;

/**
 * Class for modeling the <Property N="T"> Property and provide the Property specific methods
 *
 *
 */
public class PropertyModelUIText extends PropertyModel {

	private RepObjectKey uitRefernce;

	private RepObjectKey defaultReference;

	private String Category;

	/**
	 * Constructor for creating a new Attribute
	 *
	 * @param owner Object holds this Attribute
	 * @param deepXPathObject xpath of the Attribute in owner's structure
	 */
	public PropertyModelUIText( RepObjectKey owner, DeepXPathObject deepXPathObject) {
		// With no path, the owner must be non-null because its object id is read. For example,
		// owner "BO_Action" gives "B", and an id matching none of the four names leaves the
		// category null.
		this.owner = owner;
		this.deepXPathObject = deepXPathObject;
		// the category is derived from the path or, if there is none, from the owner's object id
		if (deepXPathObject != null) {
			Category = "F";
		} else if ("BO_Node".equals(this.owner
				.getObjectId()))
			Category = "C";
		else if ("BO_Action".equals(this.owner
				.getObjectId()))
			Category = "B";
		else if ("BO_Association"
				.equals(this.owner.getObjectId()))
			Category = "T";
		else if ("BO_Query".equals(this.owner
				.getObjectId()))
			Category = "L";

	}

	@Override
	void copy(PropertyModel propertyModel) {
		if (propertyModel instanceof PropertyModelUIText) {
			PropertyModelUIText uitextPropModel = (PropertyModelUIText) propertyModel;
			setOwner(uitextPropModel.getOwner());
			deepXPathObject = uitextPropModel.getDeepXPathObject();
			setValue(uitextPropModel.getValue());
			setFinal(uitextPropModel.isFinal());
			setReadOnly(uitextPropModel.isReadOnly());
			setDeleted(uitextPropModel.isDeleted());
			setModified(uitextPropModel.isModified());
			this.parent = uitextPropModel.parent;
		}
	}

	@Override
	PropertyModel createFromProperty() {
		return new PropertyModelUIText(getOwner(), getDeepXPathObject());
	}

	@Override
	PropertyDefinition getPropertyDefinition() {
		return new PropertyDefinition("T");
	}

	@Override
	void setParentProperty(PropertyModel propertyModel) {
		this.parent = propertyModel;
		if (propertyModel == null) {
			return;
		}
		if (this.parent.isReadOnly() || this.parent.isFinal()) {
			setReadOnly(true);
		} else {
			setReadOnly(false);
		}
		if ((!isModified() || this.parent.isFinal()) && this.parent instanceof PropertyModelUIText) {
			// A null parent reference is ignored by setValue, which leaves the current reference
			// in place.
			setValue(((PropertyModelUIText) this.parent).getValue());
			setFinal(this.parent.isFinal());
			// Reads the modified flag before the next line clears it. A local change discarded
			// because the parent is final is marked deleted, while an untouched instance gets
			// false.
			setDeleted(isModified());
			setModified(false);
		}
	}

	@Override
	public boolean hasFinal() {
		return true;
	}

	@Override
	public boolean isFinal() {
		return this.isFinal;
	}

	@Override
	public boolean isPropertyValueModified(String propertyAttribute) {
		return isModified();
	}

	@Override
	void setPropertyValue(String propertyAttribute, Object value) {
		setValue(value);
	}

	@Override
	public boolean mergeProperty(PropertyModel propertyModel) {
		// Returns true for any argument without reading it.
		return true;
	}

	@Override
	void setFinal(boolean isFinal) {
		this.isFinal = isFinal;
	}

	public String getCategory() {
		return Category;
	}

	@Override
	void setValue(Object value) {
		if (value instanceof RepObjectKey)
			uitRefernce = (RepObjectKey) value;
	}

	@Override
	public Object getValue() {
		return uitRefernce;
	}

	@Override
	public Object getPropertyValue(String propertyAttribute) {
		return getValue();
	}

	void setDefaultValue(RepObjectKey defaultValue) {
		this.defaultReference = defaultValue;
	}
}
