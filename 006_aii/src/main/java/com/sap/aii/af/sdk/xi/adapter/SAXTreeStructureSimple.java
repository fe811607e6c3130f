/*
 * Turns a root/row/column XML document into flat file rows by feeding SAX events to the calling
 * Conversion. level rises by two per start tag and falls by two per end tag, so row tags open at
 * depth 2 and column tags at 4. Column text collects in actValue and goes to addNextValue2FileRow
 * when the column closes, and addNewFileRow follows each closed row. Once parserErrorOccured is
 * set, every callback does nothing.
 */
package com.sap.aii.af.sdk.xi.adapter;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler class for simple one-tag structure
 * (<row><col1>value_1</col1>..<coln>value_n</coln></row>)
 */
class SAXTreeStructureSimple extends DefaultHandler {

	public boolean parserErrorOccured ;

	static int outputoffset = 0;

	String actColName;

	Conversion caller;

	boolean colsAreComing;

	boolean valueEmpty;

	String actValue;

	int level;

	public SAXTreeStructureSimple(Conversion caller) {
		this.caller = caller;
		parserErrorOccured = false;
		valueEmpty = false;
	}

	public void characters(char[] ch, int off, int len) {
		if (parserErrorOccured)
			return;
		if (colsAreComing && actColName != null) {
			char ch2[] = new char[len];
			System.arraycopy(ch, off, ch2, 0, len);
			actValue += new String(ch2);
			valueEmpty = false;
		}
	}

	public void endDocument() {
	}

	public void endElement(String namespaceURI, String localName, String rawName) {
		if (parserErrorOccured)
			return;
		level -= 2;
		if (actColName != null) {
			caller.addNextValue2FileRow(actColName, actValue);
		}
		actValue = "";
		valueEmpty = false;
		actColName = null;
		// Only a row end brings the depth back to 2: the root end reaches 0 and a column end
		// reaches 4, so neither starts a new row.
		if (level == 2) {
			colsAreComing = false;
			caller.addNewFileRow();
		}
	}

	public void endPrefixMapping(String prefix) {
	}

	public void startDocument() {
		level = 0;
		actValue = "";
		actColName = null;
	}

	public void startElement(
		String namespaceURI,
		String localName,
		String rawName,
		Attributes atts) {
		if (parserErrorOccured)
			return;
		if (level == 4)
			actColName = rawName;
		if (level == 2) {
			colsAreComing = true;
			actColName = null;
		} else
			valueEmpty = true;
		actValue = "";
		level += 2;
	}

	public void startPrefixMapping(String prefix, String uri) {
	}

}
