package com.sap.aii.repclient.api.obj;

/**
 * The PropertyModelDescriptionXPath class is a wrapper object for a description xpath
 * and the node it refers to.
 */
public class PropertyModelDescriptionXPath extends PropertyModel {
	/**
	 * This is separate from the inherited deepXPathObject. The inherited one forms the map key,
	 * while this one holds the description xpath.
	 */
	private DeepXPathObject descDeepXPathObject; // the deep xpath of the description xpath
	private RepObjectKey nodeReference; // the referenced node

	/**
	 * Constructor for this description xpath property model object
	 *
	 * @param owner           the owner of this property model
	 * @param deepXPathObject of this property model
	 */
	public PropertyModelDescriptionXPath(RepObjectKey owner, DeepXPathObject deepXPathObject) {
		this.owner = owner;
		this.deepXPathObject = deepXPathObject;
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
		// Only the flags and owner are copied. setValue does nothing here, so descDeepXPathObject
		// and nodeReference are not carried over from the source.
		if (sourcePropertyModel instanceof PropertyModelDescriptionXPath) {
			PropertyModelDescriptionXPath sourceDescXPathPropModel = (PropertyModelDescriptionXPath) sourcePropertyModel;
			setOwner(sourceDescXPathPropModel.getOwner());
			setValue(sourceDescXPathPropModel.getValue());
			setFinal(sourceDescXPathPropModel.isFinal());
			setDeleted(sourceDescXPathPropModel.isDeleted());
			parent = sourceDescXPathPropModel.parent;
			setModified(sourceDescXPathPropModel.isModified());
		}
	}

	/**
	 * Creates a PropertyModelDescriptionXPath object based
	 * off of this one.
	 *
	 * @return PropertyModelDescriptionXPath new empty object
	 */
	PropertyModel createFromProperty() {
		// The new object gets no description xpath and no node reference; setNodeAndDescXPath must
		// be called to set them.
		return new PropertyModelDescriptionXPath(getOwner(), getDeepXPathObject());
	}

	/**
	 * Gets the corresponding PropertyDefinition that corresponds to this
	 * PropertyModelDescriptionXPath object.
	 *
	 * @return PropertyDefinition related to this PropertyModelDescriptionXPath object
	 */
	PropertyDefinition getPropertyDefinition() {
		return (new PropertyDefinition("Y"));
	}

	/**
	 * Gets the property value of the description xpath.
	 * The values are available through getDescriptionDeepXPathObject
	 * and getNodeReference instead.
	 *
	 * @return Object null always
	 */
	public Object getPropertyValue(String propertyAttribute) {
		// The attribute argument is ignored, so callers must use getDescriptionDeepXPathObject or
		// getNodeReference to read the values.
		return null;
	}

	/**
	 * Gets the actual value of the description xpath object.
	 *
	 * @return Object null always
	 */
	public Object getValue() {
		return null;
	}

	/**
	 * Gets whether this description xpath object has a final option.
	 *
	 * @return boolean true always
	 */
	public boolean hasFinal() {
		return true;
	}

	/**
	 * Gets whether this description xpath object is final
	 *
	 * @return boolean isFinal
	 */
	public boolean isFinal() {
		return isFinal;
	}

	/**
	 * Checks if the value of the property has been modified.
	 *
	 * @return boolean false always
	 */
	public boolean isPropertyValueModified(String propertyAttribute) {
		return false;
	}

	/**
	 * Merges a base property for this object.
	 *
	 * @param PropertyModel baseModel
	 * @return boolean true always
	 */
	public boolean mergeProperty(PropertyModel baseModel) {
		return true;
	}

	/**
	 * Sets whether this property if final or not.
	 *
	 * @param isFinal whether this property is final or not
	 */
	void setFinal(boolean isFinal) {
		this.isFinal = isFinal;
	}

	/**
	 * Does nothing, since this property has no plain value.
	 *
	 * @param value ignored
	 */
	void setValue(Object value) {
	}

	/**
	 * Sets the node reference and the description xpath of this property.
	 *
	 * @param node            RepObjectKey that references the node for this description xpath
	 * @param deepXPathObject DeepXPathObject of the description xpath
	 */
	void setNodeAndDescXPath(RepObjectKey node, DeepXPathObject deepXPathObject) {
		setDescXPathValue(deepXPathObject);
		setNodeReference(node);
	}

	/**
	 * Sets the DeepXPathObject of the description xpath
	 *
	 * @param descDeepXPathObject DeepXPathObject of the description xpath
	 * @return void
	 */
	private void setDescXPathValue(DeepXPathObject descDeepXPathObject) {
		this.descDeepXPathObject = descDeepXPathObject;
	}

	/**
	 * Sets the RepObjectKey of the referenced node.
	 *
	 * @param nodeReference the RepObjectKey of the node
	 * @return void
	 */
	private void setNodeReference(RepObjectKey nodeReference) {
		this.nodeReference = nodeReference;
	}

	/**
	 * Gets the description xpath that is assigned to the property model.
	 *
	 * @return DeepXPathObject the xpath directly assigned to this object
	 */
	public DeepXPathObject getDescriptionDeepXPathObject() {
		return descDeepXPathObject;
	}

	/**
	 * Gets the node reference that is assigned to the property model.
	 *
	 * @return RepObjectKey of the referenced node
	 */
	public RepObjectKey getNodeReference() {
		return nodeReference;
	}
}
