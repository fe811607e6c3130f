/*
 * Writes the metadata of one IDoc type or IDoc type extension as XML into the working set's
 * stream. uploadObject looks the object up by key type and hands it to addIDocType, which writes a
 * descriptor, then a properties block, then a definition that holds the segment tree. addSegments
 * and addSegment call each other, so each segment's children are nested inside that segment's
 * definition. Each segment is also passed to tool.addSegmentToBuffer as it is written. Each method
 * closes, on its normal path, every tag it opens, so the stream's nesting stays balanced between
 * calls.
 */
package com.sap.aii.upload.sap;

import com.sap.aii.upload.api.ConnectionException;
import com.sap.aii.upload.api.NotFoundException;
import com.sap.aii.upload.api.SimpleUploadKey;
import com.sap.aii.upload.api.UploadException;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.misc.api.AIIProperties;
import com.sap.aii.util.xml.api.XMLException;
import com.sap.aii.util.xml.api.XMLStream;
import com.sap.mdi.IDocMessageType;
import com.sap.mdi.IDocMessageTypes;
import com.sap.mdi.IDocSegment;
import com.sap.mdi.IDocSegments;
import com.sap.mdi.IDocType;
import com.sap.mdi.IDocTypeBase;
import com.sap.mdi.IDocTypeExtension;
import com.sap.mdi.IDocTypes;
import com.sap.mdi.MetaDataAccessException;
import com.sap.mdi.ObjectFactory;
import com.sap.mdi.ObjectFactoryException;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles upload keys of type "ityp" and "iext"; one instance is reused for every upload of either
 * type.
 */
class SAPUploadIDocType extends SAPUploadCommon implements InternalHandler
{
	private static final Logger log = Logger.getLogger(SAPUploadIDocType.class.getName());
	private final boolean inplaceSegmentType;

	public SAPUploadIDocType(ObjectFactory objectFactory)
	{
		super(objectFactory);
		// Only the exact value "true" enables this flag; if the property is absent or has any
		// other value, it is false.
		this.inplaceSegmentType = AIIProperties.getInstance()
										.getProperty("ifr.upload.inplaceSegmentType", "false").equals("true");
	}

	/**
	 * Returns a new, empty map for every type, so this handler lists no objects of its own.
	 */
	public Map getObjectInfos(String type) { return new HashMap(); }

	public void uploadObject(WorkingSet wri) throws NotFoundException, ConnectionException, UploadException,
																XMLException, ObjectFactoryException
	{
		// Assumes the key is a SimpleUploadKey; any other key class causes a ClassCastException.
		SimpleUploadKey key = (SimpleUploadKey) wri.getKey();
		String name = key.getName();
		String type = key.getType();
		// A basic type is read through the object factory and an extension through tool; an
		// unknown type and a null lookup both end in NotFoundException.
		if (type.equals("ityp"))
		{
			IDocTypeBase idocType = bof.getIDocType(name);
			if (idocType == null) throw new NotFoundException(key);
			addIDocType(wri, idocType);
		}
		else if (type.equals("iext"))
		{
			IDocTypeBase idocType = tool.getIDocTypeExtension(name);
			if (idocType == null) throw new NotFoundException(key);
			addIDocType(wri, idocType);
		}
		else
			throw new NotFoundException(key);
	}

	/**
	 * Expects a name of the form MESSAGE.TYPE and walks from message types to the message type to
	 * its IDoc types; a null at any of these levels raises NotFoundException, but the final
	 * lookup's result is returned as it is.
	 */
	private IDocType getIDocType(SimpleUploadKey key) throws NotFoundException, MetaDataAccessException
	{
		String[] names = getNames(key);
		IDocMessageTypes mesTypes = bof.getIDocMessageTypes();
		if (mesTypes == null) throw new NotFoundException(key);
		IDocMessageType mesType = mesTypes.getIDocMessageType(names[0]);
		if (mesType == null) throw new NotFoundException(key);
		IDocTypes idocTypes = mesType.getIDocTypes();
		if (idocTypes == null) throw new NotFoundException(key);
		return idocTypes.getIDocType(names[1]);
	}

	/**
	 * Splits at the first dot, so "A.B" gives {"A","B"} and "A.B.C" gives {"A","B.C"}; a name
	 * without a dot raises NotFoundException.
	 */
	private String[] getNames(SimpleUploadKey key) throws NotFoundException
	{
		String name = key.getName();
		int pointpos = name.indexOf(".");
		if (pointpos < 0) throw new NotFoundException(key);
		String[] res = new String[2];
		res[0] = name.substring(0, pointpos);
		res[1] = name.substring(pointpos + 1);
		return res;
	}

	// ******************************************** DESCRIPTOR *****************************************

	private void addIDocType(WorkingSet wri, IDocTypeBase idocType) throws XMLException, MetaDataAccessException,
											CorruptMetadataException
	{
		XMLStream xml = wri.getStream();
		xml.openTag("urn:sap-com:ifr:v2:metamodel","descriptor");
		addDescription(wri, idocType.getDescription());
		xml.closeTag();
		// The sections are written in the order descriptor, properties, definition.
		addIDocTypeProperties(wri, idocType);
		addIDocTypeDefinition(wri, idocType);
	}

	// ****************************************** PROPERTIES **********************************************

	private void addIDocTypeProperties(WorkingSet wri, IDocTypeBase idocType) throws XMLException
	{
		XMLStream xml = wri.getStream();
		xml.openTag("urn:sap-com:ifr:v2:metamodel","properties");
		addSourceProperties(wri);
		xml.addTextTag("urn:sap-com:ifr:v2:metamodel","akhNode","?");
		xml.addTextTag("urn:sap-com:ifr:v2:metamodel","package", idocType.getDevelopmentClass());
		xml.addTextTag("urn:sap-com:ifr:v2:metamodel","released", idocType.getRelease()).addComment("release since which this idoctype is released");
		// For an extension, basicType names the IDoc type it extends; for a basic type, extended
		// is false and basicType is empty.
		if (idocType instanceof IDocTypeExtension)
		{
			xml.addTextTag("urn:sap-com:ifr:v2:metamodel","extended","true");
			xml.addTextTag("urn:sap-com:ifr:v2:metamodel","basicType", ((IDocTypeExtension) idocType).getIDocTypeName());
		}
		else
		{
			xml.addTextTag("urn:sap-com:ifr:v2:metamodel","extended","false");
			xml.addTextTag("urn:sap-com:ifr:v2:metamodel","basicType","");
		}
		xml.closeTag();
	}

	// ****************************************** DEFINITION **********************************************
	private void addIDocTypeDefinition(WorkingSet wri, IDocTypeBase idoc) throws XMLException, MetaDataAccessException,
							CorruptMetadataException
	{
		XMLStream xml = wri.getStream();
		xml.openTag("urn:sap-com:ifr:v2:metamodel","definition");
		// segments stays null when the object is neither an IDocType nor an IDocTypeExtension;
		// that case, like an empty segment list, raises MissingIDOCSegments after the definition
		// tag has been opened.
		IDocSegments segments = null;
		if (idoc instanceof IDocType)
		{
			IDocType idocType = (IDocType) idoc;
			segments = idocType.getIDocSegments();
		}
		else if (idoc instanceof IDocTypeExtension)
		{
			IDocTypeExtension idocExt = (IDocTypeExtension) idoc;
			segments = idocExt.getIDocSegments();
		}
		if ((segments == null) || (segments.getSize() == 0)) throw new CorruptMetadataException.MissingIDOCSegments(idoc.getName());
		addSegments(wri, segments);
		xml.closeTag();
	}

	private void addSegments(WorkingSet wri, IDocSegments segs) throws XMLException
	{
		XMLStream xml = wri.getStream();
		// When there are no segments, this writes nothing, not even an empty segments tag; this is
		// where the recursion stops at leaf segments.
		if ((segs == null) || (segs.getSize() < 1)) return;
		xml.openTag("urn:sap-com:ifr:v2:metamodel","segments");
		for (int i=0;i<segs.getSize();i++)
		{
			IDocSegment seg = segs.getIDocSegment(i);
			// Registers every segment with tool before it is written, including nested children,
			// because addSegment recurses back here.
			tool.addSegmentToBuffer(seg);
			addSegment(wri, seg);
		}
		xml.closeTag();
	}

	private void addSegment(WorkingSet wri, IDocSegment seg) throws XMLException
	{
		XMLStream xml = wri.getStream();
		xml.openTag("urn:sap-com:ifr:v2:metamodel","segment");
		xml.addAttr("name", seg.getName());
		xml.openTag("urn:sap-com:ifr:v2:metamodel","properties");
		xml.addTextTag("urn:sap-com:ifr:v2:metamodel","mandatory", toXMLString(seg.isMandatory()));
		xml.addTextTag("urn:sap-com:ifr:v2:metamodel","minOccurs", toXMLString(seg.getOccurrenceMinimum()));
		xml.addTextTag("urn:sap-com:ifr:v2:metamodel","maxOccurs", toXMLString(seg.getOccurrenceMaximum()));
		xml.addTextTag("urn:sap-com:ifr:v2:metamodel","isParent",toXMLString(seg.isStartOfSegmentGroup()));
		// Group occurrence data is written only when isParent is true.
		if (seg.isStartOfSegmentGroup())
		{
			xml.addTextTag("urn:sap-com:ifr:v2:metamodel","groupMandatory", toXMLString(seg.isGroupMandatory()));
			xml.addTextTag("urn:sap-com:ifr:v2:metamodel","groupMinOccurs", toXMLString(seg.getGroupOccurrenceMinimum()));
			xml.addTextTag("urn:sap-com:ifr:v2:metamodel","groupMaxOccurs", toXMLString(seg.getGroupOccurrenceMaximum()));
		}
		xml.closeTag();
		xml.openTag("urn:sap-com:ifr:v2:metamodel","definition");
		xml.openTag("urn:sap-com:ifr:v2:metamodel","segmentType");
		String name = seg.getName();
		xml.addAttr("name", name);
		xml.addAttr("definition", seg.getDefinition());
		// Links the segment type under "iseg", the same key type that SAPUploadSegmentType
		// accepts.
		addLink(wri, "iseg", name);
		xml.closeTag();
		IDocSegments segs = seg.getChildren();
		// Child segments go inside the definition, after segmentType has been closed.
		if (segs != null) addSegments(wri, segs);
		// Closes the definition first and then the segment element.
		xml.closeTag();
		xml.closeTag();
	}
}
