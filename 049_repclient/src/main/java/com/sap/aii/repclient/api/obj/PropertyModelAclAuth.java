package com.sap.aii.repclient.api.obj;

/**
 * The PropertyModelAclAuth class is a wrapper class for an acl destination
 * or authentication check property.
 */
public class PropertyModelAclAuth extends PropertyModel {
	public static final String PROP_ATT_ACL_DEST = "ACL_DEST";
	public static final String PROP_ATT_AUTH_CHECK = "AUTH_CHECK";

	private RepObjectKey aclDest;		// points to the actual acl destination
	private RepObjectKey aclDefault;
	private boolean aclSettled;
	private boolean authSettled;
	private boolean authCheck;

	public PropertyModelAclAuth(RepObjectKey owner) {
		this.owner = owner;
		// aclDefault is never assigned in this class, so aclDest starts out as null.
		aclDest = aclDefault;
		aclSettled = false;
		authSettled = false;
		authCheck = false;
		deepXPathObject = null;
	}

	/**
	 * Gets the owner of the property model object
	 *
	 * @return RepObjectKey the RepObjectKey of the owner object this property model corresponds to
	 */
	public RepObjectKey getOwner() {
		return owner;
	}

	/**
	 * Gets the corresponding DeepXPathObject that corresponds to this property
	 *
	 * @return DeepXPathObject the corresponding DeepXPathObject that corresponds to this property
	 */
	public DeepXPathObject getDeepXPathObject() {
		return deepXPathObject;
	}

	/**
	 * Sets the modified property. This is not used for this class since whether
	 * the property is modified is determined by the aclSettled and authSettled
	 * properties.
	 *
	 * @param boolean modifiedFlag
	 * @return void
	 */
	public void setModified(boolean modifiedFlag) {
	}

	/**
	 * Checks whether the acl dest or auth check parts of this property
	 * are modified.
	 *
	 * @return boolean true if one of the properties is modified, false otherwise
	 */
	public boolean isModified() {
		// The modified state comes only from the two settled flags; the inherited isModified field
		// is ignored.
		return (aclSettled || authSettled);
	}

	/**
	 * Overriden to copy auth/acl specific information
	 *
	 * @param PropertyModel sourcePropertyModel
	 * @return void
	 */
	void copy(PropertyModel sourcePropertyModel) {
		// Only a source of this same class is copied. The settled flags are assigned last because
		// setAclDest and setAuthCheck each change them as a side effect.
		if (sourcePropertyModel instanceof PropertyModelAclAuth) {
			PropertyModelAclAuth sourceAclAuthPropModel = (PropertyModelAclAuth) sourcePropertyModel;
			setOwner(sourceAclAuthPropModel.getOwner());
			setAclDest(sourceAclAuthPropModel.getAclDest());
			setAuthCheck(sourceAclAuthPropModel.getAuthCheck());
			setFinal(sourceAclAuthPropModel.isFinal());
			setReadOnly(sourceAclAuthPropModel.isReadOnly());
			setDeleted(sourceAclAuthPropModel.isDeleted());
			parent = sourceAclAuthPropModel.parent;
			aclSettled = sourceAclAuthPropModel.isAclSettled();
			authSettled = sourceAclAuthPropModel.isAuthSettled();
		}
	}

	/**
	 * This property has no final option.
	 *
	 * @return boolean false always
	 */
	public boolean hasFinal() {
		return false;
	}

	/**
	 * This property is never final.
	 *
	 * @return boolean false always
	 */
	public boolean isFinal() {
		return false;
	}

	/**
	 * Merging a base property is not supported for this property.
	 *
	 * @return boolean false always
	 */
	public boolean mergeProperty(PropertyModel baseModel) {
		return false;
	}

	/**
	 * Does nothing, since this property is never final.
	 *
	 * @param isFinal ignored
	 */
	void setFinal(boolean isFinal) {
	}

	/**
	 * Does nothing; the values are set through setPropertyValue.
	 *
	 * @param value ignored
	 */
	void setValue(Object value) {
	}

	/**
	 * Creates a new empty PropertyModelAclAuth with the same owner.
	 *
	 * @return PropertyModel new empty property model object
	 */
	PropertyModel createFromProperty() {
		return new PropertyModelAclAuth(getOwner());
	}

	/**
	 * Creates the authentication check property definition if the
	 * auth part is settled, otherwise the acl destination property definition.
	 *
	 * @return PropertyDefinition corresponding property definition of this object
	 */
	PropertyDefinition getPropertyDefinition() {
		// The definition, and with it the property key, changes with authSettled. A key cached
		// before setAuthCheck keeps the acl definition.
		if (isAuthSettled())
			return (new PropertyDefinition("X"));

		return (new PropertyDefinition("P"));
	}

	/**
	 * Checks whether this object's property value is modified. It checks this
	 * depending on the property attribute that was passed in.
	 * The acl and auth check properties have different modified values.
	 *
	 * @param String propertyAttribute
	 * @return boolean true if property is modified, false otherwise
	 */
	public boolean isPropertyValueModified(String propertyAttribute) {
		if (PROP_ATT_ACL_DEST.equals(propertyAttribute))
			return aclSettled;

		if (PROP_ATT_AUTH_CHECK.equals(propertyAttribute))
			return authSettled;

		return false;
	}

	/**
	 * Sets the passed in value to the passed in property attribute api value.
	 * The acl and auth properties are handled separately.
	 *
	 * @param propertyAttribute PropertyAttribute to set for as String
	 * @param value             - value to be set to the property attribute
	 * @return void
	 */
	void setPropertyValue(String propertyAttribute, Object value) {
		// A value that is not a RepObjectKey, or an auth value that is neither Boolean nor String,
		// is ignored without error. A String goes through Boolean.parseBoolean, so any text other
		// than "true", in any case, gives false.
		if (PROP_ATT_ACL_DEST.equals(propertyAttribute) && (value instanceof RepObjectKey))
			setAclDest((RepObjectKey) value);
		else if (PROP_ATT_AUTH_CHECK.equals(propertyAttribute)) {
			if (value instanceof Boolean)
				setAuthCheck(((Boolean) value).booleanValue());
			else if (value instanceof String)
				setAuthCheck(Boolean.parseBoolean((String) value));
		}
	}

	/**
	 * Retrieves the acl destination property attribute value for this object
	 *
	 * @return Object acl destination property
	 */
	public Object getValue() {
		return getAclDest();
	}

	/**
	 * Gets the acl destination or the auth check value, depending on
	 * the property attribute.
	 *
	 * @return Object value, or null for an unknown attribute
	 */
	public Object getPropertyValue(String propertyAttribute) {
		if (PROP_ATT_ACL_DEST.equals(propertyAttribute))
			return getAclDest();

		if (PROP_ATT_AUTH_CHECK.equals(propertyAttribute))
			return getAuthCheck();

		return null;
	}

	/**
	 * Sets the parent's property attributes for a property model object.
	 * If this property is not modified or the parent is final, the values
	 * are taken from the parent and the authSettled and aclSettled
	 * properties are reset to false.
	 *
	 * @param PropertyModel propertyModel
	 * @return void
	 */
	public void setParentProperty(PropertyModel parent) {
		if (parent == null) {
			this.parent = null;
			return;
		}

		this.parent = parent;

		if (parent instanceof PropertyModelAclAuth) {
			PropertyModelAclAuth parentAclAuthProp = (PropertyModelAclAuth) parent;

			setReadOnly(this.parent.isReadOnly());

			// A parent that is not a PropertyModelAclAuth is stored but nothing is inherited from
			// it. The settled flags are cleared only after the setters run, because each setter
			// sets one flag again; the result is that inherited values never count as modified.
			if (!isModified() || this.parent.isFinal()) {
				setAclDest(parentAclAuthProp.getAclDest());
				setAuthCheck(parentAclAuthProp.getAuthCheck());
				setDeleted(parentAclAuthProp.isDeleted());
				// setModified does nothing in this class, so this call has no effect.
				setModified(parentAclAuthProp.isModified());
				aclSettled = false;
				authSettled = false;
			}
		}
	}

	/**
	 * Gets the acl destination of the object
	 *
	 * @return RepObjectKey of the configured acl destination of this property
	 */
	public RepObjectKey getAclDest() {
		return aclDest;
	}

	/**
	 * Sets acl destination of this property
	 *
	 * @param aclDest RepObjectKey of the acl destination
	 */
	void setAclDest(RepObjectKey aclDest) {
		// The acl destination and the auth check exclude each other: setting one clears the
		// settled flag of the other.
		this.aclDest = aclDest;
		aclSettled = true;
		authSettled = false;
	}

	/**
	 * Gets whether this object has authentication explicitly set on
	 *
	 * @return boolean true if this object has authentication on
	 */
	public boolean getAuthCheck() {
		return authCheck;
	}

	/**
	 * Sets whether this object has authentication explicitly set on
	 *
	 * @return void
	 */
	void setAuthCheck(boolean authCheck) {
		this.authCheck = authCheck;
		authSettled = true;
		aclSettled = false;
	}

	/**
	 * Checks whether the authentication property of this auth/acl property is modified or not
	 *
	 * @return boolean true if the authentication property of this auth/acl property is modified, false otherwise
	 */
	public boolean isAuthSettled() {
		return authSettled;
	}

	/**
	 * Checks whether the acl property of this auth/acl property is modified or not
	 *
	 * @return boolean true if the acl property of this auth/acl property is modified, false otherwise
	 */
	public boolean isAclSettled() {
		return aclSettled;
	}
}
