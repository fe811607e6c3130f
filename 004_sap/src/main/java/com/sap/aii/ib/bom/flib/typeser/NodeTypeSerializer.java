/*
 * Delegates both directions to the XDOM handlers. Load asks the load handler to read an object for
 * this class from the element, and save stores the value as a sub-element. Blank or
 * whitespace-only text loads as null, the default is null, and copies share the reference.
 */
package com.sap.aii.ib.bom.flib.typeser;

import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.RollbackException;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.api.InconsistentException;
import com.sap.aii.utilxi.xml.xdom.api.XDOMLoadHandler;
import com.sap.aii.utilxi.xml.xdom.api.XDOMStoreHandler;

public class NodeTypeSerializer implements ParamValueSerializer {

	public Object defaultValue() {
		return null;
	}

	public Object getValueCopy(Object _value) {
		return _value;
	}

	public Object load(XDOMLoadHandler _handler, XElement elem) throws BaseException {
		if (elem.getText().trim().length() == 0) {
			return null;
		}
		return _handler.readObject(NodeTypeSerializer.class, elem);
	}

	public void save(XDOMStoreHandler _handler, XElement _toElem, Object _value) throws RollbackException, InconsistentException {
		_handler.storeSub(_value, _toElem);
	}

}
