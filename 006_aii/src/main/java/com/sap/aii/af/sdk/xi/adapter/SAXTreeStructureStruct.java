/*
 * Turns a root/structure/column XML document into flat file rows for the calling Conversion,
 * tracking progress in stage rather than in depth. Each start tag stores its name in actColName,
 * and when another tag opens inside it, that name moves into structName, so the structure name is
 * known by the time its first column starts. Closing a column passes structName and the text to
 * the caller. An end tag arriving in stage 3 closes the structure and starts a new file row.
 */
package com.sap.aii.af.sdk.xi.adapter;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler class for flat file structure XML =>
 * <FlatFile><StructureName><col1>value_1</col1>..<coln>value_n</coln></StructureName></FlatFile>
 */
class SAXTreeStructureStruct extends DefaultHandler {

	public boolean parserErrorOccured ;

	String actColName;

	String structName;

	Conversion caller;

	String actValue;

	int stage; // 2 = getting col content, 3 = column closed, 4 = structure closed

	public SAXTreeStructureStruct(Conversion caller) {
		this.caller = caller;
		parserErrorOccured = false;
	}

	public void startDocument() {
		stage = 0;
		actColName = structName = "";
	}

	public void startElement(
		String namespaceURI,
		String localName,
		String rawName,
		Attributes atts) {
		if (parserErrorOccured)
			return;
		// After a closed column (stage 3) or a closed structure (stage 4), structName is kept as
		// it is; it changes only when a tag opens directly inside a still-open tag.
		if (stage == 1 || stage == 2) //columns coming
			structName = actColName;
		actColName = rawName;
		stage = 2;
		// Resetting here drops the whitespace between tags, so only the text of the innermost open
		// element is kept.
		actValue = "";
	}

	public void characters(char[] ch, int off, int len) {
		if (parserErrorOccured)
			return;
		if (stage == 1){
			stage = 2;
			actValue = ""; //resetting of the Value
		}
		if (stage == 2) {
			char ch2[] = new char[len];
			System.arraycopy(ch, off, ch2, 0, len);
			actValue += new String(ch2);
		}
	}

	public void endElement(String namespaceURI, String localName, String qName) {
		if (parserErrorOccured)
			return;
		if (stage == 1) { // closing a struct without new columns
			stage = 3;
			caller.setStructure(structName);
			if (!parserErrorOccured)
				caller.addNextValue2FileRow(actColName, "");
		}
		if (stage == 2) { // closing a column
			stage = 3;
			caller.setStructure(structName);
			if (!parserErrorOccured)
				caller.addNextValue2FileRow(actColName, actValue);
		} else if (stage == 3) {
			stage = 4;
			caller.addNewFileRow();
			caller.setStructure(null);
		}
	}

	public void endDocument() {
	}

	public void startPrefixMapping(String prefix, String uri) {
	}

	public void endPrefixMapping(String prefix) {
	}

}
