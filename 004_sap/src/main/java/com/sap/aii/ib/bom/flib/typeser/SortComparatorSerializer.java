/*
 * Maps the three SortComparator constants to a sort_comp element carrying a short type code and
 * reads them back. load first checks the element's own text against three display labels and
 * returns the matching constant. Only after that does it read the sort_comp attribute. save writes
 * only the attribute code, so a saved value is read back through the attribute branch unless the
 * text also matches a label.
 */
package com.sap.aii.ib.bom.flib.typeser;

import com.sap.aii.ib.bom.flib.types.SortComparator;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.RollbackException;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xml.xdom.api.InconsistentException;
import com.sap.aii.utilxi.xml.xdom.api.XDOMLoadHandler;
import com.sap.aii.utilxi.xml.xdom.api.XDOMStoreHandler;

public class SortComparatorSerializer implements ParamValueSerializer {
    
	private static final XName XNAME_SORT_COMP = XDOMFactory.getXName("sort_comp");
	private static final String NAME_TYPE = "type";
	private static final String TYPE_CASE_SENSITIVE = "cs";
	private static final String TYPE_CASE_INSENSITIVE = "cis";
	private static final String TYPE_FLOAT_NUMBER = "fn";
	/*
	 * @see ParamValueSerializer#getValueCopy(java.lang.Object)
	 */
	public Object getValueCopy(Object _value) {
		// The comparators are shared constants, so returning the same instance serves as the copy.
		return _value;
	}

	/*
	 * @see ParamValueSerializer#load(XDOMLoadHandler, XElement)
	 */
	public Object load(XDOMLoadHandler _handler, XElement elem)
			throws BaseException {
		XElement scElem = XDOMHelper.findSubElement(elem, XNAME_SORT_COMP);
		
		// Text labels are checked before the sort_comp element, ignoring case, so text "numerical"
		// gives FLOAT_NUMBER even if sort_comp names another type.
		String textName = elem.getText();
		
		if (textName.equalsIgnoreCase("Lexicographical (case insensitive)")) {
			return SortComparator.CASE_INSENSITIVE;			   
		} 
		if (textName.equalsIgnoreCase("Lexicographical (case sensitive)")) {
			return SortComparator.CASE_SENSITIVE;			   
		} 
		if (textName.equalsIgnoreCase("Numerical")) {
			return SortComparator.FLOAT_NUMBER;
		}
				
		if (scElem != null) {
			SortComparator comp;
			// Accepts only the codes cs, cis and fn, and any other code throws
			// IllegalArgumentException instead of falling back to the default.
			String type = scElem.getAttributeValue(NAME_TYPE);
			if (type.equals(TYPE_CASE_SENSITIVE)) {
				comp = SortComparator.CASE_SENSITIVE;			   
			} else if (type.equals(TYPE_CASE_INSENSITIVE)) {
				comp = SortComparator.CASE_INSENSITIVE;			   
			}
			else if (type.equals(TYPE_FLOAT_NUMBER)) {
				comp = SortComparator.FLOAT_NUMBER;			   
			}
			else throw new IllegalArgumentException("Unknown comparator type:" + type);
			return comp;
		}
		// With no matching label and no sort_comp element, the result is CASE_SENSITIVE, the same
		// as defaultValue.
		return SortComparator.CASE_SENSITIVE;
	}

	/*
	 * @see ParamValueSerializer#save(XDOMStoreHandler, XElement, java.lang.Object)
	 */
	public void save(XDOMStoreHandler _handler, XElement _toElem, Object _value)
			throws RollbackException, InconsistentException {
		XElement scElem = new XElement(XNAME_SORT_COMP);
		SortComparator comp = (SortComparator) _value;
		String type;
		// Any comparator other than the three constants cannot be stored and throws before
		// anything is added to the target.
		if (comp.equals(SortComparator.CASE_SENSITIVE)) {
			type = TYPE_CASE_SENSITIVE;
		} else if (comp.equals(SortComparator.CASE_INSENSITIVE)) {
			type = TYPE_CASE_INSENSITIVE;
		}
		else if (comp.equals(SortComparator.FLOAT_NUMBER)) {
			type = TYPE_FLOAT_NUMBER;
		}
		else throw new IllegalArgumentException("Unknown comparator type:" + comp);
		scElem.setAttribute(NAME_TYPE, type);
		_toElem.add(scElem);
	}

	/*
	 * @see ParamValueSerializer#defaultValue()
	 */
	public Object defaultValue() {
		return SortComparator.CASE_SENSITIVE;
	}
}
