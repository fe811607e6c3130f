package com.sap.aii.messaging.adapter;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * <p>This class converts xml (tree structure) into flat file structure (table),
 * by using SAX (simple API for xml) classes and methods, thereby also
 * the parsing of xml document naturally takes place.</p>
 * 
 * <p>
 * Schema like structure:
 * <pre>
 *     &lt;parent~structure&gt;
 *      &lt;row&gt;
 *        &lt;column&gt;value&lt;/column&gt;
 *      &lt;/row&gt;
 *      &lt;row&gt;
 *       ..
 *
 *     &lt;/parent~structure&gt;
 * </pre>
 * </p>
 * 
 * <p>
 * converted into flat file structure
 * <pre>
 * Col1, Col2, Col3...
 * Row1
 * Row2
 * </pre>
 * </p>
 * <p>Levels: <ol><li>root</li><li>parent structure</li><li>row</li><li>column</li><li>value </li></ol></p>
 * 
 * @see DefaultHandler
 */

class SAXTreeStructureTable extends DefaultHandler {
  /**
   * Unused here.
   */
  static int outputoffset = 0;
  int level;
  Conversion caller;
  /** true while the column elements of a row are being read */
  boolean colsAreComing;
  String actColName;
  String actValue;
  boolean valueEmpty;
  
  String structName;
  
  public boolean parserErrorOccured;
  
  public SAXTreeStructureTable(Conversion c) {
    super();
    caller = c;
    parserErrorOccured = false;
    valueEmpty = false;
  }

  /**
   * Text arrives only for columns; chunks of one text node are concatenated.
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
    // Level moves in steps of 2: 2 root, 4 structure, 6 row, 8 column.
    level -= 2;
    // Only a column sets actColName; the structure is set again for each value.
    if (actColName!=null) {
      caller.setStructure(structName);
      caller.addNextValue2FileRow(actColName, actValue);
    }
    actValue="";
    valueEmpty = false;
	actColName=null;
    // Level 4 after the end means a row closed, so the row is finished and the structure cleared.
    if (level == 4) {
      colsAreComing = false;
      caller.addNewFileRow();
      caller.setStructure(null);
    }
  }

  public void endPrefixMapping(String prefix) {}

  public void startDocument() {
    level = 0;
    actValue = "";
  }

  public void startElement(String namespaceURI, String localName, String rawName, Attributes atts) {
	if (parserErrorOccured)
		return;
    actColName = rawName;
    // An element at level 2 is the parent structure, whose name tags the following rows.
    if (level == 2) {
    	structName = rawName;
    }
    // At level 4 a row opens, so no column name is pending until a column element starts.
    if (level == 4) {
      colsAreComing = true;
      actColName = null;
    } else
      valueEmpty = true; 
    actValue = "";
    level += 2;
  }

  public void startPrefixMapping(String prefix, String uri) {}
}
