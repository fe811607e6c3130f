/*
 * Turns a four-level XML document (root, structure, row, column) into flat file rows for the
 * calling Conversion. level rises by two per start tag and falls by two per end tag: the tag
 * opened at depth 2 sets structName, each tag opened at 4 is a row, and tags opened at 6 are
 * columns. When a column ends, the caller gets setStructure and the value. When a row ends, it
 * gets addNewFileRow and then setStructure(null). Once parserErrorOccured is set, every callback
 * does nothing.
 */
package com.sap.aii.af.sdk.xi.adapter;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler class for flat file table XML =>
 * <Document><MESE><MET><MATNR>val1</MATNR>..<WERKS>val3</WERKS></MET>...<MET><MATNR>val2</MATNR>..<WERKS>val6</WERKS></MET></MESE></Document>
 */
class SAXTreeStructureTable extends DefaultHandler {

	public boolean parserErrorOccured ;

	static int outputoffset = 0;

	String actColName;

	String structName;

	Conversion caller;

	boolean colsAreComing;

	boolean valueEmpty;

	String actValue;

	int level;

	public SAXTreeStructureTable(Conversion caller) {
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
			caller.setStructure(structName);
			caller.addNextValue2FileRow(actColName, actValue);
		}
		actValue = "";
		valueEmpty = false;
		actColName = null;
		// A depth of 4 after closing means a row element has ended; for example, closing MET
		// inside MESE takes the depth from 6 to 4.
		if (level == 4) {
			colsAreComing = false;
			caller.addNewFileRow();
			caller.setStructure(null);
		}
	}

	public void endPrefixMapping(String prefix) {
	}

	public void startDocument() {
		level = 0;
		actValue = "";
	}

	public void startElement(
		String namespaceURI,
		String localName,
		String rawName,
		Attributes atts) {
		if (parserErrorOccured)
			return;
		actColName = rawName;
		if (level == 2)
			structName = rawName;
		if (level == 4) {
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
