/*
 * Read-only variant of ReferenceSerializer. The parent first resolves a reference element through
 * the owning object's links or its key. The result is then swapped for a replacement reference
 * when the supplied map has an entry for it. Storing is not supported and throws.
 */
package com.sap.aii.ib.bom.flib.ser;

import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.RollbackException;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.api.InconsistentException;
import com.sap.aii.utilxi.xml.xdom.api.XDOMLoadHandler;
import com.sap.aii.utilxi.xml.xdom.api.XDOMStoreHandler;

import java.util.Map;

/**
 * Handler which replaces references defined by a MethodSignatureDefinition with predefined references.
 */
public final class ReferenceSerializedReader extends ReferenceSerializer {
	
	/**
	 * Maps references as produced by the parent read to the references that should be returned
	 * instead; lookups use XiReference equality.
	 */
	private final Map<XiReference, XiReference> referenceMap;
	
	public ReferenceSerializedReader(XiObject ob, Map typeRoleMap, final Map<XiReference, XiReference> referenceMap) {
		super(ob, typeRoleMap);
		if (referenceMap == null) {
			throw new NullPointerException("referenceMap must not be null.");
		}
		this.referenceMap = referenceMap;
	}
	
	/**
     * @see com.sap.aii.utilxi.xml.xdom.api.XDOMLoadAgent#read
     */
	public Object read(XDOMLoadHandler handler, Class _class, XElement elem) throws BaseException {
		Object ob = super.read(handler, _class, elem);
		if (ob instanceof XiReference) {
			// For example, if the map holds A→B and the element resolves to A, B is returned.
			// Unmapped references and non-reference results pass through unchanged.
			Object ref = referenceMap.get(ob);
			if (ref != null) {
				return ref;
			}
		}
		return ob;
	}

	/**
     * @see com.sap.aii.utilxi.xml.xdom.api.XDOMStoreAgent#store
     */
	public boolean store(XDOMStoreHandler _handler, Object _obj, XElement _toElem) throws InconsistentException, RollbackException {
		// This class only reads, so any attempt to write through it fails immediately.
		throw new UnsupportedOperationException("method store should not be called.");
	}
}
