/*
 * Signals that a schema was not found in a version or any of its base versions. Its message is the
 * localized TextId text with the reader details appended in parentheses. The getters expose the
 * versions searched, the support package, the path and the name.
 */
package com.sap.aii.utilxi.xmlvalidation.execution;

import com.sap.aii.utilxi.xmlvalidation.impl.XMLValidationException;
import com.sap.guid.IGUID;

import java.util.List;

public class SchemaNotFoundException extends XMLValidationException {

	SchemaNotFoundException(final List swcvs, final int sp, final String path, final String name, final String details) {
		super(
			TextId.schemaNotFound(name, path, getListString(swcvs), sp).toString()
				+ "  (" + details + ")");
		this.swcvs = swcvs;
		this.supportPackage = sp;
		resourceName = name;
		this.path = path;
	}

	
	/**
	 * The stored path is a namespace when built by ResourceFinder and an absolute file path when
	 * built by FileSchemaReader.
	 */
	String getNamespace() {
		return path;
	}

	
	String getResourceName() {
		return resourceName;
	}

	
	int getSupportPackage() {
		return supportPackage;
	}

	List getSwcvs() {
		return swcvs;
	}

	/**
	 * Joins the hex ids with ", ", e.g. two GUIDs give "h1, h2"; an empty list gives "", and every
	 * element must be an IGUID or the cast fails.
	 */
	static final String getListString(final List items) {
		final StringBuffer list = new StringBuffer();
		final int size = items.size();
		for (int i = 0; i < size; i++) {
			if (i != 0)
				list.append(", ");//$NON-NLS-1$
			list.append(((IGUID) items.get(i)).toHexString());
		}
		return list.toString();
	}

	/** serialVersionUID. */
	private static final long serialVersionUID = 2653L;

	private final int supportPackage;

	private final String resourceName;

	private final List swcvs;

	private final String path;

}
