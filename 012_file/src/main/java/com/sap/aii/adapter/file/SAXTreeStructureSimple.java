package com.sap.aii.adapter.file;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Simple implementation of <strong>SAXTreeStructure</strong>. It passes the column values of each row of the XML
 * document to the Conversion caller and starts a new file row at the end of each row element.
 */
class SAXTreeStructureSimple extends DefaultHandler {
    public boolean parserErrorOccured;
    static int outputoffset = 0;
    // workfile (the actual new value read) in workdoc
    String actColName;
    Conversion caller;
    boolean colsAreComing; // inside content the columnwise output is done
    boolean valueEmpty; // indicates whether for actual colname there is startTag without endTag found
    String actValue;
    int level;

    /**
     * Initialize object for xml handling
     * @param caller
     *        theCallObject
     */
    public SAXTreeStructureSimple(Conversion caller) {
        this.caller = caller;
        parserErrorOccured = false;
        valueEmpty = false;
    }

    //- Methods called by XML parser
    @Override
    public void startDocument() {
        // Level is twice the element depth: 0 outside the root, 2 inside the root, 4 inside a row.
        level = 0;
        actValue = "";
        actColName = null;
    }

    @Override
    public void startElement(String namespaceURI, String localName, String rawName, Attributes atts) {
        if (parserErrorOccured)
            return;
        // At level 4 the element is a column inside a row; only these collect values.
        if (level == 4)
            actColName = rawName;
        // An element directly under the root is a row; its own text is ignored by clearing
        // actColName.
        if (level == 2) {
            colsAreComing = true; // from now on for each endegin find a new row
            actColName = null;
        } else
            valueEmpty = true;
        actValue = ""; // start collecting the value of a new element
        // Counts up by 2 per open element, matched by endElement counting down.
        level += 2;
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) {
    }

    @Override
    public void characters(char[] ch, int off, int len) {
        if (parserErrorOccured)
            return;
        if (colsAreComing) {
            // Text of the root and row elements, and whitespace between columns, is dropped here.
            if (actColName != null) { // otherwise leave out contens of strange level nodes
                char[] ch2 = new char[len];
                System.arraycopy(ch, off, ch2, 0, len);
                // Characters may come in several calls for one element, so they are concatenated.
                actValue = actValue + new String(ch2);
                valueEmpty = false;
            }
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String rawName) {
        if (parserErrorOccured)
            return;
        level -= 2; // compensation of initialization in startElement
        if (actColName != null) // only column elements carry a value
            caller.addNextValue2FileRow(actColName, actValue);
        actValue = "";
        valueEmpty = false;
        actColName = null; // Don't collect further data
        // Back at root level means a row element just closed, so the row is handed on as a
        // finished file row.
        if (level == 2) {
            colsAreComing = false; // from now on structure definition, no own actValue has to be remembered!
            caller.addNewFileRow();
        }
    }

    @Override
    public void endPrefixMapping(String prefix) {
    }

    @Override
    public void endDocument() {
    }
}
