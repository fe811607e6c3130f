package com.sap.aii.adapter.file;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This SAX implementation of <strong>SAXTreeStructure</strong> acts as a relay between the XML parser and the
 * Conversion caller.
 * 
 * For each element holding a value the caller gets the structure name via setStructure and the element name and value
 * via addNextValue2FileRow; the end of a structure element starts a new file row. As characters may be reported in
 * several calls, the value of the current element is collected until its end.
 */
class SAXTreeStructureStruct extends DefaultHandler {
    public boolean parserErrorOccured;
    Conversion caller;
    String structName;
    int stage;
    DocElement actElement;

    /**
     * Create one relay object for communication between parser and caller, configured to the used caller
     * @param caller
     *        theCallObject
     */
    public SAXTreeStructureStruct(Conversion caller) {
        this.caller = caller;
        parserErrorOccured = false;
    }

    /**
     * Handler for the start of the document: resets the stage and the current element
     */
    @Override
    public void startDocument() {
        // Stage 0 before any element, 2 inside an element collecting text, 3 after a value element
        // closed, 4 after its structure element closed.
        stage = 0;
        actElement = new DocElement("", ""); // ensure the existence of actElement
        structName = ""; // Name of structure of this line (taking it at end of line, all contained cols mave been found
                         // here)
    }

    /**
     * Handler for the start of an element. If an element was already open, it is the structure element of the new one.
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
        final String SIGNATURE = "startElement(String, String, String, Attributes)";        
        if (parserErrorOccured)
            return;
        // A new start while an element is still open means the open element is the structure
        // element of the new one.
        if ((stage == 1) || (stage == 2))
            structName = actElement.name;
        stage = 2;
        // A fresh DocElement per start discards text collected for an enclosing element.
        actElement = new DocElement(rawName, ""); //remember last element start (logically same as openXMLElement)
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) {
    }
    /**
     * Handler for the content of an element if content exists
     * @param ch
     *        char[]
     * @param off
     *        int
     * @param len
     *        int
     */
    @Override
    public void characters(char[] ch, int off, int len) {
        final String SIGNATURE = "characters(char[], int, int)";
        if (parserErrorOccured) return;
        // Stage 1 is never set in this class; this only moves it into collecting when something
        // else does.
        if (stage == 1)
            stage = 2;
        if (stage == 2)
            actElement.appendValue(ch, off, len); //append the value to last element that was stared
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
        final String SIGNATURE = "endElement(String,String,String)";
        if (parserErrorOccured)
            return;
        // Also falls through: stage becomes 3, so the stage 2 branch is skipped and the else-if is
        // not reached in the same call.
        if (this.stage == 1) { //was just sub-record element without data
            stage = 3;
            caller.setStructure(structName);
            if (!parserErrorOccured) {
                caller.addNextValue2FileRow(actElement.name, "");
            }
        }
        // The first closing tag after a start ends a value element: the structure is passed before
        // the value so the caller can assign it.
        if (this.stage == 2) {
            stage = 3;
            caller.setStructure(structName);
            if (parserErrorOccured) return;            
            caller.addNextValue2FileRow(actElement.name, actElement.getValue());
        } else if (this.stage == 3) {
            stage = 4;
            caller.addNewFileRow();
            caller.setStructure(null);

        }
    }

    @Override
    public void endDocument() {    }

    @Override
    public void endPrefixMapping(String prefix) {
    }

    /**
     * Name and value of an element; the value is collected in a buffer while characters are appended
     */
    private static
    class DocElement
    {
        String name;
        private String value_;
        private StringBuffer valueBuf_; // to be used for fast appending.

        public DocElement(String name, String value) {
            this.name = name;
            this.value_ = value;
        }
        public void appendValue(char[] ch, int off, int len) {
            // The initial value is moved into the buffer on the first append, so value_ and
            // valueBuf_ are never both in use.
            if (this.valueBuf_ == null)
                if (this.value_ == null) {
                    this.valueBuf_ = new StringBuffer();
                } else {
                    this.valueBuf_ = new StringBuffer(this.value_);
                    this.value_ = null;
                }
            valueBuf_.append(ch, off, len);
        }
        public String getValue() {
            // Turns the buffer back into a String once, so repeated calls return the same value
            // without rebuilding it.
            if (this.value_ == null && this.valueBuf_ != null) {
                this.value_ = valueBuf_.toString();
                this.valueBuf_ = null;
            }
            return this.value_;
        }
    }
}
