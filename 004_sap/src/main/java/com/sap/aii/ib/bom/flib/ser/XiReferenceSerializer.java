/*
 * Abstract base for reading and writing XiReference elements through their key alone. read finds
 * the key child, decodes it with its own XiKeySerializer, and turns it into a reference via
 * getXiReference. Subclasses can override getXiReference to supply a different context. store
 * writes only the reference's key through the handler. Failures while reading the key are reported
 * to the protocol or logged, and read then returns null.
 */
package com.sap.aii.ib.bom.flib.ser;

import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.serialization.gen.exceptionHandling.SerializationException;
import com.sap.aii.ib.core.workspace.WorkspaceIdUndefinedUtil;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.RollbackException;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xml.xdom.api.InconsistentException;
import com.sap.aii.utilxi.xml.xdom.api.XDOMLoadAgent;
import com.sap.aii.utilxi.xml.xdom.api.XDOMLoadHandler;
import com.sap.aii.utilxi.xml.xdom.api.XDOMStoreAgent;
import com.sap.aii.utilxi.xml.xdom.api.XDOMStoreHandler;

/**
 * Serializes XiReference objects.
 */
public abstract class XiReferenceSerializer extends XDOMLoadAgent implements XDOMStoreAgent
{
	/** XML tag of reference. */
	public static final XName XNAME_XIREF = XDOMFactory.getXName("ref");
	
	/**
	 * Called directly by read, without going through the handler's agent lookup.
	 */
	private XiKeySerializer keySerializer = new XiKeySerializer();
	private final Logger logger = Logger.getLogger(XiReferenceSerializer.class);

	
	/**
	 * @see com.sap.aii.utilxi.xml.xdom.api.XDOMLoadAgent#getRootName
	 */
	public XName getRootName() { return XNAME_XIREF; }
    	
	/**
     * @see com.sap.aii.utilxi.xml.xdom.api.XDOMLoadAgent#read
     */
	public Object read(XDOMLoadHandler _handler, Class _class, XElement _elem) throws BaseException {
		XiKey key = null;
		// xikey
		try {
			XElement keyElem = XDOMHelper.findSubElement(_elem, XiKeySerializer.XNAME_XIKEY);
			if (keyElem != null) {
			    key = (XiKey) keySerializer.read(_handler, XiKey.class, keyElem);
			}
		} catch (SerializationException e) {
			_handler.getProtocol().add(e.getBabelMessage());
		} catch (Exception e) {
			logger.log(e);
		}
		// A missing or unreadable key gives null rather than an exception, so getXiReference's
		// null check is not reached from here.
		return key == null ? null : this.getXiReference(key);
	}

	/**
     * @see com.sap.aii.utilxi.xml.xdom.api.XDOMStoreAgent#store
     */
	public boolean store(XDOMStoreHandler _handler, Object _obj, XElement _toElem) throws InconsistentException, RollbackException {
		XiReference reference = (XiReference)_obj;
		// Only the key is written; the context is not stored, so read supplies it from
		// getXiReference.
		_handler.storeSub(reference.getKey(), _toElem);
		return true;
	}
	
	protected XiReference getXiReference(final XiKey key) {
		if (key == null) {
			throw new NullPointerException("key must not be null.");
		}
		// The default gives every reference the undefined software component context.
		return XiReference.Factory.getInstance(key, WorkspaceIdUndefinedUtil.getUndefinedSwcContext());
	}
	
}
