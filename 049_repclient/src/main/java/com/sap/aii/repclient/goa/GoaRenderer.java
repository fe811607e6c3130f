/*
 * Builds the XML request strings for navigation (getChildren) and for reading objects by key
 * (readObjects). Each request opens a UTF-8 document with two nested tags, appends its content and
 * then calls a matching close method, which closes the tags still open and returns the text. Opens
 * and closes have to balance in that order. XML and encoding failures are logged and rethrown as
 * UnexpectedException.
 */
package com.sap.aii.repclient.goa;

import com.sap.aii.repclient.api.obj.QueryServiceException;
import com.sap.aii.repclient.api.obj.RepObjectKey;
import com.sap.aii.repclient.api.query.AttributeCondition;
import com.sap.aii.repclient.misc.SerialUtils;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.misc.api.UnexpectedException;
import com.sap.aii.util.xml.api.XMLException;
import com.sap.aii.util.xml.api.XMLMemoryStream;

import java.io.UnsupportedEncodingException;

public class GoaRenderer implements IGoaRenderer {

	private static final Logger logger = Logger
			.getLogger(GoaRenderer.class.getName());

	public GoaRenderer() {
		super();
	}

	/**
	 * Order of output: root and navigationRequest opened, cursor, optional condition, existence
	 * flag, then navigationRequest is closed so the query attributes become its sibling under the
	 * root, which the close method then ends.
	 */
	public String getChildren(NavigationRequest navigationRequest) {
		try {
			XMLMemoryStream xml = createNavigationRequestDocument();

			serializeNavigationCursor(xml, navigationRequest);

			AttributeCondition condition = navigationRequest.getCondition();
			if (condition != null) {
				SerialUtils.appendQueryCondition(xml, condition);
			}

			// Existence check
			xml
					.addTextTag(
							GoaInputOutputSerialialization7_0.EXISTENCE_TAG,
							new Boolean(navigationRequest.existenceCheckOnly)
									.toString());

			// This closes navigationRequest early, which is why closeNavigationRequestDocument
			// closes only one tag.
			xml.closeTag();

			String[] resultAttributes = navigationRequest
					.getResultAttributes();
			SerialUtils
					.appendResultAttributes(
							resultAttributes,
							xml,
							GoaInputOutputSerialialization7_0.QUERY_ATTRIBUTES_TAG,
							GoaInputOutputSerialialization7_0.ATTRIBUTE_TAG);

			return closeNavigationRequestDocument(xml);
		} catch (QueryServiceException e) {
			logger.error("IBF.aiibapi.001528",
					"Error occurred in getChildren:GoaRenderer: ", e);
			throw new UnexpectedException(e);

		} catch (XMLException e) {
			logger.error("IBF.aiibapi.001528",
					"Error occurred in getChildren:GoaRenderer: ", e);
			throw new UnexpectedException(e);
		}

	}

	/**
	 * No checked exception escapes here, because each helper already turns XMLException into
	 * UnexpectedException.
	 */
	public String readObjects(RepObjectKey[] objectKeys) {

		XMLMemoryStream xml = createReadRequestDocument();
		addKeyList(xml, objectKeys);
		return closeReadRequestDocument(xml);

	}

	protected XMLMemoryStream createNavigationRequestDocument() {

		try {

			// The document is written in UTF-8, the encoding used for both request types.
			XMLMemoryStream xml = new XMLMemoryStream(XMLMemoryStream.DOCUMENT,
					GoaInputOutputSerialialization7_0.READ_ENCODING);

			xml.openTag(
					GoaInputOutputSerialialization7_0.NAVI_REQUEST_ROOT_TAG);

			xml.openTag(
					GoaInputOutputSerialialization7_0.NAVI_REQUEST_TAG);

			return xml;

		}   catch (UnsupportedEncodingException e) {
			logger.error("IBF.aiibapi.001529",
					"Unable to create navigation request document: ", e);
			throw new UnexpectedException(e);
		} catch (XMLException e) {
			logger.error("IBF.aiibapi.001529",
					"Unable to create navigation request document: ", e);
			throw new UnexpectedException(e);
		}

	}

	protected XMLMemoryStream createReadRequestDocument() {

		try {
			XMLMemoryStream xml = new XMLMemoryStream(XMLMemoryStream.DOCUMENT,
					GoaInputOutputSerialialization7_0.READ_ENCODING);

			xml.openTag(
					GoaInputOutputSerialialization7_0.READ_REQUEST_TAG);

			xml.openTag(
					GoaInputOutputSerialialization7_0.REQUESTED_OBJECTS_TAG);
			return xml;
		} catch (UnsupportedEncodingException e) {
			logger.error("IBF.aiibapi.001530", "Unable to read document: ", e);
			throw new UnexpectedException(e);
		} catch (XMLException e) {
			logger.error("IBF.aiibapi.001530", "Unable to read document: ", e);
			throw new UnexpectedException(e);
		}

	}

	/**
	 * Every tag opened in this method is closed before it returns, so the caller's open tag stays
	 * navigationRequest.
	 */
	protected void serializeNavigationCursor(XMLMemoryStream xml,
			NavigationRequest navigationRequest)
			throws QueryServiceException {
		try {
			xml.openTag(
					GoaInputOutputSerialialization7_0.NAVI_CURSOR_TAG);

			// append SWCV
			xml.openTag("wkID");
			xml.addAttr("id", navigationRequest.getSelectedSwcv());
			xml.closeTag();

			// append type
			xml.openTag("type");
			xml.addAttr("id", navigationRequest.getTypeCursor());
			xml.closeTag();

			// append Namespaces
			xml.openTag(
					GoaInputOutputSerialialization7_0.NAMESPACES_TAG);

			String[] namespaces = navigationRequest.getSelectedNamespaces();

			// An empty namespace array still writes an empty namespaces element.
			for (int i = 0; i < namespaces.length; i++) {
				xml.openTag(
						GoaInputOutputSerialialization7_0.NAMESPACE_TAG);
				xml.addAttr("name", namespaces[i]);
				xml.closeTag();
			}

			xml.closeTag();

			// append Folder
			if (navigationRequest.getSelectedFolder() != null) {
				xml.openTag(
						GoaInputOutputSerialialization7_0.FOLDER_ID_TAG);
				xml.addAttr("id", navigationRequest.getSelectedFolder());
				xml.closeTag();
			}
			// appendTypes
			String[] requestedTypes = navigationRequest.getSelectedTypes();
			SerialUtils.appendTypes(requestedTypes, xml);
			xml.closeTag();
		} catch (XMLException e) {
			// The QueryServiceException has no message of its own; getChildren wraps it again in
			// an UnexpectedException.
			throw new QueryServiceException(null, e);
		}
	}

	protected void addKeyList(XMLMemoryStream xml, RepObjectKey[] keys) {

		try {
			xml
					.openTag(
							GoaInputOutputSerialialization7_0.KEY_LIST_TAG);

			// Keys are written in the given order, and repeated keys are not removed.
			for (int i = 0; i < keys.length; i++) {
				SerialUtils.appendObjectKey(xml, keys[i]);
			}

			xml.closeTag();
		} catch (XMLException e) {
			logger.error("IBF.aiibapi.001531", "Cannot add key list: ", e);
			throw new UnexpectedException(e);
		}

	}

	protected String closeNavigationRequestDocument(XMLMemoryStream xml) {
		// Close all tags
		try {
			xml.closeTag();

			return xml.toString();
		} catch (XMLException e) {
			logger.error("IBF.aiibapi.001532",
					"closeNavigationRequestDocument: ", e);
			throw new UnexpectedException(e);
		}

	}

	protected String closeReadRequestDocument(XMLMemoryStream xml) {

		try {
			// The two closes match the two tags opened in createReadRequestDocument, with
			// addKeyList in between leaving nothing open.
			xml.closeTag(); // request objects
			xml.closeTag(); // object read request
			return xml.toString();
		} catch (XMLException e) {
			logger.error("IBF.aiibapi.001533", "closeReadRequestDocument: ", e);
			throw new UnexpectedException(e);
		}

	}

}
