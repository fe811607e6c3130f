package com.sap.aii.adapter.file;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This version of <strong>SAXTreeStructure</strong> parses an XML document where each record is written as a row in a
 * table, columns are represented by element names under such record a tag (line-nodes). The handler passes each
 * table row to the Conversion caller.
 */
class SAXTreeStructureTable extends DefaultHandler {
    public boolean parserErrorOccured;
    static int outputoffset = 0;
    // workfile (the actual new value read) in workdoc
    String actColName; // actual column that is worked on
    String structName; // name of Row-Element
    Conversion caller;
    boolean colsAreComing; // inside content the columnwise output is done
    boolean valueEmpty;
    String actValue; // value collected for the actual column
    /**
     * Level 2 means inside the root, 4 inside the table element, 6 inside a row, 8 inside a
     * column.
     */
    int level; // twice the depth of the current element in the xml tree

    /**
     * Initialization of SAX object with default values and connected to caller that provides data to be written
     * @param caller
     *        Conversion
     */
    public SAXTreeStructureTable(Conversion caller) {
        this.caller = caller;
        this.parserErrorOccured = false;
        this.valueEmpty = false;
    }

    /**
     * Handler for the character content of an element.
     * @param ch
     *        char[] t
     * @param off
     *        int
     * @param len
     *        int
     */
    @Override
    public void characters(char[] ch, int off, int len) {
        if (this.parserErrorOccured) {
            return;
        }
        // Only text of column elements inside a row is kept; repeated calls for one element are
        // concatenated.
        if (this.colsAreComing && (this.actColName != null)) {
            char[] ch2 = new char[len];
            System.arraycopy(ch, off, ch2, 0, len);
            this.actValue = this.actValue + new String(ch2);
            this.valueEmpty = false;
        }
    }

    /**
     * Handler for the end of the document
     */
    @Override
    public void endDocument() {
    }

    /**
     * Handler for the end of an element
     * @param namespaceURI
     *        String
     * @param localName
     *        String
     * @param rawName
     *        String
     */
    @Override
    public void endElement(String namespaceURI, String localName, String rawName) {
        if (this.parserErrorOccured) {
            return;
        }
        // Decremented first, so level now equals the value it had when this element started.
        this.level -= 2; // compensation of initialization in startElement
        if (this.actColName != null) {
            // The structure is set before each value, since it is cleared after every row.
            this.caller.setStructure(this.structName);
            this.caller.addNextValue2FileRow(this.actColName, this.actValue);
        }
        this.actValue = "";
        this.valueEmpty = false;
        this.actColName = null; // Don't collect further data
        // Level 4 after decrementing means a row element closed, so one file row is complete.
        if (this.level == 4) {
            this.colsAreComing = false; // from now on structure definition, no own actValue has to be remembered!
            this.caller.addNewFileRow();
            this.caller.setStructure(null); // delete the struct context after handling end of row
        }
    }

    @Override
    public void endPrefixMapping(String prefix) {
    }

    @Override
    public void startDocument() {
        this.level = 0;
        this.actValue = "";
    }

    /**
     * Handler for the start of an element
     * @param namespaceURI
     *        String
     * @param localName
     *        String
     * @param rawName
     *        String
     * @param atts
     *        Attributes
     */
    @Override
    public void startElement(String namespaceURI, String localName, String rawName, Attributes atts) {
        if (this.parserErrorOccured) {
            return;
        }
        // Every element starts as a possible column; the row and structure cases below override
        // this.
        this.actColName = rawName;
        // The element at depth 2 gives the structure name used for all rows below it.
        if (this.level == 2) { // first sub-element under the root
            this.structName = rawName;
        }
        // An element at this level is a row; clearing actColName keeps its own text out of the
        // values.
        if (this.level == 4) {
            this.colsAreComing = true; // from now on for each endegin find a new row
            this.actColName = null;
        } else {
            this.valueEmpty = true;
        }
        this.actValue = ""; // start collecting the value of a new element
        this.level += 2;
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) {
    }
}
