/*
 * Builds localized BabelMessages whose keys share the bundle prefix RB; the only message built is
 * the schema-not-found text.
 */
package com.sap.aii.utilxi.xmlvalidation.execution;

import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.io.Serializable;

final class TextId implements Serializable {

	private static final long serialVersionUID = 2251533967L;

	
	private static final String RB =
		"com.sap.aii.utilxi.xmlvalidation.execution.rb_ValidationException.";
	
	private static final String SCHEMA_NOT_FOUND =
		"SCHEMA_NOT_FOUND";

	private final static BabelMessage createBabelMessage(
		final String id,
		final Object[] args) {
		return new BabelMessage(RB + id, args);
	}

	private final static BabelMessage createBabelMessage(
		final String id,
		final Object a1,
		final Object a2,
		final Object a3,
		final Object a4) {
		return createBabelMessage(id, new Object[] { a1, a2, a3, a4 });
	}

	final static BabelMessage schemaNotFound(
		final String name,
		final String path,
		final String swcvs,
		final int sp) {

		// The message arguments run name, path, support package as text, then the joined versions,
		// so an sp of -1 appears as "-1".
		return createBabelMessage(
			SCHEMA_NOT_FOUND,
			name, path, String.valueOf(sp), swcvs);
	}

}
