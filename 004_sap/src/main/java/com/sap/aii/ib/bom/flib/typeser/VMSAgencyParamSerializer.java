/*
 * Stores a sender-side value mapping agency as the element's text. save writes the value's
 * toString text, and load and getValueCopy wrap text in a new ValueMappingSAgency.
 * VMTAgencyParamSerializer inherits save and overrides the other methods for the target side.
 */
package com.sap.aii.ib.bom.flib.typeser;

import com.sap.aii.ib.bom.flib.types.ValueMappingAgency;
import com.sap.aii.ib.bom.flib.types.ValueMappingSAgency;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.RollbackException;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.api.InconsistentException;
import com.sap.aii.utilxi.xml.xdom.api.XDOMLoadHandler;
import com.sap.aii.utilxi.xml.xdom.api.XDOMStoreHandler;

public class VMSAgencyParamSerializer implements ParamValueSerializer {

	public Object defaultValue() {
		// The default agency text is "SenderParty".
		return new ValueMappingSAgency("SenderParty");
	}

	public Object getValueCopy(Object _value) {
		// The copy is rebuilt from the value's toString text, the same text that save writes.
		return new ValueMappingSAgency(_value.toString()); 
	}

	public Object load(XDOMLoadHandler _handler, XElement elem) throws BaseException {
		return new ValueMappingSAgency(elem.getText());
	}

	public void save(XDOMStoreHandler _handler, XElement _toElem, Object _value) 
		throws RollbackException, InconsistentException {
		if (_value == null)
			throw new IllegalStateException("value should not be null");
		// The cast is to the shared ValueMappingAgency type, so this save also stores the
		// target-side agencies used by the subclass.
		ValueMappingAgency value = (ValueMappingAgency)_value;
		_toElem.setText(value.toString());
	}
}
