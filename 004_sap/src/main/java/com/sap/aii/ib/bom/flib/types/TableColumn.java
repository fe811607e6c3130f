package com.sap.aii.ib.bom.flib.types;

import com.sap.aii.utilxi.xml.xdom.XAttribute;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;

import java.io.Serializable;

/**
 * A column of a database table used by a database lookup: its name and whether its values are
 * text (quoted in a statement) or numbers.
 */
public class TableColumn implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final XName XNAME_COLUMN = XDOMFactory.getXName("column");
	private static final String ATTR_NAME = "name";
	private static final String ATTR_TEXT = "text";

	private String name;
	private boolean text;

	public TableColumn() {
	}

	/** Reads name and text flag from an element written by {@link #store()}. */
	public void load(XElement elem) {
		name = elem.getAttributeValue(ATTR_NAME);
		// Only the text "true", in any case, gives true; a missing attribute gives false.
		text = Boolean.valueOf(elem.getAttributeValue(ATTR_TEXT)).booleanValue();
	}

	/** Writes name and text flag as attributes of a column element. */
	public XElement store() {
		XElement elem = new XElement(XNAME_COLUMN);
		// The name attribute is left out when the name is null.
		if (name != null) {
			elem.add(new XAttribute(ATTR_NAME, name));
		}
		// The text flag is always written, so load reads back the same flag.
		elem.add(new XAttribute(ATTR_TEXT, String.valueOf(text)));
		return elem;
	}

	/**
	 * @param aName	The column name.
	 * @param isText	True for character columns, false for numeric ones.
	 */
	public TableColumn(String aName, boolean isText) {
		name = aName;
		text = isText;
	}

	public String getName() {
		return name;
	}

	/**
	 * The value as a literal of this column: numbers as they are, text in single quotes with
	 * quotes inside doubled.
	 */
	public String quoteValue(Object value) {
		// A null value becomes the text "null", quoted only for text columns.
		String s = String.valueOf(value);
		if (!text) {
			return s;
		}
		// For example, O'Brien becomes 'O''Brien'.
		return "'" + s.replace("'", "''") + "'";
	}
}
