/*
 * Stores an XiReference parameter by delegating to the store and load handlers. save passes a
 * non-null reference to context.storeSub under the target element. load finds the child named
 * XiReferenceSerializer.XNAME_XIREF and has context.readObject rebuild the reference from it. Null
 * is the default and means no reference: nothing is written for it, and load returns null when the
 * element is absent.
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

public class XiReferenceParamSerializer implements ParamValueSerializer {
    
    /*
     * @see ParamValueSerializer#defaultValue()
     */
    public Object defaultValue() {
        return null;
    }

    /*
     * @see ParamValueSerializer#getValueCopy(java.lang.Object)
     */
    public Object getValueCopy(Object _value) {
        // The same reference is returned, so a copy shares the reference object with the original.
        return _value;
    }

    /*
     * @see ParamValueSerializer#load(XDOMLoadHandler, XElement)
     */
    public Object load(XDOMLoadHandler context, XElement elem) throws BaseException {
        XElement refElem = XDOMHelper.findSubElement(elem, XiReferenceSerializer.XNAME_XIREF);
        if (refElem == null)
            return null;
        // If readObject returns null, RFC_DEFINITION_NOT_FOUND is added to the handler's protocol
        // and null is still returned, so load reports the problem without throwing.
        XiReference ref = (XiReference) context.readObject(XiReference.class, refElem);
		if (ref == null) {
				 context.getProtocol().add(RB_serializers.RFC_DEFINITION_NOT_FOUND);
		}
        return ref;
    }

    public void save(XDOMStoreHandler context, XElement _toElem, Object _value)
            throws InconsistentException, RollbackException {
        XiReference ref = (XiReference) _value;
        // A null reference writes nothing, and load then finds no reference element and returns
        // null, which matches defaultValue.
        if (ref != null)
            context.storeSub(ref, _toElem);
    }

}
