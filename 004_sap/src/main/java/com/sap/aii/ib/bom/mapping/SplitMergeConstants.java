/*
 * Constants for split and merge data: XML element names, a namespace string, and field names. Some
 * field names are followed by an int length constant, for example FIELD_CATEGORY with
 * CATEGORY_LENGTH 2.
 */
package com.sap.aii.ib.bom.mapping;

public class SplitMergeConstants
{

	/** Root node for parameter message */
	public static final String TAG_ROOT = "Messages";
	public static final String TAG_PARAMETER_BODY = "Message";

	public static final String SPLIT_AND_MERGE_NS = "http://sap.com/xi/XI/SplitAndMerge";

	public static final String FIELD_MULTIPLICITY = "MULTIPLICITY";
	public static final int MULTIPLICITY_LENGTH = 10;

	public static final String FIELD_CATEGORY = "CATEGORY";
	public static final int CATEGORY_LENGTH = 2;

	public static final String FIELD_KIND = "KIND";
	public static final int PROP_LENGTH = 1;

	public static final String FIELD_XOPINCLUDE = "XOPINCLUDE";
	public static final String FIELD_ATTACHMENT = "ATTACHMENT";

}
