/*
 * Defines the four operations every parameter type supplies: a default value, a copy of a value,
 * loading from an XML element through a load handler, and saving into a given element through a
 * store handler.
 */
package com.sap.aii.ib.bom.flib.typeser;

import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.RollbackException;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.api.InconsistentException;
import com.sap.aii.utilxi.xml.xdom.api.XDOMLoadHandler;
import com.sap.aii.utilxi.xml.xdom.api.XDOMStoreHandler;

public interface ParamValueSerializer {
	
	Object getValueCopy(Object value);
	
	Object load(XDOMLoadHandler handler, XElement elem) throws BaseException;
	
	void save(XDOMStoreHandler handler, XElement toElem, Object value) throws RollbackException, InconsistentException;
	
	Object defaultValue(); 
}
