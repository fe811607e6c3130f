/*
 * Stores a string parameter as the element's text and reads that text back unchanged, with an
 * empty string as the default.
 */
package com.sap.aii.ib.bom.flib.typeser;

import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.RollbackException;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.api.InconsistentException;
import com.sap.aii.utilxi.xml.xdom.api.XDOMLoadHandler;
import com.sap.aii.utilxi.xml.xdom.api.XDOMStoreHandler;

public class StringParamSerializer implements ParamValueSerializer {
	
	public Object defaultValue() {
		return "";
	}

	public Object getValueCopy(Object _value) {
		// Strings are immutable, so the same reference serves as the copy.
		return _value;
	}

	public Object load(XDOMLoadHandler _handler, XElement elem) throws BaseException {
		return elem.getText();
	}

	public void save(XDOMStoreHandler _handler, XElement _toElem, Object _value) 
		throws RollbackException, InconsistentException {
		String value = (String)_value;
		// A null value is rejected with IllegalStateException, so save never writes missing text,
		// while an empty string is written as empty text.
		if (value == null)
			throw new IllegalStateException("value should not be null");
		_toElem.setText(value);
	}
}
