/*
 * Models the property named V, a value set made of a query reference, a list of assignments and a
 * path prefix rather than one value. The generic value accessors therefore return nothing, and
 * attribute names select the part. A parent of the same type passes on read-only state and, unless
 * a permitted local change exists, its query, assignments, prefix and final flag. A dynamic value
 * set property can be merged in, which links the two models both ways.
 */
package com.sap.aii.repclient.api.obj;

import java.util.LinkedList;
import java.util.List;

/**
 * Class for modeling the <Property N="V"> Property and provide the Property specific methods
 *
 *
 */
public class PropertyModelValueSet extends PropertyModel {

	private RepObjectKey emptyQuery;

	private RepObjectKey queryReference;

	private RepObjectKey defaultQuery;

	private RepObjectKey contextRefernce;

	public static final String PROP_ATT_QUERY = "QUERY";

	public static final String PROP_ATT_ASSIGNMENTS = "ASSIGNMENTS";

	public static final String PROP_ATT_PREFIX = "PREFIX";

	private List<Assignment> assignments = null;

	private String pathPrefix;

	private String defaultPrefix = "";

	private boolean hasQuery = false;

	private boolean hasContextBinding = false;

	private boolean hasFixedValue = false;

	private PropertyModelDynamicVS propertyDynamicVS;

	/**
	 * Constructor for creating a new Attribute
	 *
	 * @param owner
	 *            Object holds this Attribute
	 * @param deepXPathObject
	 *            xpth of this attribite in owner's structure
	 */
	public PropertyModelValueSet(RepObjectKey owner,
			DeepXPathObject deepXPathObject) {
		this.queryReference = null;
		this.contextRefernce = null;
		this.owner = owner;
		this.deepXPathObject = deepXPathObject;

		this.pathPrefix = defaultPrefix;
		// A new instance starts with no query, an empty prefix and an empty, modifiable list of
		// assignments.
		this.assignments = new LinkedList();
	}

	@Override
	void copy(PropertyModel propertyModel) {
		if (propertyModel instanceof PropertyModelValueSet) {
			PropertyModelValueSet valueSetPropModel = (PropertyModelValueSet) propertyModel;
			setOwner(valueSetPropModel.getOwner());
			deepXPathObject = valueSetPropModel.getDeepXPathObject();
			setQuery(valueSetPropModel.getQuery());
			// Stores the source's list itself, so both models share one list afterward.
			setAssignments(valueSetPropModel.getAssignments());
			setPathPrefix(valueSetPropModel.getPathPrefix());
			setReadOnly(valueSetPropModel.isReadOnly());
			setFinal(valueSetPropModel.isFinal());
			setDeleted(valueSetPropModel.isDeleted());
			// Set after setQuery so that the source's flag replaces whatever setQuery derived.
			this.hasQuery = valueSetPropModel.hasQuery;
			this.hasContextBinding = valueSetPropModel.hasContextBinding;
			this.contextRefernce = valueSetPropModel.contextRefernce;
			this.defaultQuery = valueSetPropModel.defaultQuery;
			this.parent = valueSetPropModel.parent;
			// Set last so that the copied flag is the one that remains.
			setModified(valueSetPropModel.isModified());
		}
	}

	@Override
	PropertyModel createFromProperty() {
		return new PropertyModelValueSet(getOwner(), getDeepXPathObject());
	}

	@Override
	PropertyDefinition getPropertyDefinition() {
		return new PropertyDefinition("V");
	}

	@Override
	void setPropertyValue(String propertyAttribute, Object value) {
		// A value of the wrong type or an unknown attribute name is ignored; for example, PREFIX
		// with an Integer changes nothing.
		if (PROP_ATT_PREFIX.equals(propertyAttribute)
				&& value instanceof String) {
			setPathPrefix((String) value);
		} else if (PROP_ATT_ASSIGNMENTS.equals(propertyAttribute)
				&& value instanceof List) {
			setAssignments((List) value);
		} else if (PROP_ATT_QUERY.equals(propertyAttribute)
				&& value instanceof RepObjectKey) {
			setQuery((RepObjectKey) value);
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
		// All three attributes share the one modified flag, and any other name reports false.
		if (PROP_ATT_ASSIGNMENTS.equals(propertyAttribute)
				|| PROP_ATT_PREFIX.equals(propertyAttribute)
				|| PROP_ATT_QUERY.equals(propertyAttribute))
			return isModified();
		return false;
	}

	@Override
	public boolean mergeProperty(PropertyModel propertyModel) {
		if (propertyModel instanceof PropertyModelDynamicVS) {
			// Links both ways so that each model can reach the other. Any other property type is
			// refused with false.
			propertyDynamicVS = (PropertyModelDynamicVS) propertyModel;
			propertyDynamicVS.setPropertyVS(this);
			return true;
		}
		return false;
	}

	@Override
	void setFinal(boolean isFinal) {
		this.isFinal = isFinal;
	}

	/**
	 * Does nothing, because the parts are set only through setQuery, setAssignments, setPathPrefix
	 * or setPropertyValue.
	 */
	@Override
	void setValue(Object value) {
	}

	@Override
	public Object getValue() {
		return null;
	}

	@Override
	public Object getPropertyValue(String propertyAttribute) {
		return null;
	}

	@Override
	void setParentProperty(PropertyModel propertyModel) {
		this.parent = propertyModel;
		if (propertyModel == null) {
			return;
		}
		if (propertyModel instanceof PropertyModelValueSet) {
			if (this.parent.isReadOnly() || this.parent.isFinal()) {
				setReadOnly(true);
			} else {
				setReadOnly(false);
			}
			if (!isModified() || this.parent.isFinal()) {
				PropertyModelValueSet propertyModelValueSet = (PropertyModelValueSet) propertyModel;
				this.setQuery(propertyModelValueSet.getQuery());
				this.setAssignments(propertyModelValueSet.getAssignments());
				this.setPathPrefix(propertyModelValueSet.getPathPrefix());
				this.setFinal(propertyModelValueSet.isFinal());
				// Reads modified before any reset, so a local change overridden because the parent
				// is final becomes deleted. The modified flag itself is left as it is here.
				setDeleted(isModified());
			}
		}
	}

	public PropertyModelDynamicVS getPropertyDynamicVS() {
		return propertyDynamicVS;
	}

	void setPropertyDynamicVS(PropertyModelDynamicVS propertyDynamicVS) {
		this.propertyDynamicVS = propertyDynamicVS;
	}

	public RepObjectKey getQuery() {
		return this.queryReference;
	}

	void setQuery(RepObjectKey queryReference) {
		// hasQuery becomes true once a query was already present, and then it stays true. On a new
		// model setQuery(k1) leaves it false, and a later setQuery(k2) or setQuery(null) sets it.
		if (hasQuery || this.queryReference != null)
			hasQuery = true;
		this.queryReference = queryReference;
	}

	public RepObjectKey getQueryDefault() {
		return defaultQuery;
	}

	public List<Assignment> getAssignments() {
		// Returns the live list, so changes made to it change this model.
		return assignments;
	}

	void setAssignments(List<Assignment> assignments) {
		this.assignments = assignments;
	}

	public String getPathPrefix() {
		return pathPrefix;
	}

	void setPathPrefix(String pathPrefix) {
		this.pathPrefix = pathPrefix;
	}

}
