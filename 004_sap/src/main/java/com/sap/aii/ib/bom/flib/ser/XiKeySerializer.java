/*
 * Converts an XiKey to and from XML by delegating to one shared XI71Serializer. read looks for a
 * key child of the given element and builds the key from it. store appends the key to the target
 * element through an XDOMStream. Serialization errors are added to the handler's protocol and
 * other failures are logged. In every such case read returns null and store still returns true, so
 * callers must handle a null key.
 */
package com.sap.aii.ib.bom.flib.ser;

import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.serialization.gen.SerializationState;
import com.sap.aii.ib.core.serialization.gen.exceptionHandling.SerializationException;
import com.sap.aii.ib.core.serialization.gen.serializer.XI71Serializer;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.xml.api.XDOMStream;
import com.sap.aii.utilxi.xml.api.XMLException;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xml.xdom.api.InconsistentException;
import com.sap.aii.utilxi.xml.xdom.api.XDOMLoadAgent;
import com.sap.aii.utilxi.xml.xdom.api.XDOMLoadHandler;
import com.sap.aii.utilxi.xml.xdom.api.XDOMStoreAgent;
import com.sap.aii.utilxi.xml.xdom.api.XDOMStoreHandler;
import com.sap.guid.IGUID;

/**
 * Serializer for XiKey
 * @exclude
 */
public class XiKeySerializer extends XDOMLoadAgent implements XDOMStoreAgent
{
	/** XML tag of XiKey element **/
	public static final XName XNAME_XIKEY = XDOMFactory.getXName("key");
	
	/**
	 * Static and shared by all instances; replaceOid is overridden to return the object id
	 * unchanged, so keys keep the id read from the XML.
	 */
	private static final XI71Serializer xiser = new XI71Serializer() {
		protected IGUID replaceOid(String[] keyElements, XiTypeId xiTypeId, IGUID objectId, SerializationState state) {
			return objectId; }};
	
	private final Logger logger = Logger.getLogger(XiKeySerializer.class);

	
	/**
	 * @see com.sap.aii.utilxi.xml.xdom.api.XDOMLoadAgent#getRootName
	 */
	public XName getRootName() { return XNAME_XIKEY ; }
    
	/**
	 * @see com.sap.aii.utilxi.xml.xdom.api.XDOMLoadHandler#read(XDOMLoadHandler, Class, XElement)
	 */
	public Object read(XDOMLoadHandler _handler, Class _class, XElement _elem) throws BaseException {
	    XiKey key = null;
		try {
			// The key is searched as a child of the passed element, not taken from the element
			// itself; a missing child yields null.
			XElement keyElem = XDOMHelper.findSubElement(_elem, XNAME_XIKEY);
			if (keyElem != null) {
				key = xiser.createXiKey(keyElem);
			}
		} catch (SerializationException e) {
			// Serialization failures become protocol messages rather than exceptions, and key
			// stays null.
			_handler.getProtocol().add(e.getBabelMessage());
		} catch (Exception e) {
			logger.log(e);
		}
	    return key;
	}

	/**
     * @see com.sap.aii.utilxi.xml.xdom.api.XDOMStoreAgent#store
     */
	public boolean store(XDOMStoreHandler _handler, Object _obj, XElement _toElem) throws InconsistentException {
		XiKey key = (XiKey)_obj;
		try {
			XDOMStream stream = new XDOMStream(_toElem);
			xiser.appendXiKey("", stream, key);
		} catch (SerializationException e) {
		    _handler.getProtocol().add(e.getBabelMessage());
		} catch (XMLException e) {
		    logger.log(e);
		}
		return true;
	}
	
}
