/*
 * Turns each leaf element into a field of a flat-file row for the Conversion caller, with a stage
 * counter tracking where parsing is. startElement keeps the previous element's name as the
 * structure name and the new one as the column. The first endElement after a leaf sends
 * setStructure and the collected text, and the next endElement, the structure's close, ends the
 * row through addNewFileRow and clears the structure. Once parserErrorOccured is true, each
 * callback returns at once.
 */
package com.sap.aii.messaging.adapter;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

//Implement methods for SAX events this class is inherited from
class SAXTreeStructureStruct extends DefaultHandler {
  int stage;
  String actColName;
  String actValue;
  Conversion caller;
  String structName;
  public boolean parserErrorOccured;
  
  public SAXTreeStructureStruct(Conversion c) {
    super();
    caller = c;
    parserErrorOccured = false;
  }

  public void startDocument() {
    stage = 0;
    actColName = "";
    structName = "";
  }

  public void startElement(String namespaceURI, String localName, String rawName, Attributes atts) {
	if (parserErrorOccured)
		return; 
	// Only a start directly after another start renames the structure; e.g. <S><f>x</f></S> yields
	// structure S and column f with value x.
	if (stage==1 || stage == 2)
		structName = actColName;
    actColName = rawName;
    stage=2;
    actValue = "";
  }

  public void characters(char[] ch, int off, int len) {
	if (parserErrorOccured)
		return;
	if (stage==1) {
		stage = 2;
		actValue = "";
	}
	if (stage == 2) {
        char[] ch2 = new char[len];
        System.arraycopy(ch, off, ch2, 0, len);
        actValue = actValue + new String(ch2);
    }
  }

  public void endElement(String namespaceURI, String localName, String rawName) {
	if (parserErrorOccured)
		return; 
	if (stage == 1) {
		stage = 3;
		caller.setStructure(structName);
		if (!parserErrorOccured)	
			caller.addNextValue2FileRow(actColName, "");
	}
	if (stage == 2) {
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

  public void endDocument() {}

  public void startPrefixMapping(String prefix, String uri) {}

  public void endPrefixMapping(String prefix) {}
}
