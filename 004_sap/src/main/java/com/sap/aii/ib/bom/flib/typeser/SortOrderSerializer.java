/*
 * Stores a SortOrder as a sort_order element whose asc attribute holds "true" or "false" and reads
 * it back. When that element is absent, load falls back to the element's own text and then to
 * ascending.
 */
package com.sap.aii.ib.bom.flib.typeser;

import com.sap.aii.ib.bom.flib.types.SortOrder;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.RollbackException;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xml.xdom.api.InconsistentException;
import com.sap.aii.utilxi.xml.xdom.api.XDOMLoadHandler;
import com.sap.aii.utilxi.xml.xdom.api.XDOMStoreHandler;

public class SortOrderSerializer implements ParamValueSerializer {
	
	public static final XName XNAME_SORT_ORDER = XDOMFactory.getXName("sort_order");
	private static final String NAME_ASCENDING = "asc";
	
	/*
	 * @see ParamValueSerializer#defaultValue()
	 */
	public Object defaultValue() {
		return SortOrder.ASCENDING;
	}

	/*
	 * @see ParamValueSerializer#getValueCopy(java.lang.Object)
	 */
	public Object getValueCopy(Object _value) {
		// SortOrder values are shared constants, so the same instance is returned as the copy.
		return _value;
	}

	/*
	 * @see ParamValueSerializer#load(XDOMLoadHandler, XElement)
	 */
	public Object load(XDOMLoadHandler _handler, XElement elem)
			throws BaseException {
		XElement soElem = XDOMHelper.findSubElement(elem, XNAME_SORT_ORDER);		
		if (soElem != null) {
			// Boolean.valueOf is true only for "true" in any case, so "false", any other text or a
			// missing attribute gives DESCENDING.
			return Boolean.valueOf(soElem.getAttributeValue(NAME_ASCENDING)).booleanValue() ? SortOrder.ASCENDING
				: SortOrder.DESCENDING;
		}
		// Without sort_order, only the text "descending", in any case, selects DESCENDING, and any
		// other text, for example "asc", gives ASCENDING.
		String textName = elem.getText();
		
		if (textName.equalsIgnoreCase("descending")) {
			return SortOrder.DESCENDING;			   
		} 
		
		return defaultValue();
	}

	/*
	 * @see ParamValueSerializer#save(XDOMStoreHandler, XElement, java.lang.Object)
	 */
	public void save(XDOMStoreHandler _handler, XElement _toElem, Object _value)
			throws RollbackException, InconsistentException {
		SortOrder so = (SortOrder) _value;		
		XElement soElem = new XElement(XNAME_SORT_ORDER);
		soElem.setAttribute(NAME_ASCENDING, Boolean.toString(so.isAscending()));
		_toElem.add(soElem);
	}
}
