/*
 * Reads and writes a parameter holding an XiReference, kept as a child element under the reference
 * serializer's element name. Loading returns null when that child is missing. It also returns null
 * when the handler cannot read a reference from the child, and in that case it adds NO_TABLE_FOUND
 * to the protocol. A null value saves nothing, so it loads back as null. Copies share the
 * reference.
 */
package com.sap.aii.ib.bom.flib.typeser;

import com.sap.aii.ib.bom.flib.ser.XiReferenceSerializer;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.RollbackException;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.api.InconsistentException;
import com.sap.aii.utilxi.xml.xdom.api.XDOMLoadHandler;
import com.sap.aii.utilxi.xml.xdom.api.XDOMStoreHandler;

public class DbTableParamSerializer implements ParamValueSerializer {

	public Object defaultValue() {
		return null;
	}

	public Object getValueCopy(Object _value) {
		return _value;
	}

	public Object load(XDOMLoadHandler context, XElement elem) throws BaseException {
		XElement refElem = XDOMHelper.findSubElement(elem, XiReferenceSerializer.XNAME_XIREF);
		if (refElem == null) {
			return null;
		}
		XiReference ref = (XiReference)context.readObject(XiReference.class, refElem);
		if (ref == null) {
			context.getProtocol().add(RB_serializers.NO_TABLE_FOUND);
		}
		return ref;
	}

	public void save(XDOMStoreHandler context, XElement _toElem, Object _value) throws InconsistentException, RollbackException {
		XiReference ref = (XiReference)_value;
		if (ref != null) {
			context.storeSub(ref, _toElem);
		}
		
	}

}
