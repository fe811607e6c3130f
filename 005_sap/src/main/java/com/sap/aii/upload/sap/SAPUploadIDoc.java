/*
 * Writes IDoc type definitions for keys of the form "message.type" or "message.type.extension",
 * and lists every such key. getObjectInfos walks each message type, its IDoc types and each type's
 * extensions, producing one key per basic type and one per extension. uploadObject accepts only
 * "idoc" keys, and uploadIDoc splits the name at its dots and resolves message type, IDoc type and
 * optional extension in that order. addIDoc then writes a descriptor, a properties block and a
 * definition block made of links to the resolved objects.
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
import com.sap.mdi.IDocTypeExtension;
import com.sap.mdi.IDocTypeExtensions;
import com.sap.mdi.IDocTypes;
import com.sap.mdi.MetaDataAccessException;
import com.sap.mdi.ObjectFactory;
import com.sap.mdi.ObjectFactoryException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

////////////////////////////////////////////////////////////////////////////////
// Class SAPUploadIDoc
////////////////////////////////////////////////////////////////////////////////

class SAPUploadIDoc extends SAPUploadCommon
	implements InternalHandler
{
	private static final Logger log =
		Logger.getLogger(SAPUploadIDoc.class.getName());

////////////////////////////////////////////////////////////////////////////////
// SAPUploadIDoc(ObjectFactory)
////////////////////////////////////////////////////////////////////////////////
public SAPUploadIDoc(ObjectFactory of)
{
	super(of);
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
	String name = key.getName();
	String type = key.getType();

	// Any key type other than "idoc" is rejected with NotFoundException.
	if (type.equals("idoc")) {
		uploadIDoc(ws, key);
	} else {
		throw new NotFoundException(key);
	}
}

////////////////////////////////////////////////////////////////////////////////
// getObjectInfos(String)
////////////////////////////////////////////////////////////////////////////////
public Map getObjectInfos(String type)
	throws ConnectionException
{
	// only idoc is supported
	if (type.equals("idoc")) {
		Map	result = new HashMap();
		// A MetaDataAccessException stops the whole walk; it is logged and the entries collected
		// so far are returned.
		try {		
			IDocMessageTypes imsgs = bof.getIDocMessageTypes();
			for (int i = 0; i < imsgs.getSize(); i++) {
				IDocMessageType imsg = imsgs.getIDocMessageType(i);
				IDocTypes itypes = imsg.getIDocTypes();
				for (int j = 0; j < itypes.getSize(); j++) {
					IDocType itype = itypes.getIDocType(j);
					// Key names join the levels with dots, for example message "M" and type "T"
					// give "M.T", and an extension "E" gives "M.T.E".
					String baseName = imsg.getName() + "." + itype.getName();
	
					// basic idoc type
					Properties p = new Properties();
					p.setProperty("description", itype.getDescription());
					SimpleUploadKey key = new SimpleUploadKey("idoc", baseName);
					result.put(key, p);
	
					// idoc extensions
					IDocTypeExtensions iexts = itype.getIDocTypeExtensions();
					for (int k = 0; k < iexts.getSize(); k++) {
						IDocTypeExtension iext = iexts.getIDocTypeExtension(k);
						String name = baseName + "." + iext.getName();
	
						p = new Properties();
						p.setProperty("description", iext.getDescription());
						key = new SimpleUploadKey("idoc", name);
						result.put(key, p);
					}
	
				}
			}
			
		} catch (MetaDataAccessException ex1) {
			log.warning("exception in getObjectInfos()", ex1);
		}
		return result;
	} else {
		// Other types get the shared immutable empty map, so callers must not add to it.
		return Collections.EMPTY_MAP;
	}
}

////////////////////////////////////////////////////////////////////////////////
// splitNames(String)
////////////////////////////////////////////////////////////////////////////////
private ArrayList splitNames(String name) throws NotFoundException
{
	// Splits at every dot, for example "A.B.C" gives [A, B, C], and a name without a dot gives a
	// single element.
	ArrayList	res = new ArrayList();
	int pos = name.indexOf(".");
	while (pos >= 0) {
		res.add(name.substring(0, pos));
		name = name.substring(pos + 1);
		pos = name.indexOf(".");
	}
	res.add(name);
	return res;
}

////////////////////////////////////////////////////////////////////////////////
// uploadIDoc(WorkingSet,SimpleUploadKey)
////////////////////////////////////////////////////////////////////////////////
private void uploadIDoc(WorkingSet ws, SimpleUploadKey key)
	throws XMLException, MetaDataAccessException, NotFoundException
{
	// extract names from key
	String name = key.getName();
	ArrayList parts = splitNames(name);
	// Fewer than two parts cannot name a message type and an IDoc type; any parts after the third
	// are ignored.
	if (parts.size() < 2) {
		// no valid IDoc-name
		throw new NotFoundException(key);
	}
	String msgName = (String)parts.get(0);
	String typeName = (String)parts.get(1);
	String extName = null;
	if (parts.size() > 2) {
		extName = (String)parts.get(2);
	}

	// try to retrieve IDoc definition
	IDocMessageType idocMsg = null;
	IDocType idocType = null;
	IDocTypeExtension idocExt = null;
	// Each level is looked up inside the previous one, and a null result at any level, or a
	// metadata failure, ends in NotFoundException before anything is written.
	try {
		// retrieve message type
		idocMsg = bof.getIDocMessageTypes().getIDocMessageType(msgName);
		if (idocMsg == null) {
			throw new NotFoundException(key);
		}
		// retrieve idoc type
		idocType =
			idocMsg.getIDocTypes().getIDocType(typeName);
		if (idocType == null) {
			throw new NotFoundException(key);
		}
		// retrieve extension; if exist
		if (extName != null) {
			idocExt =
				idocType.getIDocTypeExtensions().getIDocTypeExtension(extName);
			if (idocExt == null) {
				throw new NotFoundException(key);
			}
		}
	} catch (MetaDataAccessException ex1) {
		throw new NotFoundException(key);
	}

	// add IDoc
	addIDoc(ws, idocMsg, idocType, idocExt);
}

////////////////////////////////////////////////////////////////////////////////
// addIDoc(WorkingSet,IDocMessageType,IDocType,IDocTypeExtension)
////////////////////////////////////////////////////////////////////////////////
private void addIDoc(WorkingSet ws,
	IDocMessageType idocMsg, IDocType idocType, IDocTypeExtension idocExt)
	throws XMLException, MetaDataAccessException
{
	// The properties block always writes akhNode as "?", asynchronous as "true" and synchronous as
	// "false"; the package and released values come from the IDoc type.
	XMLStream xml = ws.getStream();

	// descriptor
	xml.openTag("urn:sap-com:ifr:v2:metamodel", "descriptor");
	addDescription(ws, idocType.getDescription());
	xml.closeTag();

	// properties
	xml.openTag("urn:sap-com:ifr:v2:metamodel", "properties");
	// source
	addSourceProperties(ws);
	// akhNode
	xml.addTextTag("urn:sap-com:ifr:v2:metamodel", "akhNode", "?");
	// package
	xml.addTextTag("urn:sap-com:ifr:v2:metamodel", "package", idocType.getDevelopmentClass());
	// released
	xml.addTextTag("urn:sap-com:ifr:v2:metamodel", "released", idocType.getRelease())
		.addComment("release since which this idoctype is released");
	// asynchronous
	xml.addTextTag("urn:sap-com:ifr:v2:metamodel", "asynchronous", "true");
	// synchronous
	xml.addTextTag("urn:sap-com:ifr:v2:metamodel", "synchronous", "false");
	xml.closeTag();

	// definition
	xml.openTag("urn:sap-com:ifr:v2:metamodel", "definition");
	
	// messageType
	xml.openTag("urn:sap-com:ifr:v2:metamodel", "messageType");
	// The definition refers to the objects by link kind: "imsg" for the message type, "ityp" for
	// the IDoc type and "iext" for the extension.
	addLink(ws, "imsg", idocMsg.getName());
	xml.closeTag();

	// idocType
	xml.openTag("urn:sap-com:ifr:v2:metamodel", "idocType");
	addLink(ws, "ityp", idocType.getName());
	xml.closeTag();
	
	// idocExtension
	if (idocExt != null) {
		xml.openTag("urn:sap-com:ifr:v2:metamodel", "extensionType");
		addLink(ws, "iext", idocExt.getName());
		xml.closeTag();
	}

	xml.closeTag(); 
	// definition
}
}
