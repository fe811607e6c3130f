/*
 * Persists a DbFieldList as a fields element with an optional tableName attribute and one child
 * per TableColumn. Each column writes and reads its own XML. Save and load mirror each other, so
 * the order of the children gives the column order on reload.
 */
package com.sap.aii.ib.bom.flib.typeser;

import com.sap.aii.ib.bom.flib.types.DbFieldList;
import com.sap.aii.ib.bom.flib.types.TableColumn;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.xml.xdom.XAttribute;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xml.xdom.api.XDOMLoadHandler;
import com.sap.aii.utilxi.xml.xdom.api.XDOMStoreHandler;

import java.util.Iterator;

public class FieldListParamSerializer implements ParamValueSerializer {

	protected static final String ATTR_NAME = "tableName";
	private static final XName XNAME_FIELDS = XDOMFactory.getXName("fields");
	
	public Object defaultValue() {
		return new DbFieldList();
	}

	public Object getValueCopy(Object _value) {
		DbFieldList list = (DbFieldList)_value;
		return new DbFieldList(list);
	}

	public Object load(XDOMLoadHandler context, XElement elem) throws BaseException {
		DbFieldList fieldList = new DbFieldList();
    XElement fields = XDOMHelper.findSubElement(elem, XNAME_FIELDS);
    if (fields == null) {
    	// A missing table name is tolerated, but a missing fields child fails the whole load with
    	// BaseException.
    	throw new BaseException("Metadata corrupted. Parameter has no 'fields' subelement.");
    }
    String tableName = fields.getAttributeValue(ATTR_NAME);
    // Without the attribute, the list keeps the table name a new DbFieldList starts with.
    if (tableName != null) {
    	fieldList.setTableName(tableName);
    }
    Iterator subElements = fields.getSubElements();
    while (subElements.hasNext()) {
    	// Every child element is loaded as a column, whatever its name.
    	XElement element = (XElement)subElements.next();
    	TableColumn column = new TableColumn();
    	column.load(element);
    	fieldList.add(column);
    }
		return fieldList;
	}

	public void save(XDOMStoreHandler context, XElement _toElem, Object _value) {
		DbFieldList list = (DbFieldList)_value;
    XElement fieldsElem = new XElement(XNAME_FIELDS);
    // A null table name writes no attribute, and load then treats the name as absent.
    if (list.getTableName() != null) {
    	fieldsElem.add(new XAttribute(ATTR_NAME, list.getTableName()));
    }
    // The element is attached before its children are added, and the columns are still added into
    // it.
    _toElem.add(fieldsElem);
    for (int i = 0; i < list.size(); i++) {
    	TableColumn column = list.get(i);
    	fieldsElem.add(column.store());
    }
	}

}
