/*
 * Turns a read-response XML string into a QueryResult. readObjects parses the string, descends to
 * the readObjects element and passes its readObject children to createObjectResult. That method
 * opens one result object per element, stores its key under RA_XILINK and sends each attribute
 * element to simple, association, text or nested handling, chosen by its first child and type
 * attribute. Nested results come from a recursive call, and for each attribute that has content an
 * AttributeInfo is filled through a RepObjectManipulator and added as well.
 */
package com.sap.aii.repclient.goa;

import com.sap.aii.repclient.api.obj.AttributeInfo;
import com.sap.aii.repclient.api.obj.QueryServiceException;
import com.sap.aii.repclient.api.obj.RepObjectKey;
import com.sap.aii.repclient.api.obj.RepObjectManipulator;
import com.sap.aii.repclient.api.query.QueryResult;
import com.sap.aii.repclient.misc.SerialUtils;
import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.xml.xdom.XDOMException;
import com.sap.aii.util.xml.xdom.XDocument;
import com.sap.aii.util.xml.xdom.XElement;
import com.sap.aii.util.xml.xdom.io.XDOMInputter;

import java.util.HashSet;
import java.util.Set;

public class GoaParser7_0 implements IGoaParser {

	/**
	 * The manipulator is bound to this parser and is used only to set id, type and label on
	 * AttributeInfo objects.
	 */
	private RepObjectManipulator om = RepObjectManipulator.getInstance(this);

	private static final Logger log = Logger
			.getLogger(GoaParser7_0.class.getName());

	public GoaParser7_0() {
		super();
	}

	public QueryResult readObjects(String serializedResponse)
	throws QueryServiceException {

		XElement root = createXDOMfromResult(serializedResponse);
		XElement requestedObjects = root
		.getSubElement(GoaInputOutputSerialialization7_0.REQUESTED_OBJECTS_TAG);

		XElement readObjects = requestedObjects.getSubElement(
				GoaInputOutputSerialialization7_0.READ_OBJECTS_TAG);

		XElement[] readObject = null;

		// When the response has no readObjects element, readObject stays null and the result is an
		// empty generic-read QueryResult.
		if (readObjects != null) {
			readObject = readObjects
			.getSubElements(
					GoaInputOutputSerialialization7_0.READ_OBJECT_TAG);
		}

		return createObjectResult(readObject);

	}


	/**
	 * Creates a XDOM document from the XML, throwing a specifiec exception if invalid.
	 * 
	 * @param serializedResponse
	 * @return the root element of the document
	 * @throws QueryServiceException
	 */
	protected XElement createXDOMfromResult(String serializedResponse)
	throws QueryServiceException {
		XDOMInputter inputter = new XDOMInputter();
		XDocument doc;
		try {
			doc = inputter.read(serializedResponse);
			return doc.getRoot();
		} catch (XDOMException e) {
			// The parse failure is logged and then rethrown as a QueryServiceException carrying
			// the same message and the original exception as cause.
			log.log(Level.ERROR, "IBF.aiibapi.001523", "{0}",
					e, new Object [] {e.getBabelMessage().toString()});
			throw new QueryServiceException(e.getBabelMessage(), e);
		}

	}

	/**
	 * This method handles the special case of association type attributes. The attribute value is added to the
	 * result. Keys that are referred more than once are added only once.
	 * @param associationAttribute
	 * @param result
	 * @param attributeId
	 */
	protected void handleAssociationAttribute(XElement associationAttribute,
			QueryResult result, String attributeId) {
		// attribute of type association -- handle as one attribute
		XElement[] refs = associationAttribute.getSubElements();

		// A set removes repeated keys, so three ref children where two hold equal keys give an
		// array of length 2; the array order follows the set, not the document.
		Set<RepObjectKey> keySet = new HashSet<RepObjectKey>();

		for (int i = 0; i < refs.length; i++) {
			// create the ref attribute
			RepObjectKey currentKey = SerialUtils.createKeyFromRefTag(refs[i]);
			keySet.add (currentKey);

		}

		RepObjectKey[] keyArray = new RepObjectKey[keySet.size()];
		keySet.toArray(keyArray);

		result.addAttribute(attributeId, keyArray);
	}

	/**
	 * This method is used for handling attributes of type 'text'
	 * @param textAttribute
	 * @param result
	 * @param attributeLabel
	 */
	protected void handleTextAttribute(XElement textAttribute,
			QueryResult result, String attributeLabel) {

		XElement languageTag;
		XElement textTag;
		
		XElement[] attrContent = textAttribute.getSubElements();
		// An attribute with no sub-elements adds nothing to the result.
		if(attrContent == null) return;

		// Each text child adds three entries in turn: the attribute label, the language from
		// textKey and the text; two language variants therefore add the label twice.
		for(int i = 0; i < attrContent.length; i++){

			result.addAttribute(
					"Q_TEXT_LABEL_SHORT", attributeLabel);

			languageTag = attrContent[i].getSubElement(GoaInputOutputSerialialization7_0.TEXT_KEY_TAG);
			result.addAttribute("RA_TEXT_LANGUAGE_SHORT", languageTag.getText());

			textTag = attrContent[i].getSubElement(GoaInputOutputSerialialization7_0.TEXT_TAG);
			result.addAttribute("Q_TEXT_SHORT", textTag.getText());
		}

	}
	
	/**
	 * The result is marked as a generic read even when no objects are given; a null array returns
	 * that empty result at once.
	 */
	protected QueryResult createObjectResult(XElement[] readObject) {
		QueryResult result = new QueryResult();
		result.setGenericRead();
		
		if (readObject == null) {
			return result;
		}

		for (int i = 0; i < readObject.length; i++) {

			// Each readObject element opens its own result object before its key and attributes
			// are added.
			result.newResultObject();

			XElement ref = readObject[i]
			                          .getSubElement("ref");
			RepObjectKey objKey = SerialUtils.createKeyFromRefTag(ref);

			result.addAttribute(
					"RA_XILINK", objKey);

			XElement attributes = readObject[i]
			                                 .getSubElement(GoaInputOutputSerialialization7_0.ATTRIBUTES_TAG);

			XElement[] attributeList = attributes
			.getSubElements(GoaInputOutputSerialialization7_0.ATTRIBUTE_TAG);
			

			for (int j = 0; j < attributeList.length; j++) {
				String attributeId = attributeList[j].getAttributeValue("id");				
				String attributeType = attributeList[j].getAttributeValue("type");
				String attributeLabel = attributeList[j].getAttributeValue("label");
				
				XElement[] currentAttrContent = attributeList[j].getSubElements();
				
				// Attributes with no child elements are skipped completely, so they get no value
				// and no AttributeInfo.
				if (currentAttrContent == null || currentAttrContent.length == 0) {
					continue;
				}

				// The order of these checks matters: a simple first child wins unless the type is
				// text, so a text-typed attribute whose first child is simple still goes to
				// handleTextAttribute.
				if ( currentAttrContent[0]
									   .getLocalName().equals("simple") && !attributeType.equals(GoaInputOutputSerialialization7_0.TEXT_TYPE)) {
					SerialUtils.handleSimpleAttribute(result, attributeId, 
											currentAttrContent[0]);
				} else if (attributeType.equals(GoaInputOutputSerialialization7_0.ASSOCIATION_TYPE)) {
					handleAssociationAttribute(attributeList[j], result, attributeId);
				} else if(attributeType.equals(GoaInputOutputSerialialization7_0.TEXT_TYPE)) {
					handleTextAttribute(attributeList[j], result, attributeLabel);
				} else {
					// other attribute types: read the referred objects recursively
					XElement[] referredObjs = attributeList[j].getSubElements();
					QueryResult refObjectsResult = createObjectResult(referredObjs);
					result.addAttribute(attributeId, refObjectsResult);
				}
				
				// feed attribute info
				AttributeInfo currentAttributeInfo = result.createEmptyAttributeInfo();
				// For text attributes the id set here is replaced on the next lines, so their
				// AttributeInfo carries TEXT_CONTENT_ATTR and TEXT_CONTENT instead of the
				// element's id and type.
				om.setId(currentAttributeInfo, attributeId);
				if(attributeType.equals(GoaInputOutputSerialialization7_0.TEXT_TYPE)){
					om.setId(currentAttributeInfo, "TEXT_CONTENT_ATTR");
					om.setType(currentAttributeInfo, "TEXT_CONTENT");
				} else {
					om.setType(currentAttributeInfo, attributeType);
				}
				om.setLabel(currentAttributeInfo, attributeLabel);

				result.addAttributeInfo(currentAttributeInfo);				
			}
		}

		return result;
	}
}
