/*
 * Writes one IDoc message type, addressed by a key of type "imsg", into the working set's XML
 * stream. The output is a descriptor, a properties block with source data and a usage scenario
 * whose fields are "?", and a definition listing the names of the message type's IDoc types.
 * getObjectInfos always returns a new empty map, so this handler lists no keys and writes only
 * what is asked for by an explicit key.
 */
package com.sap.aii.upload.sap;

import com.sap.aii.upload.api.ConnectionException;
import com.sap.aii.upload.api.NotFoundException;
import com.sap.aii.upload.api.SimpleUploadKey;
import com.sap.aii.upload.api.UploadException;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.xml.api.XMLException;
import com.sap.aii.util.xml.api.XMLStream;
import com.sap.mdi.IDocMessageType;
import com.sap.mdi.IDocMessageTypes;
import com.sap.mdi.IDocType;
import com.sap.mdi.IDocTypes;
import com.sap.mdi.ObjectFactory;
import com.sap.mdi.ObjectFactoryException;

import java.util.HashMap;
import java.util.Map;

////////////////////////////////////////////////////////////////////////////////
// Class SAPUploadIDocMessageType
////////////////////////////////////////////////////////////////////////////////
class SAPUploadIDocMessageType extends SAPUploadCommon
	implements InternalHandler
{
	private static final Logger log =
		Logger.getLogger(SAPUploadIDocMessageType.class.getName());

////////////////////////////////////////////////////////////////////////////////
// SAPUploadIDocMessageType(ObjectFactory)
////////////////////////////////////////////////////////////////////////////////
public SAPUploadIDocMessageType(ObjectFactory of) {
	super(of);
}

////////////////////////////////////////////////////////////////////////////////
// getObjectInfos(String)
////////////////////////////////////////////////////////////////////////////////
public Map getObjectInfos(String type)
{
	// no message types are listed
	return new HashMap();
}

////////////////////////////////////////////////////////////////////////////////
// uploadObject(WorkingSet)
////////////////////////////////////////////////////////////////////////////////
public void uploadObject(WorkingSet ws)
	throws 	NotFoundException, ConnectionException, UploadException,
			XMLException, ObjectFactoryException
{
	// check key
	SimpleUploadKey	key = (SimpleUploadKey)ws.getKey();
	String		name = key.getName();
	// The key type must be "imsg", and a null collection or an unknown name both end in
	// NotFoundException before anything is written.
	if (!key.getType().equals("imsg")) {
		throw new NotFoundException(key);
	}

	// retrieve message type
	IDocMessageTypes mesTypes = bof.getIDocMessageTypes();
	if (mesTypes == null) {
		throw new NotFoundException(key);
	}
	IDocMessageType mesType = mesTypes.getIDocMessageType(name);
	if (mesType == null) {
		throw new NotFoundException(key);
	}

	// add message type
	addIDocMessageType(ws, mesType);
}

////////////////////////////////////////////////////////////////////////////////
// addIDocMessageType(WorkingSet,IDocMessageType)
////////////////////////////////////////////////////////////////////////////////
private void addIDocMessageType(WorkingSet ws, IDocMessageType mesType)
	throws XMLException
{
	// Writes the descriptor, the properties and the definition in that order on the shared stream,
	// each helper closing what it opens.
	XMLStream xml = ws.getStream();

	// descriptor
	xml.openTag("urn:sap-com:ifr:v2:metamodel", "descriptor");
	addDescription(ws, mesType.getDescription());
	xml.closeTag();

	// properties
	addIDocMessageTypeProperties(ws, mesType);

	// definition
	addIDocMessageTypeDefinition(ws, mesType);
}

////////////////////////////////////////////////////////////////////////////////
// addIDocMessageTypeProperties(WorkingSet,IDocMessageType)
////////////////////////////////////////////////////////////////////////////////
private void addIDocMessageTypeProperties(WorkingSet ws, IDocMessageType mesType)
	throws XMLException
{
	XMLStream xml = ws.getStream();

	xml.openTag("urn:sap-com:ifr:v2:metamodel", "properties");

	// source
	addSourceProperties(ws);

	// usageScenario
	xml.openTag("urn:sap-com:ifr:v2:metamodel", "usageScenario");
	// Both usage scenario fields are written as "?" rather than read from the message type.
	xml.addTextTag("urn:sap-com:ifr:v2:metamodel", "component", "?");
	xml.addTextTag("urn:sap-com:ifr:v2:metamodel", "direction", "?");
	xml.closeTag();

	xml.closeTag();
}

////////////////////////////////////////////////////////////////////////////////
// addIDocMessageTypeDefinition(WorkingSet,IDocMessageType)
////////////////////////////////////////////////////////////////////////////////
private void addIDocMessageTypeDefinition(WorkingSet ws, IDocMessageType mes)
	throws XMLException
{
	XMLStream xml = ws.getStream();

	xml.openTag("urn:sap-com:ifr:v2:metamodel", "definition");
	
	// IDoc types
	xml.openTag("urn:sap-com:ifr:v2:metamodel", "idocTypes");
	IDocTypes idocTypes = mes.getIDocTypes();
	// Each idocType element carries only its name attribute; the release value is read just for
	// the fine log line.
	for (int i = 0; i < idocTypes.getSize(); i++) {
		IDocType idocType = idocTypes.getIDocType(i);
		String	release = idocType.getRelease();
		log.fine("idoc-type " + idocType.getName() + " rel=" + release);
		xml.openTag("urn:sap-com:ifr:v2:metamodel", "idocType");
		String name = idocType.getName();
		xml.addAttr("name", name);
		xml.closeTag();
	}
	xml.closeTag();
	
	xml.closeTag();
}

}
