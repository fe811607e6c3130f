/*
 * Serializes a key/value table as a properties element and reads back two formats. Load uses
 * PropertiesLoader when that child element is present. Otherwise it passes the element's plain
 * text to FixedValuesTable.parse. Save always writes the properties form, so a table read from
 * text is rewritten in that form on the next save. The default table holds two sample entries.
 */
package com.sap.aii.ib.bom.flib.typeser;

import com.sap.aii.ib.bom.flib.types.FixedValuesTable;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.RollbackException;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.api.InconsistentException;
import com.sap.aii.utilxi.xml.xdom.api.XDOMLoadHandler;
import com.sap.aii.utilxi.xml.xdom.api.XDOMStoreHandler;
import com.sap.aii.utilxi.xml.xdom.api.agents.PropertiesLoader;

import java.util.Properties;

public class FixedValuesSerializer implements ParamValueSerializer {

	public Object defaultValue() {
		FixedValuesTable table = new FixedValuesTable();
		table.put("key1", "value1");
		table.put("key2", "value2");
		return table;
	}

	public Object getValueCopy(Object _value) {
		FixedValuesTable table = (FixedValuesTable)_value;
		// Returns a new FixedValuesTable built from the given one rather than the same reference.
		return new FixedValuesTable(table);
	}

	public Object load(XDOMLoadHandler _handler, XElement elem) throws BaseException {
		FixedValuesTable table = new FixedValuesTable();
		XElement tableEl = XDOMHelper.findSubElement(elem, PropertiesLoader.XNAME_PROPERTIES);
		if (tableEl == null) {
			String text = elem.getText();
			table.parse(text);
		} else {
			Properties props = PropertiesLoader.load(elem);
			table.setMap(props);
		}
		return table;
	}

	public void save(XDOMStoreHandler _handler, XElement _toElem, Object _value)	throws RollbackException, InconsistentException {
		FixedValuesTable table = (FixedValuesTable)_value;
		XElement tableEl = new XElement(PropertiesLoader.XNAME_PROPERTIES);
		PropertiesLoader.save(table.getMap(), tableEl);
		_toElem.add(tableEl);
	}

}
