/*
 * Handles a parameter that is never persisted: save writes nothing and load ignores the element
 * and returns null. The default is also null. Copying returns the same reference.
 */
package com.sap.aii.ib.bom.flib.typeser;

import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.RollbackException;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.api.InconsistentException;
import com.sap.aii.utilxi.xml.xdom.api.XDOMLoadHandler;
import com.sap.aii.utilxi.xml.xdom.api.XDOMStoreHandler;

public class ChannelParamSerializer implements ParamValueSerializer {

	public Object defaultValue() {
		return null;
	}

	public Object getValueCopy(Object _value) {
		return _value;
	}

	public Object load(XDOMLoadHandler _handler, XElement elem) throws BaseException {
		return null;
	}

	public void save(XDOMStoreHandler _handler, XElement _toElem, Object _value) throws RollbackException, InconsistentException {
		// nothing is stored
	}

}
