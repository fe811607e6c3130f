package com.sap.aii.messaging.adapter;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 
 * With this class the xml tree structure can be simply converted into flat file structure.
 * Classes from SAX package are used for the parsing and extracting parts from xml string. 
 * 
 * */ 
class SAXTreeStructureSimple extends DefaultHandler {
  /**
   * Unused here.
   */
  static int outputoffset = 0;
  int level;
  Conversion caller;
  /** true while the column elements of a row are being read */
  boolean colsAreComing;
  /** if the tag is empty. */
  boolean valueEmpty;
  String actColName;
  String actValue;
  
  public boolean parserErrorOccured;
  
  public SAXTreeStructureSimple(Conversion c) {
    super();
    caller = c;
    parserErrorOccured = false;
    valueEmpty = false;
  }

  /**
   * SAX may deliver one text node in several chunks, so these are appended to actValue.
   */
  public void characters(char[] ch, int off, int len) {
	if (parserErrorOccured)
		return; 
    if (colsAreComing && actColName != null) {
        char[] ch2 = new char[len];
        System.arraycopy(ch, off, ch2, 0, len);
        actValue = actValue + new String(ch2);
        valueEmpty = false;
    }
  }

  public void endDocument() {}

  public void endElement(String namespaceURI, String localName, String rawName) {
	if (parserErrorOccured)
		return; 
    // Level moves in steps of 2: 2 inside the root, 4 inside a row, 6 inside a column.
    level -= 2;
    if (actColName!=null)
	  caller.addNextValue2FileRow(actColName, actValue);
    actValue=""; valueEmpty = false;
	actColName=null;
    // Back to level 2 means a row element closed, so the collected row is emitted.
    if (level == 2) {
      colsAreComing = false;
      caller.addNewFileRow();
    }
  }

  public void endPrefixMapping(String prefix) {}

  public void startDocument() {
    level = 0;
    actValue = "";
    actColName = null;
  }

  public void startElement(String namespaceURI, String localName, String rawName, Attributes atts) {
	if (parserErrorOccured)
		return; 
	// At level 4 the opening element is a column, whose name is kept until its end tag.
	if(level==4) {
    	actColName = rawName;
    }
    if (level == 2) {
      colsAreComing = true;
      actColName = null;
    } else
    	valueEmpty = true;

    actValue = "";
    level += 2;
  }

  public void startPrefixMapping(String prefix, String uri) {}
}
