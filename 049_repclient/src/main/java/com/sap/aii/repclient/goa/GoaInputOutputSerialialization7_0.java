/*
 * Holds the XML element names and type values shared by GoaRenderer, which writes navigation and
 * read requests, and GoaParser7_0, which reads read responses. The private constructor keeps the
 * class from being instantiated.
 */
package com.sap.aii.repclient.goa;

public class GoaInputOutputSerialialization7_0 {

	static final String READ_REQUEST_TAG = "objectReadRequest";
	static final String REQUESTED_OBJECTS_TAG = "requestedObjects";
	static final String KEY_LIST_TAG = "keyList";
	static final String READ_ENCODING = "UTF-8";
	static final String READ_RESPONSE_TAG = "objectReadResponse";
	static final String READ_OBJECTS_TAG = "readObjects";
	static final String READ_OBJECT_TAG = "readObject";
	static final String ATTRIBUTES_TAG = "attributes";
	static final String ATTRIBUTE_TAG = "attribute";
	
	static final String NAVI_REQUEST_ROOT_TAG = "navigationRequestInput";
	static final String NAVI_REQUEST_TAG = "navigationRequest";
	static final String NAVI_CURSOR_TAG = "navigationCursor";
	static final String NAMESPACES_TAG = "namespaces";
	static final String NAMESPACE_TAG = "namespace";
	
	static final String FOLDER_ID_TAG = "folderId";
	static final String EXISTENCE_TAG = "existenceCheckOnly";
	static final String QUERY_ATTRIBUTES_TAG = "queryAttributes";
	/**
	 * ASSOCIATION_TYPE and TEXT_TYPE are matched against the type attribute of an attribute
	 * element rather than used as tag names; TEXT_TYPE and TEXT_TAG share the same value.
	 */
	static final String ASSOCIATION_TYPE = "association";
	static final String LABEL_ATTRIBUTE = "label";
	static final String TEXT_TYPE = "text";
	static final String TEXT_KEY_TAG = "textKey";
	static final String TEXT_TAG = "text";
	
	private GoaInputOutputSerialialization7_0(){}
}
