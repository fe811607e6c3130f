package com.sap.aii.ib.bom.mapping;

/**
 * Contains constants for storing a template reference
 *
 */
public interface TemplateReferenceConstants
{

	/** Encoding used within this interface */
	static final String ENCODING = "UTF-8";

	/**
	 * Lnk role for test reference link
	 */
	static final String LINK_ROLE = "TEMPLATE_REF";

	/**
	 * Serialization XML elements
	 */
    static final String SERIALIZE_NAMESPACE = "urn:sap-com:xi:maptemplref";
    /**
     * Paired with SERIALIZE_NAMESPACE; readers that match on the namespace do not depend on the
     * prefix.
     */
    static final String SERIALIZE_PREFIX = "rf";

	/** Root node for parameter message */

	static final String TAG_ROOT = "root";

	static final String TAG_TEMPLATE_REFERENCES = "TemplateReferences";
	static final String TAG_TEMPLATE_REFERENCE = "TemplateReference";
	static final String TAG_SOURCE_PATH = "SourcePath";
	static final String TAG_TARGET_PATH = "TargetPath";
	/**
	 * Ties a stored path pair to the index of its link under LINK_ROLE.
	 */
	static final String TAG_LINK_POSITION = "LinkPosition";

}
