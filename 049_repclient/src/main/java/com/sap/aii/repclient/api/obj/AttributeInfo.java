package com.sap.aii.repclient.api.obj;

import java.io.Serializable;

/**
 * Additional information on an attribute of a result object whose text is translated: the
 * attribute id, its type and its label. Filled by the result parsers through the
 * {@link RepObjectManipulator}.
 */
public class AttributeInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String type;
	private String label;

	public String getId() {
		return id;
	}

	/**
	 * The setters are package-private, so only this package fills the fields.
	 */
	void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	void setType(String type) {
		this.type = type;
	}

	public String getLabel() {
		return label;
	}

	void setLabel(String label) {
		this.label = label;
	}

	public String toString() {
		// For example, "NAME (string): Name". Fields that are not set print as "null".
		return id + " (" + type + "): " + label;
	}
}
