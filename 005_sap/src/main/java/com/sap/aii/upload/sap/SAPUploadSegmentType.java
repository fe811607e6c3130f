/*
 * Writes one IDoc segment type as XML into the working set's stream. uploadObject accepts only
 * keys of type "iseg" and fetches the segment through tool. addIDocSegment writes a descriptor and
 * a properties block carrying the segment's definition. It then writes a fields list in which each
 * field carries its own descriptor and a scalar type built by addSegFieldDefinition.
 */
package com.sap.aii.upload.sap;

import com.sap.aii.upload.api.ConnectionException;
import com.sap.aii.upload.api.NotFoundException;
import com.sap.aii.upload.api.SimpleUploadKey;
import com.sap.aii.upload.api.UploadException;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.xml.api.XMLException;
import com.sap.aii.util.xml.api.XMLStream;
import com.sap.mdi.IDocSegment;
import com.sap.mdi.IDocSegmentField;
import com.sap.mdi.IDocSegmentFields;
import com.sap.mdi.ObjectFactory;
import com.sap.mdi.ObjectFactoryException;

import java.util.HashMap;
import java.util.Map;

class SAPUploadSegmentType extends SAPUploadCommon implements InternalHandler
{
	private static final Logger log = Logger.getLogger(SAPUploadSegmentType.class.getName());

	public SAPUploadSegmentType(ObjectFactory bof)
	{
		super(bof);
	}

	/**
	 * Returns a new, empty map for every type, so no objects are listed by this handler.
	 */
	public Map getObjectInfos(String type) { return new HashMap(); }

	public void uploadObject(WorkingSet wf) throws NotFoundException, ConnectionException, UploadException,
												XMLException, ObjectFactoryException
	{
		SimpleUploadKey key = (SimpleUploadKey) wf.getKey();
		String name = key.getName();
		// The type is checked before any lookup, so a wrong type never reaches tool.
		if (!key.getType().equals("iseg")) { throw new NotFoundException(key); }
		IDocSegment idocSegment = tool.getIDocSegment(name);
		if (idocSegment == null) { throw new NotFoundException(key); }
		addIDocSegment(wf, idocSegment);
	}

	// ***************************************************** DESCRIPTOR *********************************************

	private void addIDocSegment(WorkingSet wf, IDocSegment idocSegment) throws XMLException
	{
		XMLStream xml = wf.getStream();

		// The segment descriptor uses kind "TB" with the segment name, while the field descriptors
		// use "DE" with the data element name.
		addDescriptor(wf, idocSegment.getDescription(), "TB", idocSegment.getName());

		xml.openTag("urn:sap-com:ifr:v2:metamodel","properties");
		addSourceProperties(wf);
		xml.addTextTag("urn:sap-com:ifr:v2:metamodel","released", "?");
		xml.addTextTag("urn:sap-com:ifr:v2:metamodel","definition", idocSegment.getDefinition());
		xml.closeTag();

		xml.openTag("urn:sap-com:ifr:v2:metamodel","definition");
		xml.openTag("urn:sap-com:ifr:v2:metamodel","fields");
		IDocSegmentFields segFields = idocSegment.getIDocSegmentFields();
		// Writes one field element per segment field, in index order, each holding the field's
		// descriptor followed by its scalar type.
		for (int i=0; i<segFields.getSize(); i++)
		{
			IDocSegmentField segField = segFields.getIDocSegmentField(i);
			log.finest("field "+segField.getName());
			xml.openTag("urn:sap-com:ifr:v2:metamodel","field");
			xml.addAttr("name",segField.getName());
			addDescriptor(wf, segField.getDescription(), "DE", segField.getDataElementName());
			addSegFieldDefinition(wf, segField);
			xml.closeTag();
		}
		xml.closeTag(); //fields
		xml.closeTag(); //definition
	}

	// ************************************************* DEFINITION *********************************************

	private void addSegFieldDefinition(WorkingSet wf, IDocSegmentField segField) throws XMLException
	{
		// Builds definition > scalarType > definition; the three closing tags at the end unwind
		// them innermost first.
		XMLStream xml = wf.getStream();

		xml.openTag("urn:sap-com:ifr:v2:metamodel","definition");
		xml.openTag("urn:sap-com:ifr:v2:metamodel","scalarType");
		xml.addAttr("name", segField.getDataElementName());
		xml.openTag("urn:sap-com:ifr:v2:metamodel","definition");
		xml.addTextTag("urn:sap-com:ifr:v2:metamodel","type", segField.getDataTypeDD());
		// length takes the field's internal length, while outputLength is written separately from
		// getOutputLength.
		xml.addTextTag("urn:sap-com:ifr:v2:metamodel","length", toXMLString(segField.getInternalLength()));
		// Decimals come from tool rather than directly from the field.
		xml.addTextTag("urn:sap-com:ifr:v2:metamodel","decimals", toXMLString(tool.getDecimals(segField)));
		xml.addTextTag("urn:sap-com:ifr:v2:metamodel","outputLength", toXMLString(segField.getOutputLength()));
		xml.closeTag(); //definition scalarType
		xml.closeTag();
		xml.closeTag();
	}
}
