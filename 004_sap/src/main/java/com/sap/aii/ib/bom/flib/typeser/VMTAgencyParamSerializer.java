/*
 * Target-side variant that keeps the inherited save, which writes the agency's text. It overrides
 * the default, copy and load methods so they build ValueMappingTAgency objects instead of
 * sender-side ones.
 */
package com.sap.aii.ib.bom.flib.typeser;

import com.sap.aii.ib.bom.flib.types.ValueMappingTAgency;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.api.XDOMLoadHandler;

public class VMTAgencyParamSerializer extends VMSAgencyParamSerializer {
	
	public Object defaultValue() {
		// The default agency text is "ReceiverParty".
		return new ValueMappingTAgency("ReceiverParty");
	}

	public Object getValueCopy(Object _value) {
		return new ValueMappingTAgency(_value.toString());
	}

	public Object load(XDOMLoadHandler _handler, XElement elem) throws BaseException {
		return new ValueMappingTAgency(elem.getText());
	}
}
