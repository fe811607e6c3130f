/*
 * Converts a MethodSignatureDefinition to and from a signature element. Loading sets the exec type
 * from the cacheType attribute. Each argument child element is then passed to the load handler,
 * which produces a MethodArgDefinition, and the results are appended in document order. read
 * creates an empty definition and loads into it. store mirrors this: each argument definition goes
 * to the store handler as a sub-object in list order, then the exec type is written as the
 * cacheType attribute.
 */
package com.sap.aii.ib.bom.flib.ser;

import com.sap.aii.ib.bom.flib.MethodArgDefinition;
import com.sap.aii.ib.bom.flib.MethodSignatureDefinition;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.RollbackException;
import com.sap.aii.utilxi.xml.xdom.XAttribute;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xml.xdom.api.InconsistentException;
import com.sap.aii.utilxi.xml.xdom.api.XDOMLoadAgent;
import com.sap.aii.utilxi.xml.xdom.api.XDOMLoadHandler;
import com.sap.aii.utilxi.xml.xdom.api.XDOMStoreAgent;
import com.sap.aii.utilxi.xml.xdom.api.XDOMStoreHandler;

import java.util.List;

/**
 * Restores MethodSignatureDefinition from xml node. Delegates reading of method arguments to other agents.
 */
public class SignDefSerializer extends XDOMLoadAgent implements XDOMStoreAgent {
	
	/** XML tag of signature element. */
	public static final XName XNAME_SIGNATURE = XDOMFactory.getXName("signature");
	/** cache type attribute */
	private static final XName XNAME_CACHETYPE = XDOMFactory.getXName("cacheType");
	
	
	public SignDefSerializer() {
	}

	/**
	 * @see com.sap.aii.utilxi.xml.xdom.api.XDOMLoadAgent#getRootName
	 */
	public XName getRootName() { return XNAME_SIGNATURE; }
		
	/**
     * @see com.sap.aii.utilxi.xml.xdom.api.XDOMLoadHandler#load()
     */
	public void load(XDOMLoadHandler _handler, Object _obj, XElement _elem)
		throws BaseException
	{
		MethodSignatureDefinition def = (MethodSignatureDefinition)_obj;
		String ct = _elem.getAttributeValue(XNAME_CACHETYPE);
		try {
			// A missing or non-numeric attribute makes parseInt throw NumberFormatException, which
			// falls back to 0; for example "2" gives 2 and "x" gives 0.
			def.setExecType(Integer.parseInt(ct));
		}
		catch (NumberFormatException e) {
			def.setExecType(0);
		}
		// read subnodes
		XElement[] args = XDOMHelper.selectSubElements(_elem, MethodArgSerializer.XNAME_ARGUMENT);
		for (int i = 0; i < args.length; i++) {
			XElement arg = args[i];
			// The handler chooses the reading agent for MethodArgDefinition; this class does not
			// parse arguments itself.
			MethodArgDefinition ma = (MethodArgDefinition)_handler.readObject(MethodArgDefinition.class, arg);
			// and add arg to signature definition
			def.addArgDefinition(ma);
		}
	}
	
	/**
     * @see com.sap.aii.utilxi.xml.xdom.api.XDOMLoadAgent#read
     */
	public Object read(XDOMLoadHandler _handler, Class _class, XElement _elem) throws BaseException {
		MethodSignatureDefinition def = new MethodSignatureDefinition();
		load(_handler, def, _elem);
		return def;
	}

	/**
	 * @see com.sap.aii.utilxi.xml.xdom.api.XDOMStoreAgent#store
	 */
	public boolean store(XDOMStoreHandler _handler, Object _obj, XElement _toElem)
			throws InconsistentException, RollbackException {
		MethodSignatureDefinition def = (MethodSignatureDefinition)_obj;
		List args = def.getArgDefinitions();
		for ( int i=0 ; i < args.size() ; i++) {
			MethodArgDefinition _argDef = (MethodArgDefinition)args.get(i);
			// Arguments are stored in list order, and load appends them in element order, so
			// argument order is kept across a store and load.
			_handler.storeSub(_argDef, _toElem);
		}
		// Written as a decimal string so that load can parse it back with parseInt.
		_toElem.add(new XAttribute(XNAME_CACHETYPE, Integer.toString(def.getExecType())));
		return true;
	}

}
